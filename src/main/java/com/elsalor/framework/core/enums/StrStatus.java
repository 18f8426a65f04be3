/*
 * Record status whose stored code is the constant name, NORMAL or DELETE, with lookups through
 * BaseEnum.
 */
package com.elsalor.framework.core.enums;

import lombok.AllArgsConstructor;

/**
 * 状态(字符)
 */
@AllArgsConstructor
public enum StrStatus implements BaseEnum<String, String> {
    NORMAL("NORMAL", "正常"),
    DELETE("DELETE", "删除");

    final String code;
    final String desc;

    @Override
    public String code() {
        return code;
    }

    @Override
    public String desc() {
        return desc;
    }

    public static String desc(String code) {
        // An unknown or null code yields null.
        StrStatus ret = find(code);
        return ret == null ? null : ret.desc;
    }

    public static StrStatus find(String code) {
        // Matching is exact and case-sensitive, so "normal" is not found while "NORMAL" is.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }

    /**
     * limits 恰好是本枚举的全部 code:desc
     */
    public static boolean is(String limits) {
        // True only when limits lists both code:desc pairs and nothing else, in any order.
        return BaseEnum.isLimits(values(), limits);
    }
}
