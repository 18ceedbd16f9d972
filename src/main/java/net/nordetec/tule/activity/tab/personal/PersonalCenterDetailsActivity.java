/*
 * Shows a read-only profile for the UserInfo passed in the launching Intent under "intent_obj".
 * onCreate reads that extra, binds the shared title bar and the field views, then initData copies
 * each user field into its view and picks the VIP badge and authentication state. Tapping the
 * right title text opens the edit screen with the same user. A RESULT_OK result for REQUEST_CODE
 * replaces user with the returned "intent_obj_update" object and reruns initData. Tapping a photo
 * opens the picture viewer at that index.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.MyHorizontalScrollView;

public class PersonalCenterDetailsActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener {
	/**
	 * Request code that links the launch of the edit screen to the check in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0x0011;
	/**
	 * VIP badge drawables indexed by level minus one, so level "1" uses vip_lv1 and "3" uses
	 * vip_lv3.
	 */
	private static int vips [] = {R.drawable.vip_lv1,R.drawable.vip_lv2,R.drawable.vip_lv3};
	private UserInfo user = null;
	private MyHorizontalScrollView mMyPhotosHsv = null;
	/**
	 * Replaced by the user's image list in initData; onItemClick indexes into the same list the
	 * adapter shows.
	 */
	private List<Image> dataSource = new ArrayList<Image>();
	private TextView tv_detailsNumber,tv_detailsTitle,tv_detailsSex,tv_detailsBirth,
	tv_detailsOccupation,tv_interest,tv_graduateSchool,tv_company,tv_signature,tv_city,tv_authority;
	private ImageView iv_vipLevel,iv_authority_vip;
	
	private void init(){
		if(getIntent().hasExtra("intent_obj")){
			// If the extra is absent, user stays null; initData calls methods on user, so this
			// screen needs the extra.
			user = (UserInfo) getIntent().getSerializableExtra("intent_obj");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_details_activity);
		// init must run before initView, because initView ends in initData, which reads user.
		init();
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		// The title bar is shared with the base class; only the title and the right-hand text are
		// left showing.
		hideDetailsOperation();
		hideRightImage();
		showDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.contacts_personal_info));
		right.setText(getText(R.string.personal_center_details_edit));

		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		tv_detailsTitle = (TextView) findViewById(R.id.tv_detailsTitle);
		iv_vipLevel = (ImageView) findViewById(R.id.iv_vipLevel);
		iv_authority_vip = (ImageView) findViewById(R.id.iv_authority_vip);
		//是否认证
		tv_authority = (TextView) findViewById(R.id.tv_isAuthority);
		tv_detailsSex = (TextView) findViewById(R.id.tv_detailsSex);
		tv_detailsBirth = (TextView) findViewById(R.id.tv_detailsBirth);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_detailsOccupation = (TextView) findViewById(R.id.tv_detailsOccupation);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		tv_graduateSchool = (TextView) findViewById(R.id.tv_graduateSchool);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_detailsNumber = (TextView) findViewById(R.id.tv_detailsNumber);
		
		initData();
	}
	
	private void initData(){
		dataSource = user.getUserImages();
		// A null or empty list hides the photo strip; the adapter and the click listener are set
		// only when there is at least one image.
		if(dataSource != null && dataSource.size() > 0 ){
			adapter = new ViewImageAdapter(context, dataSource);
			mMyPhotosHsv.setAdapter(adapter);
			mMyPhotosHsv.setOnItemClickListener(this);
		}else{
			mMyPhotosHsv.setVisibility(View.GONE);
		}
		//姓名
		tv_detailsTitle.setText(user.getUserName());
		//vip等级
		String level = user.getVipLevel();
		// A null level is mapped to "" because a switch on a null String throws
		// NullPointerException. For example, "2" shows vip_lv2, while "4" or null hides the badge.
		switch(level == null ? "" : level){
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
		//是否认证
		if(StringUtil.equals("1", user.getIsAuth())){
			// For authenticated users the auth badge replaces the VIP level icon, overriding
			// whatever the switch above chose.
			iv_authority_vip.setVisibility(View.VISIBLE);
			iv_vipLevel.setVisibility(View.GONE);
			tv_authority.setText(getString(R.string.personal_authority_yes));
			findViewById(R.id.rl_authority).setClickable(false);//认证后不可点击跳转认证页面
		}else {
			tv_authority.setText(getString(R.string.personal_authority_no));
		}
		//账号
		tv_detailsNumber.setText(user.getLoginId());
		//性别
		tv_detailsSex.setText(StringUtil.equals(user.getGender(), "1")?"男":"女");
		//生日
		tv_detailsBirth.setText(user.getBirthDay());
		//城市
		tv_city.setText(user.getCityName());
		//职业
		tv_detailsOccupation.setText(user.getProfession());
		//兴趣爱好
		tv_interest.setText(user.getHobbies());
		//签名档
		tv_signature.setText(user.getSignature());
		//毕业院校
		tv_graduateSchool.setText(user.getSchool());
		//公司
		tv_company.setText(user.getJob());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.tv_right:
			// Passes the current user under "intent_obj", the key the edit screen reads in its
			// init.
			IntentUtils.startActivityResult(this, PersonalCenterDetailsEditActivity.class, "intent_obj", user,REQUEST_CODE);
			finish();//finish()掉本页
			break;
		case R.id.rl_authority://跳转认证页面
			IntentUtils.startActivity(this, PersonalViewAuthorityActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int pos) {
		// pos indexes dataSource, the same list that was handed to the adapter.
		TUIManager.toViewPictures(context,dataSource, pos);//跳转查看图片界面
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen sets RESULT_OK with "intent_obj_update" only after a successful save, so
		// other results are ignored.
		if(REQUEST_CODE == requestCode && resultCode == RESULT_OK){
			user = (UserInfo) data.getSerializableExtra("intent_obj_update");
			// initData rebuilds the photo adapter and rewrites every text view from the new user.
			initData();
		}
	}

}
