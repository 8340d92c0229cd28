/*
 * Exposes the business-data operations as a thin façade. Every method builds a fresh helper object
 * for the call and returns that helper's result map unchanged, so nothing is kept between calls.
 * Syncing, deleting, usage queries, validation and payroll-group lookups go to
 * BizDataServiceHelper, while rollback goes to BizDataRollBackService.
 */
package kd.swc.hsas.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsas.business.bizdata.service.BizDataRollBackService;
import kd.swc.hsas.business.bizdata.service.BizDataServiceHelper;
import kd.swc.hsas.mservice.api.IBizDataService;

/**
 * HSAS业务数据服务
 */
public class BizDataService implements IBizDataService {

    /**
     * 同步业务数据
     */
    @Override
    public Map<String, Object> synBizData(Map<String, Object> params) {
        // A new helper is made for each call, so concurrent callers never share a helper instance;
        // every method below repeats this pattern.
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.synBizData(params);
    }

    /**
     * 按薪资档案同步业务数据
     */
    @SdkDeprecated
    @Override
    public Map<String, Object> synBizDataBySalaryFile(Map<String, Object> params) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.synBizDataBySalaryFile(params);
    }
    
    /**
     * 删除业务数据
     */
    @Override
    public Map<String, Object> delBizData(Map<String, Object> params) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.delBizData(params);
    }

    /**
     * 更新业务数据状态
     */
    @SdkDeprecated
    @Override
    public Map<String, Object> updateBlsed(Map<String, Object> params) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.updateBlsed(params);
    }

    /**
     * 查询业务数据被使用的次数
     */
    @Override
    public Map<String, Object> queryUsageCount(Map<String, Object> params) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.queryUsageCount(params);
    }

    /**
     * 查询业务数据被使用的期间范围
     */
    @Override
    public Map<String, Object> queryUsagePeriod(Map<String, Object> params) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.queryUsagePeriod(params);
    }

    /**
     * 校验业务项目值
     */
    @Override
    public Map<String, Object> validateDataValue(List<Map<String, Object>> paramList) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        // Validation takes two steps on the same helper. First the business item properties, keyed
        // by Long id, are loaded from paramList. Then that map is passed to validateDataValue
        // together with the same list, so both steps work from one input.
        Map<Long, DynamicObject> propMap = bizDataServiceHelper.getBizItemProp(paramList);
        return bizDataServiceHelper.validateDataValue(paramList, propMap);
    }

    /**
     * 校验业务数据是否未被使用
     */
    @Override
    public Map<String, Object> validateBizDataNotUse(Map<String, Object> paramList) {
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        return bizDataServiceHelper.validateBizDataNotUse(paramList);
    }

    /**
     * 回滚业务数据
     */
    @Override
    public Map<String, Object> rollBackBizData(Map<String, Object> params) {
        // Rollback is the only operation served by BizDataRollBackService rather than
        // BizDataServiceHelper. It is also created per call, and its map is returned as is.
        BizDataRollBackService bizDataRollBackService = new BizDataRollBackService();
        return bizDataRollBackService.rollBackBizData(params);
    }

    /**
     * 根据核算组查询薪资档案id
     */
    public Map<String, Object> getSalaryFileIdByPayRollGrpId(Map<String, Object> param) {
        // Unlike the other methods this one has no @Override, but it delegates the same way and
        // returns the helper's map directly.
        BizDataServiceHelper helper = new BizDataServiceHelper();
        return helper.getSalaryFileIdByPayRollGrpId(param);
    }
}
