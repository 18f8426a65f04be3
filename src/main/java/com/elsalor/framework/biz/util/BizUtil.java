/*
 * Turns lists into comma-joined display text.
 */
package com.elsalor.framework.biz.util;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 业务展示工具
 */
public class BizUtil {

    /**
     * 列表各项经 getter 取值后以逗号连接; 列表为 null 时为 ""
     */
    public static <T> String toText(List<T> list, Function<T, ?> getter) {
        // Null items are dropped before the getter runs, but a null getter result prints as
        // "null". For example, [a, null, b] gives "a,b".
        return list == null ? "" : list.stream().filter(Objects::nonNull).map(getter).map(String::valueOf)
                .collect(Collectors.joining(","));
    }

    public static <T> String toText(List<T> list) {
        return toText(list, Function.identity());
    }
}
