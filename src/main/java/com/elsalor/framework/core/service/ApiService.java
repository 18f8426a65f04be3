package com.elsalor.framework.core.service;

import com.elsalor.framework.core.sql.SQuery;
import com.elsalor.framework.core.sql.SUpdate;

import java.io.Serializable;
import java.util.List;

/**
 * 通用数据服务: 按实体类型找到它的 Mapper
 */
public interface ApiService {
    <T> T findById(Class<T> clazz, Serializable id);

    <T> T findById(SQuery<T> query);

    /**
     * 按 id 倒序的第一条
     */
    <T> T findLast(SQuery<T> query);

    <T> List<T> listBy(SQuery<T> query);

    <T> List<T> pageBy(int pageNum, int pageSize, SQuery<T> query);

    /**
     * 无 id 新增, 有 id 更新非空属性; 再保存 @Cascade(save = true) 的属性
     */
    <T> T saveOne(T bean);

    <T> Boolean saveBatch(List<T> beans);

    /**
     * 逐条新增, 跳过重复的记录
     */
    <T> Boolean saveBatchIgnore(List<T> beans);

    <T> Boolean updateBy(SUpdate<T> update);
}
