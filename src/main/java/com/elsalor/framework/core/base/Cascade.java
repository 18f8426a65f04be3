package com.elsalor.framework.core.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 级联属性: 本对象的 thisField 等于关联对象的 linkField; save 为 true 时随本对象一起保存
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cascade {
    String thisField();

    String linkField();

    boolean save() default false;
}
