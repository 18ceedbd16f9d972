/*
 * Shows the details of one car review. The review object passed in the launching intent supplies
 * its id, that id is sent to CarNewApi.carEvalDetail, and the returned CarComment replaces the
 * passed one before its fields are written into the layout. init must run before initView, because
 * initView ends by firing the request that reads carEvlId. Of the detail operation buttons, only
 * the comment button stays visible.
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
import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.carnews.CarComment;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.widget.CarouselFigureView;

public class CarCommentDetailsActivity extends BaseActivity {
	private final String TAG = CarCommentDetailsActivity.class.getSimpleName();
	
	private CarComment mCarNews = null;
	private String carEvlId;
	private CarouselFigureView cfView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_comment_details_activity);
		init();
		initView();
	}

	/**
	 * Reads the review serialized under the "intent_obj" extra; without that extra, mCarNews and
	 * carEvlId stay null.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("intent_obj")) {
			mCarNews = (CarComment) intent.getSerializableExtra("intent_obj");
			carEvlId = mCarNews.getCarEvaId();
		}
	}
	
	private void initView() {
		// aQuery must exist before the request callback calls setAdapterViewData, so it is created
		// before initData runs.
		aQuery = new AQuery(this);
		//获取操作区域容器
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		//获取标题控件
		title = (TextView) findViewById(R.id.tv_title);
		//获取右部按钮
		right = (TextView) findViewById(R.id.tv_right);
		
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		
		//隐藏操作区域除评论按钮外的其他有按钮
		findViewById(R.id.iv_share).setVisibility(View.GONE);
		findViewById(R.id.iv_collect).setVisibility(View.GONE);
		findViewById(R.id.iv_download).setVisibility(View.GONE);

		cfView = ((CarouselFigureView) findViewById(R.id.cfv_scrollImage));
		
		initData();
	}
	
	private void initData() {
		carEvalDetail();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//详情评论
		case R.id.iv_comment:
			// Opens the shared comment screen with this review id and the fixed argument "6";
			// every click, matched or not, then also reaches BaseActivity.onClick.
			TUIManager.toCommonCommentUI(context, carEvlId, "6");
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	protected void setAdapterViewData() {
		// With an empty image list the carousel is hidden; otherwise it gets the images sized to
		// the phone width, with captions shown and dots hidden.
		if (mCarNews.getImages().isEmpty()) {
			cfView.setVisibility(View.GONE);
		} else {
			cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
			cfView.showText();
			cfView.hideDot();
		}
		
		// The name field and the detail type field both show getCarType(), and the price field
		// shows getOilCost().
		aQuery.id(R.id.tv_carName).text(mCarNews.getCarType());
		aQuery.id(R.id.tv_carEditor).text(mCarNews.getEditor());
		aQuery.id(R.id.tv_carCreateDate).text(mCarNews.getCreateTime());
		
		aQuery.id(R.id.tv_carDetailsType).text(mCarNews.getCarType());
		aQuery.id(R.id.tv_carDetailsPrice).text(mCarNews.getOilCost());
		aQuery.id(R.id.tv_carDetailsPublishTime).text(mCarNews.getPublishTime());
		
		aQuery.id(R.id.tv_detailContent).text(mCarNews.getCarEvalDesc());
	}
	
	/*请求当前车辆评测详情*/
	private void carEvalDetail() {
		showLoadingProgressDialog(getString(R.string.loading));
		CarNewApi carNewApi = new CarNewApi(context);
		
		carNewApi.carEvalDetail(carEvlId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				// A correct response replaces mCarNews with the server copy before the views are
				// filled; result code "100003" calls loginAgain(), and any other code shows its
				// description as a toast.
				if (response.isCorrect()) {
					mCarNews = (CarComment) response.getObjectWithItem(CarComment.class);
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

}
