/*
 * Mutable request holding what is needed to create a calculation task: a correlation string, a
 * task type, and the payroll group, payroll scene and period ids. CreateTaskRequest extends it
 * with calculation options and salary files, so every field here is shared by both request kinds.
 * Fields are null until set.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

/**
 * 创建核算任务并自动添加人员的请求
 */
public class CreateTaskAddPersonRequest {

    private String unionId;

    private String taskType;

    private Long payrollGroupId;

    private Long payrollSceneId;

    private Long periodId;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Long getPayrollGroupId() {
        return payrollGroupId;
    }

    public void setPayrollGroupId(Long payrollGroupId) {
        this.payrollGroupId = payrollGroupId;
    }

    public Long getPayrollSceneId() {
        return payrollSceneId;
    }

    public void setPayrollSceneId(Long payrollSceneId) {
        this.payrollSceneId = payrollSceneId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }
}
