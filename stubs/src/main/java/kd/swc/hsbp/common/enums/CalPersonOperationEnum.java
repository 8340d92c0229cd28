/*
 * Stand-in for the host platform's calculation person operations.
 */
package kd.swc.hsbp.common.enums;

public enum CalPersonOperationEnum {

    OP_DELCALPERSON("delcalperson");

    private final String operationKey;

    CalPersonOperationEnum(String operationKey) {
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
