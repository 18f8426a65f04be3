/*
 * Generates the Vue list-and-edit page for one table by rewriting the template text held in
 * fileTxt. doReplace is the single entry point and runs a fixed sequence of text splices. The
 * query, table and form builders walk the table's columns and links and return Element UI markup,
 * which fillByKey and fillBeforeKey insert at marker strings in the template. getFormItem,
 * getFormItemElem, getRules and getLimitsHtml are shared by the edit form, the validation rules
 * and the child-table tabs. The showFlags field is appended to while the table markup is built and
 * is read later in doReplace, so table generation has to run first.
 */
package com.elsalor.gen;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.biz.base.Limits;
import com.elsalor.framework.core.enums.BaseEnum;
import com.elsalor.framework.core.enums.ShowStatus;
import com.elsalor.framework.core.enums.ShowStrStatus;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.FormType;
import com.elsalor.gen.enums.QueryType;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Table;

import java.io.File;
import java.util.List;

/**
 * VUE主页生成器
 */
public final class VueHtml extends Base {

    /**
     * Comma-separated relation property names collected by getMainVueTable and getMainTable, for
     * example "dept,roleList". doReplace writes it into the page only when it is non-empty. It is
     * never cleared, so each run of the table builders appends to the earlier value.
     */
    private String showFlags = "";

    /**
     * Hands the VueHtml template kind to Base. The fileTxt, table, columns, links, thisModule and
     * tableBean used throughout are not declared here and come from Base.
     */
    public VueHtml(Table table, File destFile) {
        super(table, TplEnum.VueHtml, destFile);
    }

    //=================================  main =================================

