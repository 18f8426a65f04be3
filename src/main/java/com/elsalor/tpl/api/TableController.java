/*
 * Serves the table-definition management endpoints. Code generation, DDL generation and SQL
 * parsing are delegated to TableRestImpl; the rest of the endpoints query and update tables,
 * columns, indexes, links and table logs through the generic ApiServiceImpl. changeId swaps the
 * ids of two table records and rewrites every reference shown here in a fixed order, using -1 as a
 * temporary id. preview renders Entity, Mapper and Vue source for one table, and tableToExcel
 * streams a spreadsheet describing the chosen tables' columns and indexes.
 */
package com.elsalor.tpl.api;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.dto.DetailReq;
import com.elsalor.framework.core.exception.MsgException;
import com.elsalor.framework.core.service.impl.ApiServiceImpl;
import com.elsalor.framework.core.sql.SQuery;
import com.elsalor.framework.core.sql.SUpdate;
import com.elsalor.framework.core.util.MapUtil;
import com.elsalor.gen.AutoUtil;
import com.elsalor.gen.Entity;
import com.elsalor.gen.Mapper;
import com.elsalor.gen.VueHtml;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Index;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.entity.TableLog;
import com.elsalor.tpl.rest.TableRestImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 表 前端控制器
 * </p>
 *
 */

@RestController
@RequestMapping("/api/table")
@Api(tags = "表的管理")
public class TableController {
    /**
     * Field-injected; holds the generation and SQL logic that this controller forwards to.
     */
    @Autowired
    protected TableRestImpl tableRestImpl;
    @Autowired
    private ApiServiceImpl apiService;


    @ResponseBody
    @PostMapping("/autoGen/")
    @ApiOperation("自动生成vue代码")
    public Result autoGen(@RequestBody @Valid List<String> ids){
        return tableRestImpl.autoGen(ids);
    }

    /**
     * 修改表结构SQL
     */
    @ResponseBody
    @PostMapping("/modifySql/")
    @ApiOperation("修改表结构的SQL语句")
    public Result modifySql(@RequestBody @Valid List<String> ids){
        return tableRestImpl.modifySql(ids);
    }

    /**
     * 创建表结构SQL
     */
    @ResponseBody
    @PostMapping("/createSql/")
    @ApiOperation("创建表结构的SQL语句")
    public Result createSql(@RequestBody @Valid List<String> ids){
        return tableRestImpl.createSql(ids);
    }

    /**
     * 根据SQL解析表结构
     */
    @ResponseBody
    @PostMapping("/tableBySql/")
    @ApiOperation("创建表结构的SQL语句")
    public Result tableBySql(@RequestBody @Valid Map<String,Object> map){
        // Only the "sql" entry of the body is used; it is read with getStrNotEmpty, and the parsed
        // table structure is wrapped in Result.ok.
        return Result.ok(tableRestImpl.getTableBySQL(MapUtil.getStrNotEmpty(map,"sql")));
    }

