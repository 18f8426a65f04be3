/*
 * RedisMqConfig injects the RedisTemplate into each listener and subscribes it. The message body
 * is decoded with that template's value serializer, so it has to match the serializer the producer
 * used.
 */
package com.elsalor.framework.mq;

import cn.hutool.core.util.TypeUtil;

import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Redis 发布订阅的消费者: 订阅以消息类 T 的类名命名的频道, 收到的消息还原为 T 交给 onMessage
 */
public abstract class AbstractChannelMessageListener<T> implements MessageListener {
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * 消息类 cls 的频道名
     */
    public static String channel(Class<?> cls) {
        // Uses the simple name only, so message classes with the same simple name in different
        // packages share a channel.
        return cls.getSimpleName();
    }

    public Class<?> getMessageClass() {
        // Reads T from the direct superclass, so a concrete listener must extend this class with a
        // concrete type argument.
        return TypeUtil.getClass(TypeUtil.getTypeArgument(getClass(), 0));
    }

    void setRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Message message, byte[] pattern) {
        // The boolean returned by the typed onMessage is not used here.
        onMessage((T) redisTemplate.getValueSerializer().deserialize(message.getBody()));
    }

    public abstract boolean onMessage(T message);
}
