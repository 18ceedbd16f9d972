/*
 * Lists one category of the signed-in user's items in a pull-to-refresh list, and opens detail,
 * add or related-list screens for them. The type string picks the category, the layout container,
 * the title, the fetch call, the adapter and the screens opened; dataType picks between the user's
 * own published items ("1"), the local SQLite store ("mine_download") or the server list for any
 * other value. Every load goes through mhandler. Message 0 or 2 starts a fetch, and the fetch
 * posts its page back as message 1 (replace the list) or 3 (append to it). currentPage and
 * currentTime set the paging: resetParameter rewinds them and each completed load moves the page
 * forward.
 */
package net.nordetec.tule.activity.tab.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.home.EventActivity;
import net.nordetec.tule.activity.home.EventAddActivity;
import net.nordetec.tule.activity.home.RaiderActivity;
import net.nordetec.tule.activity.home.RoadBookActivity;
import net.nordetec.tule.activity.home.RoadBookAddActivity;
import net.nordetec.tule.activity.home.TripNoteActivity;
import net.nordetec.tule.activity.home.UsedPlatformActivity;
import net.nordetec.tule.activity.home.UsedPlatformAddActivity;
import net.nordetec.tule.activity.home.carnews.CarNewsActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceAddActivity;
import net.nordetec.tule.activity.home.carnews.RentCarAddActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.CarNewsAdapter;
import net.nordetec.tule.adapt.EventAdapter;
import net.nordetec.tule.adapt.RaiderAndTripNoteAdapter;
import net.nordetec.tule.adapt.RoadNoteAdapter;
import net.nordetec.tule.adapt.UsedPlatformAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.PlatFormApi;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * onCreate builds the views once, and onResume reloads page 1 each time the screen returns, so
 * lists edited on screens opened from here show up again on return.
 */
public class MinePublishOrCollectListActivity extends BaseActivity {

	protected static final String TAG = MinePublishOrCollectListActivity.class
			.getSimpleName();

	/**
	 * Rebuilt by initRoadBookAddOrEditDialog each time the add action runs for types "2" and "3".
	 */
	private Dialog dialog_road_book_add_or_edit = null;
	private RadioGroup mCarNewsRb = null;
	private RadioButton rb_01, rb_02;

	/**
	 * Category selector. "5678" is only an entry value; initData rewrites it to "7", and the radio
	 * buttons then switch it between "7" and "8".
	 */
	protected String type = "1";
	/**
	 * "1" means the user's published items and makes the right button add a new item.
	 * "mine_download" reads from local SQLite, and other values query the server with this same
	 * string passed on.
	 */
	private String dataType = "1";

	/**
	 * Next page to request. resetParameter sets it to 1, and both completion methods increment it.
	 * For example, a refresh loads page 1 and leaves 2, and one pull-up loads page 2 and leaves 3.
	 */
	private int currentPage = 1;

	private PullToRefreshListView pullListView;

	/**
	 * Backing list handed to each adapter. refreshComplete and loadComplete copy elements into it
	 * with addAll, so clearing the fetched page list later does not empty it.
	 */
	protected List<Object> dataSource = new ArrayList<Object>();
	/**
	 * Owner id sent with every server query and compared in onItemClickListener to decide whether
	 * an item opens its owner-only detail screen.
	 */
	protected String loginId;

	/**
	 * 页面参数
	 */
	private String currentTime;

	/**
	 * Only overrides type and dataType when the extra is present, so a bare intent shows published
	 * raider items ("1"/"1").
	 */
	private void init() {
		tempDataSource = new ArrayList<Object>();
		Intent intent = getIntent();
		if (intent.hasExtra("intent_type")) {
			type = intent.getStringExtra("intent_type");
		}
		if (intent.hasExtra("intent_dataType")) {
			dataType = intent.getStringExtra("intent_dataType");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initView, because initView picks the layout container and title
		// from type.
		setContentView(R.layout.mine_raider_activity);
		init();
		initView();
	}

	private void initView() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);

