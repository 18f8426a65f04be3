/*
 * Publishes through the /mqApi test endpoint and checks both ends. The consumer's log line is read
 * from captured output, and the @LogTrack record goes into a Redis list until LogTrackTask.logSave
 * moves it into fxu_log_track. The consumer's line is awaited by polling, since the test does not
 * assume it is already printed.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.ReflectUtil;

import com.elsalor.framework.biz.ano.LogTrack;
import com.elsalor.framework.biz.ano.LogTrackAspect;
import com.elsalor.role.task.LogTrackTask;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /mqApi/testPubMessage through Redis pub/sub to SmsSendConsumer, and @LogTrack records saved by
 * LogTrackTask.
 */
@ExtendWith(OutputCaptureExtension.class)
class MqLogTest extends AppTest {
    @Autowired
    RedisTemplate<String, Object> redisTemplate;
    @Autowired
    LogTrackAspect aspect;
    @Autowired
    LogTrackTask logTrackTask;

    private String publish(String query) throws Exception {
        // The parameters go in the query string, and data holds the answer text.
        return send(MockMvcRequestBuilders.post("/mqApi/testPubMessage?" + query)).getStr("data");
    }

    private static void awaitLine(CapturedOutput output, String line) throws InterruptedException {
        // Polls the captured stdout every 100 ms, up to 50 times (about 5 seconds), before the
        // final assertion.
        for (int i = 0; i < 50 && !output.getOut().contains(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(output.getOut().contains(line), line);
    }

    @Test
    void messageReachesTheConsumer(CapturedOutput output) throws Exception {
        assertEquals("成功", publish("id=7&mobile=13900000000&channelId=3"));
        // The line repeats the id, mobile and channelId from the query, with a templateCode and
        // params the test never sends.
        awaitLine(output, "SmsSendMessage(id=7, mobile=13900000000, channelId=3, templateCode=1122, params=[{1=2}])");
        publish("id=8&mobile=13900000009&channelId=4");
        awaitLine(output, "SmsSendMessage(id=8, mobile=13900000009, channelId=4, templateCode=1122, params=[{1=2}])");
        // Without mobile, the endpoint answers with code 1.
        assertEquals(1, send(MockMvcRequestBuilders.post("/mqApi/testPubMessage?id=7&channelId=3")).getInt("code"));
    }

    @Test
    void trackedCallsBecomeLogTrackRows() throws Exception {
        publish("id=7&mobile=13900000000&channelId=3");
        // The tracked publish left exactly one record in the Redis list at LogTrackAspect.KEY, and
        // its value field holds the annotation text.
        List<Object> records = redisTemplate.opsForList().range(LogTrackAspect.KEY, 0, -1);
        assertEquals(1, records.size());
        assertEquals("发布消息", ReflectUtil.getFieldValue(records.get(0), "value"));

        // Failing is applied to the aspect by hand through a proxy factory, and the exception must
        // still reach the caller.
        AspectJProxyFactory factory = new AspectJProxyFactory(new Failing());
        factory.addAspect(aspect);
        Failing failing = factory.getProxy();
        assertThrows(IllegalStateException.class, failing::run);

        // Called directly. Afterwards the Redis list is empty and both records are rows.
        logTrackTask.logSave();
        assertEquals(0L, redisTemplate.opsForList().size(LogTrackAspect.KEY));
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT mark, exception, url FROM fxu_log_track ORDER BY id");
        // The first row holds the mark, an empty exception and the request URL, in the SELECT's
        // column order.
        assertEquals(List.of("发布消息", "", "/mqApi/testPubMessage"), List.copyOf(rows.get(0).values()));
        assertEquals("失败", rows.get(1).get("mark"));
        assertTrue(rows.get(1).get("exception").toString().contains("boom"));
    }

    /**
     * Throws on every call, so the aspect records a row marked 失败 whose exception text contains
     * boom.
     */
    public static class Failing {
        @LogTrack("失败")
        public void run() {
            throw new IllegalStateException("boom");
        }
    }
}
