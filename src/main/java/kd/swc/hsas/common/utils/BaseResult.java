/*
 * Holds one immutable interface result and flattens it into a string-keyed map for callers.
 * packageResult builds a result and returns its map with data included.
 */
package kd.swc.hsas.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口返回结果：success、code、message、data
 */
public class BaseResult {

    private final boolean success;

    private final String code;

    private final String message;

    private final Object data;

    public BaseResult(boolean success, String code, String message, Object data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Shortcut for the common case: data is always included, so a null data value still appears
     * under the "data" key.
     */
    public static Map<String, Object> packageResult(boolean success, String code, String message, Object data) {
        return new BaseResult(success, code, message, data).toMap(true);
    }

    /**
     * 转为返回Map
     * @param withData 是否带上 data
     */
    public Map<String, Object> toMap(boolean withData) {
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", success);
        result.put("code", code);
        result.put("message", message);
        // When withData is false, the "data" key is absent altogether rather than mapped to null.
        if (withData) {
            result.put("data", data);
        }
        return result;
    }
}
