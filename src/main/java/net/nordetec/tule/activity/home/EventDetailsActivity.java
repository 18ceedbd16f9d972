/*
 * Shows the details of one event whose id arrives in the intent extra "intent_travelId". onCreate
 * reads that id, binds the views, then requests the event from EventApi; the callback stores the
 * result in the event field and renders it through setDataView. Taps on the bottom operation bar
 * then act on that same event: contacting the publisher, enrolling after a confirmation dialog,
 * sharing, collecting, opening comments, or batch-downloading every image and saving the event
 * locally. Actions that read event fields do nothing until the detail request has succeeded.
 */
package net.nordetec.tule.activity.home;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.activity.manager.TcaAlert;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.GlobalSearchUserAdapter;
import net.nordetec.tule.download.DownLoadHelper;
import net.nordetec.tule.download.MDLOnDownloadCompleteListener;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;
import net.nordetec.tule.widget.MyHorizontalScrollView;

// 活动详情界面
public class EventDetailsActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener {

	/**
	 * Tag for the debug log of each raw server response.
	 */
	private final String TAG = EventDetailsActivity.class.getSimpleName();

	private AngleHeadImageView iv_authorImage;
	private TextView tv_author;
	private TextView tv_eventDetailsPlace;
	private TextView tv_eventDetailsCost;
	private TextView tv_eventDetailsCount;
	private TextView tv_eventDetailsDescription;
	private TextView tv_detailsTitle;
	private TextView tv_detailsPublishDate;
	private TextView tv_detailPopularity;
	private TextView tv_detailsJoinCount;
	private TextView tv_detailComment;

	private MyHorizontalScrollView myhsv_user = null;

	private CarouselFigureView cfv_scrollImage = null;

	private DisplayImageOptions options;

	private Dialog dialogTopAgain = null;

	/**
	 * Sent to the detail, enroll and collect requests; it stays null when the intent lacks the
	 * extra.
	 */
	private String activityId;

	/**
	 * Null until getEventDetail succeeds, which is why most click branches check it before use.
	 */
	private EventM event;

	/**
	 * 初始化数据
	 */
	private void init() {

		// Shared application-wide display options, reused here for the publisher avatar.
		options = MyApplication.options;

		Intent intent = getIntent();
		if (intent.hasExtra("intent_travelId")) {

			activityId = intent.getStringExtra("intent_travelId");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details_activity);
		// init must run before initView, because initView ends by sending the request that needs
		// activityId.
		init();
		initView();
	}

	private void initView() {

		// Created before the request starts, since setDataView uses it to fill the start and end
		// dates.
		aQuery = new AQuery(this);

		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		// The title bar is swapped for the details operation bar on this screen.
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();

		myhsv_user = (MyHorizontalScrollView) findViewById(R.id.myhsv_user);

		cfv_scrollImage = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);

		tv_detailsTitle = (TextView) findViewById(R.id.tv_detailsTitle);

		tv_detailsPublishDate = (TextView) findViewById(R.id.tv_detailsPublishDate);

		tv_detailPopularity = (TextView) findViewById(R.id.tv_detailPopularity);

		tv_detailComment = (TextView) findViewById(R.id.tv_detailComment);

		tv_detailsJoinCount = (TextView) findViewById(R.id.tv_detailsJoinCount);

		iv_authorImage = (AngleHeadImageView) findViewById(R.id.iv_authorImage);

		tv_author = (TextView) findViewById(R.id.tv_author);

		tv_eventDetailsPlace = (TextView) findViewById(R.id.tv_eventDetailsPlace);

		tv_eventDetailsCost = (TextView) findViewById(R.id.tv_eventDetailsCost);

		tv_eventDetailsCount = (TextView) findViewById(R.id.tv_eventDetailsCount);

		tv_eventDetailsDescription = (TextView) findViewById(R.id.tv_eventDetailsDescription);

