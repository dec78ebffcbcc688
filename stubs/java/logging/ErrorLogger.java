// Stand-in for the maker's logging module (not served): writes to android.util.Log.
package logging;

import android.content.Context;
import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public void log(Throwable error, String tag) {
        Log.e(TAG, tag, error);
    }

    public void logException(Throwable error, String tag) {
        Log.e(TAG, tag, error);
    }

    public void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }
}
