/*
 * Stand-in for the host platform's calculation person helper: operation locks on a task, held in
 * an in-process set.
 */
package kd.swc.hsbp.business.calperson;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CalPersonHelper {

    private static final Set<String> LOCKS = ConcurrentHashMap.newKeySet();

    public static boolean requestLock(Long calTaskId, String opKey) {
        return LOCKS.add(calTaskId + "_" + opKey);
    }

    public static void releaseLock(Long calTaskId, String opKey) {
        LOCKS.remove(calTaskId + "_" + opKey);
    }
}
