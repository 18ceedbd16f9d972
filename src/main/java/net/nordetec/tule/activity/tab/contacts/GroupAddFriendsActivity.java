/*
 * Lists the user's friends, minus those already in the group received through the "Group" extra,
 * sorted by an index letter, and sends the chosen ones a group invitation. Each onResume resets
 * paging to page 1 of size 5 and starts a load through the inherited mPullToRefreshHandler;
 * getLatestList fetches friends and posts them back to that handler. refreshAccomplish replaces
 * mFriends and loadAccomplish appends to it. Both then save the list locally, strip group members,
 * wrap each entry in a User and rebuild the sorted SortModel rows behind the adapter. sendInviting
 * maps the adapter's selection by row index back into sortFriends and posts the chosen login ids.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.contacts.GroupAddFriendsAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.contact.CharacterParser;
import net.nordetec.tule.widget.contact.PinyinComparator;
import net.nordetec.tule.widget.contact.SideBar;
import net.nordetec.tule.widget.contact.SortModel;

public class GroupAddFriendsActivity extends BaseActivity {
	
	/** 好友列表的汉字拼音友元 */
	@SuppressWarnings("rawtypes")
	private List<SortModel<User>> sortFriends;
	@SuppressWarnings("rawtypes")
	private GroupAddFriendsAdapter adapter;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	@SuppressWarnings("rawtypes")
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	/** 服务端返回的好友信息列表 */
	private List<UserInfo> mFriends;
	/** 用户好友信息 */
	@SuppressWarnings("rawtypes")
	private List<User> friends;
	private final String TAG = GroupAddFriendsActivity.class.getSimpleName();
	/** 接收的群组信息 用于邀请好友  */
	private Group group = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_group_add_friends_activity);
		Intent intent = getIntent();
		// Without the extra, group stays null; removeExistingUsers and sendInviting read from it.
		if (intent.hasExtra("Group")) {
			this.group = (Group) intent.getSerializableExtra("Group");
		}
		initView();
	}
	
	private void initView() {
		detailsOperation = (LinearLayout)findViewById(R.id.ll_detailsOperation);
		title = (TextView)findViewById(R.id.tv_title);
		right = (TextView)findViewById(R.id.tv_right);
		
		hideDetailsOperation();
		showDetailsTitle();
		showDetailsRight();
		title.setText(getString(R.string.group_details_invite_friends));
		right.setText(getString(R.string.group_add_submit));
		
		list = (ListView) findViewById(R.id.lv_contacts);
		list.setOnItemClickListener(this);
		
		initContactsView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list is fetched again and the friends
		// list starts empty each time.
		initializeData();
	}
	
	private void initializeData() {
		contactsApi = new ContactsApi(this);
		friends = new ArrayList<User>();
		// Page 1 and size 5 must be set before the handler starts the request that uses them.
		resetParameter();
		mPullToRefreshHandler.sendEmptyMessage(0);
	}
	
	@SuppressWarnings("rawtypes")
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
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					list.setSelection(position);
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setAdapter() {
		sortFriends = getPinYinList(friends);
		if (adapter == null) {
			adapter = new GroupAddFriendsAdapter(this, sortFriends);
			list.setAdapter(adapter);
		} else {
			adapter.setDataSource(sortFriends);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each row's letter is the uppercased first character of getSelling's output for the user
	 * name: output starting "zh" gives "Z", while a non-letter first character or an empty name
	 * gives "#". Rows are then sorted with pinyinComparator.
	 */
	private List<SortModel<User>> getPinYinList(List<User> srcs) {
		List<SortModel<User>> sortModelFriends = new ArrayList<SortModel<User>>();
		for (User friend : srcs) {
			SortModel<User> sort = new SortModel<User>();
			sort.setEntity(friend);
			if(!StringUtils.isEmpty(friend.getUserInfo().getUserName())) {
				/** 汉字转换成拼音 */
				String sortString = characterParser.getSelling(friend.getUserInfo().getUserName()).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					/** 正则表达式，判断首字母是否是英文字母 */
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
	 * 为ListView填充数据
	 */
	private List<User> initDataSource() {
		// Builds seven fixed users: the placeholder from getZeroIndexUser, then six sample users
		// whose distance is i * 100 plus "KM", so i = 3 gives "300KM".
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
			default:
				break;
			}
			uInfo.setDistance(new StringBuilder(String.valueOf(i * 100)).append("KM").toString());
			data.setUserInfo(uInfo);
			datas.add(data);
		}
		return datas;
	}
	
	/**
	 * 构造列表首位的占位用户
	 */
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
		super.onClick(view);
		// The base class handles the click first, then tv_right sends the invitation.
		switch (view.getId()) {
		case R.id.tv_right:
			sendInviting();
			break;
		default:
			break;
		}
	}
	
	private void sendInviting() {
		List<UserInfo> selectedFriends = new ArrayList<UserInfo>();
		if(adapter != null) {
			// Selection is keyed by row position from 0 to size - 1, and each index is read from
			// sortFriends, so the map must follow the current sorted order.
			HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
			for (int i = 0; isSelected != null && i < isSelected.size(); i++) {
				if (isSelected.get(i)) {
					User user = sortFriends.get(i).getEntity();
					selectedFriends.add(user.getUserInfo());
				}
			}
		}
		String[] arrLoginIds = new String[selectedFriends.size()];
		for (int i = 0; i < selectedFriends.size(); i++) {
			arrLoginIds[i] = selectedFriends.get(i).getLoginId();
		}
		// The login ids are joined with the "," separator into one request value.
		String loginIds = StringUtils.convertStrArray2StrOne(arrLoginIds, ",");

		// With nothing selected only a prompt is shown and no request is sent.
		if (selectedFriends.isEmpty()) {
			showMsg("请选择好友！");
		} else {
			showLoadingProgressDialog(getResources().getString(R.string.loading));
			contactsApi.inviteFriends(new MessageCallback(){
				@Override
				public void onMessage(BaseReponse response) {
					super.onMessage(response);
					GroupAddFriendsActivity.this.dismissLoadingProgressDialog();
					LogUtil.d(TAG, response.getResult());
					if (response.isCorrect()) {
						finish();
						showMsg("邀请成功，等待用户处理！");
						MyApplication.leftOut(GroupAddFriendsActivity.this);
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
					GroupAddFriendsActivity.this.dismissLoadingProgressDialog();
					ToastUtils.show(GroupAddFriendsActivity.this.context, "访问出错，请检查网络或联系管理员！");
				}
			}, group.getRlGroupId(), loginIds);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void resetParameter() {
		super.resetParameter();
		// These values drive the page requests and the last-page checks in refreshAccomplish and
		// loadAccomplish.
		this.pageNumber = 1;
		this.pageSize = 5;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void getLatestList(final int msgWhat) {
		super.getLatestList(msgWhat);
		// On success the data items are parsed as UserInfo, kept in tempDataSource and posted to
		// mPullToRefreshHandler tagged with msgWhat; the error handling matches the other
		// requests.
		contactsApi.getFriendsList(new MessageCallback(){
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				GroupAddFriendsActivity.this.dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					if (GroupAddFriendsActivity.this.tempDataSource != null) {
						GroupAddFriendsActivity.this.tempDataSource.isEmpty();
					}
					GroupAddFriendsActivity.this.tempDataSource  = (List<Object>) response.getObjectWithDataItems(UserInfo.class);
					Message msg = GroupAddFriendsActivity.this.mPullToRefreshHandler.obtainMessage(msgWhat, GroupAddFriendsActivity.this.tempDataSource);
					GroupAddFriendsActivity.this.mPullToRefreshHandler.sendMessage(msg);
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
				GroupAddFriendsActivity.this.dismissLoadingProgressDialog();
				ToastUtils.show(GroupAddFriendsActivity.this.context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	protected <T> void refreshAccomplish(List<T> obj) {
		super.refreshAccomplish(obj);
		// A null result is treated as an empty list, so the later steps always get a list.
		if (obj != null) {
			mFriends = (List<UserInfo>)obj;
		} else {
			mFriends = new ArrayList<UserInfo>();
		}
		// The list is saved before group members are removed, so the saved copy still contains
		// them.
		saveFriends2Local(this.mFriends);
		removeExistingUsers(mFriends);
		friends = (List<User>) convertToUser(mFriends);
		sortFriends = getPinYinList(friends);
		// A fresh adapter is built on every refresh rather than reused through setAdapter.
		adapter = new GroupAddFriendsAdapter(this, sortFriends);
		list.setAdapter(adapter);
		
		if (mFriends.size() % pageSize != 0) { //已经加载完所有数据
			if (friends != null && friends.isEmpty()) {
				logMsg("好友列表空空如也！");
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected <T> void loadAccomplish(List<T> obj) {
		super.loadAccomplish(obj);
		List<UserInfo> users =  (ArrayList<UserInfo>)obj;
		if (users != null) {
			// New pages are appended, and the whole accumulated list is then saved, filtered and
			// converted again.
			mFriends.addAll(users);
		}
		saveFriends2Local(this.mFriends);
		removeExistingUsers(mFriends);
		friends = (List<User>) convertToUser(mFriends);
		setAdapter();
		// A short page marks the end: a page of 3 with pageSize 5 gives 3 % 5 = 3 and logs the
		// message, while a full page of 5 gives 0 and logs nothing.
		if (users != null && users.size() % this.pageSize != 0) { //已经加载完所有数据
			logMsg("已经没有数据！");
		}
	}
	
	/**
	 * Mutates the given list in place, comparing login ids with equals. For each group member it
	 * removes at most the first friend with the same id; the break leaves the inner loop right
	 * after the removal.
	 */
	private void removeExistingUsers(List<UserInfo> friends) {
		List<UserInfo> groupUsers = group.getGroupUser();
		for (UserInfo exitUserInfo : groupUsers) {
			for (UserInfo uInfo : friends) {
				if (exitUserInfo.getLoginId().equals(uInfo.getLoginId())) {
					friends.remove(uInfo);
					break;
				}
			}
		}
	}
	
	/**
	 * Wraps each UserInfo in a new User; only even positions get isLogin "1", so with three
	 * friends the entries at index 0 and 2 are marked and index 1 keeps the default.
	 */
	private List<?> convertToUser(List<UserInfo> friends) {
		List<User> users = new ArrayList<User>();
		for (int i = 0; i < friends.size(); i++) {
			User user = new User();
			if (i%2 == 0) {
				user.setIsLogin("1");
			}
			user.setUserInfo(friends.get(i));
			users.add(user);
		}
		return users;
	}
	
}
