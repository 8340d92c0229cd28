/*
 * Outcome of creating a task and adding people: a unique code, the task id and the ids of the
 * added person records. The list reference is stored as passed.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * 创建核算任务并添加人员的结果
 */
public class CreateTaskResult {

    private final String uniqueCode;

    private final Long taskId;

    private final List<Long> personIdList;

    public CreateTaskResult(String uniqueCode, Long taskId, List<Long> personIdList) {
        this.uniqueCode = uniqueCode;
        this.taskId = taskId;
        this.personIdList = personIdList;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public Long getTaskId() {
        return taskId;
    }

    public List<Long> getPersonIdList() {
        return personIdList;
    }
}
