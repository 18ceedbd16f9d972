/*
 * Lets the user search for people, groups or organizations to add, and act on a chosen result; the
 * radio group sets addType, which every search, click and refresh branch reads. Person and group
 * searches are single requests: MyMsgCallback parses the reply and posts it to the local handler,
 * whose what code (FRIEND or GROUP) picks the display method that attaches a new adapter.
 * Organization results are paged: resetParameter plus message 0 on mPullToRefreshHandler start a
 * reload, getLatestList fetches page pageNumber filtered by searchOrgName, and refreshAccomplish
 * replaces mCommunities while loadAccomplish appends to it. A group join is queued as an ITask
 * that handleTaskBackGround carries out, and its outcome is only logged in handleJoinGroup.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.message.IMCommunityChatMsgActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.contacts.ContactsAddAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.cloop.ITask;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.StringUtils;

/**
 * 添加联系人
 */
public class ContactsAddActivity extends GroupBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private final String TAG = ContactsAddActivity.class.getSimpleName();
	/**
	 * The three type codes serve both as addType values and as the what codes that MyMsgCallback
	 * posts to handler, so FRIEND and GROUP must stay distinct.
	 */
	private final int FRIEND = 1;
	private final int GROUP = 2;
	private final int ORGANIZE = 3;
	/**
	 * Starts at FRIEND, so the person search is used until the radio group reports another choice.
	 */
	private int addType = FRIEND;
	private RadioGroup mContactsAddRgp = null;
	private EditText mSearchContentEt = null;
	private List<Community> mCommunities = null;
	/**
	 * Organization filter passed to getOrganizeList; displayOrganizeItem sets it from the search
	 * text, and clearing the field in organization mode sets it back to empty.
	 */
	private String searchOrgName = "";
	/**
	 * Bound to the looper of the thread constructing the activity, so search results posted from
	 * MyMsgCallback are displayed there; ORGANIZE has no case because organization pages go
	 * through mPullToRefreshHandler instead.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FRIEND:
				displayPersonItem(msg.obj);
				break;
			case GROUP:
				displayGroupItem(msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_add_activity);
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		// Header setup: the details-operation area and the right-hand text are hidden and only the
		// title is shown.
		hideDetailsOperation();
		showDetailsTitle();
		hideDetailsRight();
		title.setText(getString(R.string.mine_add));
		mContactsAddRgp = (RadioGroup) findViewById(R.id.rgb_contactsAddChoice);
		mContactsAddRgp.setOnCheckedChangeListener(this);
		mSearchContentEt = (EditText) findViewById(R.id.et_content);
		mSearchContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 组织的搜索
				if (mSearchContentEt.getText().toString().trim().length() <= 0 && addType == ORGANIZE) {
					resetParameter();
					searchOrgName = "";
					pullToRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
					mPullToRefreshHandler.sendEmptyMessage(0);
				}
			}
		});
		pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.pullToRefreshLv);
		pullToRefreshLv.setOnItemClickListener(this);
		initPullToRefreshList();
		instanceApi();
	}

	private void instanceApi() {
		contactsApi = new ContactsApi(this);
	}

	private void getAddedItem() {
		// The raw text is sent untrimmed; an empty key shows a prompt and sends no request.
		String key = mSearchContentEt.getText().toString();
		if (StringUtils.isEmpty(key)) {
			showMsg("请输入查询内容！");
		} else {
			// The organization branch does not close this dialog itself; the callback in
			// getLatestList dismisses it when the page arrives or fails.
			showLoadingProgressDialog(getResources().getString(R.string.loading));
			switch (addType) {
			case FRIEND:
				contactsApi.getSearchingList(key, new MyMsgCallback(FRIEND));
				break;
			case GROUP:
				contactsApi.getGroupList(new MyMsgCallback(GROUP), "3", key);
				break;
			case ORGANIZE:
				displayOrganizeItem(key);
				break;
			}
		}

	}

	/**
	 * Restarts organization paging with the key as filter; resetParameter sets pageNumber back to
	 * 1, so the next getLatestList asks for the first page.
	 */
	private void displayOrganizeItem(String key) {
		resetParameter();
		searchOrgName = key;
		mPullToRefreshHandler.sendEmptyMessage(0);
	}

	private void displayPersonItem(Object obj) {
		// A null result becomes an empty list, which only shows a notice; a new adapter is
		// attached only when users are found.
		List<UserInfo> uInfos = obj == null ? new ArrayList<UserInfo>() : (List<UserInfo>) obj;
		dataSource = uInfos;
		if (dataSource.isEmpty()) {
			showMsg("该用户不存在！");
		} else {
			adapter = new ContactsAddAdapter(this, dataSource);
			pullToRefreshLv.setAdapter(adapter);
		}

	}

	private void displayGroupItem(Object obj) {
		// Same flow as displayPersonItem, for groups: null counts as empty, and only a non-empty
		// list gets a new adapter.
		List<Group> groups = obj == null ? new ArrayList<Group>() : (List<Group>) obj;
		dataSource = groups;
		if (dataSource.isEmpty()) {
			showMsg("没有群组符合您查询的条件！");
		} else {
			adapter = new ContactsAddAdapter(this, dataSource);
			pullToRefreshLv.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_search:
			getAddedItem();
			break;
		}
		// The search button is handled first, then the base class still receives every click.
		super.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, is used as the index into dataSource.
		intoDetails((int) id);
	}

	private void intoDetails(int position) {
		// Ids at or beyond dataSource's size are ignored; the cast in each branch relies on
		// addType matching the element type currently held in dataSource.
		if (position < dataSource.size())
			switch (addType) {
			case FRIEND:
				IntentUtils.startActivity(ContactsAddActivity.this, PersonalTwoCenterActivity.class, "UserInfo",
						(UserInfo) dataSource.get(position));
				break;
			case GROUP:
				IntentUtils.startActivity(ContactsAddActivity.this, GroupDetailsActivity.class, "Group",
						(Group) dataSource.get(position));
				break;
			case ORGANIZE:
				Community org = (Community) dataSource.get(position);
				// "0": not yet a member of the organization
				if ("0".equals(org.getJoin())) {
					// Only the "0" case opens the join dialog; any other join value makes the
					// click do nothing.
					apply2JoinOrgDialog(org.getOrganizationId());
				}
				break;
			}
	}

	private void checkOrganizeMembers(String organizationId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.viewOrganize(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Community organize = (Community) response.getObjectWithItem(Community.class);
					for (UserInfo uInfo : organize.getUsers()) {
						if (uInfo.getLoginId().equals(getMe().getLoginId())) {
							IntentUtils.startActivity(ContactsAddActivity.this, IMCommunityChatMsgActivity.class, "Community",
									organize);
							return;
						}
					}
					apply2JoinOrgDialog(organize.getOrganizationId());
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		}, organizationId);
	}

	private void checkGroupMembers(String groupId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.viewGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Group group = (Group) response.getObjectWithItem(Group.class);
					for (UserInfo uInfo : group.getGroupUser()) {
						if (uInfo.getLoginId().equals(getMe().getLoginId())) {
							IntentUtils.startActivity(ContactsAddActivity.this, IMChatMessageActivity.class, "Group", group);
							return;
						}
					}
					if (group.getCreateUser().getLoginId().equals(getMe().getLoginId())) {
						IntentUtils.startActivity(ContactsAddActivity.this, IMChatMessageActivity.class, "Group", group);
					} else {
						apply2JoinGroupDialog(group);
					}
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		}, groupId);
	}

	/**
	 * Confirming calls quitOrJoinOrganize with type "1"; cancelling just closes the dialog.
	 */
	private void apply2JoinOrgDialog(final String orgId) {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.organize_apply_to_join)
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						quitOrJoinOrganize("1", orgId);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}

	/**
	 * On success the notice is a fixed join message, and the organization list reloads from page 1
	 * with the current trimmed search text so the changed membership shows. Result code "100003"
	 * sends the user to loginAgain; other errors show the server's description.
	 */
	private void quitOrJoinOrganize(String type, String orgId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		contactsApi.operateOrganize(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					showMsg("加入组织成功！");
					displayOrganizeItem(mSearchContentEt.getText().toString().trim());
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						showMsg(response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		}, orgId, type);
	}

	private void apply2JoinGroupDialog(final Group group) {
		new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.group_apply_to_join)
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						doApply2JoinGroup(group);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}

	/**
	 * The reason text is the group_apply_remind_text template filled with the user's login id and
	 * the group's id, while the request itself targets getRlGroupId, a separate id from the one in
	 * the text.
	 */
	private void doApply2JoinGroup(Group group) {
		String applyReason = String.format(getString(R.string.group_apply_remind_text), getMe().getLoginId(), group.getGroupId());
		applyJoinGroup(applyReason, group.getRlGroupId());
	}

	/**
	 * Each choice sets addType before resetView, which reads it to pick the hint and, for
	 * organizations, to start loading.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_contactsAddPerson:
			addType = FRIEND;
			break;
		case R.id.rb_contactsAddGroup:
			addType = GROUP;
			break;
		case R.id.rb_contactsAddOrg:
			addType = ORGANIZE;
			break;
		}
		resetView();
	}

	private void resetView() {
		// Clearing the text also fires the text watcher; in organization mode that already queues
		// message 0.
		mSearchContentEt.setText("");
		// Old results are emptied in place through the shared list so the current adapter redraws
		// blank; this relies on adapter being set whenever dataSource holds items.
		if (dataSource != null && !dataSource.isEmpty()) {
			dataSource.clear();
			adapter.notifyDataSetChanged();
		}
		switch (addType) {
		case FRIEND:
			mSearchContentEt.setHint(R.string.contacts_add_friend);
			break;
		case GROUP:
			mSearchContentEt.setHint(R.string.contacts_add_group);
			break;
		case ORGANIZE:
			mSearchContentEt.setHint(R.string.contacts_add_organize);
			resetParameter();
			// Removing pending message 0 first lets the watcher's queued reload and this one
			// collapse into a single refresh.
			mPullToRefreshHandler.removeMessages(0);
			mPullToRefreshHandler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	protected void resetParameter() {
		super.resetParameter();
		// Organization paging restarts at page 1; each completed refresh or load then advances
		// pageNumber, e.g. 1 becomes 2 after the first page, so the next pull-up asks for page 2.
		pageNumber = 1;
		pageSize = 5;
	}

	@Override
	protected void getLatestList(final int msgWhat) {
		// Person and group searches are single requests, so pulling the list only ends the refresh
		// animation.
		if (addType == FRIEND || addType == GROUP) {
			pullToRefreshLv.onRefreshComplete();
		} else {
			super.getLatestList(msgWhat);
			contactsApi.getOrganizeList(new MessageCallback() {
				@Override
				public void onMessage(BaseReponse response) {
					super.onMessage(response);
					dismissLoadingProgressDialog();
					LogUtil.d(TAG, response.getResult());
					if (response.isCorrect()) {
						if (tempDataSource != null) {
							tempDataSource.isEmpty();
						}
						tempDataSource = (List) response.getObjectWithDataItems(Community.class);
						// The parsed communities are handed to mPullToRefreshHandler under the
						// caller's msgWhat, which tells the handler which path the page belongs
						// to.
						Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
						mPullToRefreshHandler.sendMessage(msg);
					} else {
						// Errors stop the refresh spinner here because no message reaches the
						// handler.
						pullToRefreshLv.onRefreshComplete();
						if ("100003".equals(response.getResultCode())) {
							loginAgain();
						} else {
							showMsg(response.getResultDesc());
						}
					}
				}

				@Override
				public void onFailure(int resultCode, Throwable t) {
					super.onFailure(resultCode, t);
					dismissLoadingProgressDialog();
					pullToRefreshLv.onRefreshComplete();
					ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				}
			}, "2", "10", String.valueOf(pageNumber), searchOrgName, "", "", "");
		}
	}

	@Override
	protected <T> void refreshAccomplish(List<T> obj) {
		super.refreshAccomplish(obj);
		// A refresh replaces the whole list: a null page yields an empty one, and pageNumber still
		// advances.
		if (obj == null) {
			mCommunities = new ArrayList<Community>();
		} else {
			mCommunities = (ArrayList<Community>) obj;
		}
		dataSource = mCommunities;
		adapter = new ContactsAddAdapter(this, mCommunities);
		pullToRefreshLv.setAdapter(adapter);
		pullToRefreshLv.onRefreshComplete();
		pageNumber++;
	}

	@Override
	protected <T> void loadAccomplish(List<T> obj) {
		super.loadAccomplish(obj);
		// Appends to the list built by refreshAccomplish, so a refresh must have run first; a null
		// page adds nothing but pageNumber still increases.
		List<Community> communities = (ArrayList<Community>) obj;
		if (communities != null) {
			mCommunities.addAll(communities);
		}
		dataSource = mCommunities;
		// With no adapter yet a new one is attached; otherwise the existing adapter is pointed at
		// the grown list and told to redraw.
		if (adapter == null) {
			adapter = new ContactsAddAdapter(this, mCommunities);
			pullToRefreshLv.setAdapter(adapter);
		} else {
			((ContactsAddAdapter) adapter).setDataSource(mCommunities);

			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}
		pullToRefreshLv.onRefreshComplete();
		pageNumber++;
	}

	private void applyJoinGroup(String applyReason, String groupId) {
		// The key 970205 ties this task to the join-group case in handleTaskBackGround.
		final int key = 970205;
		ITask iTask = new ITask(key);
		iTask.setTaskParameters("groupId", groupId);
		// An empty reason is left out of the task, so the background side reads null for it.
		if (!TextUtils.isEmpty(applyReason)) {
			iTask.setTaskParameters("applyReason", applyReason);
		}
		addTask(iTask);
		// This notice appears as soon as the task is queued, before the join request runs; the
		// real outcome only reaches handleJoinGroup.
		showMsg("申请成功！");
	}

	@Override
	protected void handleTaskBackGround(ITask iTask) {
		super.handleTaskBackGround(iTask);
		// Only 970205 and 970218 lead to a call; the listed keys and any others do nothing here.
		switch (iTask.getKey()) {
		case 970204:
		case 970202:
		case 970207:
		case 970203:
		case 970208:
		case 970206:
		case 970212:
			break;
		case 970205: {
			String groupId = (String) iTask.getTaskParameters("groupId");
			String applyReason = (String) iTask.getTaskParameters("applyReason");
			RestGroupManagerHelper.getInstance().joinGroup(groupId, applyReason);
			break;
		}
		case 970218: {
			String groupId = (String) iTask.getTaskParameters("groupId");
			String member = (String) iTask.getTaskParameters("member");
			// The operation value is unboxed from an Integer, so a task with this key must carry
			// it.
			int operation = (Integer) iTask.getTaskParameters("operation");
			RestGroupManagerHelper.getInstance().ForbidSpeakForUser(groupId, member, operation);
			break;
		}
		}

	}

	@Override
	protected void handleJoinGroup(RestGroupManagerHelper.ERequestState reason) {
		super.handleJoinGroup(reason);
		// Either outcome is only logged; the user already saw the notice from applyJoinGroup.
		if (reason == RestGroupManagerHelper.ERequestState.Success) {
			// 发送验证信息请求成功
			Log4Util.d("CVV", "[GroupListActivity- handleJoinGroup]The successful application sending authentication request ..");
		} else {
			// 发送验证信息失败
			Log4Util.d("CVV", "[GroupListActivity- handleJoinGroup]Validation failed to send request ..");
		}
	}

	/**
	 * Callback for person and group searches; msgWhat, fixed at construction, is the handler code
	 * that picks the display method.
	 */
	class MyMsgCallback extends MessageCallback {
		private int msgWhat = 0;

		public MyMsgCallback(int msgWhat) {
			this.msgWhat = msgWhat;
		}

		@Override
		public void onMessage(BaseReponse response) {
			super.onMessage(response);
			dismissLoadingProgressDialog();
			LogUtil.d(TAG, response.getResult());
			if (response.isCorrect()) {
				if (tempDataSource != null) {
					tempDataSource.isEmpty();
				}
				// The parser is chosen from addType when the reply arrives, not from msgWhat.
				if (addType == FRIEND) {
					tempDataSource = (List) response.getObjectWithDataItems(UserInfo.class);
				} else {
					tempDataSource = (List) response.getObjectWithDataItems(Group.class);
				}
				// Posting through handler moves the display work onto the handler's thread.
				Message msg = handler.obtainMessage(msgWhat, tempDataSource);
				handler.sendMessage(msg);
			} else {
				if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					showMsg(response.getResultDesc());
				}
			}
		}

		@Override
		public void onFailure(int resultCode, Throwable t) {
			// Network failures close the loading dialog and show a generic error; the list is left
			// unchanged.
			super.onFailure(resultCode, t);
			dismissLoadingProgressDialog();

			ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
		}
	}

}
