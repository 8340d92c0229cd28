/*
 * Holds the outcome of adding people to a calculation task. The two-argument constructor records
 * only a message. The four-argument constructor passes a null message to it, which marks success,
 * and then stores the new calculation person ids, the rejected salary files and the person count.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * 向已有核算任务添加人员的结果
 */
public class AddPersonResult {

    private final String unionId;

    private final String message;

    private final boolean success;

    private List<Long> calPersonIds;

    private List<Long> invalidSalaryFiles;

    private int personCount;

    /**
     * Success is derived, not passed: a null message means success, and any non-null text, even an
     * empty one, marks failure.
     */
    public AddPersonResult(String unionId, String message) {
        this.unionId = unionId;
        this.message = message;
        this.success = message == null;
    }

    /**
     * The list fields have no setters, so this constructor is the only way to fill them; the
     * failure constructor leaves them null and the count at 0.
     */
    public AddPersonResult(String unionId, List<Long> calPersonIds, List<Long> invalidSalaryFiles, int personCount) {
        this(unionId, null);
        this.calPersonIds = calPersonIds;
        this.invalidSalaryFiles = invalidSalaryFiles;
        this.personCount = personCount;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Long> getCalPersonIds() {
        return calPersonIds;
    }

    public List<Long> getInvalidSalaryFiles() {
        return invalidSalaryFiles;
    }

    public int getPersonCount() {
        return personCount;
    }
}
