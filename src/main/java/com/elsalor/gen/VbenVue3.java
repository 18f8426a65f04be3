/*
 * Generates a Vue 3 CRUD page for one table by patching a template text held in fileTxt. doReplace
 * swaps fixed placeholder literals for table-specific names and drops template lines for features
 * the table does not use. The get… helpers build the generated blocks (column schemas, cascade
 * sub-tables, special cell templates, large-text expansions), and getCrudSchemas and
 * getCascadeSchemas both hand each field's body to getFormItem. Every edit relies on exact text
 * matching, so the literals and the indentation passed to removeLine must match the template; an
 * unmatched literal leaves the text unchanged. Order matters, because some later edits look for
 * text that earlier ones produce, such as the action-column width.
 */
package com.elsalor.gen;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.biz.base.Limits;
import com.elsalor.framework.core.enums.BaseEnum;
import com.elsalor.framework.core.enums.ShowStatus;
import com.elsalor.framework.core.enums.ShowStrStatus;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.FormType;
import com.elsalor.gen.enums.QueryType;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.enums.ColumnTypeEnum;

import java.io.File;

/**
 * VBENUI+VUE3版本
 */
public final class VbenVue3 extends Base {

    /**
     * 带参构造函数
     */
    public VbenVue3(Table table, File destFile) {
        // Passes the VbenVue3 template kind to the base constructor along with the table and the
        // destination file.
        super(table, TplEnum.VbenVue3, destFile);
    }
    
