/*
 * Compares two lists by each item's id field, read by reflection, and sorts the items into
 * inserts, updates and deletes; a null list counts as empty.
 */
package com.elsalor.framework.core.util;

import cn.hutool.core.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 按 id 比较新旧两个列表
 */
public class DiffUtil {

    public static class Diff<T> {
        /** 新列表有, 旧列表没有 */
        public List<T> inserts = new ArrayList<>();
        /** 旧列表有, 新列表没有 */
        public List<T> deletes = new ArrayList<>();
        /** 两边都有的新对象 */
        public List<T> updates = new ArrayList<>();
    }

    /**
     * @param skipEqual 为 true 时相等的一对不算更新
     */
    public static <T> Diff<T> getDiff(List<T> oldList, List<T> newList, boolean skipEqual) {
        Diff<T> diff = new Diff<>();
        List<T> olds = oldList == null ? new ArrayList<>() : oldList;
        List<T> news = newList == null ? new ArrayList<>() : newList;
        for (T item : news) {
            // An item with a null id never matches, so it always lands in inserts when new and in
            // deletes when old.
            T old = find(olds, id(item));
            if (old == null) {
                diff.inserts.add(item);
            } else if (!skipEqual || !old.equals(item)) {
                diff.updates.add(item);
            }
        }
        for (T item : olds) {
            if (find(news, id(item)) == null) {
                diff.deletes.add(item);
            }
        }
        return diff;
    }

    private static Object id(Object item) {
        return ReflectUtil.getFieldValue(item, "id");
    }

    private static <T> T find(List<T> list, Object id) {
        // Ids are compared as strings, so a Long 1 matches an Integer 1; the first match wins.
        return id == null ? null : list.stream().filter(item -> Objects.equals(String.valueOf(id), String.valueOf(id(item))))
                .findFirst().orElse(null);
    }
}
