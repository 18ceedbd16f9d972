/*
 * Shows one road book or travel note. The intent supplies a RoadNote and a type, and the note's
 * travelId is used to fetch full details. setAdapterView fills the carousel, header counts, author
 * avatar, content and point list from the result. When the server answers correctly but without an
 * item, the note from the intent is shown instead. The share, collect, download and comment
 * buttons all read mRoadNote, which holds the intent copy until setAdapterView replaces it with
 * the fetched one. Tapping a point in the list opens that point's detail screen.
 */
package net.nordetec.tule.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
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
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RoadBookApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;
import net.nordetec.tule.widget.ListViewMAX;

public class RoadBookDetailsActivity extends BaseActivity {
	private static final String TAG = RoadBookDetailsActivity.class.getSimpleName();
	/**
	 * Set to this in onCreate before init runs, because init hands it to RoadBookApi and the
	 * callbacks use it for toasts.
	 */
	private Context context;
	private RoadNote mRoadNote = null;
	private RoadBookApi roadBookApi;

	DisplayImageOptions options;

	private CarouselFigureView cfv_scrollImage;
	private TextView tv_detailsTitle;// 标题
	private TextView tv_detailsTime;// 时间
	private TextView tv_detailsPlace;// 地点
	private TextView tv_detailPopularity;// 人气
	private TextView tv_detailComment;// 评论
	private TextView tv_detailDownload;// 下载
	private AngleHeadImageView iv_authorImage;// 作者
	private TextView tv_author;// 作者名字
	private TextView tv_detailContent;// 内容
	private ListViewMAX listview;

	/**
	 * Taken from the intent object; it stays null when intent_obj is missing, and
	 * obtainRoadBookDetail is still called with it.
	 */
	private String travelId;
	private String type;

