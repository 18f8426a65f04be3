/*
 * Audit states stored as codes 0, 1 and 2, looked up by code through BaseEnum helpers.
 */
package com.elsalor.framework.core.enums;

import lombok.AllArgsConstructor;

/**
 * 审核状态
 */
@AllArgsConstructor
public enum AuditStatus implements BaseEnum<Integer, String> {
    WAIT(0, "待审核"),
    PASS(1, "审核通过"),
    REJECT(2, "审核不通过");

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
        AuditStatus ret = find(code);
        // An unknown or null code gives null rather than an exception.
        return ret == null ? null : ret.desc;
    }

    public static AuditStatus find(Integer code) {
        // The null check comes first. Codes are compared with Integer.equals, so a boxed 1 matches
        // PASS.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }

    /**
     * limits 恰好是本枚举的全部 code:desc
     */
    public static boolean is(String limits) {
        // Order and spacing of items do not matter, but all three pairs must appear and nothing
        // more.
        return BaseEnum.isLimits(values(), limits);
    }
}