    @PostMapping("/changeId/")
    @ApiOperation("互换两个表ID")
    public Result<String> changeId(@RequestBody @Valid List<Long> ids) {
        // Exactly two ids are required; any other count, or an empty or missing list, returns an
        // error result without touching data.
        if (!CollUtil.isEmpty(ids) && ids.size() == 2) {
            // The swap runs in three phases through the placeholder -1: park id1, move id2 onto
            // id1, then move the placeholder onto id2. Example ids [5, 9]: table 5 and its column,
            // link-column, index, link, link-target and log references become -1; everything for 9
            // becomes 5; everything at -1 becomes 9. Renaming 9 to 5 before freeing 5 would leave
            // two rows with id 5 and merge their references.
            Long id1 = ids.get(0);
            Long id2 = ids.get(1);
            apiService.updateBy(new SUpdate<Table>(){}.id(id1).set(Table::getId,-1));
            apiService.updateBy(new SUpdate<Column>(){}.eq(Column::getTableId, id1).set(Column::getTableId,-1));
            apiService.updateBy(new SUpdate<Column>(){}.eq(Column::getLinkTableId, id1).set(Column::getLinkTableId,-1));
            apiService.updateBy(new SUpdate<Index>(){}.eq(Index::getTableId, id1).set(Index::getTableId,-1));
            apiService.updateBy(new SUpdate<Link>(){}.eq(Link::getTableId, id1).set(Link::getTableId,-1));
            apiService.updateBy(new SUpdate<Link>(){}.eq(Link::getLinkTableId, id1).set(Link::getLinkTableId,-1));
            apiService.updateBy(new SUpdate<TableLog>(){}.eq(TableLog::getTableId, id1).set(TableLog::getTableId,-1));
            apiService.updateBy(new SUpdate<Table>(){}.id(id2).set(Table::getId,id1));
            apiService.updateBy(new SUpdate<Column>(){}.eq(Column::getTableId, id2).set(Column::getTableId,id1));
            apiService.updateBy(new SUpdate<Column>(){}.eq(Column::getLinkTableId, id2).set(Column::getLinkTableId,id1));
            apiService.updateBy(new SUpdate<Index>(){}.eq(Index::getTableId, id2).set(Index::getTableId,id1));
            apiService.updateBy(new SUpdate<Link>(){}.eq(Link::getTableId, id2).set(Link::getTableId,id1));
            apiService.updateBy(new SUpdate<Link>(){}.eq(Link::getLinkTableId, id2).set(Link::getLinkTableId,id1));
            apiService.updateBy(new SUpdate<TableLog>(){}.eq(TableLog::getTableId, id2).set(TableLog::getTableId,id1));
            // Phase three gives id2 to whatever was parked at -1 in phase one. With two equal ids,
            // the three phases cancel out.
            apiService.updateBy(new SUpdate<Table>(){}.id(-1).set(Table::getId,id2));
            apiService.updateBy(new SUpdate<Column>(){}.eq(Column::getTableId, -1).set(Column::getTableId,id2));
            apiService.updateBy(new SUpdate<Column>(){}.eq(Column::getLinkTableId, -1).set(Column::getLinkTableId,id2));
            apiService.updateBy(new SUpdate<Index>(){}.eq(Index::getTableId, -1).set(Index::getTableId,id2));
            apiService.updateBy(new SUpdate<Link>(){}.eq(Link::getTableId, -1).set(Link::getTableId,id2));
            apiService.updateBy(new SUpdate<Link>(){}.eq(Link::getLinkTableId, -1).set(Link::getLinkTableId,id2));
            apiService.updateBy(new SUpdate<TableLog>(){}.eq(TableLog::getTableId, -1).set(TableLog::getTableId,id2));
            return Result.ok("成功");
        } else {
            return Result.error("入参数有误!");
        }
    }

    /**
     * 预览代码
     */
    @ApiOperation("预览代码")
    @PostMapping("/preview/")
    public Result<Object> preview(@RequestBody @Valid DetailReq req){
        // The id is turned into a string for getTable; a missing table is reported as an input
        // error naming the id.
        Table table = tableRestImpl.getTable(req.getId()+"");
        if (table == null) {
            throw new MsgException("入参有误!id="+req.getId());
        }
        // The result is a list of three name/content maps in the fixed order Entity, Mapper, Vue.
        // Each generator gets the table plus the template file that getNewFile picks for its
        // TplEnum, and returns the filled text from doReplace.
        List<Map<String, Object>> genList = new ArrayList<>();
        genList.add(MapUtil.put("name", "Entity")
                .put("content", new Entity(table,tableRestImpl.getNewFile(table,TplEnum.Entity)).doReplace())
                .build());
        genList.add(MapUtil.put("name", "Mapper")
                .put("content", new Mapper(table,tableRestImpl.getNewFile(table,TplEnum.Mapper)).doReplace())
                .build());
        genList.add(MapUtil.put("name", "Vue")
                .put("content", new VueHtml(table,tableRestImpl.getNewFile(table,TplEnum.VueHtml)).doReplace())
                .build());
        return Result.ok(genList);
    }

