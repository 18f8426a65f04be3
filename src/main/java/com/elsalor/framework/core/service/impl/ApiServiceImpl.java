/*
 * Implements the generic entity service on top of MyBatis-Plus. Each call finds the entity's
 * mapper bean through the table metadata, runs the SQuery or SUpdate wrapper against it, and
 * handles @Cascade properties with extra queries. Reads go through listBy, which narrows the
 * selected columns and then fills each requested cascade with one batched IN query per property;
 * this recurses, because each link query is itself run by listBy. Saves go through saveOne, which
 * inserts or updates by id, then saves cascaded children and deletes stale ones. The query methods
 * append LIMIT and ORDER BY to the caller's wrapper, so a query object is changed by being run.
 */
package com.elsalor.framework.core.service.impl;

import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.elsalor.framework.core.base.Cascade;
import com.elsalor.framework.core.service.ApiService;
import com.elsalor.framework.core.sql.SQuery;
import com.elsalor.framework.core.sql.SUpdate;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
public class ApiServiceImpl implements ApiService {
    /**
     * Used only to look up mapper beans by their interface class.
     */
    private final ApplicationContext context;

    public ApiServiceImpl(ApplicationContext context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private <T> BaseMapper<T> mapper(Class<T> clazz) {
        TableInfo info = TableInfoHelper.getTableInfo(clazz);
        // The entity needs table metadata registered with MyBatis-Plus; its current namespace
        // names the mapper interface whose bean is returned.
        return (BaseMapper<T>) context.getBean(ClassUtil.loadClass(info.getCurrentNamespace()));
    }

    @Override
    public <T> T findById(Class<T> clazz, Serializable id) {
        // A null id returns null without running a query.
        return id == null ? null : mapper(clazz).selectById(id);
    }

    @Override
    public <T> T findById(SQuery<T> query) {
        // Returns the first row that matches the query. LIMIT 1 is set as the wrapper's last SQL
        // fragment, which replaces any earlier last() fragment on the same wrapper.
        query.getWrapper().last("LIMIT 1");
        List<T> list = listBy(query);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> T findLast(SQuery<T> query) {
        // Orders by the key column descending, so the row with the largest key comes first.
        query.getWrapper().orderByDesc(TableInfoHelper.getTableInfo(query.getEntityClass()).getKeyColumn());
        return findById(query);
    }

    @Override
    public <T> List<T> pageBy(int pageNum, int pageSize, SQuery<T> query) {
        // Page numbers below 1 are treated as 1; pageNum 3 with pageSize 10 gives LIMIT 20,10,
        // which is rows 21 to 30.
        query.getWrapper().last("LIMIT " + (Math.max(pageNum, 1) - 1) * pageSize + "," + pageSize);
        return listBy(query);
    }

    @Override
    public <T> List<T> listBy(SQuery<T> query) {
        Class<T> clazz = query.getEntityClass();
        QueryWrapper<T> wrapper = query.getWrapper();
        // With no shown properties all columns are selected; otherwise each cascade's thisField is
        // added so that loadCascade can read the join value from the rows.
        if (!query.getShows().isEmpty()) {
            for (String property : query.getCascades().keySet()) {
                query.getShows().add(cascadeOf(clazz, property).thisField());
            }
            // distinct drops repeats, e.g. id shown explicitly and again as a cascade's thisField,
            // before the properties are mapped to columns.
            wrapper.select(query.getShows().stream().distinct().map(p -> SQuery.column(clazz, p)).toArray(String[]::new));
        }
        List<T> rows = mapper(clazz).selectList(wrapper);
        // Cascades load after the main rows exist, in the order they were added to the query.
        for (Map.Entry<String, SQuery<?>> entry : query.getCascades().entrySet()) {
            loadCascade(rows, clazz, entry.getKey(), entry.getValue());
        }
        return rows;
    }

    private static Cascade cascadeOf(Class<?> clazz, String property) {
        Field field = ReflectUtil.getField(clazz, property);
        // A property that is missing and one that has no @Cascade annotation both end in an
        // IllegalArgumentException.
        Cascade cascade = field == null ? null : field.getAnnotation(Cascade.class);
        if (cascade == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + "." + property + "不是级联属性!");
        }
        return cascade;
    }

    /**
     * 一次查出所有行的关联对象, 再按 linkField 分给各行; 一对多为列表(无则为空列表)
     */
    @SuppressWarnings("unchecked")
    private <T> void loadCascade(List<T> rows, Class<T> clazz, String property, SQuery<?> linkQuery) {
        // No rows means no link query and no property is set.
        if (rows.isEmpty()) {
            return;
        }
        Cascade cascade = cascadeOf(clazz, property);
        // Collection-typed properties receive every match; any other property receives only the
        // first match.
        boolean isList = Collection.class.isAssignableFrom(ReflectUtil.getField(clazz, property).getType());
        // Null join values are left out of the IN list; rows that have one still get an empty list
        // or null below.
        Set<Object> values = rows.stream().map(row -> ReflectUtil.getFieldValue(row, cascade.thisField()))
                .filter(Objects::nonNull).collect(Collectors.toSet());
        SQuery<Object> query = (SQuery<Object>) linkQuery;
        // When the link query limits its columns, linkField is added so that the links can be
        // grouped.
        if (!query.getShows().isEmpty()) {
            query.getShows().add(cascade.linkField());
        }
        // An empty value set skips the query entirely instead of running in() with an empty
        // collection.
        List<Object> links = values.isEmpty() ? Collections.emptyList() : listBy(query.in(cascade.linkField(), values));
        // Links are grouped by the string form of the value, so a Long 5 on the row matches an
        // Integer 5 on the link.
        Map<String, List<Object>> byValue = links.stream()
                .collect(Collectors.groupingBy(link -> String.valueOf(ReflectUtil.getFieldValue(link, cascade.linkField()))));
        for (T row : rows) {
            // A fresh list for each row, so no two rows share one list instance.
            List<Object> matched = new ArrayList<>(byValue.getOrDefault(
                    String.valueOf(ReflectUtil.getFieldValue(row, cascade.thisField())), Collections.emptyList()));
            // E.g. adminRoleList gets [] when an admin has no roles, while a single-valued
            // property gets null.
            ReflectUtil.setFieldValue(row, property, isList ? matched : (matched.isEmpty() ? null : matched.get(0)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T saveOne(T bean) {
        Class<T> clazz = (Class<T>) bean.getClass();
        // idOf reads the key property named by the table metadata; a null key means the bean is
        // new.
        if (SQuery.idOf(bean) == null) {
            mapper(clazz).insert(bean);
        } else {
            mapper(clazz).updateById(bean);
        }
        // Runs after the insert, so a generated id is already set on the bean before the children
        // copy it.
        for (Field field : ReflectUtil.getFields(clazz)) {
            Cascade cascade = field.getAnnotation(Cascade.class);
            Object value = ReflectUtil.getFieldValue(bean, field);
            // A null cascade value is skipped, so existing children stay as they are; an empty
            // list still reaches saveCascade, which deletes all of them.
            if (cascade != null && cascade.save() && value != null) {
                saveCascade(bean, field, cascade, value);
            }
        }
        return bean;
    }

    /**
     * 关联对象的 linkField 取本对象的 thisField, 逐个保存, 再删除本对象其余的关联对象
     */
    @SuppressWarnings("unchecked")
    private <T> void saveCascade(T bean, Field field, Cascade cascade, Object value) {
        boolean isList = value instanceof Collection;
        Class<Object> linkClass = (Class<Object>) SQuery.linkClass(field);
        // The parent's thisField value, e.g. Admin.id, which is written into every child's
        // linkField.
        Object linkValue = ReflectUtil.getFieldValue(bean, cascade.thisField());
        List<Object> ids = new ArrayList<>();
        for (Object link : isList ? (Collection<Object>) value : Collections.singletonList(value)) {
            ReflectUtil.setFieldValue(link, cascade.linkField(), linkValue);
            // Recursive, so each child's own @Cascade(save = true) properties are saved as well.
            saveOne(link);
            // Collected after saveOne, so newly inserted children add their generated ids.
            ids.add(SQuery.idOf(link));
        }
        TableInfo info = TableInfoHelper.getTableInfo(linkClass);
        // Deletes this parent's linked rows whose ids were not just saved; with no saved children
        // the notIn condition is skipped and all linked rows are deleted.
        mapper(linkClass).delete(new QueryWrapper<>().eq(SQuery.column(linkClass, cascade.linkField()), linkValue)
                .notIn(!ids.isEmpty(), info.getKeyColumn(), ids));
    }

    @Override
    public <T> Boolean saveBatch(List<T> beans) {
        // Each bean is saved on its own, cascades included, and the method returns true.
        beans.forEach(this::saveOne);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Boolean saveBatchIgnore(List<T> beans) {
        for (T bean : beans) {
            try {
                // A plain insert with no cascades; a DuplicateKeyException only skips that bean,
                // and other exceptions propagate.
                mapper((Class<T>) bean.getClass()).insert(bean);
            } catch (DuplicateKeyException e) {
                // 重复记录跳过
            }
        }
        return true;
    }

    @Override
    public <T> Boolean updateBy(SUpdate<T> update) {
        // The entity is null, so the wrapper's set clauses and conditions alone form the UPDATE;
        // the result is true when at least one row was affected.
        return mapper(update.getEntityClass()).update(null, update.getWrapper()) > 0;
    }
}
