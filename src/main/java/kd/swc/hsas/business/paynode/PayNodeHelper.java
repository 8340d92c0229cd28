/*
 * Computes settlement node dates from pay node schemes. queryPayNodeTime scans scheme entries for
 * the requested business item group and combines the period's year and month with the entry's pay
 * day into an ISO date. It returns that date or an error inside a BaseResult map.
 * queryPayNodeTimeBatch checks each parameter map and calls it in order.
 */
package kd.swc.hsas.business.paynode;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 结算节点时间查询
 */
public class PayNodeHelper {

    /**
     * 结算时间：期间年月加方案（无 id 时取首个）中该业务项目组的结算日，超过月末时取月末
     */
    public static Map<String, Object> queryPayNodeTime(Map<String, Object> param) {
        Object id = param.get("id");
        // Without an id, filters is null and all schemes are scanned in the order returned; the
        // first matching entry wins.
        QFilter[] filters = id == null ? null : new QFilter[]{new QFilter("id", "=", id)};
        QFilter groupFilter = new QFilter("bizitemgroup", "=", param.get("bizitemgroupid"));
        for (DynamicObject scheme : new SWCDataServiceHelper("hsas_paynodescm").query("entries", filters)) {
            for (Map<String, Object> entry : (List<Map<String, Object>>) scheme.get("entries")) {
                DynamicObject entryRow = new DynamicObject(entry);
                // The group filter is tested in memory against each entry row, not in the query.
                if (groupFilter.test(entryRow)) {
                    // periodnumber must be six digits in yyyyMM form; other text throws a
                    // DateTimeParseException.
                    YearMonth month = YearMonth.parse(param.get("periodnumber").toString(), DateTimeFormatter.ofPattern("yyyyMM"));
                    // The pay day is capped at the month length: pay day 31 gives the 30th in a
                    // 30-day month and the 28th in a 28-day February.
                    String time = month.atDay(Math.min((int) entryRow.getLong("payday"), month.lengthOfMonth())).toString();
                    return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), "",
                            Collections.singletonMap("paynodetime", time));
                }
            }
        }
        // Reached when no scheme has an entry for the group, including when the id matches no
        // scheme.
        String msg = ResManager.loadKDString("结算节点方案中没有该业务项目组。", "PayNodeHelper_0", "swc-hsas-business");
        return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), msg, null);
    }

    /**
     * 批量查询结算时间，缺少参数时抛出异常
     */
    public static List<Map<String, Object>> queryPayNodeTimeBatch(List<Map<String, Object>> list) {
        List<Map<String, Object>> results = new ArrayList<>(list.size());
        for (Map<String, Object> param : list) {
            // Both keys are checked first, so one incomplete map aborts the whole batch with an
            // exception and no results are returned.
            if (param.get("bizitemgroupid") == null || param.get("periodnumber") == null) {
                throw new KDBizException("params is unexpect");
            }
            results.add(queryPayNodeTime(param));
        }
        return results;
    }
}
