/*
 * Checks the table endpoints that turn stored definitions into SQL and back. The SQL is run on a
 * real server in a separate scratch database, and the result is read back with SHOW CREATE TABLE.
 * table() is the shared fixture with four sent columns and two indexes. modifySql compares against
 * a snapshot kept in fxu_table_log, so the order of calls within that test matters.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /api/table: tableBySql, createSql, modifySql, changeId, tableToExcel. The SQL they give is run on
 * the scratch database elsalor_gen_scratch.
 */
class TableSqlTest extends AppTest {
    /**
     * createDatabaseIfNotExist lets the driver create the scratch database on the first connect.
     */
    private static final String SCRATCH = "jdbc:mysql://127.0.0.1:3306/elsalor_gen_scratch?createDatabaseIfNotExist=true";

    /**
     * Runs a script one statement at a time, because each execute call is given a single
     * statement.
     */
    private static void run(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(SCRATCH, "root", ""); Statement statement = connection.createStatement()) {
            // Splits on a semicolon followed by a newline, so scripts must end their statements
            // that way. A piece made only of lines starting with --, such as the commented drop in
            // createSql output, becomes blank and is skipped.
            for (String one : sql.split(";\n")) {
                if (!one.replaceAll("(?m)^--.*$", "").isBlank()) {
                    statement.execute(one);
                }
            }
        }
    }

    private static String showCreate(String table) throws Exception {
        try (Connection connection = DriverManager.getConnection(SCRATCH, "root", ""); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SHOW CREATE TABLE `" + table + "`")) {
            // The second column of the SHOW CREATE TABLE result holds the DDL.
            rs.next();
            return rs.getString(2);
        }
    }

    /**
     * Each call makes a new project and module, then a table with hasStatus, a not-null name of
     * char(64), a decimal(10,2) price, an unsigned age, a primary index on id and a normal index
     * on name. With the reserved create_time and status added, the table has six columns.
     */
    private long table(String name, String cmmt) throws Exception {
        long[] pm = projectAndModule(1);
        return save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", name).set("cmmt", cmmt)
                .set("hasStatus", true).set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))
                        .set(column("name", "名字", 1, 64).set("notNull", true)).set(column("price", "价格", 7, 10).set("dotRight", 2))
                        .set(column("age", "年龄", 3, 4).set("unsigned", true)))
                .set("indexList", JSONUtil.parseArray("[{\"name\":\"idx_prikey\",\"type\":1,\"columns\":\"id\"},{\"name\":\"idx_name\",\"type\":3,\"columns\":\"name\"}]")));
    }

    @Test
    void tableBySqlParsesShowCreateTable() throws Exception {
        // Covers an unsigned int, a decimal with scale, a comment holding limits in the
        // 状态（1-正常，0-删除） form, a unique key and a two-column key.
        run("DROP TABLE IF EXISTS demo_parse;\nCREATE TABLE demo_parse (id int unsigned NOT NULL AUTO_INCREMENT, price decimal(10,2) NOT NULL DEFAULT 0, "
                + "status varchar(8) DEFAULT '1' COMMENT '状态（1-正常，0-删除）', name varchar(64) NOT NULL COMMENT '名字', code varchar(32), "
                + "PRIMARY KEY (id), UNIQUE KEY uk_code (code), KEY idx_name_status (name, status)) COMMENT='演示'");
        // The SQL sent is the server's own SHOW CREATE TABLE text, not the script above.
        JSONObject table = ok(post("/api/table/tableBySql/", JSONUtil.createObj().set("sql", showCreate("demo_parse"))));
        assertEquals("演示", table.getStr("cmmt"));
        JSONArray columns = table.getJSONArray("columnList");
        JSONObject id = columns.getJSONObject(0), price = columns.getJSONObject(1), status = columns.getJSONObject(2);
        // int unsigned parses to type 3 with length 10 and the unsigned flag set.
        assertEquals(List.of(3, 10, true), List.of(id.getInt("type"), id.getInt("length"), id.getBool("unsigned")));
        assertEquals(List.of(7, 10, 2), List.of(price.getInt("type"), price.getInt("length"), price.getInt("dotRight")));
        // The comment is split: the text before the bracket becomes cmmt, and 1-正常，0-删除 becomes
        // the limits 1:正常,0:删除. queryType 1 is set on status and on name.
        assertEquals(List.of("状态", "1:正常,0:删除", 1), List.of(status.getStr("cmmt"), status.getStr("limits"), status.getInt("queryType")));
        assertEquals(1, columns.getJSONObject(3).getInt("queryType"));
        JSONArray indexes = table.getJSONArray("indexList");
        // Each index flattens to name:type:columns. PRIMARY KEY is named idx_prikey with type 1,
        // UNIQUE is type 2 and a plain KEY is type 3.
        assertEquals("idx_prikey:1:id,uk_code:2:code,idx_name_status:3:name,status", indexes.stream().map(o -> (JSONObject) o)
                .map(i -> i.getStr("name") + ":" + i.getInt("type") + ":" + i.getStr("columns")).reduce((a, b) -> a + "," + b).orElse(""));

        assertEquals("sql不能为空!", post("/api/table/tableBySql/", "{}").getStr("msg"));
    }

    @Test
    void createSqlRunsOnMariaDb() throws Exception {
        long goods = table("demo_goods", "商品");
        long user = table("demo_user", "用户");
        // The body is a JSON array of table ids, and the result is one script covering both
        // tables.
        String sql = post("/api/table/createSql/", List.of(goods, user)).getStr("data");
        // Each table starts with a commented drop, which run skips, so the explicit drops are
        // added before the script.
        assertTrue(sql.startsWith("-- drop table if exists `demo_goods`;\nCREATE TABLE `demo_goods`("), sql);
        run("DROP TABLE IF EXISTS demo_goods;\nDROP TABLE IF EXISTS demo_user;\n" + sql);
        assertTrue(showCreate("demo_user").contains("`price` decimal(10,2)"));
        // An unknown id is refused with a message that names it in brackets.
        assertEquals("id=[99]找不到对象!", post("/api/table/createSql/", List.of(99)).getStr("msg"));
    }

    @Test
    void modifySqlAltersAgainstTheLoggedSnapshot() throws Exception {
        long id = table("demo_alter", "改表");
        long other = table("demo_other", "其他");
        // Repeated calls without a change give the same text each time and keep one log row per
        // table. The output for a single id is the tail of the output for both ids.
        String both = post("/api/table/modifySql/", List.of(other, id)).getStr("data");
        String create = post("/api/table/modifySql/", List.of(id)).getStr("data");
        assertTrue(both.endsWith(create) && !create.contains("demo_other"), create);
        assertEquals(both, post("/api/table/modifySql/", List.of(other, id)).getStr("data"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM fxu_table_log WHERE table_id = ?", Integer.class, id));
        // The CREATE text builds the real table that the later ALTER runs against.
        run("DROP TABLE IF EXISTS demo_alter;\n" + create);

        JSONObject table = findById("tpl.table", id, "columnList,indexList");
        // Rebuilds the column list: flag goes first, price is renamed to amount, age is dropped
        // and code is inserted right after name.
        JSONArray columns = new JSONArray().set(column("flag", "标记", 3, 4));
        for (Object o : table.getJSONArray("columnList")) {
            JSONObject c = (JSONObject) o;
            if ("price".equals(c.getStr("name"))) {
                c.set("name", "amount");
            }
            if (!"age".equals(c.getStr("name"))) {
                columns.add(c);
            }
            if ("name".equals(c.getStr("name"))) {
                columns.add(column("code", "编码", 1, 32));
            }
        }
        // Index 1 is idx_name, widened here to name and code.
        table.getJSONArray("indexList").getJSONObject(1).set("columns", "name,code");
        save("tpl.table", table.set("columnList", columns));

        String alter = post("/api/table/modifySql/", List.of(id)).getStr("data");
        // The ALTER drops age, adds flag as int(4) and code as char(32) after name, renames price
        // through CHANGE, and rebuilds idx_name as a drop followed by an add.
        assertTrue(alter.contains("DROP `age`") && alter.contains("ADD `flag` int(4) COMMENT '标记',") && alter.contains("ADD `code` char(32) COMMENT '编码' AFTER name")
                && alter.contains("CHANGE price `amount`") && alter.contains("DROP KEY `idx_name`")
                && alter.contains("ADD KEY `idx_name` (`name`, `code`)"), alter);
        run(alter);
        String after = showCreate("demo_alter");
        // The server prints the key's column list without a space, unlike the generated SQL.
        assertTrue(after.contains("`amount` decimal(10,2)") && !after.contains("`age`") && after.contains("KEY `idx_name` (`name`,`code`)"), after);
        // A second call gives the same ALTER, so generating it does not replace the logged
        // snapshot.
        assertEquals(alter, post("/api/table/modifySql/", List.of(id)).getStr("data"));
    }

    @Test
    void changeIdSwapsTablesAndReferences() throws Exception {
        long first = table("first_table", "一");
        long second = table("second_table", "二");
        // Creates a log row for first, so that changeId can be seen moving it.
        post("/api/table/modifySql/", List.of(first));
        // Swaps the two ids: row first now carries second_table, each id still has its six
        // columns, and the single log row now points at second.
        assertEquals("成功", post("/api/table/changeId/", List.of(first, second)).getStr("data"));
        assertEquals("second_table", findById("tpl.table", first, "columnList").getStr("name"));
        assertEquals(List.of(6L, 6L), List.of(jdbc.queryForObject("SELECT COUNT(*) FROM fxu_column WHERE table_id = ?", Long.class, first),
                jdbc.queryForObject("SELECT COUNT(*) FROM fxu_column WHERE table_id = ?", Long.class, second)));
        assertEquals(second, jdbc.queryForObject("SELECT table_id FROM fxu_table_log", Long.class));
        // A single id is refused.
        assertEquals("入参数有误!", post("/api/table/changeId/", List.of(first)).getStr("msg"));
    }

    @Test
    void tableToExcelListsColumnsAndIndexes() throws Exception {
        long user = table("demo_user", "用户");
        long order = table("demo_order", "订单");
        JSONObject orderTable = findById("tpl.table", order, "columnList");
        // The user_id column linking to demo_user should appear in the sheet as demo_user.id.
        orderTable.getJSONArray("columnList").add(column("user_id", "用户ID", 4, 8).set("linkTableId", user));
        save("tpl.table", orderTable);
        // The response body is the workbook itself, read back with Hutool's ExcelReader.
        byte[] xls = mvc.perform(MockMvcRequestBuilders.post("/api/table/tableToExcel/").contentType(MediaType.APPLICATION_JSON)
                .content(List.of(user, order).toString())).andReturn().getResponse().getContentAsByteArray();
        ExcelReader reader = ExcelUtil.getReader(new ByteArrayInputStream(xls));
        List<List<Object>> rows = reader.read();
        // Row 0 is the sheet title, row 1 the table name with its comment, and row 4 the name
        // column: char(64), required 是, and its comment.
        assertEquals("表结构", rows.get(0).get(0));
        assertEquals("demo_user(用户)", rows.get(1).get(0));
        assertEquals(List.of("name", "char(64)", "是", "名字"), rows.get(4).subList(0, 4));
        assertTrue(rows.stream().anyMatch(r -> r.contains("user_id") && r.contains("demo_user.id")));
        assertTrue(rows.stream().anyMatch(r -> r.contains("idx_name") && r.contains("name")));
    }
}
