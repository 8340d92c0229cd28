/*
 * Status codes that interface results carry: INFO maps to "200" and ERROR to "500".
 */
package kd.swc.hsas.common.enums;

/**
 * 接口返回状态码
 */
public enum ResultStatusEnum {

    INFO("200"),

    ERROR("500");

    private final String code;

    ResultStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
