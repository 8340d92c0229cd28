/*
 * Validates parameter maps for synchronous calculation, rollback, settlement calculation and
 * asynchronous calculation. It then delegates to SalaryCalService, or to CalRollBackService for
 * rollback. Every early failure returns a map with success false, a localized message and the ids
 * echoed back. Most failure maps also carry a null data entry. The checks differ by entry point.
 * Sync calculation caps the list at 500 unless isCheckCount is explicitly false, and rejects
 * duplicates. Rollback always caps at 500 and first runs cancelCalCheck. Settlement and async
 * calculation only require a non-empty list.
 */
package kd.swc.hsas.mservice.salarycal;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.cal.service.CalRollBackService;
import kd.swc.hsas.business.cal.service.SalaryCalService;
import kd.swc.hsas.mservice.api.salarycal.ISalaryCalculationService;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @Description 薪酬核算中心 薪酬核算接口实现
 *
 */
public class SalaryCalculationService implements ISalaryCalculationService {

    private static final Log LOGGER = LogFactory.getLog(SalaryCalculationService.class);

    /**
     * 同步调用薪酬核算。
     * @param param 入参
     * @return 核算结果
     */
    @Override
    public Map<String, Object> salaryCalForSync(Map<String, Object> param) {
        LOGGER.info("salaryCalForSync start");
        // calTaskId must be stored as a Long and calPersonIdList as a List; values of other types
        // fail at these casts.
        Long calTaskId = (Long) param.get("calTaskId");
        List<Long> calPersonIdList = (List) param.get("calPersonIdList");
        // This map is filled only on failure paths. On success it is replaced by the map salaryCal
        // returns.
        Map<String, Object> response = new HashMap<>(16);
        if (calTaskId == null) {
            String msg =
                    ResManager.loadKDString("请输入薪资核算任务ID，数量上限为1。", "SalaryCalculationService_0", "swc-hsas-mservice");
            response.put("success", false);
            response.put("message", msg);
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        Boolean isCheckCount = (Boolean) param.get("isCheckCount");
        // The 500 limit applies when isCheckCount is absent or true; only an explicit false lifts
        // it. For example, 600 ids with isCheckCount null are rejected, while the same 600 ids
        // with false go on to the duplicate check.
        if (SWCListUtils.isEmpty(calPersonIdList)
                || ((isCheckCount == null || isCheckCount) && calPersonIdList.size() > 500)) {
            String msg = ResManager.loadKDString("请输入符合计算条件的核算名单ID，数量上限为500。",
                "SalaryCalculationService_1", "swc-hsas-mservice");
            response.put("success", false);
            response.put("message", msg);
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        Set<Long> idSet = new HashSet<>(calPersonIdList.size());
        StringBuilder repeatStr = new StringBuilder();
        // An id occurring n times is appended n-1 times. For example, [5,7,5,7,5] gives repeatStr
        // "5,7,5,", and the message shows "5,7,5" after the trailing comma is cut.
        for (Long id : calPersonIdList) {
            if (!idSet.add(id)) {
                repeatStr.append(id).append(',');
            }
        }
        if (repeatStr.length() > 0) {
            String msg =
                    ResManager.loadKDString("核算名单ID重复，接口调用失败：{0}", "SalaryCalculationService_2", "swc-hsas-mservice");
            response.put("success", false);
            response.put("message", MessageFormat.format(msg, repeatStr.substring(0, repeatStr.length() - 1)));
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        Long calRecordId = (Long) param.get("calRecordId");// 计算记录
        SalaryCalService calService = new SalaryCalService();
        // calRecordId is optional and passed as read. The true flag and the two nulls are fixed
        // for the synchronous path, and the service's map is returned as is.
        response = calService.salaryCal(calTaskId, calPersonIdList, true, null, null, calRecordId);
        LOGGER.info("salaryCalForSync end");
        return response;
    }

    /**
     * 同步回滚薪酬核算
     */
    @Override
    public Map<String, Object> calRollBackForSync(Map<String, Object> param) {
        LOGGER.info("calRollBackForSync start");
        Map<String, Object> response = new HashMap<>(16);
        // Unlike salaryCalForSync, rollback rejects a null or empty param before reading any key.
        if(param == null || param.size() == 0){
            String msg =
                    ResManager.loadKDString("接口参数为空。", "SalaryCalculationService_4", "swc-hsas-mservice");
            response.put("success", Boolean.FALSE);
            response.put("message", msg);
            response.put("calTaskId",  null);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        Long calTaskId = (Long) param.get("calTaskId");
        List<Long> calPersonIdList = (List) param.get("calPersonIdList");
        Long calRecordId = (Long) param.get("calRecordId");// 计算记录
        // batchNum is never read from param here, so rollback always passes null to
        // syncCalRollBack.
        String batchNum = null;
        if (calTaskId == null) {
            String msg =
                    ResManager.loadKDString("请输入薪资核算任务ID，数量上限为1。", "SalaryCalculationService_0", "swc-hsas-mservice");
            response.put("success", Boolean.FALSE);
            response.put("message", msg);
            response.put("calTaskId", null);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        // The 500 limit here is unconditional and there is no duplicate check.
        if (SWCListUtils.isEmpty(calPersonIdList) || (calPersonIdList.size() > 500)) {
            String msg =
                    ResManager.loadKDString("请输入符合计算回滚条件的核算名单ID，数量上限为500。", "SalaryCalculationService_3", "swc-hsas-mservice");
            response.put("success", Boolean.FALSE);
            response.put("message", msg);
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", calRecordId);
            response.put("data", null);
            return response;
        }
        SalaryCalService salaryCalService = new SalaryCalService();
        // Any non-empty text from cancelCalCheck blocks the rollback and is returned verbatim as
        // the message.
        String msg = salaryCalService.cancelCalCheck(calTaskId);
        if(SWCStringUtils.isNotEmpty(msg)){
            response.put("success", Boolean.FALSE);
            response.put("message",msg);
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", calRecordId);
            response.put("data", null);
            return response;
        }
        //回滚操作
        String operate = "cancelcal";
        CalRollBackService calRollBackService = new CalRollBackService(calTaskId, calPersonIdList);
        // A new CalRollBackService is built per call for this task and id list. The fixed
        // operation "cancelcal" is passed along with the optional calRecordId.
        List<Map<String, Object>> dataList = calRollBackService.syncCalRollBack(operate,batchNum,calRecordId);
        // The success response is assembled locally: message is null and data is the list returned
        // by the rollback.
        response.put("success", Boolean.TRUE);
        response.put("message", null);
        response.put("calTaskId", calTaskId);
        response.put("calRecordId", calRecordId);
        response.put("data", dataList);
        LOGGER.info("calRollBackForSync end");
        return response;
    }

    @Override
    public Map<String, Object> calculateForSettlement(Map<String, Object> param) {
        LOGGER.info("calculateForSettlement start");
        Map<String, Object> response = new HashMap<>(16);
        if(param == null || param.size() == 0){
            response.put("success", Boolean.FALSE);
            response.put("message", ResManager.loadKDString("接口参数为空。",
                    "SalaryCalculationService_4", "swc-hsas-mservice"));
            response.put("calTaskId",  null);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        Long calTaskId = (Long) param.get("calTaskId");
        List<Long> calPersonIdList = (List) param.get("calPersonIdList");
        Long calRecordId = (Long) param.get("calRecordId");// 计算记录
        // Unlike rollback, batchNum is taken from param and may be null.
        String batchNum = (String) param.get("batchNum");
        if (calTaskId == null) {
            response.put("success", Boolean.FALSE);
            response.put("message", ResManager.loadKDString("请输入薪资核算任务ID，数量上限为1。",
                    "SalaryCalculationService_0", "swc-hsas-mservice"));
            response.put("calTaskId", null);
            response.put("calRecordId", null);
            response.put("data", null);
            return response;
        }
        // Settlement only requires a non-empty list; no size cap or duplicate check applies.
        if (SWCListUtils.isEmpty(calPersonIdList)) {
            response.put("success", Boolean.FALSE);
            response.put("message", ResManager.loadKDString("请输入符合计算条件的核算名单ID。",
                    "SalaryCalculationService_5", "swc-hsas-mservice"));
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", calRecordId);
            response.put("data", null);
            return response;
        }
        SalaryCalService salaryCalService = new SalaryCalService();
        // The result is a map keyed by Long and placed under data in a locally built success
        // response.
        Map<Long, Map<String, Object>> dataMap = salaryCalService.calculateForSettlement(calTaskId, calPersonIdList, batchNum, calRecordId);
        response.put("success", Boolean.TRUE);
        response.put("message", null);
        response.put("calTaskId", calTaskId);
        response.put("calRecordId", calRecordId);
        response.put("data", dataMap);
        LOGGER.info("calculateForSettlement end");
        return response;
    }

    /**
     * 异步调用薪酬核算。
     * @param param 入参
     * @return 核算结果
     */
    @Override
    public Map<String, Object> salaryCalForAsync(Map<String, Object> param) {
        LOGGER.info("salaryCalForAsync start");
        Long calTaskId = (Long) param.get("calTaskId");
        List<Long> calPersonIdList = (List) param.get("calPersonIdList");
        Map<String, Object> response = new HashMap<>(16);
        if (calTaskId == null) {
            String msg =
                    ResManager.loadKDString("请输入薪资核算任务ID，数量上限为1。", "SalaryCalculationService_0", "swc-hsas-mservice");
            // Async failure maps carry no data key, unlike those of the synchronous entry points.
            response.put("success", false);
            response.put("message", msg);
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", null);
            return response;
        }
        if (SWCListUtils.isEmpty(calPersonIdList)) {
            String msg = ResManager.loadKDString("请输入符合计算条件的核算名单ID。",
                "SalaryCalculationService_5", "swc-hsas-mservice");
            response.put("success", false);
            response.put("message", msg);
            response.put("calTaskId", calTaskId);
            response.put("calRecordId", null);
            return response;
        }
        // Only the list size is logged, not the ids.
        LOGGER.info("salaryCalForAsync calTaskId:{},calPersonIdList size :{}", calTaskId, calPersonIdList.size());
        SalaryCalService calService = new SalaryCalService();
        // The false flag selects the asynchronous path. calRecordId is never read here and is
        // always passed as null, and the service's map is returned unchanged.
        response = calService.salaryCal(calTaskId, calPersonIdList, false, null, null, null);
        LOGGER.info("salaryCalForAsync end");
        return response;
    }

}
