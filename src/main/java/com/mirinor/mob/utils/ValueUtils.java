/*
 * Each converter tries the value's own type first, then its trimmed text, and falls back to a
 * default, so bad input never throws from here.
 */
package com.mirinor.mob.utils;

import java.math.BigDecimal;

/**
 * 类描述：把 fastjson 解析出的值（数字、字符串、布尔、JSONObject、JSONArray 或 null）转换成所需类型
 */
public class ValueUtils {

    public static int getInt(Object value) {
        return getInt(value, 0);
    }

    public static int getInt(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Null fails at toString and lands in the catch, returning def; BigDecimal accepts "12.9"
        // and gives 12, and "1e3" gives 1000.
        try {
            return new BigDecimal(value.toString().trim()).intValue();
        } catch (Exception e) {
            return def;
        }
    }

    public static long getLong(Object value) {
        return getLong(value, 0L);
    }

    public static long getLong(Object value, long def) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return new BigDecimal(value.toString().trim()).longValue();
        } catch (Exception e) {
            return def;
        }
    }

    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean getBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Truncates first, so 0.5 counts as false and -2 as true.
            return ((Number) value).intValue() != 0;
        }
        // Only text equal to true, in any case, passes; "1" as a string is false.
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    /**
     * 值与默认值同属 Map 或 List（fastjson 的 JSONObject、JSONArray 也算），或是默认值的类型时返回该值，否则返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object value, T def) {
        if (value == null || def == null) {
            return def;
        }
        // For example, def "" with value 5 returns "", while def new HashMap with a JSONObject
        // returns the JSONObject because both are Maps.
        if (def.getClass().isInstance(value)
                || (def instanceof java.util.Map && value instanceof java.util.Map)
                || (def instanceof java.util.List && value instanceof java.util.List)) {
            return (T) value;
        }
        return def;
    }
}
