/*
 * Builds an SmsSendMessage from its fields and publishes it through the RedisTemplate. The channel
 * is derived from the message class, so it is the same one a listener typed on SmsSendMessage
 * subscribes to.
 */
package com.elsalor.mq.producer;

import com.elsalor.framework.mq.AbstractChannelMessageListener;
import com.elsalor.mq.message.SmsSendMessage;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 短信消息的生产者
 */
@Component
@AllArgsConstructor
public class SmsSendProducer {
    private final RedisTemplate<String, Object> redisTemplate;

    public void sendSmsSendMessage(Long id, String mobile, Long channelId, String templateCode, List<Map<String, Object>> params) {
        SmsSendMessage message = SmsSendMessage.builder().id(id).mobile(mobile).channelId(channelId)
                .templateCode(templateCode).params(params).build();
        // convertAndSend encodes the message with the template's value serializer; Redis pub/sub
        // does not keep messages, so one published while no subscriber is listening is lost.
        redisTemplate.convertAndSend(AbstractChannelMessageListener.channel(SmsSendMessage.class), message);
    }
}
