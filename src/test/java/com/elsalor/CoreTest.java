/*
 * Exercises the framework's generic service through /api/test, the OpenAPI document and the
 * WebSocket endpoint on the real server port. The save test checks the cascades with direct SQL on
 * jdbc and expects the first saved row to get id 1. The WebSocket test waits on the Client
 * endpoint's queue for each message.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elsalor.role.api.WebSocketServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpoint;
import javax.websocket.ContainerProvider;
import javax.websocket.OnMessage;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /api/test over the framework core, the docs and the WebSocket echo.
 */
class CoreTest extends AppTest {
    /**
     * The port the embedded server actually listens on; the WebSocket client connects over the
     * network rather than through MockMvc.
     */
    @LocalServerPort
    int port;

    @Test
    void saveBatchCascadesAndPageByFilters() throws Exception {
        // testItemIds, testInfo and itemList are the three cascades checked: stored ids returned
        // as a list, one info row, and a list of child rows.
        JSONObject test = JSONUtil.createObj().set("name", "apple").set("status", 1).set("testItemIds", JSONUtil.parseArray("[3,4]"))
                .set("testInfo", JSONUtil.createObj().set("content", "c1"))
                .set("itemList", JSONUtil.parseArray("[{\"name\":\"i1\"},{\"name\":\"i2\"}]"));
        assertEquals(true, post("/api/test/saveBatch/", JSONUtil.createArray().set(test).set(JSONUtil.createObj().set("name", "pear"))).get("data"));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM test_item WHERE test_id = 1", Integer.class));
        assertEquals("c1", jdbc.queryForObject("SELECT content FROM test_info WHERE test_id = 1", String.class));

        // The name filter "app" matches apple but not pear.
        JSONArray page = okList(post("/api/test/pageBy/", "{\"pageNum\":1,\"pageSize\":10,\"name\":\"app\"}"));
        assertEquals(1, page.size());
        assertEquals("[3,4]", page.getJSONObject(0).getJSONArray("testItemIds").toString());
        // Page 2 with a page size of 1 holds the second of the two saved rows.
        assertEquals(1, okList(post("/api/test/pageBy/", "{\"pageNum\":2,\"pageSize\":1}")).size());

        // saving again with one child keeps that one, deletes the other and bumps the version
        test.set("id", 1).set("itemList", JSONUtil.parseArray("[{\"id\":1,\"name\":\"i1b\"}]"));
        post("/api/test/saveBatch/", JSONUtil.createArray().set(test));
        // GROUP_CONCAT over the whole table returns only i1b, so child i2 was deleted and i1 was
        // renamed in place.
        assertEquals("i1b", jdbc.queryForObject("SELECT GROUP_CONCAT(name) FROM test_item", String.class));
        // One update after the first save brings the version to 2.
        assertEquals(2, jdbc.queryForObject("SELECT version FROM fxu_test WHERE id = 1", Integer.class));
    }

    @Test
    void invalidRequestAnswersItsMessage() throws Exception {
        // pageSize is missing, and the validation message is returned as msg.
        assertEquals("每页条数必须赋值", post("/api/test/pageBy/", "{\"pageNum\":1}").getStr("msg"));
    }

    @Test
    void docsListTheApi() throws Exception {
        String docs = mvc.perform(MockMvcRequestBuilders.get("/v3/api-docs")).andReturn().getResponse().getContentAsString();
        // The generic route is listed with its {bean} placeholder kept.
        assertTrue(docs.contains("/api/v6/{bean}/saveOne/"), docs);
    }

    @ClientEndpoint
    public static class Client {
        /**
         * Filled on the container's thread and polled by the test with a timeout, so a blocking
         * queue lets the test wait for each message across threads.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        @OnMessage
        public void onMessage(String message) {
            received.add(message);
        }
    }

    @Test
    void webSocketEchoes() throws Exception {
        Client client = new Client();
        try (Session session = ContainerProvider.getWebSocketContainer()
                .connectToServer(client, URI.create("ws://127.0.0.1:" + port + "/webSocket/chat/7"))) {
            session.getBasicRemote().sendText("hello");
            assertEquals("hello", client.received.poll(5, TimeUnit.SECONDS));

            // pushes from several threads at once all arrive
            List<Callable<Object>> pushes = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                pushes.add(() -> WebSocketServer.sendMessage("chat", "7", "push"));
            }
            ExecutorService pool = Executors.newFixedThreadPool(4);
            // invokeAll returns only after all 200 pushes have finished, and only then is the
            // queue drained.
            pool.invokeAll(pushes);
            pool.shutdown();
            // Each of the 200 must arrive within 5 seconds; a lost or garbled frame shows up as
            // null or as a different string.
            for (int i = 0; i < 200; i++) {
                assertEquals("push", client.received.poll(5, TimeUnit.SECONDS), "push " + i);
            }
        }
    }
}
