/*
 * Processing states stored as codes 0, 1 and 2, from waiting to done, with lookups through
 * BaseEnum.
 */
package com.elsalor.framework.core.enums;

import lombok.AllArgsConstructor;

/**
 * 处理状态
 */
@AllArgsConstructor
public enum ProcessStatus implements BaseEnum<Integer, String> {
    WAIT(0, "待处理"),
    DOING(1, "处理中"),
    DONE(2, "已处理");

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
        ProcessStatus ret = find(code);
        // An unknown or null code yields null instead of failing.
        return ret == null ? null : ret.desc;
    }

    public static ProcessStatus find(Integer code) {
        // A null code returns null directly. Otherwise the match is by Integer equality in
        // declaration order.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }

    /**
     * limits 恰好是本枚举的全部 code:desc
     */
    public static boolean is(String limits) {
        // Set comparison: every pair must be present and no other, while order and spaces are
        // ignored.
        return BaseEnum.isLimits(values(), limits);
    }
}
