/*
 * Hands out one Gson built at class load and used for push packets and HTTP replies alike; Gson is
 * thread-safe, so one instance serves all threads.
 */
package com.fenrorex.universal.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    /**
     * A value that does not parse is skipped and read as null instead of failing the whole reply.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new SafeTypeAdapterFactory())
            .create();

    public static Gson getGson() {
        return gson;
    }
}
