/*
 * Shows a group's profile screen: it loads the group's details from the server by id, fills in the
 * header, the member strip and the owner fields, and offers a menu whose items depend on whether
 * the current user is the owner, a member or an outsider. The Group passed in the intent supplies
 * the id, and each fetched result replaces the stored group through the handler, so later clicks
 * act on the newest copy. Each server operation goes through the contacts API with a callback that
 * closes its progress dialog and then reloads the details, finishes the screen or shows a message.
 * The operateGroup field carries the operation type chosen when the menu opens to the menu click
 * that performs it.
 */
package net.nordetec.tule.activity.tab.contacts;

import net.nordetec.tule.net.api.ApiConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.cloop.ITask;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.PopupWindowUtils;
import net.nordetec.tule.util.ProgressDialogUtil;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.MyHorizontalScrollView;

/**
 * @description 群组资料界面
 * 
 */
public class GroupDetailsActivity extends GroupBaseActivity implements MyHorizontalScrollView.MyOnItemClickListener {
	
	/**
	 * The log tag is taken from RecommendListActivity's simple name, so log lines from this screen
	 * carry that name rather than this class's.
	 */
	private final String TAG = RecommendListActivity.class.getSimpleName();
	
	/**
	 * Horizontal strip of member avatars; its item clicks come back to onItemClick with a position
	 * into dataSource.
	 */
	private MyHorizontalScrollView mGroupMembersHsv = null;
	
	/**
	 * Starts as the intent's copy and is replaced by every non-null fetch result; almost every
	 * click handler dereferences it, so it must be set before any click arrives.
	 */
	private Group group = null;
	
	/** 群组头像 */
	private ImageView groupAvatarIv = null;
	/** 群主头像 */
	private ImageView ownerAvatarIv = null;
	/** 父 ScrollView */
	private PullToRefreshScrollView parentScrollview;
	
