/*
 * Shows the details of one of the user's own rental-car listings and lets the user delete, edit,
 * share or re-pin it. The listing passed in the intent supplies the id, and onCreate then starts
 * two requests. One loads the full listing into the views. The other reads the pin state into
 * isTop and endTopTime. The pin-again dialog calls doTop, and every pin reply reaches showTopView
 * through mHandler. Each request callback treats result code "100003" by calling loginAgain and
 * shows any other error description as a toast.
 */
package net.nordetec.tule.activity.tab.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.CarouselFigureView;

import org.json.JSONObject;

public class MineRentCarDetailsActivity extends BaseActivity{

	private final String TAG = MineRentCarDetailsActivity.class.getSimpleName();
	private RentCar mCarNews = null;
	private CarouselFigureView cfView = null;
	private String rentId;
	/**
	 * Until a pin reply arrives, "0" together with the empty endTopTime keeps the pin end-time row
	 * hidden in showTopView.
	 */
	private String isTop = "0";
	private String endTopTime = "";
	/**
	 * Built once in initTopAgainDialog and reused on every tap of the pin-again button.
	 */
	private Dialog dialogTopAgain = null;
	private TextView mTopMoneyTv = null;
	private TextView tv_mineTopStopTime;
	
	/**
	 * Message 0 is the only handled case and re-renders the pin row. It is posted after isTop and
	 * endTopTime are updated. The handler is created during activity construction, so it runs on
	 * the main thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showTopView();
				break;

			default:
				break;
			}
		}	
	};
	
	private void init(){

		Intent intent = getIntent();
		// Without the extra, mCarNews and rentId stay null, and every request below is sent with a
		// null id.
		if(intent.hasExtra("intent_obj")){
			mCarNews = (RentCar) intent.getSerializableExtra("intent_obj");
			rentId = mCarNews.getRentId();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_rent_car_details_activity);
		init();
		initView();
	}

	private void initView() {
		aQuery = new AQuery(this);

		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);

		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		tv_mineTopStopTime = (TextView) findViewById(R.id.tv_mineTopStopTime);
		// Hides the generic title and right button and shows the operation bar, without its
		// download and collect icons.
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
		detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		// The dialog must exist before initData, because a pin reply can enable the pin-again
		// button path at any time after it.
		initTopAgainDialog();		
		initData();
	}
	
	private void initData(){
		viewCarRent();
		isTop();
	}


	/**
	 * The row is hidden only when both values show no pin. For example, isTop "0" with endTopTime
	 * "" hides it, and isTop "0" with a returned end time shows that date.
	 */
	private void showTopView(){
		if(StringUtil.equals(isTop,"0") && StringUtil.isEmpty(endTopTime)){
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
		}else{
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
			tv_mineTopStopTime.setText(DateUtils.getYMD(endTopTime));
		}
	}
	private void initTopAgainDialog() {
		dialogTopAgain = DialogUtils.getMiddleDialog(this);
		dialogTopAgain.setContentView(R.layout.dialog_top_again);
		mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
		// Fixed amount text shown in the dialog and not read from any reply.
		mTopMoneyTv.setText("120元");
		TextView cancle = (TextView)dialogTopAgain.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTopAgain.dismiss();
			}
		});
		TextView confirm = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Confirming goes straight to the pin request. The log text only records the step
				// and opens nothing.
				dialogTopAgain.dismiss();
				
				doTop();
				logMsg("到支付页面。。。");
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			ShareHelperFactory.showShare(context, getString(R.string.share_text_carnews), mCarNews.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			collect("7", rentId);
			break;
		case R.id.iv_comment:
			TUIManager.toCommonCommentUI(context, rentId, "7");
			break;
		case R.id.iv_topAgain:			
			resetDoTop();
			break;
		case R.id.iv_editPublish:
			TUIManager.toEditCarRentUI(context, mCarNews);
			break;
		case R.id.iv_deletePublish:
			deleteCarRent(rentId);
			break;	
		case R.id.tv_detailsContactRenter:
			TUIManager.sendMessage(context, mCarNews.getUser());
			break;
		default:
			break;
		}
		// Runs after every case, so the base class also sees each click, including the ones
		// handled here.
		super.onClick(v);
	}
	

	private void resetDoTop(){
		// While a pin is active ("1"), a tip is shown instead of the dialog, which blocks a second
		// pin request.
		if(StringUtil.equals(isTop, "1")){
			showMsg(getString(R.string.dotop_endtime_tip));
		}else{
			dialogTopAgain.show();
		}
	}

	/**
	 * Called only after a successful load. A null listing hides the carousel and leaves the text
	 * views untouched.
	 */
	private void setAdapterViewData() {
		if(mCarNews!=null){
			// An empty image list hides the carousel. Otherwise images are scaled to the phone's
			// width, with captions shown and indicator dots hidden.
			if (mCarNews.getImages().isEmpty()) {
				cfView.setVisibility(View.GONE);
			} else {
				cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
				cfView.showText();
				cfView.hideDot();
			}

		
			aQuery.id(R.id.tv_detailsTitle).text(mCarNews.getTitle());
			aQuery.id(R.id.tv_detailsCreateDate).text(mCarNews.getCreateTime());
			aQuery.id(R.id.tv_detailPopularity).text(mCarNews.getViewCount());
			aQuery.id(R.id.tv_detailComment).text(mCarNews.getCommentCount());
			aQuery.id(R.id.tv_detailsCarType).text(mCarNews.getCarType());
			aQuery.id(R.id.tv_detailsCarDrivingDistance).text(mCarNews.getDriveDistance());
			aQuery.id(R.id.tv_detailsRentCarType).text(mCarNews.getRentType());	
			aQuery.id(R.id.tv_detailsRentCarAddress).text(mCarNews.getAddress());
			aQuery.id(R.id.tv_detailsRentCarDescription).text(mCarNews.getCarDesc());
		}else{
			cfView.setVisibility(View.GONE);
		}
		
	}
	
	private void deleteCarRent(String rentId){
		CarNewApi carNewsApi = new CarNewApi(context);
		
		carNewsApi.deleteCarRent(rentId,new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if(response.isCorrect()){
					showMsg(R.string.delete_succ);
					
					// A successful delete closes the screen, because the listing no longer exists.
					finish();					
				}else{
					 if("100003".equals(response.getResultCode())){
						 loginAgain();
					 }else{
						 ToastUtils.show(context, response.getResultDesc());
					 }
				}	
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, t.toString());
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	/**
	 * Asks the server for the pin state of this listing, sending object type "7", the same type
	 * passed to comments and collect.
	 */
	private void isTop(){
		new CommenApi(context).isTop(rentId, "7", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if(response.isCorrect()){
					try {
						JSONObject json = new JSONObject(response.getResult());
						// Both keys must be present. A missing key throws, is caught below, and
						// leaves the old state and the row unchanged.
						isTop = json.getString("isTop");
						endTopTime = json.getString("topEndTime");
						// Posted through mHandler so the row is re-rendered on the main thread.
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					 if("100003".equals(response.getResultCode())){
						 loginAgain();
					 }else{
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
	 * Submits the pin request for this listing, using the same type "7" as isTop.
	 */
	private void doTop(){
		new CommenApi(context).doTop(rentId, "7", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				
				if(response.isCorrect()){	
					try {
						JSONObject json = new JSONObject(response.getResult());
						// The pin flag is set locally rather than read from the reply. Only the
						// new end time comes from the server.
						isTop = "1";
						endTopTime = json.getString("topEndTime");
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					 if("100003".equals(response.getResultCode())){
						 loginAgain();
					 }else{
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
	 * The loading dialog opened here is closed by whichever of the two callbacks runs.
	 */
	private void viewCarRent() {
		showLoadingProgressDialog(getString(R.string.loading));
		new CarNewApi(context).viewCarRent(rentId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if(response.isCorrect()){
					RentCar tempDataSource=(RentCar) response.getObjectWithItem(RentCar.class);
					// When one was parsed, this replaces the object passed in the intent. Before
					// this reply arrives, share, edit and contact use the intent copy.
					if (tempDataSource != null) {
						mCarNews = tempDataSource;
					}
					// Runs even when no listing was parsed. In that case the intent copy, or null,
					// is rendered.
					setAdapterViewData();
				}else{
					 if("100003".equals(response.getResultCode())){
						 loginAgain();
					 }else{
						 ToastUtils.show(context, response.getResultDesc());
					 }
				}	
			}
			@Override
			public void onFailure(int resultCode,Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	private void collect(String type, String objId){
		// Sends the "saveCollect" operation for the given type and id. No loading dialog is shown,
		// and success only shows a toast.
		new CommenApi(context).collect(type, objId, "saveCollect", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				if(response.isCorrect()){
					ToastUtils.show(context, getResources().getString(R.string.collect_succ));
				}else{
					 if("100003".equals(response.getResultCode())){
						 loginAgain();
					 }else{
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
}
