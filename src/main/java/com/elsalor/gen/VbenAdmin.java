/*
 * Builds a Vue admin page from a template by rewriting the inherited template text `fileTxt` to
 * match the table's metadata. `doReplace` drives the work. It fills placeholders, splices in
 * schema text built by `getCrudSchemas`, `getCascadeSchemas`, `getBigColumn` and `getShowFlags`,
 * then strips template blocks and imports the table does not need. Per-column schema text comes
 * from `getFormItem`, which both the CRUD and cascade builders share. The edits rely on `columns`,
 * `links`, `table` and `tableBean` inherited from `Base`. The generated schemas must be inserted
 * before the import pruning, because that pruning looks for render calls inside the generated
 * text.
 */
package com.elsalor.gen;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.biz.base.Limits;
import com.elsalor.framework.core.enums.ShowStatus;
import com.elsalor.framework.core.enums.ShowStrStatus;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.FormType;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.enums.ColumnTypeEnum;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Template generator bound to the `TplEnum.VbenAdmin` template; every edit is plain string
 * search-and-replace on exact template lines.
 */
public final class VbenAdmin extends Base {
    /**
     * Base receives the table metadata, the template kind and the destination file; all later
     * edits work on the inherited state.
     */
    public VbenAdmin(Table table, File destFile) {
        super(table, TplEnum.VbenAdmin, destFile);
    }

