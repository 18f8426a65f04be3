/*
 * Drives the generic /api/v6/{bean} endpoints for the project, table, column, role and admin
 * beans, and checks what each bean's save and query hooks add. Every test reads back with findById
 * or pageBy, or counts rows with jdbc, so the assertions see what was stored rather than what was
 * sent. The table tests check hooks that append reserved columns, number them and fill defaults.
 * The admin test checks password hashing and nested role loading through showFlags.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.crypto.digest.BCrypt;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * /api/v6/{bean}/saveOne|findById|pageBy/ with the ApiBizRest hooks of each entity.
 */
class GenericApiTest extends AppTest {

    private static List<String> names(JSONArray columns) {
        // Column names in stored order, for comparing against expected lists.
        return columns.stream().map(c -> ((JSONObject) c).getStr("name")).collect(Collectors.toList());
    }

    @Test
    void projectSaveBeforeFixesPathsAndTemplates() throws Exception {
        // The values checked below are the stored ones after the save hook ran: both paths end in
        // a slash, and the template fields and status are filled.
        long id = projectAndModule(2)[0];
        JSONObject project = findById("tpl.project", id, null);
        assertTrue(project.getStr("dstPath").endsWith("/"));
        assertTrue(project.getStr("vuePath").endsWith("/"));
        assertEquals("fxu-cloud-facade", project.getStr("tplFacade"));
        assertEquals("Test", project.getStr("tplClass"));
        assertEquals(1, project.getInt("status"));
    }

