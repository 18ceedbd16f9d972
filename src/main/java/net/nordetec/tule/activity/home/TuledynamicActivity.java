/*
 * Shows a pull-to-refresh news list fetched from CommenApi.listNews, above a 16:9 banner image
 * that opens DynamicActivity. mhandler routes every step: messages 0 and 2 start obtainNewsList
 * with code 1 or 3. The callback posts the parsed batch under that code, so refreshComplete
 * replaces the list or loadComplete appends to it, and message 4 only ends the refresh.
 * currentPage and currentTime form the shared paging state, which resetParameter restores on setup
 * and on every pull-down. Whether a pull-up loads more depends on the last batch kept in
 * tempDataSourceNews.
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
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.activity.tab.HomePageActivity;
import net.nordetec.tule.activity.tab.tuledynamic.DynamicActivity;
import net.nordetec.tule.adapt.NewsAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.News;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.Utils;

public class TuledynamicActivity extends HomePageItemBaseActivity {
	protected PullToRefreshListView pullListView;
	private final String TAG = HomePageActivity.class.getSimpleName();
	/**
	 * Holds the latest batch from listNews; it is the object posted to the handler, and
	 * onPullUpToRefresh reads it to decide whether another page may exist.
	 */
	protected List<News> tempDataSourceNews = new ArrayList<News>();
	protected List<News> dataSource = new ArrayList<News>();
	/**
	 * The page the next request asks for; refreshComplete and loadComplete both advance it once a
	 * batch is shown.
	 */
	protected int currentPage = 1;
	private ImageView iv_guan;
	/**
	 * Set by resetParameter and sent with every request, so all pages of one refresh cycle share
	 * the same reference time.
	 */
	protected String currentTime;

	/***************************************************************************
	 * 基础信息初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tuledynamic_activity);
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_7_1));
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		findViewById(R.id.iv_search).setVisibility(View.GONE);
		// Must run after setContentView because it looks up the list view; the first request is
		// posted, not made inline.
		getNewslist();

		initView();
	}

	/***************************************************************************
	 * 初始化视图
	 */
	private void initView() {
		iv_guan = (ImageView) findViewById(R.id.iv_guan);
		int width = this.getResources().getDisplayMetrics().widthPixels;
		// The banner spans the full screen width, and its height comes from Utils.getHeightBy16_9
		// of that width; the LinearLayout.LayoutParams suits a LinearLayout parent.
		int height = Utils.getHeightBy16_9(width);
		iv_guan.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		iv_guan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TuledynamicActivity.this,
						DynamicActivity.class);
				TuledynamicActivity.this.startActivity(intent);
			}
		});

	}

	/***************************************************************************
	 * 初始化动态列表
	 */
	private void getNewslist() {
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_tuledynamic);
		pull2Refresh();
		// Resets before the first post, so the initial request asks for page 1 with a fresh
		// timestamp.
		resetParameter();
		mhandler.sendEmptyMessage(0);
	}

	/** 数据处理结果返回主线程 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0: // 第一次网络请求数据
				obtainNewsList(1);
				break;
			case 1:// 下拉刷新
				refreshComplete((List<News>) msg.obj);
				break;

			case 2:// 上拉加载更多
				obtainNewsList(3);
				break;

			case 3:// 加载完成
				loadComplete((List<News>) msg.obj);
				break;
			case 4:
				pullListView.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 加载完成
	 * 
	 * @param obj
	 */
	protected void loadComplete(List<News> obj) {
		if (obj != null) {
			dataSource.addAll(obj);
		}
		// The adapter is built here only if no refresh has built one; otherwise the existing
		// adapter already wraps dataSource, and a notify is enough.
		if (adapter == null) {
			adapter = new NewsAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();
		// Example: after the first load shows page 1, currentPage is 2. A pull-up then requests
		// page 2 and leaves currentPage at 3.
		currentPage++;
	}

	/***************************************************************************
	 * 刷新结束
	 * 
	 * @param obj
	 */
	protected void refreshComplete(List<News> obj) {
		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		}
		// Unlike loadComplete, a refresh always builds and attaches a new NewsAdapter. With a null
		// batch the old items stay and are shown again.
		adapter = new NewsAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		// resetParameter set currentPage to 1 before the request, so after a refresh it is 2, the
		// page the next pull-up asks for.
		currentPage++;
	}

	/***************************************************************************
	 * 获取动态列表
	 */
	protected void obtainNewsList(final int mHandlerSign) {
		// 显示加载进度条
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		CommenApi api = new CommenApi(context);
		// Both codes request currentPage as it is, because both completion paths have already
		// advanced it past the shown page.
		api.listNews(currentPage,currentTime, "", "4",
				new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						Log.i(TAG, "途乐动态：" + response.getResult());
						dismissLoadingProgressDialog();
						if (response.isCorrect()) {
							if (tempDataSourceNews != null
									&& !tempDataSourceNews.isEmpty()) {
								// Empties the previous batch object before replacing it; its items
								// were already copied into dataSource by addAll, so the shown list
								// keeps them.
								tempDataSourceNews.clear();
							}
							tempDataSourceNews = (List<News>) response
									.getObjectWithDataItems(News.class);
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSourceNews);
							// Posting under the caller's code routes 1 to refreshComplete and 3 to
							// loadComplete on the handler's thread.
							mhandler.sendMessage(msg);
						} else {
							ToastUtils.show(context,
									response.getResultDesc());
							mhandler.sendEmptyMessage(4);
						}
					}

					// Only the end of the refresh is posted here, and tempDataSourceNews keeps the previous batch.
					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						Log.i(TAG, "获取路书列表异常：" + t.toString());
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
						mhandler.sendEmptyMessage(4);
					}
				});

	}

	/**
	 * 下拉、上拉
	 */
	private void pull2Refresh() {
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true,
				false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);// 文字字体

		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false,
				true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉
						resetParameter();
						mhandler.sendEmptyMessage(0);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉
						if (tempDataSourceNews != null
								&& tempDataSourceNews.size() > 0) {
							// Asks for another page only while the last batch was non-empty.
							// Example: a 3-item batch still allows one more request; when that one
							// returns nothing, the next pull-up stops with a toast.
							mhandler.sendEmptyMessage(2);
						} else {
							ToastUtils.show(context,
									"已经没有更多数据！");
							// Ends the footer's loading state, since no request follows.
							mhandler.sendEmptyMessage(4);
						}
					}
				});

		pullListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						News news = (News) parent.getAdapter().getItem(position);
						// Each tapped row is cast to News and opened with the same "4" that
						// obtainNewsList passes to listNews.
						TUIManager.toNewsDetailUI(context, news, "4");

					}

				});

	}

	/**
	 * Overrides the base version to reset this screen's own paging state; it is called on setup
	 * and on every pull-down.
	 */
	@Override
	protected void resetParameter() {
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
	}

}
