/*
 * Stores a List<Long> as comma-separated text, turning each stored item back into a Long with
 * Long.valueOf.
 */
package com.elsalor.framework.core.handler;

/**
 * List&lt;Long&gt; 存为逗号分隔文本
 */
public class ListLongTypeHandler extends ListTypeHandler<Long> {
    @Override
    protected Long parse(String item) {
        return Long.valueOf(item);
    }
}
