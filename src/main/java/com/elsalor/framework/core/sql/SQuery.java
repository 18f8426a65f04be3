/*
 * Collects one entity type's query state for ApiServiceImpl. This state is a MyBatis-Plus
 * QueryWrapper holding conditions and ordering, a list of property names to select, and a link
 * query for each cascade property. Conditions are named by lambda or property name and turned into
 * column names through the table metadata. The static helpers map properties to columns, read an
 * entity's key value and find the element type of a cascade field.
 */
package com.elsalor.framework.core.sql;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.TypeUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询条件: 实体类型取自匿名子类 new SQuery&lt;Test&gt;(){} 或由 SEntity.query() 给出;
 * 条件值为 null 时不加该条件
 */
public class SQuery<T> {
    private final Class<T> entityClass;
    /**
     * getWrapper exposes this wrapper, so the service appends LIMIT and ORDER BY to it directly.
     */
    private final QueryWrapper<T> wrapper = new QueryWrapper<>();
    /**
     * Holds property names, not columns; an empty list means all columns are selected.
     */
    private final List<String> shows = new ArrayList<>();
    /**
     * Keeps cascades in the order they were added; adding the same property again replaces its
     * query.
     */
    private final Map<String, SQuery<?>> cascades = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    protected SQuery() {
        // Reads T from the direct superclass's type argument, so it needs a subclass that binds T,
        // e.g. new SQuery<Test>(){} yields Test.
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public SQuery(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * 属性名对应的数据库列名
     */
    public static String column(Class<?> entityClass, String property) {
        // A class with no table metadata falls back to camel-to-underscore case, e.g. adminId
        // becomes admin_id.
        TableInfo info = TableInfoHelper.getTableInfo(entityClass);
        if (info == null) {
            return StrUtil.toUnderlineCase(property);
        }
        // The key property is not in the field list, so it is checked first.
        if (property.equals(info.getKeyProperty())) {
            return info.getKeyColumn();
        }
        // Uses the mapped column when one exists; a property with no mapped field falls back to
        // underscore case.
        return info.getFieldList().stream().filter(field -> field.getProperty().equals(property))
                .map(TableFieldInfo::getColumn).findFirst().orElse(StrUtil.toUnderlineCase(property));
    }

    /**
     * 实体的主键值
     */
    public static Object idOf(Object entity) {
        // The entity's class must have table metadata so that the key property name is known.
        return ReflectUtil.getFieldValue(entity, TableInfoHelper.getTableInfo(entity.getClass()).getKeyProperty());
    }

    /**
     * 关联属性的实体类型: List&lt;X&gt; 为 X, 否则为属性类型
     */
    public static Class<?> linkClass(Field field) {
        // For List<AdminRole> this gives AdminRole; for a single AdminRole field it gives the
        // field type itself.
        return Collection.class.isAssignableFrom(field.getType())
                ? TypeUtil.getClass(TypeUtil.getTypeArgument(field.getGenericType())) : field.getType();
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public QueryWrapper<T> getWrapper() {
        return wrapper;
    }

    public List<String> getShows() {
        return shows;
    }

    public Map<String, SQuery<?>> getCascades() {
        return cascades;
    }

    private String column(SFunc<T, ?> field) {
        return column(entityClass, field.fieldName());
    }

    public SQuery<T> id(Serializable id) {
        if (id != null) {
            // Uses the key column directly; a null id adds no condition.
            wrapper.eq(TableInfoHelper.getTableInfo(entityClass).getKeyColumn(), id);
        }
        return this;
    }

    public SQuery<T> ids(Collection<? extends Serializable> ids) {
        // Delegates to in, so null ids add nothing and an empty collection matches no rows.
        return in(TableInfoHelper.getTableInfo(entityClass).getKeyProperty(), ids);
    }

    /**
     * 按属性名等值查询
     */
    public SQuery<T> eq(String property, Object value) {
        // A false condition flag makes MyBatis-Plus skip the clause, so eq("phone", null) leaves
        // the query unfiltered.
        wrapper.eq(value != null, column(entityClass, property), value);
        return this;
    }

    public SQuery<T> eq(SFunc<T, ?> field, Object value) {
        return eq(field.fieldName(), value);
    }

    public SQuery<T> in(SFunc<T, ?> field, Collection<?> values) {
        return in(field.fieldName(), values);
    }

    /**
     * 按属性名查询, 空集合查不到任何记录
     */
    public SQuery<T> in(String property, Collection<?> values) {
        if (values != null) {
            if (values.isEmpty()) {
                // Stands in for an IN list with no items; 1 = 0 keeps the SQL valid while matching
                // no rows.
                wrapper.apply("1 = 0");
            } else {
                wrapper.in(column(entityClass, property), values);
            }
        }
        return this;
    }

    public SQuery<T> like(SFunc<T, ?> field, Object value) {
        // like wraps the value in % on both sides, so "ab" matches %ab%; likeRight below appends %
        // only, matching ab%.
        wrapper.like(value != null, column(field), value);
        return this;
    }

    public SQuery<T> likeRight(SFunc<T, ?> field, Object value) {
        wrapper.likeRight(value != null, column(field), value);
        return this;
    }

    public SQuery<T> gt(SFunc<T, ?> field, Object value) {
        wrapper.gt(value != null, column(field), value);
        return this;
    }

    public SQuery<T> ge(SFunc<T, ?> field, Object value) {
        wrapper.ge(value != null, column(field), value);
        return this;
    }

    public SQuery<T> lt(SFunc<T, ?> field, Object value) {
        wrapper.lt(value != null, column(field), value);
        return this;
    }

    public SQuery<T> le(SFunc<T, ?> field, Object value) {
        wrapper.le(value != null, column(field), value);
        return this;
    }

    /**
     * 只查询列出的属性
     */
    public SQuery<T> show(SFunc<T, ?> field) {
        // Property names are mapped to columns only when ApiServiceImpl.listBy runs the query.
        shows.add(field.fieldName());
        return this;
    }

    public SQuery<T> onlyShowId() {
        // Adds the key by its property name, in the same way show does.
        shows.add(TableInfoHelper.getTableInfo(entityClass).getKeyProperty());
        return this;
    }

    public SQuery<T> orderAsc(SFunc<T, ?> field) {
        // Each call adds an ORDER BY column after the ones already added.
        wrapper.orderByAsc(column(field));
        return this;
    }

    /**
     * 查询后加载 @Cascade 属性 field, 关联对象按 query 查询
     */
    public SQuery<T> cascade(SFunc<T, ?> field, SQuery<?> query) {
        return cascade(field.fieldName(), query);
    }

    public SQuery<T> cascade(String property, SQuery<?> query) {
        // The property is checked for @Cascade only when the query runs.
        cascades.put(property, query);
        return this;
    }
}
