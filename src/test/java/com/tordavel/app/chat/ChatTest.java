/*
 * Exercises the customer-service chat, with the stub pushing agent messages for the logged-in
 * phone. The newest message sits at adapter position 0, and history arrives ten messages per page
 * as the list scrolls. The user's sends and the agent's pushes are told apart by which side of the
 * row the avatar is on. Other tests check that messages arriving while paused are picked up on
 * resume, and that the main screen's badge counts unread agent messages until the chat is read.
 * The last test uses reflection to check how the private parse method fills ChatBean for each
 * CommandType.
 */
package com.tordavel.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.WebSocket.ChatBean;
import com.tordavel.app.WebSocket.ServerConnection;
import com.tordavel.app.ui.chat.ChatActivity;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.start.Ui;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends AppTestCase {

    private static View row(RecyclerView list, int position) {
        // Idling lets the list lay out first. findViewHolderForAdapterPosition finds nothing for
        // unlaid positions, which is why callers scroll before reading far rows.
        Ui.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.content_text)).getText().toString();
    }

    /** The agent's rows (left) start with the avatar, the user's (right) end with it. */
    private static boolean left(View row) {
        View avatar = row.findViewById(R.id.avater);
        // An avatar at index 0 of its parent means the row is laid out on the left, as an agent
        // row.
        return ((ViewGroup) avatar.getParent()).indexOfChild(avatar) == 0;
    }

    @Test
    public void chatPagesHistorySendsAndReceivesWhileOpen() {
        // With 12 pushed messages, the first page holds messages 12 down to 3, and scrolling to
        // the end loads messages 2 and 1, so position 11 holds message 1.
        for (int i = 1; i <= 12; i++) stub.pushAgentMessage(PHONE, "消息" + i);
        MainActivity main = logIn();
        tab(main, 6).findViewById(R.id.layoutCustomerService).performClick();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.list_view);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("消息12", text(row(list, 0)));
        list.smoothScrollToPosition(9);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        assertEquals("消息1", text(row(list, 11)));

        // The send button stays disabled while the input is empty.
        assertFalse(chat.findViewById(R.id.btn_send_msg).isEnabled());
        Ui.type(chat, R.id.et_input, "你好");
        Ui.tap(chat, R.id.btn_send_msg);
        Ui.waitFor(() -> "你好".equals(text(row(list, 0))));
        assertFalse(left(row(list, 0)));
        TextView time = row(list, 0).findViewById(R.id.time);
        // The sent row shows its time in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(time.getVisibility() == View.VISIBLE && time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        stub.pushAgentMessage(PHONE, "您好，请问有什么可以帮您");
        Ui.waitFor(() -> "您好，请问有什么可以帮您".equals(text(row(list, 0))));
        assertTrue(left(row(list, 0)));

        controller.pause();
        stub.pushAgentMessage(PHONE, "还在吗");
        Ui.idle(500);
        // The count is 12 history messages plus the send and the reply, which makes 14, so the
        // push made while paused has not been added yet.
        assertEquals(14, list.getAdapter().getItemCount());
        // back on the screen, the newest page is loaded again with what came while away
        controller.resume();
        Ui.waitFor(() -> "还在吗".equals(text(row(list, 0))));
        // so does a quick return, with the new connection live
        back(chat);
        stub.pushAgentMessage(PHONE, "在的");
        Ui.waitFor(() -> "在的".equals(text(row(list, 0))));
    }

    @Test
    public void badgeCountsUnreadAgentMessagesUntilTheChatIsRead() {
        MainActivity main = logIn();
        View mine = tab(main, 6);
        TextView badge = mine.findViewById(R.id.tv_unread_count);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        stub.pushAgentMessage(PHONE, "您好");
        stub.pushAgentMessage(PHONE, "有新的试用活动");
        Ui.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        mine.findViewById(R.id.layoutCustomerService).performClick();
        // Main is paused and later resumed by hand so that its resume can refresh the badge after
        // the chat is closed.
        instrumentation.callActivityOnPause(main);
        Activity chat = Ui.next(main);
        RecyclerView list = chat.findViewById(R.id.list_view);
        // The two unread agent messages arrive as the chat's history.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Ui.type(chat, R.id.et_input, "收到");
        Ui.tap(chat, R.id.btn_send_msg);
        // A count of 3 shows that the user's reply has been added to the conversation.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        Ui.tap(chat, R.id.btn_back);
        instrumentation.callActivityOnResume(main);
        Ui.waitFor(() -> badge.getVisibility() == View.INVISIBLE);
        // After the chat is read, the count behind the badge is zero as well as the badge being
        // hidden.
        assertEquals(0, main.getUnreadCount());
    }

    @Test
    public void parseReadsTheContentOfEachCommandType() throws Exception {
        // parse is private, so reflection is the only way to call it here.
        Method parse = ServerConnection.class.getDeclaredMethod("parse", String.class);
        parse.setAccessible(true);
        ServerConnection connection = new ServerConnection("ws://hzservice.mall.example/chat");
        // For GetChatRoomOnly, Content is a single object carrying the room's unread count.
        ChatBean<?> room = (ChatBean<?>) parse.invoke(connection,
                "{\"CommandType\":\"GetChatRoomOnly\",\"RoomId\":\"R1\",\"Content\":{\"RoomId\":\"R1\",\"NotReadMessageCount\":3}}");
        assertEquals(3, ((ChatBean.ContentBean) room.getContent()).getNotReadMessageCount());
        for (String command : new String[] {"ChatLog", "SendMessage"}) {
            // For ChatLog and SendMessage, Content is an array of messages, and the first one is
            // read back with its id, text and type.
            ChatBean<?> frame = (ChatBean<?>) parse.invoke(connection, "{\"CommandType\":\"" + command
                    + "\",\"RoomId\":\"R1\",\"Content\":[{\"MessageId\":7,\"Content\":\"hi\",\"Created\":\"2024-03-01 10:00:00\",\"Type\":1}]}");
            ChatBean.ContentBean message = ((List<ChatBean.ContentBean>) frame.getContent()).get(0);
            assertEquals(7, message.getMessageId());
            assertEquals("hi", message.getContent());
            assertEquals(1, message.getType());
        }
        // A frame with no Content still yields its RoomId and leaves the content null.
        ChatBean<?> other = (ChatBean<?>) parse.invoke(connection, "{\"CommandType\":\"Readed\",\"RoomId\":\"R1\"}");
        assertEquals("R1", other.getRoomId());
        assertNull(other.getContent());
    }
}
