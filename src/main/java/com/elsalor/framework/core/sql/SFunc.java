/*
 * A serializable method reference whose property name is recovered from its serialized lambda
 * form.
 */
package com.elsalor.framework.core.sql;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.util.function.Function;

/**
 * 可序列化的属性引用, 如 Table::getName, 用来取得属性名
 */
@FunctionalInterface
public interface SFunc<T, R> extends Function<T, R>, Serializable {

    /**
     * Table::getName 得到 name, Column::isString 得到 string
     */
    default String fieldName() {
        // A serializable lambda has a writeReplace method that returns a SerializedLambda; calling
        // it by reflection exposes the implementing method name.
        SerializedLambda lambda = ReflectUtil.invoke(this, "writeReplace");
        String method = lambda.getImplMethodName();
        if (method.startsWith("get")) {
            return StrUtil.lowerFirst(method.substring(3));
        }
        // Names without a get or is prefix, e.g. name, only have their first letter lowered.
        return StrUtil.lowerFirst(method.startsWith("is") ? method.substring(2) : method);
    }
}
