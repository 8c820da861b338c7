/*
 * Builds a Robolectric activity and registers FlutterToNativePlugin with a registrar that hands
 * out the application context and one shared messenger. Requests go through that messenger as
 * JSON, and each decoded reply is passed to the caller. Device state is faked through Robolectric
 * shadows and a ContentProvider under the "media" authority, backed by in-memory SQLite. A host
 * must be closed after use, and replies posted from other threads only arrive once runMainUntil
 * turns the main looper.
 */
package io.flutter.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.PluginRegistry;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What a Flutter host does for the plugin, shared by the example and the tests: it registers the
 * plugin for an activity, sends JSON requests on its channel, and fills the device with what it
 * holds (audio rows in MediaStore, files, CHANNEL_NAME meta-data, a last known location).
 */
final class FlutterHost {

    /**
     * setup() takes the activity through create, start and resume before the plugin is registered
     * against it.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The same messenger is handed to the plugin and used by send, so requests reach the handler
     * the plugin set on its channel.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    /**
     * Registering under the "media" authority routes the content resolver's
     * Media.EXTERNAL_CONTENT_URI inserts and queries to MediaStoreAudio.
     */
    private final ContentProviderController<MediaStoreAudio> mediaStore =
            Robolectric.buildContentProvider(MediaStoreAudio.class).create("media");

    FlutterHost() {
        FlutterToNativePlugin.registerWith(activity, new PluginRegistry.Registrar() {
            @Override
            public Context context() {
                return activity.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }
        });
    }

    /** Sends {"method": method, key: value, ...} and hands each reply, decoded, to onReply. */
    void send(Consumer<Object> onReply, String method, String... keysAndValues) throws JSONException {
        JSONObject request = new JSONObject().put("method", method);
        // Arguments are read in key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The reply callback may run during send or later from the main looper; this depends on
        // the plugin method called.
        messenger.send(FlutterToNativePlugin.channel_name_flutter_to_native,
                JSONMessageCodec.INSTANCE.encodeMessage(request),
                reply -> onReply.accept(JSONMessageCodec.INSTANCE.decodeMessage(reply)));
    }

    void close() {
        // Closes the provider's in-memory database, which drops every audio row.
        mediaStore.shutdown();
    }

    /** Runs the main thread's queue, where replies from other threads are posted, until done (5 s at most). */
    static void runMainUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep followed by draining the main queue. When time runs
        // out it returns without failing, so callers must check the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    File file(String name, String text) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8, so the file length equals the byte count of the text; for example
            // "newer" gives a size of 5.
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    void addAudio(File file, long dateAdded, int duration) {
        ContentValues row = new ContentValues();
        row.put(Media.DATA, file.getPath());
        row.put(Media.DISPLAY_NAME, file.getName());
        row.put(Media.DATE_ADDED, dateAdded);
        row.put(Media.DURATION, duration);
        // Size is taken from the file on disk, so the file must be written before it is added.
        row.put(Media.SIZE, file.length());
        activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    void setAppChannel(String channel) {
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL_NAME", channel);
        // Replaces the meta-data of the installed package's application info, the place from which
        // an application's CHANNEL_NAME meta-data is read.
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
    }

    void setLastLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Fine location permission is granted along with the location, so reading the last known
        // location is permitted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** The device's MediaStore audio table, which sorts as it is asked. */
    public static class MediaStoreAudio extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which lasts only until shutdown closes it.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (" + Media.DATA + " TEXT, " + Media.DISPLAY_NAME + " TEXT, "
                    + Media.DATE_ADDED + " INTEGER, " + Media.DURATION + " INTEGER, " + Media.SIZE + " INTEGER)");
            return true;
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored and the sort order is passed through, so the ordering the plugin
            // asks for is applied in SQL.
            return db.query("audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI; a failed insert gives -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes are not supported and change nothing.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
