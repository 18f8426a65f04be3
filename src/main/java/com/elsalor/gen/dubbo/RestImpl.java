/*
 * Generates a table's REST service implementation from the RestImpl template, and its saveBefore
 * does more than the cloud variant's. On insert it defaults not-null fields and the status column.
 * On update it emits guards that allow the status to move only one level at a time. The generated
 * method ends by delegating to super.saveBefore. doReplace combines the saveBefore and fillBeans
 * output in the ClassAuto marker and then rewrites the imports those generators collected in the
 * shared imports collection.
 */
package com.elsalor.gen.dubbo;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.enums.StatusEnum;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class RestImpl extends Base {
    public RestImpl(Table table, File destFile) {
        super(table, TplEnum.RestImpl, destFile);
    }

    @Override
    public String doReplace() {
        // For Spring Boot projects, the feign import and field are replaced with
        // ApiBaseServiceImpl and a module-named field, e.g. apiOrderFeign. The field is edited
        // before the base replacement and before getSaveBefore reads it.
        if (Objects.equals(project.getType(), ProjectTypeEnum.SPRING_BOOT.code())) {
            fileTxt = fileTxt.replace("import com.learned.tpl.facade.feign.ApiCloudFeign;",
                    "import com.learned.core.base.cloud.ApiBaseServiceImpl;");
            fileTxt = fileTxt.replace("private ApiCloudFeign apiCloudFeign;",
                    "private ApiBaseServiceImpl api" + StrUtil.upperFirst(table.getModule().getName()) + "Feign;");
        }
        String fileTxt = super.doReplace();
        // The generators add to imports, so they run before replaceImports.
        fileTxt = replace(fileTxt, SignEnum.ClassAuto, getSaveBefore().append(getFillBeans()));
        fileTxt = replaceImports(fileTxt, false);
        return fileTxt;
    }

    /**
     * 保存前修数据
     */
    private StringBuffer getSaveBefore() {
        // Indentation is written as literal tabs here, one per nesting level.
        StringBuffer buffer = new StringBuffer();
        String newTxt = fileTxt;
        newTxt = replace(newTxt, SignEnum.ClassAuto, new StringBuffer());
        String method = "public Result<" + tableBean + "> saveBefore(" + tableBean + " dbBean, " + tableBean + " bean) {";
        // No output is produced when the signature already appears outside the ClassAuto marker.
        if (!newTxt.contains(method)) {
            buffer.append("\t@Override\n");
            buffer.append("\t").append(method).append("\n");
            // The generated body tolerates a null bean by skipping straight to the super call.
            buffer.append("\t\tif (bean != null) {\n");
            buffer.append("\t\t\tif (dbBean == null) { // 添加\n");
            String priKeyName = getPriKeyClnName(columns);
            for (Column column : columns) {
                if (column.getName().equals(priKeyName)) {
                    continue;
                }
                String defVal = null;
                if (!StrUtil.isEmpty(column.getLimits())) {
                    String limits = column.getLimits();
                    if (limits.contains(":")) {
                        defVal = limits.substring(0, limits.indexOf(":"));
                    } else if (limits.contains(",")) {
                        defVal = limits.substring(0, limits.indexOf(","));
                    }
                }
                // Only string defaults are turned into literals here; a non-string limits default
                // is emitted as it was written in limits.
                if (column.isString()) {
                    defVal = "\"" + (defVal == null ? "" : defVal) + "\"";
                }
                // Only not-null, non-required columns without a database default receive a
                // fallback.
                if (isTrue(column.getNotNull()) && !isTrue(column.getRequired()) && StrUtil.isEmpty(column.getDefVal())) {
                    if (!column.getName().equals("version") && !column.getName().equals("status")) {
                        String tmpDefVal = defVal == null ? getDefVal(column) : defVal;
                        AutoUtil.toImports(imports, column.isDecimal() ? BigDecimal.class : null);
                        AutoUtil.toImports(imports, column.isDate() ? Date.class : null);
                        AutoUtil.toImports(imports, column.isFloat() ? Float.class : null);
                        AutoUtil.toImports(imports, column.isDouble() ? Double.class : null);
                        buffer.append("\t\t\t\tif (bean.get" + AutoUtil.getBean(column.getName()) + "() == null) {\n");
                        buffer.append("\t\t\t\t\tbean.set" + AutoUtil.getBean(column.getName()) + "(" + tmpDefVal + ");\n");
                        buffer.append("\t\t\t\t}\n");
                    } else {
                        // For status, the generated code sets StatusEnum.SHOW.code() when the bean
                        // has none, and version gets nothing.
                        if (column.getName().equals("status")) {
                            buffer.append("\t\t\t\tif (bean.getStatus() == null) {\n");
                            buffer.append("\t\t\t\t\tbean.setStatus(StatusEnum.SHOW.code());\n");
                            buffer.append("\t\t\t\t}\n");
                            AutoUtil.toImports(imports, StatusEnum.class);
                        }
                    }
                }
            }
            buffer.append("\t\t\t} else { // 更新\n");
            String[] array = {};
            for (Column column : columns) {
                // Only a column named status gets transition guards.
                if ("status".equals(column.getName())) {
                    buffer.append("\t\t\t\t// 不能跨级更新状态\n");
                    List<String> limitList = new ArrayList<>();
                    if (!StrUtil.isEmpty(column.getLimits())) {
                        // Limits are read as comma-separated "value:label" pairs, and value 0 is
                        // left out. For example, "0:del,1:draft,2:review,3:done" gives [1, 2, 3].
                        // Limits without ':' produce no guards.
                        if (column.getLimits().contains(":")) {
                            array = column.getLimits().split(",");
                        }
                        for (String limit : array) {
                            limit = limit.substring(0, limit.indexOf(":"));
                            if (!"0".equals(limit)) {
                                limitList.add(limit);
                            }
                        }
                    }
                    // The guards apply only when both the new and stored status are set and
                    // differ.
                    if (limitList.size() > 0) {
                        String columnBean = AutoUtil.getBean(column.getName());
                        buffer.append("\t\t\t\tif (bean.get" + columnBean + "() != null && dbBean.get" + columnBean + "() != null && !bean.get" + columnBean + "().equals(dbBean.get" + columnBean + "())) {\n");
                        for (int i = 1; i < limitList.size(); i++) {
                            // Each level after the first can be entered only from the level just
                            // before it. With [1, 2, 3], changing to 2 requires a stored 1 and
                            // changing to 3 requires a stored 2; otherwise an error Result with
                            // the stored value is returned.
                            buffer.append("\t\t\t\t\tif (bean.get" + columnBean + "() == " + limitList.get(i) + " && dbBean.get" + columnBean + "() != " + limitList.get(i - 1) + ") {\n");
                            buffer.append("\t\t\t\t\t\treturn Result.error(\"修改的字段值错误!dbBean.get" + columnBean + "=\" + dbBean.get" + columnBean + "());\n");
                            buffer.append("\t\t\t\t\t}\n");
                        }
                        buffer.append("\t\t\t\t}\n");
                    }
                }
            }
            buffer.append("\t\t\t}\n");
            buffer.append("\t\t}\n");
            // After the fills and checks, control passes to the inherited saveBefore, which
            // produces the result.
            buffer.append("\t\treturn super.saveBefore(dbBean, bean);\n");
            buffer.append("\t}\n");
            AutoUtil.toImports(imports, Result.class);
        }
        return buffer;
    }

    /**
     * Builds a fillBean stub with a placeholder comment when the template lacks one outside the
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
            buffer.append(2, "// 按需要填充数据");
            buffer.append(1, "}");
        }
        return buffer.toString();
    }

    /**
     * Produces an empty fillBeans override, with List imported for its parameter.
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
     * Returns a Java zero-value literal matching the column type, or "" for a null column.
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
        // Types that match no branch are logged and yield an empty argument.
        System.out.println("RestImpl.getDefVal[" + column.getName() + "]===>找不到类型!" + column);
        return "";
    }
}