    /**
     * Steps run in order. The schemas go in first, then feature blocks are removed, then imports
     * are pruned, and each later check searches the text left by earlier steps.
     */
    @Override
    public String doReplace() {
        // The primary key name is used to give its column a fixed width of 80 and, in cascades, to
        // skip the key column.
        String priKey = getPriKeyClnName(columns);
        String curdSchemas = getCrudSchemas(priKey, 1);
        String moduleName = table.getModule().getName();
        // Only the part after the first slash is kept, so a module named "a/b/c" yields "b/c".
        if (moduleName.contains("/")) {
            moduleName = moduleName.substring(moduleName.indexOf("/") + 1);
        }
        fileTxt = fileTxt.replace("const perms = getPerms('角色管理')", "const perms = getPerms('" + table.getCmmt() + "管理')");
        fileTxt = fileTxt.replace("const name: string = '角色'", "const name: string = '" + table.getCmmt() + "'");
        fileTxt = fileTxt.replace("const bean: string = 'sys.sysRole'", "const bean: string = '" + moduleName + "." + AutoUtil.firstLowerBean(tableBean) + "'");
        // `getShowFlags` returns either an empty string or text ending in ", ", so it sits
        // directly before "params:"; tables with a pid column also get a root filter of pid 0.
        fileTxt = fileTxt.replace("const apiParams: ApiParams = { showFlags: 'menuList[name]', params: {} }", "const apiParams: ApiParams = { " + getShowFlags() + "params: {" + (AutoUtil.hasColumn(columns, "pid") ? " pid: 0 " : "") + "} }");
        // Everything from the schema opener up to the closing "// schemas" marker is replaced, and
        // the marker line itself stays.
        fileTxt = fillByKey(fileTxt, "reactive<CrudSchema[]>([", "  ]) // schemas", curdSchemas);

        // The number passed to `removeLine` is the indentation level of the template line, two
        // spaces per level, and the match must begin with exactly that indentation.
        if (!isTrue(table.getIsExport())) {
            fileTxt = removeLine(fileTxt, 1, "import ExcelExport from '/@/views/comp/ExcelExport.vue'");
            fileTxt = removeLine(fileTxt, 4, "<ExcelExport :disabled=\"!perms.export\"");
            fileTxt = removeLine(fileTxt, 3, "const resTotal = ref<number>(0)");
            fileTxt = removeLine(fileTxt, 4, "resTotal.value = total");
        }
        if (!isTrue(table.getIsImport())) {
            fileTxt = removeLine(fileTxt, 4, "<ExcelImport :disabled=\"!perms.import\"");
            fileTxt = removeLine(fileTxt, 1, "import ExcelImport from '/@/views/comp/ExcelImport.vue'");
        }

        // A pid column marks a tree table: tree mode is switched on and paging and striping are
        // switched off, inserted just before "bordered: true,".
        if (AutoUtil.hasColumn(columns, "pid")) {
            final StrBuf treeProps = new StrBuf(true);
            treeProps.append(2, "isTreeTable: true,");
            treeProps.append(2, "pagination: false,");
            treeProps.append(2, "striped: false,");
            fileTxt = fillByKey(fileTxt, "columns: columns,", "    bordered: true,", treeProps.toString());
        } else {
            fileTxt = fileTxt.replace(", nextTick", "");
            fileTxt = fileTxt.replace(", expandAll", "");
            fileTxt = removeLine(fileTxt, 2, "if (total > 0) nextTick(expandAll)");
        }

        // Cascade schemas exist only for links marked as listed; when there are none, the detail
        // modal and its button are removed too.
        final String innerSchemas = getCascadeSchemas(1);
        if (StrUtil.isNotEmpty(innerSchemas)) {
            fileTxt = fillByKey(fileTxt, "<CascadeSchema[]>([", "  ]) // inners", innerSchemas);
        } else {
            fileTxt = fileTxt.replace(", CascadeSchema", "");
            fileTxt = removeLine(fileTxt, 1, "// 级联对象定义");
            fileTxt = removeLine(fileTxt, 1, "const inners = reactive<CascadeSchema[]>([");
            fileTxt = removeLine(fileTxt, 1, "]) // inners");
            fileTxt = removeLine(fileTxt, 5, "<a-button @click=\"() => openDetail(true, { record })\" class=\"mr-1\">详情</a-button>");
            fileTxt = removeLine(fileTxt, 2, "<DetailModal :title=\"name\"");
            fileTxt = removeLine(fileTxt, 1, "import DetailModal from '/@/views/comp/DetailModal.vue'");
            fileTxt = removeLine(fileTxt, 1, "const [registerDetail, { openModal: openDetail }] = useModal()");
            fileTxt = fileTxt.replace(" :cascades=\"innerSchemas\"", "");
            // Without the detail button the action column needs less room, so its width drops from
            // 270 to 200.
            fileTxt = fileTxt.replace("width: 270,", "width: 200,");
        }

        // Text and Blob columns are shown in an expandable row instead of as table columns; see
        // `getCrudSchemas`, which hides them with `tableShow: false`.
        final String bigColumn = getBigColumn(2);
        if (StrUtil.isNotEmpty(bigColumn)) {
            fileTxt = fillByKey(fileTxt, "<template #expandedRowRender=\"{ record }\">", "      </template><!-- expanded -->", bigColumn);
        } else {
            // The cut runs from the indented opener to the end of the marker line, newline
            // included; a missing opener gives -1 and a missing marker makes end smaller than
            // start, so either case leaves the text unchanged.
            int start = fileTxt.indexOf("      <template #expandedRowRender=\"{ record }\">");
            int end = fileTxt.indexOf("</template><!-- expanded -->\n") + "</template><!-- expanded -->\n".length();
            if (start > 0 && end > start)
                fileTxt = fileTxt.substring(0, start) + fileTxt.substring(end);
        }

        // This must come after every schema insertion, since only the generated render functions
        // call h(.
        if (fileTxt.contains("return h(") || fileTxt.contains("=> h(")) {
            fileTxt = fileTxt.replace("reactive,", "reactive, h,");
        }
        // Imports are dropped when no generated render uses the component, which keeps the page
        // free of unused imports.
        if (!fileTxt.contains("return h(TableImg,")) {
            fileTxt = removeLine(fileTxt, 1, "import TableImg from '/@/components/Table/src/components/TableImg.vue'");
        }
        if (!fileTxt.contains("h(FileUpload,")) {
            fileTxt = removeLine(fileTxt, 1, "import FileUpload from '/@/views/comp/FileUpload.vue'");
        }

        // The template holds an empty ant-design-vue import that is either filled with Tag or
        // removed whole.
        if (fileTxt.contains("return h(Tag,")) {
            fileTxt = fileTxt.replace("import {} from 'ant-design-vue'", "import { Tag } from 'ant-design-vue'");
        } else {
            fileTxt = removeLine(fileTxt, 1, "import {} from 'ant-design-vue'");
        }

        // The Tinymce import sits commented out in the template and is enabled only when a
        // rich-text render was generated.
        if (fileTxt.contains("return h(Tinymce,")) {
            fileTxt = fileTxt.replace("// import { Tinymce } from '/@/components/Tinymce/index'", "import { Tinymce } from '/@/components/Tinymce/index'");
        } else {
            fileTxt = removeLine(fileTxt, 1, "// import { Tinymce } from '/@/components/Tinymce/index'");
        }

        // Tables without actions lose add, edit, delete and the save modal; everything from
        // `handleOpen` up to the closing script tag is cut as well.
        if (!table.getHasAction()) {
            // When the cascade detail button is still present, the body cell and action column
            // stay for it, and only the edit and delete buttons go.
            if (fileTxt.contains("innerSchemas")) {
                fileTxt = removeLine(fileTxt, 5, "<ActionButtons :deleted=\"perms.delete\"");
                fileTxt = removeLine(fileTxt, 5, "<a-button :disabled=\"!perms.edit\"");
            } else {
                // With no buttons left at all, the whole body-cell template and the action column
                // definition are cut out between their marker comments.
                int start = fileTxt.indexOf("      <template #bodyCell=\"{ column, record }\">");
                int end = fileTxt.indexOf("</template><!-- bodyCell -->\n") + "</template><!-- bodyCell -->\n".length();
                if (start > 0 && end > start)
                    fileTxt = fileTxt.substring(0, start) + fileTxt.substring(end);
                start = fileTxt.indexOf("    actionColumn: {");
                end = fileTxt.indexOf("} // actionColumn\n") + "} // actionColumn\n".length();
                if (start > 0 && end > start)
                    fileTxt = fileTxt.substring(0, start) + fileTxt.substring(end);
            }
            fileTxt = removeLine(fileTxt, 4, "<a-button :disabled=\"!perms.add\"");
            fileTxt = removeLine(fileTxt, 2, "<SaveModal :title=\"name\" :schemas=\"forms\"");
            fileTxt = removeLine(fileTxt, 1, "import ActionButtons from '/@/views/comp/ActionButtons.vue'");
            fileTxt = removeLine(fileTxt, 1, "import { useModal } from '/@/components/Modal'");
            fileTxt = removeLine(fileTxt, 1, "import SaveModal from '/@/views/comp/SaveModal.vue'");
            fileTxt = removeLine(fileTxt, 1, "const reqLoading = ref<boolean>(false)");
            fileTxt = removeLine(fileTxt, 1, "const [registerModal, { openModal }] = useModal()");

            fileTxt = removeLine(fileTxt, 1, "// 对状态进行权限控制");
            fileTxt = removeLine(fileTxt, 1, "const pLabs = [");
            fileTxt = removeLine(fileTxt, 1, "statusOpts.forEach(");
            // The forms and status options are used only by the removed save logic, so only
            // `columns` is kept from `useCrudSchemas`.
            fileTxt = fileTxt.replace("const { forms, columns, statusOpts } = useCrudSchemas(schemas)", "const { columns } = useCrudSchemas(schemas)");
            int start = fileTxt.indexOf("  function handleOpen(record: any) {");
            int end = fileTxt.indexOf("</script>");
            if (start > 0 && end > start)
                fileTxt = fileTxt.substring(0, start) + fileTxt.substring(end);
        } else {
            // The marker comments are needed only for cutting blocks, so they are stripped when
            // the blocks stay.
            fileTxt = fileTxt.replace("} // actionColumn", "}");
            fileTxt = fileTxt.replace("<!-- bodyCell -->", "");
        }

        // Without permissions every perms reference is removed, including the disabled bindings on
        // buttons, so the page no longer calls `getPerms`.
        if (!isTrue(table.getIsPerm())) {
            fileTxt = removeLine(fileTxt, 1, "// 请填写菜单名称");
            fileTxt = removeLine(fileTxt, 1, "const perms = getPerms('");
            fileTxt = removeLine(fileTxt, 1, "// 对状态进行权限控制");
            fileTxt = removeLine(fileTxt, 1, "const pLabs = [!perms.hide");
            fileTxt = removeLine(fileTxt, 1, "statusOpts.forEach(v => pLabs");
            fileTxt = fileTxt.replace(", getPerms", "");
            fileTxt = fileTxt.replace(" :disabled=\"!perms.add\"", "");
            fileTxt = fileTxt.replace(" :disabled=\"!perms.import\"", "");
            fileTxt = fileTxt.replace(" :disabled=\"!perms.export\"", "");
            fileTxt = fileTxt.replace(" :disabled=\"!perms.edit\"", "");
            fileTxt = fileTxt.replace(" :deleted=\"perms.delete\"", "");
        }

        // Removals leave blank runs; each non-overlapping run of three newlines becomes two in a
        // single pass.
        fileTxt = fileTxt.replace("\n\n\n", "\n\n");
        return fileTxt;
    }

