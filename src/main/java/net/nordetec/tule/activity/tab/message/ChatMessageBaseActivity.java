/*
 * Runs a chat screen that sends text, picture and voice messages through the device helper, stores
 * each one in the local SQLite store, and keeps one history row per session up to date.
 * Hold-to-record voice uses a popup that shows amplitude, counts down toward a 60-second limit,
 * and can be cancelled by sliding up. Tapping a voice row plays it with an animation.
 * Incoming-message broadcasts reload the list through IMListAsyncTask. For session "10000", text
 * goes to a comment web API instead, and replies are shown through a separate adapter fed by the
 * handler. Subclasses must call initVoiceView, initEmojiView and initCustomerServiceData before
 * using recording, the emoji panel or the service session.
 */
package net.nordetec.tule.activity.tab.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.emoji.AppPanel;
import net.nordetec.tule.activity.tab.message.emoji.CCPEditText;
import net.nordetec.tule.activity.tab.message.emoji.EmojiGrid;
import net.nordetec.tule.activity.tab.message.emoji.EmoticonUtil;
import net.nordetec.tule.activity.tab.message.listener.OnChattingLinstener;
import net.nordetec.tule.adapt.message.IMChatMessageAdapter;
import net.nordetec.tule.adapt.message.IMOfficialChatMsgAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.RaiderComment;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.message.HistoryMsgList;
import net.nordetec.tule.model.message.IMChatMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.CCPAudioManager;
import net.nordetec.tule.util.CCPUtil;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity shared by chat screens. It keeps the record state, cancel flag, current voice file
 * name, last message id and list adapter in fields that the touch handler, the Handlers and the
 * worker threads all read and write.
 */