    /**
     * Returns the finished page text, and also reassigns the shared fileTxt at every step along
     * the way.
     */
    @Override
    public String doReplace() {
        // The primary key name is computed once. It is reused by the schema builder, the priKey
        // constant and the search rule that always adds a search box for the key column.
        String priKey = getPriKeyClnName(columns);
        String curdSchemas = getCrudSchemas(priKey, 1);
        
        // Each replace targets the exact placeholder line of the template. The bean becomes module
        // name + "." + the first-lowered bean name, and the apiParams line gets whatever
        // getShowFlags returns, which may be empty.
        fileTxt = fileTxt.replace("name: 'HdbUser',", "name: '" + tableBean + "',");
        fileTxt = fileTxt.replace("const name: string = '用户'", "const name: string = '" + table.getCmmt() + "'");
        fileTxt = fileTxt.replace("const bean: string = 'hdb.hdbUser'", "const bean: string = '" + table.getModule().getName() + "." + AutoUtil.firstLowerBean(tableBean) + "'");
        fileTxt = fileTxt.replace("const priKey: string = 'id'", "const priKey: string = '" + priKey + "'");
        fileTxt = fileTxt.replace("const apiParams: ApiParams = { showFlags: 'roleList[name]', params: {}}", "const apiParams: ApiParams = { " + getShowFlags() + "params: {}}");
        
        // crudSchemas
        fileTxt = fillByKey(fileTxt, "reactive<CrudSchema[]>([", "  ]) // crudSchemas", curdSchemas);
        
        // 是否可导出或导入
        if (!isTrue(table.getIsExport())) {
            // With export off, the export component is removed together with its import, the total
            // counter state and the values passed to the template. The indent counts (1, 3, 4)
            // must equal the template's indentation in two-space steps.
            fileTxt = removeLine(fileTxt, 1, "import ExcelExport from '/@/views/comp/ExcelExport.vue'");
            fileTxt = removeLine(fileTxt, 4, "<excel-export :bean=\"bean\" :pri-key=\"priKey\"");
            fileTxt = removeLine(fileTxt, 3, "const resTotal = ref<number>(0)");
            fileTxt = removeLine(fileTxt, 4, "resTotal.value = total");
            fileTxt = removeLine(fileTxt, 4, "resTotal,");
            fileTxt = removeLine(fileTxt, 4, "reqParams,");
            fileTxt = fileTxt.replace(", ExcelExport", "");
        }
        // Import has its own independent removal set. It touches the import component, its import
        // line and its registration in the components list.
        if (!isTrue(table.getIsImport())) {
            fileTxt = removeLine(fileTxt, 4, "<excel-import :bean=\"bean\" :title=\"name\" :columns=\"tableColumns\" />");
            fileTxt = removeLine(fileTxt, 1, "import ExcelImport from '/@/views/comp/ExcelImport.vue'");
            fileTxt = fileTxt.replace(", ExcelImport", "");
        }
        // tableColumns is kept whenever either export or import is enabled, so it is dropped only
        // when both are off.
        if (!isTrue(table.getIsExport()) && !isTrue(table.getIsImport())) {
            fileTxt = removeLine(fileTxt, 4, "tableColumns,");
        }
        // 例如：status: { '0': '删除', '1': '隐藏', '2': '显示', '9': '全部' }
        if (!BaseEnum.hasAny(columns, cln -> cln.getLimits() != null && ShowStatus.is(cln.getLimits()))) {
            // With string status keys, every numeric literal used in the visibility buttons and in
            // the default status is swapped for the matching string key.
            if (BaseEnum.hasAny(columns, cln -> cln.getLimits() != null && ShowStrStatus.is(cln.getLimits()))) {
                // 例如：status: { 'DELETE': '删除', 'HIDE': '隐藏', 'SHOW': '显示', 'ALL': '全部', '': '全部部' }
                fileTxt = fileTxt.replace("v-if=\"record.status === 2\"", "v-if=\"record.status === 'SHOW'\"")
                    .replace("handleStatus(record, 1, '隐藏')", "handleStatus(record, 'HIDE', '隐藏')");
                fileTxt = fileTxt.replace("v-if=\"record.status === 1\"", "v-if=\"record.status === 'HIDE'\"")
                    .replace("handleStatus(record, 2, '显示')", "handleStatus(record, 'SHOW', '显示')");
                fileTxt = fileTxt.replace("values['status'] = 2", "values['status'] = 'SHOW'");
            } else {
                // Without any status column, the show/hide buttons and the default status line go
                // away. The action column narrows from 225 to 138, and the unused eye icons are
                // removed from both the component list and the import.
                fileTxt = removeLine(fileTxt, 5, "<a-button v-if=\"record.status === 2\"");
                fileTxt = removeLine(fileTxt, 5, "<a-button v-if=\"record.status === 1\"");
                fileTxt = removeLine(fileTxt, 5, "values['status'] = 2");
                fileTxt = fileTxt.replace("width: 225,", "width: 138,");
                fileTxt = fileTxt.replace(", EyeOutlined, EyeInvisibleOutlined", "");
                fileTxt = removeLine(fileTxt, 1, "import { EyeOutlined, EyeInvisibleOutlined } from '@ant-design/icons-vue';");
            }
        }
        // A DELETE key anywhere in a column's limits switches the delete button to the string key.
        // This applies even when numeric ShowStatus columns also exist.
        if (BaseEnum.hasAny(columns, cln -> cln.getLimits() != null && cln.getLimits().contains("DELETE"))) {
            // 例如：status: { 'DELETE': '删除', 'HIDE': '隐藏', 'SHOW': '显示', 'ALL': '全部', '': '全部部' }
            fileTxt = fileTxt.replace("handleStatus(record, 0, '删除')", "handleStatus(record, 'DELETE', '删除')");
        }
        // 需要特殊处理的
        String specialColumn = getSpecialColumn(4);
        // Image and multi-id cell templates are inserted just before the action-column template,
        // so they sit inside the same bodyCell slot. An empty result leaves the template
        // unchanged.
        if (StrUtil.isNotEmpty(specialColumn)) {
            fileTxt = fileTxt.replace("        <template v-if=\"column.key === 'action'\">", specialColumn
                + "\n        <template v-if=\"column.key === 'action'\">");
        }
        
        // 表格树支持
        if (AutoUtil.hasColumn(columns, "pid")) {
            fileTxt = fileTxt.replace("// isTreeTable: true,", "isTreeTable: true,");
            fileTxt = fileTxt.replace("// pagination: false,", "pagination: false,");
            fileTxt = fileTxt.replace("// striped: false,", "striped: false,");
        }
        // Cascade sub-tables are built with base indent 1. When there are none, every piece of the
        // detail modal is removed: the schema array, the info button, the detail flag on
        // handleOpen, the modal component and its registration.
        String innerSchemas = getCascadeSchemas(1);
        if (StrUtil.isNotEmpty(innerSchemas)) {
            // innerSchemas
            fileTxt = fillByKey(fileTxt, "<CascadeSchema[]>([", "  ]) // innerSchemas", innerSchemas);
        } else {
            // 变量定义
            fileTxt = fileTxt.replace(", CascadeSchema", "");
            // Must run before the removeLine calls for the same imports. It only edits the
            // named-import list, while removeLine deletes whole lines.
            fileTxt = fileTxt.replace(", InfoCircleOutlined", "");
            fileTxt = removeLine(fileTxt, 1, "const innerSchemas = reactive<CascadeSchema[]>([");
            fileTxt = removeLine(fileTxt, 1, "]) // innerSchemas");
            // 表格操作列
            fileTxt = removeLine(fileTxt, 4, "innerSchemas,");
            fileTxt = removeLine(fileTxt, 5, "<a-button @click=\"handleOpen(record, true)\"><InfoCircleOutlined /></a-button>");
            // Removing this branch goes together with dropping the detail parameter on the next
            // line, so handleOpen keeps a consistent signature.
            fileTxt = removeLine(fileTxt, 4, "if (detail) { openDetail(true, { record }); return }");
            fileTxt = fileTxt.replace(", detail: boolean = false", "");
            // 明细窗口
            fileTxt = fileTxt.replace(", DetailModal", "");
            fileTxt = removeLine(fileTxt, 4, "registerDetail,");
            fileTxt = removeLine(fileTxt, 2, "<DetailModal :title=\"name\" :cascades=\"innerSchemas\" @register=\"registerDetail\" />");
            fileTxt = removeLine(fileTxt, 1, "import DetailModal from '/@/views/comp/DetailModal.vue'");
            fileTxt = removeLine(fileTxt, 3, "const [registerDetail, { openModal: openDetail }] = useModal();");
            // Clears any remaining cascades binding left on other uses of the modal markup after
            // the DetailModal line itself was removed.
            fileTxt = fileTxt.replace(" :cascades=\"innerSchemas\"", "");
        }
        // 大字段显示模板
        String bigColumn = getBigColumn(2);
        // Large text and blob columns fill the expanded-row slot. The end marker comment keeps the
        // slot closing tag in place for fillByKey.
        if (StrUtil.isNotEmpty(bigColumn)) {
            fileTxt = fillByKey(fileTxt, "<template #expandedRowRender=\"{ record }\">", "      </template><!-- expandedRowRender -->", bigColumn);
        } else {
            // The search includes the six-space indent, so the whole slot is cut from that indent
            // through the marker and its newline.
            int start = fileTxt.indexOf("      <template #expandedRowRender=\"{ record }\">");
            int end = fileTxt.indexOf("</template><!-- expandedRowRender -->\n") + "</template><!-- expandedRowRender -->\n".length();
            if (start > 0 && end > start) {
                fileTxt = fileTxt.substring(0, start) + fileTxt.substring(end);
            }
            fileTxt = fileTxt.replace("width: 225,", "width: 156,");
            fileTxt = fileTxt.replace("width: 138,", "width: 156,");
        }
        return fileTxt;
    }

