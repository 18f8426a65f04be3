/*
 * Lets an entity start a query on its own runtime class, optionally limited to a collection of
 * ids.
 */
package com.elsalor.framework.core.sql;

import java.io.Serializable;
import java.util.Collection;

/**
 * 实体基类: 由实体直接开始查询, 如 new Admin().query().eq(Admin::getPhone, phone)
 */
public abstract class SEntity<T> {

    @SuppressWarnings("unchecked")
    public SQuery<T> query() {
        // getClass gives the runtime class, e.g. Admin, so no anonymous subclass is needed.
        return new SQuery<>((Class<T>) getClass());
    }

    public SQuery<T> query(Collection<? extends Serializable> ids) {
        return query().ids(ids);
    }
}