public class ChatMessageBaseActivity extends MsgReceiverBaseActivity implements
		OnChattingLinstener, View.OnTouchListener, IPlayVoiceAnimation, EmojiGrid.OnEmojiItemClickListener {
	protected static final String TAG = ChatMessageBaseActivity.class
			.getSimpleName();
	protected LayoutInflater mInflater = null;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult handles only the
	 * take-picture and select-file codes.
	 */
	protected static final int REQUEST_CODE_TAKE_PICTURE = 11;
	protected static final int REQUEST_CODE_SELECT_FILE = 12;
	protected static final int REQUEST_CODE_CLEAR_MSG = 13;
	protected static final int CAMERA_RECORD_ACTIVITY = 13;
	/**
	 * What-code of the 200 ms tick that drives promptRecordTime while a recording runs.
	 */
	private static final int WHAT_ON_COMPUTATION_TIME = 10000;
	/**
	 * Used only as the delay of the Runnable posted in readyOperation.
	 */
	protected static final int TONE_LENGTH_MS = 200;
	protected static final int MIX_TIME = 1000;
	public static final String USER_DATA_SPLIT = "#";
	/**
	 * Static map of message ids returned by startVoiceRecording. It is shared by every instance of
	 * the activity. A failed-send status for an id in this map is ignored instead of showing a
	 * toast, and doProcesOperationRecordOver removes the id when isRecordAndSend is set.
	 */
	public static HashMap<String,Boolean> voiceMessage = new HashMap<String,Boolean>();
	protected UserInfo otherUInfo = null;
	protected Group mGroup = null;
	/**
	 * Session id of the open chat. save2HistoryMessage stores ids containing "g" as history type
	 * "2" and all others as "1".
	 */
	protected String talkingId = "";

	protected ListView mIMChatMsgLv = null;
	protected List<IMChatMessage> mIMChatMsgDatas = null;
	protected List<UserInfo> entities = null;

	protected ImageView mVoiceRecordingIv = null; // 录音按钮
	/**
	 * Either RECORD_NO or RECORD_ING. handleMotionEventActionUp and doProcesOperationRecordOver do
	 * nothing unless it is RECORD_ING, so a recording is finished at most once even when touch-up,
	 * onPause and onDestroy all fire.
	 */
	protected int mRecordState = RECORD_NO;
	/**
	 * Set from the recording view's top edge on screen, not from the touch point, so mDistance
	 * measures how far the finger is above that edge.
	 */
	protected float mTouchStartY = 0;
	protected float mDistance = 0;
	/**
	 * Sliding more than 60 px above the view's top edge arms cancellation.
	 */
	protected static final int CANCLE_DANSTANCE = -60;
	protected boolean isCancle = false;
	/**
	 * Set on ACTION_DOWN and cleared 100 ms after removePopuWindow runs. ACTION_UP only ends a
	 * recording while this is true.
	 */
	protected boolean doReocrdAction = false;
	protected RecordPopupWindow mPopupWindow = null;
	protected ImageView mVoiceAmplituteIv = null;
	protected ImageView mVoiceCancelIv = null;
	protected TextView mVoiceCancelTv = null;
	protected View mVoiceShortLy = null;
	protected View mVoiceLoading = null;
	protected View mVoiceRecRy = null;
	protected ChatFooterHandle mHandle = null;
	private Toast mRecordTipsToast;
	protected String mCurrTime = null;
	/**
	 * Passed to startVoiceRecording. When true, the 1-second minimum is skipped and no separate
	 * sendInstanceMessage call is made after recording.
	 */
	protected boolean isRecordAndSend = false;
	protected long mRecordTime = 0;
	/**
	 * Camera output file chosen in takePicture and read back in onActivityResult. If it is null or
	 * the file was never written, the camera result is dropped.
	 */
	protected File mTakePicFile = null;

	protected AppPanel mAppPanel = null;
	protected CCPEditText mContentEt = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribes to the three actions that onReceiveBroadcast handles.
		registerReceiver(new String[] { "com.voice.demo.INTENT_IM_RECIVE", "com.voice.demo.INTENT_REMOVE_FROM_GROUP",
				"com.voice.demo.INTENT_DELETE_GROUP_MESSAGE" });
	}


	// init view
	protected void initVoiceView() {
		// showVoiceDialog inflates its popup with mInflater, and removePopuWindow and
		// tooShortPopuWindow post to mHandle. This must therefore run before the first recording
		// touch.
		mInflater = LayoutInflater.from(this);
		mHandle = new ChatFooterHandle();
	}
	
	protected void initEmojiView(){
		// Must run before doEmoji, which dereferences mAppPanel. Emoji clicks come back to this
		// activity's onEmojiItemClick and onEmojiDelClick.
		EmoticonUtil.initEmoji();
		mAppPanel = (AppPanel)findViewById(R.id.chatting_app_panel);
		mAppPanel.setOnEmojiItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends any recording in progress, keeping or discarding it according to the cancel flag.
		// Passing -1 stops playback and clears mPlayPosition.
		handleMotionEventActionUp(isVoiceRecordCancle());
		releaseVoiceAnim(-1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		handleMotionEventActionUp(isVoiceRecordCancle());
		
		if( mAppPanel != null ){
			mAppPanel.releaseAppPanel();
			mAppPanel = null;
		}
		// Clears the timestamp that onTouch uses to ignore quick repeat touches.
		currentTimeMillis = 0L;
	}

	@Override
	protected void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		if (intent != null) {
			if ("com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction()) || "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE".equals(intent.getAction())) {
				// Only broadcasts whose GroupId matches the open session trigger a reload. A
				// MessageId extra adds a third task parameter, so only new messages are fetched
				// and appended. Without it, the whole session is reloaded.
				if (intent.hasExtra("GroupId")) {
					String groupId = intent.getStringExtra("GroupId");
					String newMessageId = null;
					if (intent.hasExtra("MessageId")) {
						newMessageId = intent.getStringExtra("MessageId");
					}
					if (!TextUtils.isEmpty(groupId) && groupId.equals(talkingId)) {
						if( TextUtils.isEmpty(newMessageId)){
							new IMListAsyncTask().execute(talkingId, getLoginId());
						}else{
							new IMListAsyncTask().execute(talkingId, getLoginId(),newMessageId);
						}
					}
				}
			} else if ("com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction()) ) {
				// Being removed from the group closes the chat.
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		switch (id) {
			case R.id.img_send:
				// The text is trimmed before the empty check, so whitespace-only input is rejected
				// and trimmed text is sent.
				if( TextUtils.isEmpty(mContentEt.getText().toString().trim())){
					showMsg("内容为空！");
					break;
				}
				// Session "10000" takes the customer-service path. The input field is cleared
				// right after the call in both branches, whatever the send result is.
				if("10000".equals(talkingId)){
					onSendServiceTextMesage(mContentEt.getText().toString().trim());
					mContentEt.setText("");
				}else{
					onSendTextMesage(mContentEt.getText().toString().trim());
					mContentEt.setText("");
				}

				break;

			case R.id.img_addAttach:
				onSelectFile();
				break;

			case R.id.img_face:
				doEmoji();
				break;
			default:
				break;
		}
	}

	protected void initCustomerServiceData(){
		// sendServiceMsg and getLastestCustomerService both use commonApi, so this must run before
		// the service session sends or loads anything.
		commonApi = new CommenApi(this);
		datas = new ArrayList<RaiderComment>();
	}
	
	/**
	 * Stores two local rows around the network call. The first is the user's text with the user as
	 * sender. The second is the fixed officialMessage with the session id as sender and
	 * getOfficialData as user data. Both are marked read status 1 and are written whatever the web
	 * call returns. An exception in the first insert skips the rest.
	 */
	private void onSendServiceTextMesage(String content){
		if (!TextUtils.isEmpty(content)) {
			IMChatMessage chatMessage;
			try {
				chatMessage = new IMChatMessage();
				chatMessage.setLoginId(getLoginId());
				chatMessage.setSessionId(talkingId);
				chatMessage.setDateCreated(DateUtils.getDate(new Date()));
				chatMessage.setMessageContent(content);
				chatMessage.setGroupSender(getLoginId());
				chatMessage.setUserData(getUserData());
				chatMessage.setReadStatus(1);
				CVVSqliteManager.getInstance().insertIMMessage(chatMessage);
				
				RaiderComment rc = new RaiderComment();
				rc.setCommentContent(content);
				rc.setUser(getLoginUser());
				sendServiceMsg(rc);

				chatMessage = new IMChatMessage();
				chatMessage.setLoginId(getLoginId());
				chatMessage.setSessionId(talkingId);
				chatMessage.setDateCreated(DateUtils.getDate(new Date()));
				chatMessage.setMessageContent(officialMessage);
				chatMessage.setGroupSender(talkingId);
				chatMessage.setUserData(getOfficialData());
				chatMessage.setReadStatus(1);
				CVVSqliteManager.getInstance().insertIMMessage(chatMessage);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	private void sendServiceMsg(RaiderComment rc){
		// The user's loginId is passed twice and the type is "20", the same type listComment
		// queries with. On success, what-code 1 is posted after 500 ms so the handler reloads the
		// service list.
		commonApi.saveComment(rc.getCommentContent(), rc.getUser().getLoginId(), "20", rc.getUser().getLoginId(), "saveComment", new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				if(response.isCorrect()){
					// reload the customer service list
					handler.sendEmptyMessageDelayed(1, 500);
					showMsg(R.string.send_office_succ);
				}else{
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}

		});
	}
	
	/**
	 * Text stored as the automatic reply row in onSendServiceTextMesage.
	 */
	String officialMessage = "你的信息已经提交到途乐客服中心，我们会尽快为您处理的。";
	
	/**
	 * Runs on the main thread. What 1 starts a service-list fetch. What 2 carries the fetched list
	 * from the callback, reorders it with sortDatas, and replaces the adapter only when the list
	 * is non-empty, so an empty result leaves the current rows showing.
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1: // load the customer service list
				getLastestCustomerService(getLoginId());
				break;
			case 2: // customer service list loaded
				datas = sortDatas((List<RaiderComment>)msg.obj);
				if(!datas.isEmpty()){
					adapter = new IMOfficialChatMsgAdapter(ChatMessageBaseActivity.this, datas);
					mIMChatMsgLv.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		};
	};
	private CommenApi commonApi =  null;
	private List<RaiderComment> datas = null;
	/**
	 * Takes entries in pairs from the end, keeping the order inside each pair: [a, b, c, d]
	 * becomes [c, d, a, b]. With an odd count the first entry ends the list alone.
	 */
	private List<RaiderComment> sortDatas(List<RaiderComment> comments){
		List<RaiderComment> tempDatas = new ArrayList<RaiderComment>();
		for(int i = comments.size() - 1; i >= 0; i -= 2){
			if(i > 0) tempDatas.add(comments.get(i - 1));
			tempDatas.add(comments.get(i));
		}
		return tempDatas;
	}
	
	private void getLastestCustomerService(String objId){
		// pageSize and pageNumber are inherited. The loading dialog is dismissed on any response
		// but not in onFailure. A correct response hands its item list to the handler as what 2
		// instead of touching views here.
		commonApi.listComment(pageSize, pageNumber, objId, "20", "listComment", new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				if(response.isCorrect()){
					List<RaiderComment> tempDatas = (List) response.getObjectWithDataItems(RaiderComment.class);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = tempDatas;
					handler.sendMessage(msg);
				}else{
					ToastUtils.show(ChatMessageBaseActivity.this, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}

		});
	}
	
	private void refreshMessageView(String talkingId){
		// Builds the official-style adapter from locally stored rows of the given session for the
		// current login.
		List<IMChatMessage> msgs = CVVSqliteManager.getInstance().queryIMMessagesBySessionId(talkingId, getLoginId());
		adapter = new IMOfficialChatMsgAdapter(ChatMessageBaseActivity.this, msgs);
		mIMChatMsgLv.setAdapter(adapter);
	}

	/** 处理表情面板触发事件 */
	private void doEmoji() {
		// The keyboard is hidden first. The panel then toggles: if hidden, it switches to the
		// default page and becomes visible; otherwise it is hidden.
		hideInputMethod();
		boolean isShowingEmoji = mAppPanel.isPanelVisible();
		if (!isShowingEmoji) {
			mAppPanel.swicthToPanel(AppPanel.APP_PANEL_NAME_DEFAULT);
			mAppPanel.setVisibility(View.VISIBLE);
		} else {
			mAppPanel.setPanelGone();
		}
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContentEt.getWindowToken(), 0);
	}

	private void updateReadStatus() {
		// Marks every message of the open session for this login as read status 1. IMListAsyncTask
		// calls it on its worker thread before a full reload.
		try {
			CVVSqliteManager.getInstance()
					.updateIMMessageUnreadStatusToReadBySessionId(talkingId,
							getLoginId(), 1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches by what-code. A Bundle in obj, when present, carries the event data read below.
	 */
	protected Handler mIMChatHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = null;
			if (msg.obj instanceof Bundle) {
				bundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			case 8221: // recording amplitude
				{
					double amplitude = bundle.getDouble("com.ccp.phone.amplitude");
					displayAmplitude(amplitude);
					break;
				}
			case 8234: // recording finished
				doProcesOperationRecordOver(false);
				break;
			case 8236: // voice playback finished
				mVoicePlayState = TYPE_VOICE_STOP;
				releaseVoiceAnim(-1);
				CCPAudioManager.getInstance().resetSpeakerState(ChatMessageBaseActivity.this);
				break;
			// sendType starts at 2 and becomes 1 only when reason is 0. The result is written to
			// the row with the same message id.
			case 8330: // instance message send status
				if (bundle != null) {
					try {
						int reason = bundle.getInt("com.ccp.phone.reason");
						InstanceMsg instancemsg = (InstanceMsg) bundle
								.getSerializable("com.ccp.phone.mediamsg");
						if (instancemsg == null) {
							return;
						}
						int sendType = 2;
						String messageId = null;
						if(instancemsg instanceof IMAttachedMsg ) {
							IMAttachedMsg rMediaInfo = (IMAttachedMsg) instancemsg;
							messageId = rMediaInfo.getMsgId();
							if(reason == 0){
								sendType = 1;
								
								try {
									// A sound plays only for attachment messages that were sent
									// successfully.
									CCPUtil.playNotifycationMusic(getApplicationContext(),"voice_message_sent.mp3");
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else{
								// Reason 230007 while the cancel flag is set resets the flag and
								// breaks out of the switch, so neither the stored status nor the
								// broadcast is touched.
								if(reason == 230007 && isVoiceRecordCancle()){//发送中断
									setCancle(false);
									break;
								}else{
									// For a record-and-send voice id, a failure only clears
									// isRecordAndSend. The break again skips the status update and
									// the broadcast.
									if(voiceMessage.containsKey(rMediaInfo.getMsgId())){
										Log4Util.e(TAG, "isRecordAndSend");
										isRecordAndSend = false;
										break;
									}
									sendType = 2;
									Toast.makeText(getApplicationContext(), R.string.toast_voice_send_failed, Toast.LENGTH_SHORT).show();
								}

							
							}
						}else if(instancemsg instanceof IMTextMsg){
							IMTextMsg imTextMsg = (IMTextMsg) instancemsg;
							messageId = imTextMsg.getMsgId();
							if(reason == 0){
								sendType = 1;
							}else{
								sendType = 2;
							}
						}

						CVVSqliteManager
								.getInstance()
								.updateIMMessageSendStatusByMessageId(
										messageId,
										getLoginId(),
										sendType );
						
						
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// Tells open chat screens for this session to reload, so the new send status
					// appears.
					sendBroadcast();
				}
				break;
			case 8332:
				// Routes to onPause, which finishes any recording and stops playback.
				onPause();
				break;
			case WHAT_ON_COMPUTATION_TIME:
				// Reschedules itself every 200 ms while recording. Once promptRecordTime returns
				// false at 60 seconds, the ticks stop. The recording itself is not stopped here.
				if (!promptRecordTime()) {
				} else {
					if (getRecordState() == RECORD_ING)
						mIMChatHandler
								.sendEmptyMessageDelayed(
										WHAT_ON_COMPUTATION_TIME,
										200L);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Time the recording button last became usable, or last rejected a quick touch. onTouch
	 * ignores touches within 300 ms of it.
	 */
	long currentTimeMillis = 0;

	@Override
	public void onRecordInit() {
		// The state is set before the recorder thread starts, so a second ACTION_DOWN during setup
		// is ignored. The popup is centred using the root height minus the footer height.
		if (getRecordState() != RECORD_ING) {
			setRecordState(RECORD_ING);
			releaseVoiceAnim(-1);
			readyOperation();
			showVoiceDialog((findViewById(R.id.ll_imRoot)).getHeight() - (findViewById(R.id.ll_chatFooter)).getHeight());
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The file name is the current milliseconds plus ".amr" under the app's voice
					// store. getCurrentVoicePath later rebuilds the same path from mCurrTime.
					mCurrTime = System.currentTimeMillis() + "" + ".amr";
					File directory = getCurrentVoicePath();
					if (checkeDeviceHelper()) {
						try {
							String userData = getUserData();
							// The returned id is kept in uniqueId and in voiceMessage so later
							// send-status events can be matched to this recording.
							uniqueId =  getDeviceHelper().startVoiceRecording(talkingId,
									directory.getAbsolutePath(),
									isRecordAndSend,userData);
							voiceMessage.put(uniqueId, true);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			}).start();
			
		}
	}

	@Override
	public void onRecordStart() {
		// displayAmplitude calls this on the first amplitude update. Removing pending ticks first
		// keeps a single 200 ms tick chain running.
		mIMChatHandler.removeMessages(WHAT_ON_COMPUTATION_TIME);
		mIMChatHandler.sendEmptyMessageDelayed(WHAT_ON_COMPUTATION_TIME, 200);
	}

	@Override
	public void onRecordCancle() {
		handleMotionEventActionUp(true);
	}

	@Override
	public void onRecordOver() {
		handleMotionEventActionUp(false);
	}
	
	/**
	 * Id of the latest voice message, from startVoiceRecording or from sendInstanceMessage in
	 * doProcesOperationRecordOver.
	 */
	private String uniqueId = null;

	@Override
	public void onSendTextMesage(String text) {
		if (!TextUtils.isEmpty(text)) {
			Log4Util.d(
							TAG,
							"TalkActivity MyApplication Local VOIP : "
									+ MyApplication.getInstance().getMprefs()
											.getString("ccp_key_sid", ""));
			// Nothing is sent while the "ccp_key_sid" preference is empty.
			if (TextUtils.isEmpty(MyApplication.getInstance().getMprefs()
					.getString("ccp_key_sid", ""))) {
			} else {
				IMChatMessage chatMessage = IMChatMessage
						.getGroupItemMessage(1, 0, talkingId);
				chatMessage.setMessageContent(text);
				if (checkeDeviceHelper()) {
					try {
						String userData = getUserData();
						String uniqueID = getDeviceHelper()
								.sendInstanceMessage(talkingId,
										text.toString(), null,userData);
						// An empty id only flags the in-memory message with state 2. It is not
						// stored, so it never shows in the list.
						if (TextUtils.isEmpty(uniqueID)) {
							showMsg(R.string.im_send_message_failed);
							chatMessage
									.setImState(2);
						} else {
							chatMessage.setMessageId(uniqueID);
							chatMessage.setUserData(userData);
							chatMessage.setLoginId(getLoginId());
							CVVSqliteManager.getInstance().insertIMMessage(
									chatMessage);
							save2HistoryMessage(chatMessage, talkingId);
							// The broadcast carries no MessageId, so this screen's own receiver
							// reloads the whole session and shows the new row.
							sendBroadcast();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	private String getOfficialData(){
		// Has only loginId and name. getUserInfoByUserData on this string fills those two fields
		// and stops at the missing "head" key.
		JSONObject map = new JSONObject();
		try {
			map.put("loginId", "10000");
			map.put("name", "途乐客服");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map.toString();
	}
	
	private String getUserData() {
		// Attached as user data to every outgoing message and read back by getUserInfoByUserData.
		// Its four keys must match the ones read there.
		JSONObject map = new JSONObject();
		try {
			map.put("loginId", getMe().getLoginId());
			map.put("name", getMe().getUserName());
			map.put("head", getMe().getUserIcon());
			map.put("voip", getMe().getVoipAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map.toString();
	}

	
	private void save2HistoryMessage(IMChatMessage chatMessage, String groupId) {
		// Keeps one history row per session and login: it updates the row if one exists and
		// inserts it otherwise. For example, session "g12" becomes type "2" and session "8831"
		// becomes type "1". Exceptions are printed and swallowed.
		try {
			HistoryMsgList hisMessage = new HistoryMsgList();
			if (groupId.contains("g")) {
				hisMessage.setType("2");
			} else {
				hisMessage.setType("1");
			}
			
			hisMessage.setIsRead("1");
			hisMessage.setSessionId(groupId);
			hisMessage.setLastestContent(chatMessage.getMessageContent());
			hisMessage.setCurrentDate(DateUtils.convertStrTime(chatMessage.getCurDate()));
			hisMessage.setUnreadNumber("0");
			hisMessage.setLoginId(getLoginId());
			if(StringUtils.isNotBlank(chatMessage.getFilePath())){
				hisMessage.setFilePath(chatMessage.getFilePath());
			}else{
				hisMessage.setFilePath("");
			}
			
			
			// In a group, the sender is parsed from the message's own user data and stored only if
			// it has a login id. For a one-to-one chat, otherUInfo sets the sender, and it
			// overrides the group sender when both are set.
			if(mGroup != null){
				hisMessage.setEntityGroupOrOrg(new Gson().toJson(mGroup));
				
				UserInfo sender = getUserInfoByUserData(chatMessage.getUserData());
				if(sender != null && StringUtils.isNotBlank( sender.getLoginId())){
					hisMessage.setEntitySender(new Gson().toJson(sender));
				}
			}
			if(otherUInfo != null){
				hisMessage.setEntitySender(new Gson().toJson(otherUInfo));
			}
			if (CVVSqliteManager.getInstance().hasHisMessage(groupId ,getLoginId())) {
				CVVSqliteManager.getInstance().updateHisMessageContent(hisMessage, groupId ,getLoginId());
			} else {
				CVVSqliteManager.getInstance().insertHistoryMessage(hisMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File getCurrentVoicePath() {
		// Rebuilt from mCurrTime on every call, so it points at the most recent recording until
		// the next onRecordInit changes the name.
		File directory = new File(MyApplication.getInstance().getVoiceStore(),
				mCurrTime);
		return directory;
	}
	private UserInfo getUserInfoByUserData(String userData){
		// Never returns null. Keys are read in order, and a missing key stops filling at that
		// point. For example, data without "head" yields a loginId and name but no icon or voip
		// account.
		UserInfo userInfo = new UserInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(userData);
			userInfo.setLoginId(jsonObject.getString("loginId"));
			userInfo.setUserName(jsonObject.getString("name"));
			userInfo.setUserIcon(jsonObject.getString("head"));
			userInfo.setVoipAccount(jsonObject.getString("voip"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	private void handleMotionEventActionUp(boolean doCancle) {
		// Acts only while recording. Cancelling discards the recording in the helper; stopping
		// keeps it for sending.
		if (getRecordState() == RECORD_ING) {
			if (checkeDeviceHelper()) {
				if (doCancle){
					getDeviceHelper().cancelVoiceRecording();
				}
				else{
					getDeviceHelper().stopVoiceRecording();
				}
			}

			doProcesOperationRecordOver(doCancle);
			Log4Util.d(TAG, "handleMotionEventActionUp");
		}
	}

	private void doProcesOperationRecordOver(boolean isCancleSend) {
		if (getRecordState() == RECORD_ING) {
			// A recording counts as too short when its file is missing, when the device helper is
			// unavailable, or, for normal recording, when it lasts under 1000 ms. For example, an
			// 800 ms clip shows the too-short popup and nothing is sent.
			boolean isVoiceToShort = false;
			if (getCurrentVoicePath() == null
					|| !new File(getCurrentVoicePath().getAbsolutePath())
							.exists()) {
				isVoiceToShort = true;
			} else if (checkeDeviceHelper()) {
				mRecordTime = getDeviceHelper().getVoiceDuration(
						getCurrentVoicePath().getAbsolutePath());
				if(!isRecordAndSend){//正常录音时在做语音时长判断
					if (mRecordTime < 1000) {
						isVoiceToShort = true;
					}
				}
				
			} else {
				isVoiceToShort = true;
			}
			// The state is cleared before any early return, so a second call for the same
			// recording does nothing.
			setRecordState(RECORD_NO);
			if (isVoiceToShort && !isCancleSend) {
				tooShortPopuWindow();// 处理语音时间太短的时候界面展示
				return;
			} else {
				removePopuWindow();
			}
			if (!isCancleSend) {
				IMChatMessage mVoicechatMessag = IMChatMessage
						.getGroupItemMessage(3, 0, talkingId);
				mVoicechatMessag.setFilePath(getCurrentVoicePath()
						.getAbsolutePath());
				String userData = getUserData();
				// In normal mode the file is sent now and the returned id is kept. In
				// record-and-send mode the recorder already sent it, so the existing uniqueId is
				// reused and removed from voiceMessage.
				if (!isRecordAndSend && checkeDeviceHelper()) {
					uniqueId = getDeviceHelper().sendInstanceMessage(talkingId, null,
						getCurrentVoicePath().getAbsolutePath(), userData);
				} else {
					voiceMessage.remove(uniqueId);
					
				}
				try {
					mVoicechatMessag.setMessageId(uniqueId);
					mVoicechatMessag.setUserData(userData);
					mVoicechatMessag.setFileExt("amr");
					mVoicechatMessag.setLoginId(getLoginId());
					CVVSqliteManager.getInstance().insertIMMessage(
							mVoicechatMessag);

					save2HistoryMessage(mVoicechatMessag,talkingId);
					// The voice row is appended to the list directly instead of waiting for a
					// broadcast reload.
					notifyGroupDataChange(mVoicechatMessag);
					
				}catch (SQLException e) {
					e.printStackTrace();
				} 

			}
		}
		mRecordTime = 0;
	}

	
	/**
	 * Sends the same action this activity listens for, with only GroupId set, so receivers do a
	 * full reload of the session.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent("com.voice.demo.INTENT_IM_RECIVE");
		intent.putExtra("GroupId", talkingId);
		sendBroadcast(intent);
	}
	

	@Override
	public void onSelectFile() {
		// Dialog item 0 opens the camera and item 1 the image picker. The picker branch checks the
		// storage mount state again before starting.
		if (CCPUtil.isExistExternalStore()) {
			new AlertDialog.Builder(this)
					.setItems(R.array.chat_img_select_item,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									if (which == 0) {
										takePicture();
									} else if (which == 1) {
										String status = Environment
												.getExternalStorageState();
										if (!status
												.equals(Environment.MEDIA_MOUNTED)) {
											Toast.makeText(
													getApplicationContext(),
													R.string.sdcard_not_file_trans_disable,
													Toast.LENGTH_SHORT)
													.show();
											return;
										}
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(
												intent,
												REQUEST_CODE_SELECT_FILE);
									}
								}
							})
					.setTitle(R.string.im_add_img_dialog_list_item_title)
					.create().show();
		} else {
			Toast.makeText(getApplicationContext(),
					"SD card is un_mounted ", Toast.LENGTH_SHORT).show();
		}
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
		// When no output file can be created, the camera starts without EXTRA_OUTPUT, and
		// onActivityResult then drops the result because mTakePicFile is null.
		mTakePicFile = CCPUtil.TackPicFilePath();
		if (mTakePicFile != null) {
			Uri uri = Uri.fromFile(mTakePicFile);
			if (uri != null)
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	}

	@Override
	public void onSelectVideo() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result needs RESULT_OK because its image goes to mTakePicFile, not to the
		// returned Intent. Every other request needs a non-null Intent.
		if (requestCode != REQUEST_CODE_TAKE_PICTURE) {
			if (data == null)
				return;
		} else {
			if (resultCode != RESULT_OK)
				return;
		}

		File file = null;
		String fileName = null;
		String filePath = null;
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PICTURE:
			if (mTakePicFile == null || !mTakePicFile.exists()) {
				return;
			}
			filePath = mTakePicFile.getAbsolutePath();
			break;

		case REQUEST_CODE_SELECT_FILE:
			Uri uri = data.getData();

			// A null path, where the content query found no row, ends the result with a toast.
			String realPath = getRealPathFromURI(uri);
			if (realPath == null) {
				showMsg(R.string.toast_file_not_exist);
				return;
			}
			File dirImage = new File(realPath);
			File outImage = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
			Bitmap bitmap;
			try {
				// The picked image is re-encoded as JPEG at quality 100 and written to a new copy in
				// the app's files directory, leaving the file the media store reports untouched.
				bitmap = BitmapUtils.getBitmapFromMobile(MyApplication.getInstance(), uri, 700);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(outImage.getAbsolutePath()));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// If writing the JPEG copy failed, the original picked file is sent instead.
			file = outImage.exists() ? outImage : dirImage;
			if (file != null) {
				fileName = file.getName();
				filePath = file.getAbsolutePath();
				Log4Util.d(TAG, "file name :" + fileName);
				Log4Util.d(TAG, "file path :" + filePath);
			}
			break;
		default:
			break;
		}
		// After the switch, only a resolved file path lets sending continue. The camera case gets
		// its name from the path below.
		if (TextUtils.isEmpty(filePath)) {
			showMsg(R.string.toast_file_not_exist);
			return;
		}

		if (TextUtils.isEmpty(fileName)) {
			File fileDetail = new File(filePath);
			fileName = fileDetail.getName();
		}

		if (fileName != null) {
			IMChatMessage chatMessageDetail = IMChatMessage
					.getGroupItemMessage(2, 0, talkingId);
			chatMessageDetail.setMessageContent(fileName);
			chatMessageDetail.setFilePath(filePath);
			String extensionName = VoiceUtil.getExtensionName(fileName);
			// Files ending in "amr" are sent as voice, type 3. Anything else, such as "photo.jpg",
			// stays type 2 with extension "jpg".
			if ("amr".equals(extensionName)) {
				chatMessageDetail.setMessageType(3);
			}
			chatMessageDetail.setFileExt(extensionName);
			// Without a device helper, nothing is sent or stored.
			if (checkeDeviceHelper()) {
				try {
					String userData = getUserData();
					String uniqueID = getDeviceHelper().sendInstanceMessage(
							talkingId, null, filePath,userData);
					chatMessageDetail.setMessageId(uniqueID);
					chatMessageDetail.setLoginId(getLoginId());
					CVVSqliteManager.getInstance().insertIMMessage(
							chatMessageDetail);
					chatMessageDetail.setUserData(userData);

					save2HistoryMessage(chatMessageDetail,talkingId);
					notifyGroupDataChange(chatMessageDetail);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void notifyGroupDataChange(IMChatMessage chatMessage) {
		// The first message of a session without an adapter creates a one-item list and adapter.
		// Later messages are appended to the shared list. The view then scrolls to the end.
		if (adapter == null) {
			ArrayList<IMChatMessage> imChatMsgs = new ArrayList<IMChatMessage>();
			imChatMsgs.add(chatMessage);
			mIMChatMsgDatas = imChatMsgs;
			adapter = new IMChatMessageAdapter(this, imChatMsgs, entities);
			mIMChatMsgLv.setAdapter(adapter);
		} else {
			mIMChatMsgDatas.add(mIMChatMsgDatas.size(), chatMessage);
			adapter.notifyDataSetChanged();
		}
		mIMChatMsgLv.setSelection(mIMChatMsgLv.getCount());
		Log4Util.d(TAG, "Send Image Complete !");
	}

	public String getRealPathFromURI(Uri contentUri) {
		// Reads the media DATA column of the first row and returns null when the query has no
		// rows.
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumeEvent = false;
		// The checks run in order. Under 10 MB free or no external storage, a toast shows. A touch
		// within 300 ms of currentTimeMillis is ignored and moves that timestamp forward, so rapid
		// taps keep extending the window. Only touches that pass every check are consumed.
		if (getAvailaleSize() < 10) {
			Log4Util.i(TAG, "sdcard no memory ");
			Toast.makeText(this, R.string.media_no_memory, 1).show();
		} else if (System.currentTimeMillis() - currentTimeMillis <= 300) {
			Log4Util.i(TAG, "Invalid click ");
			currentTimeMillis = System.currentTimeMillis();
		} else if (!CCPUtil.isExistExternalStore()) {
			Toast.makeText(this, R.string.media_ejected, 1).show();
		} else {
			consumeEvent = true;
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			mTouchStartY = location[1];
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				doReocrdAction = true;
				Log4Util
						.d(TAG, "CCPChatFooter voice recording action down");
				setCancle(false);
				onRecordInit();
				break;
			case MotionEvent.ACTION_UP:
				if (doReocrdAction) {
					// The button stays disabled and without a listener until removePopuWindow
					// restores both 100 ms after the recording is finished, which blocks touches
					// while it is being processed.
					mVoiceRecordingIv.setEnabled(false);
					mVoiceRecordingIv.setOnTouchListener(null);
					Log4Util
							.d(TAG,
									"CCPChatFooter voice recording action up , then set enabel false");
					if (!isCancle) {
						onRecordOver();
					} else {
						onRecordCancle();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log4Util
						.d(TAG, "CCPChatFooter voice recording action move");
				// For example, a view top at 1500 and a finger at raw Y 1420 gives -80, which is
				// below -60, so releasing cancels. Moving back below that line re-arms sending.
				mDistance = event.getRawY() - mTouchStartY;
				if (mDistance < CANCLE_DANSTANCE) {
					if (null != mVoiceCancelTv) {
						mVoiceCancelTv.setText(R.string.voice_cancel_rcd_release);
						mVoiceCancelIv
								.setVisibility(View.VISIBLE);
						mVoiceAmplituteIv
								.setVisibility(View.GONE);
					}
					isCancle = true;
				} else {
					int txtResId = R.string.voice_cancel_rcd;
					mVoiceCancelTv.setText(txtResId);
					mVoiceCancelIv
							.setVisibility(View.GONE);
					mVoiceAmplituteIv
							.setVisibility(View.VISIBLE);
					isCancle = false;
				}
				break;
			default:
				break;
			}
		}
		return consumeEvent;
	}

	public long getAvailaleSize() {
		// Free space in whole megabytes. For example, 2560 free blocks of 4096 bytes give 10485760
		// bytes, which is 10 MB and just passes the 10 MB check in onTouch.
		File path = Environment.getExternalStorageDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	public int getRecordState() {
		return mRecordState;
	}

	public void setRecordState(int recordState) {
		mRecordState = recordState;
	}

	public boolean isVoiceRecordCancle() {
		return isCancle;
	}

	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
	}

	public static final int RECORD_ING = 1;
	public static final int RECORD_ED = RECORD_ING + 1;
	public static final int RECORD_NO = 0;
	/**
	 * Bucket edges for displayAmplitude. An amplitude in [ampValue[i], ampValue[i+1]) selects
	 * ampIcon[i]; for example, 50 falls in [45, 60) and picks the fourth icon. Values below 0 or
	 * at or above 100 match no bucket and leave the icon unchanged.
	 */
	protected static final int[] ampValue = new int[] { 0, 20, 30, 45, 60, 85,
			100 };
	protected static final int[] ampIcon = new int[] {
			R.drawable.voice_interphone01,
			R.drawable.voice_interphone02,
			R.drawable.voice_interphone03,
			R.drawable.voice_interphone04,
			R.drawable.voice_interphone05,
			R.drawable.voice_interphone06, };

	public void showVoiceDialog(int height) {
		// densityDpi times 180 over 160 is 180 dp in pixels; at densityDpi 320 that is 360. With a
		// height of 1600, the popup's y offset is (1600 - 360) / 2 = 620 plus popLeftx.
		int popupTopY = Math.round((getResources().getDisplayMetrics().densityDpi * 180)
				/ 160.0F);
		int popLeftx = CCPUtil.getMetricsDensity(this, 50);

		// The popup and its child views are created once and reused. Each showing resets them to
		// the loading state with the first amplitude icon.
		if (mPopupWindow == null) {
			View view = mInflater.inflate(R.layout.voice_rec_dialog, null);
			mPopupWindow = new RecordPopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mVoiceAmplituteIv = (ImageView) mPopupWindow.getContentView()
					.findViewById(R.id.dialog_img);
			mVoiceCancelIv = (ImageView) mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_cancle_icon);
			mVoiceCancelTv = (TextView) mPopupWindow.getContentView()
					.findViewById(R.id.voice_rcd_cancel);
			mVoiceLoading = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_hint_loading);
			mVoiceRecRy = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_rl);
			mVoiceShortLy = mPopupWindow.getContentView().findViewById(
					R.id.voice_rcd_tooshort);
		}
		mVoiceLoading.setVisibility(View.VISIBLE);
		mVoiceShortLy.setVisibility(View.GONE);// 语音太短
		mVoiceRecRy.setVisibility(View.GONE);
		mVoiceAmplituteIv.setVisibility(View.VISIBLE);
		mVoiceAmplituteIv.setBackgroundResource(ampIcon[0]);
		mVoiceCancelIv.setVisibility(View.GONE);
		mPopupWindow.showAtLocation(findViewById(R.id.ll_imRoot), Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, (height - popupTopY) / 2
				+ popLeftx);
	}

	public synchronized void removePopuWindow() {
		// Puts the popup's views back into the recording layout for the next use. The delayed
		// Runnable then re-enables the button, clears doReocrdAction and stamps currentTimeMillis
		// to start the 300 ms guard.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mVoiceRecRy.setVisibility(View.VISIBLE);
			mVoiceAmplituteIv.setVisibility(View.VISIBLE);
			mVoiceCancelIv.setVisibility(View.GONE);
			mVoiceLoading.setVisibility(View.GONE);
			mVoiceShortLy.setVisibility(View.GONE);
			mVoiceCancelTv.setText(R.string.voice_cancel_rcd);
		}
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				mVoiceRecordingIv.setEnabled(true);
				mVoiceRecordingIv.setOnTouchListener(ChatMessageBaseActivity.this);
				doReocrdAction = false;
				currentTimeMillis = System.currentTimeMillis();
				Log4Util.d(TAG, "CCPChatFooter remove recording window , set enable true");
			}
		}, 100L);
	}

	public synchronized void tooShortPopuWindow() {
		Log4Util.d(TAG, "CCPChatFooter voice to short , then set enable false");
		// Shows the too-short view in place of the loading and recording views. Removing any
		// pending 8266 before posting it again leaves a single dismissal, which comes 500 ms later
		// through removePopuWindow.
		mVoiceRecordingIv.setEnabled(false);
		if (mPopupWindow != null) {
			mVoiceShortLy.setVisibility(View.VISIBLE);
			// 隐藏正在加载
			mVoiceLoading.setVisibility(View.GONE);// 正在加载
			// 隐藏录音
			mVoiceRecRy.setVisibility(View.GONE);
			mPopupWindow.update();
		}
		if (mHandle != null) {
			// dismiss the popup after a short delay
			mHandle.removeMessages(8266);
			mHandle.sendEmptyMessageDelayed(8266, 500L);
		}
	}

	/**
	 * Handler created by initVoiceView. It carries the delayed popup dismissal and can also show
	 * amplitude.
	 */
	final class ChatFooterHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8221: // recording amplitude
				if (msg.obj instanceof Bundle) {
					Bundle bundle = (Bundle) msg.obj;
					double amplitude = bundle
							.getDouble("com.ccp.phone.amplitude");
					displayAmplitude(amplitude);
				}
				break;
			case 8266: // delayed removal of the recording popup
				removePopuWindow();
				break;
			default:
				break;
			}
		}
	}

	public void displayAmplitude(double amplitude) {
		if (null != mVoiceLoading) {
			// The loading view is visible only until the first amplitude arrives. That first
			// update starts the tick chain, so the 60-second count begins with recording feedback
			// rather than at touch-down.
			if (mVoiceLoading.getVisibility() == View.VISIBLE) {
				onRecordStart();
			}
			mVoiceRecRy.setVisibility(View.VISIBLE);
			// 隐藏正在加载
			mVoiceLoading.setVisibility(View.GONE);// 正在加载
			// 隐藏语音太短
			mVoiceShortLy.setVisibility(View.GONE);
			for (int i = 0; i < ampValue.length - 1; i++) {
				if (amplitude >= ampValue[i] && amplitude < ampValue[i + 1]) {
					mVoiceAmplituteIv.setBackgroundResource(ampIcon[i]);
					break;
				}
			}
		}
	}

	private void readyOperation() {
		// Clears the timer baseline and the countdown toast so each recording starts its own
		// 60-second count, then gives a 50 ms vibration.
		computationTime = -1;
		mRecordTipsToast = null;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, TONE_LENGTH_MS);
		vibrate(50);
	}

	/**
	 * -1 means not started. The first promptRecordTime tick replaces it with the current elapsed
	 * realtime.
	 */
	private long computationTime = -1;

	/**
	 * From 50 to 60 seconds, every tick shows the whole seconds left. For example, 52300 ms gives
	 * (60000 - 52300) / 1000 = 7. The toast is created, with one vibration, on the first tick in
	 * that window. At 60000 ms or more it returns false, which ends the ticks.
	 */
	private boolean promptRecordTime() {
		boolean result = true;
		if (computationTime == -1) {
			computationTime = SystemClock.elapsedRealtime();
		}
		long recordTime = SystemClock.elapsedRealtime() - computationTime;
		// 剩余10秒时提示
		if (recordTime >= 50000 && recordTime <= 60000) {
			if (mRecordTipsToast == null) {
				vibrate(50);
				int leftTime = (int) ((60000 - recordTime) / 1000);
				Log4Util.i("CVV",
						"The remaining recording time :" + leftTime);
				mRecordTipsToast = Toast.makeText(
						getApplicationContext(),
						getString(R.string.chatting_rcd_time_limit, leftTime),
						Toast.LENGTH_SHORT);
			}
			if (mRecordTipsToast != null) {
				int leftTime = (int) ((60000 - recordTime) / 1000);
				Log4Util.i("CVV",
						"The remaining recording time :" + leftTime);
				mRecordTipsToast.setText(getString(
						R.string.chatting_rcd_time_limit, leftTime));
				mRecordTipsToast.show();						
			}
		} else if (recordTime >= 60000) {
			result = false;
		}
		return result;
	}

	protected Vibrator mVibrator;

	public synchronized void vibrate(long milliseconds) {
		// The Vibrator service is fetched once and cached in mVibrator.
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		mVibrator.vibrate(milliseconds);
	}
	
	private AnimationDrawable mVoiceAnimation = null;
	private ImageView mVoiceAnimImageView = null;
	private static final int TYPE_VOICE_PLAYING = 3;
	private static final int TYPE_VOICE_STOP = 4;
	/**
	 * TYPE_VOICE_PLAYING while a clip plays. The 8236 handler event and releaseVoiceAnim set it
	 * back to TYPE_VOICE_STOP.
	 */
	private int mVoicePlayState = TYPE_VOICE_STOP;
	private int mPlayPosition = -1;

	@Override
	public void ViewPlayAnim(ImageView iView, String path,int position) {
		// Works as a toggle. releaseVoiceAnim returns the previously playing position only when
		// something was playing. For example, with row 4 playing, tapping row 4 just stops it,
		// while tapping row 6 stops row 4 and plays row 6.
		int releasePosition = releaseVoiceAnim(position);
		if(releasePosition == position){
			return;
			
		}else{
			mPlayPosition = position;
		}

		try {
			if (!TextUtils.isEmpty(path) && isLocalAmr(path)) {
				
				// Playback starts only from the stopped state. The speaker switch gets isEarpiece
				// and playVoiceMsg gets its negation, which is true by default.
				if (mVoicePlayState == TYPE_VOICE_STOP && checkeDeviceHelper()) {
					mVoiceAnimation = (AnimationDrawable) iView.getDrawable();
					mVoiceAnimImageView = iView;
					CCPAudioManager.getInstance().switchSpeakerEarpiece(this,
							isEarpiece);
					getDeviceHelper().playVoiceMsg(path, !isEarpiece);
					updateVoicePlayModelView(isEarpiece);
					mVoiceAnimation.start();
					mVoicePlayState = TYPE_VOICE_PLAYING;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isEarpiece = true;


	private void updateVoicePlayModelView(boolean isE) {
		int result = isE ? R.string.voice_listen_earpiece
				: R.string.voice_listen_speaker;
		String str = getString(result);
	}

	

	private int releaseVoiceAnim(int position) {
		// Stops the animation and reloads the still image chosen by the left or right view id.
		// Setting resource 0 first makes the following setImageResource call take effect.
		if (mVoiceAnimation != null) {
			mVoiceAnimation.stop();
			int id = 0;
			if (mVoiceAnimImageView.getId() == R.id.iv_voice_chat_play_l) {
				id = R.anim.voice_play_from;
			} else if (mVoiceAnimImageView.getId() == R.id.iv_voice_chat_play_r) {
				id = R.anim.voice_play_to;
			}
			mVoiceAnimImageView.setImageResource(0);
			mVoiceAnimImageView.setImageResource(id);
			mVoiceAnimation = null;
			mVoiceAnimImageView = null;
		}
		
		if(position == -1){
			mPlayPosition = position;
		}
		
		// Returns the last played position only when playback was actually running and is now
		// stopped. Otherwise it returns -1.
		if (mVoicePlayState == TYPE_VOICE_PLAYING && checkeDeviceHelper()) {
			getDeviceHelper().stopVoiceMsg();
			CCPAudioManager.getInstance().resetSpeakerState(this);
			mVoicePlayState = TYPE_VOICE_STOP;
			return mPlayPosition;
		}
		return -1;
	}
	
	private boolean isLocalAmr(String url) {
		// Only checks that the file exists, showing a toast when it does not.
		File file = new File(url);
		if (!file.exists()) {
			showMsg(R.string.toast_local_voice_file_does_not_exist);
			return false;
		}
		return true;
	}

	
	/**
	 * Parameters are session id, login id and an optional third entry. Only the presence of the
	 * third entry matters: with it, only new messages are fetched and marked read; without it, the
	 * whole session is marked read and loaded.
	 */
	class IMListAsyncTask extends AsyncTask<String, Void, ArrayList<IMChatMessage>> {
		boolean isReceiveNewMessage = false;
		@Override
		protected ArrayList<IMChatMessage> doInBackground(String... params) {
			if( params != null &&  params.length> 0  ){
				try {
					if( params.length > 2){
						ArrayList<IMChatMessage> list = CVVSqliteManager.getInstance().queryNewIMMessagesBySessionId(params[0], params[1]);
						CVVSqliteManager.getInstance().updateIMMessageUnreadStatusToRead(list ,1);
						isReceiveNewMessage = true;
						return list;
					}else{
						updateReadStatus();
						return CVVSqliteManager.getInstance().queryIMMessagesBySessionId(params[0],params[1]);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<IMChatMessage> result) {
			super.onPostExecute(result);
			// An empty new-message result is ignored, while an empty full reload still replaces
			// the list. Session "10000" is skipped because its rows come through the handler's
			// official adapter.
			if(result != null && (!result.isEmpty() || !isReceiveNewMessage)){
				if("10000".equals(talkingId)){//客服管理，客户服务中心
					
				}else{
					// New messages are appended to the shared list one by one, with a notification
					// after each.
					if(isReceiveNewMessage && adapter != null){
						for(IMChatMessage imCMessage : result){
							mIMChatMsgDatas.add(mIMChatMsgDatas.size(), imCMessage);
							adapter.notifyDataSetChanged();
						}
					}else{
						// A full reload replaces both the list and the adapter, then scrolls to
						// the last row.
						mIMChatMsgDatas = result;
						adapter = new IMChatMessageAdapter(ChatMessageBaseActivity.this, mIMChatMsgDatas, entities);
						mIMChatMsgLv.setAdapter(adapter);
						mIMChatMsgLv.setSelection(adapter.getCount() - 1);
					}
				}
				
			}else if(result == null){
				// A null result, from an error or missing parameters, empties the list view.
				mIMChatMsgLv.setAdapter(null);
			}
				
			
		}
		
	}

	@Override
	public void onEmojiItemClick(int emojiid, String emojiName) {
		// Hands the clicked emoji's name to the edit text for insertion.
		mContentEt.setEmojiText(emojiName);
	}

	@Override
	public void onEmojiDelClick() {
		// Sends a delete key press and release through the input connection, so the delete button
		// behaves like a keyboard backspace.
		mContentEt.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		mContentEt.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}

	

}
