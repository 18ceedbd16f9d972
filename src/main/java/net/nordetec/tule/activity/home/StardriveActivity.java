/*
 * Lists events from EventApi in a pull-to-refresh list, paging by currentPage against a
 * currentTime captured at setup. Every network step goes through mhandler. Messages 0 and 2 start
 * a request, and the callback posts the result back under the code it was given. Code 1 (first
 * load or pull-down) replaces the list through refreshComplete, and code 3 (pull-up) appends
 * through loadComplete. Message 4 only stops the refresh indicator. type stays "4", the only case
 * that obtainNetData, updateListView and toRealtiveUIDetail act on.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.EventAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;

/**
 * 首页星自驾
 */
public class StardriveActivity extends HomePageItemBaseActivity {

	private final String TAG = StardriveActivity.class.getSimpleName();
	private PullToRefreshListView pullListView;
	private String currentTime;
	/**
	 * Selects the branch in obtainNetData, updateListView and toRealtiveUIDetail; with any value
	 * other than "4", obtainNetData sends no request.
	 */
	private String type = "4";
	private String searchText = "";
	/**
	 * 1-based; set to 1 on pull-down and advanced only by loadComplete after a page has been
	 * appended.
	 */
	private int currentPage = 1;
	protected List<Object> dataSource = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stardrive_activity);

		Intent intent = getIntent();
		if (intent != null) {
			// Passed as the search argument of every getEventList call; it takes whatever the
			// "official" extra holds, which is null when the extra is absent.
			searchText = intent.getStringExtra("official");
		}

		initView();
	}

	private void initView() {
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle("星自驾");
		findViewById(R.id.iv_add).setVisibility(View.GONE);
		findViewById(R.id.iv_search).setVisibility(View.GONE);
		changeListView();
		resetParameter();
		initData();
		// Posting message 0 instead of calling obtainNetData runs the first load after onCreate
		// returns, through the same path that a pull-down uses.
		mhandler.sendEmptyMessage(0);
	}

	/** 转换列表 */
	private void changeListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_StardriveTripNote);
		pull2Refresh();
	}

	private void initData() {
		currentTime = DateUtils.getCurrentTimeStr();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage changes the list and adapter
	 * on that thread wherever the network callback runs.
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0: // 第一次网络请求数据
				obtainNetData(1);
				break;

			case 1:// 下拉刷新
				refreshComplete((List<Object>) msg.obj);
				break;

			case 2:// 上拉加载更多
				obtainNetData(3);
				break;

			case 3:// 加载完成
				loadComplete((List<Object>) msg.obj);
				break;

			case 4:
				pullListView.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	protected void loadComplete(List<Object> obj) {
		if (obj != null) {
			dataSource.addAll(obj);
		}
		// adapter is only built in refreshComplete, so this relies on a refresh having completed
		// first.
		adapter.notifyDataSetChanged();
		pullListView.onRefreshComplete();
		// Example: after a refresh currentPage is 1. A pull-up requests page 2, the items are
		// appended and currentPage becomes 2, so the next pull-up asks for page 3.
		currentPage++;
	}

	protected void refreshComplete(List<Object> obj) {
		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		} else {
			// A null result swaps in a new empty list instead of clearing. updateListView then
			// builds the adapter on this new list, so the adapter and dataSource stay the same
			// object.
			dataSource = new ArrayList<Object>();
		}
		updateListView();
		pullListView.onRefreshComplete();
	}

	private void updateListView() {
		switch (type) {
		case "4":
			// A new EventAdapter wrapping dataSource is built on every refresh.
			adapter = new EventAdapter(context, dataSource);
			break;

		default:
			adapter.notifyDataSetChanged();
			break;
		}
		pullListView.setAdapter(adapter);
	}

	private void pull2Refresh() {
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true,
				false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);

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
						currentPage = 1;
						mhandler.sendEmptyMessage(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉
						if (dataSource.size() % 5 == 0) {
							// Reached when the shown count is a multiple of 5, taken to mean more
							// pages may exist. Example: 10 items ask for another page, while 12
							// stop with a toast. An empty list (0) also passes.
							mhandler.sendEmptyMessage(2);
						} else {
							ToastUtils.show(context, "已经没有数据！");
							// Message 4 is needed even though no request is made; otherwise the
							// footer would stay in its loading state.
							mhandler.sendEmptyMessage(4);
						}
					}
				});

		pullListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						onItemClickListener(parent, position);
					}

				});
	}

	protected void onItemClickListener(AdapterView<?> parent, int position) {
		Object data = parent.getAdapter().getItem(position);
		// Under type "4" the item is cast to EventM before the detail screen opens.
		toRealtiveUIDetail(data);
	}

	private void toRealtiveUIDetail(Object data) {
		switch (type) {
		case "4":
			TUIManager.toEventDetailUI(context, (EventM) data);
			break;

		default:
			break;
		}
	}

	/** 网络请求数据 */
	private void obtainNetData(int mHandlerSign) {
		switch (type) {
		case "4":
			getMineEvent(mHandlerSign);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			MyApplication.leftOut(this);
			break;

		}
		// Every click that reaches this point, back included, looks up the list again, resets the
		// paging parameters and reloads through message 0.
		changeListView();
		resetParameter();
		mhandler.sendEmptyMessage(0);
		super.onClick(v);
	}

	/***************************************************************************
	 * 网络请求
	 * 
	 * @param mHandlerSign
	 */
	private void getMineEvent(final int mHandlerSign) {
		// Each callback branch dismisses this dialog, whether the response is accepted, rejected
		// or the request fails.
		showLoadingProgressDialog(this.getResources().getString(
				R.string.loading));

		EventApi api = new EventApi(context);
		// Example: with currentPage 2, a load-more (code 3) requests page 3, while code 1 requests
		// currentPage itself.
		api.getEventList(mHandlerSign == 3 ? currentPage + 1 : currentPage, "", "0", "1", "",
				currentTime, searchText, new MessageCallback() {

					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							List<EventM> tempSource = (List<EventM>) response
									.getObjectWithDataItems(EventM.class);
							// Posting under the caller's code routes 1 to refreshComplete and 3 to
							// loadComplete.
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempSource);
							mhandler.sendMessage(msg);
						} else if ("100003".equals(response
								.getResultCode())) {
							// For result code "100003" the code calls loginAgain and still stops
							// the refresh indicator.
							loginAgain();
							mhandler.sendEmptyMessage(4);
						} else {
							ToastUtils.show(context,
									response.getResultDesc());
							mhandler.sendEmptyMessage(4);
						}
					}

					// Only the stop message is posted on failure, so the list data is left as it was.
					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						LogUtil.d(TAG, t.toString());
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
						mhandler.sendEmptyMessage(4);
					}
				});

	}

}
