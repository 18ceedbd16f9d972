/*
 * Chat screen for a conversation with one user or with a group. onCreate first reads the intent
 * into talkingId, entity, otherUInfo or mGroup, then builds views, emoji and voice input. It then
 * handles the "10000" conversation and registers the IM handler with CVVHelper. A user chat loads
 * its message list at once through IMListAsyncTask. A group chat first fetches group details and
 * loads messages only when that reply arrives. Broadcasts naming the current group reload the
 * list, and removal from a group or result 257 from the group-details screen closes the chat.
 */
package net.nordetec.tule.activity.tab.message;

import net.nordetec.tule.net.api.ApiConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.contacts.GroupDetailsActivity;
import net.nordetec.tule.activity.tab.message.emoji.CCPEditText;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.util.StringUtils;

/**
 * IM聊天信息的主界面
 *
 */
public class IMChatMessageActivity extends ChatMessageBaseActivity
{
	private static final String TAG = MsgReceiverBaseActivity.class.getSimpleName();

	/**
	 * 数据源
	 */
	private Object entity = null ;

	/**
	 * 生命周期开始
	 * @param savedInstanceState 保存信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_message);

		// Must run before initView, which reads entity, otherUInfo and mGroup to fill the header.
		initIntent();
		initView();
		initEmojiView();
		initVoiceView();
		// Runs after initView because it hides mVoiceRecordingIv, which initView assigns.
		dealOfficialService();
		CVVHelper.getInstance().setHandler(mIMChatHandler);
	}

	/**
	 * 解析意图数据
	 */
	private void initIntent(){
		Intent intent = getIntent();
		// Each extra that is present overwrites talkingId in this order: MessageType, groupId, the
		// user's VoIP account, the group's id. An intent with both groupId and Group ends with
		// mGroup.getRlGroupId().
		if(intent.hasExtra("MessageType")){
			talkingId = intent.getStringExtra("MessageType");
		}
		if(intent.hasExtra("groupId")){
			talkingId = intent.getStringExtra("groupId");
		}
		if(intent.hasExtra("UserInfo")){
			entity = intent.getSerializableExtra("UserInfo");
			otherUInfo = (UserInfo) entity;
            talkingId = otherUInfo.getVoipAccount();

            // For a one-to-one chat the participant list holds only the other user.
            entities = new ArrayList<>() ;
            entities.add(otherUInfo);
		}
		if(intent.hasExtra("Group")){
			entity = intent.getSerializableExtra("Group");
			mGroup = (Group) entity;
			talkingId = mGroup.getRlGroupId();

            // 获取群组详情
			getGroupDetails();
		}else if(StringUtils.isEmpty(talkingId)){
			showMsg("加载信息错误！");
			LogUtil.e(TAG, "[IMChatMessageActivity - initView] talkingId is null!");
			finish();
		}
        // 群组不执行异步线程加载
		else if(checkeDeviceHelper()){
			// Parameters are the conversation id and the login id.
			new IMListAsyncTask().execute(talkingId, getLoginId());
		}
	}

