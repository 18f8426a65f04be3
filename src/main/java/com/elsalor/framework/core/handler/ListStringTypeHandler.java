/*
 * Stores a List<String> as comma-separated text; each split item is kept as the string it is.
 */
package com.elsalor.framework.core.handler;

/**
 * List&lt;String&gt; 存为逗号分隔文本
 */
public class ListStringTypeHandler extends ListTypeHandler<String> {
    @Override
    protected String parse(String item) {
        return item;
    }
}