    @Test
    void tableSaveBeforeAddsReservedColumnsAndUpdates() throws Exception {
        long[] pm = projectAndModule(1);
        // This table's status column has its own type and limits. The checks on shop_user's
        // reserved status below show that these do not carry over to another table.
        save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_flag").set("cmmt", "标记")
                .set("hasStatus", true).set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))
                        .set(column("status", "状态", 1, 8).set("limits", "a:甲,b:乙"))));
        JSONObject table = JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_user")
                .set("cmmt", "用户").set("hasStatus", true).set("hasVersion", true).set("columnList", JSONUtil.createArray()
                        .set(column("id", "ID", 4, 8)).set(column("name", "名字", 1, 64)).set(column("age", "年龄", 3, 4)));
        long id = save("tpl.table", table);
        JSONObject saved = findById("tpl.table", id, "columnList,indexList");
        JSONArray columns = saved.getJSONArray("columnList");
        // create_time, status and version were not sent. create_time is appended, status comes
        // from hasStatus and version from hasVersion, all after the sent columns.
        assertEquals(List.of("id", "name", "age", "create_time", "status", "version"), names(columns));
        // The sent comment "ID" is replaced by the hook's own comment, and the column is marked
        // unsigned.
        assertEquals("自增ID", columns.getJSONObject(0).getStr("cmmt"));
        assertTrue(columns.getJSONObject(0).getBool("unsigned"));
        // orderNo follows the position, starting at 1.
        for (int i = 0; i < columns.size(); i++) {
            assertEquals(i + 1, columns.getJSONObject(i).getInt("orderNo"));
        }
        // showCln is filled with name, although the request set none.
        assertEquals("name", saved.getStr("showCln"));
        // The reserved status column sits at index 4, with type 3, the limits 1:正常,0:删除 and a
        // default of 1.
        assertEquals(List.of(3, "1:正常,0:删除", "1"), List.of(columns.getJSONObject(4).getInt("type"), columns.getJSONObject(4).getStr("limits"),
                columns.getJSONObject(4).getStr("defVal")));
        // The value is parsed with its offset and compared to now, so a wrong time zone would be
        // hours off and fail the 5-minute bound.
        long skew = Duration.between(OffsetDateTime.parse(saved.getStr("createTime")).toInstant(), Instant.now()).toMinutes();
        assertTrue(Math.abs(skew) < 5, "createTime is " + skew + " minutes off");
        // No indexes were sent, and none are added.
        assertEquals(0, saved.getJSONArray("indexList").size());

        columns.add(3, column("email", "邮箱", 1, 128));
        // Saving the read-back table with one more column is an update: 6 columns become 7 and the
        // version rises to 2.
        save("tpl.table", saved.set("columnList", columns));
        JSONObject updated = findById("tpl.table", id, "columnList");
        assertEquals(7, updated.getJSONArray("columnList").size());
        assertTrue(names(updated.getJSONArray("columnList")).contains("email"));
        assertEquals(2, updated.getInt("version"));
    }

    @Test
    void tableSaveBeforeRefusalsStoreNothing() throws Exception {
        JSONObject table = JSONUtil.createObj().set("moduleId", 1).set("name", "x").set("cmmt", "x")
                .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8)));
        // projectId is missing in the first request and columnList in the second; each refusal
        // comes back as msg.
        assertEquals("请选择好项目!", post("/api/v6/tpl.table/saveOne/", table).getStr("msg"));
        assertEquals("字段列表不能为空!", post("/api/v6/tpl.table/saveOne/", "{\"projectId\":1,\"name\":\"x\"}").getStr("msg"));
        // Neither refusal left a table row or a column row.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM fxu_table", Integer.class));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM fxu_column", Integer.class));
        // An unknown bean name is refused with a message that names it.
        assertEquals("入参有误!bean=tpl.nothing", post("/api/v6/tpl.nothing/pageBy/", "{}").getStr("msg"));
        // table is refused by name as a params key for tpl.column, while tableId, used below, is
        // accepted.
        assertEquals("入参有误!params=table", post("/api/v6/tpl.column/pageBy/", "{\"params\":{\"table\":1}}").getStr("msg"));
    }

    @Test
    void columnPageByFiltersByParams() throws Exception {
        long[] pm = projectAndModule(1);
        // b_table is expected to get id 2. Its two sent columns plus the appended create_time make
        // three rows, so page 1 of size 2 is full and page 2 holds one row.
        for (String name : new String[]{"a_table", "b_table"}) {
            save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", name).set("cmmt", name)
                    .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8)).set(column("name", "名字", 1, 64))));
        }
        JSONArray page = okList(post("/api/v6/tpl.column/pageBy/", "{\"pageNum\":1,\"pageSize\":2,\"params\":{\"tableId\":2}}"));
        assertEquals(2, page.size());
        page.forEach(c -> assertEquals(2, ((JSONObject) c).getInt("tableId")));
        assertEquals(1, okList(post("/api/v6/tpl.column/pageBy/", "{\"pageNum\":2,\"pageSize\":2,\"params\":{\"tableId\":2}}")).size());
    }

    @Test
    void adminPasswordIsHashedAndRolesFilled() throws Exception {
        long role = save("role.role", "{\"name\":\"editor\"}");
        // The admin's role link carries the id of the role saved just before.
        long admin = save("role.admin", "{\"name\":\"a\",\"phone\":\"13900000001\",\"password\":\"123456\",\"adminRoleList\":[{\"roleId\":" + role + "}]}");
        // The stored password is a BCrypt hash of the sent one. checkpw is used because the salt
        // makes each hash different.
        assertTrue(BCrypt.checkpw("123456", jdbc.queryForObject("SELECT password FROM admin WHERE id = ?", String.class, admin)));
        // The showFlags value adminRoleList.role asks pageBy to load each admin's role links and
        // the role inside each link.
        JSONObject first = okList(post("/api/v6/role.admin/pageBy/", "{\"pageNum\":1,\"pageSize\":10,\"showFlags\":\"adminRoleList.role\"}")).getJSONObject(0);
        // The password is left out of the page response.
        assertNull(first.get("password"));
        assertEquals("editor", first.getJSONArray("adminRoleList").getJSONObject(0).getJSONObject("role").getStr("name"));
    }

    @Test
    void linkListIsFilledWithItsTable() throws Exception {
        long[] pm = projectAndModule(1);
        long user = save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_user").set("cmmt", "用户")
                .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))));
        long order = save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_order").set("cmmt", "订单")
                .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8)))
                .set("linkList", JSONUtil.createArray().set(JSONUtil.createObj().set("linkTableId", user).set("isList", true))));
        // linkList.table loads the linked table, which comes back under linkTable.
        JSONArray links = findById("tpl.table", order, "linkList,linkList.table").getJSONArray("linkList");
        assertEquals(1, links.size());
        assertEquals("shop_user", links.getJSONObject(0).getJSONObject("linkTable").getStr("name"));
    }
}
