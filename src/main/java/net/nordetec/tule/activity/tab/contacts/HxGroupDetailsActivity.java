/*
 * Shows the details of one chat group, whose server id arrives in the intent extra "hxGroupId",
 * and lets the user chat, join, quit, dismiss, edit or invite friends depending on their role.
 * onCreate captures the current user's avatar and name, initView binds the views and sets up
 * pull-to-refresh, and initData creates the ContactsApi and starts the first load. Every load goes
 * through getGroupDetails, whose callback posts to the handler, which stores the result in group
 * and redraws through setGroupDetailsView. Server operations go through contactsApi.operateGroup
 * with a type string and the group's rl group id, with operateGroup holding the type chosen when
 * the menu opened.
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
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.TranscodingUtils;
import com.hyphenate.easeui.widget.ui.ChatActivity;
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
 * Implements the member strip's item click so that tapping a member's avatar opens that member's
 * profile; fields such as title, aQuery, contactsApi, adapter and dataSource are inherited rather
 * than declared here.
 */
public class HxGroupDetailsActivity extends GroupBaseActivity implements MyHorizontalScrollView.MyOnItemClickListener{

	/**
	 * Tag for the response bodies logged in each network callback.
	 */
	private final String TAG = RecommendListActivity.class.getSimpleName();

	private MyHorizontalScrollView mGroupMembersHsv = null;

