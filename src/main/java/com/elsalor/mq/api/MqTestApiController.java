/*
 * Test endpoint that publishes one SMS send message through the injected producer. The request
 * supplies the id, mobile and channel id, the rest of the payload is fixed literal values, and the
 * reply is a fixed success result.
 */
package com.elsalor.mq.api;

import cn.hutool.core.collection.CollUtil;

import com.elsalor.framework.biz.ano.LogTrack;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.util.MapUtil;
import com.elsalor.mq.producer.SmsSendProducer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 测试MQ
 * </p>
 *
 */
@RestController
@RequestMapping("/mqApi")
@Api(tags = "测试MQ的Api")
@Slf4j
public class MqTestApiController {

    private final SmsSendProducer smsProducer;

    @LogTrack(value = "发布消息")
    @PostMapping("/testPubMessage")
    @ApiOperation(value = "发布消息")
    public Result<String> testPubMessage(@RequestParam Long id,@RequestParam String mobile,@RequestParam Long channelId){
        // The last two arguments are fixed literals, a constant string and a one-entry map wrapped
        // in a list, so only the three request parameters vary between calls.
        smsProducer.sendSmsSendMessage(id,mobile,channelId,"1122", CollUtil.toList(MapUtil.of("1","2")));
        return Result.ok("成功");
    }


    public MqTestApiController(SmsSendProducer smsProducer) {
        this.smsProducer = smsProducer;
    }
}
