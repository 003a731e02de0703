// Stand-in for the SafeDK ad SDK's Logger (not served here): logs the message.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
