/*
 * Builds MySQL DDL text for one table. doReplace returns a complete CREATE TABLE statement, and
 * getAlter compares an older table definition with the current one and emits ALTER TABLE
 * statements. Both paths render each column through getColumnSql, which joins name, type, length,
 * unsigned and not-null flags, default and comment, and render indexes through getIndType and
 * getIdxClnList. The table, its columns, indexes and primary-key column name come from the
 * superclass. Every clause is written with a trailing ",\n", and AutoUtil.moveLastDot is called on
 * the buffer before each statement's closing text is appended.
 */
package com.elsalor.gen;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.util.DiffUtil;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.IndexType;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Index;
import com.elsalor.tpl.entity.Table;

import java.io.File;
import java.util.List;

/**
 * 输出创建表的SQL
 */
public final class MySQL extends Base {
    
    public MySQL(Table table, File destFile) {
        super(table, TplEnum.SQL, destFile);
    }
    
    @Override
    public String doReplace() {
        // The result is the generated CREATE statement alone; no template text is filled here.
        return getCreate().toString();
    }
    
    /**
     * 获取建表脚本所有内容
     */
    private StringBuffer getCreate() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StrUtil.format("CREATE TABLE `{}`(\n", table.getName()));// 建表
        // Column definitions come first, then index definitions, all inside the same pair of
        // parentheses.
        for (Column column : columns) {// 建字段
            buffer.append(getColumnSql("", column));
        }
        for (Index index : indexs) { // 建索引
            // For an index named uk_code on "code,type" this yields "  <type> `uk_code` (`code`,
            // `type`),\n", with the type text taken from getIndType.
            buffer.append(StrUtil.format("  {} `{}` ({}),\n", getIndType(index), index.getName(), getIdxClnList(index)));
        }
        // The last clause still carries its separator, so moveLastDot runs before the closing
        // parenthesis is added.
        AutoUtil.moveLastDot(buffer);
        // Engine, charset and collation are fixed; only the table comment varies per table.
        buffer.append("\n) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci");// 结束
        buffer.append(" COMMENT='").append(table.getCmmt()).append("';");
        return buffer;
    }
    
    /**
     * 获取更新表字段Alter语句
     */
    public StringBuffer getAlter(Table oldTable) {
        StringBuffer buffer = new StringBuffer();
        DiffUtil.Diff<Column> diffCln = DiffUtil.getDiff(oldTable.getColumnList(), table.getColumnList(), true);
        for (Column column : diffCln.deletes) { // 取差集，值更新前有，但更新后没有的
            buffer.append(StrUtil.format("  {} `{}`,\n", "DROP", column.getName()));
        }
        for (Column column : diffCln.inserts) { // 取差集，值更新后有，但更新前没有的
            // The new column is placed after its neighbour in the new column order; with no
            // neighbour no AFTER clause is written and MySQL appends the column at the end.
            buffer.append(getColumnSql("ADD", column, getPrevColumnName(table.getColumnList(), column)));
        }
        for (Column column : diffCln.updates) { // 取交集，需要更新的
            // Old and new columns are paired by id, so a column whose name changed but id stayed
            // the same reaches this loop.
            Column oldCln = CollUtil.findOne(oldTable.getColumnList(), oldColumn -> oldColumn.getId().equals(column.getId()));
            if (oldCln.getName().equals(column.getName())) {
                buffer.append(getColumnSql("MODIFY", column));
            } else {
                // A rename is written as "CHANGE old_name `new_name` ...", which MySQL needs to
                // carry both names; an unchanged name uses MODIFY.
                buffer.append(getColumnSql("CHANGE " + oldCln.getName(), column));
            }
        }
        // The ALTER header is added only when some column clause exists, and it is inserted at
        // position 0 because the clauses were written first.
        if (buffer.length() > 0) {
            buffer.insert(0, StrUtil.format("ALTER TABLE `{}`\n", table.getName()));
            AutoUtil.moveLastDot(buffer).append(";\n");
        }
        // 修改过的索引先删除，再和新增的索引一起重新添加
        DiffUtil.Diff<Index> diffIdx = DiffUtil.getDiff(oldTable.getIndexList(), table.getIndexList(), true);
        if (!CollUtil.isEmpty(diffIdx.deletes) || !CollUtil.isEmpty(diffIdx.updates)) {
            // Changed indexes are merged into the drop list here and into the add list below, so
            // each is dropped before being recreated under the same name.
            diffIdx.deletes.addAll(diffIdx.updates);
            buffer.append(StrUtil.format("ALTER TABLE `{}`\n", table.getName()));
            for (Index index : diffIdx.deletes) {
                buffer.append(StrUtil.format("  DROP KEY `{}`,\n", index.getName()));
            }
            AutoUtil.moveLastDot(buffer).append(";\n");
        }
        // This test still reads updates directly, unaffected by the merge into deletes above.
        if (!CollUtil.isEmpty(diffIdx.inserts) || !CollUtil.isEmpty(diffIdx.updates)) {
            diffIdx.inserts.addAll(diffIdx.updates);
            buffer.append(StrUtil.format("ALTER TABLE `{}`\n", table.getName()));
            for (Index index : diffIdx.inserts) {
                buffer.append(StrUtil.format("  ADD {} `{}` ({}),\n", getIndType(index), index.getName(), getIdxClnList(index)));
            }
            AutoUtil.moveLastDot(buffer).append(";\n");
        }
        return buffer;
    }
    
    /**
     * 获取字段在表中的前一个字段名
     * 找不到该字段或它是第一个字段时返回空
     */
    private String getPrevColumnName(List<Column> columns, Column column) {
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            // The lookup is by name in the new list; e.g. columns [id, name, age] and column age
            // give "name".
            if (columns.get(i).getName().equals(column.getName())) {
                return i == 0 ? "" : columns.get(i - 1).getName();
            }
        }
        return "";
    }
    
    /**
     * 获取表的单个字段
     */
    private String getColumnSql(String action, Column cln) {
        return getColumnSql(action, cln, "");
    }
    
    /**
     * 获取表的单个字段
     */
    private String getColumnSql(String action, Column cln, String prevCln) {
        // With action "MODIFY", sql type "int", length 11, unsigned and not null set, this renders
        // "  MODIFY `age` int(11) unsigned NOT NULL COMMENT 'x',\n"; any limits text is appended
        // to the comment in parentheses.
        return StrUtil.format("  {}`{}` {}{}{}{}{} COMMENT '{}'{},\n",
                action == null ? "" : action + " ",
                cln.getName(),
                AutoUtil.getSqlType(cln),
                getLength(cln),
                getUnsigned(cln),
                getNotNull(cln),
                getDefVal(cln),
                cln.getCmmt() + (StrUtil.isNotEmpty(cln.getLimits()) ? "(" + cln.getLimits() + ")" : ""),
                StrUtil.isEmpty(prevCln)?"":" AFTER "+prevCln);
    }
    
    private String getUnsigned(Column cln) {
        return cln != null && isTrue(cln.getUnsigned()) ? " unsigned" : "";
    }
    
    private String getNotNull(Column cln) {
        return cln != null && isTrue(cln.getNotNull()) ? " NOT NULL" : "";
    }
    
    /**
     * 获取字段默认值
     */
    private String getDefVal(Column column) {
        // An integer or long primary key gets AUTO_INCREMENT and no DEFAULT clause at all.
        if (priKeyCln.equals(column.getName()) && (// 是否为 自增主键
                column.getType().equals(ClnType.INTEGER.code()) ||
                        column.getType().equals(ClnType.LONG.code())))
        {
            return " AUTO_INCREMENT";
        }
        String defVal = column.getDefVal();
        // update_time is given the auto-updating timestamp, but only when the column has a default
        // value set, because the final check reads the column's own value.
        if ("update_time".equals(column.getName())) {
            defVal = "CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP";
        } else if ("空".equals(defVal)) {
            defVal = "''";
        } else if ("NOW".equals(defVal)) {
            defVal = "CURRENT_TIMESTAMP";
        } else {
            defVal = "'" + defVal + "'";
        }
        return StrUtil.isEmpty(column.getDefVal()) ? "" : " DEFAULT " + defVal;
    }
    
    /**
     * 索引中包含的字段
     */
    private String getIdxClnList(Index index) {
        // "a,b" becomes "`a`, `b`"; an empty column list falls back to the primary-key column.
        String value = index.getColumns().replace(",", "`, `");
        if (value.length() == 0) {
            value = priKeyCln;
        }
        return "`" + value + "`";
    }
    
    /**
     * 获取索引的类型
     */
    private String getIndType(Index idx) {
        // PRIMARY KEY is chosen only when the index covers exactly the primary-key column and is
        // named idx_prikey; otherwise the type code decides between UNIQUE KEY and KEY.
        if (idx.getColumns() != null && priKeyCln.equals(idx.getColumns()) && idx.getName().equals("idx_prikey")) {
            return IndexType.PRIMARY_KEY.desc();
        } else if (IndexType.find(idx.getType()) == IndexType.UNIQUE_KEY) {
            return IndexType.UNIQUE_KEY.desc();
        } else {
            return IndexType.KEY.desc();
        }
    }
    
    /** 获取字段长度 */
    private String getLength(Column cln) {
        String length = cln.getLength() + "";
        // A DECIMAL with length 10 and two digits right of the point gives "(10,2)"; a length of 0
        // yields no parentheses regardless of type.
        if (cln.getType().equals(ClnType.DECIMAL.code()) && cln.getDotRight() != null) {
            length = cln.getLength() + "," + cln.getDotRight();
        }
        return cln.getLength() == 0 ? "" : "(" + length + ")";
    }
    
    private void sysOut(List<Column> columnList, int i) {
        // Prints a separator carrying i, then one "id, name" line per column.
        System.out.println("==============" + i + "=============");
        for (Column column : columnList) {
            System.out.println(StrUtil.format("{}, {}", column.getId(), column.getName()));
        }
    }
}
