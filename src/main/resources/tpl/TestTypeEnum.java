/*
 * Enumerates test types as Integer code and text pairs, with static lookups by code.
 */
package com.fxu.tpl.enums;

import com.elsalor.framework.core.enums.BaseEnum;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

import lombok.AllArgsConstructor;

/***
 * 测试类型
 ***/
@AllArgsConstructor
public enum TestTypeEnum implements BaseEnum<Integer, String> {
    HOME(1, "首页邮箱"),
    DETAIL(2, "详细信息");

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

    /**
     * Returns null when find finds nothing, so desc(1) yields HOME's text and desc(null) yields
     * null.
     */
    public static String desc(Integer code) {
        TestTypeEnum ret = find(code);
        return ret == null ? null : ret.desc;
    }

    public static TestTypeEnum find(Integer code) {
        // A null code returns null at once; otherwise the first constant whose code equals it is
        // sought, so find(2) gives DETAIL.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }
}
