/*
 * Implements the MyBatis Cache interface by keeping all entries of one cache id in a single Redis
 * hash. The hash key is "mybatis:" plus the id, each field is the string form of the MyBatis cache
 * key, and values are Java-serialized. Each operation opens a connection from the Spring
 * RedisConnectionFactory bean and closes it with try-with-resources. SpringHolder must therefore
 * already hold the context when the cache is first used.
 */
package com.elsalor.framework.core.redis;

import com.elsalor.framework.core.holder.SpringHolder;

import java.nio.charset.StandardCharsets;

import org.apache.ibatis.cache.Cache;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.util.SerializationUtils;

/**
 * MyBatis 二级缓存存于 Redis: 每个 Mapper 一个 hash, 有写操作时整个清空
 */
public class MybatisRedis implements Cache {
    private final String id;
    private final byte[] key;

    public MybatisRedis(String id) {
        this.id = id;
        // Computed once; every entry of this cache id lives under this one hash key.
        this.key = ("mybatis:" + id).getBytes(StandardCharsets.UTF_8);
    }

    private RedisConnection connection() {
        return SpringHolder.getBean(RedisConnectionFactory.class).getConnection();
    }

    private static byte[] field(Object cacheKey) {
        // Fields rely on the cache key's toString, so two keys with the same string form share one
        // entry.
        return String.valueOf(cacheKey).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void putObject(Object cacheKey, Object value) {
        try (RedisConnection connection = connection()) {
            connection.hSet(key, field(cacheKey), SerializationUtils.serialize(value));
        }
    }

    @Override
    public Object getObject(Object cacheKey) {
        try (RedisConnection connection = connection()) {
            byte[] value = connection.hGet(key, field(cacheKey));
            // A missing field gives null, which MyBatis treats as a cache miss.
            return value == null ? null : SerializationUtils.deserialize(value);
        }
    }

    @Override
    public Object removeObject(Object cacheKey) {
        try (RedisConnection connection = connection()) {
            // Returns the count of removed fields that hDel reports, not the removed value.
            return connection.hDel(key, field(cacheKey));
        }
    }

    @Override
    public void clear() {
        try (RedisConnection connection = connection()) {
            connection.del(key);
        }
    }

    @Override
    public int getSize() {
        try (RedisConnection connection = connection()) {
            Long size = connection.hLen(key);
            // A null length is reported as 0.
            return size == null ? 0 : size.intValue();
        }
    }
}
