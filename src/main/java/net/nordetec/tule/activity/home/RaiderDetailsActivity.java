/*
 * Shows one guide's details. onCreate reads the "intent_travelId" extra and requests the detail
 * through RaiderApi. The reply callback stores the parsed Raider in the shared raider field and
 * posts message 0. mhandler then fills the text views, the image carousel and the author avatar
 * from that field. The share, collect, download and comment actions in onClick also read raider.
 * The type value set by init is sent with the collect, comment and local-storage calls, and init
 * and getRaiderDetail are protected, so a subclass may override them.
 */
package net.nordetec.tule.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.download.DownLoadHelper;
import net.nordetec.tule.download.MDLOnDownloadCompleteListener;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RaiderAndTripNoteBase;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RaiderApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.ActivityControlUtil;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;

/**
 * 攻略详情
 */
public class RaiderDetailsActivity extends BaseActivity
{

	// -- 主要内容布局
	private TextView tv_detailsTitle;
	private TextView tv_detailsTime;
	private TextView tv_detailsPlace;
	private TextView tv_detailPopularity;
	private TextView tv_detailComment;
	private TextView tv_detailDownload;
	private TextView tv_author;
	private TextView tv_detailContent;

	// -- 作者头像
	private AngleHeadImageView iv_authorImage;

	// -- 图片集
	private CarouselFigureView cfView = null;

	// -- 攻略对象
	protected RaiderAndTripNoteBase raider;
	/**
	 * Created in onCreate before the first request; getRaiderDetail and collect both go through
	 * this one instance.
	 */
	protected RaiderApi raiderApi;

	/**
	 * Read from the launching intent; getStringExtra yields null when the extra is absent, and the
	 * value is passed on unchanged to getRaiderDetail.
	 */
	private String travelId = null;

	/**
	 * -- 详情类型，攻略详情为"1"
	 */
	protected String type;

	/**
	 * Only message 0 is handled; it reads raider, so the detail callback must assign raider before
	 * posting the message.
	 */
	Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			switch( what )
			{
				case 0:
					// -- 如果图片集为空则隐藏
					if( raider.getImages().isEmpty() )
					{
						cfView.setVisibility(View.GONE);
					}
					else
					{
						// The carousel is given the screen width from ActivityUtils as its display
						// width.
						cfView.setImagesRes(raider.getImages(), ActivityUtils.getPhoneWidth(RaiderDetailsActivity.this));
						cfView.showText();
						cfView.hideDot();
					}
					tv_detailsTitle.setText(raider.getTitle());
					tv_detailsTime.setText(raider.getCreateTime());
					tv_detailsPlace.setText(raider.getCityName());
					tv_detailPopularity.setText(raider.getViewCount());
					tv_detailComment.setText(raider.getCommentCount());
					tv_detailDownload.setText(raider.getCollectCount());
					tv_detailContent.setText(raider.getContent());
					tv_author.setText(raider.getUser().getUserName());
					// 加载作者头像
					if( !FileHelper.isExistDownloadFileByFilename(FileHelper.getFileNameFromUrl(raider.getUser().getUserIcon())) )
					{
						// No downloaded copy of the icon file was found, so the image is fetched
						// from the server by prefixing ApiConfig.BASE to the icon path the author
						// object holds.
						ImageLoader.getInstance().displayImage(ApiConfig.BASE + raider.getUser().getUserIcon(), iv_authorImage, MyApplication.options);
					}
					else
					{
						try
						{
							// A locally downloaded copy is decoded with a maximum width of 60; if
							// decoding throws, the exception is only printed and the view keeps
							// whatever image it had.
							iv_authorImage.setImageBitmap(BitmapUtils.getBitmapFromMobileWithMaxWidth(FileHelper.getDownloadFilePath(FileHelper
									.getFileNameFromUrl(raider.getUser().getUserIcon())), 60));
						}
						catch( Exception e )
						{
							e.printStackTrace();
						}
					}
					// publisher, declared outside this class, receives the author only here, that
					// is, after a successful detail response has been rendered.
					publisher = raider.getUser();
					break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raider_and_trip_note_details_activity);
		ActivityControlUtil.add(this);
		initView();
		// Read after initView, so init has already assigned type before any request or click uses
		// it.
		this.travelId = this.getIntent().getStringExtra("intent_travelId");
		// -- 初始化API
		raiderApi = new RaiderApi(this);
		getRaiderDetail(travelId);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView()
	{
		// -- 按钮布局
		detailsOperation = (LinearLayout)findViewById(R.id.ll_detailsOperation);
		// -- title
		title = (TextView)findViewById(R.id.tv_title);
		right = (TextView)findViewById(R.id.tv_right);
		// -- 主要内容
		tv_detailsTitle = (TextView)findViewById(R.id.tv_detailsTitle);
		tv_detailsTime = (TextView)findViewById(R.id.tv_detailsTime);
		tv_detailsPlace = (TextView)findViewById(R.id.tv_detailsPlace);
		tv_detailPopularity = (TextView)findViewById(R.id.tv_detailPopularity);
		tv_detailComment = (TextView)findViewById(R.id.tv_detailComment);
		tv_detailDownload = (TextView)findViewById(R.id.tv_detailDownload);
		tv_author = (TextView)findViewById(R.id.tv_author);
		tv_detailContent = (TextView)findViewById(R.id.tv_detailContent);
		iv_authorImage = (AngleHeadImageView)findViewById(R.id.iv_authorImage);

		// -- 图片集
		cfView = (CarouselFigureView)findViewById(R.id.cfv_scrollImage);
		hideDetailsTitle();
		hideDetailsRight();
		showDetailsOperation();
		init();
	}

