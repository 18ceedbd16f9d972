/*
 * Bridges a voice and instant-messaging SDK to the app's screens, database and notifications.
 * registerCVV starts SDK init with this object as the init listener. Its onInitialized builds a
 * Device from the logged-in user's account data and registers this same object as the VoIP, IM and
 * chatroom listener. Call and chatroom events go to a screen-supplied Handler as Messages with
 * numeric what codes through sendTarget, while connection, group and IM events go out as
 * broadcasts. Incoming text and attachment messages are saved to SQLite and the session history
 * list; attachments are downloaded and confirmed to the server when onDownloadAttached reports
 * success. A lazily built static instance is shared, and release clears it with its device and
 * handler, so registerCVV must run again before getDevice is used.
 */
package net.nordetec.tule;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnChatroomListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.chatroom.Chatroom;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMember;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMsg;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMDismissGroupMsg;
import com.hisun.phone.core.voice.model.im.IMInviterJoinGroupReplyMsg;
import com.hisun.phone.core.voice.model.im.IMInviterMsg;
import com.hisun.phone.core.voice.model.im.IMJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.IMProposerMsg;
import com.hisun.phone.core.voice.model.im.IMQuitGroupMsg;
import com.hisun.phone.core.voice.model.im.IMRemoveMemeberMsg;
import com.hisun.phone.core.voice.model.im.IMReplyJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.ToastUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nordetec.tule.activity.tab.HomePageActivity;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.config.CCPConfig;
import net.nordetec.tule.config.ContentConfig;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.message.HistoryMsgList;
import net.nordetec.tule.model.message.IMChatMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.CCPUtil;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.NotificationUtils;
import net.nordetec.tule.util.PhoneUtils;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single object serves as the listener for SDK init, device connection state, VoIP calls,
 * instant messages and chatrooms, so every callback below runs against the same handler, device
 * and isTalking state.
 */
