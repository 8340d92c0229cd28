/*
 * Contract for business-data operations exchanged as string-keyed maps, covering sync, deletion,
 * batch rollback, usage queries and value validation.
 */
package kd.swc.hsas.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * HSAS业务数据服务接口
 */
public interface IBizDataService {

    Map<String, Object> synBizData(Map<String, Object> params);

    Map<String, Object> synBizDataBySalaryFile(Map<String, Object> params);

    Map<String, Object> delBizData(Map<String, Object> params);

    Map<String, Object> updateBlsed(Map<String, Object> params);

    Map<String, Object> queryUsageCount(Map<String, Object> params);

    Map<String, Object> queryUsagePeriod(Map<String, Object> params);

    /**
     * The only method here that takes a list, with one map per value to check.
     */
    Map<String, Object> validateDataValue(List<Map<String, Object>> paramList);

    /**
     * Takes a single map, despite the parameter name.
     */
    Map<String, Object> validateBizDataNotUse(Map<String, Object> paramList);

    Map<String, Object> rollBackBizData(Map<String, Object> params);
}
