package net.nordetec.tule.activity.tab.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.inmovation.tools.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.PersonalCenterActivity;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.MyHorizontalScrollView;

/**
 * 作者个人中心，其他人查看
 */
public class PersonalTwoCenterActivity extends BaseActivity {

	protected static final String TAG = PersonalCenterActivity.class
			.getSimpleName();
	private DisplayImageOptions options;

	private TextView tv_detailsTitle, tv_sex, tv_visitiornumber;
	private AngleHeadImageView iv_authorAvatar;
	private TextView tv_detailsAddress;
	private ImageView iv_vipLevel, iv_authority_vip;
	private TextView tv_detailsSignature, tv_detailAge;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_two_center_activity);
		if (getIntent().hasExtra("user")) {
			user = (UserInfo) getIntent().getSerializableExtra("user");
		}
		options = MyApplication.options2;
		initView();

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

		setAdapterView();
		initVisitors();
	}

	/**
	 * Only registers the click handler. Visitor data is built once, in setAdapterView from
	 * initView, so onResume does not reload it.
	 */
	private void initVisitors() {
		mVisitorHsv
				.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {

					@Override
					public void onItemClick(View view, int pos) {
						// pos indexes shownVisitors, which setAdapterView fills in the same order
						// as the image list.
						IntentUtils.startActivity(context,
								OtherPersonalCenterActivity.class,
								"intent_logineId", shownVisitors.get(pos)
										.getLoginId());
					}
				});
	}

	/**
	 * Requires user and its visitor list to be non-null; user comes from the "user" extra.
	 */
	protected void setAdapterView() {
		List<UserInfo> visitors = user.getVisitors();
		int size = visitors.size();
		int visitiornumber = 0;
		List<Image> dataSource = new ArrayList<Image>();
		String username = "";
		shownVisitors = new ArrayList<UserInfo>();

		// A visitor is skipped only when its name equals the previous shown one, so only
		// back-to-back repeats are dropped: names A, A, B, A give A, B, A and a count of 3.
		for (int i = 0; i < size; i++) {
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
		// A non-empty vipEndTime colours the name red and sets the level-1 icon. The switch below
		// then sets the icon by level, and any level other than "1" to "3" hides it.
		if (!StringUtil.isEmpty(user.getVipEndTime())) {
			tv_detailsTitle.setTextColor(context.getResources().getColor(
					R.color.red));
			iv_vipLevel.setImageResource(vips[0]);
		}
		// A String switch throws NullPointerException if getVipLevel returns null.
		switch (user.getVipLevel()) {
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
		// The job text replaces the company name only for authenticated users with a non-empty
		// job.
		if (StringUtil.equals("1", user.getIsAuth())) {
			iv_authority_vip.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(user.getJob())) {
				tv_companyName.setText(user.getJob());
			}
		}

		ImageLoader.getInstance().displayImage(user.getUserIconAbs(),
				iv_authorAvatar, options);
		tv_detailsAddress.setText(user.getProvinceName() + user.getCityName());

		// Only "0" shows female; any other value shows male.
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

		// Shows the count after dropping repeats, not visitors.size().
		tv_visitiornumber.setText("" + visitiornumber);

	}
}
