/*
 * Plays a live stream from the intent's URL in a PLVideoTextureView and runs the matching chat
 * room beside it, with a horizontal strip of room members, gift animations and a chat input.
 * onCreate reads the intent extras, binds the views, fetches the anchor's profile and prepares the
 * player. When the player reports code 3 (render start), onInfo calls the enter API through
 * m_handler and joins the chat room. A successful join installs the room listener and sets up the
 * message view, which then fetches the members. m_handler brings worker and SDK callbacks onto the
 * main thread by arg1: 0 adds a member, 1 leaves and finishes, 2 calls enterRoom. onStop releases
 * the player and leaves the room, and onRestart reopens the stream.
 */
package com.belvovel.base;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.TranscodingUtils;
import com.hyphenate.easeui.widget.db.DemoDBManager;
import com.hyphenate.exceptions.HyphenateException;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.belvovel.RoomUserDetailsDialog;
import com.belvovel.SendGiftDialog;
import com.belvovel.model.Gift;
import com.belvovel.view.AnchorAdapter;
import com.belvovel.view.GiftItemView;
import com.belvovel.view.OnItemClickRecyclerListener;
import com.belvovel.view.RoomMessagesView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.MediaController;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.Concern;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.share.ShareHelperFactory;

/**
 * 直播间详情
 */
public class LiveDetailsActivity extends FragmentActivity implements PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnVideoSizeChangedListener, PLMediaPlayer.OnErrorListener, View.OnClickListener {
    /**
     * Sent to the finish screen as the "watchNum" extra when the chat room is destroyed.
     */
    private String watchNum;
    /**
     * Anchor name from the intent; initView decodes it with TranscodingUtils before showing it.
     */
    private String otherUserName;
    /**
     * Anchor icon path from the intent; it is appended to ApiConfig.BASE for display and is passed
     * to the finish screen.
     */
    private String otherUserIcon;
    /**
     * The logged-in user, set in onCreate. Its login id is compared with otherLoginId, and its
     * user name is attached to each sent chat message.
     */
    private UserInfo userInfo;
    /**
     * Sent to the finish screen as the "money" extra when the chat room is destroyed.
     */
    private String moneyNum;
    TextView tvAnchorName;
    /**
     * Stream URL from the "hls_url" extra. It is set again on completion and on restart, so the
     * same stream is reopened each time.
     */
    private String url;
    /**
     * With value 1, setOptions turns on the live-streaming mode and also delay optimization.
     */
    private int mIsLiveStreaming = 1;
    private MediaController mMediaController;
    private PLVideoTextureView mVideoView;
    private ViewPager viewPager;
    RoomMessagesView msgView;
    RelativeLayout llBootomcontent;
    LinearLayout llgiftcontent;
    private View layerView;
    public RecyclerView horizontal_recycle_view;
    ImageView ivAnchorAvatar;
    /**
     * Set after each successful join. addChatRoomChangeListenr removes the previous one before
     * replacing it, and onStop removes it.
     */
    EMChatRoomChangeListener chatRoomChangeListener;
    /*uid*/
    private String uid;
    /**
     * The anchor's profile, set only when initUserData succeeds. An avatar click opens the detail
     * card only while this is non-null.
     */
    private UserInfo otherUser;
    AnchorAdapter anchorAdapter;
    /*roomid*/
    private String otherRoomid;
    /**
     * Holds the anchor and the fetched room members. It is read by the adapter and changed on
     * the UI thread, also for chat listener callbacks.
     */
    List<UserInfo> memberList = new ArrayList<>();
    /**
     * Set by the join callback, then replaced by the server fetch in showMemberList, which also
     * loads the member ids.
     */
    EMChatRoom chatroom;
    /**
     * The most recently loaded member profile. getLayerIcon reads it in the same callback that
     * sets it.
     */
    private UserInfo otherLayer;
    private List<UserInfo> mDataUser;
    private ImageLoader imageLoader;

