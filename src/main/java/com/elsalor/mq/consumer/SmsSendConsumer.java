/*
 * Listens for SMS send messages on the channel, logs each one and always returns true without
 * further processing.
 */
package com.elsalor.mq.consumer;

import com.elsalor.framework.mq.AbstractChannelMessageListener;
import com.elsalor.mq.message.SmsSendMessage;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SmsSendConsumer extends AbstractChannelMessageListener<SmsSendMessage> {
    @Override
    public boolean onMessage(SmsSendMessage message) {
        log.info("[onMessage][消息内容({})]", message);
        return true;
    }
}
