package com.elsalor.framework.biz.rest;

import com.elsalor.framework.core.sql.SQuery;

import java.io.Serializable;
import java.util.List;

/**
 * 通用数据访问代理, 按实体类型交给对应的 ApiService
 */
public interface ApiProxyRest {
    <T> T findById(Class<T> clazz, Serializable id);

    <T> T findById(SQuery<T> query);

    <T> T findLast(SQuery<T> query);

    <T> List<T> listBy(SQuery<T> query);

    <T> List<T> pageBy(int pageNum, int pageSize, SQuery<T> query);

    <T> T saveOne(T bean);

    /**
     * 请求头 Token
     */
    String getToken();

    /**
     * 当前登录管理员的 id; 未登录时抛出 MsgException
     */
    Long getUserIdByToken();
}