    /**
     * Shows the current gift and its running count. showGift sets a new gift on it, or only
     * increments the count.
     */
    private GiftItemView giftView;
    private GiftItemView getGiftView2;
    private String giftType;
    /*直播话的id用来进行网络访问*/
    private String stream_id;
    /**
     * Parsed from stream_id in initData. It stays null when stream_id has no ".tl".
     */
    private String otherLoginId;
    /**
     * Set once msgView.init has run for the room. onResume refreshes the message view only after
     * that.
     */
    protected boolean isMessageListInited;
    private UserApi userApi;
    private TextView tvChat;
    /**
     * The giftSender* fields and giftType hold the values of the latest gift command message,
     * written on the chat SDK's callback thread.
     */
    private String giftSenderLoginId;
    /**
     * Gifts already set on giftView. showGift uses contains on this list to tell a new gift from a
     * repeated one.
     */
    private ArrayList<Gift> gifts;
    private String giftSenderName;
    private String giftSenderIcon;
    private TextView tvSendone;
    private TextView tvSendtwo;
    private TextView tvSendthree;
    private TextView tvSendfor;

    /**
     * Used only for the delayed keyboard request in showChat. Its handleMessage reads what and
     * does nothing with it.
     */
    private Handler handler;

    {
        // Built in an instance initializer, so it binds to the looper of the thread that
        // constructs the activity.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_view);
        // initData must run before initView, because initView reads otherUserIcon and
        // otherUserName for the header.
        initData();
        // The gift list exists before any chat callback is registered in onResume, so showGift
        // always has a list to check.
        gifts = new ArrayList<>();
        initView();
        // userInfo must be set before the comparison below, which calls getLoginId on it.
        userInfo = MyApplication.getInstance().getUserInfo();
        // The member strip has its adapter from the start, since member answers may come before
        // the anchor's. The anchor's profile is fetched only when the viewer is not the anchor.
        anchorAdapter = new AnchorAdapter(this, memberList);
        horizontal_recycle_view.setAdapter(anchorAdapter);
        // When the viewer is the anchor, the anchor's profile is not fetched and otherUser stays
        // null.
        if (!userInfo.getLoginId().equals(otherLoginId)) {
            initUserData(otherLoginId);
        }
        // Runs last. It hands the URL to the player, whose render-start report later triggers the
        // chat join.
        initPlvideo();
    }

    private void initView() {
        //主播姓名
        tvAnchorName = (TextView) findViewById(R.id.tv_anchor_name);
        llgiftcontent = (LinearLayout) findViewById(R.id.llgiftcontent);
        llBootomcontent = (RelativeLayout) findViewById(R.id.bottom_layout);
        ivAnchorAvatar = (ImageView) findViewById(R.id.iv_anchor_avatar);
        msgView = (RoomMessagesView) findViewById(R.id.lvmessage);
        giftView = (GiftItemView) findViewById(R.id.gift_item_liver);
        tvChat = (TextView) findViewById(R.id.tv_Chat);
        tvSendone = (TextView) findViewById(R.id.tvSendone);
        tvSendtwo = (TextView) findViewById(R.id.tvSendtwo);
        tvSendthree = (TextView) findViewById(R.id.tvSendthree);
        tvSendfor = (TextView) findViewById(R.id.tvSendfor);

        horizontal_recycle_view = (RecyclerView) findViewById(R.id.horizontal_recycle_view);

        tvChat.setOnClickListener(this);
        ivAnchorAvatar.setOnClickListener(this);
        tvSendone.setOnClickListener(this);
        tvSendtwo.setOnClickListener(this);
        tvSendthree.setOnClickListener(this);
        tvSendfor.setOnClickListener(this);

        //设置主播的头像姓名
        ImageLoader.getInstance().displayImage(ApiConfig.BASE + otherUserIcon, ivAnchorAvatar, MyApplication.options);
        // The raw name is encoded, so it is decoded before display.
        tvAnchorName.setText(TranscodingUtils.decode(otherUserName));
        // The member strip scrolls horizontally. It needs this manager before its adapter can lay
        // out items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontal_recycle_view.setLayoutManager(layoutManager);
    }


