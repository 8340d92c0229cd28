/*
 * Holds the outcome of creating a calculation task and calculating it, keyed by a union id plus
 * the payroll group, scene and period it was requested for. Those four identifiers are final and
 * fixed at construction. Success, message and the result rows can still be set afterwards.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;
import java.util.Map;

/**
 * 创建核算任务并核算的结果
 */
public class CreateAndCalResult {

    private final String unionId;

    private final Long payrollGroupId;

    private final Long payrollSceneId;

    private final Long periodId;

    private boolean success;

    private String message;

    /**
     * Result rows as field-name-to-value maps; null until setResult is called.
     */
    private List<Map<String, Object>> result;

    /**
     * Starts unsuccessful with no message, so a result that is never updated reports failure.
     */
    public CreateAndCalResult(String unionId, Long payrollGroupId, Long payrollSceneId, Long periodId) {
        this(unionId, payrollGroupId, payrollSceneId, periodId, false, null);
    }

    /**
     * The six-argument form lets a caller set the final outcome in one step, for example when
     * failing before any calculation.
     */
    public CreateAndCalResult(String unionId, Long payrollGroupId, Long payrollSceneId, Long periodId,
            boolean success, String message) {
        this.unionId = unionId;
        this.payrollGroupId = payrollGroupId;
        this.payrollSceneId = payrollSceneId;
        this.periodId = periodId;
        this.success = success;
        this.message = message;
    }

    public String getUnionId() {
        return unionId;
    }

    public Long getPayrollGroupId() {
        return payrollGroupId;
    }

    public Long getPayrollSceneId() {
        return payrollSceneId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Map<String, Object>> getResult() {
        return result;
    }

    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }
}
