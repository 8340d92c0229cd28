/*
 * Outcome of creating a task and adding people, holding the correlation string, the created task
 * id and an error message, all fixed at construction.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

/**
 * 创建核算任务并自动添加人员的结果
 */
public class CreateTaskAddPersonResult {

    private final String unionId;

    private final Long taskId;

    private final String message;

    private final boolean success;

    /**
     * Success is true exactly when message is null; taskId is stored as given whatever the
     * message.
     */
    public CreateTaskAddPersonResult(String unionId, Long taskId, String message) {
        this.unionId = unionId;
        this.taskId = taskId;
        this.message = message;
        this.success = message == null;
    }

    public String getUnionId() {
        return unionId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
