/*
 * Builds table definitions through the generic save endpoint and checks what the code generator
 * makes of them. Preview returns the entity, mapper and page sources in a fixed order, autoGen
 * writes them under WORK, and saving a table with status 0 removes them again. tables() is the
 * shared fixture: it saves a user table first so that the order table's user_id column can link to
 * its id. The autoGen test also compiles every written Java file with the system compiler against
 * the test classpath, so the generated code must build against this program's own classes.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * /api/table/preview and autoGen over the templates in tpl/, and the generated Java compiled
 * against this program's framework.
 */
class CodeGenTest extends AppTest {
    /**
     * Comma-separated generator names, saved as genFiles on both fixture tables.
     */
    private static final String GEN_FILES = "pageReq,restImpl,controller,service,vue,vben";

    /** shop_user, and shop_order with status, limits, decimal, date range and a user_id link */
    private long[] tables(int projectType) throws Exception {
        // pm[0] is the project id and pm[1] the module id; projectType is passed straight through,
        // 1 in the preview and status tests and 2 in the autoGen test.
        long[] pm = projectAndModule(projectType);
        // The user table is saved first because the order table's user_id column needs its id as
        // linkTableId.
        long user = save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_user")
                .set("cmmt", "用户").set("genFiles", GEN_FILES).set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))
                        .set(column("name", "名字", 1, 64).set("notNull", true).set("required", true))));
        // Each column sets the flags the generators read. Limits on pay_type give the
        // ShopOrderPayType enum. The decimal with dotRight 2 becomes BigDecimal. queryType 5 on
        // amount becomes the Min/Max range checked in the controller. The linked user_id yields a
        // ShopUser field in the entity.
        JSONArray columns = JSONUtil.createArray().set(column("id", "ID", 4, 8))
                .set(column("order_no", "订单号", 1, 32).set("notNull", true).set("required", true).set("queryType", 3).set("formShow", true).set("listShow", true))
                .set(column("pay_type", "支付方式", 3, 4).set("notNull", true).set("limits", "1:微信,2:支付宝").set("queryType", 1).set("formType", 5).set("formShow", true).set("listShow", true))
                .set(column("amount", "金额", 7, 10).set("dotRight", 2).set("queryType", 5).set("formShow", true).set("listShow", true))
                .set(column("pay_time", "支付时间", 8, 0).set("queryType", 5).set("formType", 3).set("formShow", true).set("listShow", true))
                .set(column("user_id", "用户ID", 4, 8).set("linkTableId", user).set("queryType", 1).set("formType", 2).set("formShow", true).set("listShow", true))
                .set(column("tag_ids", "标签", 1, 255))
                .set(column("status", "状态", 3, 4).set("limits", "1:正常,0:删除"));
        // isExport is set only on this table, and the preview of it expects an export-excel block
        // in the page.
        long order = save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_order")
                .set("cmmt", "订单").set("hasStatus", true).set("isExport", true).set("genFiles", GEN_FILES).set("columnList", columns));
        // Callers index the result: [0] is shop_user and [1] is shop_order.
        return new long[]{user, order};
    }

    /**
     * Generated files stay on disk between tests, so both output roots are removed first.
     * Otherwise statusZeroDeletesGeneratedFiles could count files left behind by another test.
     */
    @BeforeEach
    void cleanFiles() {
        FileUtil.del(WORK.resolve("java"));
        FileUtil.del(WORK.resolve("vue"));
    }

    private List<File> javaFiles() {
        // Recursively collects every .java file under WORK/java. It serves both as the compiler's
        // input list and as the list of what remains after deletion.
        return FileUtil.loopFiles(WORK.resolve("java").toFile(), f -> f.getName().endsWith(".java"));
    }

    @Test
    void previewGivesEntityMapperAndVue() throws Exception {
        long order = tables(1)[1];
        // Entries come back in the order checked below: index 0 is the entity, 1 the mapper and 2
        // the page.
        JSONArray preview = okList(post("/api/table/preview/", JSONUtil.createObj().set("id", order)));
        String entity = preview.getJSONObject(0).getStr("content");
        assertTrue(entity.startsWith("package com.shop.shop.entity;"), entity);
        assertTrue(entity.contains("@TableName(value = \"shop_order\", autoResultMap = true)"), entity);
        assertTrue(entity.contains("public class ShopOrder extends SEntity<ShopOrder>"), entity);
        assertTrue(entity.contains("@EnumValid(target = ShopOrderPayType.class"), entity);
        assertTrue(entity.contains("@EnumValid(target = StatusEnum.class"), entity);
        assertTrue(entity.contains("private BigDecimal amount;") && entity.contains("private ShopUser user;"), entity);
        String mapper = preview.getJSONObject(1).getStr("content");
        assertTrue(mapper.contains("@DS(\"master_shop\")") && mapper.contains("interface ShopOrderMapper extends BaseMapper<ShopOrder>"), mapper);
        String vue = preview.getJSONObject(2).getStr("content");
        assertTrue(vue.contains("bean: 'shop.shopOrder',") && vue.contains("getData.params.payType")
                && vue.contains("<export-excel") && vue.contains("import { pickerOptions }"), vue);

        // An unknown table id is answered with a message that names the id, and no content is
        // returned.
        assertEquals("入参有误!id=999", post("/api/table/preview/", JSONUtil.createObj().set("id", 999)).getStr("msg"));

        // a column and a link whose table is gone, and a single link to a table of another module
        long[] pm = projectAndModule(1);
        // A second module in the same project. Its member_card table is the target of the single
        // link, so the entity must import MemberCard from com.shop.member.entity.
        long member = save("tpl.module", JSONUtil.createObj().set("projectId", pm[0]).set("name", "member").set("folder", "member-service"));
        long card = save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", member).set("name", "member_card").set("cmmt", "卡")
                .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))));
        // The link needs the id of the card's first column, which exists only after saving, so it
        // is read back here.
        long cardId = findById("tpl.table", card, "columnList").getJSONArray("columnList").getJSONObject(0).getLong("id");
        // gone_id and the first link both point at id 999, which no saved table has. The preview
        // must still succeed, and the single link must still produce its import.
        long ghost = save("tpl.table", JSONUtil.createObj().set("projectId", pm[0]).set("moduleId", pm[1]).set("name", "shop_ghost").set("cmmt", "幽灵")
                .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8)).set(column("gone_id", "已删", 4, 8).set("linkTableId", 999)))
                .set("linkList", JSONUtil.createArray().set(JSONUtil.createObj().set("linkTableId", 999).set("isList", true))
                        .set(JSONUtil.createObj().set("linkTableId", card).set("linkColumnId", cardId).set("isList", false))));
        String ghostEntity = okList(post("/api/table/preview/", JSONUtil.createObj().set("id", ghost))).getJSONObject(0).getStr("content");
        assertTrue(ghostEntity.contains("import com.shop.member.entity.MemberCard;"), ghostEntity);
    }

    @Test
    void autoGenWritesFilesThatCompileAndKeepsExistingOnes() throws Exception {
        long[] ids = tables(2);
        // 999 names no table, yet the answer is still the success text, so an unknown id does not
        // fail the batch.
        assertEquals("自动生成成功!", post("/api/table/autoGen/", List.of(ids[0] + "", ids[1] + "", "999")).getStr("data"));
        // Java output lands under WORK/java, then shop-service, then the package path
        // com/shop/shop.
        Path src = WORK.resolve("java/shop-service/src/main/java/com/shop/shop");
        // ShopUser.java is expected too, because the user table's id is in the same request;
        // ShopOrderPayType.java comes from the pay_type limits.
        for (String file : new String[]{"entity/ShopOrder.java", "mapper/ShopOrderMapper.java", "dto/ShopOrderPageReq.java",
                "rest/ShopOrderRestImpl.java", "api/ShopOrderController.java", "service/ShopOrderService.java",
                "service/impl/ShopOrderServiceImpl.java", "enums/ShopOrderPayType.java", "entity/ShopUser.java"}) {
            assertTrue(src.resolve(file).toFile().isFile(), file);
        }
        // Page output goes directly under WORK/vue, named after the table in camel case.
        assertTrue(WORK.resolve("vue/shopOrder.vue").toFile().isFile());
        assertTrue(FileUtil.readUtf8String(WORK.resolve("vue/shopOrder.vue").toFile()).contains("const bean: string = 'shop.shopOrder'"));
        String controller = FileUtil.readUtf8String(src.resolve("api/ShopOrderController.java").toFile());
        assertTrue(controller.contains("sQuery.ge(ShopOrder::getAmount, req.getAmountMin());")
                && controller.contains("sQuery.le(ShopOrder::getAmount, req.getAmountMax());"), controller);

        // Compiles into WORK/classes. Under Surefire the class path is in
        // surefire.test.class.path, and java.class.path is used otherwise.
        List<String> args = new ArrayList<>(List.of("-d", WORK.resolve("classes").toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
        args.addAll(javaFiles().stream().map(File::getPath).collect(Collectors.toList()));
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // run returns 0 only when compilation succeeds; the diagnostics collected in errors become
        // the failure message.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, errors, args.toArray(new String[0])), errors.toString());

        File mapper = src.resolve("mapper/ShopOrderMapper.java").toFile();
        // Overwriting the mapper and regenerating shows that autoGen leaves a file that already
        // exists as it is.
        FileUtil.writeUtf8String("// edited by hand\n", mapper);
        post("/api/table/autoGen/", List.of(ids[1] + ""));
        assertEquals("// edited by hand\n", FileUtil.readUtf8String(mapper));

        // a module folder that leads to a sibling of dstPath
        long module = save("tpl.module", JSONUtil.createObj().set("projectId", 1).set("name", "out").set("folder", "../java2"));
        long out = save("tpl.table", JSONUtil.createObj().set("projectId", 1).set("moduleId", module).set("name", "shop_out").set("cmmt", "外")
                .set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))));
        // The refusal comes back as msg, and the check below shows that no java2 directory was
        // created under WORK.
        assertTrue(post("/api/table/autoGen/", List.of(out + "")).getStr("msg").startsWith("文件路径超出项目目录"));
        assertFalse(WORK.resolve("java2").toFile().exists());

        // a tree table shown by title, with a not-null long limited to 1:普通,2:高级
        long tree = save("tpl.table", JSONUtil.createObj().set("projectId", 1).set("moduleId", 1).set("name", "shop_tree").set("cmmt", "树")
                .set("genFiles", "restImpl,vben").set("columnList", JSONUtil.createArray().set(column("id", "ID", 4, 8))
                        .set(column("pid", "上级", 4, 8).set("formShow", true)).set(column("title", "标题", 1, 32))
                        .set(column("level", "级别", 4, 8).set("notNull", true).set("limits", "1:普通,2:高级"))));
        // Only restImpl and vben are selected for this table.
        post("/api/table/autoGen/", List.of(tree + ""));
        String rest = FileUtil.readUtf8String(src.resolve("rest/ShopTreeRestImpl.java").toFile());
        // The not-null level column with limits gets its first key, 1, as a long default in the
        // rest layer.
        assertTrue(rest.contains("bean.setLevel(1L);"), rest);
        String page = FileUtil.readUtf8String(WORK.resolve("vue/shopTree.vue").toFile());
        // The page is told to show the table by id and title and to load children.
        assertTrue(page.contains("showFields: 'id,title', showFlags: 'children'"), page);
    }

    @Test
    void statusZeroDeletesGeneratedFiles() throws Exception {
        long order = tables(1)[1];
        post("/api/table/autoGen/", List.of(order + ""));
        assertTrue(javaFiles().stream().anyMatch(f -> f.getName().equals("ShopOrderController.java")));
        JSONObject table = findById("tpl.table", order, "columnList");
        // Saving the table back with status 0 triggers the deletion. It is read with columnList so
        // the save keeps its columns.
        save("tpl.table", table.set("status", 0));
        List<String> left = javaFiles().stream().map(File::getName).collect(Collectors.toList());
        // Only the enum survives, so the deletion covers the other generated Java files but not
        // the enum built from limits.
        assertEquals(List.of("ShopOrderPayType.java"), left);
        assertFalse(WORK.resolve("vue/shopOrder.vue").toFile().exists());
    }
}
