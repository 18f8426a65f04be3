/*
 * Wraps each method annotated with LogTrack and builds one LogInfo per call, holding the tag, the
 * method, the request URL and IP, the arguments as JSON, the outcome and the duration. It then
 * appends that record to the Redis list named by KEY. Arguments are captured before the call runs.
 * Type, exception, duration and start time are filled in afterwards, on success and on failure
 * alike.
 */
package com.elsalor.framework.biz.ano;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.json.JSONUtil;

import com.elsalor.framework.core.holder.RequestHolder;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.Data;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 把 @LogTrack 方法的调用记录放入 Redis 列表 LogAspect, 由定时任务存库
 */
@Aspect
@Component
public class LogTrackAspect {
    /**
     * Redis list key. Each record is pushed onto its right end, so entries appear in the order
     * calls finish.
     */
    public static final String KEY = "LogAspect";
    private final RedisTemplate<String, Object> redisTemplate;

    public LogTrackAspect(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * The binding name logTrack must match the parameter name so that the annotation instance is
     * passed in.
     */
    @Around("@annotation(logTrack)")
    public Object around(ProceedingJoinPoint point, LogTrack logTrack) throws Throwable {
        long start = System.currentTimeMillis();
        LogInfo info = new LogInfo();
        info.setValue(logTrack.value());
        info.setMethod(point.getSignature().getDeclaringTypeName() + "." + point.getSignature().getName());
        HttpServletRequest request = RequestHolder.getRequest();
        if (request != null) {
            info.setUrl(request.getRequestURI());
            info.setIp(RequestHolder.getRequestIp());
        }
        // When no parameter names are returned, keys fall back to arg0, arg1 and so on, in
        // argument order.
        String[] names = ((MethodSignature) point.getSignature()).getParameterNames();
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < point.getArgs().length; i++) {
            // Each argument is stored via String.valueOf, so a null argument becomes "null". The
            // LinkedHashMap keeps argument order in the JSON.
            params.put(names == null ? "arg" + i : names[i], String.valueOf(point.getArgs()[i]));
        }
        info.setParams(JSONUtil.toJsonStr(params));
        info.setType("INFO");
        try {
            return point.proceed();
        } catch (Throwable e) {
            info.setType("ERROR");
            // The stack trace is flattened to one line of at most 2000 characters, then the
            // original throwable is rethrown unchanged.
            info.setException(ExceptionUtil.stacktraceToOneLineString(e, 2000));
            throw e;
        } finally {
            // Runs for both outcomes, so a failing call is still recorded. createTime is the start
            // instant: a call started at t that ends at t+35 ms gets useTime 35.
            info.setUseTime(System.currentTimeMillis() - start);
            info.setCreateTime(new Date(start));
            redisTemplate.opsForList().rightPush(KEY, info);
        }
    }

    /**
     * 一次调用的记录
     */
    @Data
    public static class LogInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String value;
        private String type;
        private String url;
        private String method;
        private String ip;
        private String params;
        private String exception;
        private Long useTime;
        private Date createTime;
    }
}
