/*
 * Callbacks through which the OTA helper reports status, progress and errors.
 */
package com.fenrorex.ota;

public interface UpdateOTAListener {
    public void onStatus(int status);
    public void onProgress(int progress, int total);
    public void onError(int code, String message);
}
