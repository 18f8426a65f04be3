/*
 * Test categories keyed by integer code, with lookup of the constant or its label.
 */
package com.elsalor.tpl.enums;

import com.elsalor.framework.core.enums.BaseEnum;
import lombok.AllArgsConstructor;

/**
 * 测试类型
 */
@AllArgsConstructor
public enum TestTypeEnum implements BaseEnum<Integer, String> {
    /**
     * 首页邮箱
     */
    HOME(1, "首页邮箱"),
    /**
     * 详细信息
     */
    DETAIL(2, "详细信息");

    /**
     * Final fields keep each constant's code and label fixed once the generated constructor has
     * run.
     */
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
        TestTypeEnum ret = find(code);
        return ret == null ? null : ret.desc;
    }

    /**
     * Null or unmatched codes, such as 3, return null.
     */
    public static TestTypeEnum find(Integer code) {
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }
}
