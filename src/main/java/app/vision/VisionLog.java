package app.vision;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

/**
 * Logger that writes to the "Vision" tag only when the requested level is loggable.
 */
public class VisionLog {

    /**
     * The same tag drives both the loggability check and the output, so one log-level setting for
     * "Vision" controls every method here.
     */
    private static final String LOG_TAG = "Vision";

    /**
     * The VisionLog implementation for error.
     *
     * @param msg The message to be printed.
     * @param tail Additional arguments to be formatted into the message.
     * @return The number of bytes that were written, or 0 if the level is not loggable.
     */
    public static int logError(@RecentlyNonNull String msg, @RecentlyNonNull Object... tail) {
        // Formatting happens only inside the check, so a disabled level costs no String.format
        // call.
        if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
            return Log.e(LOG_TAG, String.format(msg, tail));
        }
        return 0;
    }

    /**
     * The VisionLog implementation for error with throwable. The stack trace is only
     * logged when the debug level is loggable; otherwise the throwable is appended as text.
     *
     * @param throwable The throwable error to be printed.
     * @param msg The message to be printed.
     * @param tail Additional arguments to be formatted into the message.
     * @return The number of bytes that were written, or 0 if the level is not loggable.
     */
    @SuppressLint("LogTagMismatch")
    public static int logErrorWithCause(
            @RecentlyNonNull Throwable throwable,
            @RecentlyNonNull String msg,
            @RecentlyNonNull Object... tail) {
        if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
            int len;
            // The message is formatted once, before the branch, so both output forms share the
            // same text.
            msg = String.format(msg, tail);
            // A stack trace is written only when DEBUG is also loggable for the tag; at ERROR
            // alone, only the throwable's string form is written.
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                len = Log.e(LOG_TAG, msg, throwable);
            } else {
                len = Log.e(LOG_TAG, msg + ": " + throwable);
            }
            return len;
        }
        return 0;
    }

    /**
     * The VisionLog implementation for info.
     *
     * @param msg The message to be printed.
     * @param tail Additional arguments to be formatted into the message.
     * @return The number of bytes that were written, or 0 if the level is not loggable.
     */
    public static int logInfo(@RecentlyNonNull String msg, @RecentlyNonNull Object... tail) {
        if (Log.isLoggable(LOG_TAG, Log.INFO)) {
            return Log.i(LOG_TAG, String.format(msg, tail));
        }
        return 0;
    }

    /**
     * The VisionLog implementation for verbose level.
     *
     * @param msg The message to be printed.
     * @param tail Additional arguments to be formatted into the message.
     * @return The number of bytes that were written, or 0 if the level is not loggable.
     */
    public static int logVerbose(@RecentlyNonNull String msg, @RecentlyNonNull Object... tail) {
        if (Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
            return Log.v(LOG_TAG, String.format(msg, tail));
        }
        return 0;
    }

}
