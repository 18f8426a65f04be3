/*
 * The payload published to Redis for one SMS send. It carries the log id, the target mobile
 * number, the channel, the template code and the template parameters, and implements Serializable
 * for Java serialization.
 */
package com.elsalor.mq.message;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 短信发送消息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SmsSendMessage implements Serializable {
    /**
     * A fixed serial version keeps serialized messages readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;
    /** 日志ID */
    private Long id;
    /** 手机号 */
    private String mobile;
    /** 短信渠道ID */
    private Long channelId;
    /** 短信模板编码 */
    private String templateCode;
    /** 短信模板参数 */
    private List<Map<String, Object>> params;
}