    /**
     * For each Text or Blob column, emits a labelled block that renders the record field as HTML;
     * `tab` sets the base indentation.
     */
    private String getBigColumn(int tab) {
        final StrBuf innerSchemas = new StrBuf(true);
        columns.stream().filter(
                cln -> ColumnTypeEnum.find(cln.getType()) == ColumnTypeEnum.Text || ColumnTypeEnum.find(cln.getType()) == ColumnTypeEnum.Blob
        ).forEach(cln -> {
            innerSchemas.append(tab + 2, "<div class=\"p-4 bg-white\"><b>{1}:</b>", cln.getCmmt());
            innerSchemas.append(tab + 3, "<div class=\"pt-2 mt-2\" style=\"border-top: solid #eee;\" v-html=\"record.{1}\"></div>", AutoUtil.firstLowerBean(cln.getName()));
            innerSchemas.append(tab + 2, "</div>");
        });
        return innerSchemas.moveLast().toString();
    }

    /**
     * Emits one `CascadeSchema` literal per link that has a link table, a link column, the list
     * flag and a column list; links failing any check are skipped.
     */
    private String getCascadeSchemas(int tab) {
        final StrBuf innerSchemas = new StrBuf(true);
        for (Link link : links) {
            // `isSave` decides whether the nested columns get edit settings (`editRow`,
            // components) or stay read-only titles.
            boolean isSave = isTrue(link.getLinkSave());
            if (link.getLinkTable() != null && link.getLinkColumn() != null &&
                    isTrue(link.getIsList()) && link.getLinkTable().getColumnList() != null) {
                final String linkTableName = getLinkPropName(link);
                final String priKey = getPriKeyClnName(link.getLinkTable().getColumnList());
                final String linkColumnName = AutoUtil.firstLowerBean(link.getLinkColumn().getName());
                final String linkTableBean = AutoUtil.firstLowerBean(link.getLinkTable().getName());
                String moduleName = link.getLinkTable().getModule().getName();
                // The module name is trimmed after its first slash, the same way as in
                // `doReplace`, so the bean reads "module.table".
                if (moduleName.contains("/")) {
                    moduleName = moduleName.substring(moduleName.indexOf("/") + 1);
                }
                innerSchemas.append(tab + 1, "{");
                innerSchemas.append(tab + 2, "bean: '{1}.{2}',", moduleName, linkTableBean);
                innerSchemas.append(tab + 2, "lnkKey: '{1}',", linkColumnName);
                innerSchemas.append(tab + 2, "params: { showFlags: '', params: {} },", priKey);
                innerSchemas.append(tab + 2, "label: '{1}列表',", link.getLinkTable().getCmmt());
                innerSchemas.append(tab + 2, "field: '{1}List',", linkTableName);
                innerSchemas.append(tab + 2, "priKey: '{1}',", priKey);
                innerSchemas.append(tab + 2, "datas: [],");
                innerSchemas.append(tab + 2, "columns: [");
                // Nested columns skip those hidden in both form and list, the linked table's
                // primary key, and the column that points back to this table.
                for (Column cln : link.getLinkTable().getColumnList()) {
                    if ((!isTrue(cln.getFormShow()) && !isTrue(cln.getListShow())) ||
                            priKey.equals(cln.getName()) || linkColumnName.equals(cln.getName())) continue;
                    innerSchemas.append(tab + 3, "{");
                    // `getFormItem` writes normal keys; they are renamed to the edit-specific keys
                    // that nested tables expect, so the same builder serves both.
                    String form = getFormItem(cln, priKey, tab + 2, true, isSave);
                    form = form.replace("component:", "editComponent:");
                    form = form.replace("componentProps:", "editComponentProps:");
                    form = form.replace("customRender:", "editRender:");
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
     * Builds the "showFlags" fragment naming the related data to load. For example, dept_id whose
     * link shows name, plus a pid column, gives "showFlags: 'dept[name],children', ".
     */
    private String getShowFlags() {
        final StringBuilder builder = new StringBuilder();
        // tenant_id is left out even when linked. The name "role_ids" becomes "role_list", and
        // "dept_id" becomes "dept".
        columns.stream().filter(cln -> cln.getLinkTable() != null && !"tenant_id".equals(cln.getName())).forEach(cln -> {
            String name = cln.getName().replace("_ids", "_list").replace("_id", "");
            builder.append(",").append(AutoUtil.firstLowerBean(name))
                    .append("[").append(cln.getLinkTable().getShowCln()).append("]");
        });
        // Only links that are both saved and listed add "xxxList" here, which is stricter than the
        // check in `getCascadeSchemas`.
        for (Link link : links) {
            if (link.getLinkTable() != null && link.getLinkColumn() != null && isTrue(link.getLinkSave()) &&
                    isTrue(link.getIsList()) && link.getLinkTable().getColumnList() != null) {
                final String linkTableName = getLinkPropName(link);
                builder.append(",").append(linkTableName).append("List");
            }
        }
        if (AutoUtil.hasColumn(columns, "pid")) {
            builder.append(",").append("children");
        }
        // When audit columns exist, "showDefault: false" is added; Text or Blob columns add
        // "showText: true".
        final List<String> specs = Arrays.asList("create_by", "update_by", "update_time");
        final boolean hasSpecCln = columns.stream().anyMatch(cln -> specs.contains(cln.getName()));
        final boolean hasText = columns.stream().anyMatch(cln -> {
            final ClnType clnType = ClnType.find(cln.getType());
            return clnType == ClnType.TEXT || clnType == ClnType.BLOB;
        });
        String back = builder.toString();
        // A leading comma means at least one flag was collected; without one, no showFlags key is
        // written, only the optional extras.
        if (back.startsWith(",")) {
            back = back.substring(1);
            back = "showFlags: '" + back + "', " + (hasSpecCln ? "showDefault: false, " : "");
        } else {
            back = hasSpecCln ? "showDefault: false, " : "";
        }
        return back + (hasText ? "showText: true, " : "");
    }

    /**
     * Cuts from the first match of indentation plus line prefix up to and including its newline,
     * then removes every identical copy of that slice. A match at index 0 or no match leaves the
     * text unchanged.
     */
    private String removeLine(String fileTxt, int tab, String line) {
        final int start = fileTxt.indexOf(tabStr(tab) + line);
        if (start > 0) {
            String temp = fileTxt.substring(start);
            temp = temp.substring(0, temp.indexOf("\n") + 1);
            return fileTxt.replace(temp, "");
        }
        return fileTxt;
    }

    /**
     * Two spaces per level, so level 3 gives six spaces; zero or negative gives an empty string.
     */
    public String tabStr(int tab) {
        if (tab <= 0) return "";
        final StringBuilder buffer = new StringBuilder();
        for (int i = 1; i <= tab; i++) {
            buffer.append("  ");
        }
        return buffer.toString();
    }

    /**
     * Builds one schema entry. With `isCascade` it writes nested table columns (title/dataIndex);
     * otherwise it writes page form and list items (label/field). `isSave` enables editing for
     * nested entries.
     */
    private String getFormItem(Column cln, String priKey, int tab, boolean isCascade, boolean isSave) {
        final StrBuf formShemas = new StrBuf(true);
        // Bracketed parts are removed greedily from the first "[" to the last "]", and the set
        // suffixes of linked-ID labels are rewritten.
        String clnCmmt = getCmmt(cln, "").replace("ID集合", "列表").replace("ID集", "").replaceAll("\\[.*\\]", "");
        final ClnType clnType = ClnType.find(cln.getType());
        String clnName = AutoUtil.firstLowerBean(cln.getName());
        FormType formType = FormType.find(cln.getFormType());
        String linkShowCln = cln.getLinkTable() == null ? "" : cln.getLinkTable().getShowCln();
        // A field counts as multi-valued only when its name ends in "s" and its comment ends with
        // one of the set suffixes; this picks array handling for uploads and renders.
        final boolean isArray = clnName.endsWith("s") && (cln.getCmmt().endsWith("集合") || cln.getCmmt().endsWith("集"));
        //basic columns
        if (!isCascade && cln.getName().equals("id")) {
            formShemas.append(tab + 1, "api.getSchema('id'),");
            return formShemas.moveLast().toString();
        }
        if (!isCascade && cln.getName().equals("create_by")) {
            formShemas.append(tab + 1, "api.getSchema('createBy'),");
            return formShemas.moveLast().toString();
        }
        if (!isCascade && cln.getName().equals("update_by")) {
            formShemas.append(tab + 1, "api.getSchema('updateBy'),");
            return formShemas.moveLast().toString();
        }
        if (!isCascade && cln.getName().equals("create_time")) {
            formShemas.append(tab + 1, "api.getSchema('createTime'),");
            return formShemas.moveLast().toString();
        }
        if (!isCascade && cln.getName().equals("update_time")) {
            formShemas.append(tab + 1, "api.getSchema('updateTime'),");
            return formShemas.moveLast().toString();
        }
        if (!isCascade && cln.getName().equals("status") && ShowStatus.is(cln.getLimits())) {
            formShemas.append(tab + 1, "api.getSchema('showStatus'),");
            return formShemas.moveLast().toString();
        }
        if (!isCascade && cln.getName().equals("status") && ShowStrStatus.is(cln.getLimits())) {
            formShemas.append(tab + 1, "api.getSchema('showStrStatus'),");
            return formShemas.moveLast().toString();
        }
        if (isCascade) {
            formShemas.append(tab + 2, "title: '{1}',", clnCmmt);
            // A linked column in a nested table gets a path field, for example dept_id with show
            // column name gives ['dept', 'name'].
            if (cln.getLinkTable() != null) {
                formShemas.append(tab + 2, "field: ['{1}', '{2}'],", AutoUtil.firstLowerBean(cln.getName().replace("_id", "")), linkShowCln);
            }
            formShemas.append(tab + 2, "dataIndex: '{1}',", clnName);
        } else {
            formShemas.append(tab + 2, "label: '{1}',", clnCmmt);
            formShemas.append(tab + 2, "field: '{1}',", clnName);
        }
        // Read-only cascades stop here, with only title, field and dataIndex.
        if (isCascade && !isSave) return formShemas.moveLast().toString(); //表格不能编辑

        if (isCascade && isTrue(cln.getFormShow())) {
            formShemas.append(tab + 2, "editRow: true,");
            if (isTrue(cln.getRequired())) {
                formShemas.append(tab + 2, "editRule: true,");
            }
        }
        if (isTrue(cln.getFormShow()) && isTrue(cln.getRequired()) && !isCascade) {
            formShemas.append(tab + 2, "required: true,");
        }

        int width = 0;
        if (!isTrue(cln.getFormShow()) && !isCascade) {
            formShemas.append(tab + 2, "formShow: false,");
        }
        // The component is picked by the first match in this order: boolean, limits, image or
        // file, date, link select, pid, number, rich text, long text, plain input.
        if (!isCascade || cln.getFormShow()) {
            if (clnType == ClnType.BOOLEAN) {
                width = isCascade ? 110 : 80;
                formShemas.append(tab + 2, "component: 'RadioButtonGroup',");
                formShemas.append(tab + 2, "componentProps: {");
                formShemas.append(tab + 3, "options: [");
                formShemas.append(tab + 4, "{ label: '否', value: false },");
                formShemas.append(tab + 4, "{ label: '是', value: true }");
                formShemas.append(tab + 3, "]");
                formShemas.append(tab + 2, "},");
            } else if (!StrUtil.isEmpty(cln.getLimits())) {
                width = isCascade ? 120 : 100;
                formShemas.append(tab + 2, "component: 'Select',");
                formShemas.append(tab + 2, "componentProps: {");
                formShemas.append(tab + 3, "options: [");
                formShemas.append(getLimitsHtml(clnName, cln.getLimits(), tab + 4));
                formShemas.append(tab + 3, "],");
                if (isCascade && getDefaultValue(cln, clnType) != null) {
                    formShemas.append(tab + 3, getDefaultValue(cln, clnType));
                }
                formShemas.append(tab + 2, "},");
            } else if (formType == FormType.IMAGE || formType == FormType.FILE) {
                // Widths: nested columns use 120, while page columns use 90 for images and 260 for
                // files.
                width = isCascade ? 120 : (formType == FormType.IMAGE ? 90 : 260);
                formShemas.append(tab + 2, "component: '{1}',", formType == FormType.IMAGE ? "ImageUpload" : "FileUpload");
                formShemas.append(tab + 2, "componentProps: {");
                // Multi-valued uploads allow three items; single ones are stored as a string.
                if (isArray) {
                    formShemas.append(tab + 3, "maxNumber: 3,");
                } else {
                    formShemas.append(tab + 3, "string: true,");
                }
                formShemas.append(tab + 2, "},");
            } else if (clnType == ClnType.DATE) {
                width = 138;
                formShemas.append(tab + 2, "component: 'DatePicker',");
                if (formType == FormType.DATE) {
                    formShemas.append(tab + 2, "componentProps: api.getDateProp('date'),");
                    formShemas.append(tab + 2, "customRender: ({ record }) => api.parseDate(record.{1}),", clnName);
                } else if (formType == FormType.TIME) {
                    formShemas.append(tab + 2, "componentProps: api.getDateProp('time'),");
                    formShemas.append(tab + 2, "customRender: ({ record }) => api.parseTime(record.{1}),", clnName);
                }
            } else if (formType == FormType.SELECT) {
                // A select field needs a link table with a module to build its API call; without
                // one, generation stops with a `MsgException` naming the field.
                if (cln.getLinkTable() == null || cln.getLinkTable().getModule() == null) {
                    System.out.println("表字段" + cln.getName() + "需要配置链接类！");
                    throw new MsgException("表字段" + cln.getName() + "需要配置链接类！");
                }
                String moduleName = cln.getLinkTable().getModule().getName();
                if (moduleName.contains("/")) {
                    moduleName = moduleName.substring(moduleName.indexOf("/") + 1);
                }
                // Tree link tables load children lazily by pid through a cascader; flat ones use
                // `ApiSelect`, which becomes multiple-choice for "_ids" columns.
                if (cln.getLinkTable().getIsTree()) {
                    formShemas.append(tab + 2, "component: 'ApiCascader',");
                    formShemas.append(tab + 2, "componentProps: {");
                    formShemas.append(tab + 3, "api: async (params) => await api.offsetBy('{1}.{2}', { showFields: 'id,{3}', showFlags: 'children[id,{3}]', params: { pid: 0, ...params } }),", moduleName, AutoUtil.firstLowerBean(cln.getLinkTable().getName()), linkShowCln);
                    formShemas.append(tab + 3, "labelField: '{1}',", linkShowCln);
                    formShemas.append(tab + 3, "valueField: 'id',");
                    formShemas.append(tab + 3, "asyncFetchParamKey: 'pid',");
                    formShemas.append(tab + 3, "isLeaf: (arg) => !arg.children,");
                    formShemas.append(tab + 2, "},");
                } else {
                    formShemas.append(tab + 2, "component: 'ApiSelect',");
                    formShemas.append(tab + 2, "componentProps: {");
                    formShemas.append(tab + 3, "api: async (params) => await api.offsetBy('{1}.{2}', { showFields: 'id,{3}', params }),", moduleName, AutoUtil.firstLowerBean(cln.getLinkTable().getName()), linkShowCln);
                    formShemas.append(tab + 3, "labelField: '{1}',", linkShowCln);
                    formShemas.append(tab + 3, "valueField: 'id',");
                    if (cln.getName().endsWith("_ids")) {
                        formShemas.append(tab + 3, "mode: 'multiple',");
                    }
                    formShemas.append(tab + 2, "},");
                }
            } else if (clnName.equals("pid")) {
                formShemas.append(tab + 2, "component: 'ApiTreeSelect',");
                formShemas.append(tab + 2, "componentProps: {");
                formShemas.append(tab + 3, "api: async (params) => await api.offsetBy(bean, { pageSize: 1000, showFields: 'id,{1}', showFlags: 'children', orderBy: 'id$asc', params: { pid: 0 } }),", table.getShowCln());
                formShemas.append(tab + 3, "labelField: '{1}',", table.getShowCln());
                formShemas.append(tab + 3, "valueField: 'id',");
                formShemas.append(tab + 2, "},");
                formShemas.append(tab + 2, "tableShow: false,");
            } else if (cln.isNumber() || cln.isDecimal()) {
                width = 110;
                formShemas.append(tab + 2, "component: 'InputNumber',");
            } else if (formType == FormType.RICH_TEXT) {
                formShemas.append(tab + 2, "component: 'InputTextArea',");
                formShemas.append(tab + 2, "render: ({ model, field }) => {");
                formShemas.append(tab + 3, "return h(Tinymce, {");
                formShemas.append(tab + 4, "value: model[field],");
                formShemas.append(tab + 4, "onChange: (value: string) => {");
                formShemas.append(tab + 5, "model[field] = value;");
                formShemas.append(tab + 4, "}");
                formShemas.append(tab + 3, "});");
                formShemas.append(tab + 2, "},");
            } else if (isShowInDetail(cln, clnType, formType)) {
                formShemas.append(tab + 2, "component: 'InputTextArea',");
            } else if (isTrue(cln.getFormShow())) {
                formShemas.append(tab + 2, "component: 'Input',");
            }
        }
        // These list renders show booleans as colored text and images or files as previews; an h(
        // render here is what later keeps the matching imports in `doReplace`.
        if (clnType == ClnType.BOOLEAN && !isCascade) {
            formShemas.append(tab + 2, "customRender: ({ record }) => {");
            formShemas.append(tab + 3, "return h('span', { style: record?.{1} ? 'color:green;' : 'color:red;' }, record?.{1} ? '是' : '否');", clnName);
            formShemas.append(tab + 2, "},");
        } else if (formType == FormType.IMAGE) {
            formShemas.append(tab + 2, "customRender: ({ record }) => {");
            if (isArray) {
                formShemas.append(tab + 3, "return h(TableImg, { imgList: record.{1} || [], simpleShow: true, size: 60 })", clnName);
            } else {
                formShemas.append(tab + 3, "return h(TableImg, { imgList: record.{1} ? [record.{1}] : [], simpleShow: true, size: 60 })", clnName);
            }
            formShemas.append(tab + 2, "},");
        } else if (formType == FormType.FILE) {
            final String cValue = isArray ? "record." + clnName + " || []" : "record." + clnName + " ? [record." + clnName + "] : []";
            formShemas.append(tab + 2, "customRender: ({ record }) => h(FileUpload, { value: {1}, disabled: true }),", cValue);
        }
        // Page forms get a default only when the field is shown in the form; nested editors got
        // theirs earlier inside `componentProps`.
        final String defaultValue = getDefaultValue(cln, clnType);
        if (StrUtil.isNotEmpty(defaultValue) && !isCascade && isTrue(cln.getFormShow())) {
            formShemas.append(tab + 2, defaultValue);
        }
        // With a row column setting of 2, ordinary form fields take half of the 24-column grid,
        // while long-text fields keep a full row.
        if (table.getRowCol() != null && table.getRowCol() == 2 && !isShowInDetail(cln, clnType, formType) &&
                !isCascade && isTrue(cln.getFormShow())) {
            formShemas.append(tab + 2, "colProps: { span: 12 },");
        }
        if (isTrue(cln.getOverflow())) {
            formShemas.append(tab + 2, "ellipsis: true,");
        }
        if (isShowInDetail(cln, clnType, formType) && formType != FormType.IMAGE && formType != FormType.FILE) {
            formShemas.append(tab + 2, "align: 'left',");
        }
        // The primary key width of 80 overrides any width chosen above.
        if (priKey.equals(cln.getName())) {
            formShemas.append(tab + 2, "width: 80,");
        } else if (width > 0) {
            formShemas.append(tab + 2, "width: {1},", width);
        }
        return formShemas.moveLast().toString();
    }

    /**
     * Returns a "defaultValue" line, or null when the stored default is null, empty, "NULL" or
     * "NOW". For a boolean, "1" becomes true and anything else false; numbers stay bare; other
     * text is quoted, with "空" giving ''.
     */
    private String getDefaultValue(Column cln, ClnType clnType) {
        if (cln.getDefVal() != null && StrUtil.isNotEmpty(cln.getDefVal()) && !cln.getDefVal().equals("NULL") && !cln.getDefVal().equals("NOW")) {
            if (clnType == ClnType.BOOLEAN) {
                return StrBuf.format("defaultValue: {1},", cln.getDefVal().equals("1"));
            } else if (cln.isNumber() || cln.isDecimal()) {
                return StrBuf.format("defaultValue: {1},", cln.getDefVal());
            } else
                return StrBuf.format("defaultValue: '{1}',", cln.getDefVal().equals("空") ? "" : cln.getDefVal());
        }
        return null;
    }

    /**
     * Writes one entry per column shown in the form or the list, wrapping each `getFormItem`
     * result in braces unless it is an `api.getSchema` shortcut.
     */
    private String getCrudSchemas(String priKey, int tab) {
        final StrBuf crudSchemas = new StrBuf(true);
        for (Column cln : columns) {
            String clnName = AutoUtil.firstLowerBean(cln.getName());
            if (!isTrue(cln.getFormShow()) && !isTrue(cln.getListShow())) {
                continue;
            }
            String formItem = getFormItem(cln, priKey, tab, false, false);
            if (!formItem.contains("api.getSchema(")) {
                crudSchemas.append(tab + 1, "{");
            }
            crudSchemas.append(formItem + "\n");
            if (!formItem.contains("api.getSchema(")) {
                // Columns not in the list, and Text or Blob columns, are hidden from the table;
                // otherwise dataIndex points to the display value the API returns.
                if (!isTrue(cln.getListShow()) || ColumnTypeEnum.find(cln.getType()) == ColumnTypeEnum.Text || ColumnTypeEnum.find(cln.getType()) == ColumnTypeEnum.Blob) {
                    crudSchemas.append(tab + 2, "tableShow: false,");
                } else {
                    if (StrUtil.isNotEmpty(cln.getLimits())) {
                        // Limits columns show their text form, so status reads from "statusText".
                        // A linked dept_id reads ['dept', 'name'], while "_ids" and multi-valued
                        // columns read a "...Text" field.
                        crudSchemas.append(tab + 2, "dataIndex: '{1}Text',", clnName);
                    } else if (cln.getLinkTable() != null && !"tenant_id".equals(cln.getName())) {
                        String name = cln.getName().replace("_ids", "_list").replace("_id", "");
                        if (cln.getName().contains("_ids")) {
                            crudSchemas.append(tab + 2, "dataIndex: '{1}Text',", AutoUtil.firstLowerBean(name));
                        } else {
                            crudSchemas.append(tab + 2, "dataIndex: ['{1}', '{2}'],", AutoUtil.firstLowerBean(name), cln.getLinkTable().getShowCln());
                        }
                    } else if (clnName.endsWith("s") && (cln.getCmmt().endsWith("集合") || cln.getCmmt().endsWith("集"))) {
                        crudSchemas.append(tab + 2, "dataIndex: '{1}Text',", clnName);
                    }
                }
                crudSchemas.append(tab + 1, "},");
            }
        }
        return crudSchemas.moveLast().toString();
    }

    /**
     * Long content counts as detail-style: Text or Blob type, multi-input form, or length over
     * 255. Such fields get a text area, left alignment and a full form row.
     */
    private boolean isShowInDetail(Column cln, ClnType clnType, FormType formType) {
        return clnType == ClnType.TEXT || clnType == ClnType.BLOB || formType == FormType.MUL_INPUT || cln.getLength() > 255;
    }

    /**
     * Parses the limits string and writes one option per entry; integer keys stay bare and string
     * keys are quoted. For example, key 1 with label Active gives "{ label: 'Active', value: 1
     * },".
     */
    private String getLimitsHtml(String clnName, String limitStr, int tab) {
        final Limits limits = new Limits(limitStr);
        final StrBuf result = new StrBuf(true);
        for (Limits.Dict dict : limits.getDictList()) {
            String prev = dict.getIntKey() == null ? dict.getStrKey() : dict.getIntKey() + "";
            final String next = dict.getValue();
            // On the status column, the DELETE or 0 entry is left out so deleted cannot be picked.
            if (clnName.equals("status") && (prev.equals("DELETE") || prev.equals("0"))) {
                continue;
            }
            if (dict.getIntKey() == null) {
                result.append(tab, "{ label: '{1}', value: '{2}' },", next, prev);
            } else {
                result.append(tab, "{ label: '{1}', value: {2} },", next, prev);
            }
        }
        return result.toString();
    }

    /**
     * Replaces the text from the first start marker up to, but not including, the first end marker
     * after it with the start marker, a newline, the value and a newline. If either marker is
     * missing, nothing changes.
     */
    public String fillByKey(String fileTxt, String start, String end, final String value) {
        int startIndex = fileTxt.indexOf(start);
        if (startIndex > -1) {
            String temp = fileTxt.substring(startIndex);
            int endIndex = temp.indexOf(end);
            if (endIndex > -1) {
                temp = temp.substring(0, endIndex);
                // `String.replace` swaps every identical copy of the found slice, not only the
                // first.
                fileTxt = fileTxt.replace(temp, start + "\n" + value + "\n");
            }
        }
        return fileTxt;
    }

    /**
     * Strips bracketed notes from the column comment. When `last` is given and the column is
     * linked, a trailing "ID" is replaced by `last`, so "Dept ID[x]" with "" becomes "Dept ".
     */
    public String getCmmt(Column cln, String last) {
        final String comment = cln.getCmmt().replaceAll("\\[.*\\]", "");
        if (last == null || cln.getLinkTable() == null) return comment;
        else if (comment.endsWith("ID")) {
            return comment.substring(0, comment.length() - 2) + last;
        }
        return comment;
    }
}