    /**
     * 获取大字段的显示模板
     */
    private String getBigColumn(int tab) {
        // For each Text or Blob column, emits a padded block showing the column comment as a
        // heading and the record value below it. The block is nested at tab+2 and tab+3 inside the
        // expanded-row template.
        StrBuf innerSchemas = new StrBuf(true);
        columns.stream().filter(cln -> ColumnTypeEnum.find(cln.getType()) == ColumnTypeEnum.Text || ColumnTypeEnum.find(cln.getType()) == ColumnTypeEnum.Blob).forEach(cln -> {
            innerSchemas.append(tab + 2, "<div style=\"padding: 10px 15px; background: #fff; margin-bottom: 10px;\">{1}:", cln.getCmmt()); // 注释
            innerSchemas.append(tab + 3, "<div style=\"border-top: solid #eee; padding-top: 6px; margin-top: 6px;\">{{ record.{1} }}</div>", AutoUtil.firstLowerBean(cln.getName())); // 字段值
            innerSchemas.append(tab + 2, "</div>");
        });
        return innerSchemas.moveLast().toString();
    }
    
    /**
     * 获取级联定义
     */
    private String getCascadeSchemas(int tab) {
        // Builds one entry per link that has a link table, a link column, linkSave and isList set,
        // and a non-null column list. getShowFlags uses the same filter, so the field name
        // '{link}List' here matches the relation requested there.
        StrBuf innerSchemas = new StrBuf(true);
        for (Link link : links) {
            if (link.getLinkTable() != null && link.getLinkColumn() != null && isTrue(link.getLinkSave()) && isTrue(link.getIsList()) && link.getLinkTable().getColumnList() != null) {
                String linkTableName = getLinkPropName(link);
                // The linked table's own primary key becomes the entry's priKey and is left out of
                // the editable columns.
                String priKey = getPriKeyClnName(link.getLinkTable().getColumnList());
                String linkColumnName = AutoUtil.firstLowerBean(link.getLinkColumn().getName());

                innerSchemas.append(tab + 1, "{");
                innerSchemas.append(tab + 2, "label: '{1}列表',", link.getLinkTable().getCmmt());
                innerSchemas.append(tab + 2, "field: '{1}List',", linkTableName);
                innerSchemas.append(tab + 2, "priKey: '{1}',", priKey);
                innerSchemas.append(tab + 2, "datas: [],");
                innerSchemas.append(tab + 2, "columns: [");
                for (Column cln : link.getLinkTable().getColumnList()) {
                    // Skips columns hidden from both form and list, the linked table's primary
                    // key, and the column that points back to this table. The link column is
                    // compared after first-lowering both names.
                    if ((!isTrue(cln.getFormShow()) && !isTrue(cln.getListShow())) || priKey.equals(cln.getName()) || linkColumnName.equals(AutoUtil.firstLowerBean(cln.getName()))) {
                        continue;
                    }
                    innerSchemas.append(tab + 3, "{");
                    // Reuses the main form-item builder in cascade mode. Renaming component and
                    // componentProps to their edit forms turns the form definitions into inline
                    // cell editors; component: is replaced first, which does not touch
                    // componentProps:.
                    String form = getFormItem(cln, priKey, tab + 2, true);
                    form = form.replace("component:", "editComponent:");
                    form = form.replace("componentProps:", "editComponentProps:");
                    innerSchemas.append(form + "\n");
                    innerSchemas.append(tab + 3, "},");
                }
                innerSchemas.append(tab + 2, "],");
                innerSchemas.append(tab + 1, "},");
            }
        }
        return innerSchemas.moveLast().toString();
    }
    