    @Override
    public String doReplace() {
        // 构建数据
        fileTxt = fileTxt.replace("bean: 'user',", "bean: '" + this.thisModule + "." + StrUtil.lowerFirst(this.tableBean) + "',");
        // 导入导出Excel
        if (table.getIsExport()) {
            // Both Excel buttons are inserted directly after the add-button text. When export and
            // import are both enabled, the import tag is inserted later and so ends up before the
            // export tag.
            fileTxt = fillByKey(fileTxt, ">新增</el-button>", "        <export-excel :bean=\"bean\" :params=\"getData\" :table-map=\"tableMap\" :file-name=\"'" + table.getCmmt() + "'\" />");
        }
        if (table.getIsImport()) {
            fileTxt = fillByKey(fileTxt, ">新增</el-button>", "        <import-excel :bean=\"bean\" :table-map=\"tableMap\" :file-name=\"'" + table.getCmmt() + "'\" />");
        }
        if (table.getIsExport() || table.getIsImport()) {
            // Only the Excel components need the tableMap data entry. It is spliced after
            // loadings, so the template must contain exactly "loadings: []".
            fileTxt = fileTxt.replace("loadings: []", "loadings: [],\n      tableMap: {\n" + getTableMap("        ") + "\n      }");
        }

        // 生成搜索代码
        fileTxt = fillByKey(fileTxt, "<!--自动生成搜索代码开始-->", getMainVueQuery(4));
        // 生成表格代码
        fileTxt = fillByKey(fileTxt, "<!--自动生成表格代码开始-->", getMainVueTable(3));
        // 生成编辑代码
        fileTxt = fillByKey(fileTxt, "<!--自动生成编辑代码开始-->", getMainVueForm(4));
        // The overload is chosen by the static argument type. The query and table builders return
        // StringBuffer, so they replace the whole span up to the matching end marker. The form
        // markup, editForm and formRules are Strings, so they are only inserted after their key.
        fileTxt = fillByKey(fileTxt, "      editForm: {", getEditFormData().toString());
        fileTxt = fillByKey(fileTxt, "      formRules: {", getFormRules().toString());

        // 组件页面
        String temp = getTabPane(5);
        // getTabPane returns an empty string when no link is saved with the record, and then the
        // self-closing tabs element is left as it is.
        if (temp.length() > 0) {
            fileTxt = fileTxt.replace("<el-tabs size=\"mini\" />", "<el-tabs size=\"mini\">\n" + temp + "\n        </el-tabs>");
        }
        // 引入组件，已有组件时追加逗号
        boolean hasCompts = false;
        // Every component import is inserted right after this import line, and every registration
        // right after "components: {", so later ones land above earlier ones. The comma flag
        // relies on this: with my-select and then my-conf present, the result is "myConf," above
        // "mySelect", which is a valid list. These checks must run after the markup above is
        // spliced in, because the tags they look for are produced by it.
        String jsStartKey = "import api, { isAdmin } from '@/api/service'";
        if (fileTxt.contains("<my-select")) {
            fileTxt = fillByKey(fileTxt, jsStartKey, "import mySelect from '@/views/compts/input'");
            fileTxt = fillByKey(fileTxt, "components: {", "    mySelect" + (hasCompts ? "," : ""));
            hasCompts = true;
        }
        if (fileTxt.contains("<my-conf")) {
            fileTxt = fillByKey(fileTxt, jsStartKey, "import myConf from '@/views/compts/MyConf'");
            fileTxt = fillByKey(fileTxt, "components: {", "    myConf" + (hasCompts ? "," : ""));
            hasCompts = true;
        }
        if (fileTxt.contains("<upload-one")) {
            fileTxt = fillByKey(fileTxt, jsStartKey, "import uploadOne from '@/views/compts/upload'");
            fileTxt = fillByKey(fileTxt, "components: {", "    uploadOne" + (hasCompts ? "," : ""));
            hasCompts = true;
        }
        if (fileTxt.contains("<my-editor")) {
            fileTxt = fillByKey(fileTxt, jsStartKey, "import myEditor from '@/views/compts/MyEditor'");
            fileTxt = fillByKey(fileTxt, "components: {", "    myEditor" + (hasCompts ? "," : ""));
            hasCompts = true;
        }
        // 导入导出Excel
        if (table.getIsExport()) {
            fileTxt = fillByKey(fileTxt, jsStartKey, "import ExportExcel from '@/views/compts/exportExcel'");
            fileTxt = fillByKey(fileTxt, "components: {", "    ExportExcel" + (hasCompts ? "," : ""));
            hasCompts = true;
        }
        if (table.getIsImport()) {
            fileTxt = fillByKey(fileTxt, jsStartKey, "import ImportExcel from '@/views/compts/importExcel'");
            fileTxt = fillByKey(fileTxt, "components: {", "    ImportExcel" + (hasCompts ? "," : ""));
        }
        // 日历选择器
        if (fileTxt.contains(":picker-options=\"pickerOptions\"")) {
            // The picker-options attribute only comes from the date-range search built earlier.
            // The shortcuts object is inserted after the formData entry that the template must
            // contain.
            fileTxt = fillByKey(fileTxt, jsStartKey, "import { pickerOptions } from '@/utils/index'");
            fileTxt = fillByKey(fileTxt, "        formData: {}", "        pickerOptions: {\n" +
                    "        shortcuts: pickerOptions\n" +
                    "      },");
        }

        // 长文本
        if (BaseEnum.hasAny(columns, cln -> cln.isText())) {
            // Inserted before params, and showFlags is inserted before params afterwards, so the
            // final order is showText, showFlags, params.
            fileTxt = fillBeforeKey(fileTxt, "        params: {}", "        showText: true,");
        }
        // 关联表状态
        if (showFlags.length() > 0) {
            fileTxt = fillBeforeKey(fileTxt, "        params: {}", "        showFlags: '" + showFlags + "',");
        }
        // The buttons go right after the opening of the operation column, so editButton must match
        // the template text exactly, including the eight spaces before the template tag. Rows with
        // status 1 get a button that sets 2, and rows with status 2 get one that sets 1.
        if (BaseEnum.hasAny(columns, cln -> cln.getLimits() != null && ShowStatus.is(cln.getLimits()))) {
            String editButton = "<el-table-column align=\"center\" fixed=\"right\" label=\"操作\" width=\"172px\">\n" +
                    "        <template slot-scope=\"scope\">";
            fileTxt = fillByKey(fileTxt, editButton, "          " +
                    "<el-button v-if=\"scope.row.status == 1\" :disabled=\"loadings[scope.$index]\" size=\"mini\" type=\"success\" @click=\"func.cmStatus(_self, scope, 2, '显示')\">显示</el-button>\n" +
                    "          <el-button v-if=\"scope.row.status == 2\" :disabled=\"loadings[scope.$index]\" size=\"mini\" type=\"danger\" @click=\"func.cmStatus(_self, scope, 1, '隐藏')\">隐藏</el-button>\n          <br>");
        }
        // Same splice for string statuses: 'HIDE' rows switch to 'SHOW' and back. If the numeric
        // check also matched, this pair is inserted after it and so appears above the numeric
        // pair.
        if (BaseEnum.hasAny(columns, cln -> cln.getLimits() != null && ShowStrStatus.is(cln.getLimits()))) {
            String editButton = "<el-table-column align=\"center\" fixed=\"right\" label=\"操作\" width=\"172px\">\n" +
                    "        <template slot-scope=\"scope\">";
            fileTxt = fillByKey(fileTxt, editButton, "          " +
                    "<el-button v-if=\"scope.row.status == 'HIDE'\" :disabled=\"loadings[scope.$index]\" size=\"mini\" type=\"success\" @click=\"func.cmStatus(_self, scope, 'SHOW', '显示')\">显示</el-button>\n" +
                    "          <el-button v-if=\"scope.row.status == 'SHOW'\" :disabled=\"loadings[scope.$index]\" size=\"mini\" type=\"danger\" @click=\"func.cmStatus(_self, scope, 'HIDE', '隐藏')\">隐藏</el-button>\n          <br>");
        }
        // 删除操作
        if (BaseEnum.hasAny(columns, cln -> cln.getLimits() != null && cln.getLimits().contains("DELETE:删除"))) {
            // The delete command sends 'DELETE' instead of the numeric 0 only when some column's
            // limits text contains the DELETE entry.
            fileTxt = fileTxt.replace("api.cmStatus(this, scope, 0, command)", "api.cmStatus(this, scope, 'DELETE', command)");
        }
        // 解析排序字段
        if (AutoUtil.hasColumn(columns, "order_by")) {
            // With an order_by column, a line after each onEdit call sets orderBy to one past the
            // list total; for example, 12 rows give 13.
            fileTxt = fillByKey(fileTxt, "api.onEdit(this.$data, scope)", "      this.formData.orderBy = this.listData.total + 1");
        }

        return fileTxt;
    }


