/*
 * Shows the details of one of the user's own road notes and lets the user share, collect,
 * download, comment on, edit, delete or pay to pin it. The note passed in the intent supplies the
 * id and type; getRoadBookDetail then fetches the server copy and fills the views through
 * setAdapterView. A second request, isTop, reports the pin state into isTop and endTopTime, and
 * the Handler then redraws the pin row via showTopView. The "pin again" dialog leads to doTop,
 * which updates the same two fields and takes the same Handler path.
 */
package net.nordetec.tule.activity.tab.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import net.nordetec.tule.adapt.RoadBookPointAdapter;
import net.nordetec.tule.download.DownLoadHelper;
import net.nordetec.tule.download.MDLOnDownloadCompleteListener;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RaiderApi;
import net.nordetec.tule.net.api.RoadBookApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.CarouselFigureView;
import net.nordetec.tule.widget.ListViewMAX;

import org.json.JSONObject;

/**
 * 
 * <P>
 * Description:我的路书详情
 * </P>
 */
public class MineRoadBookDetailsActivity extends BaseActivity {

	protected final String TAG = MineRoadBookDetailsActivity.class
			.getSimpleName();

	/**
	 * Starts as the note from the intent and is replaced by the server copy once a detail response
	 * parses; every action reads it.
	 */
	private RoadNote mRoadNote;
	private String travelId;
	private String type;
	/**
	 * Pin flag and pin end time as strings from the server; the defaults "0" and "" make
	 * showTopView hide the end-time row until a response says otherwise.
	 */
	private String isTop = "0", endTopTime = "";

	private CarouselFigureView cfView = null;
	private TextView tv_detailsTitle, tv_detailsTime, tv_detailsPlace,
			tv_detailPopularity, tv_detailComment, tv_detailDownload,
			tv_detailContent, tv_mineTopStopTime;
	private ListViewMAX lv_roadNotePoint;

	private Dialog dialogTopAgain = null;
	private TextView mTopMoneyTv = null;

