/*
 * Logger that forwards info, debug and error lines to android.util.Log under one fixed tag,
 * filtered by a minimum priority and a silent switch.
 */
package calvofen.com.sdk.utils;

import android.util.Log;

/**
 * Logger over {@link Log}: writes the lines at or above its level, unless silent.
 */
public class Twig {
    private final int level;
    private final String tag;
    private final boolean silent;

    public Twig(int level, String tag, boolean silent) {
        this.level = level;
        this.tag = tag;
        this.silent = silent;
    }

    public void i(String message) {
        log(Log.INFO, message);
    }

    public void d(String message) {
        log(Log.DEBUG, message);
    }

    public void e(String message) {
        log(Log.ERROR, message);
    }

    private void log(int priority, String message) {
        // Priorities compare as numbers, so a level of Log.DEBUG (3) lets debug, info and error
        // through while Log.ERROR (6) drops info; String.valueOf turns a null message into "null".
        if (!silent && priority >= level) Log.println(priority, tag, String.valueOf(message));
    }
}
