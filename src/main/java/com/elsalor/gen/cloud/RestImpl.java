/*
 * Generates the source of a table's REST service implementation from the RestImpl template.
 * doReplace adjusts the feign wiring for Spring Boot projects, runs the base replacement, and puts
 * the generated saveBefore and fillBeans methods into the ClassAuto marker. The generators and the
 * final replaceImports call share the inherited imports collection. The generators add types to it
 * while building code, so they have to run before the imports are rewritten. Each generator first
 * checks whether its method signature is already in the template text and, if it is, returns empty
 * output.
 */
package com.elsalor.gen.cloud;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.base.Result;
import com.elsalor.gen.AutoUtil;
import com.elsalor.gen.Base;
import com.elsalor.gen.StrBuf;
import com.elsalor.gen.enums.SignEnum;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.enums.ProjectTypeEnum;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class RestImpl extends Base {

    public RestImpl(Table table, File destFile) {
        super(table, TplEnum.RestImpl, destFile);
    }

    @Override
    public String doReplace() {
        // For Spring Boot projects, the feign import and field are swapped for the core
        // ApiBaseServiceImpl and a field named after the module. For example, module "order"
        // yields apiOrderFeign. These edits go to the fileTxt field, which getSaveBefore later
        // reads.
        if (Objects.equals(project.getType(), ProjectTypeEnum.SPRING_BOOT.code())) {
            fileTxt = fileTxt.replace("import com.elsalor.tpl.facade.feign.ApiCloudFeign;",
                    "import " + corePackage + ".base.cloud.ApiBaseServiceImpl;");
            fileTxt = fileTxt.replace("private ApiCloudFeign apiCloudFeign;",
                    "private ApiBaseServiceImpl api" + StrUtil.upperFirst(table.getModule().getName()) + "Feign;");
        }
        // This local hides the field, so the later steps edit the base-replaced text while the
        // generators still inspect the field.
        String fileTxt = super.doReplace();
        // saveBefore comes before fillBeans inside the marker, and both are built before
        // replaceImports so that their imports are included.
        fileTxt = replace(fileTxt, SignEnum.ClassAuto, getSaveBefore().append(getFillBeans()));
        fileTxt = replaceImports(fileTxt, false);
        return fileTxt;
    }

    /**
     * 保存前修数据
     */
    private StringBuffer getSaveBefore() {
        StrBuf buffer = new StrBuf();
        String newTxt = fileTxt;
        // The check runs on a copy whose ClassAuto marker is replaced with an empty buffer, so
        // only text outside the marker can stop generation.
        newTxt = replace(newTxt, SignEnum.ClassAuto, new StringBuffer());
        String mtd = "public Result<" + tableBean + "> saveBefore(" + tableBean + " dbBean, " + tableBean + " bean) {";
        if (!newTxt.contains(mtd)) {
            buffer.append(1, "@Override");
            buffer.append(1, mtd);
            // Defaults are filled only in the insert branch; the update branch is emitted empty.
            buffer.append(2, "if (dbBean == null) { // 添加");
            String priKeyName = getPriKeyClnName(columns);
            for (Column column : columns) {
                if (column.getName().equals(priKeyName)) {
                    continue;
                }
                // The default comes from limits: the text before the first ':' or, failing that,
                // before the first ','. For example, "1:on,0:off" gives "1" and "a,b" gives "a";
                // other limits leave it null.
                String defVal = null;
                if (!StrUtil.isEmpty(column.getLimits())) {
                    String limits = column.getLimits();
                    if (limits.contains(":")) {
                        defVal = limits.substring(0, limits.indexOf(":"));
                    } else if (limits.contains(",")) {
                        defVal = limits.substring(0, limits.indexOf(","));
                    }
                }
                // String columns are always quoted, so a string column without a limits default
                // gets "". Other limits defaults become a literal of the column's type, e.g. 1L.
                if (column.isString()) {
                    defVal = "\"" + (defVal == null ? "" : defVal) + "\"";
                } else if (defVal != null) {
                    // Examples: Long "5" becomes 5L, decimal "2.5" becomes new BigDecimal("2.5"),
                    // and a boolean becomes "true" for "1" or "true" and "false" otherwise.
                    // Integers are kept verbatim.
                    defVal = column.isLong() ? defVal + "L" : column.isFloat() ? defVal + "F" : column.isDouble() ? defVal + "D"
                            : column.isDecimal() ? "new BigDecimal(\"" + defVal + "\")"
                            : column.isBoolean() ? String.valueOf("1".equals(defVal) || Boolean.parseBoolean(defVal)) : defVal;
                }
                // Only not-null, non-required columns with no database default get a generated
                // fallback; version and status are left alone.
                if (isTrue(column.getNotNull()) && !isTrue(column.getRequired()) && StrUtil.isEmpty(column.getDefVal()) && !column.getName().equals("version") && !column.getName().equals("status")) {
                    // With no limits default, the type's zero value is used, e.g. 0L or new
                    // Date().
                    String tmpDefVal = defVal == null ? getDefVal(column) : defVal;
                    // Imports cover the types a default literal can reference, such as
                    // BigDecimal.ZERO or new Date().
                    AutoUtil.toImports(imports, column.isDecimal() ? BigDecimal.class : null);
                    AutoUtil.toImports(imports, column.isDate() ? Date.class : null);
                    AutoUtil.toImports(imports, column.isFloat() ? Float.class : null);
                    AutoUtil.toImports(imports, column.isDouble() ? Double.class : null);

                    // Assigns the default only when the caller left the property null, so values
                    // that were supplied are kept.
                    buffer.append(3, "if (bean.get{1}() == null) {", AutoUtil.getBean(column.getName()));
                    buffer.append(4, "bean.set{1}({2});", AutoUtil.getBean(column.getName()), tmpDefVal);
                    buffer.append(3, "}");
                }
            }
            buffer.append(2, "} else { // 更新");
            buffer.append(2, "}");
            buffer.append(2, "return Result.ok(bean);");
            buffer.append(1, "}");
            // Result is imported because the generated method returns Result.ok(bean).
            AutoUtil.toImports(imports, Result.class);
        }
        return buffer.toBuffer();
    }

    /**
     * Builds a fillBean override stub unless the template already declares one outside the
     * RestServiceImplAuto marker.
     */
    private String getFillBean() {
        StrBuf buffer = new StrBuf();
        String newTxt = fileTxt;
        newTxt = replace(newTxt, SignEnum.RestServiceImplAuto, new StringBuffer());
        String mtd = "public void fillBean(" + tableBean + " bean, List<String> showFlags) {";
        if (!newTxt.contains(mtd)) {
            AutoUtil.toImports(imports, List.class);
            buffer.append(1, "");
            buffer.append(1, "@Override");
            buffer.append(1, mtd);
            buffer.append(2, "return Result.ok(bean);");
            buffer.append(1, "}");
        }
        return buffer.toString();
    }

    /**
     * Emits an empty fillBeans override for the developer to fill in. List is imported because it
     * is the parameter type.
     */
    private String getFillBeans() {
        StrBuf buffer = new StrBuf();
        String newTxt = fileTxt;
        newTxt = replace(newTxt, SignEnum.RestServiceImplAuto, new StringBuffer());
        String mtd = "public void fillBeans(List<" + tableBean + "> beans, List<String> showFlags) {";
        if (!newTxt.contains(mtd)) {
            AutoUtil.toImports(imports, List.class);
            buffer.append(1, "");
            buffer.append(1, "@Override");
            buffer.append(1, mtd);
            buffer.append(2, "// 按需要填充数据");
            buffer.append(1, "}");
        }
        return buffer.toString();
    }

    /**
     * Maps a column's type to a Java zero-value literal for generated setters; a null column
     * yields "".
     */
    private static String getDefVal(Column column) {
        if (column == null) {
            return "";
        }
        if (column.isString()) {
            return "\"\"";
        } else if (column.isDate()) {
            return "new Date()";
        } else if (column.isLong()) {
            return "0L";
        } else if (column.isInteger()) {
            return "0";
        } else if (column.isDecimal()) {
            return "BigDecimal.ZERO";
        } else if (column.isBoolean()) {
            return "false";
        } else if (column.isFloat()) {
            return "0F";
        } else if (column.isDouble()) {
            return "0D";
        }
        // Types not matched above are logged and yield an empty argument.
        System.out.println("RestImpl.getDefVal[" + column.getName() + "]===>找不到类型!" + column);
        return "";
    }
}
