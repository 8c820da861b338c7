/*
 * Builds a recording's .pcm path, on shared external storage when mounted, else in the app's
 * external cache directory, and slices a name from a command.
 */
package com.fenrorex.recorder.utils

import android.content.Context
import android.os.Environment

class FileUtil {
    companion object {

        fun getFilePath(context: Context, fileName: String): String {
            return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                "${Environment.getExternalStorageDirectory()}/fenrorex/recorder/$fileName.pcm"
            } else {
                context.applicationContext?.externalCacheDir.toString() + "/" + fileName + ".pcm"
            }
        }

        fun getFileByStartRecord(cmd: String): String {
            // Drops the first eight characters.
            return cmd.substring(8, cmd.length)
        }


    }
}
