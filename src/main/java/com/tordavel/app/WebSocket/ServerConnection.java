package com.tordavel.app.WebSocket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * Handles all server connection.
 */

public class ServerConnection {

    private OkHttpClient mClient;
    private WebSocket mWebSocket;

    private String mServerUrl;
    private ServerListener mListener;

    private Handler mStatusHandler;
    private Handler mMessageHandler;
    // 消息位置
    private long positionId = 0;

    /**
     * A read timeout of 30000 seconds is about 8.3 hours, so an idle socket is in effect never
     * dropped for lack of reads.
     */
    public ServerConnection(String serverUrl) {
        mClient = new OkHttpClient.Builder()
                .readTimeout(30000, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        mServerUrl = serverUrl;
    }

    /**
     * Connects to the server.
     *
     * @param listener custom listener to be notified of connection status
     *                 and incoming messages
     */
    public void connect(ServerListener listener) {
        Request request = new Request.Builder()
                .url(mServerUrl)
                .build();
        mListener = listener;
        // These handlers bind to the calling thread's Looper, so connect must run on a Looper
        // thread. Listener calls then run on that thread rather than OkHttp's socket thread.
        // They exist before the socket opens, since its first events can arrive at once.
        mMessageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Frames are parsed on the handler thread before reaching the listener. A frame read just
                // before disconnect cancelled the socket arrives after the listener is gone.
                if (mListener != null) mListener.onNewMessage(parse(msg.obj.toString()));
                return true;
            }
        });
        mStatusHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // disconnect cancels the socket, whose failure is then reported after the listener is gone.
                if (mListener != null) mListener.onStatusChange((ConnectionStatus) msg.obj);
                return true;
            }
        });
        mWebSocket = mClient.newWebSocket(request, new SocketListener());
    }

    /**
     * Terminates the connection.
     */
    public void disconnect() {
        // The socket is dropped without a close handshake. Clearing the handlers then discards any
        // status or message still queued.
        mWebSocket.cancel();
        mListener = null;
        if (mStatusHandler != null) {
            mStatusHandler.removeCallbacksAndMessages(null);
        }

        if (mMessageHandler != null) {
            mMessageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends a message to the server
     *
     * @param message message to be sent
     */
    public void sendMessage(String message) {
        // Only valid after connect(), since mWebSocket is null until then.
        mWebSocket.send(message);
    }

    /**
     * 检索聊天记录
     */
    public String getChatRecord(String RoomId, int PageNumber, int PageSize, long positionId) {
        // Builds the command text only; the caller sends it with sendMessage.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("RoomId", RoomId);
        stringStringMap.put("MessageType", "CustomerMessage");
        stringStringMap.put("CommandType", "ChatLog");
        Map<String, Integer> stringIntegerMap = new HashMap<>();
        stringIntegerMap.put("PageNumber", PageNumber);
        stringIntegerMap.put("PageSize", PageSize);
        // positionId is included only while the stored value is 0. For example, a first call with
        // 42 sends positionId 42, and later calls send just PageNumber and PageSize. The int cast
        // keeps only the low 32 bits of the long.
        if (this.positionId == 0) {
            this.positionId = positionId;
            stringIntegerMap.put("positionId", (int) this.positionId);
        }
        // CommandValue is a JSON string nested in the outer JSON, so it is sent escaped, e.g.
        // "{\"PageNumber\":1,\"PageSize\":20}".
        stringStringMap.put("CommandValue", new JSONObject(stringIntegerMap).toString());
        return new JSONObject(stringStringMap).toString();
    }

    /**
     * 将房间内的未读信息设置为已读
     */
    public String setAsRead(String RoomId, String MessageType) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("RoomId", RoomId);
        stringStringMap.put("ReceiverId", "Customers");
        stringStringMap.put("MessageType", MessageType);
        stringStringMap.put("CommandType", "Readed");
        return new JSONObject(stringStringMap).toString();
    }

    /**
     * 发送消息
     */
    public String getSendMessage(String message) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("MessageType", "CustomerMessage");
        stringStringMap.put("ReceiverId", "Customers");
        stringStringMap.put("Content", message);
        return new JSONObject(stringStringMap).toString();
    }

    private ChatBean parse(String message) {
        Gson gson = new Gson();
        // The first pass only reads CommandType. Content is then still Gson's generic maps and
        // lists, so known commands are read again with a typed token.
        ChatBean chatBean = gson.fromJson(message, ChatBean.class);
        String commandType = chatBean.getCommandType();
        Type type;

        // A frame without CommandType makes this switch throw NullPointerException on the handler
        // thread.
        switch (commandType) {
            case "ChatLog":
            case "SendMessage":
                type = new TypeToken<ChatBean<List<ChatBean.ContentBean>>>() {
                }.getType();
                return gson.fromJson(message, type);
            case "GetChatRoomOnly":
                type = new TypeToken<ChatBean<ChatBean.ContentBean>>() {
                }.getType();
                return gson.fromJson(message, type);
        }
        return chatBean;
    }

    public enum ConnectionStatus {
        DISCONNECTED, CONNECTED
    }

    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Message msg = mStatusHandler.obtainMessage(0, ConnectionStatus.CONNECTED);
            mStatusHandler.sendMessage(msg);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.d("text", text);
            Message msg = mMessageHandler.obtainMessage(0, text);
            mMessageHandler.sendMessage(msg);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Message msg = mStatusHandler.obtainMessage(0, ConnectionStatus.DISCONNECTED);
            mStatusHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // A failed or dropped socket is reported as DISCONNECTED, as a closed one is.
            Message msg = mStatusHandler.obtainMessage(0, ConnectionStatus.DISCONNECTED);
            mStatusHandler.sendMessage(msg);
        }
    }

    public interface ServerListener {
        void onNewMessage(ChatBean message);

        void onStatusChange(ConnectionStatus status);
    }

}
