/*
 * Serves as the outward-facing interface for salary-file, tax-file relation, pay-node time and
 * cloud collaboration calls. Each request goes to a static helper, a singleton helper or a new
 * SalaryFileServiceHelper. Most methods return the delegate's result unchanged. The two delete
 * methods and queryPayNodeTimes add their own guard and wrap failures through
 * BaseResult.packageResult with the ERROR code and a localized or exception message.
 * queryPayNodeTime instead throws KDBizException when required keys are missing. The only shared
 * state is the static logger that records pay-node query inputs.
 */
package kd.swc.hsas.mservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.cloudcolla.CloudSalaryFileDataHelper;
import kd.swc.hsas.business.cloudcolla.HSASCloudCollaHelper;
import kd.swc.hsas.business.paynode.PayNodeHelper;
import kd.swc.hsas.business.salaryfile.SalaryFileServiceHelper;
import kd.swc.hsas.business.salaryfile.SalaryTaxFileRelServiceHelper;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.mservice.api.IHSASService;
import kd.swc.hsbp.business.cloudcolla.CommonBizAppCloudCollaExecuteHelper;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 薪酬福利管理模块对外接口服务
 */
public class HSASService implements IHSASService {

    /**
     * Shared by both pay-node query methods to log their incoming parameters as JSON.
     */
    private static Log log = LogFactory.getLog(HSASService.class);

    /**
     * 数据解密，此实现不做处理
     *
     * @param encryptType    加密类型
     * @param personId       人员id
     * @param salaryfileId   薪资档案id
     * @param str            加密内容
     * @return 始终返回 null
     */
    @Override
    public String decode(String encryptType, long personId, long salaryfileId, String str) {
        return null;
    }

