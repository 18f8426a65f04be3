package com.elsalor.framework.biz.rest;

import com.elsalor.framework.core.base.Result;

import java.util.List;

/**
 * 实体 T 在通用接口上的业务钩子; 由实体类型找到对应的实现
 */
public interface ApiBizRest<T> {

    /**
     * 保存前调用; dbBean 为库中原记录(新增时为 null); 返回错误时不保存
     */
    default Result<T> saveBefore(T dbBean, T bean) {
        return Result.ok(bean);
    }

    /**
     * 详情查询后填充关联数据
     */
    default Result<T> fillBean(T bean, List<String> showFlags) {
        return Result.ok(bean);
    }

    /**
     * 列表查询后填充关联数据
     */
    default void fillBeans(List<T> beans, List<String> showFlags) {
    }
}
