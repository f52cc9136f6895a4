/*
 * Holds one chat frame from the socket, with room, receiver, message and command types, a command
 * value, a creation time and a generic content payload. ServerConnection.parse fills it with Gson,
 * which matches JSON keys to these capitalised field names exactly. For "ChatLog" and
 * "SendMessage" frames the content is a list of ContentBean, for "GetChatRoomOnly" a single
 * ContentBean. For any other command type it is left untyped.
 */
package com.tordavel.app.WebSocket;

/**
 * T is the payload type chosen by the TypeToken in ServerConnection.parse. A ChatBean read with
 * the raw class has T erased, so Gson fills Content with generic maps, lists or primitives.
 */
public class ChatBean<T> {

    private String RoomId;
    private String ReceiverId;
    private String MessageType;
    private String CommandType;
    private String CommandValue;
    /**
     * Holds either one message or a list of messages, depending on how the frame was parsed.
     */
    private T Content;
    private String Created;

    public String getRoomId() {
        return RoomId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String commandType) {
        CommandType = commandType;
    }

    public String getCommandValue() {
        return CommandValue;
    }

    public void setCommandValue(String commandValue) {
        CommandValue = commandValue;
    }

    public T getContent() {
        return Content;
    }

    public void setContent(T content) {
        Content = content;
    }

    public String getCreated() {
        return Created;
    }

    public void setCreated(String created) {
        Created = created;
    }

    /**
     * One chat message or room entry. It is read from the Content of a frame, either alone or as
     * each element of a list.
     */
    public static class ContentBean {

        private long MessageId;
        private String UserName;
        private String Content;
        private String Created;
        private String RoomId;
        private String ReceiverId;
        private String SenderId;
        private String MessageType;
        private String RoomName;
        /**
         * Stays 0 when the JSON omits the key, since Gson only sets fields whose keys are present.
         */
        private int NotReadMessageCount = 0;
        private int Type;

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public long getMessageId() {
            return MessageId;
        }

        public void setMessageId(long messageId) {
            MessageId = messageId;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getCreated() {
            return Created;
        }

        public void setCreated(String created) {
            Created = created;
        }

        public String getRoomId() {
            return RoomId;
        }

        public void setRoomId(String roomId) {
            RoomId = roomId;
        }

        public String getReceiverId() {
            return ReceiverId;
        }

        public void setReceiverId(String receiverId) {
            ReceiverId = receiverId;
        }

        public String getSenderId() {
            return SenderId;
        }

        public void setSenderId(String senderId) {
            SenderId = senderId;
        }

        public String getMessageType() {
            return MessageType;
        }

        public void setMessageType(String messageType) {
            MessageType = messageType;
        }

        public String getRoomName() {
            return RoomName;
        }

        public void setRoomName(String roomName) {
            RoomName = roomName;
        }

        public int getNotReadMessageCount() {
            return NotReadMessageCount;
        }

        public void setNotReadMessageCount(int notReadMessageCount) {
            NotReadMessageCount = notReadMessageCount;
        }
    }

    /**
     * These int codes are separate from the String MessageType fields above, which carry the
     * server's type names.
     */
    public class MessageType {
        public static final int SEND = 0;
        public static final int RECEIVER = 1;
    }
}