    /**
     * 系统表结构导出Excel
     */
    @ResponseBody
    @PostMapping("/tableToExcel/")
    @ApiOperation("表结构导出excel")
    public void tableToExcel(@RequestBody List<Serializable> tableIds, HttpServletResponse response) throws IOException {
        // Sections appear in the sheet in the order listBy returns the tables.
        List<Table> tables = apiService.listBy(new SQuery<Table>(){}.ids(tableIds));
        ExcelWriter writer = ExcelUtil.getWriter();
        // merge(7, ...) spans the first eight columns, matching the eight headings of the column
        // section.
        writer.merge(7, "表结构");
        for (Table table : tables) {
            List<List<Object>> rows = new ArrayList<>();
            rows.add(CollUtil.toList("字段名", "字段类型", "not null", "字段说明", "限定说明", "对应属性", "关联", "日期"));
            // Columns are sorted by orderNo with id as tie-breaker, so rows that share an orderNo
            // keep a stable order.
            List<Column> columns = apiService.listBy(new SQuery<Column>(){}.eq(Column::getTableId,table.getId())
                    .orderAsc(Column::getOrderNo).orderAsc(Column::getId));
            for (Column column : columns) {
                // Only positive link ids are looked up, fetching just the name of the referenced
                // table so it can be shown as "name.id".
                if (column.getLinkTableId() != null && column.getLinkTableId() > 0L) {
                    column.setLinkTable(apiService.findLast(new SQuery<Table>(){}
                            .id(column.getLinkTableId()).show(Table::getName)));
                }
                // The type cell appends the length in parentheses only when it is above zero:
                // length 64 adds "(64)" after the SQL type, and length 0 leaves the bare type.
                // Not-null shows "是" or stays blank.
                rows.add(CollUtil.toList(column.getName(),AutoUtil.getSqlType(column)
                        + (column.getLength() <= 0 ? "" : ("(" + column.getLength() + ")")),
                        column.getNotNull() ? "是" : "", column.getCmmt(), column.getLimits(),
                        AutoUtil.firstLowerBean(column.getName()), column.getLinkTable() == null ? ""
                        : (column.getLinkTable().getName() + ".id"), column.getCreateTime() == null
                        ? "" : DateUtil.formatDate(column.getCreateTime())));
            }
            // A second heading row starts the index part inside the same row list, so one table's
            // columns and indexes go out in one write.
            rows.add(CollUtil.toList("索引名", "索引字段", "说明", "日期"));
            List<Index> indexes = apiService.listBy(new SQuery<Index>(){}.eq(Index::getTableId,
                    table.getId()).orderAsc(Index::getId));
            for (Index index : indexes) {
                rows.add(CollUtil.toList(index.getName(), index.getColumns(), "", index.getCreateTime()
                        == null ? "" : DateUtil.formatDate(index.getCreateTime())));
            }
            // Each table block starts with an empty separator row and a merged "name(cmmt)" title
            // before its rows.
            writer.write(CollUtil.toList(""));
            writer.merge(7, table.getName() + "(" + table.getCmmt() + ")");
            writer.write(rows, true);
        }
        // The content type and attachment header are set before the output stream is taken and
        // written, because headers cannot change once the body is committed.
        response.setContentType("application/vnd.ms-excel;charset=utf-8");
        response.setHeader("Content-Disposition", "attachment;filename=tables.xls");
        ServletOutputStream out = response.getOutputStream();
        // flush with true writes the workbook and closes the stream; the writer is then closed to
        // release the workbook.
        writer.flush(out, true);
        writer.close();
        IoUtil.close(out);
    }

}
