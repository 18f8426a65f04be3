package com.elsalor.framework.core.sql;

/**
 * 级联查询条件, 实体类型取自匿名子类 new SCascade&lt;Column&gt;(){}
 */
public class SCascade<R> extends SQuery<R> {
}
