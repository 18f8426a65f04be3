/*
 * Builds a conditional UPDATE for ApiServiceImpl.updateBy. set adds assignments, while id and eq
 * add conditions to a MyBatis-Plus UpdateWrapper, with properties mapped to columns by
 * SQuery.column. Unlike SQuery, null values are not skipped, so set(field, null) writes NULL and
 * eq(field, null) binds a null parameter.
 */
package com.elsalor.framework.core.sql;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;

/**
 * 按条件更新, 实体类型取自匿名子类 new SUpdate&lt;Table&gt;(){}
 */
public class SUpdate<T> {
    private final Class<T> entityClass;
    private final UpdateWrapper<T> wrapper = new UpdateWrapper<>();

    @SuppressWarnings("unchecked")
    public SUpdate() {
        // Needs an anonymous subclass such as new SUpdate<Table>(){}, since the type argument is
        // read from the direct superclass.
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public UpdateWrapper<T> getWrapper() {
        return wrapper;
    }

    public SUpdate<T> id(Serializable id) {
        TableInfo info = TableInfoHelper.getTableInfo(entityClass);
        // A null id is not skipped here; it is bound as the condition value.
        wrapper.eq(info.getKeyColumn(), id);
        return this;
    }

    public SUpdate<T> eq(SFunc<T, ?> field, Object value) {
        wrapper.eq(SQuery.column(entityClass, field.fieldName()), value);
        return this;
    }

    public SUpdate<T> set(SFunc<T, ?> field, Object value) {
        wrapper.set(SQuery.column(entityClass, field.fieldName()), value);
        return this;
    }
}