	/**
	 * Runs as the last step of initView, before the detail request; the "1" stored here is what
	 * collect, the comment screen and insertRaiderInfo receive.
	 */
	protected void init()
	{
		type = "1";
	}

	/**
	 * The share, collect, download and comment cases dereference raider, so they are skipped until
	 * the detail response has arrived. super.onClick runs for every click.
	 */
	@Override
	public void onClick(View view)
	{

		if( raider != null )
		switch( view.getId() )
		{
			case R.id.iv_share:
				ShareHelperFactory.showShare(context, getString(R.string.share_text_raider), raider.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
				break;
			case R.id.iv_collect:
				collect(type, raider.getTravelId());
				break;

			case R.id.iv_download:
				download();
				break;
			case R.id.iv_comment:
				TUIManager.toCommonCommentUI(context, raider.getTravelId(), type);
				break;
		}

		super.onClick(view);
	}

	/**
	 * 从网络获取攻略信息
	 * 
	 * @param travelId
	 */
	protected void getRaiderDetail(String travelId)
	{
		// Both onMessage and onFailure dismiss this dialog, so every reply path closes it.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		raiderApi.getDetail(travelId, new MessageCallback()
		{

			@Override
			public void onMessage(BaseReponse response)
			{
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if( response.isCorrect() )
				{// -- 请求成功
					// Assigned before posting message 0 so the handler renders this object; a
					// failed response leaves raider as it was and onClick keeps skipping its
					// actions.
					raider = (Raider)response.getObjectWithItem(Raider.class);
					mhandler.sendEmptyMessage(0);
				}
				else
				{
					ToastUtils.show(RaiderDetailsActivity.this, response.getResultDesc());
				}
				response.getResult();
			}

			@Override
			public void onFailure(int resultCode, Throwable t)
			{
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(RaiderDetailsActivity.this, "访问出错，请检查网络或联系管理员！");
			}

		});
	}

	/**
	 * Shows no loading dialog; the outcome reaches the user only as a toast, either the success
	 * text or the server's result description.
	 */
	public void collect(String type, String objId)
	{

		raiderApi.collect(type, objId, new MessageCallback()
		{
			@Override
			public void onMessage(BaseReponse response)
			{
				super.onMessage(response);
				if( response.isCorrect() )
				{// -- 请求成功
					ToastUtils.show(RaiderDetailsActivity.this, getResources().getString(R.string.collect_succ));
				}
				else
				{// -- 请求失败
					ToastUtils.show(RaiderDetailsActivity.this, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t)
			{
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(RaiderDetailsActivity.this, getResources().getString(R.string.show_fail));
			}

		});
	}

	/**
	 * 下载功能
	 */
	private void download()
	{
		// Collects every carousel image plus the author's user image as the last entry, so a guide
		// with 3 images yields 4 entries, and hands the list to DownLoadHelper with a completion
		// listener.
		List<Image> urls = new ArrayList<Image>();
		List<Image> images = raider.getImages();
		urls.addAll(images);
		urls.add(raider.getUser().getUserImage());
		DownLoadHelper.downloadTipWithoutWifi(context, urls, new MDLOnDownloadCompleteListener()
		{

			@Override
			public void onComplete(String filepath)
			{
				ToastUtils.show(context, "批量下载完成");
				// Stores the item locally under its detail type once the download listener reports
				// completion.
				ILocalSqliteManager.getInstance(false).insertRaiderInfo(raider, type);// 写入数据库
			}
		});
	}
}
