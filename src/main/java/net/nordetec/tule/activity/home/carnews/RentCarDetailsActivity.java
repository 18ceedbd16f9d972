/*
 * Shows one car rental listing and lets the viewer share it, comment on it, view the publisher's
 * profile or message the publisher. init reads the RentCar passed in the launching intent only to
 * get its rent id. initView sets up the header and operation bar and then starts the request.
 * viewCarRent fetches the listing by that id, replaces mCarNews with the server's copy and calls
 * setAdapterViewData to fill the views. Fields used here but not declared here, such as aQuery,
 * context, publisher, title and right, are inherited from BaseActivity.
 */
package net.nordetec.tule.activity.home.carnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;

public class RentCarDetailsActivity extends BaseActivity {
	private   final String TAG = RentCarDetailsActivity.class.getSimpleName();
	private String rentId;
	private   RentCar mCarNews = null;
	private CarouselFigureView cfView = null;
	private void init() {
		Intent intent = getIntent();
		// Without this extra, rentId stays null and mCarNews stays null, and the request in
		// viewCarRent is still sent with the null id.
		if (intent.hasExtra("intent_obj")) {
			this.mCarNews = (RentCar) intent.getSerializableExtra("intent_obj");
			// Only the id is kept for the request, because mCarNews is overwritten once the server
			// reply arrives.
			this.rentId = mCarNews.getRentId();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_car_details_activity);
		// init must run before initView, because initView ends by sending the request that uses
		// rentId.
		init();
		initView();
	}

	private void initView() {
		this.aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		// Download and collect are hidden on this screen, so the operation bar shows only the
		// remaining icons, such as share and comment.
		detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
		detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		initData();
	}
	
	private void initData() {
		viewCarRent();
	}

	private void setAdapterViewData() {
		if (null != mCarNews) {
			// An empty image list hides the carousel instead of showing an empty slider.
			if (mCarNews.getImages().isEmpty()) {
				cfView.setVisibility(View.GONE);
			} else {
				
				// Images are sized to the phone's width, with captions shown and page dots hidden.
				cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
				cfView.showText();
				cfView.hideDot();
			}
			((AQuery) this.aQuery.id(R.id.tv_detailsTitle)).text(this.mCarNews
					.getTitle());
			((AQuery) this.aQuery.id(R.id.tv_detailsCreateDate)).text(this.mCarNews
					.getCreateTime());
			((AQuery) this.aQuery.id(R.id.tv_detailPopularity)).text(this.mCarNews
					.getViewCount());
			((AQuery) this.aQuery.id(R.id.tv_detailComment)).text(this.mCarNews
					.getCommentCount());
			UserInfo user = this.mCarNews.getUser();
			// The author is also kept in the inherited publisher field, and the name and avatar
			// are filled only when it is non-null.
			this.publisher = user;
			if (null != this.publisher) {
				((AQuery) this.aQuery.id(R.id.tv_authorName)).text(this.publisher
						.getUserName());
				ImageLoader.getInstance()
				.displayImage(
						this.publisher.getUserIconAbs(),
						(AngleHeadImageView) findViewById(R.id.iv_authorImage),
						MyApplication.options);
			}
			((AQuery) this.aQuery.id(R.id.tv_detailsCarType)).text(this.mCarNews
					.getCarType());
			((AQuery) this.aQuery.id(R.id.tv_detailsCarDrivingDistance))
					.text(this.mCarNews.getDriveDistance());
			((AQuery) this.aQuery.id(R.id.tv_detailsRentCarType)).text(this.mCarNews
					.getRentType());
			((AQuery) this.aQuery.id(R.id.tv_detailsRentCarAddress))
					.text(this.mCarNews.getAddress());
			((AQuery) this.aQuery.id(R.id.tv_detailsRentCarDescription))
					.text(this.mCarNews.getCarDesc());
			((AQuery) this.aQuery.id(R.id.tv_detailsCarAge)).text(this.mCarNews
					.getCarAge());
			((AQuery) this.aQuery.id(R.id.tv_detailsRentCarPrice))
					.text(this.mCarNews.getRentPrice());
			((AQuery) this.aQuery.id(R.id.tv_detailsRentCarCity)).text(this.mCarNews
					.getCityName());
		} else {
			// With no listing, only the carousel is hidden, and the text views keep their layout
			// defaults.
			cfView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_authorImage:
			// Taps on the avatar do nothing when the listing has no user attached.
			if (null == mCarNews.getUser()) {
				break;
			}
			// The profile opens only when the author's login id is non-empty and differs from the
			// viewer's. Otherwise, including an empty id, a toast points to the personal center
			// instead.
			if (!StringUtil.isEmpty(mCarNews.getUser().getLoginId())
					&& !StringUtil.equals(mCarNews.getUser().getLoginId(),
							getLoginId())) {
				IntentUtils.startActivity(context,
						PersonalTwoCenterActivity.class, "UserInfo",
						mCarNews.getUser());
			} else {
				showMsg("查看本人资料可到个人中心模块");
			}
			break;
		case R.id.iv_share:
			ShareHelperFactory.showShare(context, getString(R.string.share_text_carnews),
					mCarNews.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			// "7" is the same type code that is passed to the comment screen below for this kind
			// of listing.
			collect("7", rentId);
			break;
		case R.id.iv_comment:
			TUIManager.toCommonCommentUI(context, rentId, "7");
			break;
		case R.id.tv_detailsContactRenter:
			checkPublishedByMe(mCarNews.getUser());
			break;
		default:
			break;
		}
		// The base class handles every click after the local switch, including ids not matched
		// here.
		super.onClick(v);
	}
	/**
	 * A null user is ignored. If the viewer's login id equals the publisher's, a "you are the
	 * publisher" message is shown; otherwise a chat with the publisher opens.
	 */
	private void checkPublishedByMe(UserInfo userInfo) {
		if (null == userInfo) {
			return;
		}
		if (StringUtil.equals(getLoginId(), userInfo.getLoginId())) {
			showMsg("您就是该信息的发布者！");
		} else {
			TUIManager.sendMessage(context, userInfo);
		}
	}

	private void viewCarRent() {
		// The loading dialog is dismissed in both callbacks, so it closes on success, on server
		// error and on network failure.
		showLoadingProgressDialog(getString(R.string.loading));
		new CarNewApi(context).viewCarRent(rentId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				// On an error reply, mCarNews keeps its previous value and only the server's
				// description is toasted.
				if (response.isCorrect()) {
					RentCar tempDataSource = (RentCar) response
							.getObjectWithItem(RentCar.class);
					mCarNews = tempDataSource;
					setAdapterViewData();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				dismissLoadingProgressDialog();
				// The toast asks the user to check the network or contact an administrator.
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	private void collect(String type, String objId) {
		new CommenApi(context).collect(type, objId, "saveCollect",
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						// The super callbacks run first, before the toast for this screen is
						// shown.
						super.onMessage(response);
						if (response.isCorrect()) {
							ToastUtils.show(context, getResources().getString(R.string.collect_succ));
						} else {
							ToastUtils.show(context, response.getResultDesc());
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
