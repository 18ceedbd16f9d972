package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.widget.MyHorizontalScrollView;

/**
 * 他人的个人中心。打开时带 "UserInfo"（UserInfo）或 "intent_logineId"（String），再按 loginId 向服务器取完整资料。
 */
public class OtherPersonalCenterActivity extends BaseActivity {

	private static int[] vips = { R.drawable.vip_lv1, R.drawable.vip_lv2, R.drawable.vip_lv3 };
	private static final int[] PUBLISH_ROWS = { R.id.rl_myRaider, R.id.rl_myRoadBook, R.id.rl_myTripNote, R.id.rl_myEvent };
	private static final int[] CLICKABLE = { R.id.tv_send_msg, R.id.tv_add_friend, R.id.tv_defriend_report };

	private UserInfo user;
	private String otherLoginId;
	private PullToRefreshScrollView pullToRefreshSv;
	private MyHorizontalScrollView mMyPhotosHsv;
	private List<Image> photos = new ArrayList<Image>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_personal_center_activity);
		Intent intent = getIntent();
		if (intent.hasExtra("UserInfo")) {
			user = (UserInfo) intent.getSerializableExtra("UserInfo");
			otherLoginId = user.getLoginId();
		} else {
			otherLoginId = intent.getStringExtra("intent_logineId");
		}
		initView();
		if (user != null) {
			setAdapterView(user);
		}
		getPersonalData();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideDetailsRight();
		hideRightImage();
		showDetailsTitle();
		title.setText(getString(R.string.personal_center_other_info));

		for (int id : PUBLISH_ROWS) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : CLICKABLE) {
			findViewById(id).setOnClickListener(this);
		}
		// Your own page has nothing to send, add or report.
		if (getLoginId().equals(otherLoginId)) {
			findViewById(R.id.ll_baseOperation).setVisibility(View.GONE);
		}

		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		mMyPhotosHsv.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				TUIManager.toViewPictures(context, photos, pos);
			}
		});

		pullToRefreshSv = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshSv);
		pullToRefreshSv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getPersonalData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	private void getPersonalData() {
		showLoadingProgressDialog(getString(R.string.loading));
		new UserApi(context).getPersonalView(otherLoginId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				pullToRefreshSv.onRefreshComplete();
				if (response.isCorrect()) {
					user = (UserInfo) response.getObjectWithItem(UserInfo.class);
					setAdapterView(user);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				pullToRefreshSv.onRefreshComplete();
				showMsg("访问出错，请检查网络或联系管理员！");
			}
		});
	}

	private void setAdapterView(UserInfo u) {
		((TextView) findViewById(R.id.tv_detailsTitle)).setText(u.getUserName());
		((TextView) findViewById(R.id.tv_loginId)).setText(u.getLoginId());
		ImageView ivVip = (ImageView) findViewById(R.id.iv_vipLevel);
		int level = "1".equals(u.getVipLevel()) ? 1 : "2".equals(u.getVipLevel()) ? 2 : "3".equals(u.getVipLevel()) ? 3 : 0;
		if (level > 0) {
			ivVip.setImageResource(vips[level - 1]);
			ivVip.setVisibility(View.VISIBLE);
		} else {
			ivVip.setVisibility(View.GONE);
		}
		boolean auth = "1".equals(u.getIsAuth());
		findViewById(R.id.iv_authority_vip).setVisibility(auth ? View.VISIBLE : View.GONE);
		if (auth && !text(u.getJob()).isEmpty()) {
			((TextView) findViewById(R.id.tv_companyName)).setText(u.getJob());
		}
		ImageLoader.getInstance().displayImage(u.getUserIconAbs(), (ImageView) findViewById(R.id.iv_authorAvatarOther),
				MyApplication.options2);
		((TextView) findViewById(R.id.tv_detailsAddress)).setText(text(u.getProvinceName()) + text(u.getCityName()));
		((TextView) findViewById(R.id.tv_detailAge)).setText(text(u.getAge()).isEmpty() ? "" : u.getAge() + "岁");
		((TextView) findViewById(R.id.tv_detailOccupation)).setText(text(u.getProfession()));
		((TextView) findViewById(R.id.tv_detailsSignature)).setText(text(u.getSignature()));

		photos = u.getUserImages() == null ? new ArrayList<Image>() : u.getUserImages();
		mMyPhotosHsv.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
		adapter = new ViewImageAdapter(context, photos, 80);
		mMyPhotosHsv.setAdapter(adapter);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rl_myRaider:
			TUIManager.toOtherPublishOrCollectionUI(context, "1", "1", otherLoginId);
			break;
		case R.id.rl_myRoadBook:
			TUIManager.toOtherPublishOrCollectionUI(context, "1", "2", otherLoginId);
			break;
		case R.id.rl_myTripNote:
			TUIManager.toOtherPublishOrCollectionUI(context, "1", "3", otherLoginId);
			break;
		case R.id.rl_myEvent:
			TUIManager.toOtherPublishOrCollectionUI(context, "1", "4", otherLoginId);
			break;
		case R.id.tv_send_msg:
			if (user != null) {
				TUIManager.sendMessage(context, user);
			}
			break;
		case R.id.tv_add_friend:
			addFriend();
			break;
		case R.id.tv_defriend_report:
			if (user != null) {
				TUIManager.toReportBlackUI(context, user);
			}
			break;
		default:
			break;
		}
	}

	private void addFriend() {
		showLoadingProgressDialog(getString(R.string.loading));
		new ContactsApi(context).addFriendApply(otherLoginId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				if (response.isCorrect()) {
					showMsg(R.string.add_friend_apply);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				showMsg("访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
