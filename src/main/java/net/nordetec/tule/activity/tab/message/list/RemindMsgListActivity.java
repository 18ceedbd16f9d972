/*
 * Shows a swipeable list of message summaries chosen by the integer "MessageType" extra: 1 merges
 * one-to-one, group, organization and reminder rows and sorts them with MessageSort; 2 shows
 * reminders, 3 groups and 4 organizations. Each get...DataSource helper reads rows through
 * CVVSqliteManager and maps them into a BaseMessage subclass. initDataSource rebuilds dataSource
 * and a new RemindMsgAdapter on every resume and on matching broadcasts. The swipe callbacks keep
 * hasSliding so that a tap while a row is swiped open only closes it instead of opening a chat.
 */
package net.nordetec.tule.activity.tab.message.list;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.fortysevendeg.android.swipelistview.SwipeListViewListener;
import com.hisun.phone.core.voice.util.Log4Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.message.IMCommunityChatMsgActivity;
import net.nordetec.tule.activity.tab.message.MsgReceiverBaseActivity;
import net.nordetec.tule.adapt.message.RemindMsgAdapter;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.message.BaseMessage;
import net.nordetec.tule.model.message.CommunityMessage;
import net.nordetec.tule.model.message.GroupMessage;
import net.nordetec.tule.model.message.HistoryMsgList;
import net.nordetec.tule.model.message.IMChatMessage;
import net.nordetec.tule.model.message.IMOrgChatMessage;
import net.nordetec.tule.model.message.IMSystemMessage;
import net.nordetec.tule.model.message.RemindMessage;
import net.nordetec.tule.model.message.UserMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.MessageSort;
import net.nordetec.tule.util.StringUtils;

/**
 * 消息页的应用角标列表页面
 */
public class RemindMsgListActivity extends MsgReceiverBaseActivity implements SwipeListViewListener{
	private static final String TAG = RemindMsgListActivity.class.getSimpleName();

	/**
	 * Selects the list content: 1 all chats, 2 reminders, 3 groups, 4 organizations; any other
	 * value only logs an error in initDataSource.
	 */
	private int msgType = 1; // 默认为IM消息列表

	// 列表
	private SwipeListView list = null;
	
