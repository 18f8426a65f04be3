/*
 * Contract for enums with a stored code and a displayed desc, plus static helpers the enums share.
 */
package com.elsalor.framework.core.enums;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 枚举基类: code 为存储值, desc 为展示值
 */
public interface BaseEnum<C, D> {
    C code();

    D desc();

    static <T> T findOne(T[] values, Predicate<T> predicate) {
        // Returns the first match in declaration order, or null.
        return Arrays.stream(values).filter(predicate).findFirst().orElse(null);
    }

    static <T> boolean hasAny(Collection<T> list, Predicate<T> predicate) {
        // A null collection gives false.
        return list != null && list.stream().anyMatch(predicate);
    }

    /**
     * limits 如 "1:正常,0:删除" 恰好列出 values 的全部 code:desc 时为 true
     */
    static boolean isLimits(BaseEnum<?, ?>[] values, String limits) {
        if (limits == null) {
            return false;
        }
        Set<String> own = Arrays.stream(values).map(item -> item.code() + ":" + item.desc()).collect(Collectors.toSet());
        Set<String> given = Arrays.stream(limits.split(",")).map(String::trim).collect(Collectors.toSet());
        // Compared as sets, so order and repeats do not matter. For example, "0:b, 1:a" matches
        // values (1, a) and (0, b), but a missing or extra pair does not.
        return own.equals(given);
    }
}
