/*
 * Gives the app a stable random identifier stored in SharedPreferences.
 */
package com.fenrorex.universal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDHelper {

    /**
     * A random UUID made on first use and kept in the private preferences, so it stays the same
     * for the installation.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // The method lock makes read and write one step, so two first calls in this process cannot
        // store different ids; apply updates the in-memory value at once and writes to disk later.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
