/*
 * Shows the friend list as a letter-indexed ListView below a header row of shortcut entries, with
 * a side letter bar for jumping to a section. Each onResume creates a fresh ContactsApi, resets
 * paging to page 1 with size 5 and sends message 0 to mPullToRefreshHandler. getLatestList fetches
 * the friends and posts the parsed list back to that handler under the what code it was given.
 * refreshAccomplish replaces the list and loadAccomplish appends a page; both save the friends
 * locally, wrap each UserInfo in a User and sort the result with getPinYinList before it reaches
 * the adapter.
 */
package net.nordetec.tule.activity.tab;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.contacts.CommunityListActivity;
import net.nordetec.tule.activity.tab.contacts.GroupListActivity;
import net.nordetec.tule.activity.tab.contacts.NearbyListActivity;
import net.nordetec.tule.activity.tab.contacts.RecommendListActivity;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.contacts.ContactsAddAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.FooterViewUtils;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.contact.CharacterParser;
import net.nordetec.tule.widget.contact.PinyinComparator;
import net.nordetec.tule.widget.contact.SideBar;
import net.nordetec.tule.widget.contact.SortModel;

/**
 * <p>
 * 联系人界面 包含：置顶（群聊、附近的人、推荐、社区），联系人列表
 * </p>
 * 
 */
public class ContactsActivity extends BaseActivity {

	private final String TAG = ContactsActivity.class.getSimpleName();

	private CharacterParser characterParser;
	/**
	 * Sorted rows currently shown; onItemClick indexes into it by row id, so it must stay in step
	 * with the adapter's data.
	 */
	private List<SortModel<User>> sortFriends;
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	private ContactsAddAdapter adapter;

