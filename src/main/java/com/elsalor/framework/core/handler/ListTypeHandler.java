/*
 * Converts between a list property and one comma-separated text column for MyBatis. Writing joins
 * the items with String.valueOf, and reading splits the text and hands each piece to the
 * subclass's parse. All three read paths go through toList, so a SQL NULL column reads back as a
 * null list, not an empty one.
 */
package com.elsalor.framework.core.handler;

import cn.hutool.core.util.StrUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 列表与逗号分隔文本列的互转
 */
public abstract class ListTypeHandler<E> extends BaseTypeHandler<List<E>> {

    protected abstract E parse(String item);

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<E> list, JdbcType jdbcType) throws SQLException {
        // Joins with no spaces, e.g. [1, 2, 3] is written as "1,2,3".
        ps.setString(i, list.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    private List<E> toList(String text) {
        // Hutool's split is called with trimming and empty-dropping on, so " 1, ,2" yields the
        // items "1" and "2", and an empty string yields an empty list.
        return text == null ? null : StrUtil.split(text, ',', true, true).stream().map(this::parse).collect(Collectors.toList());
    }

    @Override
    public List<E> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return toList(rs.getString(columnName));
    }

    @Override
    public List<E> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return toList(rs.getString(columnIndex));
    }

    @Override
    public List<E> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return toList(cs.getString(columnIndex));
    }
}
