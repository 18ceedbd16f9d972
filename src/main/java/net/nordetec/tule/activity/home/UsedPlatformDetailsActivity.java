/*
 * Shows the details of one second-hand item. onCreate reads the item id from the launching intent
 * and sets up the title bar, then requests the item from the server. When a correct response
 * arrives, it is stored in mUsedPlatform and setAdapterView fills the image carousel, author
 * avatar and text fields. onClick handles contact, share, collect and comment. Contact and share
 * do nothing until the item has loaded, while collect and comment use goodsId directly.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.PlatFormApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;

/**
 * @desc 二手物品信息详情页面
 */
public class UsedPlatformDetailsActivity extends BaseActivity {
	private final String TAG = UsedPlatformDetailsActivity.class.getSimpleName();
	private String goodsId;
	/**
	 * Stays null until viewSecondGoods receives a correct response, so onClick and setAdapterView
	 * must check it before use.
	 */
	private UsedPlatform mUsedPlatform = null;
	//物品图片轮播
	private CarouselFigureView cfView = null;

	/**
	 * goodsId stays null when the "intent_travelId" extra is absent, and that null then reaches
	 * the detail request, collect and the comment screen.
	 */
	private void init(){
		Intent intent = getIntent();
		if (intent.hasExtra("intent_travelId")) {
			goodsId = intent.getStringExtra("intent_travelId");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.used_platform_details_activity);
		// init must run before initView, because initView ends by starting the request that sends
		// goodsId.
		init();
		initView();
	}

	/**
	 * Hides the title text and right text, shows the operation bar without its download and
	 * collect icons, and starts loading only after every view has been looked up.
	 */
	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
		detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		initData();
	}
	
	private void initData() {
		viewSecondGoods();
	}

	/**
	 * 显示数据
	 */
	protected void setAdapterView() {
		if (mUsedPlatform != null) {
			// An item without images hides the carousel instead of showing an empty slider.
			if (mUsedPlatform.getImages().isEmpty()) {
				cfView.setVisibility(View.GONE);
			} else {
				// The carousel is given the screen width so each image can span the full width.
				cfView.setImagesRes(mUsedPlatform.getImages(), ActivityUtils.getPhoneWidth(this));
				cfView.showText();
				cfView.hideDot();
			}
			ImageLoader.getInstance().displayImage(mUsedPlatform.getUser().getUserIconAbs(), (AngleHeadImageView)findViewById(R.id.iv_authorImage), MyApplication.options);
			// Records the author in the inherited publisher field.
			publisher = mUsedPlatform.getUser();
			//标题
			aQuery.id(R.id.tv_detailsTitle).text(mUsedPlatform.getTitle());
			//发布时间
			aQuery.id(R.id.tv_detailsCreateDate).text(mUsedPlatform.getCreateTime());
			//发布人,人气、评论
			aQuery.id(R.id.tv_detailPopularity).text(mUsedPlatform.getViewCount());//人气
			aQuery.id(R.id.tv_detailComment).text(mUsedPlatform.getCommentCount());//评论
			aQuery.id(R.id.tv_authorName).text(mUsedPlatform.getUser().getUserName());
			//物品信息
			aQuery.id(R.id.tv_detailsName).text(mUsedPlatform.getGoodsName());
			aQuery.id(R.id.tv_detailsType).text(mUsedPlatform.getGoodsType());//物品类型
			aQuery.id(R.id.tv_detailsFineness).text(mUsedPlatform.getOldDesc());//成色
			aQuery.id(R.id.tv_detailsPrice).text(mUsedPlatform.getPrice());//价格
			aQuery.id(R.id.tv_detailsAddress).text(mUsedPlatform.getAddress());
			//详情
			aQuery.id(R.id.tv_detailsDescription).text(mUsedPlatform.getGoodsDesc());
		} else {
			// If no item was parsed, only the carousel is hidden and the text fields keep their
			// layout defaults.
			cfView.setVisibility(View.GONE);
		}
	}	
	
	@Override
	public void onClick(View view) {
		// super.onClick runs after this switch for every view, including ids not handled here.
		switch (view.getId()) {
		case R.id.tv_detailsContactBoss:
			if (mUsedPlatform != null) checkPublishedByMe(mUsedPlatform.getUser());
			break;
		case R.id.iv_share:
			if (mUsedPlatform != null) ShareHelperFactory.showShare(context, getString(R.string.share_text_platedform), mUsedPlatform.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
			break;
		case R.id.iv_collect:
			// Uses the same type code "9" that the comment screen receives, with the item id as
			// the object.
			collect("9", goodsId);
			break;
		case R.id.iv_comment:
			TUIManager.toCommonCommentUI(context,goodsId,"9");
			break;
		default:
			break;
		}
		super.onClick(view);
	}
	
	/**
	 * 判断是否是自己发布的信息
	 * @param userInfo
	 */
	private void checkPublishedByMe(UserInfo userInfo){
		 // Contacting is refused for the viewer's own listing; any other publisher opens a message
		 // screen with that user.
		 if(getLoginId().equals(userInfo.getLoginId())) showMsg("您就是该信息的发布者！");
		 else TUIManager.sendMessage(context, userInfo);
	}
	
	//	查看物品信息
	private void viewSecondGoods() {
		PlatFormApi api = new PlatFormApi(context);
		// A correct response is parsed as a single UsedPlatform item and redrawn; otherwise the
		// server's description is shown as a toast. Both outcomes dismiss the loading dialog
		// first.
		api.viewSecondGoods(goodsId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse advReponse) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, advReponse.getResult());
				if (advReponse.isCorrect()) {
					UsedPlatform tempDataSource = (UsedPlatform)advReponse.getObjectWithItem(UsedPlatform.class);
					mUsedPlatform = tempDataSource; 
					setAdapterView();
				} else {
					ToastUtils.show(context, advReponse.getResultDesc());
				}
			}
			@Override
			public void onFailure(int errorCode, Throwable e) {
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	//我要收藏
	public void collect(String type,String objId) {
		CommenApi api = new CommenApi(context);
		// "saveCollect" is passed along with the type and object id. The result is reported by
		// toast only, and nothing on this screen changes.
		api.collect(type, objId, "saveCollect",new MessageCallback() {
			@Override
			public void onMessage(BaseReponse advReponse) {
				super.onMessage(advReponse);
				if (advReponse.isCorrect()) {
					ToastUtils.show(context,getResources().getString(R.string.collect_succ));
				} else {
					ToastUtils.show(context, advReponse.getResultDesc());
				}
			}
			@Override
			public void onFailure(int errorCode, Throwable e) {
				super.onFailure(errorCode, e);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