	// 初始化参数
	private void init() {
		// travelId is taken from the passed note, so a note must come in under "intent_obj" for
		// the requests to carry an id; type stays null when "intent_type" is absent.
		Intent intent = getIntent();
		if (intent.hasExtra("intent_obj")) {
			// 传过来的是路书实体对象
			mRoadNote = (RoadNote) intent
					.getSerializableExtra("intent_obj");
			// 路书ID
			travelId = mRoadNote.getTravelId();
		}
		if (intent.hasExtra("intent_type"))
			type = intent.getStringExtra("intent_type");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_road_book_details_activity);
		init();
		// init must run first because initView starts the network requests, which read travelId
		// and type.
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		tv_detailsTitle = (TextView) findViewById(R.id.tv_detailsTitle);
		tv_detailsTime = (TextView) findViewById(R.id.tv_detailsTime);
		tv_detailsPlace = (TextView) findViewById(R.id.tv_detailsPlace);
		tv_detailPopularity = (TextView) findViewById(R.id.tv_detailPopularity);
		tv_detailComment = (TextView) findViewById(R.id.tv_detailComment);
		tv_detailDownload = (TextView) findViewById(R.id.tv_detailDownload);
		tv_detailContent = (TextView) findViewById(R.id.tv_detailContent);
		lv_roadNotePoint = (ListViewMAX) findViewById(R.id.lv_roadNotePoint);
		tv_mineTopStopTime = (TextView) findViewById(R.id.tv_mineTopStopTime);
		// The dialog is built before the data requests so that resetDoTop, reachable once the
		// views are live, always has a dialog to show.
		initTopAgainDialog();
		initData();
		initEvent();
	}

	private void initEvent() {
		lv_roadNotePoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoadNotePoint p = (RoadNotePoint) ((Adapter) parent.getAdapter()).getItem(
						position);
				// Passes the clicked point together with the current note and type, so the next
				// screen sees the server copy if one has arrived.
				TUIManager.toRelativeNotePointerUI(context, p, type, mRoadNote);
			}
		});
	}

	private void initData() {
		getRoadBookDetail(travelId);
		isTop();
	}

	/**
	 * <P>
	 * 作 用
	 * </p>
	 * :初始化再顶一次对话框
	 * 
	 */
	private void initTopAgainDialog() {
		dialogTopAgain = DialogUtils.getMiddleDialog(this);
		dialogTopAgain.setContentView(R.layout.dialog_top_again);
		mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
		// The fee text is fixed here and is not taken from any server response.
		mTopMoneyTv.setText("100元");
		TextView cancle = (TextView) dialogTopAgain
				.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTopAgain.dismiss();
			}
		});
		TextView confirm = (TextView) dialogTopAgain
				.findViewById(R.id.tv_dialogConfirm);
		// Confirming closes the dialog and sends the pin request straight away; doTop shows no
		// progress dialog of its own.
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogTopAgain.dismiss();
				doTop();
				logMsg("到支付页面。。。");
			}
		});
	}

	/**
	 * Runs only after a correct detail response, and every field it reads comes from mRoadNote at
	 * that moment.
	 */
	protected void setAdapterView() {
		// A missing or empty image list hides the carousel entirely instead of showing an empty pager.
		if (mRoadNote.getImages() == null || mRoadNote.getImages().isEmpty()) {
			cfView.setVisibility(View.GONE);
		} else {
			cfView.setImagesRes(mRoadNote.getImages(),
					ActivityUtils.getPhoneWidth(this));
			cfView.showText();
			cfView.hideDot();
		}
		tv_detailsTitle.setText(mRoadNote.getTitle());
		tv_detailsTime.setText(mRoadNote.getCreateTime());
		tv_detailsPlace.setText(mRoadNote.getCityName());
		tv_detailPopularity.setText(mRoadNote.getViewCount());
		tv_detailComment.setText(mRoadNote.getCommentCount());
		tv_detailDownload.setText(mRoadNote.getCollectCount());
		tv_detailContent.setText(mRoadNote.getContent());
		// The point list comes from getTravel of the same note, so the adapter items are the
		// RoadNotePoint objects that the item click later casts back.
		lv_roadNotePoint.setAdapter(new RoadBookPointAdapter(context, mRoadNote
				.getTravel()));
	}

	private void showTopView() {
		// The row is hidden only when both values keep their "unpinned" form; for example isTop
		// "0" with a topEndTime of some date still shows the row with that date formatted by
		// DateUtils.getYMD.
		if (StringUtil.equals(isTop, "0") && StringUtil.isEmpty(endTopTime)) {
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
			tv_mineTopStopTime.setText(DateUtils.getYMD(endTopTime));
		}
	}

	@Override
	public void onClick(View view) {
		// The base class handles its clicks first; the switch below only adds the detail-page
		// actions.
		super.onClick(view);
		switch (view.getId()) {
		// Type "2" picks the road-book share text and any other type, null included, picks the
		// trip text; both share the first image and the app download link.
		case R.id.iv_share:
			// 分享
			if (StringUtil.equals(type, "2"))
				ShareHelperFactory.showShare(context,
						getString(R.string.share_text_roadbook),
						mRoadNote.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			else
				ShareHelperFactory.showShare(context,
						getString(R.string.share_text_tripe),
						mRoadNote.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			// 收藏
			collect(type, travelId);
			break;
		case R.id.iv_download:
			// 下载
			download();
			break;
		case R.id.iv_comment:
			// 评论
			TUIManager.toCommonCommentUI(context, travelId, type);
			break;
		case R.id.iv_topAgain:
			// 再顶一次
			resetDoTop();
			break;
		case R.id.iv_editPublish:// 编辑发布
			TUIManager.toModifyRoadBookUI(context, mRoadNote, type);
			break;
		case R.id.iv_deletePublish:// 删除发布
			deleteMyRoadBook(travelId);
			break;
		}
	}

	/**
	 * 
	 * 删除我的路书或者游记
	 * 
	 * @param roadnoteid
	 */
	private void deleteMyRoadBook(String roadnoteid) {
		// Result code "100003" sends the user to log in again; a correct response closes this
		// screen because the note no longer exists.
		showLoadingProgressDialog(getResources()
				.getString(R.string.loading_publish));
		CommenApi roadNotesApi = new CommenApi(context);
		roadNotesApi.deletePublish("", "", type, "3",
				roadnoteid, new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							showMsg(R.string.delete_succ);
							finish();
						} else if ("100003".equals(response.getResultCode())) {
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
	 * 执行再顶一次操作
	 */
	private void resetDoTop() {
		// When the server says the note is already pinned, only a tip is shown; any other value,
		// including the default "0", opens the paid pin dialog.
		if (StringUtil.equals(isTop, "1")) {
			showMsg(getString(R.string.dotop_endtime_tip));
		} else {
			dialogTopAgain.show();
		}
	}

	/**
	 * 
	 * 下载到本地
	 */
	private void download() {
		// Collects every image to save: the note's own images, then each point's images, then the
		// author's avatar. With 3 note images and two points holding 2 images and null, the list
		// has 3 + 2 + 1 = 6 entries. Null lists are skipped, but the avatar is always appended.
		List<Image> urls = new ArrayList<Image>();
		if (mRoadNote.getImages() != null) {
			urls.addAll(mRoadNote.getImages());
		}
		List<RoadNotePoint> pointer = mRoadNote.getTravel();
		int size = pointer == null ? 0 : pointer.size();
		for (int i = 0; i < size; i++) {
			if (pointer.get(i).getImages() != null) {
				urls.addAll(pointer.get(i).getImages());
			}
		}
		urls.add(mRoadNote.getUser().getUserImage());
		DownLoadHelper.downloadTipWithoutWifi(context, urls,
				new MDLOnDownloadCompleteListener() {
					@Override
					public void onComplete(String filepath) {
						// The note is stored in the local database with its type only after the
						// batch download reports completion.
						ToastUtils.show(context, "批量下载成功");
						ILocalSqliteManager.getInstance(false).insertRaiderInfo(
								mRoadNote, type);
					}
				});
	}

	/**
	 * <P>
	 * 作 用
	 * </p>
	 * :获取路书详情
	 * 
	 */
	protected void getRoadBookDetail(String travelId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		RoadBookApi hsApi = new RoadBookApi(context);
		hsApi.getDetail(travelId, new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					// When one was parsed, replaces the note passed in the intent, so sharing,
					// editing, downloading and point clicks all use the server copy from here on.
					RoadNote detail = (RoadNote) response.getObjectWithItem(RoadNote.class);
					if (detail != null) {
						mRoadNote = detail;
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
	 * 收藏游记或者攻略
	 */
	public void collect(final String type, String objId) {
		// The collect type is the activity's type, so notes and trips are collected under the same
		// id field.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		RaiderApi resApi = new RaiderApi(context);
		resApi.collect(type, objId, new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					ToastUtils.show(context, getResources().getString(
							R.string.collect_succ));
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
	 * 
	 * 判断路书是否置顶
	 */
	private void isTop() {
		CommenApi resApi = new CommenApi(context);
		resApi.isTop(travelId, type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				// This also dismisses the shared loading dialog, so whichever of the two startup
				// requests answers first closes the one opened by getRoadBookDetail.
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					try {
						JSONObject json = new JSONObject(response.getResult());
						// isTop is assigned before topEndTime is read; if that key is missing,
						// getString throws, the new flag stays, endTopTime keeps its old value and
						// no redraw message is sent.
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
	 * 
	 * 执行置顶操作
	 */
	private void doTop() {
		CommenApi resApi = new CommenApi(context);
		resApi.doTop(travelId, type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					try {
						JSONObject json = new JSONObject(response.getResult());
						// The pin flag is set to "1" locally instead of being read from the
						// response; only the end time comes from the server.
						isTop = "1";
						endTopTime = json.getString("topEndTime");
						// The view change goes through mHandler, whose no-argument constructor
						// binds it to the thread that builds the activity, so showTopView runs on
						// that thread.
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
	 * Only what 0 is handled; it redraws the pin row from the current isTop and endTopTime.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showTopView();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, so the detail is
		// fetched again each time the screen returns to the foreground, for example after the edit
		// screen closes.
		getRoadBookDetail(travelId);
		super.onResume();
	}
}
