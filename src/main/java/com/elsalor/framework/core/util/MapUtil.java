/*
 * Small helpers that build maps and read a required string value from a map.
 */
package com.elsalor.framework.core.util;

import cn.hutool.core.map.MapBuilder;
import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.exception.MsgException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map 工具
 */
public class MapUtil {

    /**
     * 链式构建: put(k, v).put(k, v).build()
     */
    public static <K> MapBuilder<K, Object> put(K key, Object value) {
        // The backing LinkedHashMap keeps the built map in insertion order.
        return MapBuilder.create(new LinkedHashMap<K, Object>()).put(key, value);
    }

    public static <K, V> Map<K, V> of(K key, V value) {
        // Returns a mutable HashMap holding the single entry.
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * 值为空时抛出 MsgException
     */
    public static String getStrNotEmpty(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // A null map, a missing key, a null value or a value whose toString is empty all throw; a
        // value of only spaces passes.
        if (value == null || StrUtil.isEmpty(value.toString())) {
            throw new MsgException(key + "不能为空!");
        }
        return value.toString();
    }
}
