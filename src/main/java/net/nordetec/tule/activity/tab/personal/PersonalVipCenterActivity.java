/*
 * Shows the user passed in the "intent_obj" extra, with avatar, name and either a VIP level icon
 * or an authentication badge, and runs VIP purchases. A purchase is a two-step exchange through
 * openVip. A call with operateType "1" returns JSON whose buyInfo is shown in an alert. Confirming
 * the alert repeats the call with operateType "2", whose success shows the charge toast. The
 * screen also opens the VIP description activity and dials a support number.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TcaAlert;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalVipCenterActivity extends BaseActivity {
	private final String TAG = PersonalVipCenterActivity.class.getSimpleName();
	/**
	 * Level icons are indexed by level minus one, so level "3" uses vips[2].
	 */
	private static int[] vips={R.drawable.vip_lv1,R.drawable.vip_lv2,R.drawable.vip_lv3};
	private AngleHeadImageView tv_detailsAvatar;
	private DisplayImageOptions options;
	private TextView tv_detailsName;
	private ImageView iv_vipLevel;
	private ImageView iv_authority_vip;
	UserInfo user;

	private void init(){
		options=MyApplication.options;
		// Without this extra, user stays null and initData dereferences it, so callers must supply
		// it.
		if(getIntent().hasExtra("intent_obj"))
			user=(UserInfo) getIntent().getSerializableExtra("intent_obj");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_vip_center_activity);
		// init runs first because initData reads both options and user.
		init();
		initView();
	}
	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		hideDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.personal_center_vip));

		tv_detailsName = (TextView) findViewById(R.id.tv_detailsName);
		iv_vipLevel=(ImageView) findViewById(R.id.iv_vipLevel);
		iv_authority_vip=(ImageView) findViewById(R.id.iv_authority_vip);
		tv_detailsAvatar = (AngleHeadImageView) findViewById(R.id.tv_detailsAvatar);
		initData();
	}
	private void initData(){
		ImageLoader.getInstance().displayImage(user.getUserIconAbs(),
				tv_detailsAvatar, options);
		tv_detailsName.setText(user.getUserName());
		String vipLevel=user.getVipLevel();
		// A null getVipLevel(), like any value other than "1" to "3", hides the level icon.
		switch (vipLevel == null ? "" : vipLevel) {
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
		// An authenticated user (isAuth "1") sees the badge instead of any level icon, overriding
		// the switch above.
		if(StringUtil.equals("1", user.getIsAuth())){
			iv_authority_vip.setVisibility(View.VISIBLE);
			iv_vipLevel.setVisibility(View.GONE);
		}
	}
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_vip_year:
			// Year and month plans differ only in vipType ("2" versus "1"). Both start with the
			// quote step, operateType "1".
			openVip("2","1");
			break;
		case R.id.rl_vip_month:
			openVip("1","1");
			break;
		case R.id.rl_vip_declaration:
			IntentUtils.startActivity(context, PersonalVipCenterDescActivity.class);
			break;
		case R.id.iv_vip_special_line:
			callVip("021-00000000");
			break;
		default:
			break;
		}
	}

	private void callVip(String phoneNum){
		// ACTION_CALL places the call directly rather than opening the dialer, which needs the
		// CALL_PHONE permission on Android.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}
	private void openVip(final String vipType,final String operateType){
		UserApi userApi=new UserApi(context);
		userApi.openVip(vipType,operateType, new MessageCallback() {
			public void onMessage(BaseReponse result) {
				LogUtil.d(TAG, result.getResult());
				if(result.isCorrect()){
					// This is the quote step. The result text is parsed as JSON and its buyInfo is
					// shown, and confirming calls openVip again with "2" for the same vipType.
					if(StringUtil.equals("1", operateType)){
						try {
							JSONObject json=new JSONObject(result.getResult());
							TcaAlert.showAlert(context, "购买提醒", json.getString("buyInfo"), "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									openVip(vipType,"2");
								}
							});
						} catch (JSONException e) {
							// A malformed reply, or one without buyInfo, is only printed, so no
							// alert appears and the purchase stops here.
							e.printStackTrace();
						}
					}else{
						// Any operateType other than "1" ends with the charge-success toast; in
						// this class that is the confirm step "2".
						ToastUtils.show(context, getResources().getString(R.string.charge_succ));
					}
				}else {
					ToastUtils.show(context, result.getResultDesc());
				}
			}
			@Override
			public void onFailure(int t, Throwable e) {
				super.onFailure(t, e);
				LogUtil.d(TAG,e.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
