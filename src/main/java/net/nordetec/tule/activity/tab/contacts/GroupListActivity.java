/*
 * Shows the signed-in user's groups in a pull-to-refresh list. Tapping a row opens that group's
 * details. Each onResume builds a new API client and group list, resets paging, and posts message
 * 0 to the inherited mPullToRefreshHandler to start a refresh. getLatestList fetches a page,
 * caches the parsed groups locally and posts them back under the caller's message code.
 * refreshAccomplish then replaces mGroups, while loadAccomplish appends to it, and dataSource and
 * adapter follow mGroups. A second path fetches one group and opens its chat when the user is a
 * member.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.adapt.contacts.ContactsAddAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.IntentUtils;

/**
 * 群相关
 */
public class GroupListActivity extends BaseActivity {

	private final String TAG = RecommendListActivity.class.getSimpleName();

	/**
	 * Built by refreshAccomplish and reused by loadAccomplish, which creates one only if no
	 * refresh has run yet.
	 */
	private ContactsAddAdapter adapter;
	/**
	 * Groups currently listed. dataSource is pointed at this list after every refresh or load.
	 */
	private List<Group> mGroups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_group_list_activity);

		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);

		right = (TextView) findViewById(R.id.tv_right);

		hideDetailsOperation();
		showDetailsTitle();
		showDetailsRight();

		title.setText(getString(R.string.contacts_group));
		right.setText(getString(R.string.contacts_group_create));

		pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_group);
		pullToRefreshLv.setOnItemClickListener(this);

		initPullToRefreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume means a group made through the tv_right button appears once
		// the user returns here.
		initData();
	}

	private void initData() {
		contactsApi = new ContactsApi(this);
		mGroups = new ArrayList<Group>();
		resetParameter();
		// 刷数据
		mPullToRefreshHandler.sendEmptyMessage(0);

	}

	private List<Group> initDataSource() {
		List<Group> datas = new ArrayList<Group>();
		for (int i = 0; i < 5; i++) {
			Group data = new Group();
			datas.add(data);
		}

		return datas;
	}

	@Deprecated
	private void alertJoinGroupDialog(Group group) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// The row id is cast to an index into dataSource, so it must match the group's place in
		// that list.
		IntentUtils.startActivity(this, GroupDetailsActivity.class, "Group",
				(Group) dataSource.get((int) id));
	}

	/**
	 * Message 1 carries a fetched Group. Its members are scanned, and if any login id equals the
	 * signed-in user's, the chat screen opens with that group and handling stops. Otherwise
	 * alertJoinGroupDialog runs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				Group tempGroup = (Group) msg.obj;
				for (UserInfo uInfo : tempGroup.getGroupUser()) {
					if (uInfo.getLoginId().equals(MyApplication.getInstance().getUserInfo().getLoginId())) {
						IntentUtils.startActivity(GroupListActivity.this, IMChatMessageActivity.class, "Group", tempGroup);
						return;
					}
				}
				
				alertJoinGroupDialog(tempGroup);
				
				break;
			}
		};
	};

	// 查询群详情，判断当前用户是否已加入该群
	private void isJoinedGroup(Group group) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// The parsed Group goes to handler as message 1, so the membership check runs in
		// handleMessage. Result code 100003 sends the user to log in again, and other errors show
		// the server's description.
		contactsApi.viewGroup(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();

				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Group group = (Group) response.getObjectWithItem(Group.class);

					Message msg = handler.obtainMessage(1, group);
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
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		}, group.getGroupId());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.tv_right:
			IntentUtils.startActivity(this, GroupAddActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void resetParameter() {
		super.resetParameter();

		// Paging restarts at page 1 with 5 groups per page. Each completed refresh adds one, so
		// after the first refresh pageNumber is 2.
		pageNumber = 1;
		pageSize = 5;
	}

	@Override
	protected void getLatestList(final int msgWhat) {
		super.getLatestList(msgWhat);

		// On success the groups are posted with the caller's msgWhat so they reach the step that
		// asked. On an error reply or failure no message is posted, so the refresh animation is
		// ended here instead.
		contactsApi.getGroupList(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();

				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					if (tempDataSource != null) {
						tempDataSource.isEmpty();
					}
					tempDataSource = (List<Group>) response.getObjectWithDataItems(Group.class);
					
					// 缓存到本地
					saveGroups2Local(tempDataSource);
					
					Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
					mPullToRefreshHandler.sendMessage(msg);
				} else {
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
		}, "1", "");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> void refreshAccomplish(List<T> obj) {
		super.refreshAccomplish(obj);
		if (obj != null) {
			// A null result becomes an empty list, so dataSource is never null and the "no groups"
			// message can show.
			mGroups = (List<Group>) obj;
		} else {
			mGroups = new ArrayList<>();
		}
		dataSource = mGroups;
		// A fresh adapter is made on every refresh rather than reusing the old one.
		adapter = new ContactsAddAdapter(context, dataSource);
		pullToRefreshLv.setAdapter(adapter);
		pullToRefreshLv.onRefreshComplete();
		pageNumber++;
		
		if (dataSource != null && dataSource.isEmpty()) {
			logMsg("暂无群组！");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> void loadAccomplish(List<T> obj) {
		super.loadAccomplish(obj);

		// Appends the next page to mGroups. A null page leaves the list as it was, but the adapter
		// is still pointed at it and notified.
		List<Group> groups = (ArrayList<Group>) obj;
		if (groups != null) {
			mGroups.addAll(groups);
		}
		dataSource = mGroups;

		if (adapter == null) {
			adapter = new ContactsAddAdapter(context, dataSource);
			pullToRefreshLv.setAdapter(adapter);
		} else {
			adapter.setDataSource(dataSource);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
		}
	}
}
