/*
 * Serves generic save, detail and page endpoints for any entity chosen by the path segment bean.
 * Each request resolves bean to an entity class that has table metadata, delegates storage to the
 * ApiProxyRest from apiNewImpl, and passes data through the ApiBizRest hook whose type argument is
 * that class. The comma list showFlags in the body adds cascade queries on each flag's first
 * segment and is handed to the hook's fill methods. Bad input raises MsgException.
 */
package com.elsalor.framework.biz.api;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.elsalor.framework.biz.rest.ApiBizRest;
import com.elsalor.framework.biz.rest.ApiProxyRest;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.framework.core.holder.SpringHolder;
import com.elsalor.framework.core.sql.SQuery;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.annotations.ApiOperation;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.springframework.aop.support.AopUtils;
import org.springframework.core.ResolvableType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 通用增查接口: bean 为 "模块.实体", 如 tpl.table 对应 com.elsalor.tpl.entity.Table;
 * 实体的 ApiBizRest 钩子在保存前和查询后调用
 */
public abstract class ApiBizController {
    /**
     * Fully qualified entity class name: the module is filled in first, then the entity's simple
     * name.
     */
    private static final String ENTITY_PACKAGE = "com.elsalor.%s.entity.%s";

    /**
     * Called afresh on every request; the proxy is not cached here.
     */
    protected abstract ApiProxyRest apiNewImpl();

    private static Class<?> beanClass(String bean) {
        Class<?> clazz = null;
        // Only a lowercase-initial module, one dot and an alphanumeric entity name pass. For
        // example, "tpl.table" loads com.elsalor.tpl.entity.Table after the first letter of the
        // entity name is upper-cased.
        if (bean.matches("[a-z][a-zA-Z0-9]*\\.[a-zA-Z][a-zA-Z0-9]*")) {
            try {
                clazz = ClassUtil.loadClass(String.format(ENTITY_PACKAGE, StrUtil.subBefore(bean, ".", false),
                        StrUtil.upperFirst(StrUtil.subAfter(bean, ".", false))));
            } catch (RuntimeException e) {
                // A class that cannot be loaded is treated like an unknown bean, and the loader
                // error is not surfaced.
                clazz = null;
            }
        }
        // A loaded class without table metadata is also rejected, so only registered entities are
        // reachable through the path.
        if (clazz == null || TableInfoHelper.getTableInfo(clazz) == null) {
            throw new MsgException("入参有误!bean=" + bean);
        }
        return clazz;
    }

    /**
     * 类型参数为 clazz 的 ApiBizRest bean; 没有时用默认钩子
     */
    @SuppressWarnings("unchecked")
    private static <T> ApiBizRest<T> bizRest(Class<T> clazz) {
        for (ApiBizRest<?> rest : SpringHolder.getContext().getBeansOfType(ApiBizRest.class).values()) {
            // Unwraps AOP proxies, resolves each bean's first ApiBizRest type argument and
            // compares it with clazz by identity. The first match in bean map order is used.
            if (clazz == ResolvableType.forClass(AopUtils.getTargetClass(rest)).as(ApiBizRest.class).resolveGeneric(0)) {
                return (ApiBizRest<T>) rest;
            }
        }
        // Fallback hook that uses only the interface defaults.
        return new ApiBizRest<T>() {
        };
    }

    private static List<String> showFlags(Map<String, Object> req) {
        // A missing showFlags gives an empty list. Items are trimmed and empty ones dropped, so "
        // a, ,b.c" gives [a, b.c].
        return StrUtil.split(Convert.toStr(req.get("showFlags"), ""), ',', true, true);
    }

    /**
     * 按每个 showFlag 的第一段加上级联查询
     */
    private static <T> SQuery<T> query(Class<T> clazz, List<String> showFlags) {
        SQuery<T> query = new SQuery<>(clazz);
        for (String flag : showFlags) {
            // For "linkList.table" only "linkList" is cascaded here. Deeper segments are left to
            // the hook's fill methods.
            String property = StrUtil.subBefore(flag, ".", false);
            Field field = ReflectUtil.getField(clazz, property);
            // Flags that name no field of clazz are skipped, and a property is cascaded once:
            // "linkList.table,linkList.x" yields a single cascade.
            if (field != null && !query.getCascades().containsKey(property)) {
                query.cascade(property, new SQuery<>(SQuery.linkClass(field)));
            }
        }
        return query;
    }

