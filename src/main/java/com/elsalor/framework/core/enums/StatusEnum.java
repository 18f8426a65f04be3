/*
 * Record status with code 1 for normal and 0 for deleted, looked up through BaseEnum.
 */
package com.elsalor.framework.core.enums;

import lombok.AllArgsConstructor;

/**
 * 状态
 */
@AllArgsConstructor
public enum StatusEnum implements BaseEnum<Integer, String> {
    SHOW(1, "正常"),
    DELETE(0, "删除");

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
        StatusEnum ret = find(code);
        // An unknown or null code yields null.
        return ret == null ? null : ret.desc;
    }

    public static StatusEnum find(Integer code) {
        // A null code returns null directly. Otherwise the match is Integer equality, so 0 gives
        // DELETE.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }

    /**
     * limits 恰好是本枚举的全部 code:desc
     */
    public static boolean is(String limits) {
        // True only when limits holds exactly the two pairs for codes 1 and 0, in any order.
        return BaseEnum.isLimits(values(), limits);
    }
}
