/*
 * Lists either nearby people or nearby groups in one pull-to-refresh list with one shared adapter,
 * switched by a radio group. nearbyType (0 for people, 1 for groups) picks the API call in
 * getLatestList, the list that refreshAccomplish and displayData fill, and the list a row tap
 * reads. Each tab keeps its own rows in mUserInfos or mGroups, so returning to a loaded tab just
 * swaps the adapter's data, while an empty tab starts a fetch. MyMsgCallback records the tab at
 * request time and drops a reply once the user has switched, so one tab's rows never land in the
 * other's list.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.contacts.ContactsAddAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.IntentUtils;

public class NearbyListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private final String TAG = NearbyListActivity.class.getSimpleName();

	/**
	 * One list per tab, kept apart so switching tabs can show earlier rows without a new request.
	 */
	private List<Group> mGroups = null;
	private List<UserInfo> mUserInfos = null;
	/**
	 * Shared by both tabs. Its data source is swapped on each tab change.
	 */
	private ContactsAddAdapter adapter = null;
	private int nearbyType = 0; // 附近的人与群
	private RadioGroup mNearbyRgp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_nearby_list_activity);

		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);

		right = (TextView) findViewById(R.id.tv_right);

		hideDetailsOperation();
		hideDetailsRight();
		showDetailsTitle();

		title.setText(getString(R.string.contacts_nearby));

		mNearbyRgp = (RadioGroup) findViewById(R.id.radioGroup);
		mNearbyRgp.setOnCheckedChangeListener(this);
		pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_nearby);
		pullToRefreshLv.setOnItemClickListener(this);

		initPullToRefreshList();

		// Data is loaded only at creation, so the rows survive while the screen is paused and
		// resumed.
		initData();
	}

	private void initData() {
		contactsApi = new ContactsApi(this);
		mUserInfos = new ArrayList<UserInfo>();
		mGroups = new ArrayList<Group>();
		// 刷数据
		resetParameter();
		mPullToRefreshHandler.sendEmptyMessage(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// nearbyType decides which list the row id indexes. The id must equal the item's place in
		// mUserInfos or mGroups.
		if (nearbyType == 0) {
			UserInfo uInfo = mUserInfos.get((int) id);
			if (uInfo != null) {
				IntentUtils.startActivity(NearbyListActivity.this, PersonalTwoCenterActivity.class,
						new IntentUtils.IntentExtraEntity("UserInfo", uInfo));
			} else {
				showMsg("加载附近人详情失败！");
			}
		} else {
			Group group = mGroups.get((int) id);
			if (group != null) {
				IntentUtils.startActivity(NearbyListActivity.this, GroupDetailsActivity.class,
						new IntentUtils.IntentExtraEntity("Group", group));
			} else {
				showMsg("加载附近群详情失败！");
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// nearbyType is set before anything else so that the fetch started below and later taps
		// use the newly chosen tab.
		switch (checkedId) {
		case R.id.rb_nearbyPerson:
			nearbyType = 0;
			// If the chosen tab has no rows yet, show its empty list and fetch. The return skips the
			// notify calls below.
			if(mUserInfos.isEmpty()){
				if (adapter != null) {
					adapter.setDataSource(mUserInfos);
					adapter.notifyDataSetChanged();
				}
				mPullToRefreshHandler.sendEmptyMessage(0);
				return;
			}
			// This line is reached only when the tab has rows. Only refreshAccomplish and
			// displayData add rows, and both make sure an adapter exists.
			adapter.setDataSource(mUserInfos);
			break;

		case R.id.rb_nearbyGroup:
			nearbyType = 1;
			if(mGroups.isEmpty()){
				if (adapter != null) {
					adapter.setDataSource(mGroups);
					adapter.notifyDataSetChanged();
				}
				mPullToRefreshHandler.sendEmptyMessage(0);
				return;
			}
			adapter.setDataSource(mGroups);
			break;
		}

		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
	}

	@Override
	protected void resetParameter() {
		super.resetParameter();
		pageNumber = 1;
		pageSize = 5;
	}

	@Override
	protected void getLatestList(final int msgWhat) {
		super.getLatestList(msgWhat);

		// The request is for the tab shown now. MyMsgCallback copies that same type so a late
		// reply can be recognised.
		if (nearbyType == 0) {
			contactsApi.getNearbyList(new MyMsgCallback(msgWhat));
		} else {
			contactsApi.getGroupList(new MyMsgCallback(msgWhat), "4", "");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> void refreshAccomplish(List<T> obj) {
		super.refreshAccomplish(obj);

		if (nearbyType == 0) {
			if (obj != null) {
				mUserInfos = (List<UserInfo>) obj;
			} else {
				mUserInfos = new ArrayList<>();
			}
			dataSource = mUserInfos;
		} else {
			if (obj != null) {
				mGroups = (List<Group>) obj;
			} else {
				mGroups = new ArrayList<>();
			}
			dataSource = mGroups;
		}
		// The adapter is rebuilt over whichever list nearbyType selects. A null result has already
		// become an empty list.
		adapter = new ContactsAddAdapter(context, dataSource);
		pullToRefreshLv.setAdapter(adapter);
		pullToRefreshLv.onRefreshComplete();
		
		// Counts the page just loaded so the next load asks for the following one. The empty
		// message shows for both tabs.
		pageNumber++;
		if (dataSource != null && dataSource.isEmpty()) {
			showMsg("附近暂无好友！");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> void loadAccomplish(List<T> obj) {
		super.loadAccomplish(obj);

		// Unlike a refresh, this appends to the current tab's list. The refresh animation end and
		// page increment happen here after it.
		displayData(obj);

		pullToRefreshLv.onRefreshComplete();
		pageNumber++;
	}

	/**
	 * Ties a reply to the request that caused it. type is copied from nearbyType when the request
	 * is built, and msgWhat is echoed back to mPullToRefreshHandler so the result reaches the
	 * refresh or load step that asked.
	 */
	class MyMsgCallback extends MessageCallback {

		private int msgWhat = 0;
		private int type = 0;

		public MyMsgCallback(int msgWhat) {
			this.msgWhat = msgWhat;
			this.type = nearbyType;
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

				// A reply sent for a type that is no longer shown is dropped.
				if (type != nearbyType) {
					// The animation is still stopped here, since no message will be posted to end
					// it.
					pullToRefreshLv.onRefreshComplete();
					return;
				}
				if (nearbyType == 0) {
					tempDataSource = (List<UserInfo>) response.getObjectWithDataItems(UserInfo.class);
				} else {
					tempDataSource = (List<Group>) response.getObjectWithDataItems(Group.class);
				}
				Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
				mPullToRefreshHandler.sendMessage(msg);
			} else {
				pullToRefreshLv.onRefreshComplete();
				// Result code 100003 sends the user to log in again, and other server errors show
				// their description.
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
	}

	@SuppressWarnings("unchecked")
	private void displayData(List<?> obj) {
		if (nearbyType == 0) {
			List<UserInfo> users = (ArrayList<UserInfo>) obj;
			if (users != null && !users.isEmpty()) {
				mUserInfos.addAll(users);
			}
			dataSource = mUserInfos;
		} else {
			List<Group> groups = (ArrayList<Group>) obj;
			if (groups != null && !groups.isEmpty()) {
				mGroups.addAll(groups);
			}
			dataSource = mGroups;
		}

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
