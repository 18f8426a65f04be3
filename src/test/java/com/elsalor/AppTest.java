/*
 * Gives end-to-end tests a temporary upload directory and a reserved local port as upload
 * settings, plus helpers that wrap MockMvc so each call yields the parsed JSON answer; save and
 * projectAndModule build data through the generic /api/v6/{bean}/saveOne/ endpoint and stop a test
 * through ok when the answer's code is not 0.
 */
package com.elsalor;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The whole program on the test database elsalor_gen_test and Redis database 1, emptied before
 * each test; requests go through the real controllers.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"DB_NAME=elsalor_gen_test", "REDIS_DB=1"})
@AutoConfigureMockMvc
public abstract class AppTest {
    // Created once per JVM in the static block, before Spring reads any properties.
    protected static final Path WORK;
    protected static final int OSS_PORT;

    static {
        // Port 0 lets the operating system pick a free port; the number is kept after
        // try-with-resources closes the socket.
        try (ServerSocket socket = new ServerSocket(0)) {
            WORK = Files.createTempDirectory("elsalor-test");
            OSS_PORT = socket.getLocalPort();
        } catch (IOException e) {
            // Wrapping the IOException makes class loading fail, so every subclass test errors
            // instead of running with unset paths.
            throw new IllegalStateException(e);
        }
    }

    // Runs before the context starts, so these values override the application's settings for the
    // upload root and OSS addresses.
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("upload.local.root", () -> WORK.resolve("upload").toString());
        registry.add("upload.oss.endpoint", () -> "http://127.0.0.1:" + OSS_PORT);
        registry.add("upload.oss.url", () -> "http://127.0.0.1:" + OSS_PORT + "/elsalor/");
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected RedisConnectionFactory redis;

    @BeforeEach
    void clean() {
        // SHOW TABLES and backtick quoting are MySQL syntax; TRUNCATE also restarts
        // AUTO_INCREMENT, so the first row saved in a test gets id 1.
        List<String> tables = jdbc.queryForList("SHOW TABLES", String.class);
        tables.forEach(table -> jdbc.execute("TRUNCATE TABLE `" + table + "`"));
        // flushDb clears only the Redis database this connection uses, so tokens from earlier
        // tests are gone.
        try (RedisConnection connection = redis.getConnection()) {
            connection.flushDb();
        }
    }

    protected JSONObject send(MockHttpServletRequestBuilder request) throws Exception {
        // Decodes the raw bytes as UTF-8 explicitly so Chinese messages compare correctly whatever
        // charset the response declares; a body that is not a JSON object makes parseObj throw.
        byte[] body = mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
        return JSONUtil.parseObj(new String(body, StandardCharsets.UTF_8));
    }

    // A String body is sent as written and anything else is turned into JSON first; only the first
    // token, if any, goes in the Token header.
    protected JSONObject post(String url, Object body, String... token) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : JSONUtil.toJsonStr(body));
        if (token.length > 0) {
            request.header("Token", token[0]);
        }
        return send(request);
    }

    /** data of a successful answer */
    protected JSONObject ok(JSONObject result) {
        // Code 0 means success; any other code fails the test with the full answer in the message.
        if (result.getInt("code") != 0) {
            throw new AssertionError("not ok: " + result);
        }
        // Returns data as an object; okList is the variant for answers whose data is an array.
        return result.getJSONObject("data");
    }

    protected JSONArray okList(JSONObject result) {
        if (result.getInt("code") != 0) {
            throw new AssertionError("not ok: " + result);
        }
        return result.getJSONArray("data");
    }

    protected long save(String bean, Object body) throws Exception {
        // Expects data to carry the new id, e.g. save("role.role", ...) posts to
        // /api/v6/role.role/saveOne/ and returns the role's id.
        return ok(post("/api/v6/" + bean + "/saveOne/", body)).getLong("id");
    }

    protected JSONObject findById(String bean, long id, String showFlags) throws Exception {
        // showFlags is passed through to the endpoint unchanged.
        return ok(post("/api/v6/" + bean + "/findById/", JSONUtil.createObj().set("id", id).set("showFlags", showFlags)));
    }

    /** a project of the type, its module shop and dst/vue paths under WORK */
    protected long[] projectAndModule(int type) throws Exception {
        // The project's generated Java and front-end paths are both set under WORK.
        long project = save("tpl.project", JSONUtil.createObj().set("name", "shop").set("type", type).set("author", "me")
                .set("company", "co").set("dstProject", "shop").set("dstPath", WORK.resolve("java").toString())
                .set("vuePath", WORK.resolve("vue").toString()));
        long module = save("tpl.module", JSONUtil.createObj().set("projectId", project).set("name", "shop").set("folder", "shop-service"));
        // Index 0 holds the project id and index 1 the module id.
        return new long[]{project, module};
    }

    protected static JSONObject column(String name, String cmmt, int type, int length) {
        // formType is always 1; name, cmmt, type and length come from the arguments.
        return JSONUtil.createObj().set("name", name).set("cmmt", cmmt).set("type", type).set("length", length).set("formType", 1);
    }
}
