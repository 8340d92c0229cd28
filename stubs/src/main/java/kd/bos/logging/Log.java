/*
 * Stand-in for the host platform's logger: fills each {} with the next argument and logs a
 * trailing Throwable, through java.util.logging.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class Log {

    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String format, Object... args) {
        log(Level.INFO, format, args);
    }

    public void error(String format, Object... args) {
        log(Level.SEVERE, format, args);
    }

    private void log(Level level, String format, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        int last = args.length - 1;
        Throwable thrown = last >= 0 && args[last] instanceof Throwable ? (Throwable) args[last] : null;
        String text = format;
        for (int i = 0; i < args.length && args[i] != thrown; i++) {
            text = text.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(args[i])));
        }
        logger.log(level, text, thrown);
    }
}
