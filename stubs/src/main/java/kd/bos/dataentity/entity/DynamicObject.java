/*
 * Stand-in for the host platform's data row: a row is a map of field name to value, and a
 * reference field holds the referenced row's id or, for nested data, a map of its own.
 */
package kd.bos.dataentity.entity;

import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject extends LinkedHashMap<String, Object> {

    public DynamicObject() {
        super(16);
    }

    public DynamicObject(Map<String, Object> values) {
        super(values);
    }

    /**
     * 按字段名取值，带点的名称逐级取嵌套对象的字段，如 person.personindexid
     */
    @Override
    public Object get(Object name) {
        Object value = this;
        for (String part : String.valueOf(name).split("\\.")) {
            if (value == this) {
                value = super.get(part);
            } else {
                value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
            }
        }
        return value;
    }

    public void set(String name, Object value) {
        put(name, value);
    }

    public long getLong(String name) {
        Long value = TypeUtils.castToLong(get(name));
        return value == null ? 0L : value;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(TypeUtils.castToBoolean(get(name)));
    }

    public Date getDate(String name) {
        return TypeUtils.castToDate(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return TypeUtils.castToBigDecimal(get(name));
    }

    public Object getPkValue() {
        return get("id");
    }
}
