/*
 * Displays another user's profile, with name, VIP badge, avatar, region, gender, age, signature,
 * visitors and photos, and offers follow, message, report and links to that user's published
 * content. onCreate takes the loginId from a UserInfo extra or a string extra and builds the
 * views. getPersonalData then fetches the profile, and setAdapterView fills the views from the
 * reply. Follow state comes separately from getConcern and is held in concerned, which
 * toggleConcern reads to pick cancel or add. When the loginId is the viewer's own, the message,
 * follow and report buttons are hidden and follow state is not fetched.
 */
package net.nordetec.tule.activity.tab.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.inmovation.tools.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import net.nordetec.tule.model.user.Concern;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.MyHorizontalScrollView;

/**
 * 作者个人中心，其他人查看。打开时带 "UserInfo"（UserInfo）或 "intent_logineId"（String），资料按 loginId 向服务器取（同时记一次访问）。
 */
public class PersonalTwoCenterActivity extends BaseActivity {

	protected static final String TAG = PersonalTwoCenterActivity.class
			.getSimpleName();
	private DisplayImageOptions options;

	private TextView tv_detailsTitle, tv_sex, tv_visitiornumber;
	private AngleHeadImageView iv_authorAvatar;
	private TextView tv_detailsAddress;
	private ImageView iv_vipLevel, iv_authority_vip;
	private TextView tv_detailsSignature, tv_detailAge;
	/**
	 * Indexed by VIP level minus one: level 1 uses vips[0], level 3 uses vips[2].
	 */
	private static int[] vips = { R.drawable.vip_lv1, R.drawable.vip_lv2,
			R.drawable.vip_lv3 };
	private UserInfo user;
	private PullToRefreshScrollView parentScrollview;
	private MyHorizontalScrollView mVisitorHsv = null;
    private TextView tv_companyName = null;
	/** 访问者头相 */
	private ArrayList<Image> dataSource = new ArrayList<Image>();
	/** 去重后显示的访问者，与头像列表的位置一一对应 */
	private List<UserInfo> shownVisitors = new ArrayList<UserInfo>();
	private String otherLoginId;
	private MyHorizontalScrollView mPhotosHsv;
	private List<Image> photos = new ArrayList<Image>();
	/** 关注按钮：已关注时再点取消 */
	private TextView tv_concern;
	/**
	 * Stays false until getConcern gets a correct reply, so a tap before then sends addConcern.
	 */
	private boolean concerned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_two_center_activity);
		// The extra only supplies the loginId and an early user; user is replaced once userView
		// answers.
		if (getIntent().hasExtra("UserInfo")) {
			user = (UserInfo) getIntent().getSerializableExtra("UserInfo");
			otherLoginId = user.getLoginId();
		} else {
			otherLoginId = getIntent().getStringExtra("intent_logineId");
		}
		options = MyApplication.options2;
		initView();
		// Runs after initView because setAdapterView writes into the views found there.
		getPersonalData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		initVisitors();
	}

	private void initView() {
		mVisitorHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_visitor);
		tv_detailsTitle = (TextView) findViewById(R.id.tv_detailsTitle);
		iv_vipLevel = (ImageView) findViewById(R.id.iv_vipLevel);
		iv_authority_vip = (ImageView) findViewById(R.id.iv_authority_vip);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		iv_authorAvatar = (AngleHeadImageView) findViewById(R.id.iv_authorAvatar);
		tv_detailsAddress = (TextView) findViewById(R.id.tv_detailsAddress);
		tv_detailAge = (TextView) findViewById(R.id.tv_detailAge);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_detailsSignature = (TextView) findViewById(R.id.tv_detailsSignature);
		tv_visitiornumber = (TextView) findViewById(R.id.tv_visitiornumber);
		parentScrollview = (PullToRefreshScrollView) findViewById(R.id.parentScrollview);
		mPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		mPhotosHsv.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {
			@Override
			public void onItemClick(View view, int pos) {
				// Reads the photos field at tap time; setAdapterView replaces it together with the
				// strip's adapter, so pos matches.
				TUIManager.toViewPictures(context, photos, pos);
			}
		});
		tv_concern = (TextView) findViewById(R.id.tv_concern);
		// All seven views send their clicks to onClick, which dispatches on the view id.
		for (int id : new int[] { R.id.rl_myRaider, R.id.rl_myRoadBook, R.id.rl_myTripNote, R.id.rl_myEvent,
				R.id.tv_send_msg, R.id.tv_concern, R.id.tv_defriend_report }) {
			findViewById(id).setOnClickListener(this);
		}
		// 自己的主页不能发消息、关注或举报自己
		if (getLoginId().equals(otherLoginId)) {
			findViewById(R.id.tv_send_msg).setVisibility(View.GONE);
			tv_concern.setVisibility(View.GONE);
			findViewById(R.id.tv_defriend_report).setVisibility(View.GONE);
		} else {
			getConcern();
		}

		initVisitors();
	}

	/** userView of that loginId; the server counts the view as a visit. */
	private void getPersonalData() {
		showLoadingProgressDialog(getString(R.string.loading));
		new UserApi(context).getPersonalView(otherLoginId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				if (response.isCorrect()) {
					user = (UserInfo) response.getObjectWithItem(UserInfo.class);
					setAdapterView();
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

	private void getConcern() {
		new UserApi(context).isFocusFans(otherLoginId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				// Only a correct reply updates the button; a concern value of "1" counts as
				// followed, and anything else as not followed.
				if (response.isCorrect()) {
					Concern concern = new Gson().fromJson(response.getResult(), Concern.class);
					showConcern("1".equals(concern.getConcern()));
				}
			}
		});
	}

	private void showConcern(boolean on) {
		concerned = on;
		tv_concern.setText(on ? "已关注" : "+ 关注");
	}

	/** Follows or unfollows, by the state last shown. */
	private void toggleConcern() {
		MessageCallback callback = new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				if (response.isCorrect()) {
					// The state flips only on success, while the server's description is shown in
					// either case.
					showConcern(!concerned);
				}
				showMsg(response.getResultDesc());
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				showMsg("访问出错，请检查网络或联系管理员！");
			}
		};
		if (concerned) {
			new UserApi(context).cancelConcern(otherLoginId, callback);
		} else {
			new UserApi(context).addConcern(otherLoginId, callback);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rl_myRaider:
			// The third argument differs per row: "1" for rl_myRaider, "2" for rl_myRoadBook, "3"
			// for rl_myTripNote, "4" for rl_myEvent.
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
			// user is null until a UserInfo extra or a userView reply supplies it; until then the
			// tap does nothing.
			if (user != null) {
				TUIManager.sendMessage(context, user);
			}
			break;
		case R.id.tv_concern:
			toggleConcern();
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

	/**
	 * Only registers the click handler. Visitor data is built in setAdapterView when userView
	 * answers, so onResume does not reload it.
	 */
	private void initVisitors() {
		mVisitorHsv
				.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {

					@Override
					public void onItemClick(View view, int pos) {
						// pos indexes shownVisitors, which setAdapterView fills in step with the
						// visitor images, and opens this same activity for that visitor's loginId.
						IntentUtils.startActivity(context,
								PersonalTwoCenterActivity.class,
								"intent_logineId", shownVisitors.get(pos)
										.getLoginId());
					}
				});
	}

	/**
	 * Shows user, as userView answered it.
	 */
	protected void setAdapterView() {
		// A null visitor list is treated as empty, which gives an empty strip and a count of 0.
		List<UserInfo> visitors = user.getVisitors() == null ? new ArrayList<UserInfo>() : user.getVisitors();
		int size = visitors.size();
		int visitiornumber = 0;
		List<Image> dataSource = new ArrayList<Image>();
		String username = "";
		shownVisitors = new ArrayList<UserInfo>();

		for (int i = 0; i < size; i++) {
			// Removes only consecutive repeats, since each name is compared with the last kept
			// name. For example, visitors A, A, B, A are shown as A, B, A, and the count is 3.
			if (!visitors.get(i).getUserName().equals(username)) {
				Image image = new Image();
				image.setImageName(visitors.get(i).getUserName());
				image.setImageUrl(visitors.get(i).getUserIcon());
				username = visitors.get(i).getUserName();
				dataSource.add(image);
				shownVisitors.add(visitors.get(i));
				visitiornumber++;
			}
		}
		adapter = new ViewImageAdapter(context, dataSource, 60);
		mVisitorHsv.setAdapter(adapter);
		tv_detailsTitle.setText(user.getUserName());
		// A non-empty VIP end time turns the name red and sets the level-1 badge. The switch below
		// may then replace that badge or hide it, for example when the level is 0.
		if (!StringUtil.isEmpty(user.getVipEndTime())) {
			tv_detailsTitle.setTextColor(context.getResources().getColor(
					R.color.red));
			iv_vipLevel.setImageResource(vips[0]);
		}
		// The level is turned into text so it can match "1" to "3"; any other value hides the
		// badge.
		switch (String.valueOf(user.getVipLevel())) {
		case "1":
			iv_vipLevel.setImageResource(vips[0]);
			break;
		case "2":
			iv_vipLevel.setImageResource(vips[1]);
			break;
		case "3":
			iv_vipLevel.setImageResource(vips[2]);
			break;

		default:
			iv_vipLevel.setVisibility(View.GONE);
			break;
		}
		// When isAuth is "1", the verified badge is shown and a non-empty job is written into the
		// company field.
		if (StringUtil.equals("1", user.getIsAuth())) {
			iv_authority_vip.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(user.getJob())) {
				tv_companyName.setText(user.getJob());
			}
		}

		ImageLoader.getInstance().displayImage(user.getUserIconAbs(),
				iv_authorAvatar, options);
		tv_detailsAddress.setText(user.getProvinceName() + user.getCityName());

		// Only "0" counts as female; any other gender value shows male.
		if (user.getGender().equals("0")) {
			tv_detailAge.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.personal_female),
					null, null, null);
			tv_sex.setText("女");
		} else {
			tv_detailAge.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.personal_male), null,
					null, null);
			tv_sex.setText("男");
		}
		tv_detailAge.setText("   " + user.getAge());

		tv_detailsSignature.setText(user.getSignature());

		// Counts the visitors shown after removing repeats, not the raw list size.
		tv_visitiornumber.setText("" + visitiornumber);

		// A null image list becomes an empty one, so the photo click handler never sees null.
		photos = user.getUserImages() == null ? new ArrayList<Image>() : user.getUserImages();
		mPhotosHsv.setAdapter(new ViewImageAdapter(context, photos, 80));

	}
}
