/*
 * Query matching modes for a column, keyed by integer codes 1 to 5, with static lookup by code.
 */
package com.elsalor.tpl.enums;

import com.elsalor.framework.core.enums.BaseEnum;
import lombok.AllArgsConstructor;

/**
 * 字段查询类型枚举
 */
@AllArgsConstructor
public enum ColumnQueryTypeEnum implements BaseEnum<Integer, String> {
    /**
     * 普通值
     */
    A(1, "普通"),
    /**
     * 模糊值
     */
    B(2, "模糊"),
    /**
     * 后模糊值
     */
    C(3, "后模糊"),
    /**
     * 范围不含边界值
     */
    D(4, "范围不含边界"),
    /**
     * 范围含边界值
     */
    E(5, "范围含边界");
    Integer code;
    String desc;

    @Override
    public Integer code() {
        return code;
    }

    @Override
    public String desc() {
        return desc;
    }

    /**
     * Example: desc(2) resolves B and returns its label; an unknown code gives null.
     */
    public static String desc(Integer code) {
        ColumnQueryTypeEnum ret = find(code);
        return ret == null ? null : ret.desc;
    }

    /**
     * Returns null for a null code or when nothing matches; equals compares values, so a boxed 5
     * from any source finds E.
     */
    public static ColumnQueryTypeEnum find(Integer code) {
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }
}
