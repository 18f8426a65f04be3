/*
 * Keeps every open WebSocket connection at /webSocket/{api}/{uid} in one static set that all
 * connections share, so server code can push text to clients through the static sendMessage.
 * Opening a connection removes and closes any earlier one with the same api and uid, then
 * registers the new one. Closing a connection removes it from the set. Text from a client is
 * echoed back to that client, and sends on one connection go through a synchronized instance
 * method.
 */
package com.elsalor.role.api;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.exception.MsgException;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ServerEndpoint("/webSocket/{api}/{uid}")
public class WebSocketServer {
    private static final Logger log = LoggerFactory.getLogger(WebSocketServer.class);

    //与某个客户端的连接会话，需要通过它来给客户端发送数据
    private Session session;

    private String api = "";
    private String uid = "";

    //concurrent包的线程安全Set，用来存放每个客户端对应的WebSocket对象。
    private static CopyOnWriteArraySet<WebSocketServer> webSocketSet = new CopyOnWriteArraySet<WebSocketServer>();

    /**
     * 连接建立成功调用的方法
     */
    @OnOpen
    public void onOpen(Session session, @PathParam(value="api")String api, @PathParam(value="uid")String uid) {
        log.info("接到来自[/webSocket/"+api+"/"+uid+"]的链接");
        // The set iterates over a snapshot, so removing entries inside this loop does not disturb
        // it. Closing the old session also fires its onClose, whose second remove finds nothing.
        for (WebSocketServer webSocket : webSocketSet) {
            if (webSocket.api.equals(api) && webSocket.uid.equals(uid)){
                webSocketSet.remove(webSocket);
                try {
                    webSocket.session.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        // The fields are set before the add, so a later onOpen or push that scans the set sees
        // this connection's api and uid.
        this.session = session;
        this.api = api;
        this.uid = uid;
        webSocketSet.add(this);     //加入set中
    }

    /**
     * 连接关闭调用的方法
     */
    @OnClose
    public void onClose() {
        log.info("接到来自[/webSocket/"+api+"/"+uid+"]的关闭连接请求");
        webSocketSet.remove(this);  //从set中删除
    }

    /**
     * 收到客户端消息后调用的方法
     *
     * @param message 客户端发送过来的消息
     */
    @OnMessage
    public void onMessage(String message, Session session) {
        log.info("收到来自[/webSocket/"+api+"/"+uid+"]的信息:" + message);
        try {
            // Sends the received text straight back on this connection; a send failure is logged
            // and is not reported to the client.
            sendMessage(message);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 出现错误
     */
    @OnError
    public void onError(Session session, Throwable error) {
        log.error("发生错误");
        error.printStackTrace();
    }

    /**
     * 发送消息; 同一连接的回显与推送依次发出
     *
     * @param message
     * @throws IOException
     */
    private synchronized void sendMessage(String message) throws IOException {
        // The lock is held per instance, so sends to different connections do not wait on each
        // other.
        this.session.getBasicRemote().sendText(message);
    }


    /**
     * 群发自定义消息
     */
    public static Result<String> sendMessage(String api, String uid, String message) {
        log.info("推送消息到[/webSocket/"+api+"/"+uid+"]，推送内容:" + message);
        // Both api and message must be non-empty, otherwise a MsgException is thrown; uid may be
        // empty.
        if (StrUtil.isEmpty(api) || StrUtil.isEmpty(message)){
            throw new MsgException("入参错误!api="+api+",message="+message);
        }
        for (WebSocketServer item : webSocketSet) {
            // An empty uid selects every connection under the api. With api "order", uid ""
            // reaches order/1 and order/2, while uid "2" reaches only order/2.
            if (api.equals(item.api) && (StrUtil.isEmpty(uid)||item.uid.equals(uid))){
                try {
                    item.sendMessage(message);
                } catch (IOException e) {
                    // A failed send is logged, and the loop goes on to the remaining matches.
                    log.error("web socket send message error!{}", e.getMessage());
                }
            }
        }

        // The result is ok even when no connection matched or every send failed.
        return Result.ok("成功");
    }

    /**
     * The set's remove calls in onOpen and onClose find an entry through this equality on session,
     * api and uid.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WebSocketServer that = (WebSocketServer) o;
        return Objects.equals(session, that.session) && Objects.equals(api, that.api) && Objects.equals(uid, that.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(session, api, uid);
    }
}