    /**
     * 获取显示字段
     */
    private String getShowFlags() {
        // Collects relation names for the API to expand. A linked column (except tenant_id) has
        // _ids turned into _list and _id removed, then gets a [name] suffix; so role_ids becomes
        // the first-lowered form of role_list followed by [name].
        StringBuilder builder = new StringBuilder();
        columns.stream().filter(cln -> cln.getLinkTable() != null && !"tenant_id".equals(cln.getName())).forEach(cln -> {
            String name = cln.getName().replace("_ids", "_list").replace("_id", "");
            builder.append(",").append(AutoUtil.firstLowerBean(name)).append("[name]");
        });
        // Cascade lists are added by the same filter used in getCascadeSchemas. A pid column also
        // requests children for tree rows.
        for (Link link : links) {
            if (link.getLinkTable() != null && link.getLinkColumn() != null && isTrue(link.getLinkSave()) && isTrue(link.getIsList()) && link.getLinkTable().getColumnList() != null) {
                String linkTableName = getLinkPropName(link);
                builder.append(",").append(linkTableName).append("List");
            }
        }
        if (AutoUtil.hasColumn(columns, "pid")) {
            builder.append(",children");
        }
        String back = builder.toString();
        // Every entry starts with a comma, so a leading comma means at least one flag exists. The
        // trailing ", " lets the result sit directly before params in the apiParams literal, and
        // an empty string leaves only params.
        if (back.startsWith(",")) {
            back = back.substring(1);
            return "showFlags: '" + back + "', ";
        }
        return "";
    }
    
    /**
     * 删除行
     */
    private String removeLine(String fileTxt, int tab, String line) {
        // Looks for the line text prefixed by its exact indent. Once found, the match is extended
        // to the end of that line, newline included, and every identical line is removed from the
        // text.
        int start = fileTxt.indexOf(tabStr(tab) + line);
        if (start > 0) {
            String temp = fileTxt.substring(start);
            temp = temp.substring(0, temp.indexOf("\n") + 1);
            return fileTxt.replace(temp, "");
        }
        return fileTxt;
    }
    
    /**
     * 删除行
     */
    private String removeLine(String fileTxt, String line) {
        return fileTxt.replace(line + "\n", "");
    }

    /**
     * 缩进字符串
     */
    public String tabStr(int tab) {
        // Each level is two spaces, so tabStr(3) gives six spaces. Zero or negative levels give an
        // empty string.
        if (tab <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i <= tab; i++) {
            buffer.append("  ");
        }
        return buffer.toString();
    }
    