	/**
	 * True from onOpened until onClosed or a closing tap; while set, front-view taps close rows
	 * instead of navigating, and starting a new swipe closes the open row.
	 */
	private boolean hasSliding = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_reminder_activity);

		Intent intent = getIntent();
		// Without the extra, msgType keeps its default of 1; with it, the extra's int value
		// replaces the default, and 0 falls into the error branch.
		if (intent.hasExtra("MessageType")) {
			msgType = intent.getIntExtra("MessageType", 0);
		}

		initView();
		// Receipt of either action reaches onReceiveBroadcast, which reloads the list.
		registerReceiver(new String[] { "com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE", "com.voice.demo.INTENT_IM_RECIVE" });
	}
	

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		hideDetailsOperation();
		showDetailsTitle();
		hideDetailsRight();

		list = (SwipeListView) findViewById(R.id.lv_message);
		// The activity receives all swipe callbacks itself; initView must run before
		// initDataSource because that method writes to title and list, which
		// onCreate-then-onResume guarantees.
		list.setSwipeListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes unread counts after the user returns from a chat
		// screen.
		initDataSource();
	}

	private void initDataSource() {
		List<BaseMessage> tempDataSource = null;
		if (msgType == 2) { // 应用角标列表
			title.setText(getString(R.string.message_reminder));
			tempDataSource = (List<BaseMessage>) getRemindDataSource();
		} else if(msgType == 4){ //组织列表
			title.setText(getString(R.string.message_organize));
			tempDataSource = (List<BaseMessage>) getCommunityDataSource();
		}else if(msgType == 3){ // 群组列表
			title.setText(getString(R.string.message_group));
			tempDataSource = (List<BaseMessage>) getGroupDataSource();
		}else if (msgType == 1) { // 所有聊天列表
			// The P2P helper's ArrayList becomes the combined list, and the other sources are
			// appended to it; the casts are unchecked because each helper returns List<?>.
			tempDataSource = (List<BaseMessage>) getP2PDataSource();
			tempDataSource.addAll((Collection<? extends BaseMessage>) getGroupDataSource());
			tempDataSource.addAll((Collection<? extends BaseMessage>) getCommunityDataSource());
			tempDataSource.addAll((Collection<? extends BaseMessage>) getRemindDataSource());
			Collections.sort(tempDataSource , new MessageSort());
		}else{
			// tempDataSource stays null here, so dataSource and the adapter are set from null.
			Log4Util.e(TAG, "[RemindMsgListActivity - initDataSource] message type error");
		}
		
		dataSource = tempDataSource;
		// A fresh adapter is built on each reload rather than updating the old one; it also
		// receives the list view.
		adapter = new RemindMsgAdapter(this , dataSource , list);
		list.setAdapter(adapter);
	}

	/**
	 * 获取应用角标消息的数据源
	 */
	private List<?> getRemindDataSource() {
		// A thrown exception is printed and the rows mapped so far are returned, so a failed query
		// gives a partial or empty list rather than a crash; the other helpers behave the same
		// way.
		List<RemindMessage> immsgs = new ArrayList<RemindMessage>();
		try {
			List<IMSystemMessage> localSysMsg = CVVSqliteManager.getInstance().queryNoticeMessages();
			for (IMSystemMessage sysMsg : localSysMsg) {
				sysMsg.getState();
				RemindMessage remindMsg = new RemindMessage();
				
				remindMsg.setId(sysMsg.getMessageId());
				remindMsg.setGroupId(sysMsg.getGroupId());
				remindMsg.setRlGroupId(sysMsg.getRlGroupId());
				remindMsg.setVoipAccount(sysMsg.getWho());
				remindMsg.setContent(sysMsg.getVerifyMsg());
				// The time is copied as stored, whereas the other sources pass their dates through
				// DateUtils.convertStantardTime.
				remindMsg.setTime(sysMsg.getCurDate());
				
				remindMsg.setDataType(sysMsg.getDataType());
				remindMsg.setObjId(sysMsg.getObjId());
				remindMsg.setOperateState(sysMsg.getState());
				
				immsgs.add(remindMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return immsgs;
	}

	private List<?> getCommunityDataSource() {
		List<CommunityMessage> immsgs = new ArrayList<CommunityMessage>();

		try {
			// Each history row's organization JSON is parsed with getOrgByStrGson; the query takes
			// "3" and the login id as arguments.
			List<HistoryMsgList> hisMsgs = CVVSqliteManager.getInstance().queryHistoryMessage("3" , getLoginId());
			for (HistoryMsgList hisMsg : hisMsgs) {
				Community community = getOrgByStrGson(hisMsg.getEntityGroupOrOrg());
				CommunityMessage msg = new CommunityMessage();
				msg.setId(hisMsg.getId());
				msg.setCommunity(community);
				msg.setTime(DateUtils.convertStantardTime(hisMsg.getCurrentDate()));
				
				// The badge count is the number of rows returned for this organization and user,
				// e.g. three rows give "3"; with none the count is left unset.
				List<IMOrgChatMessage> orgMsgs = CVVSqliteManager.getInstance().queryNewOrgMsgByOrgId(community.getOrganizationId() , getLoginId());
				if (orgMsgs != null && !orgMsgs.isEmpty()) {
					msg.setCount(orgMsgs.size() + "");
				}
				
				immsgs.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return immsgs;
	}

	private List<?> getGroupDataSource() {
		List<GroupMessage> immsgs = new ArrayList<GroupMessage>();

		try {
			// If parsing a row yields a null group, getCreateUser throws, the outer catch ends the
			// loop, and later rows are not added.
			List<HistoryMsgList> hisMsgs = CVVSqliteManager.getInstance().queryGroupHistoryMessage(getLoginId());
			for (HistoryMsgList hisMsg : hisMsgs) {
				Group group = getGroupByStrGson(hisMsg.getEntityGroupOrOrg());
				GroupMessage msg = new GroupMessage();
				msg.setId(hisMsg.getId());
				msg.setGroup(group);
				
				msg.setOwner(group.getCreateUser());
				msg.setSender(getUserInfo(hisMsg.getEntitySender()));
				// Rows with a file path show a fixed media placeholder instead of their text.
				if (StringUtils.isEmpty(hisMsg.getFilePath())) {
					msg.setContent(hisMsg.getLastestContent());
				} else {
					msg.setContent("媒体信息！");
				}
				
				// 获取未读消息
				msg.setCount(getNewIMMsgCount(msg.getGroup().getRlGroupId()));
				msg.setTime(DateUtils.convertStantardTime(hisMsg.getCurrentDate()));
				
				immsgs.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return immsgs;
	}

	private List<?> getP2PDataSource() {
		List<UserMessage> immsgs = new ArrayList<UserMessage>();
		try {
			List<HistoryMsgList> hisMsgs = CVVSqliteManager.getInstance().queryP2PHistoryMessage(getLoginId());
			for (HistoryMsgList hisMsg : hisMsgs) {
				UserMessage immsg = new UserMessage();
				immsg.setId(hisMsg.getId());
				immsg.setSessionId(hisMsg.getSessionId());
				immsg.setTime(DateUtils.convertStantardTime(hisMsg.getCurrentDate()));
				if (StringUtils.isEmpty(hisMsg.getFilePath())) {
					immsg.setContent(hisMsg.getLastestContent());
				} else {
					immsg.setContent("媒体信息！");
				}
				immsg.setSender(getUserInfo(hisMsg.getEntitySender()));
				// One-to-one unread counts are keyed by the row's session id.
				immsg.setCount(getNewIMMsgCount(immsg.getSessionId()));
				immsgs.add(immsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return immsgs;
	}
	/**
	 * Counts unread IM rows for the session and current login, returning the count as text (five
	 * rows give "5") or an empty string when the result is null or empty, never "0".
	 */
	private String getNewIMMsgCount(String sessionId) {
		ArrayList<IMChatMessage> newImMessages = CVVSqliteManager.getInstance().queryNewIMMessagesBySessionId(sessionId , getLoginId());
        if(newImMessages != null && !newImMessages.isEmpty()) {
            return newImMessages.size()+"";
        }
        return "";
    }
	private String getNewCommunityMsgCount(String sessionId) {
		ArrayList<IMChatMessage> newImMessages = CVVSqliteManager.getInstance().queryNewIMMessagesBySessionId(sessionId , getLoginId());
        if(newImMessages != null && !newImMessages.isEmpty()) {
            return newImMessages.size()+"";
        }
        return "";
    }

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reminder lists (type 2) ignore the tap; type 4 reads the row as CommunityMessage, and
		// every other type reads it as GroupMessage.
		if(msgType != 2){
			if(msgType == 4){ // 组织列表
				Community community = ((CommunityMessage)dataSource.get(position)).getCommunity();
				IntentUtils.startActivity(this, IMCommunityChatMsgActivity.class, "Community", community);
			}else{ // 聊天记录
				IntentUtils.startActivity(this, IMChatMessageActivity.class, "Group", ((GroupMessage)dataSource.get(position)).getGroup());
			}
		}
	}

	@Override
	protected void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Any of these four actions triggers a full rebuild of the list.
		if ("com.voice.demo.INTENT_RECEIVE_SYSTEM_MESSAGE".equals(intent.getAction()) || "com.voice.demo.INTENT_REMOVE_FROM_GROUP".equals(intent.getAction()) || "com.voice.demo.INTENT_JOIN_GROUP_SUCCESS".equals(intent.getAction()) || "com.voice.demo.INTENT_IM_RECIVE".equals(intent.getAction())) {
			initDataSource();
		}
	}
	
	@Override
	public int onChangeSwipeMode(int position) {
		// The same mode value is returned for every row, regardless of position.
		return 3;
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
		Log.d(TAG, "onChoiceChanged:" + position + ", " + selected);
		// The choice change is also shown to the user through showMsg, not only logged.
		showMsg("onChoiceChanged:" + position + ", " + selected);
	}

	@Override
	public void onChoiceEnded() {
		Log.d(TAG, "onChoiceEnded");
	}

	@Override
	public void onChoiceStarted() {
		Log.d(TAG, "onChoiceStarted");
	}

	@Override
	public void onClickBackView(int position) {
		Log.d(TAG, "onClickBackView:" + position);
		// Tapping a row's back view closes every opened row.
		list.closeOpenedItems();
	}

	@Override
	public void onClickFrontView(int position) {
		Log.d(TAG, "onClickFrontView:" + position);
		// The first tap after a swipe-open only closes the row and clears the flag; the next tap
		// navigates.
		if(hasSliding){
			list.closeOpenedItems();
			hasSliding = false;
		}else{
			// Dispatch goes by the row's runtime type, so mixed type-1 lists work; reminder rows
			// do nothing, and user and group rows both open IMChatMessageActivity under the
			// "UserInfo" or "Group" key.
			BaseMessage baseMsg = (BaseMessage) dataSource.get(position);
			if (baseMsg instanceof RemindMessage) {// 应用角标消息

			}else if (baseMsg instanceof CommunityMessage) {// 组织消息
				Community community = ((CommunityMessage) dataSource.get(position)).getCommunity();
				IntentUtils.startActivity(RemindMsgListActivity.this, IMCommunityChatMsgActivity.class, "Community", community);
			} else if (baseMsg instanceof GroupMessage) {// 群组消息
				IntentUtils.startActivity(RemindMsgListActivity.this, IMChatMessageActivity.class, "Group", ((GroupMessage) dataSource.get(position)).getGroup());
			} else if (baseMsg instanceof UserMessage) {// 双聊消息
				UserInfo userInfo = ((UserMessage) dataSource.get(position)).getSender();
				IntentUtils.startActivity(RemindMsgListActivity.this, IMChatMessageActivity.class, "UserInfo", userInfo);
			}
		}
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
		Log.d(TAG, "onClosed:" + position + "," + fromRight);
		// Closing a row, from either side, clears the flag, so the next front-view tap navigates.
		hasSliding = false;
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
		Log.d(TAG, "onDismiss");
	}

	@Override
	public void onFirstListItem() {
		Log.d(TAG, "onFirstListItem");
	}

	@Override
	public void onLastListItem() {
		Log.d(TAG, "onLastListItem");
	}

	@Override
	public void onListChanged() {
		Log.d(TAG, "onListChanged");
	}

	@Override
	public void onMove(int position, float x) {
		Log.d(TAG, "onMove:" + position + "," + x);
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		Log.d(TAG, "onOpened:" + position + "," + toRight);
		// Opening a row sets the flag checked by onClickFrontView and onStartOpen.
		hasSliding = true;
	}

	@Override
	public void onStartClose(int position, boolean right) {
		Log.d(TAG, "onStartClose:" + position + "," + right);
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
		Log.d(TAG, "onStartOpen:" + position + "," + action + "," + right);
		// When a row is already open, starting to swipe another first closes the open one.
		if(hasSliding){
			list.closeOpenedItems();
		}
	}
}
