/*
 * Keeps login sessions in Redis under "login:" plus a random token, for 24 hours. loginIn stores
 * the caller's back map plus user key, phone, roles, permissions and menus. getInfo reads that map
 * back by token, and loginOut deletes it.
 */
package com.elsalor.framework.biz.util;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.holder.SpringHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 登录会话: 存于 Redis, 以新生成的 token 为键
 */
public class LoginUtil {
    private static final String PREFIX = "login:";
    private static final long HOURS = 24;

    @SuppressWarnings("unchecked")
    private static RedisTemplate<String, Object> redis() {
        // Uses the bean named redisTemplate, the typed JSON template, so stored maps come back
        // with their value types.
        return SpringHolder.getBean("redisTemplate", RedisTemplate.class);
    }

    /**
     * 保存会话, 把 token 放入 back
     */
    public static <M> String loginIn(String userKey, String phone, List<String> roles, List<String> perms, List<M> menus,
                                     Map<String, Object> back) {
        String token = IdUtil.fastSimpleUUID();
        back.put("token", token);
        // The token is put into back before back is copied, so both the caller and the session see
        // it. Later changes to back do not reach Redis.
        Map<String, Object> info = new HashMap<>(back);
        info.put("userKey", userKey);
        info.put("phone", phone);
        info.put("roles", roles);
        info.put("perms", perms);
        info.put("menus", menus);
        // Expiry is fixed at write time; reading does not extend it.
        redis().opsForValue().set(PREFIX + token, info, HOURS, TimeUnit.HOURS);
        return token;
    }

    /**
     * 会话内容; 没有时为 null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getInfo(String token) {
        // An empty token returns null without any Redis call.
        return StrUtil.isEmpty(token) ? null : (Map<String, Object>) redis().opsForValue().get(PREFIX + token);
    }

    public static Boolean loginOut(String token) {
        // True only when a key was actually deleted; an empty or unknown token gives false.
        return !StrUtil.isEmpty(token) && Boolean.TRUE.equals(redis().delete(PREFIX + token));
    }
}
