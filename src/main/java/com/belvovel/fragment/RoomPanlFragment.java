/*
 * Runs the host's on-screen panel during a live stream. It reads the host's name, avatar, chat
 * room id and stream id from the fragment arguments, fills the header and a horizontal audience
 * strip, and wires buttons for switching the camera, sharing, chat input and leaving. Once
 * joinChatRoom succeeds, a room change listener and the message list are set up. A join event
 * posts to m_handler, which fetches the member's profile and appends it to memberList, and an exit
 * removes that member on the UI thread. msgListener refreshes the chat list and turns
 * "kGiftAction" command messages into a gift shown through showGift. Leaving through the dialog or
 * through onDestroy calls openOrCloseStream with flag "0".
 */
package com.belvovel.fragment;

import net.nordetec.tule.net.api.ApiConfig;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belvovel.MessageAdapter;
import com.belvovel.base.LayoutLiveFinishActivity;
import com.belvovel.model.Gift;
import com.belvovel.view.AnchorAdapter;
import com.belvovel.view.GiftItemView;
import com.belvovel.view.RoomMessagesView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.MySelfDialog;
import net.nordetec.tule.widget.AngleHeadImageView;

/**
 * 用于主播
 */
public class RoomPanlFragment extends Fragment implements View.OnClickListener {
    /**
     * Action of the broadcast sent when the camera button is tapped. It is an instance field
     * rather than a constant, so a receiver has to match this exact string.
     */
    public String CAMERA_CHANGE = "camera_change";


    // 控件
    private ImageView btn_camare, btn_camare_beauty;
    private ImageView iv_anchor_avatar;
    private TextView tv_anchor_name;
    private TextView tv_audience_num;
    private RoomMessagesView lvmessage_anchor;
    private RecyclerView hlvaudience;
    private AnchorAdapter anchorAdapter;
    private EditText etInput;
    private RelativeLayout bottom_line;

    private AnimatorSet animatorSetHide = new AnimatorSet();//组合动画
    private AnimatorSet animatorSetShow = new AnimatorSet();//组合动画

    private LinearLayout llgiftcontent;
    /**
     * Pool of gift item views. addGiftView takes entry 0 when the pool is not empty, and the
     * detach listener registered there adds views back.
     */
    private List<View> giftViewCollection = new ArrayList<View>();

    private String username;
    private String userIcon;
    private String moneyNum;
    private TranslateAnimation inAnim;
    private GiftItemView giftView;
    /**
     * Gifts shown so far. showGift tests membership with contains, so whether a repeated gift
     * counts as the same one depends on Gift's equals.
     */
    private ArrayList<Gift> gifts;
    private TranslateAnimation outAnim;
    private NumAnim giftNumAnim;
    private String giftSenderLoginId;
    private String giftSenderName;
    private String giftSenderIcon;
    private String giftType;
    private List<String> messageData = new LinkedList<>();
    private TextView tvChat;
    private TextView tvSendfor;