		mCarNewsRb = (RadioGroup) findViewById(R.id.rgp_mineCarNews);
		rb_01 = (RadioButton) findViewById(R.id.rb_01);
		rb_02 = (RadioButton) findViewById(R.id.rb_02);
		hideDetailsOperation();
		hideRightImage();
		showDetailsRight();
		showDetailsTitle();
		right.setText(getText(R.string.mine_add));
		// The three containers each hold their own list view. pullListView must be assigned here
		// before pull2Refresh wires listeners to it.
		if (StringUtil.equals(type, "5678")) {
			findViewById(R.id.ll_layout_carnews).setVisibility(View.VISIBLE);
			pullListView = (PullToRefreshListView) findViewById(R.id.lv_carnewsRentCar);
		} else if (StringUtil.equals(type, "9")
				|| StringUtil.equals(type, "4")) {
			findViewById(R.id.ll_layout_platform).setVisibility(View.VISIBLE);
			pullListView = (PullToRefreshListView) findViewById(R.id.lv_usedPlatform);
		} else {
			findViewById(R.id.ll_layout_normal).setVisibility(View.VISIBLE);
			pullListView = (PullToRefreshListView) findViewById(R.id.lv_mineRaider);
		}
		pull2Refresh();
		// Runs in onCreate, before onResume's initData turns "5678" into "7", which is why the
		// "5678" title case can match.
		displayMineTitle();
		supplySubClassModify();
	}

	/**
	 * Each resume resets paging to page 1 and reloads through message 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Protected and run last in initView; the loginId it sets is read by every fetch and by the
	 * ownership check on item clicks.
	 */
	protected void supplySubClassModify() {
		loginId = getLoginId();
	}

	private void initData() {
		// Once type has been rewritten to "7" or "8", later resumes keep the radio group; other types hide it.
		if (StringUtil.equals(type, "5678")) {
			mCarNewsRb.setVisibility(View.VISIBLE);
			type = "7";
		} else if (!StringUtil.equals(getIntent().getStringExtra("intent_type"), "5678")) {
			mCarNewsRb.setVisibility(View.GONE);
		}
		resetParameter();
		// Message 0 makes the handler call obtainNetData(1), so the result comes back as message 1
		// and replaces the list.
		mhandler.sendEmptyMessage(0);
	}

	/**
	 * 获取网络数据，进行传参
	 * 
	 * @param mHandlerSign
	 */
	private void obtainNetData(int mHandlerSign) {
		// The sign is the handler code the result will be posted with: 1 replaces the list and 3
		// appends. Download mode only handles types 1 to 4, and the server branch handles 1, 2, 3,
		// 4, 7, 8 and 9; any other type sends no message.
		if (StringUtil.equals(dataType, "mine_download")) {
			switch (type) {
			case "1":
			case "2":
			case "3":
				getMineDownLoadList(mHandlerSign);
				break;
			case "4":
				getMineDownLoadEvent(mHandlerSign);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case "1":
			case "2":
			case "3":
				getMineRaiderList(mHandlerSign);
				break;
			case "7":
				listCarRent(mHandlerSign);
				break;
			case "8":
				listCarService(mHandlerSign);
				break;
			case "9":
				listSecondGoods(mHandlerSign);
				break;
			case "4":
				getMineEvent(mHandlerSign);
				break;
			}
		}

	}

	/**
	 * Types "7" and "8" have no case, so the title set for "5678" during onCreate stays while the
	 * radio buttons switch categories.
	 */
	protected void displayMineTitle() {
		switch (type) {
		case "1":
			setTitle(getString(R.string.mine_item_1));
			break;
		case "2":
			setTitle(getString(R.string.mine_item_2));
			break;
		case "3":
			setTitle(getString(R.string.mine_item_3));
			break;
		case "4":
			setTitle(getString(R.string.mine_item_4));
			break;
		case "9":
			setTitle(getString(R.string.mine_item_6));
			break;
		case "5678":
			setTitle(getString(R.string.mine_item_5));
			break;
		}
	}

	protected void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * Page-append path, reached through message 3. It notifies the adapter built by the last
	 * refreshComplete, whose list is dataSource. A null page still closes the footer and advances
	 * the page count.
	 */
	protected void loadComplete(List<Object> list) {
		if (list != null) {
			dataSource.addAll(list);
		}
		adapter.notifyDataSetChanged();
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * Page-replace path, reached through message 1. A null page leaves an empty list, and an empty
	 * list hides the list view entirely rather than showing empty rows.
	 */
	protected void refreshComplete(List<Object> list) {
		if (list != null) {
			dataSource.clear();
			dataSource.addAll(list);
		} else {
			dataSource = new ArrayList<Object>();
		}

		if (dataSource.isEmpty()) {
			pullListView.setVisibility(View.GONE);
		} else {
			pullListView.setVisibility(View.VISIBLE);
		}
		// A new adapter is built over the current dataSource on every refresh, so the adapter
		// always matches the category that type holds at that moment.
		updateListView();
		pullListView.onRefreshComplete();
		currentPage++;
	}

	private void updateListView() {

		switch (type) {
		case "2":
		case "3":
			adapter = new RoadNoteAdapter(context, dataSource);
			break;
		case "1":
			adapter = new RaiderAndTripNoteAdapter(context, dataSource);
			break;
		case "4":
			adapter = new EventAdapter(context, dataSource);
			break;
		case "9":
			adapter = new UsedPlatformAdapter(context, dataSource);
			break;
		case "7":
		case "8":
			adapter = new CarNewsAdapter(context, dataSource);
			break;
		// Only reached for a type without its own adapter, where the existing adapter is kept and
		// just notified.
		default:
			adapter.notifyDataSetChanged();
			break;
		}
		pullListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Radio choices only act when the button is checked. They switch the car category, then
		// reload from page 1 like a fresh refresh.
		switch (v.getId()) {
		// 租车
		case R.id.rb_01:
			if (rb_01.isChecked()) {
				type = "7";
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}
			break;
		case R.id.rb_02:
			if (rb_02.isChecked()) {
				type = "8";
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}
			break;
		case R.id.tv_right:
			toAddOrCreateThemeUI();
			break;
		}
	}

	/**
	 * In published mode ("1") the right button creates a new item. In any other mode it opens the
	 * category's general list screen.
	 */
	private void toAddOrCreateThemeUI() {
		switch (dataType) {
		case "1":
			toAddObjectUI();
			break;
		default:
			toRelativeListUI();
			break;
		}
	}

	/**
	 * Each category passes its own screen class and a fixed index to TUIManager; unknown types do
	 * nothing.
	 */
	private void toRelativeListUI() {
		switch (type) {
		case "2":
			TUIManager.toRelativeListUI(context, RoadBookActivity.class, 1);
			break;
		case "3":
			TUIManager.toRelativeListUI(context, TripNoteActivity.class, 2);
			break;
		case "1":
			TUIManager.toRelativeListUI(context, RaiderActivity.class, 0);
			break;
		case "4":
			TUIManager.toRelativeListUI(context, EventActivity.class, 3);
			break;
		case "9":
			TUIManager.toRelativeListUI(context, UsedPlatformActivity.class, 5);
			break;
		case "7":
		case "8":
			TUIManager.toRelativeListUI(context, CarNewsActivity.class, 4);
			break;
		}
	}

	/**
	 * Types "2" and "3" show a choice dialog instead of opening a screen directly, so the user can
	 * either edit the newest road note or add one.
	 */
	private void toAddObjectUI() {
		switch (type) {
		case "2":
		case "3":
			initRoadBookAddOrEditDialog();
			dialog_road_book_add_or_edit.show();
			break;
		case "1":
			TUIManager.toAddRaiderUI(context, null);
			break;
		case "4":
			// Blocks adding an event only when the user has no VIP level and is not authenticated
			// ("1"); either one alone is enough to proceed.
			if (StringUtil.isEmpty(getLoginUser().getVipLevel())
					&& !StringUtil.equals("1", getLoginUser().getIsAuth())) {
				showMsg(getString(R.string.no_vip_add_event_tip));
			} else {
				IntentUtils.startActivity(this, EventAddActivity.class);
			}
			break;
		case "7":
			IntentUtils.startActivity(this, RentCarAddActivity.class);
			break;
		case "8":
			IntentUtils.startActivity(this, CarServiceAddActivity.class);
			break;
		case "9":
			IntentUtils.startActivity(this, UsedPlatformAddActivity.class);
			break;
		}
	}

	@Override
	protected void resetParameter() {
		currentPage = 1;
		// The timestamp is taken once here and sent with every page until the next reset, so all
		// pages of one listing share the same time value.
		currentTime = DateUtils.getCurrentTimeStr();
	}

	private void pull2Refresh() {

		// BOTH enables pull-down (refresh from page 1) and pull-up (next page) on the same list.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// +++++++++++++++++++++++上拉下拉提示语+++++++++++++++++++++++++++++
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
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						resetParameter();
						mhandler.sendEmptyMessage(0);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// tempDataSource holds the last fetched page. If it was non-empty, another
						// page is requested through message 2. If it was empty, no request is made
						// and message 4 just closes the footer. For example, if page 3 returned 0
						// items, the next pull-up only shows the no-more-data toast.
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
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				onItemClickListener(parent, position);
			}
		});
	}

	/**
	 * item点击事件
	 * 
	 * @param parent
	 * @param position
	 */
	protected void onItemClickListener(AdapterView<?> parent, int position) {
		// Reads the item through the parent's adapter rather than indexing dataSource directly.
		Object data = ((Adapter) parent.getAdapter()).getItem(position);
		// The owner-only detail screens open only for published mode when loginId still matches
		// the signed-in user. Everything else goes to the read-only detail screens.
		if (StringUtil.equals(dataType, "1")
				&& StringUtil.equals(loginId, getLoginId())) {
			toMinePublishDetailUI(data);
		} else {
			toMineDownLoadOrCollectDetail(data);
		}
	}

	// 收藏或者下载的详情ui
	private void toMineDownLoadOrCollectDetail(Object data) {
		// Only types 1 to 4 have read-only detail screens; clicks on types 7, 8 and 9 outside
		// owner mode do nothing.
		switch (type) {
		case "2":
			TUIManager
					.toRoadBookDetailUI(context, (RoadNote) data);
			break;
		case "3":
			TUIManager
					.toTripNoteDetailUI(context, (RoadNote) data);
			break;
		case "1":
			TUIManager.toRaiderDetailUI(context, (Raider) data);
			break;
		case "4":
			TUIManager.toEventDetailUI(context, (EventM) data);
			break;
		}
	}

	// 我发布的详情ui
	private void toMinePublishDetailUI(Object data) {
		// Each cast assumes dataSource holds the model class that the matching fetch method parsed
		// for that type.
		switch (type) {
		case "2":
			TUIManager.toMineRoadBookOrTripUI(context, (RoadNote) data,
					"2");
			break;
		case "3":
			TUIManager.toMineRoadBookOrTripUI(context, (RoadNote) data,
					"3");
			break;
		case "1":
			IntentUtils.startActivity(context, MineRaiderDetailsActivity.class,
					"intent_obj", (Raider) data);
			break;
		case "4":
			IntentUtils.startActivity(context,
					MineEventDetailsActivity.class, "intent_obj", (EventM) data);
			break;
		case "9":
			IntentUtils.startActivity(context,
					MineUsedPlatformDetailsActivity.class, "intent_obj",
					(UsedPlatform) data);
			break;
		case "7":
			IntentUtils.startActivity(context,
					MineRentCarDetailsActivity.class, "intent_obj",
					(RentCar) data);
			break;
		case "8":
			IntentUtils.startActivity(context,
					MineCarServiceDetailsActivity.class, "intent_obj",
					(CarService) data);
			break;
		}
	}

	private void getMineRaiderList(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Server list call for types 1 to 3, passing dataType, loginId and type so one endpoint
		// serves both published and other modes.
		new CommenApi(context).getPublishOrCollectList(currentPage, dataType,
				loginId, type, currentTime, "", new MessageCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							// Clearing only empties the previous page list object; the new parsed
							// list then replaces the reference, and dataSource already holds
							// copies of the old elements.
							tempDataSource.clear();
							// Type "1" parses Raider items, and types "2" and "3" parse RoadNote,
							// which the road-note adapter and dialog cast to.
							if (StringUtil.equals(type, "1")) {
								tempDataSource = (List) response
										.getObjectWithDataItems(Raider.class);
							} else {
								tempDataSource = (List) response
										.getObjectWithDataItems(RoadNote.class);
							}
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							// Result code "100003" sends the user to log in again; any other
							// failure shows the server's description. Neither path posts a handler
							// message.
							if ("100003"
									.equals(response.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										response.getResultDesc());
							}
						}
					}

					// A transport failure only dismisses the loader and shows a toast; no page is
					// posted, so the list keeps its current contents.
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					};

				});
	}

	private void getMineEvent(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Same flow as getMineRaiderList, but for type "4", with results parsed as EventM.
		new EventApi(context).getEventList(currentPage, "", "0", dataType,
				loginId, currentTime, "", new MessageCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							tempDataSource.clear();
							tempDataSource = (List) response
									.getObjectWithDataItems(EventM.class);
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							if ("100003"
									.equals(response.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										response.getResultDesc());
							}
						}
					}

					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						LogUtil.d(TAG, t.toString());
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					};

				});
	}

	private void listCarRent(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Rent-car list for type "7", filtered by loginId; results are parsed as RentCar for the
		// car-news adapter and the rent-car detail screen.
		new CarNewApi(context).listCarRent(currentPage, currentTime, "", "",
				"", loginId, new MessageCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							tempDataSource.clear();
							tempDataSource = (List) response
									.getObjectWithDataItems(RentCar.class);
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							if ("100003"
									.equals(response.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										response.getResultDesc());
							}
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	private void listCarService(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Car-service list for type "8"; results are parsed as CarService and reported the same
		// way as the rent-car list.
		new CarNewApi(context).listCarService(currentPage, currentTime, "", "",
				"", loginId, "", new MessageCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							tempDataSource.clear();
							tempDataSource = (List) response
									.getObjectWithDataItems(CarService.class);
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							if ("100003"
									.equals(response.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										response.getResultDesc());
							}
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	private void listSecondGoods(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Type "9" list from the platform API; results are parsed as UsedPlatform.
		new PlatFormApi(context).listSecondGoods(currentPage, currentTime, "",
				"", "", loginId, "", new MessageCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							tempDataSource.clear();
							tempDataSource = (List) response
									.getObjectWithDataItems(UsedPlatform.class);
							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							if ("100003"
									.equals(response.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context,
										response.getResultDesc());
							}
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/** 获取我的下载列表 */
	private void getMineDownLoadList(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// The local query runs synchronously on this thread. The result is still posted through
		// the handler, so completion runs as a later message, just like the network paths.
		tempDataSource.clear();
		tempDataSource = ILocalSqliteManager.getInstance(true).query(
				5, currentPage, type);
		dismissLoadingProgressDialog();
		Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
		mhandler.sendMessage(msg);
	}

	/** 获取我下载的活动 */
	private void getMineDownLoadEvent(int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		tempDataSource.clear();
		// Same local pattern for downloaded events (type "4"), without a type filter.
		tempDataSource = ILocalSqliteManager.getInstance(true).queryEvent(
				5, currentPage);
		dismissLoadingProgressDialog();
		Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
		mhandler.sendMessage(msg);
	}

	/**
	 * Message codes: 0 fetches a page to replace the list, 2 fetches a page to append, 1 and 3
	 * carry those pages back, and 4 only closes a pending refresh or load indicator.
	 */
	Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				obtainNetData(1); // 上拉设置为2
				break;
			case 1:
				// 下拉刷新
				refreshComplete((List<Object>) msg.obj);
				break;
			case 2:
				obtainNetData(3);
				break;
			case 3:
				// 加载更多
				loadComplete((List<Object>) msg.obj);
				break;
			case 4: // 没有数据加载时间
				pullListView.onRefreshComplete();
				break;
			}
		};
	};

	// ***********以下是添加路书弹窗**********
	private void initRoadBookAddOrEditDialog() {
		// For types "2" and "3", the first element of dataSource is offered as the latest road
		// note to edit; an empty list shows only the add and cancel choices.
		RoadNote latestRoadBook = null;
		if (dataSource != null && dataSource.size() > 0) {
			latestRoadBook = (RoadNote) dataSource.get(0);
		}

		dialog_road_book_add_or_edit = DialogUtils
				.getMiddleDialog(MinePublishOrCollectListActivity.this);
		dialog_road_book_add_or_edit
				.setContentView(R.layout.layout_road_book_add_dialog);

		if (latestRoadBook != null) {
			TextView edit = (TextView) dialog_road_book_add_or_edit
					.findViewById(R.id.tv_editRoadBook);
			dialog_road_book_add_or_edit.findViewById(R.id.ll_editRoadBook)
					.setVisibility(View.VISIBLE);

			edit.setText(latestRoadBook.getTitle());

			LinearLayout editLl = (LinearLayout) dialog_road_book_add_or_edit
					.findViewById(R.id.ll_editRoadBook);
			// The tag carries the note to the click handler, which reads it back from the view
			// instead of the local variable.
			editLl.setTag(latestRoadBook);// 将数据整个传递到下个页面
			editLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_road_book_add_or_edit.dismiss();
					RoadNote latestRoadBook = (RoadNote) v.getTag();
					// 传入添加路书对象之后，补全其他条目后，便可以进行编辑操作过程
					TUIManager
							.toModifyRoadNotePointerUI(
									context,
									null, latestRoadBook, type);
				}
			});
		}

		// Add and cancel are wired on every build, since the dialog is recreated each time it is
		// shown.
		TextView add = (TextView) dialog_road_book_add_or_edit
				.findViewById(R.id.tv_addRoadBook);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_road_book_add_or_edit.dismiss();
				IntentUtils.startActivity(
						context,
						RoadBookAddActivity.class, "intent_type", type);
			}
		});
		TextView cancle = (TextView) dialog_road_book_add_or_edit
				.findViewById(R.id.tv_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_road_book_add_or_edit.dismiss();

			}
		});
	}
}
