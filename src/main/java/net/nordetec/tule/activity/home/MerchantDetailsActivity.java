/*
 * Shows one merchant's details. It reads a merchant id from the launching intent and the last
 * stored location from shared preferences, then asks the server for the merchant and fills the
 * carousel and text views when the reply arrives. Clicks lead to share, collect, comment, error
 * report, phone call and map navigation. Share, collect, comment and call do nothing until
 * mMerchant has been set by a successful viewMerchant reply. Server replies with result code
 * "100003" call loginAgain; other error replies show the server's description in a toast.
 */
package net.nordetec.tule.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.baidu.location.Location;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Merchant;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MerchantApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.SharedPreferencesUtils;
import net.nordetec.tule.widget.CarouselFigureView;

public class MerchantDetailsActivity extends BaseActivity {

	/**
	 * Log tag used for the raw server replies.
	 */
	private final String TAG = MerchantDetailsActivity.class.getSimpleName();
	
	/**
	 * Stays null until the viewMerchant reply succeeds, so every click that reads it checks for
	 * null first.
	 */
	private Merchant mMerchant = null;
	
	private CarouselFigureView cfView = null;
	
	/**
	 * Taken from the "intent_travelId" extra. If the extra is absent it stays null and is still
	 * passed to the server calls.
	 */
	private String merchantId;
	
	/**
	 * Last location saved under key "location" in the "curLocation" preferences. It is read only
	 * when the map button builds the navigation origin.
	 */
	private Location location;
	