    private TextView tvSendone;
    private LinearLayout llInputParent;
    private TextView sendInput;
    private MySelfDialog selfDialog;
    /**
     * Stays "" unless the arguments supply it. It is also the id passed to openOrCloseStream and
     * leaveChatRoom.
     */
    protected String chatroomId = "";
    protected String liveId = "";
    private String tlb;
    /**
     * Backs AnchorAdapter. It starts with the logged-in user, grows on join and admin events, and
     * shrinks by login id on exits.
     */
    List<UserInfo> memberList = new ArrayList<UserInfo>();
    private UserInfo user;
    private UserApi mUserApi;
    /**
     * Goes up by one per join event and is not lowered on exit, so a viewer who joins twice counts
     * twice. It is passed as "watchNum" to the finish screen.
     */
    private int watchCount = 0;
    private MessageAdapter messageAdapter;
    private String watchNum;
    /**
     * Created by clearTiming and cancelled in onDestroyView.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_anchor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, username and userIcon stay null and chatroomId and liveId keep "",
        // which initView then decodes and displays.
        if (getArguments() != null) {
            username = getArguments().getString("username");
            userIcon = getArguments().getString("userIcon");
            chatroomId = getArguments().getString("chatroomId");
            liveId = getArguments().getString("stream_id");
        }
        // Must run before the adapter lines below, because hlvaudience is looked up inside
        // initView.
        initView(view);
        // The user object is used without a null check. Its tlb value is later handed to the
        // finish screen as "money".
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        tlb = userInfo.getTlb();
        memberList.add(userInfo);
        anchorAdapter = new AnchorAdapter(getActivity(), memberList);
        hlvaudience.setAdapter(anchorAdapter);
        gifts = new ArrayList<>();
        // Tapping any bare part of the panel closes the inline input row when it is open, brings
        // back the chat button and hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llInputParent.getVisibility() == View.VISIBLE) {
                    tvChat.setVisibility(View.VISIBLE);
                    llInputParent.setVisibility(View.GONE);
                    hideKeyboard();
                }

            }
        });
    }

    /**
     * Looks up the views and makes this fragment the click handler for five controls. It loads the
     * gift in/out animations, shows the decoded host name and the avatar fetched from
     * ApiConfig.BASE plus userIcon, starts the gift timer and sets a horizontal layout for the
     * audience strip.
     */
    private void initView(View view) {
        tvChat = (TextView) view.findViewById(R.id.tvChat);
        tvSendfor = (TextView) view.findViewById(R.id.tvSendfor);
        tvSendone = (TextView) view.findViewById(R.id.tvSendone);
        llInputParent = (LinearLayout) view.findViewById(R.id.llinputparent);
        tv_anchor_name = (TextView) view.findViewById(R.id.tv_anchor_name);
        tv_audience_num = (TextView) view.findViewById(R.id.tv_audience_num);
        iv_anchor_avatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar);
        btn_camare = (ImageView) view.findViewById(R.id.btn_camare);
        lvmessage_anchor = (RoomMessagesView) view.findViewById(R.id.lvmessage_anchor);
        hlvaudience = (RecyclerView) view.findViewById(R.id.hl_vaudience);
        llgiftcontent = (LinearLayout) view.findViewById(R.id.llgiftcontent);
        btn_camare_beauty = (ImageView) view.findViewById(R.id.btn_camare_beauty);
        etInput = (EditText) view.findViewById(R.id.etInput);
        bottom_line = (RelativeLayout) view.findViewById(R.id.bottom_line);
        giftView = (GiftItemView) view.findViewById(R.id.gift_item_first);