    @ApiOperation("保存")
    @PostMapping("/{bean}/saveOne/")
    public Result<?> saveOne(@PathVariable String bean, @RequestBody String body) throws JsonProcessingException {
        return save(beanClass(bean), body);
    }

    private <T> Result<T> save(Class<T> clazz, String body) throws JsonProcessingException {
        // The body is parsed with the Spring ObjectMapper bean, so that mapper's configured
        // features apply.
        T obj = SpringHolder.getBean(ObjectMapper.class).readValue(body, clazz);
        Object id = SQuery.idOf(obj);
        // An object carrying an id is treated as an update, and its stored row is fetched for the
        // hook. Without an id, dbBean is null.
        T dbBean = id == null ? null : apiNewImpl().findById(clazz, (Serializable) id);
        // A non-success result from saveBefore is returned as it is, and nothing is saved.
        Result<T> result = bizRest(clazz).saveBefore(dbBean, obj);
        if (!result.isSuccess()) {
            return result;
        }
        // The hook may replace the object to save. Null data falls back to the parsed object.
        return Result.ok(apiNewImpl().saveOne(result.getData() == null ? obj : result.getData()));
    }

    @ApiOperation("详情: {\"id\":1,\"showFlags\":\"columnList,linkList.table\"}")
    @PostMapping("/{bean}/findById/")
    public Result<?> findById(@PathVariable String bean, @RequestBody Map<String, Object> req) {
        return find(beanClass(bean), req);
    }

    private <T> Result<T> find(Class<T> clazz, Map<String, Object> req) {
        // Checked before the query is built, so a request without an id never reaches storage.
        if (req.get("id") == null) {
            throw new MsgException("id不能为空!");
        }
        List<String> showFlags = showFlags(req);
        T obj = apiNewImpl().findById(query(clazz, showFlags).id(Convert.toStr(req.get("id"))));
        // fillBean's result is returned directly, so the hook decides the response content.
        return bizRest(clazz).fillBean(obj, showFlags);
    }

    @ApiOperation("分页: {\"pageNum\":1,\"pageSize\":10,\"params\":{\"projectId\":1},\"showFlags\":\"\"}")
    @PostMapping("/{bean}/pageBy/")
    public Result<?> pageBy(@PathVariable String bean, @RequestBody Map<String, Object> req) {
        return page(beanClass(bean), req);
    }

    @SuppressWarnings("unchecked")
    private <T> Result<List<T>> page(Class<T> clazz, Map<String, Object> req) {
        List<String> showFlags = showFlags(req);
        SQuery<T> query = query(clazz, showFlags);
        Object params = req.get("params");
        // Conditions are added only when params is a map; any other value is ignored.
        if (params instanceof Map) {
            TableInfo info = TableInfoHelper.getTableInfo(clazz);
            ((Map<String, Object>) params).forEach((property, value) -> {
                // Each key must be the key property or a mapped field. One unknown key aborts the
                // whole request before paging. Otherwise {"projectId":1} adds projectId = 1.
                if (!property.equals(info.getKeyProperty()) && info.getFieldList().stream().noneMatch(f -> f.getProperty().equals(property))) {
                    throw new MsgException("入参有误!params=" + property);
                }
                query.eq(property, value);
            });
        }
        // Missing or unconvertible pageNum and pageSize default to 1 and 10.
        List<T> list = apiNewImpl().pageBy(Convert.toInt(req.get("pageNum"), 1), Convert.toInt(req.get("pageSize"), 10), query);
        // fillBeans returns nothing, so any filling must change the list or its items in place.
        bizRest(clazz).fillBeans(list, showFlags);
        return Result.ok(list);
    }
}
