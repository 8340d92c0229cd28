/*
 * Contract for creating calculation tasks and for adding or deleting their persons, in batch forms
 * and in settlement forms keyed by task and salary-file ids.
 */
package kd.swc.hsas.mservice.api.calpayrolltask;

import java.util.List;
import java.util.Map;

/**
 * 核算任务服务接口
 */
public interface ICalPayrolltaskService {

    Map<String, Object> createTask(List<Map<String, Object>> params);

    Map<String, Object> createAndAutoAddPerson(List<Map<String, Object>> params);

    Map<String, Object> addPerson(List<Map<String, Object>> params);

    /**
     * Requests come keyed by a caller-chosen string rather than as a list.
     */
    Map<String, Object> batchCreateCalTaskForSettlement(Map<String, Map<String, Object>> creatTaskParamMap, String opType);

    Map<String, Object> addCalPersonForSettlement(Long calTaskId, List<Long> salaryFileIdList);

    Map<String, Object> deleteCalPerson(Map<String, Object> params);
}
