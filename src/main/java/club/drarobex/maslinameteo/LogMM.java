package club.drarobex.maslinameteo;

import android.util.Log;

/**
 * The app's debug log, written through android.util.Log.
 */
public class LogMM {

    /**
     * Writes at debug level under the tag the caller passes.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