    /*控制播放*/
    private void initPlvideo() {
        //初始化播放控件,设置控制类
        mVideoView = (PLVideoTextureView) findViewById(R.id.videoview_pl);
        // The player shows this view while it buffers.
        View loadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(loadingView);
        // Options must be applied before setVideoPath at the end of this method. Codec type 0
        // keeps hardware decoding off.
        setOptions(0);
        //设置播放回调
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        // The video is scaled to fill the parent.
        mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        //镜像显示
        mVideoView.setMirror(true);
        // Starts preparation. Because setOptions sets start-on-prepared to 1, playback begins
        // without a start call, and render start reaches onInfo.
        mVideoView.setVideoPath(url);

    }

    private void initData() {
        // Each value comes from an intent extra set by the screen that opens this one.
        url = getIntent().getStringExtra("hls_url");
        otherRoomid = getIntent().getStringExtra("otherchatroom_id");
        otherUserName = getIntent().getStringExtra("otherUserName");
        otherUserIcon = getIntent().getStringExtra("otherUserIcon");
        stream_id = getIntent().getStringExtra("stream_id");
        // The anchor's login id is the text after the literal ".tl", e.g. "z1.tule.tl42" gives
        // "42". With no match the array has one element and otherLoginId stays null, which the
        // checks in onCreate, the avatar click and the gift dialog then receive.
        String[] split = stream_id.split("\\.tl");
        if (split != null && split.length > 1) {
            otherLoginId = split[1];
        }
    }

