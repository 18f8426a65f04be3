/*
 * Generates a paging request DTO class. The superclass fills the template first, then the field
 * placeholder is replaced with generated query fields, the ApiModel annotation is rewritten, and
 * the imports are written in. Each queryable column becomes one annotated field, and range queries
 * add a pair of bound fields. getColumn must run before replaceImports, because it adds the needed
 * types to the shared imports collection.
 */
package com.elsalor.gen;

import cn.hutool.core.util.StrUtil;

import com.elsalor.gen.enums.QueryType;
import com.elsalor.gen.enums.SignEnum;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Table;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 输出创建表的Java分页包装类型
 */
public final class PageReq extends Base {
    
    public PageReq(Table table, File destFile) {
        super(table, TplEnum.PageReq, destFile);
    }
    
    @Override
    public String doReplace() {
        String fileTxt = super.doReplace();
        fileTxt = replace(fileTxt, SignEnum.PageReqColumn, getColumn());
        // The span runs from "@ApiModel(" to the first "\")" in the text plus its two characters,
        // so the template must contain both, with that closing sequence first appearing after the
        // annotation start.
        fileTxt = fileTxt.replace(
                fileTxt.substring(fileTxt.indexOf("@ApiModel("), fileTxt.indexOf("\")") + 2),
                getApiModel());
        fileTxt = replaceImports(fileTxt, false);
        return fileTxt;
    }
    
    /**
     * 获取ApiModel注解
     */
    private String getApiModel() {
        return String.format("@ApiModel(value = \"%s\", description = \"%s\")",
                tableBean + "PageReq",
                table.getCmmt() + "分页请求");
    }
    
    /**
     * 获取单个字段
     */
    private StringBuffer getColumn() {
        StrBuf buffer = new StrBuf();
        for (Column column : columns) {
            // Non-query columns, "_ids" columns and plural names whose comment ends in 集合 or 集 are
            // left out of the request type.
            if (Controller.isNotQuery(column) ||
                    column.getName().endsWith("_ids") ||
                    (column.getName().endsWith("s") && (column.getCmmt().endsWith("集合") || column.getCmmt().endsWith("集"))))
            {
                continue;
            }
            String clnName = AutoUtil.firstLowerBean(column.getName());
            QueryType queryType = QueryType.find(column.getQueryType());
            String typeText = column.getTypeText();
            // Text columns map to String and decimals to BigDecimal; limits then override both
            // with an enum type.
            if (column.isText()) {
                typeText = "String";
            }
            if (column.isDecimal()) {
                typeText = "BigDecimal";
            }
            if (!StrUtil.isEmpty(column.getLimits())) {
                String enumName = Entity.getEnumName(tableBean, column);
                if (!enumName.startsWith(tableBean)) {
                    AutoUtil.toImports(imports, corePackage + ".enums." + enumName);
                } else {
                    // e.g. thisPackage "com.x.dto" and enum UserStatus import
                    // com.x.enums.UserStatus; enums not prefixed by the table bean come from the
                    // core enums package.
                    AutoUtil.toImports(imports, thisPackage.replace(".dto", ".enums.") + enumName);
                }
                typeText = enumName;
            }
            // null is passed when the column does not need the type.
            AutoUtil.toImports(imports, column.isDecimal() ? BigDecimal.class : null);
            AutoUtil.toImports(imports, column.isDate() ? Date.class : null);
            AutoUtil.toImports(imports, column.isFloat() ? Float.class : null);
            AutoUtil.toImports(imports, column.isDouble() ? Double.class : null);
            buffer.append(1, getApiModelProperty(column));
            // The format ends in "\n" and append adds another, leaving a blank line between
            // fields.
            buffer.append(1, "private {1} {2};\n", typeText, clnName);
            // Range queries add Start/End fields for dates and Max/Min fields for numbers and
            // decimals, each with the same annotation; other types get only the plain field.
            if (queryType == QueryType.RANGE_NOT_EQUALS || queryType == QueryType.RANGE_EQUALS) {
                if (column.isDate()) {
                    buffer.append(1, getApiModelProperty(column));
                    buffer.append(1, "private {1} {2};\n", typeText, clnName + "Start");
                    buffer.append(1, getApiModelProperty(column));
                    buffer.append(1, "private {1} {2};\n", typeText, clnName + "End");
                } else if (column.isNumber() || column.isDecimal()) {
                    buffer.append(1, getApiModelProperty(column));
                    buffer.append(1, "private {1} {2};\n", typeText, clnName + "Max");
                    buffer.append(1, getApiModelProperty(column));
                    buffer.append(1, "private {1} {2};\n", typeText, clnName + "Min");
                }
            }
        }
        return buffer.toBuffer();
    }
    
    /**
     * 获取ApiModelProperty注解
     */
    private static String getApiModelProperty(Column column) {
        String tpl = "@ApiModelProperty(value = \"{1}\"{2})";
        String comment = column.getCmmt();
        // Limits are added in brackets only when the comment does not already contain them, and
        // query types above 1 append the query type text before 搜索.
        if (!StrUtil.isEmpty(column.getLimits()) && !comment.contains(column.getLimits())) {
            comment += "[" + column.getLimits() + "]";
        }
        if (column.getQueryType() != null && column.getQueryType() > 1) {
            comment += "[" + column.getQueryTypeText() + "搜索]";
        }
        return StrBuf.format(tpl, comment, "");
    }
    
}
