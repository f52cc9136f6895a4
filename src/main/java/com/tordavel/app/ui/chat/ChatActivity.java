/*
 * Runs a chat screen over a socket connection whose URL carries the stored login sign. The
 * connection opens in onResume and closes in onPause. The listener's first frame supplies the room
 * id, after which the activity requests history in pages of ten and also handles live messages.
 * All messages share one list, chatRecord, which the adapter shows in a reversed layout so that
 * position 0, the newest message, sits at the bottom. Scrolling up to the oldest shown row
 * requests the next page, and the index field serves both as the handshake step and as the page
 * number.
 */
package com.tordavel.app.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordavel.app.R;
import com.tordavel.app.WebSocket.ChatBean;
import com.tordavel.app.WebSocket.ServerConnection;
import com.tordavel.app.base.BaseActivity;
import com.tordavel.app.base.MyApplication;
import com.tordavel.app.data.StatusBarStyle;
import com.tordavel.app.data.UserInfoManager;
import com.tordavel.app.http.api.Host;
import com.tordavel.app.utils.PhotoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChatActivity extends BaseActivity {
    TextView btnBack;
    ImageButton btnSelectImage;
    TextView btnSendMsg;
    RecyclerView listView;
    EditText etInput;

    /**
     * Created once in initWebSocket and reused by every connect and disconnect cycle; onResume
     * connects it, so initView must have run before the first onResume.
     */
    private ServerConnection mServerConnection;
    /**
     * ChatAdapter holds this same list object, so it is changed in place, never reassigned, and
     * each change is followed by a notify call so the view redraws.
     */
    private List<ChatBean.ContentBean> chatRecord = new ArrayList<>();

    private ChatAdapter adapter;
    /**
     * 0 means the room id frame has not arrived yet; from 1 upward it is the number of the last
     * history page requested.
     */
    private int index = 0;
    /**
     * Page size for history requests, and also the minimum list length before scrolling to the top
     * asks for more, so a first page shorter than ten ends paging.
     */
    private int size = 10;
    private String RoomId;
    /**
     * Id of the newest message from the first history page, sent as the anchor with every page
     * request; 0 until that page arrives.
     */
    private long MessageId = 0;
    /**
     * True while the keyboard is down; cleared after the one scroll done when it appears, so the
     * layout listener scrolls once per keyboard opening rather than on every layout pass.
     */
    private boolean isRoll = true;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set by onScrolled; with the reversed layout this is the highest adapter position on screen,
     * that is the topmost and oldest visible row.
     */
    private int lastVisibleItem = 0;
    public static final int ACTION_CAMERA = 1;
    public static final int ACTION_LOCATION = 2;
    public static final int ACTION_CROP = 3;
    private String picPath = null;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @NotNull
    @Override
    public String pageName() {
        return ChatActivity.class.getName();
    }

    @NotNull
    @Override
    public StatusBarStyle statusBarStyle() {
        return StatusBarStyle.BYPASSED;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        // Creates the connection object that onResume later connects.
        initWebSocket();

        btnSelectImage = findViewById(R.id.btn_select_image);
        btnSelectImage.setOnClickListener(v -> {
            pickImage();
        });
        btnSelectImage.setVisibility(View.GONE);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        btnSendMsg = findViewById(R.id.btn_send_msg);
        // Starts disabled; the text watcher below turns it on once the input holds text.
        btnSendMsg.setEnabled(false);
        btnSendMsg.setOnClickListener(view -> {
            // Sends the text exactly as typed, then clears the field, which fires the watcher
            // again.
            mServerConnection.sendMessage(mServerConnection.getSendMessage(etInput.getText().toString()));
            etInput.setText("");
            btnSendMsg.setEnabled(false);
        });
        listView = findViewById(R.id.list_view);
        initRecyclerView();
        etInput = findViewById(R.id.et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, even only spaces, enables sending.
                btnSendMsg.setEnabled(!etInput.getText().toString().equals(""));
            }
        });
        etInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            // Window height hidden below the visible frame; for example, a 1920 px screen whose
            // frame ends at 1100 gives 820, which is over 640, so the keyboard counts as open.
            int heightDifference = screenHeight - (r.bottom);
            // 软键盘弹出时滚动到最新消息
            if (heightDifference > (screenHeight / 3)) {
                if (isRoll) {
                    listView.scrollToPosition(0);
                    isRoll = false;
                }
            } else {
                isRoll = true;
            }
        });
    }

    private void initWebSocket() {
        // The login sign is appended as is as the sign query parameter of the chat host URL.
        String chatUrl = Host.INSTANCE.getChatHost() + "?sign=" + UserInfoManager
                .instance(MyApplication.Companion.getInstance().getApplicationContext())
                .getLoginSign();

        mServerConnection = new ServerConnection(chatUrl);
    }

    /**
     * Handles every frame from the connection; status changes are ignored.
     */
    private ServerConnection.ServerListener serverListener = new ServerConnection.ServerListener() {
        @Override
        public void onNewMessage(ChatBean data) {
            // The first frame after connecting is used only for its room id, whatever its command
            // type, and then page 1 is requested with MessageId still 0.
            if (index == 0) {    //步骤一,获取chatRecord
                RoomId = data.getRoomId();
                index++;
                mServerConnection.sendMessage(mServerConnection.getChatRecord(RoomId, index, size, MessageId));

            } else {
                // A live message: its content goes to position 0 at the bottom, the list jumps
                // there, and the room is reported as read.
                if (data.getCommandType().equals("SendMessage")) {
                    chatRecord.addAll(0, (List<ChatBean.ContentBean>) data.getContent());
                    adapter.notifyDataSetChanged();
                    listView.scrollToPosition(0);
                    mServerConnection.sendMessage(mServerConnection.setAsRead(data.getRoomId(), data.getMessageType()));

                } else if (data.getCommandType().equals("ChatLog")) {  //CommandType[SendMessage],[ChatLog]
                    // Page 1 replaces the whole list, which also drops entries kept from before a
                    // pause, and sets MessageId as the anchor for later pages.
                    if (index == 1) {
                        chatRecord.clear();
                        chatRecord.addAll(0, (List<ChatBean.ContentBean>) data.getContent());
                        listView.scrollToPosition(0);
                        if (chatRecord.size() > 0) {
                            // Item 0 is taken as the newest message of the first page.
                            MessageId = chatRecord.get(0).getMessageId();
                        }
                        if (chatRecord.size() < 10) {

                        }
                    } else {
                        // Later pages hold older messages, appended at the end, which the reversed
                        // layout draws above the rest.
                        chatRecord.addAll((List<ChatBean.ContentBean>) data.getContent());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onStatusChange(ServerConnection.ConnectionStatus status) {

        }
    };

    //连接
    @Override
    protected void onResume() {
        super.onResume();
        // The connection is live only between onResume and onPause. Each new connection starts again at
        // the room-id step and reloads the newest page of history.
        index = 0;
        MessageId = 0;
        mServerConnection.connect(serverListener);
    }

    //断开连接
    @Override
    protected void onPause() {
        super.onPause();
        // A fresh connection opens on every onResume, so each pause closes the current one.
        mServerConnection.disconnect();
    }

    private void initRecyclerView() {
        adapter = new ChatAdapter(this, chatRecord);

        listView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts position 0 at the bottom, and stackFromEnd keeps a short list
        // resting there too, just above the input.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 10 rows loaded, a last visible position of 9 plus 1 equals the count of 10,
                // so once scrolling stops the next page is requested with the same MessageId;
                // fewer than 10 rows never triggers this.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && chatRecord.size() >= size &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    index++;
                    mServerConnection.sendMessage(mServerConnection.getChatRecord(RoomId, index, size, MessageId));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void sendImageMessage(String s) {
    }

    private void updateImageUI() {
    }


    //选择图片
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The ACTION_LOCATION request code routes the picked image's uri to the crop step in
        // onActivityResult.
        startActivityForResult(intent, ACTION_LOCATION);
    }

    //上传图片
    private void uploadImage() {
        File file = new File(picPath);
        //模拟上传
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case ACTION_LOCATION:
                    // The crop screen reports back under ACTION_CROP, which lands in the next
                    // case.
                    startImageAction(data.getData(), ACTION_CROP);
                    break;
                case ACTION_CROP:
                    // picPath is built from the chatting image directory and a fixed file name,
                    // not from the returned intent.
                    picPath = PhotoUtil.getChattingImageDir(this) + "chatting_uploaded.jpg";
                    uploadImage();
                    break;
            }
        }
    }

    private void startImageAction(Uri uri, int requestCode) {
        // Asks the system crop action to write its output to the uploaded-image file instead of
        // returning data; the result comes back through onActivityResult under the given request
        // code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//传递路径和类型
        intent.putExtra("crop", "true");//进行修剪
        intent.putExtra("scale", true);
        //裁剪需要写入到的路径
        // 裁剪需要输出到指定文件所以必须给定这个参数
        intent.putExtra("enve_return-data", false);
        intent.putExtra("output", Uri.fromFile(PhotoUtil.getChattingImageUploaded(this)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 输出图的格式
        intent.putExtra("noFaceDetection", true); // 消除人脸识别
        startActivityForResult(intent, requestCode);
    }

}