public class CVVHelper implements CCPCall.InitListener, DeviceListener,
        OnVoIPListener, OnIMListener, ContentConfig, OnChatroomListener {

    public static final String VOIP_ID_TEST_ONE = "84300500000023";
    public static final String VOIP_ID_TEST_TWO = "84300500000032";
    /**
     * Assigned only in createDevice and cleared in release, so it is null until SDK init finishes
     * and after release; getDevice callers such as onCallMediaUpdateRequest and the attachment
     * download in onReceiveInstanceMessage need init to have completed.
     */
    private Device device;
    private Context context;
    /**
     * Target of every sendTarget call; the visible screen installs it through setHandler, and
     * while it is null sendTarget waits up to about 3.2 seconds before dropping the event.
     */
    private Handler handler;
    /**
     * While true, incoming text and attachment messages are still stored and broadcast but no
     * notification is posted; screens toggle it through setTalking.
     */
    private boolean isTalking;
    /**
     * When non-null, onConnected and onDisconnect report to it with codes 8192 and 8193 and send
     * no broadcasts; when null those callbacks broadcast instead.
     */
    private RegistCallBack mCallback;
    public static final String DEMO_TAG = "CVV";
    /**
     * what code used by onChatroomState, so a chatroom screen's handler can match on this constant
     * rather than a literal.
     */
    public static final int WHAT_ON_CHATROOM = 1234567;
    /**
     * Time of the last INTENT_DISCONNECT_CCP broadcast, with 0 meaning none has been sent yet;
     * onDisconnect uses it to throttle repeated disconnect broadcasts.
     */
    private long currentTime = 0;

    /**
     * Request code passed to NotificationUtils for every IM and group-join notification posted by
     * this class.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 0x888;

    /**
     * Only stores its arguments; no SDK work happens until registerCVV is called.
     */
    public CVVHelper(Context context, RegistCallBack rcb) {
        this.context = context;
        this.mCallback = rcb;
    }

    public CVVHelper(Context context) {
        this(context, null);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The callback is set before init so the first onConnected or onDisconnect produced by this
     * registration reaches it. Log4Util is switched on before CCPCall.init so the init itself is
     * logged.
     */
    public void registerCVV(final RegistCallBack rcb) {
        setRegistCallback(rcb);

        Log4Util.init(true);
        CCPCall.init(context, this);
        Log4Util.d(DEMO_TAG, "[VoiceHelper] CCPCallService init");
    }

    /**
     * Instance method that returns the same shared static helper as getInstance, creating it on
     * the application context when absent.
     */
    public CVVHelper getIntance() {
        if (sInstance == null) {
            sInstance = new CVVHelper(MyApplication.getInstance());
        }
        return sInstance;
    }

    /**
     * Lazily creates the shared helper on the application context; a helper built here has no
     * callback, so connection results are broadcast until setRegistCallback is called.
     */
    public static CVVHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CVVHelper(MyApplication.getInstance());
        }
        return sInstance;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public void setTalking(boolean isTalking) {
        this.isTalking = isTalking;
    }

    /**
     * Drops the context, device, handler and shared instance; the next getInstance builds a fresh
     * helper with no device, so registerCVV must run again before getDevice is used.
     */
    public void release() {
        this.context = null;
        this.device = null;
        handler = null;
        sInstance = null;
    }

    public Device getDevice() {
        return this.device;
    }

    public void setRegistCallback(RegistCallBack mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Start time of the current wait in sendTarget; it is an instance field shared by all calls
     * rather than a local.
     */
    long waitStartTime = 0;

    /**
     * Blocks the calling thread, polling every 80 ms while no handler is set, for at most 3200 ms,
     * about 40 polls. Message.obtain(handler) binds the message to that handler, so sendToTarget
     * delivers what and obj on the handler's own thread. If the handler is still null after the
     * wait, the event is logged and lost.
     */
    private void sendTarget(int what, Object obj) {
        waitStartTime = System.currentTimeMillis();
        while (handler == null
                && (System.currentTimeMillis() - waitStartTime) < 3200) {
            Log4Util.d(DEMO_TAG,
                    "[VoiceHelper] handler is null, activity maybe destory, wait...");
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
        }
        if (handler == null) {
            Log4Util.d(DEMO_TAG,
                    "[VoiceHelper] handler is null, need adapter it.");
        } else {
            Message msg = Message.obtain(handler);
            msg.what = what;
            msg.obj = obj;
            msg.sendToTarget();
        }
    }

    private static CVVHelper sInstance;

    @Override
    public void onReceiveEvents(CCPEvents event) {
        Log4Util.d(DEMO_TAG, "Receive CCP events , " + event);
        // Only an incoming system call is forwarded, as code 8332 with an empty Bundle; every
        // other event is only logged.
        switch (event) {
        case SYSCallComing:
            Bundle reg0 = new Bundle();
            sendTarget(8332, reg0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onConnected() {
        Log4Util.d(DEMO_TAG,
                "[VoiceHelper - onConnected]Connected on the cloud communication platform success..");
        // With a registration callback the result goes to it as code 8192; otherwise
        // INTENT_CONNECT_CCP is broadcast for any listening screen.
        if (mCallback != null) {
            mCallback.onRegistResult(8192,
                    "Connected on the cloud communication platform success");
        } else {
            context.sendBroadcast(new Intent(INTENT_CONNECT_CCP));
        }
    }

    @Override
    public void onDisconnect(Reason reason) {
        // The callback path receives the reason's text under code 8193 and sends no broadcasts, so
        // kicked-off and invalid-proxy cases are reported only as that text.
        if (mCallback != null) {
            mCallback.onRegistResult(8193,
                    reason.toString());
        } else {
            // Being kicked off and an invalid proxy are broadcast every time, each with its own
            // action, while other reasons go through the throttle below.
            if (reason == Reason.KICKEDOFF) {
                Log4Util.d(DEMO_TAG, "Login account in other places.");
                context.sendBroadcast(new Intent(INTENT_KICKEDOFF));
            } else if (reason == Reason.INVALIDPROXY) {
                Log4Util.d(DEMO_TAG, reason.getValue());
                context.sendBroadcast(new Intent(INTENT_INVALIDPROXY));
            } else {
                // At most one generic disconnect broadcast per 300000 ms, five minutes. Example: a
                // broadcast at time t sets currentTime; another disconnect at t plus 60 s sends
                // nothing, and one at t plus 301 s broadcasts again and moves currentTime.
                if (currentTime == 0
                        || (System.currentTimeMillis() - currentTime) > 300000) {
                    context.sendBroadcast(new Intent(INTENT_DISCONNECT_CCP));
                    currentTime = System.currentTimeMillis();
                }
                Log4Util.d(DEMO_TAG,
                        "[VoiceHelper - onDisconnect]Can't connect the cloud communication platform, please check whether the network connection,");
            }
        }
    }

    @Override
    public void onFirewallPolicyEnabled() {
        // Broadcasts INTENT_P2P_ENABLED with no extras; the handler is not involved.
        Intent intent = new Intent(INTENT_P2P_ENABLED);
        context.sendBroadcast(intent);
    }

    @Override
    public void onInitialized() {
        // Any exception from createDevice is printed and handed to onError, so init failures do
        // not propagate back into the SDK.
        try {
            createDevice();
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    private void createDevice() throws Exception {
        // When the logged-in user has no VoIP account, or an empty one, nothing is created and
        // device stays null.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();

        if (userInfo.getVoipAccount() != null
                && userInfo.getVoipAccount().length() > 0) {
            // Property keys the SDK reads to connect: server address and port from CCPConfig, then
            // the user's VoIP account and token and the sub-account pair.
            Map<String, String> propertys = new HashMap<String, String>();
            propertys.put("ccp_key_ip", CCPConfig.REST_SERVER_ADDRESS);
            propertys.put("ccp_key_port", CCPConfig.REST_SERVER_PORT);
            propertys.put("ccp_key_sid", userInfo.getVoipAccount());
            propertys.put("ccp_key_pwd", userInfo.getVoipToken());

            propertys.put("ccp_key_subid", userInfo.getSubAccount());
            propertys.put("ccp_key_subpwd", userInfo.getSubToken());

            // Mirrors the credentials into CCPConfig's static fields so other classes can read the
            // current account without going through UserInfo.
            CCPConfig.VoIP_ID = userInfo.getVoipAccount();
            CCPConfig.VoIP_PWD = userInfo.getVoipToken();
            CCPConfig.Sub_Account = userInfo.getSubAccount();
            CCPConfig.Sub_Token = userInfo.getSubToken();
            // The saved ccp_key_sid is what onReceiveInstanceMessage later reads to tell whether
            // the current user sent or received a message, so it must be written before any
            // message can arrive.
            SharedPreferences.Editor editor = MyApplication.getInstance().getEditor();
            editor.putString("ccp_key_sid",
                    propertys.get("ccp_key_sid"));
            editor.commit();
            propertys.put("ccp_key_useragent", MyApplication
                    .getInstance().getUser_Agent());

            // create Device instance
            device = CCPCall.createDevice(this, propertys);
            // The display name and login id are set on the device right after creation, before any
            // listener is attached.
            device.setSelfName(userInfo.getUserName());
            device.setSelfPhoneNumber(userInfo.getLoginId());
            // An incoming call opens HomePageActivity through this PendingIntent;
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
            // extras.
            Intent intent = new Intent(context, HomePageActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            device.setIncomingIntent(pendingIntent);
            // All three listeners are this object, so call, chatroom and IM callbacks arrive in
            // the methods below.
            device.setOnVoIPListener(this);
            device.setOnChatroomListener(this);
            device.setOnIMListener(this);
            Log4Util.d(DEMO_TAG, "[onInitialized] sdk init success. done");
        }

    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onCallProceeding(String callid) {
        // Call-state callbacks pass the call id String as msg.obj with their own what code, so
        // handlers read obj as a String for 8199, 8194, 8198 and 8195.
        sendTarget(8199, callid);
    }

    @Override
    public void onCallAlerting(String callid) {
        sendTarget(8194, callid);
    }

    @Override
    public void onCallReleased(String callid) {
        sendTarget(8198, callid);
    }

    @Override
    public void onCallAnswered(String callid) {
        sendTarget(8195, callid);
    }

    /**
     * Sends code 8195, the same code onCallAnswered uses, with the call id as obj.
     */
    @Override
    public void onCallPaused(String callid) {
        sendTarget(8195, callid);
    }

    @Override
    public void onCallPausedByRemote(String callid) {

    }

    @Override
    public void onMakeCallFailed(String callid, Reason reason) {
        // Failure details go in a Bundle: the call id as a String and the Reason as a
        // Serializable, so the handler must read the reason back with getSerializable.
        Bundle b = new Bundle();
        b.putString("com.ccp.phone.callid", callid);
        b.putSerializable("com.ccp.phone.reason", reason);
        sendTarget(8201, b);
    }

    @Override
    public void onCallTransfered(String callid, String destionation) {
        // The transfer destination travels with the call id under the com.ccp.phone.destionation
        // key, spelled exactly as here.
        Bundle b = new Bundle();
        b.putString("com.ccp.phone.callid", callid);
        b.putString("com.ccp.phone.destionation", destionation);
        sendTarget(8200, b);
    }

    @Override
    public void onCallback(int state, String selfPhone, String servicePhone) {
        // The callback state int, the caller's own number and the service number are bundled under
        // code 8219.
        Bundle b = new Bundle();
        b.putInt("com.ccp.phone.cbstate", state);
        b.putString("com.ccp.phone.selfphone", selfPhone);
        b.putString("com.ccp.phone.destphone", servicePhone);
        sendTarget(8219, b);
    }

    @Override
    public void onCallMediaUpdateRequest(String callid, int mediaType) {
        Log4Util.d(DEMO_TAG, "[onCallMediaUpdateRequest ]  callid=" + callid
                + ", reason=" + mediaType);
        // Answers every media update request with 0x01 straight away and never involves the
        // handler; this needs device to be set.
        getDevice().answerCallTypeUpdate(callid, 0x01);
    }

    @Override
    public void onSwitchCallMediaTypeRequest(String callId, Device.CallType reason) {

    }

    @Override
    public void onCallMediaUpdateResponse(String callid, int mediaType) {
        Log4Util.d(DEMO_TAG, "[onCallMediaUpdateResponse ]  callid=" + callid
                + ", reason=" + mediaType);
    }

    @Override
    public void onSwitchCallMediaTypeResponse(String callId, Device.CallType reason) {

    }

    @Override
    public void onCallVideoRatioChanged(String callid, String resolution) {
        Log4Util.d(DEMO_TAG, "[onCallVideoRatioChanged ]  callid=" + callid
                + ", resolution=" + resolution);
        // Both video-ratio overloads use code 8242, so the handler tells them apart by whether the
        // Bundle holds the resolution String or the width and height ints.
        Bundle b = new Bundle();
        b.putString("com.ccp.phone.callid", callid);
        b.putString("resolution", resolution);
        sendTarget(8242, b);
    }

    @Override
    public void onCallVideoRatioChanged(String callid, int width, int height) {
        Log4Util.d(DEMO_TAG, "[onCallVideoRatioChanged ]  callid=" + callid
                + ", width=" + width + " , height=" + height);
        // Same code 8242 as the String overload, but carrying the width and height ints instead of
        // a resolution.
        Bundle b = new Bundle();
        b.putString("com.ccp.phone.callid", callid);
        b.putInt("width", width);
        b.putInt("height", height);
        sendTarget(8242, b);
    }

    @Override
    public void onCallMediaInitFailed(String callid, int mediaType) {
        // Only logged; nothing is sent to the handler or broadcast.
        Log4Util.d(DEMO_TAG, "[onCallMediaInitFailed ]  callid=" + callid
                + ", reason=" + mediaType);

    }

    @Override
    public void onCallMediaInitFailed(String callid, Device.CallType reason) {

    }

    /**
     * 转接结果回调
     * 
     * @param callid
     * @param succeed
     */
    @Override
    public void onTransferStateSucceed(String callid, boolean succeed) {
        // Only a successful transfer is forwarded, as code 8333 with the call id; a failed one
        // produces no event.
        if (succeed) {
            sendTarget(8333, callid);
        }
    }

    @Override
    public void onChatroomState(CloopenReason reason, String confNo) {
        Log4Util.d(DEMO_TAG, "[onChatRoomState ] reason " + reason
                + " , confNo " + confNo);
        // Errors are toasted first, then the reason code and conference number are sent regardless
        // of success, so the handler must check the reason code.
        showToastMessage(reason);
        Bundle b = new Bundle();
        b.putInt("com.ccp.phone.reason", reason.getReasonCode());
        b.putString("com.ccp.phone.interphone.confNo", confNo);
        System.out.print("----------------------------state + " + WHAT_ON_CHATROOM);
        sendTarget(WHAT_ON_CHATROOM, b);
    }

    @Override
    public void onChatroomDismiss(CloopenReason reason, String confNo) {
        // Dismissal is broadcast rather than sent to the handler, with the room number under the
        // roomNo extra, so any registered screen sees it.
        Intent intent = new Intent(INTENT_CHAT_ROOM_DISMISS);
        showToastMessage(reason);
        intent.putExtra("roomNo", confNo);
        context.sendBroadcast(intent);
    }

    @Override
    public void onChatroomRemoveMember(CloopenReason reason, String memeberNo) {
        showToastMessage(reason);
        Bundle b = new Bundle();
        // The removed member's number goes under the kick_member key along with the reason code,
        // as code 8315.
        b.putInt("com.ccp.phone.reason", reason.getReasonCode());
        b.putString("kick_member", memeberNo);
        sendTarget(8315, b);
    }

    @Override
    public void onChatroomMembers(CloopenReason reason,
            List<ChatroomMember> memberList) {
        Log4Util.d(DEMO_TAG,
                "[onChatRoomMembers ] on Chat Room  members that .. "
                        + memberList);
        showToastMessage(reason);
        Bundle b = new Bundle();
        // The cast needs the SDK to deliver an ArrayList; another List type would throw
        // ClassCastException here. A null list passes through as null.
        b.putSerializable("com.ccp.phone.chatroom.members",
                (ArrayList<ChatroomMember>) memberList);
        sendTarget(8285, b);
    }

    @Override
    public void onReceiveChatroomMsg(ChatroomMsg msg) {
        Log4Util.d(DEMO_TAG,
                "[onReceiveChatRoomMsg ] Receive Chat Room message  , id :"
                        + msg.getRoomNo());
        Bundle b = new Bundle();
        // The whole chatroom message is passed as a Serializable under code 8284; only the room
        // number is logged.
        b.putSerializable("com.ccp.phone.chatroom.chatroomMsg", msg);
        sendTarget(8284, b);
    }

    @Override
    public void onChatroomInviteMembers(CloopenReason reason, String confNo) {
        Log4Util.d(DEMO_TAG, "[onChatRoomInvite ] reason " + reason
                + " , confNo " + confNo);

        showToastMessage(reason);

        // Same Bundle shape as onChatroomState, reason code plus conference number, but under code
        // 8299.
        Bundle b = new Bundle();
        b.putInt("com.ccp.phone.reason", reason.getReasonCode());
        b.putString("com.ccp.phone.interphone.confNo", confNo);
        sendTarget(8299, b);

    }

    @Override
    public void onChatrooms(CloopenReason reason, List<Chatroom> chatRoomList) {
        Log4Util.d(DEMO_TAG,
                "[onChatrooms ] on Chat Room  chatrooms that .. "
                        + chatRoomList);
        showToastMessage(reason);
        Bundle b = new Bundle();
        // Same ArrayList cast requirement as onChatroomMembers, sent as code 8286.
        b.putSerializable("com.ccp.phone.chatroom.chatroomList",
                (ArrayList<Chatroom>) chatRoomList);
        sendTarget(8286, b);
    }

    @Override
    public void onSetMemberSpeakOpt(CloopenReason reason, String confNo) {
        showToastMessage(reason);
        Bundle b = new Bundle();
        b.putInt("com.ccp.phone.reason", reason.getReasonCode());
        // The conference number is stored under kick_member, the key onChatroomRemoveMember uses
        // for a member number, and sent as code 8316.
        b.putString("kick_member", confNo);
        sendTarget(8316, b);
    }

    @Override
    public void onReceiveInstanceMessage(InstanceMsg data) {
        // Dispatches on the message's runtime type. Text and attachments are stored and may be
        // notified; group system messages mostly become broadcasts. A 300 ms vibration ends the
        // method for every matched type except text, which returns early, and attachments, which
        // turn isVibrate off and vibrate later in onDownloadAttached.
        Log4Util.d(DEMO_TAG, "[onReceiveInstanceMessage ] "
                + data.getClass().getName());
        try {
            // Starts true so system messages vibrate; the attachment branch turns it off.
            boolean isVibrate = true;
            if (data != null) {
                if (data instanceof IMAttachedMsg
                        || data instanceof IMTextMsg) {
                    if (data instanceof IMAttachedMsg) {
                        isVibrate = false;
                        IMAttachedMsg rMediaInfo = (IMAttachedMsg) data;
                        // An attachment sent by the current account, compared with the ccp_key_sid
                        // saved in createDevice, is dropped so the user's own sends are not stored
                        // twice.
                        if (rMediaInfo.getSender() != null
                                && rMediaInfo
                                        .getSender()
                                        .equals(MyApplication
                                                .getInstance()
                                                .getMprefs()
                                                .getString("ccp_key_sid", ""))) {
                            return;
                        }
                        String receiver = rMediaInfo.getReceiver();
                        String sender = rMediaInfo.getSender();
                        String talkingId = "";

                        // Without a receiver the session cannot be determined, so the attachment
                        // is ignored.
                        if (TextUtils.isEmpty(receiver)) {
                            return;
                        }
                        // The session id is the other party. Example: a message from A to the
                        // current account gives A; one whose receiver is a group id such as g12
                        // gives g12, because the receiver is not the current sid.
                        if (MyApplication
                                .getInstance()
                                .getMprefs()
                                .getString("ccp_key_sid", "")
                                .equals(receiver)) {
                            // 当前用户的ID是接受方，则获取发送方的ID
                            talkingId = sender;
                        } else {
                            // 当前用户的ID是发送方，则获取接收方的ID
                            talkingId = receiver;
                        }

                        // The file name is the text after fileName=, whose 9 characters are
                        // skipped. Example: a URL ending in fileName=a1.amr gives a1.amr. If
                        // fileName= is absent, indexOf returns -1 and the substring starts at
                        // position 8 of the URL.
                        int index = rMediaInfo.getFileUrl().indexOf(
                                "fileName=");
                        String fileName = rMediaInfo.getFileUrl().substring(
                                index + 9, rMediaInfo.getFileUrl().length());
                        // A name that differs from its own last path part, or is . or .., is
                        // rejected, so the local file always lands directly inside the voice store
                        // directory.
                        if (!fileName.equals(new File(fileName).getName())
                                || ".".equals(fileName)
                                || "..".equals(fileName)) {
                            return;
                        }
                        String localPath = new File(MyApplication.getInstance()
                                .getVoiceStore(), fileName).getAbsolutePath();
                        // The same text after fileName= becomes the visible content for non-voice
                        // attachments.
                        String showMessage = rMediaInfo.getFileUrl()
                                .substring(index + 9,
                                        rMediaInfo.getFileUrl().length());
                        IMChatMessage message = null;
                        // amr files are stored with type code 3 and no content text; any other
                        // extension gets type code 2 with the file name as content.
                        if ("amr".equals(rMediaInfo.getExt())) {
                            message = IMChatMessage.getGroupItemMessageReceived(
                                    rMediaInfo.getMsgId(), 3,
                                    talkingId, sender);
                        } else {
                            message = IMChatMessage
                                    .getGroupItemMessageReceived(rMediaInfo
                                            .getMsgId(), 2, talkingId, sender);
                            message.setMessageContent(showMessage);
                        }
                        message.setFileExt(rMediaInfo.getExt());
                        message.setFileUrl(rMediaInfo.getFileUrl());
                        message.setFilePath(localPath);
                        message.setUserData(rMediaInfo.getUserData());
                        message.setDateCreated(rMediaInfo.getDateCreated());
                        // 存房当前的媒体消息等待下载后执行确认
                        MyApplication.getInstance().putMediaData(localPath,
                                message);
                        // Just before this, the message is parked in MyApplication's media map
                        // keyed by localPath; onDownloadAttached finds it only when the SDK
                        // reports a file name equal to this localPath.
                        message.setLoginId(MyApplication.getInstance()
								.getUserInfo().getLoginId());
                        // 保存到数据库
                        CVVSqliteManager.getInstance()
                                .insertIMMessage(message);
                        // The history row is written after the message row so the session list
                        // reflects the new message.
                        save2HistoryMessage(message, talkingId);
                        // One download entry per message, carrying the chunked flag from the SDK
                        // message; this requires device to be set.
                        ArrayList<DownloadInfo> dLoadList = new ArrayList<DownloadInfo>();
                        dLoadList.add(new DownloadInfo(
                                rMediaInfo.getFileUrl(), localPath,
                                rMediaInfo.isChunked()));
                        // 下载附件
                        getDevice().downloadAttached(dLoadList);

                        // The sender's display name comes from the userData JSON name field; if
                        // parsing fails it stays empty and the notification has a blank title.
                        String newMsgUserName = "";
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    rMediaInfo.getUserData());
                            newMsgUserName = jsonObject.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 只有不在讨论界面时才会收到推送
                        if (!isTalking) {
                            // Attachment notifications depend only on isTalking, not on the group
                            // or personal message settings the text branch checks. MessageTab 1 is
                            // passed as an extra to MainActivity.
                            Intent intent = new Intent(context,
                                    MainActivity.class);
                            intent.putExtra("MessageTab", 1);
                            NotificationUtils.showNotification(context,
                                    NOTIFICATION_REQUEST_CODE,
                                    "", newMsgUserName, "媒体消息",
                                    R.drawable.ic_launcher, intent);
                        }
                    } else {
                        // Text branch: a message is dropped when any field is empty or when it was
                        // sent by the current account, matched against the stored ccp_key_sid.
                        IMTextMsg rTxtMsg = (IMTextMsg) data;
                        String sender = rTxtMsg.getSender();
                        String message = rTxtMsg.getMessage();
                        String receiver = rTxtMsg.getReceiver();
                        String talkingId = "";
                        if (TextUtils.isEmpty(sender)
                                || TextUtils.isEmpty(message)
                                || TextUtils.isEmpty(receiver)) {
                            return;
                        }
                        if (MyApplication
                                .getInstance()
                                .getMprefs()
                                .getString("ccp_key_sid", "")
                                .equals(sender)) {
                            return;
                        } else if (MyApplication
                                .getInstance()
                                .getMprefs()
                                .getString("ccp_key_sid", "")
                                .equals(receiver)) {
                            // 当前用户的ID是接受方，则获取发送方的ID
                            talkingId = sender;
                        } else {
                            // 当前用户的ID是发送方，则获取接收方的ID
                            talkingId = receiver;
                        }

                        // Text messages use type code 1 and store the text itself as content.
                        IMChatMessage chatmessage = IMChatMessage
                                .getGroupItemMessageReceived(rTxtMsg.getMsgId(),
                                        1, talkingId, sender);
                        chatmessage.setMessageContent(message);
                        chatmessage.setDateCreated(rTxtMsg.getDateCreated());
                        chatmessage.setUserData(rTxtMsg.getUserData());
                        chatmessage.setLoginId(MyApplication.getInstance()
                                .getUserInfo().getLoginId());

                        // 保存到数据库
                        CVVSqliteManager.getInstance().insertIMMessage(
                                chatmessage);
                        save2HistoryMessage(chatmessage, talkingId);

                        // The receive broadcast carries the session id as GroupId and goes out
                        // whether or not a notification is shown.
                        Intent intent = new Intent(INTENT_IM_RECIVE);
                        intent.putExtra("GroupId", talkingId);
                        context.sendBroadcast(intent);

                        String newMsgUserName = "";
                        // 解析推送扩展信息
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    rTxtMsg.getUserData());
                            newMsgUserName = jsonObject.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any session id containing the letter g counts as a group;
                        // save2HistoryMessage uses the same test, so both classify a session the
                        // same way. Example: g1001 is a group, while an id without g is treated as
                        // person to person.
                        if (talkingId.contains("g")) {// 群组消息
                            // A notification is shown only when the setting's switch is ticked
                            // (preference true) and no chat screen has set isTalking. A missing
                            // preference reads as false, matching the unticked switch.
                            if (getCheckBoxState("SettingReceiveGroupMsg")
                                    && !isTalking) {
                                Intent newMsgIntent = new Intent(context,
                                        MainActivity.class);
                                newMsgIntent.putExtra("MessageTab", 1);
                                NotificationUtils.showNotification(context,
                                        NOTIFICATION_REQUEST_CODE,
                                        "", newMsgUserName, message,
                                        R.drawable.ic_launcher, newMsgIntent);
                            }
                        } else {// P2P 消息
                            // Person-to-person messages follow the same rule as group ones but
                            // read the SettingReceivePersonalMsg switch.
                            if (getCheckBoxState("SettingReceivePersonalMsg")
                                    && !isTalking) {
                                Intent newMsgIntent = new Intent(context,
                                        MainActivity.class);
                                newMsgIntent.putExtra("MessageTab", 1);
                                NotificationUtils.showNotification(context,
                                        NOTIFICATION_REQUEST_CODE,
                                        "", newMsgUserName, message,
                                        R.drawable.ic_launcher, newMsgIntent);
                            }
                        }
                        // 文本消息不震动
                        return;
                    }
                } else if (data instanceof IMInviterMsg) {// 当收到邀请消息时
                    // An invitation is only logged and announced with
                    // INTENT_RECEIVE_SYSTEM_MESSAGE; nothing is stored here.
                    IMInviterMsg rInviter = (IMInviterMsg) data;
                    Log4Util.d(
                            DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Receive invitation to join the group ,that amdin "
                                    + rInviter.getAdmin() + " , and group id :"
                                    + rInviter.getGroupId());
                    Intent intent = new Intent(INTENT_RECEIVE_SYSTEM_MESSAGE);
                    context.sendBroadcast(intent);
                } else if (data instanceof IMJoinGroupMsg) {// 当收到管理员同意你加入群组的消息时
                    IMJoinGroupMsg rJoinInfo = (IMJoinGroupMsg) data;

                    Log4Util.d(DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Receive join message that Joiner "
                                    + rJoinInfo.getProposer() + " , and group id :"
                                    + rJoinInfo.getGroupId());
                    // Refreshes the cached group list from the server before broadcasting, so a
                    // later group message can find the newly joined group in save2HistoryMessage;
                    // the refresh is asynchronous and may finish after the broadcast.
                    getGroupsList();
                    Intent intent = new Intent(INTENT_RECEIVE_SYSTEM_MESSAGE);
                    context.sendBroadcast(intent);
                    ToastUtils.show(context, "群组管理员已经同意您的加入。");
                } else if (data instanceof IMProposerMsg) {
                    IMProposerMsg rJoinInfo = (IMProposerMsg) data;
                    Log4Util.d(DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Receive proposer message that Proposer "
                                    + rJoinInfo.getProposer()
                                    + " , and group id :"
                                    + rJoinInfo.getGroupId());

                    Intent intentApplyJoin = new Intent(context,
                            MainActivity.class);
                    intentApplyJoin.putExtra("MessageTab", 1);
                    // The notification uses the group id as its title and the proposer as its
                    // text, and is not gated by isTalking or the settings switches.
                    NotificationUtils.showNotification(context,
                            NOTIFICATION_REQUEST_CODE,
                            "", rJoinInfo.getGroupId(), rJoinInfo.getProposer(),
                            R.drawable.ic_launcher, intentApplyJoin);
                    // The request is also kept in the notice table with type code 0x191 so a
                    // system-message screen can list it after the broadcast.
                    CVVSqliteManager.getInstance()
                            .insertNoticeMessage(data, 0x191);
                    Intent intent = new Intent(INTENT_RECEIVE_SYSTEM_MESSAGE);
                    context.sendBroadcast(intent);
                } else if (data instanceof IMRemoveMemeberMsg) {
                    IMRemoveMemeberMsg rJoinInfo = (IMRemoveMemeberMsg) data;
                    Log4Util.d(
                            DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Received system information that remove from group  id "
                                    + rJoinInfo.getGroupId());
                    // Removal from a group broadcasts INTENT_REMOVE_FROM_GROUP with the group id.
                    Intent intent = new Intent(INTENT_REMOVE_FROM_GROUP);
                    intent.putExtra("GroupId", rJoinInfo.getGroupId());
                    context.sendBroadcast(intent);
                } else if (data instanceof IMReplyJoinGroupMsg) {
                    IMReplyJoinGroupMsg rJoinInfo = (IMReplyJoinGroupMsg) data;
                    Log4Util.d(
                            DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Received system information that reject or accept from group  id "
                                    + rJoinInfo.getGroupId());
                    Intent intent = null;
                    // Only a confirm value of exactly "0" broadcasts a join success with the group
                    // id; any other value, including null, becomes a generic system-message
                    // broadcast without extras.
                    if ("0".equals(rJoinInfo.getConfirm())) {
                        intent = new Intent(INTENT_JOIN_GROUP_SUCCESS);
                        intent.putExtra("GroupId", rJoinInfo.getGroupId());
                    } else {
                        intent = new Intent(INTENT_RECEIVE_SYSTEM_MESSAGE);
                    }

                    context.sendBroadcast(intent);
                } else if (data instanceof IMDismissGroupMsg) {
                    IMDismissGroupMsg rDisGroupInfo = (IMDismissGroupMsg) data;
                    Log4Util.d(
                            DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Received system information that group manager dismiss this group  id "
                                    + rDisGroupInfo.getGroupId());
                    // Dismissal reuses the removal action, so receivers treat a dismissed group
                    // the same as being removed from it.
                    Intent intent = new Intent(INTENT_REMOVE_FROM_GROUP);
                    intent.putExtra("GroupId", rDisGroupInfo.getGroupId());
                    context.sendBroadcast(intent);
                } else if (data instanceof IMQuitGroupMsg) {
                    IMQuitGroupMsg rQuitGroupInfo = (IMQuitGroupMsg) data;
                    Log4Util.d(
                            DEMO_TAG,
                            "[VoiceHelper - onReceiveInstanceMessage ] Received system information that Members quit from a group id "
                                    + rQuitGroupInfo.getGroupId());
                    // A member quitting and a reply to an invitation both broadcast a system
                    // message with the group id as an extra.
                    Intent intent = new Intent(INTENT_RECEIVE_SYSTEM_MESSAGE);
                    intent.putExtra("GroupId", rQuitGroupInfo.getGroupId());
                    context.sendBroadcast(intent);
                } else if (data instanceof IMInviterJoinGroupReplyMsg) {
                    IMInviterJoinGroupReplyMsg rJoinReplyInfo = (IMInviterJoinGroupReplyMsg) data;
                    Intent intent = new Intent(INTENT_RECEIVE_SYSTEM_MESSAGE);
                    intent.putExtra("GroupId", rJoinReplyInfo.getGroupId());
                    context.sendBroadcast(intent);
                }
                // Reached by every type except text, which returned earlier, and is skipped for
                // attachments because their branch cleared the flag.
                if (isVibrate) {
                    PhoneUtils.vibrate(context, 300);
                }
            }
        } catch (SQLException e) {
            // Only SQLException is caught; any other runtime exception from this method reaches
            // the SDK caller.
            e.printStackTrace();
        }
    }

    /**
     * 保存历史消息
     * 
     * @param message
     * @param strTalkingId
     */
    private void save2HistoryMessage(IMChatMessage message, String strTalkingId) {
        // Keeps one history row per session and login id: an existing row is updated, otherwise a
        // new one is inserted. Every exception is printed and swallowed, so the IM message row
        // already written by the caller stays in place even when this step fails.
        try {
            // 保存历史会话列表
            HistoryMsgList hisMessage = new HistoryMsgList();
            // The read flag and unread count are both set to 0 on each save.
            hisMessage.setIsRead("0");
            hisMessage.setSessionId(strTalkingId);
            hisMessage.setLoginId(MyApplication.getInstance().getUserInfo().getLoginId());
            hisMessage.setLastestContent(message.getMessageContent());
            // 保存当前的系统时间
            hisMessage.setCurrentDate(DateUtils.convertStrTime(message
                    .getCurDate()));
            hisMessage.setUnreadNumber("0");
            Group group = null;

            // Group sessions get type 2 and look up their Group object in the locally cached list
            // by its group id; other sessions get type 1 and no Group.
            if (strTalkingId.contains("g")) {
                hisMessage.setType("2");
                List<Group> groups = getGroupFromLocal();
                for (Group g : groups) {
                    if (strTalkingId.equals(g.getRlGroupId())) {
                        group = g;
                        break;
                    }
                }
            } else {
                hisMessage.setType("1");
            }

            // A blank file path is stored as an empty String rather than left unset.
            if (StringUtils.isNotBlank(message.getFilePath())) {
                hisMessage.setFilePath(message.getFilePath());
            } else {
                hisMessage.setFilePath("");
            }

            if (null != group) {
                // The matched Group is stored as Gson JSON inside the history row; when no cached
                // group matches, this field is left unset.
                hisMessage.setEntityGroupOrOrg(new Gson().toJson(group));
            }

            // 发送人信息
            UserInfo sender = getUserInfoByUserData(message.getUserData());
            // The sender's voipAccount is replaced with the session id before serialising, so for
            // a group message it holds the group id instead of the sender's own account.
            if (null != sender && StringUtils.isNotBlank(sender.getLoginId())) {
                sender.setVoipAccount(hisMessage.getSessionId());
                hisMessage.setEntitySender(new Gson().toJson(sender));
            }

            // The existence check and the update both use the session id together with the login
            // id, so different logged-in accounts on one device keep separate history rows.
            if (CVVSqliteManager.getInstance().hasHisMessage(strTalkingId,
                    hisMessage.getLoginId())) {
                CVVSqliteManager.getInstance().updateHisMessageContent(
                        hisMessage,
						strTalkingId, hisMessage.getLoginId());
            } else {
                CVVSqliteManager.getInstance().insertHistoryMessage(hisMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 获取当前登录用户所在的群组列表
    private void getGroupsList() {
        // Requests the group list with the arguments 1 and an empty String; the callback runs when
        // the request finishes.
        ContactsApi contactsApi = new ContactsApi(context);
        contactsApi.getGroupList(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);

                // On success the whole cached userGroups list is replaced with the server's list;
                // on failure only a toast is shown and the old cache remains.
                if (response.isCorrect()) {
                    List<Group> tempDataSource = (List<Group>) response
                            .getObjectWithDataItems(Group.class);

                    saveGroups2Local(tempDataSource);

                } else {
                    ToastUtils.show(context, response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int httpCode, Throwable error) {
                super.onFailure(httpCode, error);
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        }, "1", "");
    }

    /**
     * 从消息扩展信息中解析发送人信息
     * 
     * @param userData
     * @return
     */
    private UserInfo getUserInfoByUserData(String userData) {
        // Always returns a UserInfo. Fields are set in order and parsing stops at the first
        // missing key, so JSON holding loginId and name but no head yields a login id and name
        // with no icon or voip account.
        UserInfo userInfo = new UserInfo();
        // 解析推送扩展信息
        try {
            JSONObject jsonObject = new JSONObject(userData);
            userInfo.setLoginId(jsonObject.getString("loginId"));
            userInfo.setUserName(jsonObject.getString("name"));
            userInfo.setUserIcon(jsonObject.getString("head"));
            userInfo.setVoipAccount(jsonObject.getString("voip"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * 获取本地存储的好友信息
     * 
     * @return
     */
    protected List<UserInfo> getFriendsFromLocal() {
        // Reads the friendsInfo object stored in the user-info preferences and casts it to a list
        // of UserInfo.
        SharedPreferencesUtils prefsUserInfo = MyApplication.getInstance()
                .getPrefsUserInfo();

        return (List<UserInfo>) prefsUserInfo.getObject("friendsInfo",
                List.class);
    }

    /**
     * 将群组列表保存到当前设备
     * 
     * @param groups
     */
    protected void saveGroups2Local(List<Group> groups) {
        SharedPreferencesUtils prefsUserInfo = MyApplication.getInstance()
                .getPrefsUserInfo();

        // Stored under userGroups, the key getGroupFromLocal reads back for save2HistoryMessage's
        // group lookup.
        prefsUserInfo.setObject("userGroups", groups);
    }

    /**
     * 获取本地群组信息
     * 
     * @return
     */
    protected List<Group> getGroupFromLocal() {
        SharedPreferencesUtils prefsUserInfo = MyApplication.getInstance()
                .getPrefsUserInfo();

        // Reads the userGroups object written by saveGroups2Local and casts it to a list of Group.
        return (List<Group>) prefsUserInfo
                .getObject("userGroups", List.class);
    }

    @Override
    public void onSendInstanceMessage(CloopenReason reason, InstanceMsg data) {
        // The error toast is shown before the null check, so even a send report without a message
        // can toast.
        Log4Util.d(DEMO_TAG, "[onSendInstanceMessage ] on send Instance Message that reason .. " + reason);
        showToastMessage(reason);
        if (data == null) {
            return;
        }
        try {
            // Maps the send result to a stored status: no error gives 1, code 230007 gives -1 and
            // stops without a database update, and any other error gives 2.
            int state = -1;
            if (!reason.isError()) {
                state = 1;
            } else if (reason.getReasonCode() == 230007) {
                state = -1;
            } else {
                state = 2;
            }
            if (state == -1) {
                return;
            }

            // msgId stays null for messages that are neither text nor attachment; that null is
            // still passed to the update. Exceptions from the update are ignored.
            String msgId = null;
            if (data instanceof IMTextMsg) {
                msgId = ((IMTextMsg) data).getMsgId();
            } else if (data instanceof IMAttachedMsg) {
                msgId = ((IMAttachedMsg) data).getMsgId();
            }
            CVVSqliteManager.getInstance()
                    .updateIMMessageSendStatusByMessageId(msgId, getLoginId(), state);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfirmIntanceMessage(CloopenReason reason) {
        // Only shows an error toast, if any; nothing is stored.
        showToastMessage(reason);
    }

    @Override
    public void onDownloadAttached(CloopenReason reason, String fileName) {
        Log4Util.d(DEMO_TAG, "[onDownloadAttachmentFiles ]  reason "
                + reason.getReasonCode() + " , fileName= " + fileName);
        showToastMessage(reason);
        // The pending message is looked up by the reported file name, which must equal the
        // localPath used as the key in onReceiveInstanceMessage.
        IMChatMessage rMediaInfo = (IMChatMessage) MyApplication.getInstance()
                .getMediaData(fileName);
        try {
            // On success the message's date is refreshed, receipt is confirmed to the server by
            // message id, and INTENT_IM_RECIVE is broadcast with the session and message ids
            // before vibrating.
            if (!reason.isError()) {
                if (rMediaInfo != null) {
                    String[] msgId = new String[] { rMediaInfo.getMessageId() };
                    // 媒体消息要确认收到
                    CVVSqliteManager.getInstance()
                            .updateIMMessageDate(
                                    rMediaInfo.getMessageId(),
                                    getLoginId(),
                                    CCPUtil.getDateCreate());
                    getDevice().confirmIntanceMessage(msgId);
                    Intent intent = new Intent(INTENT_IM_RECIVE);
                    intent.putExtra("GroupId", rMediaInfo.getSessionId());
                    intent.putExtra("MessageId", rMediaInfo.getMessageId());
                    context.sendBroadcast(intent);

                    // 震动
                    PhoneUtils.vibrate(MyApplication.getInstance(), 2);
                }
            } else {
                // Errors 170016 and 170017 delete the stored message row; other errors keep it. A
                // missing pending entry returns early.
                if (reason.getReasonCode() == 170016 || reason.getReasonCode() == 170017) {
                    if (rMediaInfo == null) {
                        return;
                    }
                    CVVSqliteManager.getInstance().deleteIMMessageByMessageId(
                            rMediaInfo.getMessageId(), getLoginId());
                }
            }
            // The pending entry is removed after success and after any error except the early
            // return above.
            MyApplication.getInstance().removeMediaData(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinishedPlaying() {
        // Playback end is reported twice: an empty Bundle as code 8236 to the handler and an
        // INTENT_VOICE_PALY_COMPLETE broadcast.
        Log4Util.d(DEMO_TAG, "[onFinishedPlaying ] MediaPlayManager play is stop ..");
        Bundle b = new Bundle();
        sendTarget(8236, b);

        context.sendBroadcast(new Intent(INTENT_VOICE_PALY_COMPLETE));
    }

    @Override
    public void onRecordingAmplitude(double amplitude) {
        // Each recording amplitude sample is sent as a double under code 8221; every sample goes
        // through sendTarget's wait when no handler is set.
        Bundle b = new Bundle();
        b.putDouble("com.ccp.phone.amplitude", amplitude);
        sendTarget(8221, b);
    }

    @Override
    public void onRecordingTimeOut(long millisUntilFinished) {
        // The remaining time in milliseconds is sent under the mills key as code 8234.
        Bundle b = new Bundle();
        b.putLong("mills", millisUntilFinished);
        sendTarget(8234, b);
    }

    /**
     * Receives 8192 with a success text from onConnected, or 8193 with the reason text from
     * onDisconnect.
     */
    public interface RegistCallBack {
        void onRegistResult(int what, String msg);
    }

    /**
     * Check for errors and display reasons.
     * 
     * @param e
     *            Cloopen error code.
     */
    public void showToastMessage(CloopenReason e) {
        // Null and non-error reasons show nothing.
        if (e == null) {
            return;
        }
        // 230007 gets its own voice-send-cancelled text; 170016 and 170017 stay silent, matching
        // the codes onDownloadAttached handles by deleting the message; any other error shows the
        // SDK message with its code.
        if (e.isError()) {
            if (e.getReasonCode() == 230007) {
                Toast.makeText(context, "语音发送被取消[" + e.getReasonCode() + "]",
                        Toast.LENGTH_SHORT).show();
            } else if (e.getReasonCode() != 170017 && e.getReasonCode() != 170016) {
                Toast.makeText(context,
                        e.getMessage() + "[" + e.getReasonCode() + "]",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 获取复选框和开选项的状态 */
    public static boolean getCheckBoxState(String checkItemName) {
        // A switch never saved reads as false, so notifications for that category stay off until
        // the setting is stored as true.
        return MyApplication.getInstance().getMprefs()
                .getBoolean(checkItemName, false);
    }

    /**
     * Broadcast actions sent by this class; receivers must register with these exact Strings. The
     * first five are private, so other classes cannot refer to those constants by name.
     */
    private static final String INTENT_P2P_ENABLED = "com.voice.demo.INTENT_P2P_ENABLED";
    private static final String INTENT_CONNECT_CCP = "com.voice.demo.INTENT_CONNECT_CCP";
    private static final String INTENT_DISCONNECT_CCP = "com.voice.demo.INTENT_DISCONNECT_CCP";
    private static final String INTENT_KICKEDOFF = "com.voice.demo.INTENT_KICKEDOFF";
    private static final String INTENT_INVALIDPROXY = "com.voice.demo.INTENT_INVALIDPROXY";
    public static final String INTENT_RECEIVE_SYSTEM_MESSAGE = "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE";
    public static final String INTENT_IM_RECIVE = "com.voice.demo.INTENT_IM_RECIVE";
    public static final String INTENT_REMOVE_FROM_GROUP = "com.voice.demo.INTENT_REMOVE_FROM_GROUP";
    public static final String INTENT_JOIN_GROUP_SUCCESS = "com.voice.demo.INTENT_JOIN_GROUP_SUCCESS";
    public static final String INTENT_CHAT_ROOM_DISMISS = "com.voice.demo.INTENT_CHAT_ROOM_DISMISS";
    public static final String INTENT_VOICE_PALY_COMPLETE = "com.voice.demo.INTENT_VOICE_PALY_COMPLETE";

    /**
     * The current user's login id is the owner key for every database update and delete in this
     * class.
     */
    private String getLoginId() {
        return MyApplication.getInstance().getUserInfo().getLoginId();
    }

}
