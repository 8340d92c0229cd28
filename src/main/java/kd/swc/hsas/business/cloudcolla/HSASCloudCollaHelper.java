/*
 * Singleton that answers collaboration queries against data entities. Each lookup builds a
 * QFilter, reads through SWCDataServiceHelper and wraps the answer in the same success envelope
 * from BaseResult.packageResult. Rule execution is the exception: it is handed to
 * CommonBizAppCloudCollaExecuteHelper and its map is returned unwrapped.
 */
package kd.swc.hsas.business.cloudcolla;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.business.cloudcolla.CommonBizAppCloudCollaExecuteHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 薪酬云协同服务
 */
public class HSASCloudCollaHelper {

    private static final HSASCloudCollaHelper INSTANCE = new HSASCloudCollaHelper();

    public static HSASCloudCollaHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 按id查询协同数据
     */
    public Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids) {
        // Defaults to matching by primary id.
        return queryCollaDataByIds(entityNumber, ids, false);
    }

    /**
     * 按id（isUseBoid 时按 boid 查当前版本）查询协同数据
     */
    public Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids, Boolean isUseBoid) {
        // With the flag, ids are business object ids and only current-version rows match; a null
        // flag counts as false and matches by primary id.
        QFilter filter = Boolean.TRUE.equals(isUseBoid)
                ? new QFilter("boid", "in", ids).and("iscurrentversion", "=", true) : new QFilter("id", "in", ids);
        // The row array is turned into a list, so the data is a List of rows.
        return success(Arrays.asList(new SWCDataServiceHelper(entityNumber).query("", new QFilter[]{filter})));
    }

    /**
     * 生效日期不在员工的劳动关系记录内（结束日期当天整天有效）时 data 为 true
     */
    public Map<String, Object> isLaborRelRecordExpired(Long employeeId, Date effectTime) {
        // The start is compared with the Date but the end with a yyyy-MM-dd string, so a record
        // ending on the effect day still matches at any time that day, for example 15:00 on its
        // last day.
        QFilter filter = new QFilter("employee", "=", employeeId).and("bsed", "<=", effectTime).and("bsled", ">=", new SimpleDateFormat("yyyy-MM-dd").format(effectTime));
        // Data is true when no record covers the time, whether the relation has ended or never
        // existed.
        return success(new SWCDataServiceHelper("hrpi_laborrelrecord").query("id", new QFilter[]{filter}).length == 0);
    }

    /**
     * 调用规则协同
     */
    public Map<String, Object> callCollaRule(Map<String, Object> param) {
        return CommonBizAppCloudCollaExecuteHelper.getInstance().executeCollaRule(param);
    }

    /**
     * 按消息订阅id取协同场景id
     */
    public Map<String, Object> getSceneIdByMsgSubId(Long msgSubId) {
        QFilter[] filters = {new QFilter("msgsubscribe", "=", msgSubId)};
        // If several scenes subscribe to the message, the first id returned is used. When there
        // are none, the data is null but the result still reports success.
        return success(Arrays.stream(new SWCDataServiceHelper("hsbp_collascene").query("id", filters))
                .map(scene -> scene.get("id")).findFirst().orElse(null));
    }

    /**
     * Builds a success result with the INFO code and an empty message.
     */
    private Map<String, Object> success(Object data) {
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), "", data);
    }
}
