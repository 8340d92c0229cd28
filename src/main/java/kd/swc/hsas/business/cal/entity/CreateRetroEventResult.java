/*
 * Per-request outcome of creating a retro event, with fields set only in the constructor.
 * checkAndCreateRetroEvent passes a null message on success and ANDs getSuccess over all results.
 */
package kd.swc.hsas.business.cal.entity;

/**
 * 创建回算事件结果
 */
public class CreateRetroEventResult {

    private String uniqueId;

    private Boolean success;

    private String message;

    public CreateRetroEventResult(String uniqueId, Boolean success, String message) {
        this.uniqueId = uniqueId;
        this.success = success;
        this.message = message;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
