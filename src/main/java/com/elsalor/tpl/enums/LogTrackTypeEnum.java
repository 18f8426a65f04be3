/*
 * Log message severity levels whose codes are strings equal to the constant names.
 */
package com.elsalor.tpl.enums;

import com.elsalor.framework.core.enums.BaseEnum;
import lombok.AllArgsConstructor;

/**
 * 信息类型
 */
@AllArgsConstructor
public enum LogTrackTypeEnum implements BaseEnum<String, String> {
    INFO("INFO", "信息"),
    WARN("WARN", "警告"),
    ERROR("ERROR", "异常");
    /**
     * Matched case-sensitively by find, so "warn" does not resolve to WARN.
     */
    String code;
    String desc;

    @Override
    public String code() {
        return code;
    }

    @Override
    public String desc() {
        return desc;
    }

    /**
     * Returns null for null or unknown types instead of throwing.
     */
    public static String desc(String type) {
        LogTrackTypeEnum ret = find(type);
        return ret == null ? null : ret.desc;
    }

    public static LogTrackTypeEnum find(String type) {
        return type == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(type));
    }
}
