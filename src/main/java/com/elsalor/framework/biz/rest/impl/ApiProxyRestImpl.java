/*
 * Forwards every data call unchanged to the ApiService chosen by the entity class. It resolves the
 * current user by reading the Token header and looking up the matching Redis login session.
 * Subclasses only map classes to services.
 */
package com.elsalor.framework.biz.rest.impl;

import cn.hutool.core.convert.Convert;

import com.elsalor.framework.biz.rest.ApiProxyRest;
import com.elsalor.framework.biz.util.LoginUtil;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.framework.core.holder.RequestHolder;
import com.elsalor.framework.core.service.ApiService;
import com.elsalor.framework.core.sql.SQuery;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通用数据访问代理的实现: 子类给出每个实体类型的 ApiService
 */
public abstract class ApiProxyRestImpl implements ApiProxyRest {

    /**
     * Chooses the service for an entity class; it is called on every operation.
     */
    protected abstract ApiService apiService(Class<?> clazz);

    @Override
    public <T> T findById(Class<T> clazz, Serializable id) {
        return apiService(clazz).findById(clazz, id);
    }

    @Override
    public <T> T findById(SQuery<T> query) {
        return apiService(query.getEntityClass()).findById(query);
    }

    @Override
    public <T> T findLast(SQuery<T> query) {
        return apiService(query.getEntityClass()).findLast(query);
    }

    @Override
    public <T> List<T> listBy(SQuery<T> query) {
        return apiService(query.getEntityClass()).listBy(query);
    }

    @Override
    public <T> List<T> pageBy(int pageNum, int pageSize, SQuery<T> query) {
        return apiService(query.getEntityClass()).pageBy(pageNum, pageSize, query);
    }

    @Override
    public <T> T saveOne(T bean) {
        // The service is picked from the runtime class of bean, so a subclass instance may map
        // differently from its declared type.
        return apiService(bean.getClass()).saveOne(bean);
    }

    @Override
    public String getToken() {
        // Requires a current request; the value is read from the header named Token.
        return RequestHolder.getRequestNotNull().getHeader("Token");
    }

    @Override
    public Long getUserIdByToken() {
        // A missing header and an expired or unknown session both give null info, and so the same
        // login message.
        Map<String, Object> info = LoginUtil.getInfo(getToken());
        if (info == null || info.get("id") == null) {
            throw new MsgException("请先登录");
        }
        // Convert.toLong accepts an Integer, Long or numeric string from the session map.
        return Convert.toLong(info.get("id"));
    }
}
