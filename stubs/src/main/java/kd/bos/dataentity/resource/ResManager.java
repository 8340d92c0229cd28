/*
 * Stand-in for the host platform's multi-language resources: answers the given text itself, with
 * {0}, {1}... filled when arguments are given.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String resId, String bundle, Object... args) {
        return args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
