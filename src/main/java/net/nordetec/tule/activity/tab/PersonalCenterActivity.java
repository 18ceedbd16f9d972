/*
 * Shows the logged-in user's profile screen, lets the user pull down to reload it, opens related
 * screens from its rows, and replaces the avatar through a pick, crop and upload chain. Profile
 * data goes from getPersonalData through its callback into mUser and then into setAdapterView,
 * which fills every view. The avatar change goes from an avatar tap to the popup, then
 * PickImageManager, then onActivityResult, then cropImageView. The crop result with request code
 * 100 becomes handler message 0 and then updateUserInfo. On first start, initView and onResume
 * both call initData and initVisitors, so the profile is requested twice.
 */
package net.nordetec.tule.activity.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.CropImageViewActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.activity.tab.personal.MineAppealActivity;
import net.nordetec.tule.activity.tab.personal.MineDownLoadOrCollectListActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.activity.tab.personal.PersonalCenterDetailsActivity;
import net.nordetec.tule.activity.tab.personal.PersonalCenterUserRechargeActivity;
import net.nordetec.tule.activity.tab.personal.PersonalVipCenterActivity;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

public class PersonalCenterActivity extends BaseActivity {

	protected static final String TAG=PersonalCenterActivity.class.getSimpleName();
	private ImageView iv_vipLevel,iv_authority_vip;
	private AngleHeadImageView  iv_authorAvatar;
	private DisplayImageOptions options;
	/**
	 * Rebuilt by each initData call; its take-photo and pick-photo buttons are handled in onClick,
	 * which dismisses it before picking.
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Rebuilt together with menuWindow; onActivityResult hands every result to it first.
	 */
	private PickImageManager mPickImageManager;
    private PullToRefreshScrollView parentScrollview;
	private MyHorizontalScrollView mVisitorHsv=null;
	private MyHorizontalScrollView mMyPhotosHsv=null;
	private TextView tv_companyName=null;
	private TextView tv_detailsTitle,tv_detailsLoginId,tv_detailAge,tv_detailOccupation,tv_detailsAddress,tv_detailsSignature,rl_user_have;
	/**
	 * Set only by a successful profile response, so visitor taps, the detail, VIP and recharge
	 * screens, and avatar upload all rely on a finished load.
	 */
	private UserInfo mUser;
	/**
	 * Indexed by VIP level minus one, so level "2" shows vips[1].
	 */
	private static int[] vips={R.drawable.vip_lv1,R.drawable.vip_lv2,R.drawable.vip_lv3};
	/**
	 * Photo list given to the picture viewer on a photo tap; setAdapterView replaces it with the
	 * user's own images.
	 */
	private ArrayList<Image> dataSource=new ArrayList<Image>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_activity);
		// Shared display options, used later when the avatar URL is loaded.
		options=MyApplication.options;
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the profile each time the screen comes back to the front, so changes made on the
		// detail screen show up here.
		initData();
		initVisitors();
	}
	private  void initView(){
		mMyPhotosHsv=(MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		mVisitorHsv=(MyHorizontalScrollView) findViewById(R.id.myhsv_visitor);
		tv_detailsTitle=(TextView)findViewById(R.id.tv_detailsTitle);
		tv_detailsLoginId=(TextView)findViewById(R.id.tv_detailsLoginId);
		iv_vipLevel=(ImageView) findViewById(R.id.iv_vipLevel);
		iv_authority_vip=(ImageView) findViewById(R.id.iv_authority_vip);
		tv_companyName=(TextView) findViewById(R.id.tv_companyName);
		iv_authorAvatar=(AngleHeadImageView) findViewById(R.id.iv_authorAvatar);
		tv_detailsAddress=(TextView)findViewById(R.id.tv_detailsAddress);
		tv_detailAge=(TextView)findViewById(R.id.tv_detailAge);
		tv_detailOccupation=(TextView)findViewById(R.id.tv_detailOccupation);
		tv_detailsSignature=(TextView)findViewById(R.id.tv_detailsSignature);
		rl_user_have=(TextView)findViewById(R.id.rl_user_have);
		// Must be assigned before initData runs, because both profile callbacks call
		// onRefreshComplete on it.
		parentScrollview=(PullToRefreshScrollView) findViewById(R.id.parentScrollview);
		pull2Refresh();
		initData();
		initVisitors();
		
	}
	private void initVisitors() {
		
		mVisitorHsv.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {
			 
            @Override
            public void onItemClick(View view, int pos) {
            	// Position pos maps straight into mUser's visitor list, because setAdapterView
            	// builds the visitor images in that same order.
            	IntentUtils.startActivity(context, PersonalTwoCenterActivity.class,"intent_logineId",
                		mUser.getVisitors().get(pos).getLoginId());
            }
        });
		mMyPhotosHsv.setOnItemClickListener(new MyHorizontalScrollView.MyOnItemClickListener() {
			 
            @Override
            public void onItemClick(View view, int pos) {
            	// Opens the viewer at the tapped index of the current photo list.
            	TUIManager.toViewPictures(context, dataSource, pos);
            }
        });
	}
	private void initData(){
		menuWindow=new SelectPicPopupWindow(this, this);
		mPickImageManager=new PickImageManager(this);
		// The request is asynchronous; views fill only when its callback arrives.
		getPersonalData();
	}
	protected void setAdapterView(UserInfo user) {
		if(user.getUserImages()!=null&&user.getUserImages().size()>0){
			mMyPhotosHsv.setVisibility(View.VISIBLE);
			// Kept in the field so that photo taps open the same list the strip shows.
			this.dataSource=(ArrayList<Image>) user.getUserImages();
			adapter = new ViewImageAdapter(context, dataSource,80);
			mMyPhotosHsv.setAdapter(adapter);
		}else{
			mMyPhotosHsv.setVisibility(View.GONE);
		}
		List<UserInfo> visitors=user.getVisitors();
		int size=visitors.size();
		// Local list that shadows the field, so visitor images never replace the photo list used
		// by the viewer.
		List<Image> dataSource=new ArrayList<Image>();
		for (int i = 0; i < size; i++) {
			Image image =new Image();
			image.setImageName(visitors.get(i).getUserName());
			image.setImageUrl(visitors.get(i).getUserIcon());
			dataSource.add(image);
		}
		adapter = new ViewImageAdapter(context, dataSource,60);
		mVisitorHsv.setAdapter(adapter);
		tv_detailsTitle.setText(user.getUserName());
		tv_detailsLoginId.setText(user.getLoginId());
		String vipLevel=user.getVipLevel();
		// A null vipLevel, like values other than "1" to "3", hides the level badge.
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
		// An authenticated user ("1") gets the authority badge and loses the level badge even if a
		// level was set above; the job replaces the company text only when it is non-empty.
		if(StringUtil.equals("1", user.getIsAuth())){
			iv_authority_vip.setVisibility(View.VISIBLE);
			iv_vipLevel.setVisibility(View.GONE);
			if(!StringUtil.isEmpty(user.getJob())){
				tv_companyName.setText(user.getJob());
			}
		}
		ImageLoader.getInstance().displayImage(user.getUserIconAbs(),iv_authorAvatar,options);
		tv_detailsAddress.setText(user.getProvinceName()+user.getCityName());
		// Appends the years suffix to the age, for example 25 becomes "25岁".
		tv_detailAge.setText(user.getAge()+"岁");
		tv_detailOccupation.setText(user.getProfession());
		tv_detailsSignature.setText(user.getSignature());
		rl_user_have.setText(user.getTlb());
	}
	@Override
	public void onClick(View view) {
		// The base handler runs first; this switch then dispatches on the clicked view's id.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// A camera shot is named after the current time in milliseconds, so successive shots
			// get distinct names.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis()+".jpg");
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
	     case R.id.iv_authorAvatar:
	    	// The photo popup opens at the bottom centre, anchored on the appeal row.
	    	menuWindow.showAtLocation(findViewById(R.id.rl_appeal),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
	    	break;
		case R.id.rl_myRaider://我的攻略
			// The first argument is the same for each row; only the second one changes between
			// rows.
			TUIManager.toMinePublishOrCollectionUI(context, "1", "1");
			break;
		case R.id.rl_myRoadBook://我的路书
			TUIManager.toMinePublishOrCollectionUI(context, "1", "2");
			break;
		case R.id.rl_myTripNote://我的游记
			TUIManager.toMinePublishOrCollectionUI(context, "1", "3");
			break;
		case R.id.rl_myEvent://我的活动
			TUIManager.toMinePublishOrCollectionUI(context, "1", "4");
			break;
		case R.id.tv_modifyDetails:
			IntentUtils.startActivityResult(this,PersonalCenterDetailsActivity.class,"intent_obj", mUser,-1);
			break;
		case R.id.rl_center_vip:
			IntentUtils.startActivity(this,PersonalVipCenterActivity.class,"intent_obj", mUser);
			break;
		case R.id.rl_user_recharge:
			IntentUtils.startActivity(this,PersonalCenterUserRechargeActivity.class,"intent_obj", mUser);
			break;
		case R.id.ll_myDownload:
			IntentUtils.startActivity(context, MineDownLoadOrCollectListActivity.class, "intent_dataType","mine_download");
			break;
		case R.id.ll_myCollect:
			IntentUtils.startActivity(context, MineDownLoadOrCollectListActivity.class, "intent_dataType","2");
			break;
		case R.id.rl_myCarNews:
			TUIManager.toMinePublishOrCollectionUI(context, "1", "5678");
			break;
		case R.id.rl_myUsedPlatform:
			TUIManager.toMinePublishOrCollectionUI(context, "1", "9");
			break;
		case R.id.rl_appeal:
			IntentUtils.startActivity(this, MineAppealActivity.class);
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the pick manager first; a camera or gallery result that yields an
		// image starts cropping.
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if (observer!=null&&ImageObserver.isCanObtainBitmap(observer)) {
			cropImageView(observer);
		}
		// Request code 100 is the crop screen started by cropImageView.
		if (requestCode==100&&resultCode==RESULT_OK) {
			try {
				String path = data.getStringExtra("cropImagePath");
				// Posted as message 0 rather than called directly, so the upload starts on a later
				// pass of the main loop; exceptions in this block, such as missing data, are only
				// printed.
				Message msg = mhandler.obtainMessage(0, path);
				mhandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void pull2Refresh() {
        // Only pull-down is enabled; a pull-down reruns getPersonalData, whose callbacks end the
        // refresh animation.
        parentScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout startLabels = parentScrollview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("释放开始刷新");
        startLabels.setTextTypeface(Typeface.SERIF);
		ILoadingLayout buttomLayout=parentScrollview.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
        parentScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		            @Override
		            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		                getPersonalData();
		            }
		            @Override
		            public void onPullUpToRefresh(
		            		PullToRefreshBase<ScrollView> refreshView) {
		            }
		        });
	}
	private void getPersonalData() {
    	// Fetches the profile of the logged-in id supplied by the base activity.
    	new UserApi(context).getPersonalView(getLoginId(), new MessageCallback() {
    		@Override
    		public void onMessage(BaseReponse response) {
    			LogUtil.d(TAG, response.getResult());
    			// Called on both success and failure so the refresh spinner never stays stuck.
    			parentScrollview.onRefreshComplete();
    			if(response.isCorrect()){
    				UserInfo user=(UserInfo) response.getObjectWithItem(UserInfo.class);
    				mUser=user;
    				// The stored local user info is updated before the views are filled from the
    				// same object.
    				updateLocalUserInfo(user);
    				setAdapterView(user);
    			}else{
    				// A rejected response keeps the old mUser and views and only shows the
    				// server's message.
    				ToastUtils.show(context,response.getResultDesc());
    			}
    		}
    		@Override
    		public void onFailure(int resultCode, Throwable t) {
    			super.onFailure(resultCode, t);
    			parentScrollview.onRefreshComplete();
    		}
    	});
    }
	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread; message
	 * 0 carries the cropped image path.
	 */
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			int what=msg.what;
			switch (what) {
			case 0:
				updateUserInfo((String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Uploads the cropped file together with mUser's current name and gender, so those two fields
	 * are sent unchanged. The loading dialog is shown first and closed in both callbacks.
	 */
	private void updateUserInfo(final String userIcon) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new UserApi(context).updateUserInfo(mUser.getUserName(), mUser.getGender(), new File(userIcon), new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				if(response.isCorrect()){
					try {
						// On success, the avatar is decoded from the local cropped file at size
						// 300 instead of being reloaded from the server. A decode error is only
						// printed, and the success toast still shows.
						Bitmap bitmap = BitmapUtils.getBitmapFromMobile(context, Uri.fromFile(new File(userIcon)), 300);
						iv_authorAvatar.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ToastUtils.show(context, getResources().getString(R.string.upload_succ));
				}else{
					ToastUtils.show(context, response.getResultDesc());
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	/**
	 * 裁剪图片
	 * @param imageobserve
	 */
	private void cropImageView(ImageObserver imageobserve ){
		Intent intent=new Intent(this,CropImageViewActivity.class);
		intent.putExtra("path", imageobserve.getUrl());
		// Request code 100 ties this crop screen to the check in onActivityResult, which reads its
		// "cropImagePath" extra.
		startActivityForResult(intent, 100);
	} 
}
