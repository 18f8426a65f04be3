/*
 * Generates the source of a persistence entity class from a table description. doReplace first
 * fills the template through Base, then swaps the EntityColumn placeholder for the field and
 * getter text built by getColumn, and rewrites the @ApiModel and @TableName annotations. getColumn
 * and getAnnotation add to the inherited imports collection while they emit annotations, so the
 * import block is placed only after the columns are parsed. When a column's limit values match
 * none of the framework enums, getAnnotation also writes a separate enum source file through
 * LimitEnum, unless that file already exists.
 */
package com.elsalor.gen;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elsalor.framework.biz.base.Limits;
import com.elsalor.framework.biz.util.BizUtil;
import com.elsalor.framework.core.base.Cascade;
import com.elsalor.framework.core.enums.AuditStatus;
import com.elsalor.framework.core.enums.BaseEnum;
import com.elsalor.framework.core.enums.EnumValid;
import com.elsalor.framework.core.enums.PriorityEnum;
import com.elsalor.framework.core.enums.ProcessStatus;
import com.elsalor.framework.core.enums.ShowStatus;
import com.elsalor.framework.core.enums.ShowStrStatus;
import com.elsalor.framework.core.enums.StatusEnum;
import com.elsalor.framework.core.enums.StrStatus;
import com.elsalor.framework.core.handler.ListLongTypeHandler;
import com.elsalor.framework.core.handler.ListStringTypeHandler;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.FormType;
import com.elsalor.gen.enums.SignEnum;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Table;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.validation.Valid;
import javax.validation.constraints.Digits;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * 实体类
 *
 */
public final class Entity extends Base {
    /**
     * Evaluated as a field initializer, so it runs after the Base constructor returns and before
     * the rest of this constructor body. Both the constructor and the childList pass in getColumn
     * read it.
     */
    boolean hasParentId = AutoUtil.hasColumn(columns, "parent_id");

    /**
     * A table with a parent_id column gets a List-typed childList field, so the List import is
     * registered as soon as the generator is built.
     */
    public Entity(Table table, File destFile) {
        super(table, TplEnum.Entity, destFile);
        if (hasParentId) {
            AutoUtil.toImports(imports, List.class);
        }
    }

    /**
     * Order matters: the column text must exist before the imports are placed, because building it
     * is what fills the imports collection.
     */
    @Override
    public String doReplace() {
        // 1、基础属性赋值
        String fileTxt = super.doReplace();
        // 2、解析表结构
        fileTxt = replace(fileTxt, SignEnum.EntityColumn, getColumn());
        // 3、表描述
        fileTxt = fileTxt.replace(fileTxt.substring(fileTxt.indexOf("@ApiModel("), fileTxt.indexOf("\")") + 2), getApiModel());
        // 4、表名称
        int index = fileTxt.indexOf("@TableName(");
        // The annotation is cut from "@TableName(" through the first closing parenthesis after it,
        // so "@TableName(\"t_user\")" is replaced whole by getTableName's text. A template without
        // the annotation is left unchanged.
        if (index > -1) {
            String temp = fileTxt.substring(index);
            temp = temp.substring(0, temp.indexOf(")") + 1);
            fileTxt = fileTxt.replace(temp, getTableName());
        }
        // 5、defImports位置设定，在属性解析后进行
        fileTxt = replaceImports(fileTxt, false);
        return fileTxt;
    }

    private String getTableName() {
        // autoResultMap is switched on so that the typeHandler fields emitted for _ids and
        // collection columns are also used when query results are mapped.
        return String.format("@TableName(value = \"%s\", autoResultMap = true)", table.getName());
    }

    private String getApiModel() {
        return String.format("@ApiModel(value = \"%s\", description = \"%s\")", tableBean, table.getCmmt());
    }

