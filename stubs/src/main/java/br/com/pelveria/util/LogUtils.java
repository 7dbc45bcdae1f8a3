// Stand-in for the maker's log utility (not published); holds only what this project calls.
package br.com.pelveria.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogUtils {

    private static final Logger LOGGER = Logger.getLogger(LogUtils.class.getName());

    private LogUtils() {
    }

    /**
     * Logs the exception with its stack trace; it is not rethrown.
     */
    public static void generate(Exception exception) {
        LOGGER.log(Level.SEVERE, exception.getMessage(), exception);
    }
}
