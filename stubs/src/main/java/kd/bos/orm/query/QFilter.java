/*
 * Stand-in for the host platform's query condition: a property, a compare operator (=, !=, in,
 * <=, >=) and a value, with further conditions joined by and. The in-memory store evaluates it on
 * a row: numbers compare by value, dates by time, other values by their text.
 */
package kd.bos.orm.query;

import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> andFilters = new ArrayList<>(4);

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        andFilters.add(filter);
        return this;
    }

    /**
     * 判断数据行是否满足本条件及所有 and 条件
     */
    public boolean test(DynamicObject row) {
        return testSelf(row.get(property)) && andFilters.stream().allMatch(filter -> filter.test(row));
    }

    private boolean testSelf(Object rowValue) {
        switch (cp) {
            case "=":
                return same(rowValue, value);
            case "!=":
                return !same(rowValue, value);
            case "in":
                return ((Collection<?>) value).stream().anyMatch(one -> same(rowValue, one));
            case "<=":
                return rowValue != null && value != null && compare(rowValue, value) <= 0;
            case ">=":
                return rowValue != null && value != null && compare(rowValue, value) >= 0;
            // Only these five operators are understood in this stub, and any other throws, while
            // the platform's QFilter also accepts others such as like, not in, < and >.
            default:
                throw new IllegalArgumentException("unknown compare operator: " + cp);
        }
    }

    private static boolean same(Object left, Object right) {
        return left == null || right == null ? left == right : compare(left, right) == 0;
    }

    private static int compare(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
        }
        if (left instanceof Date || right instanceof Date) {
            return TypeUtils.castToDate(left).compareTo(TypeUtils.castToDate(right));
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }
}