    /**
     * The body is built in passes that all append to one buffer: plain column fields, fields for
     * linked columns, fields for extra links, tree child lists, and then the derived Text getters.
     * The finished text is scanned last to add the imports that its annotations and types need.
     */
    private StringBuffer getColumn() {
        StrBuf buffer = new StrBuf();
        String priKeyCln = getPriKeyClnName(columns);
        // A fresh random value is drawn on every generation run.
        buffer.append(1, "private static final long serialVersionUID = {1}L;\n", new Random().nextLong());
        /** 解析普通字段 */
        for (Column column : columns) {
            String clnName = column.getName();
            if (priKeyCln.equals(clnName)) {
                // Only LONG and INTEGER primary keys are marked as database auto-increment; a key
                // of any other type gets a bare @TableId.
                if (Objects.equals(column.getType(), ClnType.LONG.code()) || Objects.equals(column.getType(), ClnType.INTEGER.code())) {
                    // 主键方式
                    buffer.append(1, "@TableId(type = IdType.AUTO)");
                } else {
                    buffer.append(1, "@TableId");
                }
            }
            // The match covers "pswd" exactly, plus any name ending in "password" or "pwd", such
            // as "login_pwd", so those values are left out of JSON output.
            if (clnName.equals("pswd") || clnName.endsWith("password") || clnName.endsWith("pwd")) {
                buffer.append(1, "@JsonIgnore");
                AutoUtil.toImports(imports, JsonIgnore.class);
            }
            // Date form fields are formatted to day precision, except the create_time and
            // update_time audit columns.
            if (Objects.equals(column.getFormType(), FormType.DATE.code()) && !"create_time".equals(clnName) && !"update_time".equals(clnName)) {
                buffer.append(1, "@JsonFormat(pattern = \"yyyy-MM-dd\")");
                AutoUtil.toImports(imports, JsonFormat.class);
            }
            if (AutoUtil.hasSpecialNumber(column.getName())) {
                // When AutoUtil.hasSpecialNumber reports the name, the column name is mapped
                // explicitly instead of through the derived property name.
                buffer.append(1, "@TableField(\"" + column.getName() + "\")");
            }
            if (column.isText()) {
                // Large text columns are left out of default selects.
                buffer.append(1, "@TableField(select = false)");
            }
            if ("version".equals(column.getName())) {
                // version, create_by and update_by are filled by the framework on insert or
                // update, so they get fill annotations instead of user input.
                buffer.append(1, "@TableField(fill = UPDATE, update = \"%s+1\")");
            } else if ("create_by".equals(column.getName())) {
                buffer.append(1, "@TableField(fill = INSERT)");
            } else if ("update_by".equals(column.getName())) {
                buffer.append(1, "@TableField(fill = UPDATE)");
            }
            buffer.append(1, getApiModelProperty(column));
            // The primary key and the audit columns get no validation annotations, because the
            // caller does not supply their values.
            if (!priKeyCln.equals(column.getName()) && !"version".equals(column.getName())
                    && !"create_by".equals(column.getName()) && !"create_time".equals(column.getName())
                    && !"update_by".equals(column.getName()) && !"update_time".equals(column.getName())) {
                buffer.append(getAnnotation(column));
            }
            String typeText = column.getTypeText();
            if (column.isText()) {
                typeText = "String";
            }
            if (column.isDecimal()) {
                typeText = "BigDecimal";
            }
            // 主子表约定：存为数组的均 Long 结尾
            if (column.getName().endsWith("_ids")) {
                // 多个集合
                buffer.append(1, "@TableField(typeHandler = ListLongTypeHandler.class)");
                AutoUtil.toImports(imports, ListLongTypeHandler.class);
                // For example, a column "role_ids" becomes a List<Long> that is stored through
                // ListLongTypeHandler.
                typeText = "List<Long>";
            } else if (column.getName().endsWith("s") && (column.getCmmt().endsWith("集合") || column.getCmmt().endsWith("集"))) {
                // 多构集
                buffer.append(1, "@TableField(typeHandler = ListStringTypeHandler.class)");
                AutoUtil.toImports(imports, ListStringTypeHandler.class);
                typeText = "List<String>";
            }
            AutoUtil.toImports(imports, column.isDecimal() ? BigDecimal.class : null);
            AutoUtil.toImports(imports, column.isDate() ? Date.class : null);
            AutoUtil.toImports(imports, column.isFloat() ? Float.class : null);
            AutoUtil.toImports(imports, column.isDouble() ? Double.class : null);
            buffer.append(1, "private {1} {2};\n", typeText, AutoUtil.firstLowerBean(column.getName()));
        }
        /** 解析关联字段 */
        for (Column column : columns) {
            // Only columns with a link table get an extra object field, and columns whose form
            // type is MY_CONF are skipped.
            if (column.getLinkTable() != null && (column.getFormType() == null || !Objects.equals(column.getFormType(), FormType.MY_CONF.code()))) {
                // 关联字段
                String linkTableBean = AutoUtil.getBean(column.getLinkTable().getName());
                String linkTableBeanAll = getTablePackage(column.getLinkTable()) + "." + linkTableBean;
                // 级联保存
                if (isTrue(column.getLinkSave())) {
                    buffer.append(1, "@Valid");
                }
                Column linkTablePriKey = getPriKeyColumn(column.getLinkTable().getColumnList());
                // A multi-valued link such as "role_ids" becomes a list field named from
                // "role_list". Its cascade joins from the column's own property to the link
                // table's primary key, or to "id" if that table has no key column.
                if (column.getName().endsWith("_ids")) {
                    buffer.append(1, "@TableField(exist = false)");
                    buffer.append(1, "@ApiModelProperty(value = \"{1}\")", column.getCmmt().replace("ID集合", "对象集合").replace("ID", ""));
                    // 主子表关联
                    buffer.append(1, getCascade(AutoUtil.firstLowerBean(column.getName()), linkTablePriKey == null ? "id" : linkTablePriKey.getName(), isTrue(column.getLinkSave())));
                    buffer.append(1, "private List<{1}> {2};\n", linkTableBean, AutoUtil.firstLowerBean(column.getName().replace("_ids", "_list")));
                    // 关联放在外部时才导入
                    if (!thisPackage.replace(".null.", "." + thisModule + ".").equals(getTablePackage(column.getLinkTable()))) {
                        AutoUtil.toImports(imports, linkTableBeanAll);
                    }
                } else {
                    buffer.append(1, "@TableField(exist = false)");
                    buffer.append(1, "@ApiModelProperty(value = \"{1}\")", column.getCmmt().replace("ID", ""));
                    // 主表关联
                    buffer.append(1, getCascade(AutoUtil.firstLowerBean(column.getName()), linkTablePriKey == null ? "id" : linkTablePriKey.getName(), isTrue(column.getLinkSave())));
                    // replace removes every "_id" occurrence, so "dept_id" yields a field derived
                    // from "dept".
                    buffer.append(1, "private {1} {2};\n", linkTableBean, AutoUtil.firstLowerBean(column.getName().replace("_id", "")));
                    // 关联放在外部时才导入
                    if (!thisPackage.replace(".null.", "." + thisModule + ".").equals(getTablePackage(column.getLinkTable()))) {
                        AutoUtil.toImports(imports, linkTableBeanAll);
                    }
                }
            }
        }
        /** 解析附加字段 */
        for (Link link : links) {
            // A link missing either its table or its column produces no field.
            if (link.getLinkTable() != null && link.getLinkColumn() != null) {
                String linkTablePackage = getTablePackage(link.getLinkTable());
                String linkTableBean = AutoUtil.getBean(link.getLinkTable().getName());
                String linkTableBeanAll = linkTablePackage + "." + linkTableBean;
                String linkTableName = getLinkPropName(link);
                // 级联保存
                if (isTrue(link.getLinkSave())) {
                    buffer.append(1, "@Valid");
                }
                buffer.append(1, "@TableField(exist = false)");
                if (isTrue(link.getIsList())) {
                    buffer.append(1, "@ApiModelProperty(value = \"{1}\")", link.getLinkTable().getCmmt());
                    // 链接表对象
                    buffer.append(1, getCascade(priKeyCln, AutoUtil.firstLowerBean(link.getLinkColumn().getName()),
                            isTrue(link.getLinkSave())));
                    // The list variant adds the suffix "List" to the link's property name.
                    buffer.append(1, "private List<{1}> {2}List;\n", linkTableBean, linkTableName);
                } else {
                    buffer.append(1, "@ApiModelProperty(value = \"{1}\")", link.getLinkTable().getCmmt());
                    buffer.append(1, getCascade(priKeyCln, AutoUtil.firstLowerBean(link.getLinkColumn().getName()), isTrue(link.getLinkSave())));
                    buffer.append(1, "private {1} {2};\n", linkTableBean, linkTableName);
                }
                // 关联放在外部时才导入
                if (!thisPackage.replace(".null.", "." + thisModule + ".").equals(linkTablePackage)) {
                    AutoUtil.toImports(imports, linkTableBeanAll);
                }
            }
        }
        // parent_id and pid each produce a self-typed child list that cascades from the primary
        // key. A table with both columns gets both fields.
        if (hasParentId) {
            buffer.append(1, "@TableField(exist = false)");
            buffer.append(1, "@ApiModelProperty(value = \"子列表\")");
            buffer.append(1, getCascade(priKeyCln, "parentId", false));
            buffer.append(1, "private List<{1}> childList;\n", tableBean);
        }
        if (AutoUtil.hasColumn(columns, "pid")) {
            buffer.append(1, "@TableField(exist = false)");
            buffer.append(1, "@ApiModelProperty(value = \"子列表\")");
            buffer.append(1, getCascade(priKeyCln, "pid", false));
            buffer.append(1, "private List<{1}> children;\n", tableBean);
        }
        // 添加get方法：后缀Text
        for (Column column : columns) {
            // 限制条件
            if (!StrUtil.isEmpty(column.getLimits()) && column.getLimits().contains(":")) {
                buffer.append(1, "/** 获得{1}的组合 */", column.getCmmt());
                buffer.append(1, "public String get{1}Text() {", AutoUtil.getBean(column.getName()));
                buffer.append(2, "return {1}.desc({2});", getEnumName(tableBean, column),
                        AutoUtil.firstLowerBean(column.getName()));
                buffer.append(1, "}");
            }
            // _ids 关联
            if (column.getName().endsWith("_ids")) {
                // The list field exists only with a link table, so without one no getter is made.
                if (column.getLinkTable() == null) {
                    continue;
                }
                // Field and getter names mirror the list field emitted in the link pass, for
                // example "role_ids" gives the field from "role_list".
                String name = AutoUtil.firstLowerBean(column.getName().replace("_ids", "_list"));
                String linkTableBean = AutoUtil.getBean(column.getLinkTable().getName());
                String linkShowCln = column.getLinkTable().getShowCln();
                buffer.append(1, "/** 获得{1}的展示 */", column.getCmmt());
                buffer.append(1, "public String get{1}Text() {", StrUtil.upperFirst(name));
                // The generated getter joins the show-column value of every linked object through
                // BizUtil.toText.
                buffer.append(2, "return BizUtil.toText({1}, {2}::get{3});", name, linkTableBean, StrUtil.upperFirst(linkShowCln));
                buffer.append(1, "}");
            } else if (column.getName().endsWith("s") && (column.getCmmt().endsWith("集合") || column.getCmmt().endsWith("集"))) {
                // 多构集
                String name = AutoUtil.firstLowerBean(column.getName());
                buffer.append(1, "/** 获得{1}的展示 */", column.getCmmt());
                buffer.append(1, "public String get{1}Text() {", StrUtil.upperFirst(name));
                buffer.append(2, "return BizUtil.toText({1});", name);
                buffer.append(1, "}");
            }
        }
        // These imports depend only on text that appears somewhere in the generated body, so they
        // are found by searching the finished buffer, not tracked per pass.
        StringBuffer stringBuffer = buffer.toBuffer();
        if (stringBuffer.indexOf("List<") > -1) {
            AutoUtil.toImports(imports, List.class);
        }
        if (stringBuffer.indexOf("@Cascade") > -1) {
            AutoUtil.toImports(imports, Cascade.class);
        }
        if (stringBuffer.indexOf("@Valid") > -1) {
            AutoUtil.toImports(imports, Valid.class);
        }
        if (stringBuffer.indexOf("BizUtil.") > -1) {
            AutoUtil.toImports(imports, BizUtil.class);
        }
        return stringBuffer;
    }

