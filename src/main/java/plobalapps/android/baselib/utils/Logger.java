/*
 * Writes debug log lines; a null message is logged as the text "null".
 */
package plobalapps.android.baselib.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