	/**
	 * Must run before initView, because initView ends in viewMerchant, which sends merchantId.
	 */
	private void init() {
		Intent intent = getIntent();
		//首先判断跳转Activity是否携带了数据
		if (intent.hasExtra("intent_travelId")) {
			merchantId = intent.getStringExtra("intent_travelId");
		}
		relocate();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_details_activity);
		init();
		initView();
	}
	
	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		// The title and right text are hidden. The operation bar is shown with its download and
		// collect icons removed, so share and comment stay visible.
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
		detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		initData();
	}
	
	/**
	 * viewMerchant only starts an asynchronous request. The location is read right after it, long
	 * before any navigation click can use it.
	 */
	private void initData() {
		viewMerchant();
		getLocationAddress();
	}
	
	/**
	 * Called again after every successful load or score reply, so it rewrites all views from
	 * whatever mMerchant holds at that time. With no merchant, only the carousel is hidden.
	 */
	protected void setAdapterView() {
		if (mMerchant != null) {
			// An empty image list hides the carousel. Otherwise the images are scaled to the
			// phone's width and shown with captions and without page dots.
			if (mMerchant.getImages().isEmpty()) {
				cfView.setVisibility(View.GONE);
			} else {
				cfView.setImagesRes(mMerchant.getImages(), ActivityUtils.getPhoneWidth(this));
				cfView.showText();
				cfView.hideDot();
			}
			ImageLoader.getInstance().displayImage(mMerchant.getMerchantIcon(), (ImageView) findViewById(R.id.iv_detailsMerchantIcon), MyApplication.options);
			((AQuery) aQuery.id(R.id.tv_detailsMerchantName)).text(mMerchant.getMerchantName());
			((AQuery) aQuery.id(R.id.tv_detailsMerchantType)).text(mMerchant.getMerchantType());
			((AQuery) aQuery.id(R.id.tv_detailsHours)).text(mMerchant.getOpenTime());
			((AQuery) aQuery.id(R.id.tv_detailsCity)).text(mMerchant.getAddress());
			((AQuery) aQuery.id(R.id.tv_detailsPhone)).text(mMerchant.getPhone());
			((AQuery) aQuery.id(R.id.tv_detailsMerchantParking)).text(mMerchant.getPark());
			((AQuery) aQuery.id(R.id.tv_detailsMerchantDesc)).text(mMerchant.getMerchantDesc());
			// An authorize value of exactly "1" shows the official badge; any other value,
			// including null, hides it.
			if (StringUtil.equals(mMerchant.getAuthorize(), "1")) {//是否是官方
				findViewById(R.id.merchant_authority).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.merchant_authority).setVisibility(View.GONE);
			}
		} else {
			cfView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
			if (mMerchant == null) break;
			ShareHelperFactory.showShare(context, getString(R.string.share_text_merchant), mMerchant.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
			// Type "10" is the merchant category, used for both collecting and commenting.
			case R.id.iv_collect:
				if (mMerchant == null) break;
				collect("10", mMerchant.getMerchantId());
				break;
			case R.id.iv_comment:
				if (mMerchant == null) break;
				TUIManager.toCommonCommentUI(context, mMerchant.getMerchantId(), "10");
				break;
		case R.id.tv_detailsError:
			//信息纠错
			merchantError();
			break;
		case R.id.tv_detailsCall:
			//拨打电话
			if (mMerchant == null) break;
			TUIManager.callPhone(context, mMerchant.getPhone());
			break;
		case R.id.tv_detailsViewMap:
			//地图导航
			openBaiduMapNavi();
			break;
		default:
			break;
		}
		// Runs after the local switch for every click, so BaseActivity can also handle shared ids
		// such as its own title-bar buttons.
		super.onClick(view);
	}
	
	/**
	 * Opens the map app through an intent URI. The origin is the stored location's coordinates and
	 * address, and the destination is the merchant's address, with driving, transit and walking
	 * modes.
	 */
	private void openBaiduMapNavi() {
		// Any exception thrown while building or starting the intent lands in the catch block.
		// That block shows a prompt offering to install or update the map app.
		try {
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"+location.getLatitude()+","+location.getLontitude() + "|name:" + location.getAddress() +
					"&destination=" + mMerchant.getAddress() + 
					"&mode=driving|transit|walking&src=tule|tule#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
	        builder.setTitle("提示");
	        builder.setPositiveButton("确认",
	            new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                    // Passes the activity context to the map SDK's helper to fetch the latest
	                    // map app.
	                    BaiduMapNavigation.getLatestBaiduMapApp(context);
	                  }
	            });

	        builder.setNegativeButton("取消",
	            new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	              }
	            });

	        builder.create().show();
	        e.printStackTrace();
		}
	}
	
	/**
	 * Sends an error report for merchantId. Success shows "提交成功"; failures follow the same toast
	 * and re-login rules as the other calls.
	 */
	private void merchantError() {
		MerchantApi inm = new MerchantApi(context);
		inm.merchantError(merchantId, new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				if (response.isCorrect()) {
					showMsg("提交成功");
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
			
		});
	}
	
	/**
	 * Shows the loading dialog, fetches the merchant by merchantId and, on success, stores the
	 * reply's item as mMerchant before redrawing.
	 */
	private void viewMerchant() {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		MerchantApi inm = new MerchantApi(context);
		inm.viewMerchant(merchantId, new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					Merchant tempDataSource = (Merchant) response.getObjectWithItem(Merchant.class);
					mMerchant = tempDataSource;
					setAdapterView();
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
			
		});
	}
	
	/**
	 * Sends a star rating for merchantId. On success it redraws from the current mMerchant without
	 * fetching the merchant again, so any new score the server computes is not shown here.
	 */
	private void makeMerchantScore(String starLevel) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		MerchantApi inm = new MerchantApi(context);
		inm.makeMerchantScore(merchantId, starLevel, new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					showMsg("评论成功！");
					setAdapterView();
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
			
		});
	}
	
	/**
	 * 收藏
	 * @param type 收藏类型
	 * @param objId 收藏对象ID
	 */
	public void collect(String type, String objId) {
		CommenApi inm = new CommenApi(context);
		inm.collect(type, objId, "saveCollect", new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				if (response.isCorrect()) {
					ToastUtils.show(context, getResources().getString(R.string.collect_succ));
				} else {
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, response.getResultDesc());
					}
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
	
	/**
	 * Reads the location object stored earlier under key "location". It can be null if nothing was
	 * saved, and the map button then ends in the install prompt.
	 */
	private void getLocationAddress() {
		SharedPreferencesUtils sharePreference = new SharedPreferencesUtils(context, "curLocation");
		location = sharePreference.getObject("location", Location.class);
	}
}