    /**
     * 云实体计算调用接口
     */
    @Override
    public Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        // Cloud collaboration task execution is delegated to the shared singleton from the hsbp
        // layer; the result is keyed by Long id.
        return CommonBizAppCloudCollaExecuteHelper.getInstance().executeCloudCollaTask(paramMap);
    }

    /**
     * 保存或更新薪资档案与个税档案的关联关系
     *
     * @param param 参数信息
     * @return 处理结果
     */
    @Override
    public Map<String, Object> saveOrUpdateSalaryTaxFileRel(Map<String, Object> param) {
        return SalaryTaxFileRelServiceHelper.saveOrUpdateSalaryTaxFileRel(param, true);
    }

    /**
     * 批量关联薪资档案与个税档案
     *
     * @param param 参数信息
     * @return 处理结果
     */
    @Override
    public Map<String, Object> batchRelateSalaryTaxFile(Map<String, Object> param) {
        return SalaryTaxFileRelServiceHelper.batchRelateSalaryTaxFile(param);
    }

    /**
     * 根据个税档案匹配薪资档案
     *
     * @param param 参数信息
     * @return 匹配结果
     */
    @Override
    public Map<String, Object> matchSalaryFileByTaxFile(Map<String, Object> param) {
        return SalaryTaxFileRelServiceHelper.matchSalaryFileByTaxFile(param);
    }

    /**
     * 根据条件匹配薪资档案
     *
     * @param param 查询条件
     * @return 匹配结果
     */
    @Override
    public List<Map<String, Object>> matchSalaryFile(List<Map<String, Object>> param) {
        // Unlike the static relation helpers, salary file matching uses a fresh
        // SalaryFileServiceHelper instance per call and returns its list directly.
        SalaryFileServiceHelper helper = new SalaryFileServiceHelper();
        return helper.matchSalaryFile(param);
    }

    /**
     * 关联个税档案与薪资档案
     *
     * @param taxFileId    个税档案id
     * @param salaryFileId 薪资档案id
     * @return 关联结果信息
     */
    @Override
    public Map<String, Object> relateSalaryTaxFile(Long taxFileId, Long salaryFileId) {

        return CloudSalaryFileDataHelper.getInstance().relateSalaryTaxFile(taxFileId, salaryFileId);

    }

    /**
     * 批量删除个税关联关系
     *
     * @param salaryTaxFileRelIds 个税关联关系id组（JSON数组）
     * @return 删除结果信息
     */
    @Override
    public Map<String, Object> deleteSalaryTaxFileRel(String salaryTaxFileRelIds) {
        // An empty or missing id string is rejected before parsing and returns a failure result
        // with the ERROR code instead of throwing.
        if (SWCStringUtils.isEmpty(salaryTaxFileRelIds)) {
            String msg = ResManager.loadKDString("参数为空。", "HSASService_01", "swc-hsas-mservice");
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), msg, null);
        }
        try {
            // Parses the JSON array text into a list of Long, so "[1001,1002]" becomes [1001,
            // 1002]. Malformed text raises IOException, which is caught below.
            List<Long> relIds = SWCJSONUtils.cast(salaryTaxFileRelIds, ArrayList.class, Long.class);
            return SalaryTaxFileRelServiceHelper.deleteSalaryTaxFileRel(relIds).toMap(false);
        } catch (IOException e) {
            // A parse failure becomes a failure result with a localized message, so bad JSON
            // yields a map rather than an exception.
            String msg = ResManager.loadKDString("参数不符合规范。", "HSASService_02", "swc-hsas-mservice");
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), msg, null);
        }
    }

    /**
     * 通过个税档案id删除个税关联关系
     *
     * @param taxFileIds 个税档案id组（JSON数组）
     * @return 删除结果信息
     */
    @Override
    public Map<String, Object> deleteSalaryTaxFileRelByTax(String taxFileIds) {
        // Follows the same guard and parse-then-delete flow as deleteSalaryTaxFileRel, but the ids
        // are tax file ids and deletion goes through deleteSalaryTaxFileRelByTax.
        if (SWCStringUtils.isEmpty(taxFileIds)) {
            String msg = ResManager.loadKDString("参数为空。", "HSASService_01", "swc-hsas-mservice");
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), msg, null);
        }
        try {
            List<Long> taxIds = SWCJSONUtils.cast(taxFileIds, ArrayList.class, Long.class);
            return SalaryTaxFileRelServiceHelper.deleteSalaryTaxFileRelByTax(taxIds).toMap(false);
        } catch (IOException e) {
            String msg = ResManager.loadKDString("参数不符合规范。", "HSASService_02", "swc-hsas-mservice");
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), msg, null);
        }
    }

    /**
     * 查询结算时间
     *
     * @param param 包含 id、bizitemgroupid、periodnumber
     * @return 结算时间信息
     */
    @Override
    public Map<String, Object> queryPayNodeTime(Map<String, Object> param) {
        try {
            // Input logging is best-effort: if serializing the map fails, the error is logged and
            // the query continues.
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTime：{}", SWCJSONUtils.toString(param));
        } catch (IOException e) {
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTime：error", e);
        }
        final Object id = param.get("id");//方案id
        final Object bizItemGroupId = param.get("bizitemgroupid");
        final Object periodNumber = param.get("periodnumber");
        // bizitemgroupid、periodnumber 必填
        if (Objects.isNull(bizItemGroupId) || Objects.isNull(periodNumber)) {
            // Both required keys are checked only for null. A missing key fails the call with
            // KDBizException rather than a packaged result, unlike the batch variant.
            throw new KDBizException("params is unexpect");
        }
        // The whole incoming map is passed on to PayNodeHelper, not the values extracted above.
        return PayNodeHelper.queryPayNodeTime(param);
    }

    /**
     * 批量查询结算时间
     *
     * @param list 多个查询结算时间的入参，每项包含 id、bizitemgroupid、periodnumber
     * @return 包装后的查询结果，失败时返回异常信息
     */
    @Override
    public Map<String, Object> queryPayNodeTimes(List<Map<String, Object>> list) {
        try {
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTimes：{}", SWCJSONUtils.toString(list));
        } catch (IOException e) {
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTimes：error", e);
        }
        List<Map<String, Object>> queryPayNodeTimeBatch = null;

        try {
            // Any exception from the batch query is caught here, so this method reports failures
            // as data instead of throwing.
            queryPayNodeTimeBatch = PayNodeHelper.queryPayNodeTimeBatch(list);
        } catch (Exception e) {
            // The exception's own message becomes the result message, with no data attached.
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), e.getMessage(), null);
        }
        // On success the list of per-item results is wrapped with the INFO code and the literal
        // message "success".
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), "success", queryPayNodeTimeBatch);

    }

    /**
     * 查询协同数据
     * @param entityNumber
     * @param ids
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids) {
        return HSASCloudCollaHelper.getInstance().queryCollaDataByIds(entityNumber, ids);
    }
    
    /**
     * 查询协同数据
     * @param entityNumber
     * @param isUseBoid
     * @param ids
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> queryCollaData(String entityNumber, Boolean isUseBoid, List<Long> ids) {
        // This deprecated three-argument form forwards to queryCollaDataByIds with isUseBoid moved
        // to the last position.
        return HSASCloudCollaHelper.getInstance().queryCollaDataByIds(entityNumber, ids, isUseBoid);
    }

    /**
     * 判断有效日期是否在劳动关系记录中失效
     * @param employeeId
     * @param effectTime
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> isLaborRelRecordExpired(Long employeeId, Date effectTime) {
        return HSASCloudCollaHelper.getInstance().isLaborRelRecordExpired(employeeId, effectTime);
    }

    /**
     * 调用规则协同
     * @param param
     * @return Map<String, Object>
     */
    @Deprecated
    @Override
    public Map<String, Object> callCollaRule(Map<String, Object> param) {
        return HSASCloudCollaHelper.getInstance().callCollaRule(param);
    }

    /**
     * 通过消息订阅id获取协同场景id
     * @param msgSubId
     * @return Map<String, Object>
     */
    @Deprecated
    @Override
    public Map<String, Object> getSceneIdByMsgSubId(Long msgSubId) {
        return HSASCloudCollaHelper.getInstance().getSceneIdByMsgSubId(msgSubId);
    }

    /**
     * 执行协同规则
     */
    @Override
    public Map<String, Object> executeCollaRule(Map<String, Object> paramMap) {
        // Collaboration rules go to the same hsbp singleton as executeCloudCollaTask, unlike the
        // deprecated callCollaRule, which uses HSASCloudCollaHelper.
        return CommonBizAppCloudCollaExecuteHelper.getInstance().executeCollaRule(paramMap);
    }

}