    /**
     * 获取需要特殊处理的字段
     */
    private String getSpecialColumn(int tab) {
        // Only list-visible columns get a cell template. IMAGE columns render a 60-pixel image,
        // and columns ending in _ids render one green tag per item of the matching _list property,
        // showing each item's name.
        StrBuf crudSchemas = new StrBuf(true);
        for (Column cln : columns) {
            String clnName = AutoUtil.firstLowerBean(cln.getName());
            FormType formType = FormType.find(cln.getFormType());
            if (!isTrue(cln.getListShow())) {
                continue;
            }
            if (formType == FormType.IMAGE) {
                crudSchemas.append(tab, "<template v-if=\"column.key === '{1}'\">", clnName);
                    crudSchemas.append(tab, "  <a-image :width=\"60\" :src=\"record.{1}\" />", clnName);
                crudSchemas.append(tab, "</template>");
            }
            if (cln.getName().endsWith("_ids")) {
                crudSchemas.append(tab, "<template v-if=\"column.key === '{1}'\">", clnName);
                    crudSchemas.append(tab, "  <a-tag v-for=\"(item, index) in record.{1}\" :key=\"index\" color=\"green\">", AutoUtil.firstLowerBean(cln.getName().replace("_ids", "_list")));
                    crudSchemas.append(tab, "    {{ item.name }}");
                    crudSchemas.append(tab, "  </a-tag>");
                crudSchemas.append(tab, "</template>");
            }
        }
        return crudSchemas.moveLast().toString();
    }
    
