/*
 * Gives static access to the HTTP request that Spring's RequestContextHolder binds to the current
 * thread. Callers choose between getting null and getting an exception when no request is bound,
 * and the client IP is also derived from that request.
 */
package com.elsalor.framework.core.holder;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.exception.MsgException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前线程的请求
 */
public class RequestHolder {

    public static HttpServletRequest getRequest() {
        // The attributes are null on a thread that has no request bound.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }

    public static HttpServletRequest getRequestNotNull() {
        HttpServletRequest request = getRequest();
        if (request == null) {
            // Callers that need a request get a message exception here instead of a later
            // NullPointerException.
            throw new MsgException("当前没有请求!");
        }
        return request;
    }

    /**
     * 代理转发时取 X-Forwarded-For 的第一个地址; 没有请求时为 null
     */
    public static String getRequestIp() {
        HttpServletRequest request = getRequest();
        if (request == null) {
            return null;
        }
        String ip = request.getHeader("X-Forwarded-For");
        return StrUtil.isBlank(ip) ? request.getRemoteAddr() : StrUtil.subBefore(ip, ",", false).trim();
    }
}
