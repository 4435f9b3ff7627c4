/*
 * Reports whether external storage is mounted and returns its root path, using Android's
 * Environment.
 */
package com.example.zxjt108.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the path without checking hasSdcard first.
     */
    public static String getSDPath() {
        File sdDir = Environment.getExternalStorageDirectory();
        return sdDir.toString();

    }
}