    /**
     * 获取单个录入域
     */
    private String getFormItem(Column cln, String priKey, int tab, boolean isCascade) {
        StrBuf formShemas = new StrBuf(true);
        // The label drops the bracketed part of the comment (from the first [ to the last ],
        // because the match is greedy) and replaces the ID-set suffix with the list word.
        String clnCmmt = getCmmt(cln, "").replace("ID集合", "列表").replaceAll("\\[.*\\]", "");
        ClnType clnType = ClnType.find(cln.getType());
        String clnName = AutoUtil.firstLowerBean(cln.getName());
        FormType formType = FormType.find(cln.getFormType());
        // Cascade columns use table-column keys (title, dataIndex). Main-form items use
        // form-schema keys (label, field).
        if (isCascade) {
            formShemas.append(tab + 2, "title: '{1}',", clnCmmt);
            formShemas.append(tab + 2, "dataIndex: '{1}',", clnName);
        } else {
            formShemas.append(tab + 2, "label: '{1}',", clnCmmt);
            formShemas.append(tab + 2, "field: '{1}',", clnName);
        }
        // 在线编辑
        if (isCascade && isTrue(cln.getFormShow())) {
            formShemas.append(tab + 2, "editRow: true,");
            // 是否可编辑的rule效校
            if (isTrue(cln.getFormShow()) && isTrue(cln.getRequired())) {
                formShemas.append(tab + 2, "editRule: true,");
            }
        }
        // 主键
        if (priKey.equals(cln.getName())) {
            // The primary key column gets a fixed narrow width of 80 in both modes.
            formShemas.append(tab + 2, "width: 80,");
        }
        // 字段是否必填
        if (isTrue(cln.getFormShow()) && isTrue(cln.getRequired()) && !isCascade) {
            formShemas.append(tab + 2, "required: true,");
        }
        // A main-form column that is not form-visible is listed but hidden in the form. Cascade
        // columns fall through, and then get no editor unless they are form-visible.
        if (!isTrue(cln.getFormShow()) && !isCascade) {
            formShemas.append(tab + 2, "form: { show: false },");
        } else {
            if (isTrue(cln.getFormShow())) {
                String defaultValue = "";
                // 布尔类型单选
                if (clnType == ClnType.BOOLEAN) {
                    // Booleans render as a yes/no radio group with a green or red tag in the
                    // table. Cascade cells are wider: 110 against 80.
                    formShemas.append(tab + 2, "width: {1},", isCascade ? 110 : 80);
                    formShemas.append(tab + 2, "component: 'RadioButtonGroup',");
                    formShemas.append(tab + 2, "componentProps: {");
                    formShemas.append(tab + 3, "options: [");
                    formShemas.append(tab + 4, "{ label: '否', value: false },");
                    formShemas.append(tab + 4, "{ label: '是', value: true }");
                    formShemas.append(tab + 3, "]");
                    formShemas.append(tab + 2, "},");
                    // 表格显示
                    formShemas.append(tab + 2, "customRender: ({ record }) => {");
                    formShemas.append(tab + 3, "return h(Tag, { color: record?.{1} ? 'green' : 'red' }, () => record?.{1} ? '是' : '否');", clnName);
                    formShemas.append(tab + 2, "},");
                } else if (!StrUtil.isEmpty(cln.getLimits())) {
                    // Columns with limits become selects whose options come from getLimitsHtml,
                    // 120 wide in cascade and 100 otherwise.
                    formShemas.append(tab + 2, "width: {1},", isCascade ? 120 : 100);
                    formShemas.append(tab + 2, "component: 'Select',");
                    formShemas.append(tab + 2, "componentProps: {");
                    formShemas.append(tab + 3, "options: [");
                    formShemas.append(getLimitsHtml(clnName, cln.getLimits(), tab + 4));
                    formShemas.append(tab + 3, "],");
                    // 是否有设置默认值
                    if ((cln.getDefVal() == null || cln.getDefVal().equals("NULL") || isTrue(cln.getRequired())) && (cln.getLimits().contains(":") || cln.getLimits().contains(","))) {
                        Limits limits = new Limits(cln.getLimits());
                        Limits.Dict dict = limits.getDictList().get(0);
                        if (dict.getIntKey() == null) {
                            defaultValue = StrBuf.format("defaultValue: '{1}',", dict.getStrKey());
                        } else {
                            defaultValue = StrBuf.format("defaultValue: {1},", dict.getIntKey());
                        }
                    }
                    if (isCascade) {
                        // 级联是否需要放置到第一行，而不是最后一行
                        formShemas.append(tab + 3, defaultValue);
                        // In cascade mode the default goes inside the component props just
                        // appended. Clearing it stops the shared tail below from writing it a
                        // second time unless that later block sets a new value.
                        defaultValue = null;
                    }
                    formShemas.append(tab + 2, "},");
                } else if (formType == FormType.IMAGE || formType == FormType.FILE) {
                    formShemas.append(tab + 2, "width: {1},", isCascade ? 110 : 80);
                    // Image and file columns use a single-file upload bound to uploadApi, whatever
                    // their type.
                    formShemas.append(tab + 2, "component: 'Upload',");
                    formShemas.append(tab + 2, "componentProps: {");
                    formShemas.append(tab + 3, "api: uploadApi,");
                    formShemas.append(tab + 3, "maxNumber: 1,");
                    formShemas.append(tab + 2, "},");
                } else if (clnType == ClnType.DATE) {
                    formShemas.append(tab + 2, "width: 120,");
                    formShemas.append(tab + 2, "component: 'DatePicker',");
                    // DATE form type stores a plain day string and TIME stores a full timestamp
                    // with a time picker. Other form types on a date column keep the picker's own
                    // defaults.
                    if (formType == FormType.DATE) {
                        formShemas.append(tab + 2, "componentProps: {");
                        formShemas.append(tab + 3, "format: 'YYYY-MM-DD',");
                        formShemas.append(tab + 3, "valueFormat: 'YYYY-MM-DD',");
                        formShemas.append(tab + 2, "},");
                    } else if (formType == FormType.TIME) {
                        formShemas.append(tab + 2, "componentProps: {");
                        formShemas.append(tab + 3, "format: 'YYYY-MM-DD HH:mm:ss',");
                        formShemas.append(tab + 3, "valueFormat: 'YYYY-MM-DD HH:mm:ss',");
                        formShemas.append(tab + 3, "showTime: { format: 'HH:mm:ss' },");
                        formShemas.append(tab + 2, "},");
                    }
                } else if (formType == FormType.SELECT) {
                    formShemas.append(tab + 2, "component: 'ApiSelect',");
                    formShemas.append(tab + 2, "componentProps: {");
                    // A SELECT column must have a link table, because its module and name form the
                    // lookup bean. Options load ten at a time with id as the value and name as the
                    // label, and a column ending in _ids allows several picks.
                    formShemas.append(tab + 3, "api: async (params) => await offsetBy('{1}.{2}', { pageSize: 10, showFields: 'id,name', params }),",
                        cln.getLinkTable().getModule().getName(), AutoUtil.firstLowerBean(cln.getLinkTable().getName()));
                    formShemas.append(tab + 3, "labelField: 'name',");
                    formShemas.append(tab + 3, "valueField: 'id',");
                    if (cln.getName().endsWith("_ids")) {
                        formShemas.append(tab + 3, "mode: 'multiple',");
                    }
                    formShemas.append(tab + 2, "},");
                } else if (cln.isNumber() || cln.isDecimal()) {
                    formShemas.append(tab + 2, "width: 110,");
                    formShemas.append(tab + 2, "component: 'InputNumber',");
                } else {
                    // Long or text columns get a text area in the main form but a one-line input
                    // inside inline cascade cells.
                    if (isShowInDetail(cln)) {
                        if (isCascade) {
                            formShemas.append(tab + 2, "component: 'Input',");
                        } else {
                            formShemas.append(tab + 2, "component: 'InputTextArea',");
                        }
                    } else {
                        formShemas.append(tab + 2, "component: 'Input',");
                    }
                }
                // 默认值
                if (!isTrue(cln.getNotNull()) && cln.getDefVal() != null && StrUtil.isNotEmpty(cln.getDefVal()) && !cln.getDefVal().equals("NULL") && !isTrue(cln.getRequired())) {
                    if (clnType == ClnType.BOOLEAN) {
                        defaultValue = StrBuf.format("defaultValue: {1},", cln.getDefVal().equals("1"));
                    } else if (cln.isNumber() || cln.isDecimal()) {
                        defaultValue = StrBuf.format("defaultValue: {1},", cln.getDefVal());
                    } else {
                        defaultValue = StrBuf.format("defaultValue: '{1}',", cln.getDefVal().equals("空") ? "" : cln.getDefVal());
                    }
                }
                // In a two-per-row form layout, short fields take span 12 of Ant Design's
                // 24-column grid. Long text fields and cascade cells keep full width, and the
                // default value is appended in either branch.
                if (table.getRowCol() != null && table.getRowCol() == 2 && !isShowInDetail(cln) && !isCascade) {
                    formShemas.append(tab + 2, "colProps: { span: 12 },");
                    if (StrUtil.isNotEmpty(defaultValue)) {
                        formShemas.append(tab + 2, defaultValue);
                    }
                } else {
                    if (StrUtil.isNotEmpty(defaultValue)) {
                        formShemas.append(tab + 2, defaultValue);
                    }
                }
            }
        }
        return formShemas.moveLast().toString();
    }
    
