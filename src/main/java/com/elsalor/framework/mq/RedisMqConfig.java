/*
 * Creates the Redis listener container. For each listener bean it injects the shared RedisTemplate
 * and subscribes the listener to the channel named after its message class.
 */
package com.elsalor.framework.mq;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * 把每个 AbstractChannelMessageListener 订阅到它的频道
 */
@Configuration
public class RedisMqConfig {

    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory factory,
            RedisTemplate<String, Object> redisTemplate, List<AbstractChannelMessageListener<?>> listeners) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(factory);
        for (AbstractChannelMessageListener<?> listener : listeners) {
            // Must be set before messages arrive, because onMessage decodes them with this
            // template's serializer.
            listener.setRedisTemplate(redisTemplate);
            // E.g. a listener typed on SmsSendMessage subscribes to the channel "SmsSendMessage",
            // the same name SmsSendProducer publishes to.
            container.addMessageListener(listener, new ChannelTopic(AbstractChannelMessageListener.channel(listener.getMessageClass())));
        }
        return container;
    }
}