    /**
     * The checks run in order, so the first enum whose test passes wins. The status and priority
     * enums apply only to columns with those exact names, while AuditStatus is tried for any
     * column. Any other case returns a name that starts with tableBean, and getAnnotation uses
     * that prefix to decide whether to generate the enum.
     */
    public static String getEnumName(String tableBean, Column column) {
        if ("status".equals(column.getName()) && StatusEnum.is(column.getLimits())) {
            return StatusEnum.class.getSimpleName();
        }
        if ("status".equals(column.getName()) && ShowStatus.is(column.getLimits())) {
            return ShowStatus.class.getSimpleName();
        }
        if ("status".equals(column.getName()) && ShowStrStatus.is(column.getLimits())) {
            return ShowStrStatus.class.getSimpleName();
        }
        if ("status".equals(column.getName()) && StrStatus.is(column.getLimits())) {
            return StrStatus.class.getSimpleName();
        }
        if ("status".equals(column.getName()) && ProcessStatus.is(column.getLimits())) {
            return ProcessStatus.class.getSimpleName();
        }
        if ("priority".equals(column.getName()) && PriorityEnum.is(column.getLimits())) {
            return PriorityEnum.class.getSimpleName();
        }
        if (AuditStatus.is(column.getLimits())) {
            return AuditStatus.class.getSimpleName();
        }
        return tableBean + AutoUtil.getBean(column.getName());
    }

