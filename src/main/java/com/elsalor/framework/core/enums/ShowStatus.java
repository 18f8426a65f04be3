/*
 * Display states with codes 1 for hidden, 0 for deleted and 2 for shown, looked up through
 * BaseEnum.
 */
package com.elsalor.framework.core.enums;

import lombok.AllArgsConstructor;

/**
 * 显示状态
 */
@AllArgsConstructor
public enum ShowStatus implements BaseEnum<Integer, String> {
    HIDE(1, "隐藏"),
    DELETE(0, "删除"),
    SHOW(2, "显示");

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
        ShowStatus ret = find(code);
        // An unknown or null code yields null.
        return ret == null ? null : ret.desc;
    }

    public static ShowStatus find(Integer code) {
        // A null code returns null directly. Otherwise code 0 resolves to DELETE, code 2 to SHOW,
        // and so on.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }

    /**
     * limits 恰好是本枚举的全部 code:desc
     */
    public static boolean is(String limits) {
        // True only when limits holds exactly the pairs for codes 1, 0 and 2, in any order.
        return BaseEnum.isLimits(values(), limits);
    }
}
