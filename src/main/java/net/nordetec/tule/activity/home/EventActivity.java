/*
 * Shows a paged list of events loaded through EventApi, with pull-down to reload, pull-up to load
 * more, and a choice of sort order and area. Every load goes through mhandler: message 0 fetches
 * the current page and replies with message 1, which replaces the list; message 2 fetches and
 * replies with message 3, which appends to it; message 4 only ends the refresh animation.
 * currentPage, orderBy, mCityId and DEFAULT_CURRENT_TIME together form the query. resetParameter
 * and onSequenceChanged set the page back to 1 before a reload, and each completed load advances
 * it.
 */
package net.nordetec.tule.activity.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.EventAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 首页前台活动列表
 * 
 */
public class EventActivity extends HomePageItemBaseActivity {
	private final String TAG = EventActivity.class.getSimpleName();
	/**
	 * Page to request next. It starts at 1 and is incremented after every completed load,
	 * including one that returned no items.
	 */
	private int currentPage = 1;// 当前页数

	private EventApi eventApi;
	private PullToRefreshListView pullListView;

	private Context context;
	/**
	 * ——默认顺序（0）、开始时间（1）、人均消费（2）、活动天数（3） 
	 */
	private String orderBy;
	private String dataType = "1";// 数据类型，默认为1
	/**
	 * Timestamp sent with every request. It is renewed only on a reset or a sort/area change, so
	 * all pages fetched in between send the same value.
	 */
	private String DEFAULT_CURRENT_TIME;
	/**
	 * Items from the most recent successful response. Pull-up uses whether it is empty to decide
	 * if another page may be requested.
	 */
	protected List<EventM> tempDataSource = new ArrayList<EventM>();
	protected List<EventM> dataSource = new ArrayList<EventM>();
	/**
	 * Key of the selected sort. sequenceData compares against it to ignore re-picking the same
	 * sort, and the popup receives it to mark the current choice.
	 */
	private String currentSortRegular = "DefaultSequence";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_item_event_activity);
		context = this;

		initView();
	}

	private void initView() {
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_4));

		pullListView = (PullToRefreshListView) findViewById(R.id.lv_event);

		cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
		cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_sequence);

		pull2Refresh();

		initData();
	}

	private void initData() {
		eventApi = new EventApi(context);
		resetParameter();
		// The first load goes through message 0, so its result replaces the list.
		mhandler.sendEmptyMessage(0);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getEventList(1);
				break;
			case 1: {
				refreshComplete((List<EventM>) msg.obj);
				break;
			}
			case 2: {
				getEventList(3);
				break;
			}
			case 3:
				loadComplete((List<EventM>) msg.obj);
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
	 * Appends a page to dataSource and creates the adapter only if no load has made one yet.
	 * Example: after page 1 loads, currentPage is 2; pulling up fetches page 2, appends it, and
	 * currentPage becomes 3.
	 */
	protected void loadComplete(List<EventM> obj) {
		if (obj != null) {
			dataSource.addAll(obj);
		}
		if (adapter == null) {
			adapter = new EventAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * Replaces the list contents and always binds a new adapter. A null result leaves an empty new
	 * list, and the page counter still advances.
	 */
	protected void refreshComplete(List<EventM> obj) {
		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		} else {
			dataSource = new ArrayList<EventM>();
		}
		adapter = new EventAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * The four known sort keys map to orderBy codes (default "0", start time "1", cost "2", days
	 * "3") and relabel the sort box. Any other key is an area choice: param becomes mCityId and
	 * the area box is relabelled. Either way the query restarts at page 1 with a fresh timestamp
	 * and message 0, which replaces the list.
	 */
	public void onSequenceChanged(String regular, String param, String regularName) {
		super.onSequenceChanged(regular, param, regularName);
		currentPage = 1;
		DEFAULT_CURRENT_TIME = DateUtils.getCurrentTimeStr();
		switch (regular) {
		case "DefaultSequence":// 默认排序
			orderBy = "0";
			cb_titleLayer2_03.setText(regularName);
			break;
		case "CostAverageSequence":// 人均消费排序
			orderBy = "2";
			cb_titleLayer2_03.setText(regularName);
			break;
		case "EventTimeSequence":// 活动天数顺序
			orderBy = "3";
			cb_titleLayer2_03.setText(regularName);
			break;
		case "timeStartTime":// 开始时间顺序
			orderBy = "1";
			cb_titleLayer2_03.setText(regularName);
			break;
		default:// 区域级别
			mCityId = param;
			cb_titleLayer2_02.setText(regularName);
			break;
		}
		mhandler.sendEmptyMessage(0);
	};

	/**
	 * Restores the default query: page 1, default sort, no area, a new timestamp and the default
	 * labels. Because pull-down calls this, refreshing also clears any sort or area the user
	 * picked.
	 */
	protected void resetParameter() {
		currentPage = 1;
		orderBy = "0";
		currentSortRegular = "DefaultSequence";
		DEFAULT_CURRENT_TIME = DateUtils.getCurrentTimeStr();
		mCityId = "";
		cb_titleLayer2_02.setText(getString(R.string.home_page_item_place));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
	}

	/**
	 * mHandlerSign is the message code the result is posted under: 0 leads to 1 (replace) and 2
	 * leads to 3 (append). Result code "100003" ends the refresh and triggers loginAgain. Other
	 * error codes end the refresh and show the server's description. A transport failure ends it
	 * with a generic toast. The loading dialog is dismissed on every path.
	 */
	private void getEventList(final int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		eventApi.getEventList(currentPage, mCityId, orderBy, dataType, "",
				DEFAULT_CURRENT_TIME, "", new MessageCallback() {

					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							if (tempDataSource != null && !tempDataSource.isEmpty()) {
								tempDataSource.clear();
							}
							tempDataSource = response.getObjectWithDataItems(EventM.class);
							// The sign becomes msg.what and the parsed list msg.obj, which is how
							// the handler picks refreshComplete or loadComplete.
							Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
							mhandler.sendMessage(msg);
						} else if ("100003".equals(response.getResultCode())) {
							mhandler.sendEmptyMessage(4);
							loginAgain();
						} else {
							mhandler.sendEmptyMessage(4);
							ToastUtils.show(context, response.getResultDesc());
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						mhandler.sendEmptyMessage(4);
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
					}

				});
	}

	private void pull2Refresh() {
		// BOTH enables the header for pull-down and the footer for pull-up. The proxies below
		// style each one separately: (true, false) is the header and (false, true) is the footer.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(EventActivity.this.getResources().getDrawable(
				R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);

		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(EventActivity.this.getResources().getDrawable(
				R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// More pages are requested only while the last response had items. After an empty
				// page, pull-up just shows a toast and stops the footer spinner until a reload.
				if (tempDataSource != null && tempDataSource.size() > 0) {
					mhandler.sendEmptyMessage(2);
				} else {
					ToastUtils.show(context, "已经没有数据！");
					mhandler.sendEmptyMessage(4);
				}
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventM event = (EventM) parent.getAdapter().getItem(position);
				TUIManager.toEventDetailUI(context, event);
			}
		});
	}

	@Override
	public void onClick(View view) {
		RadioButton radioButton = null;
		// The clicked id is looked up in a freshly inflated copy of the sort popup layout.
		// radioButton is therefore that copy's view, or null when the id is not in that layout.
		View itemView = getLayoutInflater()
				.inflate(R.layout.layout_home_page_layer2_sequence_event, null)
				.findViewById(view.getId());
		if (itemView instanceof RadioButton) {
			radioButton = (RadioButton) itemView;
		}
		switch (view.getId()) {
		case R.id.cb_sequence:
			if (!isPopupSequenceView) {
				showPopupSequenceEventView(currentSortRegular);
			}
			break;

		case R.id.rb_defaultSequence:// 默认排序
			sequenceData(radioButton, "DefaultSequence",
					"默认排序");
			break;
		case R.id.rb_timeStartSequence:// 开始时间
			sequenceData(radioButton, "timeStartTime",
					"开始时间");
			break;
		case R.id.rb_costAverageSequence:// 人均消费
			sequenceData(radioButton, "CostAverageSequence",
					"人均消费");
			break;
		case R.id.rb_eventTimeSequence:// 活动天数
			sequenceData(radioButton, "EventTimeSequence",
					"活动天数");
			break;
		case R.id.iv_add:// 新增前台活动
			{
				UserInfo user = getLoginUser();
				// Adding an event is blocked, with a tip, only when the user has no VIP level and
				// isAuth is not "1". The break skips opening EventAddActivity.
				if(StringUtil.isEmpty(user.getVipLevel()) && !StringUtil.equals("1", getLoginUser().getIsAuth())){
					showMsg(getString(R.string.no_vip_add_event_tip));
					break;
				}
				IntentUtils.startActivity(this, EventAddActivity.class);
				break;
			}
		default:
			break;
		}
		// The superclass handler runs after this switch for every click, whether or not an id
		// matched.
		super.onClick(view);
	}

	/**
	 * 切换排序方式（未选中时），并关闭排序弹窗
	 * 
	 * @param radioButton
	 * @param regular
	 * @param regularName
	 */
	private void sequenceData(RadioButton radioButton, String regular, String regularName) {
		// Re-picking the current sort only closes the popup. currentSortRegular is updated after
		// onSequenceChanged has started the reload.
		if (!regular.equals(currentSortRegular)) {
			onSequenceChanged(regular, "", regularName);
			currentSortRegular = regular;
		}
		dismissPopupSequenceView();
	}
}