    //=================================  query =================================
    private StringBuffer getMainVueQuery(int tab) {
        StrBuf buffer = new StrBuf(true);
        // The primary key column is never offered as a search field, whatever its query type.
        String priKeyName = getPriKeyClnName(columns);
        for (Column cln : columns) {
            // A query type that is null or below 1 means the column is not searchable.
            if (cln.getQueryType() != null && cln.getQueryType() >= 1 && !priKeyName.equals(cln.getName())) {
                String clnCmmt = getCmmt(cln, "");
                ClnType clnType = ClnType.find(cln.getType());
                QueryType qryType = QueryType.find(cln.getQueryType());
                String clnName = AutoUtil.firstLowerBean(cln.getName());
                FormType formType = FormType.find(cln.getFormType());

                // Branch order decides the widget. A boolean column always gets the yes/no select,
                // and any other column with limits gets an option list before its date range or
                // form type is looked at.
                StrBuf item = new StrBuf(true);
                // 布尔类型下拉框
                if (clnType == ClnType.BOOLEAN) {
                    item.append(tab + 1, "<el-select v-model=\"getData.params.{1}\" placeholder=\"请选择{2}\" clearable>", clnName, clnCmmt);
                    item.append(tab + 2, "<el-option label=\"是\" value=\"true\" />");
                    item.append(tab + 2, "<el-option label=\"否\" value=\"false\" />");
                    item.append(tab + 1, "</el-select>");
                } else if (!StrUtil.isEmpty(cln.getLimits())) {
                    item.append(tab + 1, "<el-select v-model=\"getData.params.{1}\" placeholder=\"请选择{2}\" clearable>", clnName, clnCmmt);
                    item.append(getLimitsHtml(cln.getLimits(), tab + 2, null));
                    item.append(tab + 1, "</el-select>");
                }
                // 日期范围搜索
                else if (clnType == ClnType.DATE && (qryType == QueryType.RANGE_EQUALS || qryType == QueryType.RANGE_NOT_EQUALS)) {
                    // Only the two range query types reach this branch. A DATE form type gives day
                    // precision; anything else includes the time. The range binds to
                    // getData.<name>Array rather than params, and its picker-options attribute
                    // later triggers the pickerOptions import in doReplace.
                    String format = (formType == FormType.DATE ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
                    item.append(tab + 1, "<el-date-picker v-model=\"getData.{1}Array\" :picker-options=\"pickerOptions\" type=\"daterange\" value-format=\"{2}\" range-separator=\"至\" start-placeholder=\"{3}开始\" end-placeholder=\"{3}结束\" align=\"right\" clearable />", clnName, format, clnCmmt);
                }
                // 关联表或系统字典
                else if (formType == FormType.SELECT || formType == FormType.MY_CONF) {
                    // Search selects bind straight into getData.params. getMyComp throws if a
                    // SELECT column has no link table.
                    item.append(tab + 1, getMyComp(formType, cln.getLinkTable(), table.getName(), "getData.params." + clnName, clnCmmt));
                }
                // 其他通用组件
                else {
                    // The suffix carries the match mode in the parameter name: LIKE turns name
                    // into name$Lk and RIGHT_LIKE turns it into name$LkRt. Other query types keep
                    // the plain name.
                    if (qryType == QueryType.LIKE || qryType == QueryType.RIGHT_LIKE) {
                        clnName = (qryType == QueryType.LIKE ? clnName + "$Lk" : clnName + "$LkRt");
                    }
                    item.append(tab + 1, "<el-input v-model=\"getData.params.{1}\" placeholder=\"请输入{2}\" clearable />", clnName, clnCmmt);
                }
                // 加入Form表单
                if (item.length() > 0) {
                    // Each search field is wrapped in its own el-form-item.
                    buffer.append(tab, "<el-form-item>").append(item.toString()).append(tab, "</el-form-item>");
                }
            }
        }
        return buffer.toBuffer();
    }


    //=================================  comp =================================

    private String getMyComp(FormType type, Table linkTable, String tableName, String vueName, String clnCmmt) {
        // A SELECT column needs a link table to know which bean my-select loads from. That bean is
        // the module name, a dot, then the link table's bean name.
        if (type == FormType.SELECT) {
            if (linkTable == null) {
                throw new MsgException("请选择" + tableName + "的" + vueName + "关联表!");
            }
            String linkBean = linkTable.getModule().getName() + "." + AutoUtil.firstLowerBean(linkTable.getName());
            return StrUtil.format("<my-select v-model=\"{}\" bean=\"{}\" placeholder=\"{}\" />", vueName, linkBean, clnCmmt);
        }
        // Every other form type becomes a my-conf component bound through :init. Its @change
        // handler assigns the chosen value back to the same path. The braces in the params object
        // are not "{}" placeholders, so StrUtil.format leaves them as written.
        return StrUtil.format("<my-conf :init=\"{}\" :params=\"{type: 'XXX'}\" bean=\"sysConf\" placeholder=\"{}\" @change=\"val => {} = val\" />", vueName, clnCmmt, vueName);
    }

    //=================================  table =================================

    private StringBuffer getMainVueTable(int tab) {
        StrBuf buffer = new StrBuf(true);
        StrBuf lnkBuf = new StrBuf(true);
        // 关联表
        links.stream().filter(link -> link != null && link.getLinkTable() != null).forEach(link -> {
            List<Column> lkColumns = link.getLinkTable().getColumnList();
            String data = getLinkPropName(link);
            if (isTrue(link.getIsList())) {
                showFlags += (showFlags.length() > 0 ? "," : "") + data + "List";
                data = StrUtil.format(":data=\"scope.row.{}List\"", data);
            } else {
                showFlags += (showFlags.length() > 0 ? "," : "") + data;
                data = StrUtil.format(":data=\"[scope.row.{}]\"", data);
            }
            lnkBuf.append(tab + 2, "<el-table " + data + " border fit highlight-current-row>");
            // 构建列表
            lnkBuf.append(getMainTable(lkColumns, "slot", tab + 3));
            lnkBuf.append(tab + 2, "</el-table>");
        });
        // 大数据字段
        columns.stream().filter(cln -> isShowInDetail(cln)).forEach(cln -> {
            lnkBuf.append(tab + 2, "<el-table :data=\"[scope.row]\" border fit highlight-current-row>");
            lnkBuf.append(tab + 3, "<el-table-column prop=\"{1}\" label=\"{2}\" />", AutoUtil.firstLowerBean(cln.getName()), getCmmt(cln, null));
            lnkBuf.append(tab + 2, "</el-table>");
        });
        // 详情表
        if (lnkBuf.length() > 0) {
            buffer.append(tab, "<el-table-column type=\"expand\" label=\"详情\" width=\"60px\">");
            buffer.append(tab + 1, "<template slot-scope=\"scope\">");
            buffer.append(lnkBuf);
            buffer.append(tab + 1, "</template>");
            buffer.append(tab, "</el-table-column>");
        }
        // 构建字段列表
        buffer.append(getMainTable(columns, "scope", tab));
        return buffer.toBuffer();
    }

    /**
     * 构建列表字段类型
     */
    private StringBuffer getMainTable(List<Column> clnList, String slot, int tab) {
        StrBuf buffer = new StrBuf(true);
        // Indent for the lines appended raw below, where the opening column tag is closed by hand.
        String blank = StrBuf.tabStr(tab, true);
        for (Column cln : clnList) {
            // Hidden columns and detail-only columns get no list column.
            if (!isTrue(cln.getListShow()) || isShowInDetail(cln)) continue;

            String clnComment = getCmmt(cln, null);
            String clnName = AutoUtil.firstLowerBean(cln.getName());
            // Built before clnName is changed for link columns. Cell templates therefore still
            // read the raw field, such as scope.row.deptId, while prop points at the related name.
            String slotClnName = slot + ".row." + clnName;
            // 列表属性
            String overflow = isTrue(cln.getOverflow()) ? " :show-overflow-tooltip=\"true\"" : "";
            String clnWidth = (cln.getListWidth() == null || cln.getListWidth() <= 0 ? "" : " width=\"" + cln.getListWidth() + "\"");
            // 是否还有关联表
            if (cln.getLinkTable() != null) {
                // Link columns display the related object's name. For example, deptId becomes prop
                // dept.name and adds dept to showFlags, while a name not ending in Id is used
                // whole, so owner becomes owner.name.
                String temp = !clnName.endsWith("Id") ? clnName : (clnName.substring(0, clnName.length() - 2));
                showFlags += (showFlags.length() > 0 ? "," : "") + temp;
                clnName = temp + ".name";
                clnComment = getCmmt(cln, "");
            }
            // The tag is left open here. Below, it is closed either as self-closing or after a
            // slot template, depending on whether a cell template was built.
            String line = StrUtil.format("<el-table-column{} align=\"center\" prop=\"{}\" label=\"{}\"{}", overflow, clnName, clnComment, clnWidth);

            // 构建作用域
            StrBuf scope = new StrBuf(true);
            // 判断是否为单/多选框
            if (!StrUtil.isEmpty(cln.getLimits())) {
                // Limits take precedence over the type checks, so a boolean or date column with
                // limits is shown as tags from its dictionary.
                scope.append(getLimitsHtml(cln.getLimits(), tab + 2, slotClnName));
            }
            // 增加show为true/false的列表展示
            else if (cln.getType().intValue() == ClnType.BOOLEAN.code().intValue()) {
                scope.append(tab + 2, "<el-tag v-if=\"{1}\" size=\"mini\">是</el-tag>", slotClnName);
                scope.append(tab + 2, "<el-tag v-else size=\"mini\">否</el-tag>");
            }
            // 增加解析日期
            else if (cln.getType().intValue() == ClnType.DATE.code().intValue()) {
                scope.append(tab + 2, "{{ {1} | parseDate() }}", slotClnName);
            }
            // 图片列表展示
            else if (cln.getFormType().intValue() == FormType.IMAGE.code().intValue()) {
                // Image cells show an 80px image whose preview list holds that same URL.
                scope.append(tab + 2, "<el-image v-if=\"{1}\" :src=\"{2}\" :preview-src-list=\"[{3}]\" class=\"avatar\" style=\"width: 80px; height: 80px\" />", slotClnName, slotClnName, slotClnName);
            }
            if (scope.length() > 0) {
                buffer.append(blank).append(line).append(">\n");
                buffer.append(tab + 1, "<template slot-scope=\"{1}\">", slot);
                buffer.append(scope);
                buffer.append(tab + 1, "</template>");
                buffer.append(tab, "</el-table-column>");
            } else {
                buffer.append(blank).append(line).append(" />\n");
            }
        }
        return buffer.toBuffer();
    }

    //=================================  form =================================

    private String getMainVueForm(int tab) {
        StrBuf strBuf = new StrBuf(true);
        // A missing or negative row-column setting means a single-column layout.
        int rowCol = table.getRowCol() != null && table.getRowCol() >= 0 ? table.getRowCol() : 0;

        for (Column column : columns) {
            // Only columns flagged for the form appear. With a grid, each item is wrapped in a
            // bare <el-col> that is given its breakpoints below.
            if (isTrue(column.getFormShow())) {
                if (rowCol > 0) {
                    strBuf.append(tab + 1, "<el-col>");
                    strBuf.append(getFormItem(column, "formData", tab, ""));
                    strBuf.append(tab + 1, "</el-col>");
                }
                // 单列展示
                else {
                    strBuf.append(getFormItem(column, "formData", tab, ""));
                }
            }
        }

        // 栅格
        if (strBuf.length() > 0) {
            // Element's grid has 24 units. Settings 1 to 3 give two items per row from small
            // screens up (12 of 24). Settings of 4 or more also give four per row on large screens
            // (6 of 24). Beyond these two ranges the value is not used.
            if (rowCol > 0 && rowCol < 4) {
                strBuf.replace("<el-col>", "<el-col :xs=\"24\" :sm=\"12\">");
            } else if (rowCol > 0) {
                strBuf.replace("<el-col>", "<el-col :xs=\"24\" :sm=\"12\" :lg=\"6\">");
            }
            // All items are wrapped in a single row. getFormItem has already indented them two
            // extra levels for this nesting.
            if (rowCol > 0 && strBuf.length() > 0) {
                String result = strBuf.toString();
                strBuf = new StrBuf(true);
                strBuf.append(tab, "<el-row>");
                strBuf.append(result);
                strBuf.append(tab, "</el-row>");
            }
        }

        return strBuf.toString();
    }


    /**
     * 获取形如[1:显示|2:隐藏|3:删除]的Html代码
     * <p>
     * 整数键生成 :value 绑定，字符串键生成 value 属性；el-tag 形式中字符串键加单引号比较
     *
     * @param limitStr      限制字符串
     * @param tab           制表符数量
     * @param slotClnName   为空表示el-option形式，否则为el-tag形式（例：slot.row.userType）
     * @return  html
     */
    private String getLimitsHtml(String limitStr, int tab, String slotClnName) {
        Limits limits = new Limits(limitStr);
        StrBuf result = new StrBuf(true);
        for (Limits.Dict dict : limits.getDictList()) {
            // The integer key is preferred; the string key is used only when no integer key was
            // parsed.
            String prev = dict.getIntKey() == null ? dict.getStrKey() : dict.getIntKey() + "";
            String next = dict.getValue();
            if (slotClnName == null) {
                if (dict.getIntKey() == null) {
                    result.append(tab, "<el-option value=\"{1}\" label=\"{2}\" />", prev, next);
                } else {
                    result.append(tab, "<el-option :value=\"{1}\" label=\"{2}\" />", prev, next);
                }
            } else {
                if (dict.getIntKey() == null) {
                    prev = "'" + prev + "'";
                }
                result.append(tab, "<el-tag v-if=\"{1} == {2}\" size=\"mini\">{3}</el-tag>", slotClnName, prev, next);
            }
        }
        return result.toString();
    }

    /**
     * 是否为详情展示类型
     */
    private boolean isShowInDetail(Column cln) {
        ClnType clnType = ClnType.find(cln.getType());
        // Columns of TEXT or BLOB type, or with a declared length above 1024, are kept out of the
        // list columns and shown in the expand row instead.
        return clnType == ClnType.TEXT || clnType == ClnType.BLOB || cln.getLength() > 1024;
    }

    /**
     * 用内容替换关键字与对应结束关键字之间的部分
     *
     * @param fileTxt:内容
     * @param value:值
     * @return 替换后的内容
     */
    public String fillByKey(String fileTxt, String key, StringBuffer value) {
        // The key must occur in the text: a missing key makes indexOf return -1, and substring
        // then throws.
        int start = fileTxt.indexOf(key);
        String temp = fileTxt.substring(0, start);
        // temp keeps the whitespace in front of the key on its line. It is re-added after the
        // value, so the end marker keeps its indentation.
        temp = temp.substring(temp.lastIndexOf("\n") + 1);
        // 注释的情况
        String endKey = key.replace("开始", "结束");
        int end = fileTxt.indexOf(endKey);
        // For keys starting with //, the replaced span runs through the end marker plus the two
        // characters after it, so neither marker survives. Other keys only replace the old content
        // between the markers and keep both.
        if (key.startsWith("//")) {
            int index = fileTxt.lastIndexOf("\n", start);
            // 删除整个整行
            if (key.equals("// 自动生成引入代码开始")) {
                index = start;
                fileTxt = fileTxt.replace(fileTxt.substring(index, end + endKey.length() + 2), value);
            } else {
                index += 2;
                fileTxt = fileTxt.replace(fileTxt.substring(index, end + endKey.length() + 2), value);
            }
        } else {
            // String.replace swaps every occurrence of the old span, not only the one that was
            // located.
            fileTxt = fileTxt.replace(fileTxt.substring(start, end), key + "\n" + value + temp);
        }
        return fileTxt;
    }

    /**
     * 在对应的关键字后面添加内容
     *
     * @param fileTxt:内容
     * @param value:值
     * @return 替换后的内容
     */
    public String fillByKey(String fileTxt, String key, String value) {
        // Inserts after every occurrence of the key. A blank value leaves the text unchanged,
        // which is how empty builder output skips the splice.
        return !StrUtil.isBlank(value) ? fileTxt.replace(key, key + "\n" + value) : fileTxt;
    }

    /**
     * 在对应的关键字前面添加内容
     *
     * @param fileTxt:内容
     * @param value:值
     * @return 替换后的内容
     */
    public String fillBeforeKey(String fileTxt, String key, String value) {
        // Same as the insert-after variant, but each occurrence of the key gets the value on the
        // line above it.
        return !StrUtil.isBlank(value) ? fileTxt.replace(key, value + "\n" + key) : fileTxt;
    }

    /**
     * VUE: data对象
     */
    public StringBuffer getEditFormData() {
        StringBuffer buffer = new StringBuffer();
        String before = "        ";
        // 一对一
        for (Column column : columns) {
            // A one-to-one link saved with the record gets an empty object named after the link
            // table. A saved one-to-many link gets an empty <prop>List array, the same list that
            // getTabPane binds its table to.
            if (column.getLinkTable() != null && column.getLinkSave() != null && column.getLinkSave()) {
                buffer.append(before).append(AutoUtil.firstLowerBean(column.getLinkTable().getName())).append(": {},\n");
            }
        }
        // 一对多
        for (Link link : links) {
            if (link != null && link.getLinkTable() != null && link.getLinkSave() != null && link.getLinkSave()) {
                buffer.append(before).append(getLinkPropName(link)).append("List: [],\n");
            }
        }
        return AutoUtil.moveLastDot(buffer);
    }

    /**
     * 获取去掉[...]说明的字段注释，关联字段以last替换结尾的ID
     */
    public String getCmmt(Column cln, String last) {
        // The greedy pattern removes everything from the first [ to the last ] on a line:
        // "状态[1:显示|2:隐藏]" gives "状态". With a non-null last, a link column's trailing ID is
        // swapped: "部门ID" with "" gives "部门", and with "名" gives "部门名". A null last keeps "部门ID".
        String comment = cln.getCmmt().replaceAll("\\[.*\\]", "");
        if (last != null && cln.getLinkTable() != null && comment.endsWith("ID")) {
            return comment.substring(0, comment.length() - 2) + last;
        }
        return comment;
    }

    //=================================  tab =================================
    private String getTabPane(int tab) {
        StrBuf buffer = new StrBuf(true);
        for (Link link : links) {

            // Only links saved with the parent get an editable tab. Its rows live in
            // formData.<prop>List, which matches the empty list declared by getEditFormData.
            if (link != null && link.getLinkTable() != null && link.getLinkSave() != null && link.getLinkSave()) {
                String lnkTblName = getLinkPropName(link);
                buffer.append(tab, "<el-tab-pane label=\"{1}\">", link.getLinkTable().getCmmt());

                // 增加按钮
                buffer.append(tab + 1, "<el-button-group style=\"margin-bottom:10px\">");
                buffer.append(tab + 2, "<el-button size=\"small\" type=\"primary\" icon=\"el-icon-edit\" @click=\"func.onAdd(formData.{1}List)\">新增</el-button>",
                        lnkTblName);
                buffer.append(tab + 1, "</el-button-group>");

                // 表格
                buffer.append(tab + 1, "<el-table v-loading=\"listData.loading\" :data=\"formData.{1}List\" element-loading-text=\"载入中...\" size=\"mini\" border fit highlight-current-row>", lnkTblName);

                // 循环字段(去掉formShow为false，同时去除关联表字段)
                if (link.getLinkTable() != null && link.getLinkTable().getColumnList() != null) {
                    link.getLinkTable().getColumnList().stream()
                            .filter(cln -> isTrue(cln.getFormShow()) && !link.getLinkColumnId().equals(cln.getId())).forEach(cln -> {
                        buffer.append(getFormItem(cln, "scope.row", tab + 2, lnkTblName));
                    });
                }

                // 删除按钮
                buffer.append(tab + 2, "<el-table-column align=\"center\" fixed=\"right\" label=\"操作\" width=\"65px\">");
                buffer.append(tab + 3, "<template slot-scope=\"scope\">");
                buffer.append(tab + 4, "<el-button type=\"danger\" size=\"mini\" @click=\"func.onDel(formData.{1}List, scope.$index)\"><i class=\"el-icon-close\" /></el-button>", lnkTblName);
                buffer.append(tab + 3, "</template>");
                buffer.append(tab + 2, "</el-table-column>");

                buffer.append(tab + 1, "</el-table>");
                buffer.append(tab, "</el-tab-pane>");
            }
        }
        String back = buffer.toString();
        // Drops the final character so the block joins the closing tabs line that doReplace
        // appends after its own line break.
        return back.length() > 0 ? back.substring(0, back.length() - 1) : back;
    }

    /**
     * 构建字段类型
     */
    private String getFormItem(Column cln, String data, int tab, String lnkTblName) {
        int rowCol = table.getRowCol() != null && table.getRowCol() >= 0 ? table.getRowCol() : 0;
        // When a grid is used, top-level form items are indented two extra levels so they sit
        // inside el-row and el-col. Child-table items carry a link name and are not shifted.
        tab += (StrUtil.isBlank(lnkTblName) && rowCol > 0 ? 2 : 0);

        StrBuf strBuf = new StrBuf(true);
        String clnName = AutoUtil.firstLowerBean(cln.getName());
        String result = getFormItemElem(cln, data, !StrUtil.isBlank(lnkTblName), tab);

        // Child-table cells need per-row validation. The rules list is inlined with its trailing
        // comma dropped. prop is a template string such as `itemList[`+scope.$index+`].price`,
        // which resolves to itemList[0].price for the first row.
        if ("scope.row".equals(data)) {
            String rules = getRules(cln).replace("},]", "}]");
            String prop = StrUtil.format("`{}List[`+scope.$index+`].{}`", lnkTblName, clnName);
            strBuf.append(tab, "<el-table-column align=\"center\" label=\"{1}\">", getCmmt(cln, ""));
            strBuf.append(tab + 1, "<template slot-scope=\"scope\">");
            strBuf.append(tab + 2, "<el-form-item :rules=\"{1}\" :prop=\"{2}\" label-width=\"0\" style=\"margin-top:15px\">", rules, prop);
            strBuf.append(tab + 3, result);
            strBuf.append(tab + 2, "</el-form-item>");
            strBuf.append(tab + 1, "</template>");
            strBuf.append(tab, "</el-table-column>");
        } else {
            // Top-level labels drop every ID from the comment. The required attribute adds
            // Element's required marker alongside the formRules entries.
            strBuf.append(tab, "<el-form-item label=\"{1}\" prop=\"{2}\"{3}>", getCmmt(cln, "").replace("ID", ""), clnName, isRequired(cln) ? " required" : "");
            strBuf.append(tab + 1, result);
            strBuf.append(tab, "</el-form-item>");
        }

        return strBuf.toString();
    }

    /**
     * 构建字段类型
     *
     * @param cln           字段对象
     * @param data          作用域
     * @param isLink        关联表标识
     * @param tab           制表符
     *
     */
    private String getFormItemElem(Column cln, String data, boolean isLink, int tab) {
        // 字段属性
        ClnType clnType = ClnType.find(cln.getType());
        FormType formType = FormType.find(cln.getFormType());
        String comment = getCmmt(cln, "");
        String clnName = AutoUtil.firstLowerBean(cln.getName());

        String model = "v-model=\"" + data + "." + clnName + "\"";
        // The placeholder is computed before the null check below; getHolder treats a null type
        // like a text input.
        String holder = "placeholder=\"" + getHolder(formType, comment, isLink) + "\"";

        // 判断表单类型
        if (formType == null) {
            throw new MsgException("请选择" + cln.getName() + "的表单类型!");
        }
        // 关联表或者系统字典的情况
        if (!isLink && (formType == FormType.SELECT || formType == FormType.MY_CONF)) {
            // Inside child tables, SELECT and MY_CONF match none of the later branches and fall
            // through to the plain input at the end.
            return getMyComp(formType, cln.getLinkTable(), table.getName(), data + "." + clnName, comment);
        }
        // 日期类型
        else if (formType == FormType.DATE || formType == FormType.TIME) {
            String type = (formType == FormType.DATE ? "" : " type=\"datetime\"");
            String format = (formType == FormType.DATE ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
            return StrUtil.format("<el-date-picker {} {}{} value-format=\"{}\" clearable />", model, holder, type, format);
        }
        // 数字类型
        else if (formType == FormType.NUMBER) {
            // The minimum defaults to 0, so negative numbers are blocked unless a minimum is set.
            // Max and precision are only emitted when they are configured.
            int min = cln.getValidMin() != null ? cln.getValidMin() : 0;
            String max = (cln.getValidMax() != null ? " :max=\"" + cln.getValidMax() + "\"" : "");
            String dotRight = (cln.getDotRight() != null ? " :precision=\"" + cln.getDotRight() + "\"" : "");
            return StrUtil.format("<el-input-number {} :min=\"{}\"{}{} :controls=\"false\" clearable />", model, min, max, dotRight);
        }
        // 单选框，下拉框
        else if (formType == FormType.RADIO || formType == FormType.CHECKBOX) {
            // 布尔类型
            if (clnType == ClnType.BOOLEAN) {
                return StrUtil.format("<el-switch {} active-color=\"#13ce66\" inactive-color=\"#ff4949\" />", model);
            }
            // 非布尔类型
            else {
                String mul = (formType == FormType.RADIO ? "" : " multiple");
                // Without usable limits, the select gets one empty placeholder option. A column
                // named status always takes this path, even when it has limits.
                String opts = StrBuf.tabStr(2, true) + "<el-option value=\"\" label=\"\" />";
                if (!StrUtil.isEmpty(cln.getLimits()) && !cln.getName().equals("status")) {
                    opts = getLimitsHtml(cln.getLimits(), tab + 2, null);
                }
                return StrUtil.format("<el-select {} {} clearable{}>\n{}{}</el-select>", model, holder, mul, opts, StrBuf.tabStr(tab + 2, true));
            }
        }
        // 多行文本框
        else if (formType == FormType.MUL_INPUT) {
            // The limit falls back to the column length when no maximum is set, and a value of 0
            // or less shows no counter. The { minRows: 3 } braces are not a "{}" placeholder, so
            // StrUtil.format keeps them.
            long max = (cln.getValidMax() == null ? cln.getLength() : cln.getValidMax());
            String limit = max > 0 ? StrUtil.format("maxlength=\"{}\" show-word-limit ", max) : "";
            return StrUtil.format("<el-input {} :autosize=\"{ minRows: 3 }\" {} type=\"textarea\" {}clearable />", model, holder, limit);
        }
        // 文本编辑器
        else if (formType == FormType.RICH_TEXT) {
            return StrUtil.format("<div class=\"editor-container\"><my-editor ref=\"editor\" {} /></div>", model);
        }
        // 上传
        else if (formType == FormType.IMAGE || formType == FormType.FILE) {
            // Images upload with type 1 and files with type 2, one file each.
            return StrUtil.format("<upload-one {} :type=\"{}\" :limit=\"1\" dir=\"test\" />", model, (formType == FormType.IMAGE ? 1 : 2));
        }
        // 密码类型
        else if (formType == FormType.SECRET) {
            return StrUtil.format("<el-input {} {} show-password clearable />", model, holder);
        }
        // 文本框
        else if (formType == FormType.INPUT) {
            long max = (cln.getValidMax() == null ? cln.getLength() : cln.getValidMax());
            String limit = max > 0 ? StrUtil.format("maxlength=\"{}\" show-word-limit ", max) : "";
            return StrUtil.format("<el-input {} {} {}clearable />", model, holder, limit);
        }
        // 其他类型
        else {
            return StrUtil.format("<el-input {} {} clearable />", model, holder);
        }
    }

    /**
     * 添加表单验证
     */
    private StringBuffer getFormRules() {
        StringBuffer buffer = new StringBuffer();
        for (Column column : columns) {
            // Hidden fields and image fields get no rules.
            if (isTrue(column.getFormShow()) && FormType.find(column.getFormType()) != FormType.IMAGE) {
                String rules = getRules(column);
                // A result of just "[]" means there are no rules, so only longer strings are
                // written.
                if (rules.length() > 2) {
                    // These replacements spread the single-line list one rule per line and drop
                    // the trailing comma: "[{ a },{ b },]" becomes "[", "{ a },", "{ b }" and "]"
                    // on separate indented lines.
                    rules = rules.replace("[{", "[\n          {");
                    rules = rules.replace("},{", "},\n          {");
                    rules = rules.replace("},]", "}\n        ]");
                    if (buffer.length() > 0) {
                        buffer.append(",\n");
                    }
                    buffer.append("        ").append(AutoUtil.firstLowerBean(column.getName())).append(": ").append(rules);
                }
            }
        }
        return AutoUtil.moveLastDot(buffer);
    }

    /**
     * 构建验证规则
     */
    private String getRules(Column cln) {
        // Numeric columns get no length rule. A length rule needs validMin; validMax alone adds
        // nothing.
        String result = "[";
        // 数字类型
        if (cln.isInteger() || cln.isDecimal() || cln.isDouble() || cln.isFloat() || cln.isLong()) {
        } else if (cln.getValidMin() != null && cln.getValidMax() != null) {
            // For example, min 2 and max 20 give { min: 2, max: 20, message: '长度在 2 到 20 个字符', ...
            // }. Every entry ends in a comma that the callers strip.
            result += StrUtil.format("{ min: {}, max: {}, message: '长度在 {} 到 {} 个字符', trigger: ['blur', 'change'] },",
                    cln.getValidMin(), cln.getValidMax(), cln.getValidMin(), cln.getValidMax());
        } else if (cln.getValidMin() != null) {
            result += StrUtil.format("{ min: {}, message: '长度最少 {} 个字符', trigger: ['blur', 'change'] },",
                    cln.getValidMin(), cln.getValidMin());
        }
        // 判断是否有计算规则
        if (!StrUtil.isEmpty(cln.getValidFun())) {
            // A custom validator replaces the standard required message and carries required: true
            // itself when the column is required. The leading "{ " is literal; only the "{}" after
            // it is a placeholder.
            result += StrUtil.format("{ {}validator: {}, trigger: ['blur', 'change'] },",
                    (isRequired(cln) ? "required: true, " : ""), cln.getValidFun());
        }
        // 必填校验
        else if (isRequired(cln)) {
            // Uses the raw column comment, so bracketed notes stay in the message. Date columns
            // get type 'date', and SELECT columns say 选择 instead of 输入.
            result += StrUtil.format("{ {}required: true, message: '请{}{}', trigger: ['blur', 'change'] },",
                    (cln.isDate() ? "type: 'date', " : ""), (cln.getFormType().equals(FormType.SELECT.code()) ? "选择" : "输入"), cln.getCmmt().replace("ID", ""));
        }
        return result + "]";
    }


    /**
     * 获取占位语
     */
    private String getHolder(FormType formType, String comment, boolean isLink) {
        // A non-link SELECT gets the comment with ID turned into 名 and no prompt prefix. Radio and
        // checkbox fields get 请选择; everything else gets 请输入.
        if (formType == FormType.SELECT && !isLink) {
            return comment.replace("ID", "名");
        } else if (formType == FormType.RADIO || formType == FormType.CHECKBOX) {
            return "请选择" + comment;
        }
        return "请输入" + comment;
    }

    private boolean isRequired(Column cln) {
        // An explicit required flag takes precedence; only when it is null does the column's
        // not-null setting decide.
        return (cln.getRequired() == null && cln.getNotNull()) || (cln.getRequired() != null && cln.getRequired());
    }

    private StringBuffer getTableMap(String blank) {
        StringBuffer filter = new StringBuffer();
        columns.stream().filter(cln -> isTrue(cln.getListShow())).forEach(cln -> {
            // Each listed column maps a header label, built with 名 in place of a link column's
            // trailing ID, to the property to export. The trailing comma and line break after the
            // last entry are cut.
            filter.append(blank).append("'").append(getCmmt(cln, "名"));
            filter.append("': '").append(getColumnExportProp(cln)).append("',\n");
        });

        if (filter.toString().endsWith(",\n")) {
            filter.setLength(filter.length() - 2);
        }
        return filter;
    }

    private String getColumnExportProp(Column cln) {
        String columnName = AutoUtil.firstLowerBean(cln.getName());
        // 枚举字段
        if (!StrUtil.isEmpty(cln.getLimits())) {
            // Dictionary columns export their text companion field, the name plus "Text". Link
            // columns strip every _id from the raw column name and point at the related object's
            // name.
            return columnName + "Text";
        } else if (cln.getLinkTable() != null) {
            return AutoUtil.firstLowerBean(cln.getName().replace("_id", "")) + ".name";
        } else {
            return columnName;
        }
    }
}
