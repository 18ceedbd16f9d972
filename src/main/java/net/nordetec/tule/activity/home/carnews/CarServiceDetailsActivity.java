/*
 * Shows one car service entry and lets the user rate it, contact its publisher, share it, collect
 * it or comment on it. onCreate reads the CarService passed in the intent to seed the star rating
 * and service id. initView then wires the views, builds the rating dialog and requests fresh
 * details by that id; the reply replaces mCarNews and fills the page through setAdapterViewData.
 * Confirming the rating dialog posts the chosen stars, and every request callback sends result
 * code "100003" to loginAgain.
 */
package net.nordetec.tule.activity.home.carnews;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;

public class CarServiceDetailsActivity extends BaseActivity{
	protected final static String TAG = null;
	private CarService mCarNews = null;
	private CarouselFigureView cfView = null;
	private String serviceId;
	private RatingBar mStarRb = null;
	/**
	 * Star count shown by both rating bars: it starts as the intent's rank and is overwritten by
	 * the dialog's choice when the user confirms.
	 */
	private int vipRatingLevel = 0;
	/**
	 * Built once in initVipRatingDialog and reused each time the rating button is tapped.
	 */
	private Dialog dialogVipRating = null;
	private RatingBar mDialogStarRb = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_service_details_activity);
		Intent intent = getIntent();
		// Without this extra, serviceId stays null and vipRatingLevel stays 0, yet initView still
		// sends the details request with that id.
		if (intent.hasExtra("intent_obj")) {
			mCarNews = (CarService) intent.getSerializableExtra("intent_obj");
			vipRatingLevel = mCarNews.getRank();
			serviceId = mCarNews.getServiceId();
		}	
		initView();
	}
	
	private void initView() {
		// aQuery, detailsOperation, title and right are not declared here, so they are fields
		// inherited from BaseActivity.
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) this.findViewById(R.id.ll_detailsOperation);
		title = (TextView) this.findViewById(R.id.tv_title);
		right = (TextView) this.findViewById(R.id.tv_right);
		this.hideDetailsTitle();
		this.hideDetailsRight();
		this.showDetailsOperation();
		detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
		detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		mStarRb = (RatingBar) findViewById(R.id.ratingBar);
		// Shows the rank taken from the intent; setAdapterViewData never touches this bar, so it
		// only changes again after a successful score.
		mStarRb.setRating(vipRatingLevel);
		// Must run after vipRatingLevel is set so the dialog's bar opens at the same rank as the
		// page's bar.
		initVipRatingDialog();
		initData();
	}

	private void initData() {
		viewCarService();
	}
	
	/**
	 * Called from the details callback once fresh data has replaced mCarNews. It fills the text
	 * fields and carousel, and getImages() must return a non-null list here.
	 */
	protected void setAdapterViewData() {
		if (null != mCarNews) {
			if (mCarNews.getImages().isEmpty()) {
				cfView.setVisibility(View.GONE);
			} else {
				// Images are laid out for the phone's full width; the carousel shows captions and
				// hides its page dots.
				cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
				cfView.showText();
				cfView.hideDot();
			}
			((AQuery)aQuery.id(R.id.tv_detailsTitle)).text(mCarNews.getTitle());
			((AQuery)aQuery.id(R.id.tv_detailsCreateDate)).text(mCarNews.getCreateTime());
			((AQuery)aQuery.id(R.id.tv_detailPopularity)).text(mCarNews.getViewCount());
			((AQuery)aQuery.id(R.id.tv_detailComment)).text(mCarNews.getCommentCount());

			// The publisher's name and avatar are filled only when the entry carries a user.
			publisher = mCarNews.getUser();
			if (publisher != null) {
				((AQuery)aQuery.id(R.id.tv_authorName)).text(publisher.getUserName());
				ImageLoader.getInstance().displayImage(publisher.getUserIconAbs(), (AngleHeadImageView) findViewById(R.id.iv_authorImage),
						MyApplication.options);
			}
			
			((AQuery)aQuery.id(R.id.tv_detailsCarServiceType)).text(mCarNews.getServiceType());
			((AQuery)aQuery.id(R.id.tv_detailsCarServiceAddress)).text(mCarNews.getAddress());
			((AQuery)aQuery.id(R.id.tv_detailsRentCarAddress)).text(mCarNews.getAddress());
			((AQuery)aQuery.id(R.id.tv_detailsCarServiceDescription)).text(mCarNews.getServiceDesc());
		} else {
			// With no data at all, only the carousel is hidden and the text views keep their
			// layout defaults.
			cfView.setVisibility(View.GONE);
		}	
	}


	private void initVipRatingDialog() {
		dialogVipRating = DialogUtils.getMiddleDialog(this);
		dialogVipRating.setContentView(R.layout.dialog_vip_rating);
		mDialogStarRb = (RatingBar) dialogVipRating.findViewById(R.id.ratingBar);
		mDialogStarRb.setRating(vipRatingLevel);
		TextView cancle = (TextView) dialogVipRating.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogVipRating.dismiss();
			}
		});
		TextView confirm = (TextView) dialogVipRating.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogVipRating.dismiss();
				// The float rating is truncated by the cast, so 3.5 stars becomes 3 and is sent as
				// "3".
				vipRatingLevel = (int) mDialogStarRb.getRating();
				makeServiceScore(vipRatingLevel + "");
			}
		});
	}

	@Override
	public void onClick(View view) {
		// After the switch, super.onClick also runs for every id, so the base class can handle
		// shared buttons such as back.
		switch (view.getId()) {
		case R.id.tv_detailsCarServiceVipRating:
			dialogVipRating.show();
			break;
		case R.id.tv_detailsContactBoss:
			if (mCarNews != null && mCarNews.getUser() != null) {
				checkPublishedByMe(mCarNews.getUser());
			}
			break;
		case R.id.iv_share:
			// Unlike the contact case, this reads mCarNews without a null check.
			ShareHelperFactory.showShare(context, getString(R.string.share_text_carnews), mCarNews.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			// Uses the same type code "8" that the comment screen below receives.
			collect("8", serviceId);
			break;
		case R.id.iv_comment:
			TUIManager.toCommonCommentUI(context, serviceId, "8");
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	private void checkPublishedByMe(UserInfo userInfo) {
		// When the logged-in id equals the publisher's id, a notice is shown instead of opening a
		// message to oneself; getLoginId() must not return null.
		if(getLoginId().equals(userInfo.getLoginId())) {
			showMsg("您就是该信息的发布者！");
		} else {
			TUIManager.sendMessage(context, userInfo);
		}
	}
	
	private void viewCarService() {
		showLoadingProgressDialog(getString(R.string.loading));
		// The loading dialog is dismissed on both the message path and the failure path.
		new CarNewApi(context).viewCarService(serviceId,new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					CarService tempDataSource = response.getObjectWithItem(CarService.class);
					// The parsed object replaces the intent's copy entirely, so later share,
					// contact and comment actions use the server's version.
					mCarNews = tempDataSource;

					setAdapterViewData();
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	private void makeServiceScore(String starLevel) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));	
		new CarNewApi(context).makeScore(serviceId,starLevel, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					showMsg("评论成功！");
					// vipRatingLevel already holds the new stars before this call, so the page bar
					// catches up only when the server accepts the score.
					mStarRb.setRating(vipRatingLevel);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	
	
	
	private void collect(String type, String objId) {
		// No loading dialog is shown for this request, yet the failure path still calls
		// dismissLoadingProgressDialog.
		new CommenApi(context).collect(type,objId,  "saveCollect", new MessageCallback(){
			/**
			 * 成功返回操作
			 * @param response
			 */
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				if (response.isCorrect()) {
					ToastUtils.show(context, getResources().getString(R.string.collect_succ));
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			/**
			 * 请求失败
			 * @param code
			 * @param error
			 */
			@Override
			public void onFailure(int code, Throwable error) {
				super.onFailure(code, error);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
