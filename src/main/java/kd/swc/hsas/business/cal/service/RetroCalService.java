/*
 * Validates, creates and abandons hsas_retroevent rows. An event is active while its status is
 * "1". activeEvents finds active rows by uniqueId, which both blocks a second create and selects
 * the rows to abandon, where status becomes "0". The shared helper targets hsas_retroevent for all
 * of these steps.
 */
package kd.swc.hsas.business.cal.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.cal.entity.AbandonRetroEventRequest;
import kd.swc.hsas.business.cal.entity.CreateRetroEventRequest;
import kd.swc.hsas.business.cal.entity.CreateRetroEventResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 回算事件服务
 */
public class RetroCalService {

    private final SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_retroevent");

    /**
     * 必填字段校验
     */
    public boolean checkCreateRetroEventParamEmpty(Map<String, Object> param, List<CreateRetroEventResult> resultList) {
        // Keys are checked in the order uniqueId, salaryFileId, retroPeriodId, and only the first
        // empty one is named in the message. emptyKey returns "" when none is empty, which isEmpty
        // reads as a pass.
        String key = emptyKey(param, "uniqueId", "salaryFileId", "retroPeriodId");
        if (SWCStringUtils.isEmpty(key)) {
            return true;
        }
        // The failed result goes into the caller's list, and false is returned so the caller can
        // skip the request.
        resultList.add(new CreateRetroEventResult((String) param.get("uniqueId"), false,
                ResManager.loadKDString("{0}不能为空。", "RetroCalService_0", "swc-hsas-business", key)));
        return false;
    }

    /**
     * 创建回算事件
     */
    public Map<String, Object> checkAndCreateRetroEvent(List<CreateRetroEventRequest> requests,
            List<CreateRetroEventResult> results, String source, boolean isAuto, Long bizDataId) {
        // Checks run in order: the salary file must exist, then no active event may share the
        // uniqueId. If both hold, a new active event is saved with the given source. Each request
        // adds one result whether it passes or not.
        for (CreateRetroEventRequest request : requests) {
            String message = null;
            if (new SWCDataServiceHelper("hsas_salaryfile").queryOne(request.getSalaryFileId()) == null) {
                message = ResManager.loadKDString("薪资档案不存在。", "RetroCalService_1", "swc-hsas-business");
            } else if (activeEvents(request.getUniqueId()).length > 0) {
                message = ResManager.loadKDString("回算事件已存在。", "RetroCalService_2", "swc-hsas-business");
            } else {
                DynamicObject event = helper.generateEmptyDynamicObject();
                event.set("uniqueid", request.getUniqueId());
                event.set("salaryfile", request.getSalaryFileId());
                event.set("retroperiod", request.getRetroPeriodId());
                event.set("consumetasktype", request.getConsumeTaskType());
                event.set("source", source);
                event.set("status", "1");
                helper.save(new DynamicObject[]{event});
            }
            results.add(new CreateRetroEventResult(request.getUniqueId(), message == null, message));
        }
        Map<String, Object> result = new HashMap<>(16);
        // success is computed over every entry in results, including any the caller added before
        // this call, so an earlier failed parameter check also makes it false.
        result.put("success", results.stream().allMatch(CreateRetroEventResult::getSuccess));
        result.put("message", "");
        result.put("data", results.stream().map(SWCJSONUtils::convertObjectToMap).collect(Collectors.toList()));
        return result;
    }

    /**
     * 作废入参校验，返回缺少的字段
     */
    public String checkAbandonRetroEventParamEmpty(Map<String, Object> param) {
        return emptyKey(param, "uniqueId");
    }

    /**
     * 作废回算事件
     */
    public void abandonRetroEvent(AbandonRetroEventRequest request) {
        DynamicObject[] events = activeEvents(request.getUniqueId());
        // Throws KDBizException when no active event has this uniqueId, so abandoning twice fails
        // the second time.
        if (events.length == 0) {
            throw new KDBizException(ResManager.loadKDString("回算事件不存在。", "RetroCalService_3", "swc-hsas-business"));
        }
        // Every active event with the uniqueId is set to "0", not just the first.
        Arrays.stream(events).forEach(event -> event.set("status", "0"));
        helper.save(events);
    }

    private DynamicObject[] activeEvents(String uniqueId) {
        return helper.query("id", new QFilter[]{new QFilter("uniqueid", "=", uniqueId).and("status", "=", "1")});
    }

    private String emptyKey(Map<String, Object> param, String... keys) {
        // ObjectUtils.isEmpty decides what counts as empty.
        return Arrays.stream(keys).filter(key -> ObjectUtils.isEmpty(param.get(key))).findFirst().orElse("");
    }
}
