/*
 * Stand-in for the calculation server hscs: a calculation person's items are the numeric business
 * data values of its salary file for the task's period, each replaced by the sum of that person's
 * proration cover segments of the item, or by its sum cover where there is one; the total is their sum.
 */
package kd.swc.hscs.mservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HSCSService {

    public List<Map<String, Object>> salaryCalPreTax(Long calTaskId, List<Long> calPersonIds, String calType) {
        SWCDataServiceHelper calPersonHelper = new SWCDataServiceHelper("hsas_calperson");
        DynamicObject task = new SWCDataServiceHelper("hsas_calpayrolltask").queryOne(calTaskId);
        List<Map<String, Object>> results = new ArrayList<>(calPersonIds.size());
        for (Long calPersonId : calPersonIds) {
            Map<String, Object> result = new HashMap<>(16);
            result.put("calPersonId", calPersonId);
            DynamicObject calPerson = calPersonHelper.queryOne(calPersonId);
            if (task == null || calPerson == null || calPerson.getLong("caltask") != calTaskId) {
                result.put("success", false);
                result.put("message", "calperson " + calPersonId + " is not in task " + calTaskId);
                results.add(result);
                continue;
            }
            Map<Object, BigDecimal> items = new HashMap<>(16);
            QFilter bizDataFilter = new QFilter("salaryfile", "=", calPerson.get("salaryfile"))
                    .and("period", "=", task.get("period"));
            for (DynamicObject bizData : new SWCDataServiceHelper("hsas_bizdata").query("bizitem,value",
                    new QFilter[]{bizDataFilter})) {
                String value = bizData.getString("value");
                if (value != null && value.matches("-?\\d+(\\.\\d+)?")) {
                    items.put(bizData.getLong("bizitem"), new BigDecimal(value));
                }
            }
            Map<String, Map<Object, BigDecimal>> coversByOpType = new TreeMap<>();
            for (DynamicObject cover : new SWCDataServiceHelper("hsas_calresultcover").query("item,value,optype",
                    new QFilter[]{new QFilter("calperson", "=", calPersonId)})) {
                coversByOpType.computeIfAbsent(cover.getString("optype"), opType -> new HashMap<>(16))
                        .merge(cover.getLong("item"), cover.getBigDecimal("value"), BigDecimal::add);
            }
            coversByOpType.values().forEach(items::putAll);
            BigDecimal total = items.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            calPerson.set("calstatus", calType);
            calPerson.set("total", total);
            calPersonHelper.save(new DynamicObject[]{calPerson});
            result.put("success", true);
            result.put("calStatus", calType);
            result.put("total", total);
            result.put("items", items);
            results.add(result);
        }
        return results;
    }
}