    private static String getCascade(String thisField, String linkField, boolean isSave) {
        String tpl = "@Cascade(thisField = \"{1}\", linkField = \"{2}\"{3})";
        return StrBuf.format(tpl, thisField, linkField, isSave ? ", save = true" : "");
    }

    private static String getApiModelProperty(Column column) {
        String tpl = "@ApiModelProperty(value = \"{1}\"{2})";
        String comment = column.getCmmt();
        // Limits are appended in brackets unless the comment already contains them. For example,
        // comment "Status" with limits "1:on,0:off" becomes "Status[1:on,0:off]".
        if (!StrUtil.isEmpty(column.getLimits()) && !comment.contains(column.getLimits())) {
            comment = comment + "[" + column.getLimits() + "]";
        }
        // required = true is emitted only when the column is both not-null and required.
        return StrBuf.format(tpl, comment, isTrue(column.getNotNull()) && isTrue(column.getRequired()) ? ", required = true" : "");
    }

    /**
     * 生成字段的校验注解
     */
    private String getAnnotation(Column column) {
        StrBuf buffer = new StrBuf();
        // status columns are never marked as mandatory here, even when not-null and required.
        if (isTrue(column.getNotNull()) && isTrue(column.getRequired()) && !"status".equals(column.getName())) {
            // @NotBlank @NotEmpty 弱
            if (column.isString() && !column.getName().endsWith("_ids") &&
                    !(column.getName().endsWith("s") && (column.getCmmt().endsWith("集合") || column.getCmmt().endsWith("集")))) {
                // Plain strings need non-blank content. String columns held as lists fall through
                // to @NotNull instead, because they are declared as List types.
                buffer.append(1, "@NotBlank(message = \"{1}必须赋值\")", column.getCmmt());
                AutoUtil.toImports(imports, NotBlank.class);
            } else {
                buffer.append(1, "@NotNull(message = \"{1}必须赋值\")", column.getCmmt());
                AutoUtil.toImports(imports, NotNull.class);
            }
        }
        if (column.isDecimal()) {
            // The integer digits come from the column length and the fraction digits from
            // getDotRight.
            buffer.append(1, "@Digits(integer = {1}, fraction = {2}, message = \"{3}的精度必须整数位:{1},小数位:{2}\")",
                    column.getLength(), column.getDotRight(), column.getCmmt());
            AutoUtil.toImports(imports, Digits.class);
        }
        if (column.isString()) {
            // @Size
            long minLen = column.getValidMin() != null && column.getValidMin() > 0 ? column.getValidMin() : 0;
            // The maximum is the column length, lowered to validMax when that is positive and
            // smaller. With length 50, a validMax of 20 gives 20 and a validMax of 80 gives 50.
            long maxLen = column.getLength();
            if (column.getValidMax() != null && column.getValidMax() > 0) {
                maxLen = column.getLength() < column.getValidMax() ? column.getLength() : column.getValidMax();
            }
            // With a positive minimum both bounds are emitted; otherwise a positive maximum alone
            // gives a max-only @Size.
            if (minLen > 0) {
                buffer.append(1, "@Size(min = {1}, max = {2}, message = \"{3}的长度必须在{1}到{2}位之间\")", minLen, maxLen, column.getCmmt());
            } else if (maxLen > 0) {
                buffer.append(1, "@Size(max = {1}, message = \"{2}的长度必须小于{1}位\")", maxLen, column.getCmmt());
            }
            AutoUtil.toImports(imports, Size.class);
        }
        if (column.isNumber()) {
            // Numeric bounds are only emitted when positive, so a bound of zero or a missing bound
            // adds no annotation.
            if (column.getValidMin() != null && column.getValidMin() > 0) {
                buffer.append(1, "@Min(value = {1}, message = \"{2}的值必须大于{1}\")", column.getValidMin(), column.getCmmt());
                AutoUtil.toImports(imports, Min.class);
            }
            if (column.getValidMax() != null && column.getValidMax() > 0) {
                buffer.append(1, "@Max(value = {1}, message = \"{2}的值必须小于{1}\")", column.getValidMax(), column.getCmmt());
                AutoUtil.toImports(imports, Max.class);
            }
        }
        // 增加限制条件
        if (!StrUtil.isEmpty(column.getLimits())) {
            String enumName = getEnumName(tableBean, column);
            // A name without the tableBean prefix is a framework enum and is only imported.
            // Otherwise the enum is generated next to the entity, under the package where
            // ".entity" is replaced by ".enums.".
            if (!enumName.startsWith(tableBean)) {
                AutoUtil.toImports(imports, corePackage + ".enums." + enumName);
            } else {
                // 要单独生成:限制值
                saveEnumsFile(table, TplEnum.Enums, enumName + ".java", column.getLimits());
                AutoUtil.toImports(imports, thisPackage.replace(".entity", ".enums.") + enumName);
            }
            // The allowed values in the message are the raw limits string.
            buffer.append(1, "@EnumValid(target = {1}.class, message = \"{2}的值必须为[{3}]\")", enumName, column.getCmmt(), column.getLimits());
            AutoUtil.toImports(imports, EnumValid.class);
        }
        // 正则校验,如邮箱 @Pattern(regexp = "")
        if (!StrUtil.isEmpty(column.getValidFun())) {
            buffer.append(1, "@Pattern(regexp = \"{1}\", message = \"{2}格式不正确\")", column.getValidFun(), column.getName());
            AutoUtil.toImports(imports, Pattern.class);
        }
        return buffer.toString();
    }

