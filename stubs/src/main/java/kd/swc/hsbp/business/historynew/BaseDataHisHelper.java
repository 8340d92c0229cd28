/*
 * Stand-in for the host platform's history-model filters.
 */
package kd.swc.hsbp.business.historynew;

import kd.bos.orm.query.QFilter;

public class BaseDataHisHelper {

    public static void addHisCurrFilter(QFilter filter) {
        filter.and("iscurrentversion", "=", true);
    }

    public static void addHisVerFilter(QFilter filter) {
        filter.and("iscurrentversion", "=", false);
    }
}
