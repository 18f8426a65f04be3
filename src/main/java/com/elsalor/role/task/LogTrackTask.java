/*
 * Moves log entries buffered in the Redis list "LogAspect" into LogTrack rows. Each run reads the
 * list length and pops that many entries from the head. It then converts each entry and saves them
 * all in one batch.
 */
package com.elsalor.role.task;

import cn.hutool.core.util.ReflectUtil;

import com.elsalor.framework.core.service.impl.ApiServiceImpl;
import com.elsalor.framework.core.util.BeanUtil;
import com.elsalor.tpl.entity.LogTrack;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@AllArgsConstructor
@Component
public class LogTrackTask {
    private static final Logger log = LoggerFactory.getLogger(LogTrackTask.class);

    private final ApiServiceImpl apiService;
    private final RedisTemplate<String, Object> redisTemplate;

    /**
     * Runs ten minutes (600000 ms) after the previous run ends. Synchronized also keeps a direct
     * call from overlapping a scheduled run.
     */
    @Scheduled(fixedDelay = 10 * 60 * 1000L)
    public synchronized void logSave(){
        Long time = System.currentTimeMillis();
        Long size = redisTemplate.opsForList().size("LogAspect");
        log.info("LogTrackTask 开始! list.size()={}", size);
        if (size != null && size > 0){
            // Pops at most the measured count, so entries beyond it stay in the list for the next
            // run.
            List<Object> list = redisTemplate.opsForList().leftPop("LogAspect", size);
            if (list != null && list.size() > 0) {
                List<LogTrack> logTrackList = new ArrayList<>();
                for (Object obj : list){
                    LogTrack logTrack = BeanUtil.copyProperties(obj, LogTrack.class);
                    // The "value" and "exception" fields are read by reflection into mark and
                    // exception. A null field is stored as an empty string rather than null.
                    Object objVal = ReflectUtil.getFieldValue(obj, "value");
                    logTrack.setMark(objVal == null ? "" : objVal.toString());
                    objVal = ReflectUtil.getFieldValue(obj, "exception");
                    logTrack.setException(objVal == null ? "" : objVal.toString());
                    logTrackList.add(logTrack);
                }
                // The popped entries have already left Redis by the time this batch save runs.
                apiService.saveBatchIgnore(logTrackList);
            }
        }
        log.info("LogTrackTask 结束! 耗时={}ms", System.currentTimeMillis() - time);
    }
}
