package app.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "TransactionStore";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