    /**
     * 获取crudSchemas定义代码
     */
    private String getCrudSchemas(String priKey, int tab) {
        // Builds one schema object per column visible in the form or the list. Each object starts
        // with the getFormItem body, then adds table and search settings.
        StrBuf crudSchemas = new StrBuf(true);
        for (Column cln : columns) {
            String clnCmmt = getCmmt(cln, "");
            ClnType clnType = ClnType.find(cln.getType());
            String clnName = AutoUtil.firstLowerBean(cln.getName());
            FormType formType = FormType.find(cln.getFormType());
            QueryType qryType = QueryType.find(cln.getQueryType());
            
            if (!isTrue(cln.getFormShow()) && !isTrue(cln.getListShow())) {
                continue;
            }
            
            crudSchemas.append(tab + 1, "{");
            crudSchemas.append(getFormItem(cln, priKey, tab, false) + "\n");
            // Text and blob columns never appear as list columns, even when list-visible; they are
            // shown in the expanded row instead.
            if (isTrue(cln.getListShow()) && ColumnTypeEnum.find(cln.getType()) != ColumnTypeEnum.Text
                && ColumnTypeEnum.find(cln.getType()) != ColumnTypeEnum.Blob) {
                if (StrUtil.isNotEmpty(cln.getLimits())) {
                    crudSchemas.append(tab + 2, "table: {");
                    // A column with limits shows its clnName + "Text" property rather than the raw
                    // key. A linked column shows the name inside the related object, for example
                    // ['dept', 'name'] for dept_id.
                    crudSchemas.append(tab + 3, "dataIndex: '{1}Text',", clnName);
                    crudSchemas.append(tab + 2, "},");
                } else if (cln.getLinkTable() != null && !"tenant_id".equals(cln.getName())) {
                    String name = cln.getName().replace("_ids", "_list").replace("_id", "");
                    crudSchemas.append(tab + 2, "table: {");
                    crudSchemas.append(tab + 3, "dataIndex: ['{1}', 'name'],", AutoUtil.firstLowerBean(name));
                    crudSchemas.append(tab + 2, "},");
                }
                // A search box appears for any query type of 1 or more, and always for the primary
                // key. The key may then have no field override and keeps its normal field name.
                if ((cln.getQueryType() != null && cln.getQueryType() >= 1 || priKey.equals(cln.getName()))) {
                    crudSchemas.append(tab + 2, "search: {");
                    if (qryType == QueryType.LIKE || qryType == QueryType.RIGHT_LIKE) {
                        // The operator is encoded as a field suffix, so userName with LIKE is
                        // searched as userName$Lk and with RIGHT_LIKE as userName$LkRt.
                        String newName = qryType == QueryType.LIKE ? clnName + "$Lk" : clnName + "$LkRt";
                        crudSchemas.append(tab + 3, "field: '{1}',", newName);
                    } else if (qryType == QueryType.RANGE_EQUALS || qryType == QueryType.RANGE_NOT_EQUALS) {
                        crudSchemas.append(tab + 3, "field: '{1}',", qryType == QueryType.RANGE_EQUALS ? clnName + "$Range" : clnName + "$RangeNe");
                    }
                    if (qryType == QueryType.RANGE_EQUALS || qryType == QueryType.RANGE_NOT_EQUALS) {
                        // Range searches on date or time columns use a range picker, which shows
                        // time only for TIME. Numeric ranges use a pair of number inputs.
                        if (formType == FormType.TIME || formType == FormType.DATE) {
                            crudSchemas.append(tab + 3, "component: 'RangePicker',");
                            crudSchemas.append(tab + 3, "componentProps: {");
                            crudSchemas.append(tab + 4, "format: 'YYYY-MM-DD HH:mm:ss',");
                            if (formType == FormType.TIME) {
                                crudSchemas.append(tab + 4, "showTime: { format: 'HH:mm:ss' },");
                            }
                            crudSchemas.append(tab + 4, "placeholder: ['开始时间', '结束时间'],");
                            crudSchemas.append(tab + 3, "},");
                        } else if (cln.isNumber() || cln.isDecimal()) {
                            crudSchemas.append(tab + 3, "component: 'RangeNumber',");
                        }
                    } else if (isShowInDetail(cln)) {
                        crudSchemas.append(tab + 3, "component: 'Input',");
                    }
                    // Span 6 of 24 fits four search boxes per row.
                    crudSchemas.append(tab + 3, "colProps: { span: 6 },");
                    crudSchemas.append(tab + 2, "},");
                }
            } else {
                crudSchemas.append(tab + 2, "table: { show: false },");
            }
            crudSchemas.append(tab + 1, "},");
        }
        return crudSchemas.moveLast().toString();
    }
    