    /**
     * Integer-keyed entries are named by position among integer-keyed entries only, so the first
     * becomes A and the second B.
     */
    private static final char[] names = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * 生成，状态字段的枚举文件
     */
    private String saveEnumsFile(Table table, TplEnum tplEnum, String fileName, String limitStr) {
        // The target path combines the project output path, the module folder and the Enums
        // template's source path for this module.
        String newPath = project.getDstPath() + table.getModule().getFolder() + "/" +
                tplEnum.getSrcPath(project.getDstProject(), table.getModule().getName());
        File newFile = new File(newPath + fileName);
        LimitEnum limitEnum = new LimitEnum(table, newFile);
        // An existing enum file is never overwritten, so edits made to it survive regeneration.
        if (newFile.exists()) {
            System.out.println("文件已经存在，不进行修改:" + newFile);
        } else {
            Limits limits = new Limits(limitStr);
            // The enum uses Integer keys if any entry has an integer key, and String keys
            // otherwise.
            boolean isNumber = BaseEnum.hasAny(limits.getDictList(), (dict) -> dict.getIntKey() != null);
            String fileTxt = limitEnum.doReplace();
            if (!isNumber) {
                // For string keys, the template's "Integer " type text is switched to "String "
                // before splicing.
                fileTxt = fileTxt.replace("Integer ", "String ");
            }
            // The template is split into three parts. Text before "public enum " is kept, the
            // header through its first "{" and the constants up to the next ";" are dropped, and
            // the rest from that ";" is kept.
            String prev = fileTxt.substring(0, fileTxt.indexOf("public enum "));
            String next = fileTxt.substring(fileTxt.indexOf("{") + 1);
            next = next.substring(next.indexOf(";"));
            StrBuf buffer = new StrBuf(prev);
            // The header is rewritten with the file's base name as the enum name and the chosen
            // key type.
            buffer.append(0, "public enum {1} implements BaseEnum<{2}, String> {",
                    fileName.replace(".java", ""), isNumber ? "Integer" : "String");
            int ind = 0;
            for (Limits.Dict dict : limits.getDictList()) {
                if (dict.getIntKey() != null) {
                    buffer.append(1, "{1}({2}, \"{3}\"),", names[ind++], dict.getIntKey(), dict.getValue());
                } else {
                    // A string-keyed entry uses its key both as the constant name and as its code.
                    buffer.append(1, "{1}(\"{1}\", \"{2}\"),", dict.getStrKey(), dict.getValue());
                }
            }
            // Appending the kept tail, which starts with ";", ends the constant list generated
            // above it.
            buffer.append(1, next);
            System.out.println("新生成文件:" + newFile);
            FileUtil.writeUtf8String(buffer.toString(), newFile);
        }
        return null;
    }
}