	/**
	 * friends is rebuilt from mFriends by convertToUser after every refresh or page, while
	 * mFriends accumulates every UserInfo fetched across pages.
	 */
	private List<User> friends;
	private List<UserInfo> mFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		initView();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.lv_contacts);
		list.setOnItemClickListener(this);
		// The header takes list position 0, which is why onItemClick ignores position 0 and the
		// side bar adds the header count.
		list.addHeaderView(View.inflate(context, R.layout.contacts_title, null));
		initContactsView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initializeData();
	}

	private void initializeData() {
		contactsApi = new ContactsApi(this);
		friends = new ArrayList<User>();
		resetParameter();
		mPullToRefreshHandler.sendEmptyMessage(0);
	}

	private void initContactsView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Before the first data arrives adapter is null, so a touch does nothing. Example:
				// if the section for C starts at adapter row 3, one header makes the list select
				// position 4.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					list.setSelection(position + list.getHeaderViewsCount());
				}
			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private void setAdapter() {
		// Unlike refreshAccomplish, this keeps an existing adapter and only swaps its data source.
		sortFriends = getPinYinList(friends);
		if (adapter == null) {
			adapter = new ContactsAddAdapter(this, sortFriends);
			list.setAdapter(adapter);
		} else {
			adapter.setDataSource(sortFriends);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取List<SortModel>数据源
	 * 
	 * @param srcs
	 * @return
	 */
	private List<SortModel<User>> getPinYinList(List<User> srcs) {
		List<SortModel<User>> sortModelFriends = new ArrayList<SortModel<User>>();
		for (User friend : srcs) {
			SortModel<User> sort = new SortModel<User>();
			sort.setEntity(friend);
			// An empty name, or a name whose pinyin does not start with A to Z after upper-casing,
			// is grouped under #; a name whose pinyin starts with z gets Z.
			if (!StringUtils.isEmpty(friend.getUserInfo().getUserName())) {
				String pinyin = characterParser.getSelling(friend.getUserInfo().getUserName());
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sort.setSortLetters(sortString.toUpperCase());
				} else {
					sort.setSortLetters("#");
				}
			} else {
				sort.setSortLetters("#");
			}
			sortModelFriends.add(sort);
		}
		Collections.sort(sortModelFriends, pinyinComparator);
		return sortModelFriends;
	}

	/**
	 * Builds seven sample users: the one from getZeroIndexUser, then six whose distance is i*100
	 * followed by KM, so i=3 gives 300KM. Cases 2, 5 and 6 leave age and gender unset.
	 */
	private List<User> initDataSource() {
		List<User> datas = new ArrayList<User>();
		datas.add(getZeroIndexUser());
		for (int i = 1; i < 7; i++) {
			UserInfo uInfo = new UserInfo();
			User data = new User();
			switch (i) {
			case 1:
				data.setIsLogin("1");
				uInfo.setUserName("张三");
				uInfo.setAge("20");
				uInfo.setGender("男");
				break;
			case 2:
				data.setIsLogin("1");
				uInfo.setUserName("李四");
				break;
			case 3:
				data.setIsLogin("0");
				uInfo.setUserName("王武");
				uInfo.setAge("28");
				uInfo.setGender("女");
				break;
			case 4:
				data.setIsLogin("1");
				uInfo.setUserName("无名");
				uInfo.setAge("28");
				uInfo.setGender("男");
				break;
			case 5:
				data.setIsLogin("1");
				uInfo.setUserName("张三");
				break;
			case 6:
				data.setIsLogin("0");
				uInfo.setUserName("猜");
				break;
			}
			uInfo.setDistance(new StringBuilder(String.valueOf(i * 100)).append("KM").toString());
			data.setUserInfo(uInfo);
			datas.add(data);
		}
		return datas;
	}

	private User getZeroIndexUser() {
		UserInfo uInfo = new UserInfo();
		uInfo.setUserName("啊");
		uInfo.setDistance("100KM");
		User user = new User();
		user.setIsLogin("0");
		user.setUserInfo(uInfo);
		return user;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_groups:
			IntentUtils.startActivity(this, GroupListActivity.class);
			break;
		case R.id.tv_districts:
			IntentUtils.startActivity(this, CommunityListActivity.class);
			break;
		case R.id.tv_recommend:
			IntentUtils.startActivity(this, RecommendListActivity.class);
			break;
		case R.id.tv_nearby:
			IntentUtils.startActivity(this, NearbyListActivity.class);
			break;
		// Opens a chat with a fixed service account built locally, with login id and VoIP account
		// both 10000, rather than fetched from the server.
		case R.id.rl_officialService:
			UserInfo uInfo = new UserInfo();
			uInfo.setLoginId("10000");
			uInfo.setUserName("途乐客服");
			uInfo.setVoipAccount("10000");
			IntentUtils.startActivity(this, IMChatMessageActivity.class, "UserInfo", uInfo);
			break;
		case R.id.listview_footer_id:
			// Tapping the footer removes it from the list, then posts message 2 to the handler
			// that onResume drives with message 0.
			list.removeFooterView(FooterViewUtils.getFooterView(this));
			mPullToRefreshHandler.sendEmptyMessage(2);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position != 0) {
			switch (parent.getId()) {
			case R.id.lv_contacts:
				// Uses the row id, not position, as the index into sortFriends, because position
				// also counts the header row.
				IntentUtils.startActivity(this, PersonalTwoCenterActivity.class, "UserInfo", sortFriends.get((int) id).getEntity().getUserInfo());
				break;
			}
		}
	}

	@Override
	protected void resetParameter() {
		super.resetParameter();
		// Paging restarts at page 1 with pages of 5; loadAccomplish uses pageSize to detect a
		// short last page.
		pageNumber = 1;
		pageSize = 5;
	}

	@Override
	protected void getLatestList(final int msgWhat) {
		super.getLatestList(msgWhat);
		contactsApi.getFriendsList(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				// Result code 100003 sends the user to log in again; any other error is only
				// reported through logMsg.
				if (response.isCorrect()) {
					if (tempDataSource != null) {
						tempDataSource.isEmpty();
					}
					// The parsed UserInfo list travels to the handler as the message object,
					// tagged with the msgWhat the caller passed in.
					tempDataSource = (List) response.getObjectWithDataItems(UserInfo.class);
					Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
					mPullToRefreshHandler.sendMessage(msg);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					logMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	@Override
	protected <T> void refreshAccomplish(List<T> obj) {
		super.refreshAccomplish(obj);
		// A null result counts as an empty friend list, so the locally saved copy is overwritten
		// and the empty-list message is shown.
		if (obj != null) {
			mFriends = (List<UserInfo>) obj;
		} else {
			mFriends = new ArrayList<UserInfo>();
		}
		saveFriends2Local(mFriends);
		friends = (List<User>) convertToUser(mFriends);
		sortFriends = getPinYinList(friends);
		// A new adapter is created on every refresh, replacing the previous one.
		adapter = new ContactsAddAdapter(this, sortFriends);
		list.setAdapter(adapter);
		if (friends != null && friends.isEmpty()) {
			logMsg("好友列表空空如也！");
		}
	}

	@Override
	protected <T> void loadAccomplish(List<T> obj) {
		super.loadAccomplish(obj);
		List<UserInfo> users = (ArrayList<UserInfo>) obj;
		// A null page adds nothing but still re-saves and rebinds the existing list.
		if (users != null)
			mFriends.addAll(users);
		saveFriends2Local(mFriends);
		friends = (List<User>) convertToUser(mFriends);
		setAdapter();
		// A page shorter than pageSize ends the data: with pageSize 5, a page of 3 gives 3 % 5 = 3
		// and shows the message, while a page of 0 or 10 does not.
		if (users != null && users.size() % pageSize != 0) {
			logMsg("已经没有数据！");
		}
	}

	private List<?> convertToUser(List<UserInfo> friends) {
		List<User> users = new ArrayList<User>();
		for (int i = 0; i < friends.size(); i++) {
			User user = new User();
			// Even indexes are marked logged in with 1; odd ones keep the default of User. Three
			// friends get the flag at indexes 0 and 2.
			if (i % 2 == 0) {
				user.setIsLogin("1");
			}
			user.setUserInfo(friends.get(i));
			users.add(user);
		}
		return users;
	}

}
