/*
 * Creates a new instance of clazz and copies the source's same-named properties into it using
 * Hutool's BeanUtil.
 */
package com.elsalor.framework.core.util;

/**
 * 属性复制
 */
public class BeanUtil {

    /**
     * 同名属性复制到 clazz 的新对象
     */
    public static <T> T copyProperties(Object source, Class<T> clazz) {
        return cn.hutool.core.bean.BeanUtil.copyProperties(source, clazz);
    }
}
