/*
 * Shows one of the current user's own raiders, lets them act on it, and tracks whether it is
 * pinned to the top. The Raider passed in the intent supplies the travelId that every request
 * uses. getRaiderDetail then replaces that Raider with the server copy and fills the views. isTop
 * and doTop write the pin fields isTop and endTopTime on their callbacks and post message 0, which
 * makes mHandler redraw the pin-end section. onCreate must run init before initView, because
 * initData reads the travelId that init sets.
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

import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.download.DownLoadHelper;
import net.nordetec.tule.download.MDLOnDownloadCompleteListener;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RaiderApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.CarouselFigureView;

import org.json.JSONObject;

public class MineRaiderDetailsActivity extends BaseActivity {
	protected final String TAG = MineRaiderDetailsActivity.class.getSimpleName();
	private Raider mRaider;
	private TextView tvRaiderTitle;
	private TextView tvRaiderTime;
	private TextView tvRaiderPlace;
	private TextView tvRaiderPopularity;
	private TextView tvRaiderComment;
	private TextView tvRaiderDownload;
	private TextView tvRaiderContent;
	private TextView tvRaiderTopStopTime;
	private String travelId;
	/**
	 * Pin flag as the server returns it: "1" means pinned. With the default "0" and the empty
	 * endTopTime below, showTopView hides the pin-end row until a response changes either field.
	 */
	private String isTop = "0";
	private String endTopTime = "";

	private CarouselFigureView cfView = null;

	private Dialog dialogTopAgain = null;

	private TextView mTopMoneyTv = null;

	/**
	 * Callbacks only store the pin fields and post message 0; the UI change runs in handleMessage
	 * on the thread that created the handler. Any other message code is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showTopView();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * If the intent has no "intent_obj" extra, mRaider and travelId stay null, and later requests
	 * send a null id.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("intent_obj")) {
			mRaider = (Raider) intent.getSerializableExtra("intent_obj");
			travelId = mRaider.getTravelId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_raider_and_trip_note_details_activity);
		init();
		initView();
	}

	/**
	 * detailsOperation, title and right are inherited fields. They are assigned here, before the
	 * hide and show helpers run, because those helpers act on these views.
	 */
	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		tvRaiderTitle = (TextView) findViewById(R.id.tv_detailsTitle);
		tvRaiderTime = (TextView) findViewById(R.id.tv_detailsTime);
		tvRaiderPlace = (TextView) findViewById(R.id.tv_detailsPlace);
		tvRaiderPopularity = (TextView) findViewById(R.id.tv_detailPopularity);
		tvRaiderComment = (TextView) findViewById(R.id.tv_detailComment);
		tvRaiderDownload = (TextView) findViewById(R.id.tv_detailDownload);
		tvRaiderContent = (TextView) findViewById(R.id.tv_detailContent);
		tvRaiderTopStopTime = (TextView) findViewById(R.id.tv_mineTopStopTime);
		// The dialog is built before initData starts any request, so it exists before a click can
		// reach resetDoTop.
		initTopAgainDialog();
		initData();
	}

	private void initData() {
		getRaiderDetail(travelId);
		isTop();
	}

	/**
	 * Builds the confirmation dialog once and reuses it. The price label is fixed text. Confirm
	 * dismisses the dialog before calling doTop, so the request starts with the dialog already
	 * closed.
	 */
	private void initTopAgainDialog() {
		dialogTopAgain = DialogUtils.getMiddleDialog(this);
		dialogTopAgain.setContentView(R.layout.dialog_top_again);
		mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
		mTopMoneyTv.setText("100元");
		TextView cancle = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogTopAgain.dismiss();
			}
		});

		TextView confirm = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogTopAgain.dismiss();
				doTop();
				logMsg("到支付页面。。。");
			}
		});
	}

	/**
	 * Called only after a successful detail response, so the views show whatever mRaider holds at
	 * that point.
	 */
	protected void setAdapterView() {
		// The carousel is hidden when there are no images or none were sent; otherwise it spans the full phone
		// width.
		if (mRaider.getImages() == null || mRaider.getImages().isEmpty()) {
			cfView.setVisibility(View.GONE);
		} else {
			cfView.setImagesRes(mRaider.getImages(), ActivityUtils.getPhoneWidth(this));
			cfView.showText();
			cfView.hideDot();
		}
		tvRaiderTitle.setText(mRaider.getTitle());
		tvRaiderTime.setText(mRaider.getCreateTime());
		tvRaiderPlace.setText(mRaider.getCityName());
		tvRaiderPopularity.setText(mRaider.getViewCount());
		tvRaiderComment.setText(mRaider.getCommentCount());
		tvRaiderDownload.setText(mRaider.getCollectCount());
		tvRaiderContent.setText(mRaider.getContent());
	}

	/**
	 * The row is hidden only when both fields are at their unpinned values. For example, isTop "0"
	 * with endTopTime "" hides it. isTop "1", or "0" with a stored end time, shows it with the
	 * date passed through DateUtils.getYMD.
	 */
	private void showTopView() {
		if (StringUtil.equals(isTop, "0") && StringUtil.isEmpty(endTopTime)) {
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
			tvRaiderTopStopTime.setText(DateUtils.getYMD(endTopTime));
		}
	}

	/**
	 * The superclass handles its own ids first. The cases here use the current mRaider and
	 * travelId, so after a detail load they act on the server copy.
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_share:
			ShareHelperFactory.showShare(context, getString(R.string.share_text_raider), mRaider.getFirstImage(),
					ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			collect("1", travelId);
			break;
		case R.id.iv_download:
			download();
			break;
		case R.id.iv_comment:
			TUIManager.toCommonCommentUI(context, travelId, "1");
			break;
		case R.id.iv_topAgain:
			resetDoTop();
			break;
		case R.id.iv_editPublish:
			TUIManager.toModifyRaiderUI(context, mRaider);
			break;
		case R.id.iv_deletePublish:
			deleteMyRaider(travelId);
			break;
		default:
			break;
		}
	}

	/**
	 * When the raider is already pinned ("1"), only a tip is shown; any other value opens the
	 * pay-to-pin dialog.
	 */
	private void resetDoTop() {
		if (StringUtil.equals(isTop, "1")) {
			showMsg(getString(R.string.dotop_endtime_tip));
		} else {
			dialogTopAgain.show();
		}
	}

	/**
	 * 删除个人攻略
	 * 
	 * @param travelId
	 */
	private void deleteMyRaider(String travelId) {
		// Shows a loading dialog before the request. Both callbacks dismiss it before doing
		// anything else.
		showLoadingProgressDialog(getResources().getString(R.string.loading_publish));
		new CommenApi(context).deletePublish("", "", "1", "3", travelId, new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					showMsg(R.string.delete_succ);
					// Closes this screen once the server confirms the delete, since the raider no
					// longer exists to show.
					finish();
				} else if ("100003".equals(response.getResultCode())) {
					// Result code "100003" sends the user to loginAgain, the same as in every
					// other callback in this class.
					loginAgain();
				} else {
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
	 * Collects the raider's images plus the author's user image into one list for a batch
	 * download. On completion it shows a toast and records the raider in the local database with
	 * type "1".
	 */
	private void download() {
		List<Image> urls = new ArrayList<Image>();
		List<Image> images = mRaider.getImages();
		urls.addAll(images);
		urls.add(mRaider.getUser().getUserImage());
		DownLoadHelper.downloadTipWithoutWifi(context, urls, new MDLOnDownloadCompleteListener() {
			@Override
			public void onComplete(String filepath) {
				ToastUtils.show(context, "批量下载完成");
				ILocalSqliteManager.getInstance(false).insertRaiderInfo(mRaider, "1");
			}
		});
	}

	/**
	 * Each success overwrites the views, so calling it again from onResume simply refreshes them.
	 */
	protected void getRaiderDetail(String travelId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new RaiderApi(context).getDetail(travelId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					// When one was parsed, this replaces the Raider passed in the intent, so
					// setAdapterView and the click actions use the server copy from here on.
					Raider detail = (Raider) response.getObjectWithItem(Raider.class);
					if (detail != null) {
						mRaider = detail;
					}
					setAdapterView();
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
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

	/**
	 * 收藏
	 * 
	 * @param type
	 * @param objId
	 */
	public void collect(String type, String objId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new RaiderApi(context).collect(type, objId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					ToastUtils.show(context, getResources().getString(R.string.collect_succ));
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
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

	/**
	 * 查询攻略的置顶状态和置顶结束时间
	 */
	private void isTop() {
		// Reads isTop and topEndTime from the JSON in the response result. If parsing fails or a
		// key is missing, the exception is only printed, both fields keep their old values and no
		// redraw is posted.
		new CommenApi(context).isTop(travelId, "1", new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				if (response.isCorrect()) {
					// 根据返回的内容做逻辑处理
					try {
						JSONObject json = new JSONObject(response.getResult());
						isTop = json.getString("isTop");
						endTopTime = json.getString("topEndTime");
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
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

	/**
	 * 置顶攻略
	 */
	private void doTop() {
		// On success the pin state is set to "1" locally rather than read back, and only
		// topEndTime comes from the response. Posting message 0 then shows the pin-end row.
		new CommenApi(context).doTop(travelId, "1", new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					// 根据返回的内容做逻辑处理
					try {
						JSONObject json = new JSONObject(response.getResult());
						isTop = "1";
						endTopTime = json.getString("topEndTime");
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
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

	/**
	 * onResume also runs right after onCreate, so on first start the detail is requested twice. It
	 * runs again each time the screen returns, for example after the edit screen.
	 */
	@Override
	protected void onResume() {
		getRaiderDetail(travelId);
		super.onResume();
	}

}