	/**
	 * Last successfully loaded details; null until the first load succeeds, and a failed reload
	 * keeps the previous value.
	 */
	private Group group = null;
	private ImageView groupAvatarIv = null;
	private ImageView ownerAvatarIv = null;
	/**
	 * Server group id read from the intent in onCreate and sent with every details request.
	 */
	private String groupid = null;
	private PullToRefreshScrollView parentScrollview;
	private TextView tv_detainum_show;
	/**
	 * Callbacks post here so view updates run on the thread that built the activity: what 1
	 * carries the loaded Group in obj, or null after an error, what 2 asks for a fresh reload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Group groupDetails = (Group) msg.obj;
				// The pull-to-refresh spinner is stopped on every result; a null result leaves
				// the old details in place.
				parentScrollview.onRefreshComplete();
				if (groupDetails != null) {
					group = groupDetails;
					setGroupDetailsView(groupDetails);
				}
				break;
			case 2:
				getGroupDetails();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Type code for the next operateGroup request: "4" when the creator opened the menu, "2" when
	 * a member did, "0" once a join is requested; empty until one of these runs.
	 */
	private String operateGroup = "";
	/**
	 * Captured once in onCreate and passed to ChatActivity as the sender's avatar and nickname.
	 */
	private String sendUserAvatar;
	private String sendUserNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_group_details_activity);
		Intent intent=getIntent();
		// Requires MyApplication to already hold the logged-in UserInfo, because its result is
		// dereferenced directly.
		sendUserAvatar = MyApplication.getInstance().getUserInfo().getUserIcon();
		sendUserNick = MyApplication.getInstance().getUserInfo().getUserName();
		groupid= intent.getStringExtra("hxGroupId");
		initView();
	}

	private TextView tv_sendMsg;
	/**
	 * Binds the header views, sets the title and the more icon, and configures pull-to-refresh
	 * before initData starts the first load, so the refresh view exists when the result reaches
	 * the handler and calls onRefreshComplete.
	 */
	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		tv_sendMsg= (TextView) findViewById(R.id.tv_sendMsg);
		tv_detainum_show= (TextView) findViewById(R.id.tv_detainum_show);
		rightImageTwo = (ImageView) findViewById(R.id.iv_rightImageTwo);
		hideDetailsOperation();
		hideDetailsRight();
		showDetailsTitle();
		showRightImage2();
		title.setText("群资料");
		rightImageTwo.setImageResource(R.drawable.icon_more);

		groupAvatarIv = (ImageView) findViewById(R.id.iv_groupAvatar);
		ownerAvatarIv = (ImageView) findViewById(R.id.iv_masterImage);

		mGroupMembersHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_groupMembers);
		mGroupMembersHsv.setOnItemClickListener(this);
		parentScrollview= (PullToRefreshScrollView) findViewById(R.id.parentScrollview);
		pull2Refresh();
		initData();
	}


	private void initData() {
		contactsApi = new ContactsApi(this);
		getGroupDetails();
	}

	/**
	 * Opens a progress dialog and requests the details. Every callback path closes the dialog and
	 * posts what 1, carrying the Group only on success, so the refresh spinner stops even on
	 * errors. Result code "100003" also calls loginAgain, and other server errors show the
	 * response description.
	 */
	private void getGroupDetails() {
		ProgressDialogUtil.openProgressDialog(
			this, R.string.notice, R.string.please_wait);
		contactsApi.viewGroup2(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Group group = (Group) response.getObjectWithItem(Group.class);
					Message msg = handler.obtainMessage(1, group);
					handler.sendMessage(msg);
				} else if ("100003".equals(response.getResultCode())) {
					handler.sendEmptyMessage(1);
					loginAgain();
				} else {
					handler.sendEmptyMessage(1);
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				ProgressDialogUtil.closeProgressDialog();
				handler.sendEmptyMessage(1);
				ToastUtils.show(HxGroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
		}, groupid);
	}

	/**
	 * The creator is left out of the horizontal strip and shown separately, but the membership
	 * check covers every entry, the creator included. dataSource and images are filled in the same
	 * order, so strip position pos matches dataSource.get(pos). Example: members [creator A, B, me
	 * C] give the strip [B, C] and isMember true.
	 */
	private void setGroupDetailsView(Group group) {
		aQuery = new AQuery(this);
		List<Image> images = new ArrayList<>();
		List<UserInfo> usersInfo = new ArrayList<>();
		boolean isMember = false;
		for (UserInfo userInfo : group.getGroupUser()) {
			// Null entries are skipped; loginIds are compared with equals, so a non-null entry
			// needs a non-null loginId.
			if(userInfo!=null && !userInfo.getLoginId().equals(group.getCreateUser().getLoginId())) {
				usersInfo.add(userInfo);
				images.add(userInfo.getUserImage());
			}
			if(userInfo!=null && userInfo.getLoginId().equals(getMe().getLoginId()))
			{
				isMember = true;
			}
		}
		// only members may send messages to the group
		tv_sendMsg.setVisibility(isMember ? View.VISIBLE : View.GONE);
		dataSource = usersInfo;
		adapter = new ViewImageAdapter(this, images, 60);
		mGroupMembersHsv.setAdapter(adapter);
		if(!TextUtils.isEmpty(group.getGroupCount()))
		{
			title.setText("群资料");
		}
		((AQuery) aQuery.id(R.id.tv_detailsTitle))
				.text(group.getGroupName());
		((AQuery) aQuery.id(R.id.tv_detailsAddress))
				.text(group.getProvinceName()+", "+group.getCityName());
		((AQuery) aQuery.id(R.id.tv_detailOccupation))
				.text(group.getGroupId());
		((AQuery) aQuery.id(R.id.tv_groupDesc)).text(group.getGroupDesc());
		((AQuery) aQuery.id(R.id.tv_registrationDate))
				.text(group.getGroupCreateTime());
		((AQuery) aQuery.id(R.id.tv_masterName)).text(TranscodingUtils.decode(group.getCreateUser().getUserName()));
		// The count comes from getCurrentCount, not from the list size, so it can differ from the
		// strip, which omits the creator.
		tv_detainum_show.setText(group.getCurrentCount()+"人");
		// Icon paths are relative and are prefixed with ApiConfig.BASE; the group icon and the
		// creator avatar use different display options.
		ImageLoader.getInstance().displayImage(ApiConfig.BASE+group.getGroupIcon(),groupAvatarIv,MyApplication.options1);
		ImageLoader.getInstance().displayImage(ApiConfig.BASE+group.getCreateUser().getUserIcon(),ownerAvatarIv,MyApplication.options);

	}

	/**
	 * Boxes an int array into a list in the same order; an empty array gives an empty list.
	 */
	private List<Integer> initImageDataSource(int[] imgs) {
		List<Integer> datas = new ArrayList<>();
		for (int imagId : imgs) {
			datas.add(imagId);
		}
		return datas;
	}

	/**
	 * Every branch here reads group; the avatar, send and the more menu do nothing until the details
	 * have loaded at least once.
	 */
	@Override
	public void onClick(View view) {
		// The base class sees every click first; the switch then handles this screen's ids and the
		// ids of the popup menu items.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_groupAvatar:
				if (group == null) break;
				BrowseImageUtil.browseImage(this, new ImageImpl(ApiConfig.BASE+group.getGroupIcon()));
				break;
			case R.id.tv_sendMsg:
				if (group == null) break;
				validMembers(group.getGroupUser());
				break;
			case R.id.tv_itemOne:	//屏蔽信息

				PopupWindowUtils.dismissPopupViewAtDown();
				break;
			// Sends operateGroup as set when the menu opened ("4" for the creator, "2" for a
			// member) together with the rl group id; on success the screen finishes with result
			// 257.
			case R.id.tv_itemTwo:	//退出群聊|解散群聊
				quitOrDeleteGroup(operateGroup , group.getRlGroupId()
						, "" , "" , "" , "" , "");
				PopupWindowUtils.dismissPopupViewAtDown();
				break;
			case R.id.tv_itemThree:	//修改群信息
				alterGroupInfoDialog();
				PopupWindowUtils.dismissPopupViewAtDown();
				break;
			// Requests the join through the chat SDK first; only when the SDK reports an error is
			// the request sent to the app server with type "0".
			case R.id.tv_itemFour:	//申请入群
				operateGroup = "0";
				EMClient.getInstance().groupManager().asyncApplyJoinToGroup(group.getRlGroupId(), "", new EMCallBack() {
					@Override
					public void onSuccess() {
						//申请加入群聊成功
					}

					@Override
					public void onError(int i, String s) {
						doApply2JoinGroupByOurServer(operateGroup, group);
					}

					@Override
					public void onProgress(int i, String s) {

					}
				});
				PopupWindowUtils.dismissPopupViewAtDown();
				break;
			case R.id.tv_itemFive:	//邀请好友
				// Passes the loaded Group under the key "Group" to the invite screen.
				IntentUtils.startActivity(this,GroupAddFriendsActivity.class,"Group",group);
				PopupWindowUtils.dismissPopupViewAtDown();
				break;
			// The menu items are chosen by role, with the creator check first and membership
			// second; the popup is anchored under the horizontal line view.
			case R.id.iv_rightImageTwo:	//更多...
				if (group == null) break;
				View popupView = getLayoutInflater().inflate(R.layout
						.layout_details_more_menu, null);
				aQuery = new AQuery(popupView);
				if (group.getCreateUser().getLoginId().equals(getMe().getLoginId())) {
					showJoinedOwnerPopupViewItem(popupView);
					operateGroup = "4";
				} else {
					boolean isMembers = false;
					for (UserInfo userInfo : group.getGroupUser()) {
						if(userInfo!=null && userInfo.getLoginId().equals(getMe().getLoginId()))
						{
							isMembers = true;
							showJoinedMembersPopupViewItem(popupView);
							operateGroup = "2";
						}
					}
					// Non-members get only the join item.
					if(!isMembers) {
						showJoiningPopupViewItem(popupView);
					}
				}
				PopupWindowUtils.showPopupViewAtDownRight(
						findViewById(R.id.ll_horizontalLine), popupView);
				break;
		}
	}

	/**
	 * 验证是不是群成员
	 * @param uInfos
     */
	private void validMembers(List<UserInfo> uInfos){
		// Walks the loaded group's member list; at the first entry matching the current user it
		// opens ChatActivity and stops, otherwise it shows a refusal message.
		boolean isMembers = false;
		for (UserInfo userInfo : group.getGroupUser()) {
			if(userInfo!=null && userInfo.getLoginId().equals(getMe().getLoginId())) {
				isMembers=true;
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", group.getGroupId());
				intent.putExtra("chatType", 2);
				// Writing "userId" a second time replaces the group id set above, so the chat
				// opens with the rl group id.
				intent.putExtra("userId", group.getRlGroupId());
				intent.putExtra("sendUserNick", sendUserNick);
				intent.putExtra("sendUserAvatar", sendUserAvatar);
				startActivity(intent);
				break;
			}
		}
		if(!isMembers){//不是群成员，不能发消息
			showMsg("您非群组成员，不能发消息！");
		}
	}

	/**
	 * Join request sent to the app server: the type and rl group id, with the remaining fields
	 * empty. Success only shows a message; the details are not reloaded.
	 */
	private void doApply2JoinGroupByOurServer(String type, Group group) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.operateGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					showMsg("申请成功！");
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
				ToastUtils.show(HxGroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
		}, type, group.getRlGroupId(), "", "", "", "", "");
	}

	/**
	 * Fills group_apply_remind_text with the user's login id and the group id, and hands the
	 * result with the rl group id to applyJoinGroup.
	 */
	private void doApply2JoinGroup(Group group) {
		//reason
		String applyReason = String.format(getString(R.string.group_apply_remind_text),
				getMe().getLoginId(), group.getGroupId());
		applyJoinGroup(applyReason, group.getRlGroupId());
	}

	/**
	 * The dialog's inherited mShowing field is set by reflection. Setting it false when the name
	 * is empty makes the automatic dismiss do nothing, so the dialog stays open for correction.
	 * Setting it true restores normal closing. A reflection exception is printed, and the dialog
	 * then closes as usual.
	 */
	private void alterGroupInfoDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
		final EditText groupNameEt = (EditText) view.findViewById(R.id.et_name);
		final EditText groupDescEt = (EditText) view.findViewById(R.id.et_desc);


		builder.setTitle(R.string.group_alter_dialog_title);
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Field field = null;
				try {
					field = dialog.getClass().getSuperclass().getDeclaredField(
							"mShowing");
					field.setAccessible(true);
					//验证群组名
					if(!StringUtils.isNotNull(groupNameEt)){
						showMsg("请输入群组名！");
						field.set(dialog, false);
						return;
					}else {
						field.set(dialog, true);
						// The Editables are turned into strings only when alterGroupInfo builds
						// the request.
						alterGroupInfo(groupNameEt.getText(), groupDescEt.getText());
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		// Sets mShowing back to true before cancelling, because an earlier tap with an empty name
		// may have cleared it and cancel would otherwise leave the dialog open.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField(
							"mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Sends type "5" with the new name and description in the last two fields. On success it posts
	 * what 2, so the handler reloads the details and shows the saved values.
	 */
	private void alterGroupInfo(Editable groupName, Editable groupDesc){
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
				ToastUtils.show(HxGroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
		}, "5", group.getRlGroupId(), "", "", "", groupName.toString(), groupDesc.toString());
	}

	/**
	 * Passes all seven arguments to operateGroup in the same order. On success it sets result code
	 * 257 and finishes, so the calling screen can react.
	 */
	private void quitOrDeleteGroup(final String type
			, String rlGroupId, String voipAccount, String confirm, String rule
			, String groupName, String groupDesc) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.operateGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					setResult(257);
					finish();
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
				ToastUtils.show(HxGroupDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
		}, type, rlGroupId, voipAccount, confirm, rule, groupName, groupDesc);
	}

	@Override
	public void onItemClick(View view, int pos) {
		UserInfo uInfo = (UserInfo) dataSource.get(pos);
		IntentUtils.startActivity(this, PersonalTwoCenterActivity.class, "UserInfo", uInfo);
	}

	/**
	 * Only PULL_FROM_START is enabled, so the footer labels set below do not come into play and
	 * onPullUpToRefresh is left empty. Pulling down reruns getGroupDetails, and its handler result
	 * ends the spinner.
	 */
	private void pull2Refresh(){
		parentScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout headLayout = parentScrollview.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel("下拉刷新");//设置下拉提示文本
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);
		ILoadingLayout buttomLayout = parentScrollview.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
		parentScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getGroupDetails();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	/**
	 * Creator menu: hides the join row and item one, and labels item two dismiss, item three alter
	 * and item five invite friends. It relies on onClick having bound aQuery to the popup view
	 * before calling it.
	 */
	private void showJoinedOwnerPopupViewItem(View view) {
		view.findViewById(R.id.tv_itemFour).setVisibility(View.GONE);	//申请入群
		((AQuery) aQuery.id(R.id.ll_itemFour)).gone();
		((AQuery) aQuery.id(R.id.tv_itemOne)).text(getString(R.string.group_details_shield_msg));
		((AQuery) aQuery.id(R.id.tv_itemOne)).gone();
		((AQuery) aQuery.id(R.id.tv_itemTwo)).text(getString(R.string.group_details_dismiss));
		((AQuery) aQuery.id(R.id.tv_itemThree)).text(getString(R.string.group_details_alter));
		((AQuery) aQuery.id(R.id.tv_itemFive)).text(getString(R.string.group_details_invite_friends));
	}

	/**
	 * Member menu: every item except item two is hidden, and item two is relabelled quit. It uses
	 * the aQuery that onClick bound to the popup.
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
		((AQuery) aQuery.id(R.id.tv_itemTwo)).text(getString(R.string.group_details_quit));	//退出群聊
	}

	/**
	 * Non-member menu: works on the popup view directly, leaves only item four and labels it join.
	 */
	private void showJoiningPopupViewItem(View view) {
		view.findViewById(R.id.ll_itemOne).setVisibility(View.GONE);
		view.findViewById(R.id.ll_itemTwo).setVisibility(View.GONE);
		view.findViewById(R.id.ll_itemThree).setVisibility(View.GONE);
		view.findViewById(R.id.ll_itemFive).setVisibility(View.GONE);
		view.findViewById(R.id.tv_itemThree).setVisibility(View.GONE);	//修改群信息
		view.findViewById(R.id.tv_itemTwo).setVisibility(View.GONE);	//解散群聊
		view.findViewById(R.id.tv_itemOne).setVisibility(View.GONE);	//屏蔽信息
		view.findViewById(R.id.tv_itemFive).setVisibility(View.GONE);	//邀请好友
		((TextView) view.findViewById(R.id.tv_itemFour)).setText(getString(R.string.group_details_join));	//申请入群
	}

	private void applyJoinGroup(String reason, String rlGroupid) {
	}

	@Override
	protected void handleTaskBackGround(ITask iTask) {
		super.handleTaskBackGround(iTask);
		iTask.getKey();
	}

}
