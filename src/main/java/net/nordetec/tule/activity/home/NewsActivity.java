/*
 * Pages news items of the type carried by the "homePicture" image extra into a pull-to-refresh
 * list. Every load passes through mhandler: message 0 fetches the first page and posts the reply
 * as 1, message 2 fetches the next page and posts it as 3, and message 4 only stops the refresh
 * indicator. Example: start sets currentPage to 1, so 0 requests page 1; refreshComplete fills the
 * list and currentPage becomes 2. A pull-up then sends 2, which requests page 2, and loadComplete
 * appends it and sets currentPage to 3.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.NewsAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.News;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;

public class NewsActivity extends BaseActivity {

	private final String TAG = NewsActivity.class.getSimpleName();
	//拉动刷新技术与分页技术
	protected PullToRefreshListView pullListView;
	
	/**
	 * 当前页面
	 */
	protected int currentPage = 1;
	
	/**
	 * 临时数据源
	 */
	protected List<News> tempDataSource = new ArrayList<News>();
	
	/**
	 * List the adapter shows. Refresh replaces its contents and paging appends to it.
	 */
	protected List<News> dataSource = new ArrayList<News>();
	
	/**
	 * Timestamp sent with every page request. It is set only in resetParameter, so all pages after
	 * a reset share it.
	 */
	protected String currentTime ;

	/**
	 * Source of the news type for every request; obtainNewsList reads image.getType(), so the
	 * activity must be started with this extra.
	 */
	private Image image = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_activity);
		Intent intent = getIntent();
		if (intent.hasExtra("homePicture")) {
			image = (Image) intent.getSerializableExtra("homePicture");
		}
		initView();
	}
	
	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		hideDetailsRight();
		showDetailsTitle();
		title.setText("新闻列表");
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_mineRaider);
		pull2Refresh();
		initData();
	}
	
	protected void initParam() {
	}
	
	private void initData() {
		resetParameter();
		mhandler.sendEmptyMessage(0);
	}
	
	/**
	 * Appends a page. The adapter is created on first use and only notified afterwards; the page
	 * counter advances even if obj is null.
	 */
	protected void loadComplete(List<News> obj) {
		if (obj != null) {
			dataSource.addAll(obj);
		}
		if (adapter == null) {
			adapter = new NewsAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();
		currentPage++;
	}
	
	
    /**
     * Replaces the list with the first page and always builds a new adapter. If obj is null, the
     * old items stay but currentPage still advances.
     */
    protected void refreshComplete(List<News> obj) {
		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		}
		adapter = new NewsAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage++;
	}
    
/**
 * 加载新闻列表数据
 * @param mHandlerSign
 */
    protected void obtainNewsList(int mHandlerSign) {
    	// mHandlerSign is the message code the reply is posted under: 1 for a refresh, 3 for a
    	// next page. On an error reply or a failure only 4 is posted, to end the refresh indicator.
    	showLoadingProgressDialog(getResources().getString(R.string.loading));
		CommenApi inm = new CommenApi(context);
		inm.listNews(currentPage, currentTime, "", image.getType(), new MessageCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onMessage(BaseReponse response) {
				Log.i(TAG, "新闻列表："+response.getResult());
				dismissLoadingProgressDialog();
				if (response.isCorrect()) {
					// The previous page list is cleared before being replaced. dataSource copied
					// its items through addAll, so the shown list keeps them.
					if (tempDataSource != null && !tempDataSource.isEmpty()) {
						tempDataSource.clear();
					}
					// tempDataSource now holds the latest page. Pull-up checks whether it is empty
					// to decide if more pages exist.
					tempDataSource = (List<News>) response.getObjectWithDataItems(News.class);
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);
				} else {
					ToastUtils.show(context, response.getResultDesc());
					mhandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				Log.i(TAG, "获取路书列表异常："+t.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				mhandler.sendEmptyMessage(4);
			}
			
		});
    }
    
    @Override
    protected void resetParameter() {
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
	}
    
    /**
     * Created on the main thread, so the adapter and list view are only touched there, whichever
     * thread delivers the server reply.
     */
    Handler mhandler = new Handler(){
    	@SuppressWarnings("unchecked")
		@Override
    	public void handleMessage(Message msg) {
    		int what = msg.what;
    		switch (what) {
			case 0:
				obtainNewsList(1);
				break;
			case 1:
				refreshComplete((List<News>) msg.obj);
				break;
			case 2:
				obtainNewsList(3);
				break;
			case 3:
				loadComplete((List<News>) msg.obj);
				break;
			case 4:
				pullListView.onRefreshComplete();
				break;
			default:
				break;
			}
    	}
    };
    
    /**
	 * 下拉刷新设置
	 */
	private void pull2Refresh() {
		// 设置可以上拉下拉
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉标签
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		// 正在刷新...标签
		headLayout.setRefreshingLabel("正在刷新...");
		// 释放开始刷新
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);
		// 设置上拉标签
		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
		// 下拉刷新事件处理
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null or empty last page means no more data. The toast is shown and message 4
				// ends the pull-up spinner without a request.
				if (tempDataSource != null && tempDataSource.size() > 0) {
					mhandler.sendEmptyMessage(2);
				} else {
					ToastUtils.show(context, "已经没有更多数据！");
					mhandler.sendEmptyMessage(4);
				}
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The item comes from the list's own adapter, so the position already counts any
				// header rows the pull-to-refresh list adds.
				News news = (News) parent.getAdapter().getItem(
						position);
				TUIManager.toNewsDetailUI(context, news);

			}

		});
	}
	
}
