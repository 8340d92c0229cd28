/*
 * Stand-in for the host platform's JSON utilities, handing on to fastjson.
 */
package kd.swc.hsbp.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class SWCJSONUtils {

    public static String toString(Object value) throws IOException {
        try {
            return JSON.toJSONString(value);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * 把 JSON 文本转为集合，如 cast("[1,2]", ArrayList.class, Long.class)
     */
    public static <T> T cast(String json, Class<?> collectionType, Class<?> elementType) throws IOException {
        try {
            return JSON.parseObject(json, new ParameterizedTypeImpl(new Type[]{elementType}, null, collectionType));
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public static <T> T map2Bean(Map<String, Object> map, Class<T> type) {
        return new JSONObject(map).toJavaObject(type);
    }

    public static Map<String, Object> convertObjectToMap(Object bean) {
        return (JSONObject) JSON.toJSON(bean);
    }
}