	/**
	 * The handler is built while the activity is constructed, so it belongs to the main looper,
	 * and network callbacks post to it to touch views. The value 1 carries a fetched Group; the
	 * value 2 only asks for a fresh fetch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://获取群组详情
				Group groupDetails = (Group) msg.obj;
				// The refresh header ends on every result; a null group leaves the current view and
				// the stored group unchanged.
				parentScrollview.onRefreshComplete();
				if (groupDetails != null) {
					group = groupDetails;
					setGroupDetailsView(groupDetails);
				}
				break;
			case 2://修改群组信息后再次获取群组详情
				// Reached after a successful edit, so the header shows the new name and
				// description that the server now holds.
				getGroupDetails(); 
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The operation type sent when the second menu item is clicked: "2" when a member opens the
	 * menu, "4" when the owner does. It stays empty if the menu has not been opened yet.
	 */
	private String operateGroup = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_group_details_activity);
		Intent intent = getIntent();
		// getGroupDetails reads group.getGroupId() during start-up, so starting this screen
		// without the "Group" extra fails on a null group.
		if (intent.hasExtra("Group")) {
			group = (Group) intent.getSerializableExtra("Group");
		}
		initView();
	}
	
	private void initView() {
		// These views are fields of the base activity; they must be bound before the hide and show
		// helpers below run against them.
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImageTwo = (ImageView) findViewById(R.id.iv_rightImageTwo);
		
		hideDetailsOperation();
		hideDetailsRight();
		
		showDetailsTitle();
		showRightImage2();
		
		title.setText("群组资料");
		
		groupAvatarIv = (ImageView) findViewById(R.id.iv_groupAvatar);
		ownerAvatarIv = (ImageView) findViewById(R.id.iv_masterImage);
		mGroupMembersHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_groupMembers);
		mGroupMembersHsv.setOnItemClickListener(this);
		parentScrollview = (PullToRefreshScrollView) findViewById(R.id.parentScrollview);
		// The refresh listener is registered before the first fetch, so the header that fetch ends
		// with onRefreshComplete is already configured.
		pull2Refresh();
		initData();
	}
	
	private void initData() {
		// contactsApi has to exist before the first call to getGroupDetails, both here and on a
		// later pull-down.
		contactsApi = new ContactsApi(this);
		getGroupDetails();
	}
	
	/**
	 * 查看群组详情
	 */
	private void getGroupDetails(){
		// The progress dialog is closed on every callback path, and the refresh header is ended on
		// each of them too; on success that happens in the handler.
		ProgressDialogUtil.openProgressDialog(this, R.string.notice, R.string.please_wait);
		contactsApi.viewGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.d(TAG, response.getResult());
				// On success the parsed Group, possibly null, is handed to the handler rather than
				// applied here, so view updates run on the main thread.
				if (response.isCorrect()) {
					Group group = (Group) response.getObjectWithItem(Group.class);
					Message msg = handler.obtainMessage(1, group);
					handler.sendMessage(msg);
				} else {
					parentScrollview.onRefreshComplete();
					// Result code "100003" sends the user to log in again; any other error shows
					// the server's description.
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}
			
			@Override
			public void onFailure(int resultCode,Throwable t) {
				super.onFailure(resultCode,t);
				ProgressDialogUtil.closeProgressDialog();
				parentScrollview.onRefreshComplete();
				ToastUtils.show(GroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
			
		}, group.getGroupId());
	}
	
	/**
	 * 设置群组详情
	 * @param group
	 */
	private void setGroupDetailsView(Group group) {
		aQuery = new AQuery(this);
		List<Image> images = new ArrayList<Image>();
		List<UserInfo> usersInfo = new ArrayList<UserInfo>();
		// The owner is matched by loginId and left out of the strip. For members [owner, B, C],
		// images becomes [B, C] and dataSource becomes [B, C], so both lists share indexes and a
		// tap at position 1 opens C.
		for (UserInfo userInfo : group.getGroupUser()) {
			if (!userInfo.getLoginId().equals(group.getCreateUser().getLoginId())) {
				usersInfo.add(userInfo);
				images.add(userInfo.getUserImage());
			}
		}
		dataSource= usersInfo;
		adapter = new ViewImageAdapter(this, images, 60);
		mGroupMembersHsv.setAdapter(adapter);
		
		((AQuery) aQuery.id(R.id.tv_detailsTitle)).text(group.getGroupName());
		((AQuery) aQuery.id(R.id.tv_detailsAddress)).text(group.getProvinceName() + ", " + group.getCityName());
		((AQuery) aQuery.id(R.id.tv_detailOccupation)).text(group.getGroupId());
		((AQuery) aQuery.id(R.id.tv_groupDesc)).text(group.getGroupDesc());
		((AQuery) aQuery.id(R.id.tv_registrationDate)).text(group.getGroupCreateTime());
		((AQuery) aQuery.id(R.id.tv_masterName)).text(group.getCreateUser().getUserName());
		// Icon paths from the server are relative, so ApiConfig.BASE is prefixed before loading;
		// the same prefix is used when the group icon is opened full size.
		ImageLoader.getInstance().displayImage(ApiConfig.BASE + group.getGroupIcon(), groupAvatarIv, MyApplication.options);
		ImageLoader.getInstance().displayImage(ApiConfig.BASE + group.getCreateUser().getUserIcon(), ownerAvatarIv, MyApplication.options);
	}

	/**
	 * 初始化ImageView的数据源
	 * @param imgs
	 * @return
	 */
	private List<Integer> initImageDataSource(int[] imgs) {
		List<Integer> datas = new ArrayList<Integer>();
		for (int imagId : imgs) {
			datas.add(imagId);
		}
		return datas;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_groupAvatar:
			//浏览大图
			BrowseImageUtil.browseImage(this, new ImageImpl(ApiConfig.BASE + group.getGroupIcon()));
			break;
		case R.id.tv_sendMsg:
			//进入群组聊天界面
			validMembers(group.getGroupUser());
			break;
		// The do-not-disturb item only closes the popup; no request is sent.
		case R.id.tv_itemOne://消息免打扰
			PopupWindowUtils.dismissPopupViewAtDown();
			break;
		case R.id.tv_itemTwo:
			// Sends whatever type was stored when the menu opened, quit for a member or dismiss
			// for the owner; on success the screen finishes with result 257.
			quitOrDeleteGroup(operateGroup, group.getRlGroupId(), "", "", "", "", "");
			PopupWindowUtils.dismissPopupViewAtDown();
			break;
		case R.id.tv_itemThree:
			alterGroupInfoDialog();
			PopupWindowUtils.dismissPopupViewAtDown();
			break;
		case R.id.tv_itemFour:
			// The join item always uses type "0" and overwrites operateGroup, so a second menu
			// item clicked later without reopening the menu would send "0".
			operateGroup = "0";
			doApply2JoinGroupByOurServer(operateGroup, group);
			PopupWindowUtils.dismissPopupViewAtDown();
			break;
		case R.id.tv_itemFive:
			IntentUtils.startActivity(this, GroupAddFriendsActivity.class, "Group", group);
			PopupWindowUtils.dismissPopupViewAtDown();
			break;
		case R.id.iv_rightImageTwo:
			// 显示popupView
			View popupView = getLayoutInflater().inflate(R.layout.layout_details_more_menu, null);
			aQuery = new AQuery(popupView);
			// The role is decided by loginId: the owner gets the owner menu; otherwise a scan of
			// the members picks the member menu or the join menu. The loop does not stop at the
			// first match.
			if (!group.getCreateUser().getLoginId().equals(getMe().getLoginId())) {
				boolean isMembers = false;
				for (UserInfo userInfo : group.getGroupUser()) {
					if (userInfo.getLoginId().equals(getMe().getLoginId())) {
						isMembers = true;
						showJoinedMembersPopupViewItem(popupView);
						operateGroup = "2";
					}
				}
				if (!isMembers) {
					showJoiningPopupViewItem(popupView);
				}
			} else {
				showJoinedOwnerPopupViewItem(popupView);
				// The owner's second menu item dismisses the group, so type "4" is stored for the
				// click that follows.
				operateGroup = "4";
			}
			PopupWindowUtils.showPopupViewAtDownRight(findViewById(R.id.ll_horizontalLine), popupView);
			break;
		default: 
			break;
		}
	}

	private void validMembers(List<UserInfo> uInfos) {
		boolean isMembers = false;
		// Membership is checked against the stored group's member list; the chat screen opens only
		// when the current user's loginId appears in it, otherwise a notice is shown.
		for (UserInfo userInfo : group.getGroupUser()) {
			if (userInfo.getLoginId().equals(getMe().getLoginId())){
				isMembers = true;
				//进入群组聊天界面
				IntentUtils.startActivity(this, IMChatMessageActivity.class, "Group", group);
				break;
			}
		}
		if (!isMembers) {
			showMsg("您非群组成员，不能发消息！");
		}
	}
	
	/**
	 * 申请加入群组
	 * @param type
	 * @param group
	 */
	private void doApply2JoinGroupByOurServer(String type, Group group) {
		// A join request is sent through operateGroup with the given type, the group's rlGroupId
		// and empty strings for the remaining fields; success only shows a notice, and membership
		// appears after a later fetch.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.operateGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					showMsg("申请成功！");
				} else {
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}
			
			@Override
			public void onFailure(int resultCode,Throwable t) {
				super.onFailure(resultCode,t);
				dismissLoadingProgressDialog();
				ToastUtils.show(GroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
			
		}, type, group.getRlGroupId(), "", "", "", "", "");
	}
	
	private void doApply2JoinGroup(Group group) {
		String applyReason = String.format(getString(R.string.group_apply_remind_text),getMe().getLoginId(), group.getGroupId());
		applyJoinGroup(applyReason, group.getRlGroupId());
	}

	/**
	 * 修改群组资料
	 */
	private void alterGroupInfoDialog() {
		// Builds a two-field dialog for a new name and a new description; the positive button
		// sends the edit only when both fields are filled.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
		final EditText groupNameEt = (EditText) view.findViewById(R.id.et_name);
		final EditText groupDescEt = (EditText) view.findViewById(R.id.et_desc);
		
		builder.setTitle(R.string.group_alter_dialog_title);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// 通过反射修改mShowing，输入不完整时阻止对话框关闭
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// With mShowing set to false, the dismiss call at the end of this method takes
					// no effect, so the dialog stays open for the user to finish typing.
					if (!StringUtils.isNotNull(groupNameEt)) {
						showMsg("请输入群组名！");
						field.set(dialog, false);
						return;
					}
					if (!StringUtils.isNotNull(groupDescEt)) {
						showMsg("请输入群描述！");
						field.set(dialog, false);
						return;
					}
					// mShowing is set back to true so the dismiss below really closes the dialog
					// once both fields are valid.
					field.set(dialog, true);
					alterGroupInfo(groupNameEt.getText(), groupDescEt.getText());
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// An earlier failed validation may have left mShowing false; setting it true
					// first lets cancel close the dialog.
					field.set(dialog, true);
				} catch (NoSuchFieldException e)
				{
					e.printStackTrace();
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	/**
	 * 修改群组信息
	 * @param name
	 * @param desc
	 */
	private void alterGroupInfo(Editable name, Editable desc) {
		// The edit is sent as type "5", with the new name and description in the last two
		// positions; on success the value 2 is posted to reload the details.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.operateGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Message msg = handler.obtainMessage(2);
					handler.sendMessage(msg);
				} else {
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}
			
			@Override
			public void onFailure(int resultCode,Throwable t) {
				super.onFailure(resultCode,t);
				dismissLoadingProgressDialog();
				ToastUtils.show(GroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
			
		}, "5", group.getRlGroupId(), "", "", "", name.toString(),desc.toString());
	}
	
	/**
	 * 退出群组或解散群组
	 * @param type
	 */
	private void quitOrDeleteGroup(String type, String rlGroupId, String voipAccount, String confirm, String rule, String groupName, String groupDesc) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.operateGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					// Result 257 tells the calling screen that the user has quit or dismissed this
					// group, and the screen closes, since its data no longer applies.
					setResult(257);
					finish();
				} else {
					if("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}
			
			@Override
			public void onFailure(int resultCode,Throwable t) {
				super.onFailure(resultCode,t);
				dismissLoadingProgressDialog();
				ToastUtils.show(GroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
			
		}, type, rlGroupId, voipAccount, confirm, rule, groupName,groupDesc);
	}

	@Override
	public void onItemClick(View view, int pos) {
		// pos indexes dataSource, which setGroupDetailsView built in the same order as the avatar
		// strip, so the opened profile matches the tapped avatar.
		UserInfo uInfo = (UserInfo) dataSource.get(pos);
		IntentUtils.startActivity(this, PersonalTwoCenterActivity.class,"UserInfo",uInfo);
	}
	
	private void pull2Refresh() {
		// Only pulling from the top is enabled, so only the header layout below is used to start a
		// refresh.
		parentScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout headLayout = parentScrollview.getLoadingLayoutProxy(true,false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);

		ILoadingLayout buttomLayout = parentScrollview.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(	R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
		
		// A pull-down runs the same fetch as start-up; that fetch ends the refresh on success, on
		// error and on network failure alike.
		parentScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
				getGroupDetails();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {}
		});
	} 
	
	/*************************************************popupView Item********************************************************/
	/**
	 * 显示群主已加入群组的数据 
	 */
	private void showJoinedOwnerPopupViewItem(View view) {
		// The owner cannot join, so the join item is hidden and the other items are relabelled for
		// the owner's actions.
		view.findViewById(R.id.tv_itemFour).setVisibility(View.GONE);
		((AQuery) aQuery.id(R.id.ll_itemFour)).gone();
		((AQuery) aQuery.id(R.id.tv_itemOne)).text(getString(R.string.group_details_shield_msg));
		((AQuery) aQuery.id(R.id.tv_itemTwo)).text(getString(R.string.group_details_dismiss));
		((AQuery) aQuery.id(R.id.tv_itemThree)).text(getString(R.string.group_details_alter));
		((AQuery) aQuery.id(R.id.tv_itemFive)).text(getString(R.string.group_details_invite_friends));
	}
	/**
	 * 显示成员已加入群组的数据 
	 */
	private void showJoinedMembersPopupViewItem(View view) {
		((AQuery) aQuery.id(R.id.tv_itemOne)).gone();
		((AQuery) aQuery.id(R.id.tv_itemThree)).gone();
		((AQuery) aQuery.id(R.id.tv_itemFour)).gone();
		((AQuery) aQuery.id(R.id.tv_itemFive)).gone();
		((AQuery) aQuery.id(R.id.ll_itemOne)).gone();
		((AQuery) aQuery.id(R.id.ll_itemThree)).gone();
		((AQuery) aQuery.id(R.id.ll_itemFour)).gone();
		((AQuery) aQuery.id(R.id.ll_itemFive)).gone();
		((AQuery) aQuery.id(R.id.tv_itemTwo)).text(getString(R.string.group_details_quit));
	}
	/**
	 * 显示未加入群组的数据 
	 */
	private void showJoiningPopupViewItem(View view) {
		// An outsider sees only the join item; every other row and label is hidden.
		view.findViewById(R.id.ll_itemOne).setVisibility(View.GONE);
		view.findViewById(R.id.ll_itemTwo).setVisibility(View.GONE);
		view.findViewById(R.id.ll_itemThree).setVisibility(View.GONE);
		view.findViewById(R.id.ll_itemFive).setVisibility(View.GONE);
		view.findViewById(R.id.tv_itemThree).setVisibility(View.GONE);
		view.findViewById(R.id.tv_itemTwo).setVisibility(View.GONE);
		view.findViewById(R.id.tv_itemOne).setVisibility(View.GONE);
		view.findViewById(R.id.tv_itemFive).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.tv_itemFour)).setText(getString(R.string.group_details_join));
	}
	/*******************************************************************************************************************/
	
	/**
	 * 申请加入已公开的群组
	 * @param applyReason
	 * @param groupId
	 */
	private void applyJoinGroup(String applyReason, String groupId) {
		ITask iTask = new ITask(970205);
		iTask.setTaskParameters("groupId",groupId);
		if (!TextUtils.isEmpty(applyReason)) {
		    iTask.setTaskParameters("applyReason",applyReason);
		}
	}
	
	@Override
	protected void handleTaskBackGround(ITask iTask) {
		super.handleTaskBackGround(iTask);
		// Task keys are matched in this background-work hook; the keys grouped first return at
		// once and do nothing.
		switch (iTask.getKey()) {
		case 970204:
		case 970202:
		case 970207:
		case 970203:
		case 970208:
		case 970206:
		case 970212: {
			return;
		}
		case 970205: {
			// 申请加入已公开的群组
			String groupId = (String) iTask.getTaskParameters("groupId");
			String applyReason = (String) iTask.getTaskParameters("applyReason");
			// applyReason may be null when the task was built without one, and it is passed on as
			// it is.
			RestGroupManagerHelper.getInstance().joinGroup(groupId,applyReason);
		}
		break;
		case 970218: {
			// 对群成员禁言
			String groupId = (String) iTask.getTaskParameters("groupId");
			String member = (String) iTask.getTaskParameters("member");
			// The operation parameter is unboxed from Integer, so a task without it throws a
			// NullPointerException here.
			int operation = (Integer) iTask.getTaskParameters("operation");
			RestGroupManagerHelper.getInstance().ForbidSpeakForUser(groupId,member,operation);
		}
		}
	}
	
	@Override
	protected void handleJoinGroup(RestGroupManagerHelper.ERequestState reason) {
		super.handleJoinGroup(reason);
		// The join result is only logged; no message is shown to the user.
		if (reason == RestGroupManagerHelper.ERequestState.Success) {
			Log4Util.d("CVV","[GroupListActivity- handleJoinGroup]The successful application sending authentication request ..");
		} else {
			Log4Util.d("CVV","[GroupListActivity- handleJoinGroup]Validation failed to send request ..");
		}
	}
	
}
