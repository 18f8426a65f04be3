/*
 * Exposes a ServerEndpointExporter bean so that @ServerEndpoint classes are registered with the
 * container's standard WebSocket runtime.
 */
package com.elsalor.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Configuration
public class WebSocketConfig {
    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }
}