        tvChat.setOnClickListener(this);
        btn_camare.setOnClickListener(this);
        tvSendone.setOnClickListener(this);
        tvSendfor.setOnClickListener(this);
        btn_camare_beauty.setOnClickListener(this);
        // The cast needs the root element of each anim resource to be a translate. Any other root
        // fails here with a ClassCastException.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.gift_out);
        giftNumAnim = new NumAnim();
        // The host name passes through TranscodingUtils.decode before display. Nicknames in the
        // join welcome text are decoded the same way.
        String decode = TranscodingUtils.decode(username);
        tv_anchor_name.setText(decode);
        ImageLoader.getInstance().displayImage(ApiConfig.BASE + userIcon, iv_anchor_avatar, MyApplication.options);
        // Starts a Timer that checks the gift rows every 3 seconds. The field timer is set here,
        // which is why onDestroyView can cancel it.
        clearTiming();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hlvaudience.setLayoutManager(layoutManager);
        mUserApi = new UserApi(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both registrations are repeated in onResume. onStop removes the message listener and
        // pops the activity.
        EaseUI.getInstance().pushActivity(getActivity());
        EMClient.getInstance().chatManager().addMessageListener(msgListener);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. btn_camare_beauty is registered too, but it has no case, so it
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_camare:
                Intent intent = new Intent();
                intent.setAction(CAMERA_CHANGE);
                intent.putExtra("camera_change", "yes");
                // The broadcast carries action CAMERA_CHANGE and extra "camera_change" = "yes".
                getActivity().sendBroadcast(intent);
                break;
            case R.id.tvSendone:
                logoutLiverDialog();
                break;
            case R.id.tvSendfor:
                ShareHelperFactory.shareApp(getContext(), getActivity());
                break;
            case R.id.tvChat:
                showChat();
                break;
            default:
                break;
        }
    }

    /**
     * 修改直播推流状态
     */
    public void openOrCloseStream(String streamFlag, String id) {
        // Sends streamFlag and id to LiveRadioApi.openStreamUrl. A reply is only logged, and a
        // failure shows a toast. Both callers here pass "0" with chatroomId, not liveId.
        new LiveRadioApi(getActivity()).openStreamUrl(streamFlag, id, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                LogUtil.e("开启流", response.toString());
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                ToastUtils.show(getActivity(), "推流地址解析失败?");
            }
        });
    }

    private void showChat() {
        // Hides the bottom bar and opens the input view inside RoomMessagesView. Focus is
        // requested before the keyboard is asked for, because showSoftInput acts on the focused
        // view.
        bottom_line.setVisibility(View.GONE);
        lvmessage_anchor.setShowInputView(true);
        lvmessage_anchor.getInputView().requestFocus();
        lvmessage_anchor.getInputView().requestFocusFromTouch();
        // The 200 ms delay gives the newly shown input view time to be laid out before the
        // keyboard is forced open. A Runnable posted to handler runs directly and does not pass
        // through its handleMessage.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(lvmessage_anchor.getInputView(), InputMethodManager.SHOW_FORCED);
            }
        }, 200);
        // Each call to showChat replaces the close listener. Closing restores the bottom bar,
        // hides the keyboard and hides the input view.
        lvmessage_anchor.getCloseView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottom_line.setVisibility(View.VISIBLE);
                hideKeyboard();
                lvmessage_anchor.setShowInputView(false);
            }
        });
    }

    private void sendText() {
        // The toast says sending is not supported yet. Non-blank text is cleared, and the keyboard
        // is hidden in both branches.
        net.nordetec.tule.util.ToastUtils.showToast(getActivity(), "暂不支持发送会话，正在开发中");
        if (!etInput.getText().toString().trim().isEmpty()) {
            etInput.setText("");
            hideKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void showKeyboard() {
        // Same delayed forced keyboard as in showChat, but with a 100 ms delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(lvmessage_anchor.getInputView(), InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    public void hideKeyboard() {
        // Uses the input view's window token, so it works only while that view is attached. Flag 0
        // requests no special hide behaviour.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lvmessage_anchor.getInputView().getWindowToken(), 0);
    }

    /**
     * Stays null until a join succeeds, which is why onDestroy checks it before unregistering.
     */
    protected EMChatRoomChangeListener chatRoomChangeListener;

    protected void addChatRoomChangeListenr() {
        // Built and registered only from joinChatRoom's success callback.
        chatRoomChangeListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                Log.i("room", " room : " + roomId + " with room name : " + roomName + " was destroyed");
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
                // The welcome line is built as a received text message from the participant to the
                // room. It is stored locally through saveMessage rather than sent, so only this
                // device shows it in the list.
                EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                message.setFrom(participant);
                message.setTo(chatroomId);
                String decode = "";
                // The nick is looked up by participant id and decoded only when it is non-null.
                // For example, a nick that decodes to "Ann" gives "欢迎Ann进入了直播间"; a null nick
                // leaves an empty name.
                EaseUser userInfo = EaseUserUtils.getUserInfo(message.getFrom());

                if (userInfo.getNick() != null) {
                    decode = TranscodingUtils.decode(userInfo.getNick());
                }

                EMTextMessageBody textMessageBody = new EMTextMessageBody("欢迎" + decode + "进入了直播间");
                message.addBody(textMessageBody);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setAttribute("ext", "ext");
                EMClient.getInstance().chatManager().saveMessage(message);
                lvmessage_anchor.refreshSelectLast();
                watchCount = watchCount + 1;

                try {
                    // The participant id reaches m_handler inside a Bundle. m_handler uses the
                    // Looper of the thread that created the fragment, so onRoomMemberAdded runs on
                    // that thread rather than in the SDK callback.
                    uid = participant;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = m_handler.obtainMessage();
                            // arg1 0 selects the join case in m_handler.
                            msg.arg1 = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("otherId", uid);
                            msg.setData(bundle);
                            m_handler.sendMessage(msg);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("room", "-----新成员进入聊天室-----" + participant);
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {
                // The exit is passed on to onRoomMemberExited, which changes the list on the UI
                // thread.
                onRoomMemberExited(participant);
            }

            @Override
            public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
            }

            @Override
            public void onMuteListAdded(String chatRoomId, List<String> mutes, long expireTime) {
            }

            @Override
            public void onMuteListRemoved(String chatRoomId, List<String> mutes) {
            }

            @Override
            public void onAdminAdded(String roomId, String admin) {
                // 增加管理员
                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                // Runs only when the new admin is the current user, and that user's object is
                // appended again. The adapter is not notified here, so the strip shows the change
                // on its next notify.
                if (admin.equals(userInfo.getLoginId())) {
                    memberList.add(userInfo);
                }
            }

            @Override
            public void onAdminRemoved(String roomId, String admin) {
            }

            @Override
            public void onOwnerChanged(String roomId, String newOwner, String oldOwner) {
            }
        };
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
    }

    /**
     * 房间成员遗出了
     */
    private synchronized void removeMember(String name) {
        // Null or empty names are ignored. synchronized locks on the fragment instance.
        if (name == null || "".equals(name)) {
            return;
        }
        // Only the first entry with a matching login id is removed. The method returns right after
        // remove, so the index shift of later elements does not matter.
        for (int i = 0; i < memberList.size(); i++) {
            if (name.equals(memberList.get(i).getLoginId())) {
                memberList.remove(i);
                return;
            }
        }

    }

    /**
     * 成员列表中是否已有该登录名
     */
    private boolean containsMember(String loginId) {
        // Linear scan by login id. A null loginId always gives false, so a null name gets past the
        // guard in onRoomMemberAdded.
        for (UserInfo member : memberList) {
            if (loginId != null && loginId.equals(member.getLoginId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 房间成员加入了
     */
    private void onRoomMemberAdded(String name) {
        // Already listed members skip the network request.
        if (containsMember(name)) {
            return;
        }
        // Fetches the member's profile. On a correct reply, the avatar and nick are saved through
        // DemoDBManager so EaseUserUtils lookups can show them, and then the message list is
        // refreshed.
        mUserApi.getPersonalView(name, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                if (response.isCorrect()) {
                    user = (UserInfo) response.getObjectWithItem(UserInfo.class);
                    EaseUser userDb = new EaseUser(user.getLoginId());
                    userDb.setAvatar(user.getUserIcon());
                    userDb.setNick(user.getUserName());
                    DemoDBManager.getInstance().saveContact(userDb);
                    lvmessage_anchor.refresh();
                    // Checked again because two joins with the same id can both pass the first
                    // check before either reply arrives. Without this check, the second reply
                    // would add a duplicate entry.
                    if (!containsMember(user.getLoginId())) {
                        memberList.add(user);
                    }
                    anchorAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
    }

    /**
     * 房间成员遗出了
     */
    private void onRoomMemberExited(final String name) {
        // The SDK callback may arrive off the main thread, so the list is changed and the adapter
        // notified on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            // hlvaudience's adapter is anchorAdapter, which reads memberList.
            public void run() {
                removeMember(name);
                hlvaudience.getAdapter().notifyDataSetChanged();
            }
        });
    }


    /**
     * Set by onMessageListInit. onMessageChanged refreshes the list only once this is true.
     */
    protected boolean isMessageListInited;

    protected void onMessageListInit() {
        // View work is posted to the UI thread because joinChatRoom's callback may arrive on
        // another thread. The flag below is set at once on the calling thread, before the Runnable
        // has run.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // init binds the list to this room's conversation. Refresh calls elsewhere rely on
                // this having run.
                lvmessage_anchor.init(chatroomId);
                lvmessage_anchor.setVisibility(View.VISIBLE);
                bottom_line.setVisibility(View.VISIBLE);
                lvmessage_anchor.setMessageViewListener(new RoomMessagesView.MessageViewListener() {

                    @Override
                    public void onMessageSend(String content) {
                        // Each outgoing room message carries the attribute "name" = username. On
                        // success the list scrolls to the last message, and on error it is only
                        // logged.
                        EMMessage message = EMMessage.createTxtSendMessage(content, chatroomId);
                        message.setChatType(EMMessage.ChatType.ChatRoom);
                        message.setAttribute("name", username);
                        EMClient.getInstance().chatManager().sendMessage(message);
                        message.setMessageStatusCallback(new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                lvmessage_anchor.refreshSelectLast();
                                Log.i("room", "-----消息发送成功-----");
                            }

                            @Override
                            public void onError(int code, String error) {
                                Log.i("room", "-----消息发送失败！-----" + error);
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    }

                    @Override
                    public void onItemClickListener(EMMessage message) {
                    }

                    @Override
                    public void onHiderBottomBar() {
                        // Hiding the bottom bar also hides the keyboard.
                        hideKeyboard();
                    }
                });
            }
        });
        isMessageListInited = true;
    }

    protected String uid;
    protected EMChatRoom chatroom;
    /**
     * On success, this stores the room, registers the change listener and initialises the message
     * list. On error it only logs, so none of those steps happen and the panel's chat list stays
     * uninitialised.
     */
    public void joinChatRoom(String chatroomId) {
        // 进入聊天室
        EMClient.getInstance().chatroomManager().joinChatRoom(chatroomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                chatroom = emChatRoom;
                addChatRoomChangeListenr();
                onMessageListInit();
                Log.i("room", "-----加入聊天室成功-----");
            }

            @Override
            public void onError(int code, String error) {
                Log.i("room", "-----加入聊天室失败-----" + error);
            }
        });

    }

    /**
     * Used only for postDelayed Runnables. Its handleMessage has cases for what -1 and 0, and
     * neither does anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    break;
                case 0:

                    break;
            }
        }
    };

    /**
     * 消息通知
     */
    final Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Switches on arg1, not what. Case 0 is the join notice posted from onMemberJoined.
            switch (msg.arg1) {
                case 0:
                    //进入聊天室通知
                    String otherId = msg.getData().getString("otherId");
                    onRoomMemberAdded(otherId);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Added in onActivityCreated and onResume and removed in onStop, so messages arriving while
     * the fragment is stopped are not handled here.
     */
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            for (EMMessage message : messages) {
                // This local shadows the username field and holds the conversation id of the
                // message.
                String username = null;
                //群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    //单聊消息
                    username = message.getFrom();
                }

                //如果是当前会话的消息，刷新聊天页面
                if (username.equals(chatroomId)) {
                    lvmessage_anchor.refreshSelectLast();
                } else {
                    //如果消息不是和当前聊天ID的消息
                    if (message.getChatType() == EMMessage.ChatType.Chat) {
                        if (message.getTo().equals(EMClient.getInstance()
                                .getCurrentUser())) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
            for (EMMessage emMessage : messages) {
            // The body is cast to a command body, which holds for messages delivered to
            // onCmdMessageReceived.
            String action = ((EMCmdMessageBody) emMessage.getBody()).action();
            if ("kGiftAction".equals(action)) {
                // If any attribute read throws, the remaining fields keep the values from the
                // previous gift, and that gift is then shown with those values.
                try {
                    giftSenderLoginId = emMessage.getStringAttribute("giftSenderLoginId");
                    giftSenderName = emMessage.getStringAttribute("giftSenderName");
                    giftSenderIcon = emMessage.getStringAttribute("giftSenderIcon");
                    giftType = emMessage.getStringAttribute("giftType");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // Copied into finals because the Runnable captures them and a later gift message
                // may overwrite the fields before it runs.
                final String senderName = giftSenderName;
                final String senderIcon = giftSenderIcon;
                final String senderGiftType = giftType;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The arguments are passed in the order name, icon, type, matching
                        // showGift's parameters.
                        showGift(senderName, senderIcon, senderGiftType);
                    }
                });
            }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
            if (isMessageListInited) {
                // Refreshes only after the list is bound to a room, because before then
                // RoomMessagesView has no conversation.
                lvmessage_anchor.refresh();

            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on return to the foreground, since messages that arrived while
        // stopped were not handled by msgListener.
        lvmessage_anchor.refresh();
        EaseUI.getInstance().pushActivity(getActivity());
        // register the event listener when enter the foreground
        EMClient.getInstance().chatManager().addMessageListener(msgListener);

    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister this event listener when this activity enters the
        // background
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);

        EaseUI.getInstance().popActivity(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Cancels the gift timer before the views go away, because its task reads llgiftcontent on
        // the Timer thread.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 退出聊天室
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatroomId);
        if (chatRoomChangeListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
        }
        // 关闭推流
        openOrCloseStream("0", chatroomId);
        super.onDestroy();
    }

    public void showGift(String tag, String senderIcon, String giftIcon) {
        // giftIcon becomes the gift type and senderIcon the image. A gift not yet in gifts is
        // added and set on giftView, and every call adds 1 to the count. For example, two equal
        // gifts in a row call setGift once and leave the count 2 higher.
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

    public void showGifeImageView(String type, ImageView iv_Gift) {
        // parseInt throws NumberFormatException for non-numeric input. Codes 101 to 108 each pick
        // a drawable, and any other number leaves the image unchanged.
        int integer = Integer.parseInt(type);
        switch (integer) {
            case 101:
                iv_Gift.setImageResource(R.drawable.gift_101);
                break;
            case 102:
                iv_Gift.setImageResource(R.drawable.gift_102);
                break;
            case 103:
                iv_Gift.setImageResource(R.drawable.gift_103);
                break;
            case 104:
                iv_Gift.setImageResource(R.drawable.gift_104);
                break;
            case 105:
                iv_Gift.setImageResource(R.drawable.gift_105);
                break;
            case 106:
                iv_Gift.setImageResource(R.drawable.gift_106);
                break;
            case 107:
                iv_Gift.setImageResource(R.drawable.gift_107);
                break;
            case 108:
                iv_Gift.setImageResource(R.drawable.gift_108);
                break;
        }

    }

    private void removeGiftView(int position) {
    }

    private View addGiftView() {
        View itemView;
        // When the pool is empty, a new item_gift view is inflated with wrap-content size and a
        // 10-pixel top margin, and a detach listener is registered on llgiftcontent that adds the
        // detached view to the pool.
        if (giftViewCollection.size() <= 0) {
            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gift, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin=10;
            itemView.setLayoutParams(lp);
            llgiftcontent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    giftViewCollection.add(v);
                }
            });
        } else {
            // Otherwise the first pooled view is taken out of giftViewCollection and returned for
            // reuse.
            itemView = giftViewCollection.get(0);
            giftViewCollection.remove(itemView);
        }

        return itemView;

    }

    private void clearTiming() {
        // Runs on the Timer's background thread. It reads each gift row's timestamp from the tag
        // of its head image, which must hold a Long in milliseconds, and passes the first row at
        // least 3000 ms old to removeGiftView. For example, a tag of 10000 and a time of 13500
        // gives 3500, so that row is chosen.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int count = llgiftcontent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View gift_content = llgiftcontent.getChildAt(i);
                    AngleHeadImageView crvheadimage = (AngleHeadImageView) gift_content.findViewById(R.id.crvheadimage);
                    long nowtime = System.currentTimeMillis();
                    long upTime = (long) crvheadimage.getTag();
                    if (nowtime - upTime >= 3000) {
                        removeGiftView(i);
                        // Only one row per tick is handled, so the loop stops at the first old
                        // row.
                        break;
                    }
                }

            }
        };
        timer = new Timer();
        // First run at 0 ms, then every 3000 ms, until onDestroyView cancels the timer.
        timer.schedule(task, 0, 3 * 1000);
    }

    public void logoutLiverDialog() {
        // Confirming closes the stream with flag "0" and opens the finish screen with liveid,
        // watchNum, userIcon and money. It then finishes the host activity and dismisses the
        // dialog; cancelling only dismisses.
        selfDialog = new MySelfDialog(getContext());
        selfDialog.setTitle("提示");
        selfDialog.setMessage("是否退出直播间?");
        selfDialog.setYesOnclickListener("确定", new MySelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // 关闭推流
                openOrCloseStream("0", chatroomId);

                Intent intent = new Intent(getActivity(), LayoutLiveFinishActivity.class);
                intent.putExtra("liveid", liveId);
                // watchCount is sent as text, so 5 joins arrive as "5".
                intent.putExtra("watchNum", String.valueOf(watchCount));
                intent.putExtra("userIcon", userIcon);
                intent.putExtra("money", tlb);
                startActivity(intent);
                getActivity().finish();
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new MySelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }

    /**
     * Gives a target a short pop, scaling from 1.3 back to 1.0 over 200 ms with overshoot. One
     * instance keeps the last animator so a new pop first stops the old one.
     */
    public class NumAnim {
        private Animator lastAnimator = null;

        public void start(View target) {
            if (lastAnimator != null) {
                // Listeners are removed before end() so that ending early fires no end callbacks.
                // end() snaps the old pop to scale 1.0, so the new pop starts from a settled size.
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1.3F, 1.0F);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 1.3F, 1.0F);
            AnimatorSet animatorSet = new AnimatorSet();
            lastAnimator = animatorSet;
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(new Animator[]{animator1, animator2});
            animatorSet.start();
        }
    }

}
