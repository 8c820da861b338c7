/*
 * Wraps the adapter Gson would otherwise use for each type: reads catch failures, skip the current
 * value and return null or a new no-arg instance, and writes fall back to the tree of null.
 */
package com.fenrorex.universal.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * gson 解析异常处理
 */
class SafeTypeAdapterFactory implements TypeAdapterFactory {
	@Override
	public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> typeToken) {
		// getDelegateAdapter skips this factory, so the wrapped adapter is the next one in line
		// and the lookup does not come back here.
		final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
		return new TypeAdapter<T>() {
			@Override
			public T read(JsonReader reader) throws IOException {
				T t = null;
				try {
					t = delegate.read(reader);
				} catch (IOException | IllegalStateException e1) {
					reader.skipValue();
				} catch (JsonSyntaxException e) {
					reader.skipValue();
					// Only a plain Class can be built this way; a generic type such as
					// List<String> yields null.
					if (typeToken.getType() instanceof Class<?>) {
						try {
							t = (T) ((Class<?>) typeToken.getType()).newInstance();
						} catch (Exception e2) {
							t = null;
							e2.printStackTrace();
						}
					} else {
						t = null;
					}
				}
				return t;
			}

			@Override
			public void write(JsonWriter writer, T t) throws IOException {
				// The value is built apart first, so an error midway leaves nothing half written.
				JsonElement tree;
				try {
					tree = delegate.toJsonTree(t);
				} catch (Exception e) {
					tree = delegate.toJsonTree(null);
				}
				gson.getAdapter(JsonElement.class).write(writer, tree);
			}
		};
	}
}
