/*
 * Priority levels stored as codes 1 to 3, from low to high, with lookups through BaseEnum.
 */
package com.elsalor.framework.core.enums;

import lombok.AllArgsConstructor;

/**
 * 优先级
 */
@AllArgsConstructor
public enum PriorityEnum implements BaseEnum<Integer, String> {
    LOW(1, "低"),
    MIDDLE(2, "中"),
    HIGH(3, "高");

    final Integer code;
    final String desc;

    @Override
    public Integer code() {
        return code;
    }

    @Override
    public String desc() {
        return desc;
    }

    public static String desc(Integer code) {
        PriorityEnum ret = find(code);
        // An unknown or null code yields null.
        return ret == null ? null : ret.desc;
    }

    public static PriorityEnum find(Integer code) {
        // A null code returns null before any comparison. Otherwise the first constant whose
        // Integer code equals it is returned.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }

    /**
     * limits 恰好是本枚举的全部 code:desc
     */
    public static boolean is(String limits) {
        // True only when limits lists exactly these three code:desc pairs, in any order.
        return BaseEnum.isLimits(values(), limits);
    }
}