	/**
	 * 初始化界面中的控件
	 */
	@SuppressLint("NewApi") 
	private void initView()
	{
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		
		hideDetailsRight();
		hideDetailsOperation();
		showDetailsTitle();
		showRightImage();

		mVoiceRecordingIv = ((ImageView) findViewById(R.id.img_record));
		mVoiceRecordingIv.setOnTouchListener(this);

        mIMChatMsgLv = ((ListView) findViewById(R.id.list_talk_message));
        // The list always scrolls to the newest row when its data changes.
        mIMChatMsgLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mIMChatMsgLv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
            public boolean onTouch(View v, MotionEvent event)
            {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				View focus = IMChatMessageActivity.this.getCurrentFocus();
				if (focus == null) {
					return false;
				}
				// Returns true when the keyboard was actually hidden, which consumes that touch;
				// with no focused view the touch passes through.
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
        
        mContentEt = (CCPEditText) findViewById(R.id.et_content);
		mContentEt.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input closes the attachment panel and returns false, so the field
				// still takes focus and the cursor.
				if(mAppPanel.isPanelVisible()){
					mAppPanel.setPanelGone();
				}
				return false;
			}
		});
        
		// Stays empty when entity is neither type, leaving ApiConfig.BASE alone as the image URL.
		String imageUrl = "";
		if(entity instanceof UserInfo){
			title.setText(otherUInfo.getUserName());
			imageUrl = otherUInfo.getUserIcon();
		}
		if(entity instanceof Group){
			title.setText(mGroup.getGroupName());
			// A group header shows the creator's icon.
			imageUrl = mGroup.getCreateUser().getUserIcon();
		}
		ImageLoader.getInstance().displayImage(ApiConfig.BASE + imageUrl, rightImage, MyApplication.options);

		SharedPreferencesUtils sharedPreferencesUtils = MyApplication.getInstance().getPrefsUserInfo();
		// The chat background is a file path stored in the user preferences under
		// "chatting_background".
		String url = sharedPreferencesUtils.getObject("chatting_background", String.class);

		try {
			// If the file is missing, the exception is printed and the background stays as the
			// layout set it.
			findViewById(R.id.ll_imRoot).setBackground(new BitmapDrawable(getResources() , com.inmovation.tools.image.load.ImageLoader.loadImageFromSDCard(url)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

	/**
	 * 处理官方客服
	 */
	private void dealOfficialService()
	{
		// Only the exact id "10000" matches, and the isEmpty check keeps a null talkingId from
		// reaching equals.
		if ((!StringUtils.isEmpty(talkingId)) && (talkingId.equals("10000")))
		{
			mVoiceRecordingIv.setVisibility(View.GONE);
			findViewById(R.id.img_addAttach).setVisibility(View.GONE);
			findViewById(R.id.img_face).setVisibility(View.GONE);
			initCustomerServiceData();
			// Sent to the base handler with what code 1 once the customer-service data is set up.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 获取群组详情
	 */
	private void getGroupDetails(){
		this.showLoadingProgressDialog(this.getResources().getString(R.string.loading));
		contactsApi = new ContactsApi(this);
		// The request uses the group id from the intent's Group, and a correct reply replaces
		// mGroup with the full details.
		contactsApi.viewGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Group group = (Group) response.getObjectWithItem(Group.class);
					mGroup = group;
					// The participant list is the group's members with the creator appended.
					entities = group.getGroupUser();
					entities.add(mGroup.getCreateUser());

					if (checkeDeviceHelper()) {
						new IMListAsyncTask().execute(talkingId, getLoginId());
					}
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					showMsg(response.getResultDesc());
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context , "访问出错，请检查网络或联系管理员！");
			}
		} , mGroup.getGroupId());
	}

	/**
	 * 按钮的方法调用
	 * @param view 按钮
     */
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
        	case R.id.iv_rightImage:
				if(entity instanceof UserInfo){
					IntentUtils.startActivity(this , PersonalTwoCenterActivity.class , "UserInfo" , otherUInfo) ;
					logMsg("查看个人资料");
				}else{
					// Request code 1 is matched in onActivityResult to close the chat when the
					// details screen returns 257.
					IntentUtils.startActivityForResult(this , GroupDetailsActivity.class , "Group" , mGroup , 1) ;
					logMsg("查看群资料");
				}
        		break;
			default:
				break;
		}
	}


	@Override
	protected void onReceiveBroadcast(Intent intent)
    {
    	super.onReceiveBroadcast(intent);
    	if(null!=intent){
    		if("com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction()) 
    			|| "com.voice.demo.INTENT_DELETE_GROUP_MESSAGE".equals(intent.getAction())){
        		if(intent.hasExtra("groupId")){
        			String sender = intent.getStringExtra("groupId");
        			String newMessageId = null;
        			if(intent.hasExtra("messageId")){
        				newMessageId = intent.getStringExtra("messageId");
        			}
        			if(!TextUtils.isEmpty(sender) && sender.equals(talkingId)){
        				// Without a messageId the whole list reloads, otherwise the new message id
        				// is passed as a third parameter.
        				if (TextUtils.isEmpty(newMessageId)) {
							new IMListAsyncTask().execute(talkingId, getLoginId());
						} else {
							new IMListAsyncTask().execute(talkingId, getLoginId() , newMessageId);
						}
        			}
        		}
        	}else if("com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction())){
            	// This action closes the chat without checking which group it names.
            	finish();
            }
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat closes only for result 257 on request 1, and super still runs in every case.
        if(resultCode == 257 && requestCode == 1){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