	ScrollView scrollviewd_layout;

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("intent_obj")) {
			mRoadNote = (RoadNote) intent.getSerializableExtra("intent_obj");
			travelId = mRoadNote.getTravelId();
		}
		// Read whether or not the extra exists, since getStringExtra yields null when it is
		// absent; any value other than "2" picks the travel-note share text.
		type = intent.getStringExtra("intent_type");
		roadBookApi = new RoadBookApi(context);
		options = MyApplication.options;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_book_details_activity);
		context = this;
		init();
		initView();
	}

	private void initView() {

		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();

		cfv_scrollImage = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		tv_detailsTitle = (TextView) findViewById(R.id.tv_detailsTitle);
		tv_detailsTime = (TextView) findViewById(R.id.tv_detailsTime);
		tv_detailsPlace = (TextView) findViewById(R.id.tv_detailsPlace);
		tv_detailPopularity = (TextView) findViewById(R.id.tv_detailPopularity);
		tv_detailComment = (TextView) findViewById(R.id.tv_detailComment);
		tv_detailDownload = (TextView) findViewById(R.id.tv_detailDownload);
		iv_authorImage = (AngleHeadImageView) findViewById(R.id.iv_authorImage);

		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_detailContent = (TextView) findViewById(R.id.tv_detailContent);
		listview = (ListViewMAX) findViewById(R.id.lv_roadNotePoint);
		scrollviewd_layout = (ScrollView) findViewById(R.id.scrollviewd_layout);

		// initData runs only after every view is looked up, since its posted scroll and the
		// response callback write to scrollviewd_layout and the detail views.
		initData();
		initEvents();
	}

	private void initEvents() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoadNotePoint obj = (RoadNotePoint) parent.getAdapter().getItem(position);
				TUIManager.toRoadBookPointDetailUI(context, obj);
			}
		});
	}

	/**
	 * The top scroll is posted to a Handler so it runs after onCreate returns, not while the views
	 * are still being set up; the detail request then starts with the travelId read in init.
	 */
	private void initData() {
		// ScrollView滚动到顶部
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollviewd_layout.fullScroll(ScrollView.FOCUS_UP);
			}
		});

		// 获取数据
		obtainRoadBookDetail(travelId);
	}

	/**
	 * 请求路书、游记详情
	 */
	private void obtainRoadBookDetail(String travelId) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// The loading dialog is dismissed in both callbacks; a correct response is turned into a
		// RoadNote through getObjectWithItem.
		roadBookApi.getDetail(travelId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				LogUtil.d(TAG, "路书详情:" + response.getResult());
				dismissLoadingProgressDialog();
				if (response.isCorrect()) {
					RoadNote item = (RoadNote) response.getObjectWithItem(RoadNote.class);
					// A correct response with no item falls back to the note passed in the intent,
					// so the page still shows the data that came with it.
					if (item == null) {
						setAdapterView(mRoadNote);
					} else {
						setAdapterView(item);
					}
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, "错误：" + t.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	protected void setAdapterView(RoadNote item) {
		mRoadNote = item;
		// A missing or empty image list hides the carousel.
		if (item.getImages() == null || item.getImages().isEmpty()) {
			cfv_scrollImage.setVisibility(View.GONE);
		} else {
			// Images are sized against the phone width reported by ActivityUtils.
			cfv_scrollImage.setImagesRes(item.getImages(), ActivityUtils.getPhoneWidth(this));
			cfv_scrollImage.showText();
			cfv_scrollImage.hideDot();
		}

		tv_detailsTitle.setText(item.getTitle());
		tv_detailsTime.setText(item.getCreateTime());
		tv_detailsPlace.setText(item.getCityName());
		tv_detailPopularity.setText(item.getViewCount());
		tv_detailComment.setText(item.getCommentCount());
		tv_detailDownload.setText(item.getCollectCount());

		/** 发布者 **/
		UserInfo user = item.getUser();
		// The author is stored in the inherited publisher field and is also used for the avatar
		// and name below.
		publisher = user;

		// 作者头像
		if (!FileHelper.isExistDownloadFileByFilename(FileHelper.getFileNameFromUrl(item.getUser().getUserIcon()))) {
			// Reached when no downloaded file named after the icon URL exists, so the avatar loads
			// from ApiConfig.BASE plus the icon path. Otherwise the local file is decoded with a
			// maximum width of 65, and a decode exception only prints its stack trace and leaves
			// the view unchanged.
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + item.getUser().getUserIcon(), iv_authorImage, MyApplication.options);
		} else {
			try {
				iv_authorImage.setImageBitmap(BitmapUtils.getBitmapFromMobileWithMaxWidth(FileHelper.getDownloadFilePath(FileHelper.getFileNameFromUrl(item.getUser().getUserIcon())), 65));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_author.setText(user.getUserName());

		tv_detailContent.setText(item.getContent());

		/** 坐标点 **/
		dataSource = item.getTravel();
		// A new RoadBookPointAdapter is built over the note's travel points on each call; the
		// click listener from initEvents casts its items to RoadNotePoint.
		adapter = new RoadBookPointAdapter(this, dataSource);
		listview.setAdapter(adapter);
	}

	/**
	 * 收藏
	 * 
	 * @param type
	 *            类型
	 * @param objId
	 *            游记Id
	 */
	public void collect(String type, String objId) {
		// The string "saveCollect" is passed along with the type and note id; success and error
		// both end in a toast, and nothing on this screen changes.
		new CommenApi(context).collect(type, objId, "saveCollect", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				if (response.isCorrect()) {
					ToastUtils.show(context, getResources().getString(R.string.collect_succ));
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			};

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, getResources().getString(R.string.show_fail));
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Type "2" shares with the road-book text and anything else with the travel-note text;
		// both use the note's first image and the app download URL.
		case R.id.iv_share:
			if (StringUtil.equals(type, "2")) {
				ShareHelperFactory.showShare(context, getString(R.string.share_text_roadbook), mRoadNote.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			} else {
				ShareHelperFactory.showShare(context, getString(R.string.share_text_tripe), mRoadNote.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			}
			break;
		case R.id.iv_collect:
			collect(type, mRoadNote.getTravelId());
			break;
		case R.id.iv_download:
			download();
			break;
		case R.id.iv_comment:
			// The comment screen receives this note's travelId and the same type value.
			Intent intent = new Intent(this, RaiderCommentActivity.class);
			intent.putExtra("intent_travelId", mRoadNote.getTravelId());
			intent.putExtra("intent_type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 下载 对全部进行下载
	 */
	private void download() {
		// Builds one list of every image to fetch: the note's own images, then each point's
		// images, then the author's user image. Null lists are skipped, and a null travel list
		// gives a size of zero, so the loop does nothing.
		List<Image> urls = new ArrayList<Image>();
		if (mRoadNote.getImages() != null) {
			urls.addAll(mRoadNote.getImages());
		}
		List<RoadNotePoint> pointer = mRoadNote.getTravel();
		int size;
		if (pointer == null) {
			size = 0;
		} else {
			size = pointer.size();
		}
		for (int i = 0; i < size; i++) {
			if (pointer.get(i).getImages() != null) {
				urls.addAll(pointer.get(i).getImages());
			}
		}
		urls.add(mRoadNote.getUser().getUserImage());

		// When the download completes, a toast is shown and the note is stored locally through
		// ILocalSqliteManager together with its type.
		DownLoadHelper.downloadTipWithoutWifi(context, urls, new MDLOnDownloadCompleteListener() {
			@Override
			public void onComplete(String filepath) {
				ToastUtils.show(context, "批量下载成功");
				ILocalSqliteManager.getInstance(false).insertRaiderInfo(mRoadNote, type);
			}
		});

	}
}
