/*
 * Replaces the result-cover rows of calculation persons and then, depending on calType,
 * recalculates them through SalaryCalService. The opType given at construction chooses both the
 * request list that is read and the optype that is stored, so covers of the other type are never
 * deleted here.
 */
package kd.swc.hsas.business.cal.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.cal.entity.SaveResultCoverRequest;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * <p>核算结果覆盖服务：按操作类型保存覆盖数据后核算</p>
 */
public class ResultCoverService {

    /**
     * 操作类型：分段覆盖
     */
    private static final String OP_TYPE_PRORATION = "1";

    private final String opType;

    public ResultCoverService(String opType) {
        this.opType = opType;
    }

    /**
     * 替换核算名单的覆盖数据，再按计算类型核算（unCal 不核算）
     */
    public Map<String, Object> savePersonCoverDataForApi(SaveResultCoverRequest request) {
        List<Map<String, Object>> rows = OP_TYPE_PRORATION.equals(opType) ? request.getProrationData()
                : request.getSumData();
        Long calTaskId = request.getCalTaskId();
        // Ids are de-duplicated because several rows, one per item, may name the same person.
        // Example: rows for persons 5, 5 and 6 give [5, 6].
        List<Long> calPersonIds = rows.stream().map(row -> (Long) row.get("calPersonId")).distinct()
                .collect(Collectors.toList());
        QFilter taskFilter = new QFilter("caltask", "=", calTaskId).and("id", "in", calPersonIds);
        // Fails before any change when fewer rows match caltask and id than there are distinct
        // ids. Example: with [5, 6] and only 5 in the task, the query returns 1 and the call
        // returns success false.
        if (new SWCDataServiceHelper("hsas_calperson").query("id", new QFilter[]{taskFilter}).length
                < calPersonIds.size()) {
            return result(false, ResManager.loadKDString("核算名单不属于该核算任务。", "ResultCoverService_0",
                    "swc-hsas-business"));
        }
        SWCDataServiceHelper coverHelper = new SWCDataServiceHelper("hsas_calresultcover");
        // Old covers of these persons with the same optype are deleted before the new rows are
        // inserted, so the request fully replaces them. Missing startDate or endDate keys store
        // null.
        coverHelper.deleteByFilter(new QFilter[]{new QFilter("calperson", "in", calPersonIds).and("optype", "=", opType)});
        DynamicObject[] covers = rows.stream().map(row -> {
            DynamicObject cover = coverHelper.generateEmptyDynamicObject();
            cover.set("caltask", calTaskId);
            cover.set("calperson", row.get("calPersonId"));
            cover.set("item", row.get("itemId"));
            cover.set("value", row.get("value"));
            cover.set("optype", opType);
            cover.set("startdate", row.get("startDate"));
            cover.set("enddate", row.get("endDate"));
            return cover;
        }).toArray(DynamicObject[]::new);
        coverHelper.save(covers);
        String calType = request.getCalType();
        if ("unCal".equals(calType)) {
            return result(true, "");
        }
        // Runs synchronously with null batchNum and calRecordId and returns SalaryCalService's
        // result map.
        return new SalaryCalService().salaryCal(calTaskId, calPersonIds, true,
                "cal".equals(calType) ? "cal" : "preTaxCal", null, null);
    }

    private Map<String, Object> result(boolean success, String message) {
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", success);
        result.put("message", message);
        result.put("data", null);
        return result;
    }
}