    /*设置播放控件参数*/
    private void setOptions(int codecType) {
        // Timeouts are 10 * 1000 = 10000 ms. The probe size is 128 * 1024 = 131072 bytes.
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        options.setInteger("probesize", 128 * 1024);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, mIsLiveStreaming);
        if (mIsLiveStreaming == 1) {
            options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }
        // 1 -> hw codec enable, 0 -> disable
        options.setInteger(AVOptions.KEY_MEDIACODEC, codecType);
        // whether start play automatically after prepared
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 1);
        // The options are stored on the view and apply to the next preparation.
        mVideoView.setAVOptions(options);
    }


    /*播放完成回调*/
    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        // When the stream ends, the same URL is reopened and started, so playback keeps retrying
        // instead of stopping.
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }

    /*播放错误回调*/
    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        // Returns false, so this listener does not report the error as handled.
        return false;
    }

    /*播放信息回调*/
    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
        // Only code 3 is acted on. Every other info code falls through with no effect.
        switch (i) {
            // 视频开始渲染
            case 3:
                // The message is posted from a new thread, so enterRoom runs later on the main
                // thread through m_handler with arg1 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = m_handler.obtainMessage();
                        msg.arg1 = 2;
                        m_handler.sendMessage(msg);
                    }
                }).start();
                // This runs on every render start, including after a restart, so the room is
                // joined again each time. addChatRoomChangeListenr keeps only one listener
                // registered.
                joinChatRoom();
                break;
            default:
                break;
        }
        return false;
    }


    /*进入到直播间*/
    private void enterRoom() {
        // Tells the server the viewer entered the live room, using stream_id. The reply is only
        // logged and changes no state.
        LiveRadioApi api = new LiveRadioApi(this);
        api.enterLiveRoom(stream_id, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                Log.i("====", response.getResult());
                if (response.isCorrect()) {

                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });

    }

    /*播放前回调*/
    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {

    }

    /*播放尺寸*/
    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1, int i2, int i3) {

    }

    /** onStop released the player, so a return reopens the stream. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, so the path is set again before start() is called there.
        mVideoView.setVideoPath(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the path comes from initPlvideo, and on later resumes from
        // onRestart.
        mVideoView.start();
        //注册消息回调
        EaseUI.getInstance().pushActivity(this);
        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        // msgView must be initialised with the room id before it can refresh, so the first refresh
        // waits for onMessageListInit.
        if (isMessageListInited) {
            msgView.refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop undoes what onResume and the join set up. The player is released, and the room is
        // left on each stop.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EaseUI.getInstance().popActivity(this);
        mVideoView.stopPlayback();
        // After this leave, returning to the room depends on the next render start in onInfo
        // joining again.
        EMClient.getInstance().chatroomManager().leaveChatRoom(otherRoomid);
        if (chatRoomChangeListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*加入聊天室*/
    public void joinChatRoom() {
        // The SDK calls back off the main thread. On success the room is stored, room events are
        // listened to, and UI setup is posted. A failure is only logged.
        EMClient.getInstance().chatroomManager().joinChatRoom(otherRoomid, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(final EMChatRoom value) {
                chatroom = value;
                addChatRoomChangeListenr();
                onMessageListInit();
                Log.i("===", "加入聊天室成功");
            }

            @Override
            public void onError(final int error, String errorMsg) {
                Log.i("===", "加入聊天室失败");
            }
        });
    }

    /*消息回调*/
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Room and group messages are matched by their target id, single chats by their
            // sender. Only messages for this room refresh the list and scroll to the last item.
            for (EMMessage message : messages) {
                String username = null;
                // group message
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // single chat message
                    username = message.getFrom();
                }

                // if the message is for current user room
                if (username.equals(otherRoomid)) {
                    //聊天室消息
                    msgView.refreshSelectLast();
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //批量cmd信息
            for (EMMessage message_gift : messages) {
            // The body is cast to a command body, and only the "kGiftAction" action is handled.
            String action = ((EMCmdMessageBody) message_gift.getBody()).action();
            if ("kGiftAction".equals(action)) {
                // If reading an attribute throws, the fields read earlier keep their new values,
                // the rest keep the previous gift's values, and the gift is still shown.
                try {
                    //送礼物的人的信息
                    giftSenderLoginId = message_gift.getStringAttribute("giftSenderLoginId");
                    giftSenderName = message_gift.getStringAttribute("giftSenderName");
                    giftSenderIcon = message_gift.getStringAttribute("giftSenderIcon");
                    giftType = message_gift.getStringAttribute("giftType");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // The sender fields are copied before being read later on the UI thread.
                final String senderName = giftSenderName;
                final String senderIcon = giftSenderIcon;
                final String senderGiftType = giftType;
                // The gift view is changed on the UI thread, because this callback runs on the
                // SDK's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGift(senderName, senderIcon, senderGiftType);
                    }
                });
            }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };
    /**
     * Created with the activity on the main thread. Worker threads post to it so member updates,
     * leaving and entering run on that thread, chosen by arg1.
     */
    final Handler m_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 0) {
                // arg1 0 carries the joined participant's id in the bundle under "otherId".
                String otherId = msg.getData().getString("otherId");
                onRoomMemberAdded(otherId);
            } else if (msg.arg1 == 1) {
                // arg1 1 calls the leave API and finishes at once, without waiting for the reply.
                leaverRoom(stream_id);
                finish();
            } else if (msg.arg1 == 2) {
                enterRoom();

            }
        };
    };

    /**
     * tag is the sender's name, senderIcon the sender's image, and giftIcon the gift type. For
     * example, two identical gift messages in a row: the first call sets the gift and adds 1, and
     * if gifts.contains finds the second, that call only adds 1.
     */
    public void showGift(String tag, String senderIcon, String giftIcon) {
        Gift gift = new Gift();
        gift.name = tag;
        gift.giftType = giftIcon;
        gift.img = senderIcon;
        if (!gifts.contains(gift)) {
            gifts.add(gift);
            giftView.setGift(gift);
        }
        giftView.addNum(1);
    }

    /*监听聊天室变化*/
    protected void addChatRoomChangeListenr() {
        // Removing the old listener first means repeated joins never leave two listeners reacting
        // to the same event.
        if (chatRoomChangeListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
        }
        chatRoomChangeListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // When the room is destroyed, the room is left, the stream status "0" is sent for
                // the room id, and the finish screen opens with the live id, watch count, icon and
                // money before this screen closes.
                EMClient.getInstance().chatroomManager().leaveChatRoom(otherRoomid);
                openOrCloseStream("0", otherRoomid);
                //显示直播信息
                Intent intent = new Intent(LiveDetailsActivity.this,LayoutLiveFinishActivity.class);
                intent.putExtra("liveid",stream_id);
                intent.putExtra("watchNum",watchNum);
                intent.putExtra("userIcon",otherUserIcon);
                intent.putExtra("money",moneyNum);
                startActivity(intent);
                finish();
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
                // The welcome line is built as a received text message addressed to the room and
                // saved only locally, so it appears in the list without being sent.
                final EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                message.setTo(otherRoomid);
                message.setFrom(participant);
                EaseUser userInfo = EaseUserUtils.getUserInfo(message.getFrom());
                // The name stays empty when the cached user has no nick, giving "欢迎进入了直播间".
                String name = "";
                if (userInfo.getNick() != null) {
                    name = TranscodingUtils.decode(userInfo.getNick());
                }
                EMTextMessageBody textMessageBody = new EMTextMessageBody("欢迎" + name + "进入了直播间");
                message.addBody(textMessageBody);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setAttribute("ext", "ext");
                // Saving it into the room's local conversation is what lets refreshSelectLast show
                // it.
                EMClient.getInstance().chatManager().saveMessage(message);
                msgView.refreshSelectLast();

                try {
                    // The participant id goes to m_handler with arg1 0, so onRoomMemberAdded runs
                    // on the main thread.
                    uid = participant;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = m_handler.obtainMessage();
                            msg.arg1 = 0;
                            Bundle data = new Bundle();
                            data.putString("otherId", uid);
                            msg.setData(data);
                            m_handler.sendMessage(msg);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                // The exit is handed to onRoomMemberExited, which changes the list on the UI
                // thread.
                onRoomMemberExited(participant);
            }


            @Override
            public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
            }

            @Override
            public void onMuteListAdded(String s, List<String> list, long l) {

            }

            @Override
            public void onMuteListRemoved(String s, List<String> list) {

            }

            @Override
            public void onAdminAdded(String s, String s1) {

            }

            @Override
            public void onAdminRemoved(String s, String s1) {

            }

            @Override
            public void onOwnerChanged(String s, String s1, String s2) {

            }
        };

        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
    }


    /*给聊天室添加消息回调*/
    protected void onMessageListInit() {
        // Posted to the UI thread because it is called from the SDK's join callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设置消息view
                msgView.init(otherRoomid);
                // 设置textview外部监听
                msgView.setMessageViewListener(new RoomMessagesView.MessageViewListener() {
                    @Override
                    public void onMessageSend(String content) {
                        //创建发送消息对象
                        EMMessage message = EMMessage.createTxtSendMessage(content, otherRoomid);
                        message.setChatType(EMMessage.ChatType.ChatRoom);
                        message.setAttribute("name", userInfo.getUserName());
                        message.setMessageStatusCallback(new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // The list refreshes only after the SDK reports the send as
                                // successful. A failure is only logged.
                                msgView.refreshSelectLast();
                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.i("====", "发送失败");
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        //发送消息
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }

                    @Override
                    public void onItemClickListener(EMMessage message) {

                    }

                    @Override
                    public void onHiderBottomBar() {

                    }
                });

                isMessageListInited = true;

                // Members are fetched only after the message view is ready, so the avatars that
                // getLayerIcon caches can be refreshed into it.
                showMemberList();
            }
        });
    }


    /*发送礼物控件设置*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_anchor_avatar:
                // Asks whether the viewer follows the anchor, then opens the anchor's card with
                // the answer. Nothing opens while otherUser is still null.
                UserApi userApi = new UserApi(this);
                userApi.isFocusFans(otherLoginId, new MessageCallback() {
                    @Override
                    public void onMessage(BaseReponse response) {
                        super.onMessage(response);
                        LogUtil.d("aaaa", response.getResult());

                        if (response.isCorrect() && otherUser != null) {
                            Gson gson = new Gson();
                            Concern concern = gson.fromJson(response.getResult(), Concern.class);

                            String str;
                            // The value "1" gives the label 已关注 (followed). Any other value gives
                            // 未关注 (not followed).
                            if (concern.getConcern().equals("1")) {
                                str = "已关注";
                            } else {
                                str = "未关注";
                            }
                            showUserDetailsDialog(otherUser, str);
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, Throwable t) {
                        super.onFailure(resultCode, t);
                    }


                });
                break;
            case R.id.tvSendone:
                // Leaves the chat room now, then posts arg1 1 so m_handler calls the live-room
                // leave API and finishes.
                EMClient.getInstance().chatroomManager().leaveChatRoom(otherRoomid);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = m_handler.obtainMessage();
                        msg.arg1 = 1;
                        m_handler.sendMessage(msg);
                    }
                }).start();
                break;
            case R.id.tvSendtwo:
                ShareHelperFactory.shareApp(this, this);
                break;
            case R.id.tvSendthree:
                // The gift dialog is built for the current user, the stream and the anchor's login
                // id.
                UserInfo userInfoDialg = MyApplication.getInstance().getUserInfo();
                showGiftDialog(userInfoDialg);

                break;
            case R.id.tvSendfor:

                break;
            case R.id.tv_Chat:
                showChat();
                break;
        }
    }

    private void showGiftDialog(UserInfo userInfoDialg) {
        // The dialog is shown first, and then given the chat room id.
        SendGiftDialog dialogGift = SendGiftDialog.newInstance(this, userInfoDialg, stream_id,
                otherLoginId);
        dialogGift.show(getSupportFragmentManager(), "RoomUserDetailsDialog");
        dialogGift.setRoomid(otherRoomid);
    }

    /**
     * Fetches the anchor's profile, appends it to memberList and puts a new adapter over the same
     * list on the strip.
     */
    public void initUserData(String otherLoginId) {
        UserApi userApi = new UserApi(this);
        userApi.getPersonalView(otherLoginId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                if (response.isCorrect()) {
                    otherUser = response.getObjectWithItem(UserInfo.class);

                    memberList.add(otherUser);
                    anchorAdapter = new AnchorAdapter(LiveDetailsActivity.this, memberList);
                    horizontal_recycle_view.setAdapter(anchorAdapter);

                } else {
                    ToastUtils.show(LiveDetailsActivity.this, response.getResultDesc());
                }
                // Runs on success and on error. The adapter from onCreate guarantees getAdapter is
                // not null.
                horizontal_recycle_view.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
    }


   /*离开直播间*/
    public void leaverRoom(String stream_id) {
        // Tells the server the viewer left the live room. The reply is only logged.
        LiveRadioApi api = new LiveRadioApi(this);
        api.leaveLiveRoom(stream_id, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                Log.i("====", response.getResult());
                if (response.isCorrect()) {

                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });

    }

    /*底部信息窗*/
    private void showUserDetailsDialog(UserInfo anchorBean, String str) {
        // str is the follow label, which the card shows on its follow button.
        RoomUserDetailsDialog dialog = RoomUserDetailsDialog.newInstance(anchorBean);
        dialog.show(getSupportFragmentManager(), "RoomUserDetailsDialog");
        // The card's views exist only once the show transaction has run.
        getSupportFragmentManager().executePendingTransactions();
        dialog.setAttationBtn(str);
    }

    /*显示聊天框*/
    private void showChat() {
        // Hides the bottom bar, shows the input and focuses it. The keyboard is requested 200 ms
        // later through handler.
        llBootomcontent.setVisibility(View.GONE);
        msgView.setShowInputView(true);
        msgView.getInputView().requestFocus();
        msgView.getInputView().requestFocusFromTouch();
        // The delay puts the keyboard request after the input view has been made visible and
        // focused.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(msgView.getInputView(), InputMethodManager.SHOW_FORCED);
            }
        }, 200);
        // Setting the listener again on each call replaces the earlier one. Closing restores the
        // bottom bar and hides the input and the keyboard.
        msgView.getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llBootomcontent.setVisibility(View.VISIBLE);
                msgView.setShowInputView(false);
                hideKeyboard();
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the input view's window token, so it works whichever view
        // has focus.
        imm.hideSoftInputFromWindow(msgView.getInputView().getWindowToken(), 0);
    }

    /*显示主播参与对象*/
    private void showMemberList() {
        //设置item监听
        if (anchorAdapter != null) {
            anchorAdapter.setOnItemClickListener(new OnItemClickRecyclerListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });

        }
        // fetchChatRoomFromServer blocks, so it runs on a worker thread. Passing true also loads
        // the member ids, and each id is handed to getLayerIcon.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //獲取roomBean
                    chatroom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(otherRoomid, true);
                    //獲取成員
                    List<String> temp = chatroom.getMemberList();
                    // A null or empty member list adds nobody. A HyphenateException is only
                    // printed.
                    if (temp != null && temp.size() > 0) {
                        for (int i = 0; i < temp.size(); i++) {
                            getLayerIcon(temp.get(i));
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).start();
    }

    /**
     * Each loaded profile not already in memberList is appended to it, and cached as an EaseUser
     * with avatar and nick before the message view refreshes.
     */
    public void getLayerIcon(final String loginId) {
        // showMemberList calls this from a worker thread, so the request is started on the UI
        // thread, where its callback also updates views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserApi userApi = new UserApi(LiveDetailsActivity.this);
                userApi.getPersonalView(loginId, new MessageCallback() {
                    @Override
                    public void onMessage(BaseReponse response) {
                        if (response.isCorrect()) {
                            otherLayer = response.getObjectWithItem(UserInfo.class);
                            // A profile whose login id is already in memberList is not added
                            // again. For example, a join event and a member fetch for the same id
                            // yield one entry.
                            if (indexOfMember(otherLayer.getLoginId()) < 0) {
                                memberList.add(otherLayer);
                            }
                            anchorAdapter.setmDatas(memberList);
                            anchorAdapter.notifyDataSetChanged();
                            EaseUser user = new EaseUser(otherLayer.getLoginId());
                            user.setAvatar(otherLayer.getUserIcon());
                            user.setNick(otherLayer.getUserName());
                            // The contact is stored with its avatar and nick, so the message view
                            // can show them for this user's messages.
                            DemoDBManager.getInstance().saveContact(user);
                            msgView.refresh();
                        } else {
                            ToastUtils.show(LiveDetailsActivity.this, response.getResultDesc());
                        }

                    }

                    @Override
                    public void onFailure(int resultCode, Throwable t) {
                        super.onFailure(resultCode, t);
                        // On a network failure nothing is added, and a toast asks the user to
                        // check the network.
                        ToastUtils.show(LiveDetailsActivity.this, "访问出错，请检查网络或联系管理员！");
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread through m_handler. With memberList holding "42", a join by "42"
     * fetches nothing, while a join by "57" starts a profile fetch. A null name never matches, so
     * it is passed on.
     */
    private void onRoomMemberAdded(String name) {
        // 已在列表中的成员不再重复获取
        boolean exists = false;
        for (UserInfo member : memberList) {
            if (name != null && member != null && name.equals(member.getLoginId())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            getLayerIcon(name);
        }
        // Notifies at once. getLayerIcon notifies again when the profile arrives.
        horizontal_recycle_view.getAdapter().notifyDataSetChanged();
    }
    /*关闭推流*/
    public void openOrCloseStream(String status, String roomId) {
        // Sends status with the room id to the stream API. The room-destroyed handler passes "0".
        // The reply is only logged, and a failure shows a toast.
        LiveRadioApi api = new LiveRadioApi(this);
        api.openStreamUrl(status, roomId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                LogUtil.e("关闭流", response.toString());
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                ToastUtils.show(LiveDetailsActivity.this, "推流地址解析失败?");
            }
        });
    }

    /** The index of the first member with this login id, or -1. */
    private int indexOfMember(String loginId) {
        // A linear scan comparing login ids. For a list [A("1"), B("2")], "2" gives 1 and "3"
        // gives -1. A null id always gives -1.
        for (int i = 0; i < memberList.size(); i++) {
            if (loginId != null && loginId.equals(memberList.get(i).getLoginId())) {
                return i;
            }
        }
        return -1;
    }

    private void onRoomMemberExited(final String name) {
        // The list is changed and the adapter notified on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeMember(name);
                horizontal_recycle_view.getAdapter().notifyDataSetChanged();
            }
        });

    }

    /**
     * Called on the UI thread for exits reported by the chat SDK. A null or empty name is
     * ignored, and only the first entry with that login id is removed.
     */
    private synchronized void removeMember(String name) {
        if (name == null || "".equals(name)) {
            return;
        }
        int i = indexOfMember(name);
        if (i >= 0) {
            memberList.remove(i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back posts arg1 1, which leaves the live room and finishes.
        // Returning false leaves the key to the default handling as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The message is posted from a new thread. m_handler then calls the leave API and
            // finishes on the main thread.
            new Thread(new Runnable() {
                public void run() {
                    Message msg = m_handler.obtainMessage();
                    msg.arg1 = 1;
                    m_handler.sendMessage(msg);
                }
            }).start();
        }
        return false;
    }
}