		// Runs last, so every view field is bound before the callback can call setDataView.
		getEventDetail();
	}

	/**
	 * With a null event only the carousel is hidden; every text view keeps its layout default.
	 */
	protected void setDataView(EventM event) {
		if (event != null) {
			// An event with no images hides the carousel instead of showing an empty one.
			if(event.getImages().isEmpty()){
				cfv_scrollImage.setVisibility(View.GONE);
			}else{
				// The phone width is passed so the carousel can size its images to the screen.
				cfv_scrollImage.setImagesRes(event.getImages(), ActivityUtils.getPhoneWidth(this));
				cfv_scrollImage.showText();
				cfv_scrollImage.hideDot();
			}
				
			
			tv_detailsTitle.setText(event.getTitle());
			tv_detailsPublishDate.setText(event.getPublishTime());

			tv_detailPopularity.setText(event.getViewCount());

			tv_detailComment.setText(event.getCommentCount());

			tv_detailsJoinCount.setText(event.getEnrollCount());

			UserInfo user = event.getUser();
			
			// Without a user the avatar and name stay unset, but publisher is still overwritten
			// with null below.
			if (user != null) {
				ImageLoader.getInstance().displayImage(
						user.getUserIconAbs(), iv_authorImage, options);
				tv_author.setText(user.getUserName());
			}

			publisher = user;

			tv_eventDetailsPlace.setText(event.getDestnation());

			tv_eventDetailsCost.setText(event.getCostAverage());

			tv_eventDetailsCount.setText(event.getPersonNum());

			tv_eventDetailsDescription.setText(event.getDesc());

			aQuery.id(R.id.tv_startDate).text(event.getStartDate());
			aQuery.id(R.id.tv_endDate).text(event.getEndDate());

			// The enrollee strip and its click listener are only attached when someone has
			// enrolled, so onItemClick fires only with a filled list.
			if (event.getEnrollUsers().size() > 0) {
				adapter = new GlobalSearchUserAdapter(this, event.getEnrollUsers());
				((GlobalSearchUserAdapter) adapter).setUserType(2);
				myhsv_user.setAdapter((GlobalSearchUserAdapter) adapter);
				myhsv_user.setOnItemClickListener(this);
			}

		} else {
			cfv_scrollImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
		// After the matching case runs, super.onClick is still called, so the base activity sees
		// every click, including ids not handled here.
		switch (v.getId()) {
		case R.id.tv_eventDetailsContact:
			if (event == null) break;
			checkPublishedByMe(event.getUser());
			break;

		case R.id.tv_eventDetailsIJoin:
			// Enrolling needs only activityId, so unlike the other cases it has no event null
			// check.
			isJoinEvent();
			break;
			
		case R.id.iv_share:
			if (event == null) break;
			ShareHelperFactory.showShare(context, getString(R.string.share_text_event), event.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			collect();
			break;
		case R.id.iv_download:
			if (event == null) break;
			download();
			break;
		case R.id.iv_comment:
			if (event == null) break;
			// The same "4" code is passed to the collect request.
			TUIManager.toCommonCommentUI(context, event.getActivityId(), "4");
			break;
		}
		
		super.onClick(v);
	}

	private void checkPublishedByMe(UserInfo publisher){
		if (publisher == null) return;
		
		// A publisher with the current login id gets a notice; anyone else opens a message to that
		// publisher.
		if(getLoginId().equals(publisher.getLoginId())){
			showMsg("您就是该信息的发布者！");
		}else{
			TUIManager.sendMessage(context, publisher);
		}
	}
	/**
	 * 判断是否参与该活动
	 */
	private void isJoinEvent() {

		// joinEvent runs only from the positive "报名" button; dismissing the dialog sends nothing.
		TcaAlert.showAlert(context, "提示",
				getString(R.string.event_join_desc), "报名",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						joinEvent();
					}
				});
	}

	@Override
	public void onItemClick(View view, int pos) {

		// pos indexes the same enrollUsers list that was given to the adapter.
		String otherLoginId = event.getEnrollUsers().get(pos).getLoginId();
		
		// An empty login id or the viewer's own id shows a hint instead of opening a profile.
		if(!StringUtil.isEmpty(otherLoginId) && !StringUtil.equals(getLoginId(), otherLoginId)){
		
			IntentUtils.startActivity(context, PersonalTwoCenterActivity.class, "intent_logineId",
				event.getEnrollUsers().get(pos).getLoginId());
		}else{
			showMsg("查看本人资料可到个人中心模块");
		}
	}

	/**
	 * 获取活动详情
	 */
	private void getEventDetail() {

		// Both callbacks dismiss this dialog, so it closes on success, on a server error and on a
		// network failure.
		showLoadingProgressDialog(getResources().getString(R.string.loading));

		new EventApi(context).getEventDetail(activityId,
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse result) {

						dismissLoadingProgressDialog();

						LogUtil.d(TAG, result.getResult());

						// On success the parsed EventM is kept in the field before rendering, so
						// the click actions can use it.
						if (result.isCorrect()) {
							event = result
									.getObjectWithDataItem(EventM.class);
							setDataView(event);
						} else {
							// Result code "100003" sends the user to log in again; joinEvent and
							// collect treat it the same way.
							if ("100003".equals(result
									.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										result.getResultDesc());
							}
						}
					}

					@Override
					public void onFailure(int httpCode, Throwable error) {

						super.onFailure(httpCode, error);

						dismissLoadingProgressDialog();
						ToastUtils
								.show(context, "访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/**
	 * 报名参加活动
	 */
	private void joinEvent() {

		showLoadingProgressDialog(getResources().getString(R.string.loading));

		// Enrolls the current login id; success only shows a toast and does not refresh the enroll
		// count or list.
		new EventApi(context).registerEvent(activityId, getLoginId(),
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse result) {

						dismissLoadingProgressDialog();

						LogUtil.d(TAG, result.getResult());

						if (result.isCorrect()) {
							ToastUtils.show(context, getResources().getString(R.string.join_succ));
						} else {
							if ("100003".equals(result
									.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										result.getResultDesc());
							}
						}
					}

					@Override
					public void onFailure(int httpCode, Throwable error) {

						super.onFailure(httpCode, error);

						dismissLoadingProgressDialog();

						ToastUtils
								.show(context, "访问出错，请检查网络或联系管理员！");
					}
				});
	}
	
	/**
	 * 收藏
	 */
	public void collect() {
		
		// Unlike the other requests, no progress dialog is shown here.
		new CommenApi(context).collect("4", activityId, "saveCollect", new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse result) {
				super.onMessage(result);
				
				if (result.isCorrect()) {
					ToastUtils.show(context, getResources().getString(R.string.collect_succ));
				} else {
					if ("100003".equals(result
							.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, result.getResultDesc());
					}
				}
			}
			
			@Override
			public void onFailure(int httpCode, Throwable error) {
				super.onFailure(httpCode, error);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, getResources().getString(R.string.show_fail));
				
			}
		});
	}
	
	private void download()
	{
		// Example: an event with 3 images, a publisher and 2 enrollees queues 6 images in total.
		List<Image> urls = new ArrayList<Image>();
		List<Image> images = event.getImages(); 
		urls.addAll(images);
		if (event.getUser() != null) urls.add(event.getUser().getUserImage());
		// The download order is event images, then the publisher's avatar when present, then each enrollee's
		// avatar in list order.
		for( int i = 0, size = event.getEnrollUsers().size(); i < size ; i++) {
			urls.add(event.getEnrollUsers().get(i).getUserImage());
		}
		// When the batch completes, the user gets a toast and the event is written to the local
		// SQLite store.
		DownLoadHelper.downloadTipWithoutWifi(context, urls, new MDLOnDownloadCompleteListener() {
			
			@Override
			public void onComplete(String filepath) {
				ToastUtils.show(context, "批量下载完成");
				ILocalSqliteManager.getInstance(false).insertEventInfo(event);
			}
		});
	}
}