    /**
     * 是否显示在对话框
     */
    private boolean isShowInDetail(Column cln) {
        // A column counts as long when it is TEXT or BLOB or its length is over 255. That choice
        // decides text area against input, detail display and full-width layout.
        ClnType clnType = ClnType.find(cln.getType());
        return clnType == ClnType.TEXT || clnType == ClnType.BLOB || cln.getLength() > 255;
    }
    
    /**
     * 获取限制项的HTML形式
     */
    private String getLimitsHtml(String clnName, String limitStr, int tab) {
        // Emits one option per limit entry, in order. For the status column, the DELETE or 0 entry
        // is skipped so deletion is not offered as a selectable state.
        Limits limits = new Limits(limitStr);
        StrBuf result = new StrBuf(true);
        for (Limits.Dict dict : limits.getDictList()) {
            String prev = dict.getIntKey() == null ? dict.getStrKey() : dict.getIntKey() + "";
            String next = dict.getValue();
            if (clnName.equals("status") && (prev.equals("DELETE") || prev.equals("0"))) {
                continue;
            }
            // Integer keys are written bare and string keys quoted, so the option value keeps the
            // same type as the stored column value.
            if (dict.getIntKey() == null) {
                result.append(tab, "{ label: '{1}', value: '{2}' },", next, prev);
            } else {
                result.append(tab, "{ label: '{1}', value: {2} },", next, prev);
            }
        }
        return result.toString();
    }
    
    /**
     * 根据起止字串填充中间的内容
     */
    public String fillByKey(String fileTxt, String start, String end, String value) {
        // Replaces everything between the first start marker and the next end marker after it with
        // start + newline + value + newline, keeping the end marker. So "xA[old]B" with markers
        // "A[" and "]B" becomes "xA[\nnew\n]B"; if either marker is missing, the text is returned
        // unchanged.
        int startIndex = fileTxt.indexOf(start);
        if (startIndex > -1) {
            String temp = fileTxt.substring(startIndex);
            int endIndex = temp.indexOf(end);
            if (endIndex > -1) {
                temp = temp.substring(0, endIndex);
                fileTxt = fileTxt.replace(temp, start + "\n" + value + "\n");
            }
        }
        return fileTxt;
    }

    /**
     * 获取注释名称
     */
    public String getCmmt(Column cln, String last) {
        // The bracketed part is stripped from the first [ to the last ], so "Status[a,b]" becomes
        // "Status". For a linked column whose comment ends in ID, those two letters are replaced
        // by last; every call here passes "".
        String comment = cln.getCmmt().replaceAll("\\[.*\\]", "");
        if (last != null && cln.getLinkTable() != null && comment.endsWith("ID")) {
            return comment.substring(0, comment.length() - 2) + last;
        }
        return comment;
    }
    
}
