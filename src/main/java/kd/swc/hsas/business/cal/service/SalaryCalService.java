/*
 * Runs payroll calculation for the persons of a task by calling the salaryCalPreTax method of the
 * hscs IHSCSService, and tracks each run in an hsas_calrecord row. salaryCal checks the task,
 * saves the record as "running", then calls calculate either in the current thread or in a new
 * one. calculate sets the record to "done" only after the service returns. calculateForSettlement
 * wraps a synchronous salaryCal and indexes its rows by calperson.
 */
package kd.swc.hsas.business.cal.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * <p>薪资核算服务：调用核算服务计算核算名单</p>
 */
public class SalaryCalService {

    /**
     * 核算名单：同步时返回核算结果，异步时立即返回；计算类型为空时为 cal，计算记录为空时新建
     */
    public Map<String, Object> salaryCal(Long calTaskId, List<Long> calPersonIds, boolean isSync, String calType,
            String batchNum, Long calRecordId) {
        Map<String, Object> result = new HashMap<>(16);
        // When the task does not exist, the result is returned at once with success false and the
        // given calRecordId, and no record is saved.
        String message = cancelCalCheck(calTaskId);
        result.put("success", SWCStringUtils.isEmpty(message));
        result.put("message", message);
        result.put("calTaskId", calTaskId);
        result.put("calRecordId", calRecordId);
        result.put("data", null);
        if (SWCStringUtils.isNotEmpty(message)) {
            return result;
        }
        SWCDataServiceHelper recordHelper = new SWCDataServiceHelper("hsas_calrecord");
        DynamicObject calRecord = recordHelper.generateEmptyDynamicObject();
        // A null calRecordId leaves id null; either way, the id read back after save is put into
        // the result.
        calRecord.set("id", calRecordId);
        calRecord.set("caltask", calTaskId);
        calRecord.set("batchnum", batchNum);
        calRecord.set("status", "running");
        recordHelper.save(new DynamicObject[]{calRecord});
        result.put("calRecordId", calRecord.getLong("id"));
        if (isSync) {
            result.put("data", calculate(calTaskId, calPersonIds, calType, calRecord));
        } else {
            // In async mode the caller gets data null at once, and the record stays "running"
            // until the thread finishes. If the service throws, the status is never set to "done".
            new Thread(() -> calculate(calTaskId, calPersonIds, calType, calRecord)).start();
        }
        return result;
    }

    /**
     * 校验核算任务是否存在
     * @return 校验失败信息，通过时为空字符串
     */
    public String cancelCalCheck(Long calTaskId) {
        if (new SWCDataServiceHelper("hsas_calpayrolltask").queryOne(calTaskId) == null) {
            return ResManager.loadKDString("核算任务不存在。", "SalaryCalService_0", "swc-hsas-business");
        }
        return "";
    }

    /**
     * 结算同步核算，返回核算名单ID -> 该人员的核算结果
     */
    @SuppressWarnings("unchecked")
    public Map<Long, Map<String, Object>> calculateForSettlement(Long calTaskId, List<Long> calPersonIds,
            String batchNum, Long calRecordId) {
        // A null calType becomes "cal" in calculate. A failure is raised as KDBizException
        // carrying the check message.
        Map<String, Object> result = salaryCal(calTaskId, calPersonIds, true, null, batchNum, calRecordId);
        if (!(Boolean) result.get("success")) {
            throw new KDBizException((String) result.get("message"));
        }
        Map<Long, Map<String, Object>> dataMap = new HashMap<>(16);
        // Later rows with the same calPersonId replace earlier ones in the map.
        for (Map<String, Object> personResult : (List<Map<String, Object>>) result.get("data")) {
            dataMap.put((Long) personResult.get("calPersonId"), personResult);
        }
        return dataMap;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> calculate(Long calTaskId, List<Long> calPersonIds, String calType,
            DynamicObject calRecord) {
        // The same remote method is called for every type; calType travels as the third argument.
        Object[] args = {calTaskId, calPersonIds, calType == null ? "cal" : calType};
        List<Map<String, Object>> data = (List<Map<String, Object>>) SWCMServiceUtils.invokeSWCService("hscs",
                "IHSCSService", "salaryCalPreTax", args);
        calRecord.set("status", "done");
        new SWCDataServiceHelper("hsas_calrecord").save(new DynamicObject[]{calRecord});
        return data;
    }
}
