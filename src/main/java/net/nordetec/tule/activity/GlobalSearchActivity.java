/*
 * Implements a global search screen where a typed keyword and a selected category string `type`
 * decide which list layout is shown, which API is queried and which adapter and detail screen are
 * used. Text changes, category clicks and pull-down all reset paging and post message 0 to
 * `mhandler`. Pull-up posts message 2. The handler calls `obtainNetData`, whose API callbacks post
 * the result back under the sign they were given, so that `refreshComplete` or `loadComplete` runs
 * on the main thread. The fields `type`, `searchText`, `currentPage`, `currentTime` and
 * `dataSource` carry state between these steps.
 */
package net.nordetec.tule.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.carnews.NewCarDetailsActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.CarNewsAdapter;
import net.nordetec.tule.adapt.EventAdapter;
import net.nordetec.tule.adapt.MerchantAdapter;
import net.nordetec.tule.adapt.RaiderAndTripNoteAdapter;
import net.nordetec.tule.adapt.RoadNoteAdapter;
import net.nordetec.tule.adapt.UsedPlatformAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Merchant;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.model.carnews.NewCar;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MerchantApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.PlatFormApi;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 全局搜索-
 */
public class GlobalSearchActivity extends BaseActivity {

	private final String TAG = GlobalSearchActivity.class.getSimpleName();
	/**
	 * Category key that picks the layout, API, adapter and detail screen; it starts as "3", so the
	 * first list shown uses the normal layout and `RoadNoteAdapter`.
	 */
	private String type = "3";
	private String searchText = "";
	/**
	 * Page number sent with each request; it is set to 1 by `resetParameter` and incremented after
	 * every completed refresh or load, so the first pull-up after a refresh asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * Time string captured at reset and sent unchanged with every page request until the next
	 * reset.
	 */
	private String currentTime;
	private PullToRefreshListView pullListView;
	private EditText et_searchContent;
	/**
	 * Shared backing list for whichever adapter is current; refresh replaces its contents and
	 * load-more appends to it.
	 */
	protected List<Object> dataSource = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_search_activity);
		initView();
	}

	private void initView() {
		hideHomeTitle();
		hideMainPageTitle();
		showSearchTitle();

		et_searchContent = (EditText) findViewById(R.id.et_searchContent);
		// `changeListView` must run before `initEvents`, because it assigns `pullListView`, which
		// the refresh and click listeners use.
		changeListView();
		initEvents();
		initData();
	}

	/**
	 * Hides all three list containers and shows only the one for the current `type`: "5678" gives
	 * the car-news list, "9", "4" or "10" give the platform list, and any other value gives the
	 * normal list. `pull2Refresh` is called each time so the newly chosen list gets its labels and
	 * listeners.
	 */
	private void changeListView() {
		findViewById(R.id.ll_layout_carnews).setVisibility(View.GONE);
		findViewById(R.id.ll_layout_platform).setVisibility(View.GONE);
		findViewById(R.id.ll_layout_normal).setVisibility(View.GONE);

		if (StringUtil.equals(type, "5678")) {
			findViewById(R.id.ll_layout_carnews).setVisibility(View.VISIBLE);
			pullListView = (PullToRefreshListView) findViewById(R.id.lv_carnewsRentCar);
		} else {
			if (StringUtil.equals(type, "9") || StringUtil.equals(type, "4") || StringUtil.equals(type, "10")) {
				findViewById(R.id.ll_layout_platform).setVisibility(View.VISIBLE);
				pullListView = (PullToRefreshListView) findViewById(R.id.lv_usedPlatform);
			} else {
				findViewById(R.id.ll_layout_normal).setVisibility(View.VISIBLE);
				pullListView = (PullToRefreshListView) findViewById(R.id.lv_globalSearchTripNote);
			}
		}
		pull2Refresh();

	}

	private void initEvents() {
		et_searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke updates the keyword, returns paging to page 1 and starts a fresh
				// search through message 0.
				searchText = s.toString();
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {

	}

	/**
	 * Starts a new result set: paging goes back to page 1 and a new time snapshot is taken for the
	 * requests that follow.
	 */
	@Override
	protected void resetParameter() {
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
	}

	/**
	 * Handles message 3 (load more): appends the page to `dataSource` and notifies the adapter
	 * already attached, so the view keeps its adapter. A null page adds nothing, but the page
	 * counter still advances.
	 */
	protected void loadComplete(List<Object> obj) {
		if (obj != null) {
			dataSource.addAll(obj);
		}
		adapter.notifyDataSetChanged();
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * Handles message 1 (refresh): replaces the list contents, rebuilds the adapter for the
	 * current type through `updateListView` and moves the counter to page 2 for the next
	 * load-more.
	 */
	protected void refreshComplete(List<Object> obj) {

		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		} else {
			dataSource = new ArrayList<Object>(); // 清除原有数据
		}
		updateListView();
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * Builds a fresh adapter over `dataSource` that matches `type`; types "2" and "3" share
	 * `RoadNoteAdapter`. Any unlisted type only notifies the existing adapter.
	 */
	private void updateListView() {
		switch (type) {
		case "1":
			adapter = new RaiderAndTripNoteAdapter(context, dataSource);
			break;
		case "5678":
			adapter = new CarNewsAdapter(context, dataSource);
			break;
		case "9":
			adapter = new UsedPlatformAdapter(context, dataSource);
			break;
		case "10":
			adapter = new MerchantAdapter(context, dataSource);
			break;
		case "4":
			adapter = new EventAdapter(context, dataSource);
			break;
		case "2":
		case "3":
			adapter = new RoadNoteAdapter(context, dataSource);
			break;
		default:
			adapter.notifyDataSetChanged();
			break;
		}

		pullListView.setAdapter(adapter);
	}

	/**
	 * Enables both pull directions on the current list, sets the header and footer labels, and
	 * connects the pulls and item clicks to the handler flow.
	 */
	private void pull2Refresh() {

		// 允许上拉、下拉刷新
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉标签设置
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");// 刷新时
		headLayout.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
		headLayout.setTextTypeface(Typeface.SERIF);

		// 上拉标签设置
		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Another page is requested only when the item count is a multiple of 5. For
				// example, 10 items trigger message 2, while 7 items show the "no more data" toast
				// and send message 4 to end the pull animation.
				if (dataSource.size() % 5 == 0) {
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
				onItemClickListener(parent, position);
			}
		});

	}

	protected void onItemClickListener(AdapterView<?> parent, int position) {
		// The item comes from the list's own adapter, and `toRealtiveUIDetail` casts it to the
		// model class that matches `type`.
		Object data = (Object) parent.getAdapter().getItem(position);
		toRealtiveUIDetail(data);

	}

	/**
	 * Opens the detail screen for the current `type`. Types "2" and "3" both hold `RoadNote` items
	 * but go to different screens. Car news is opened directly with the item under the extra key
	 * "intent_obj".
	 */
	private void toRealtiveUIDetail(Object data) {
		switch (type) {
		case "1":
			TUIManager.toRaiderDetailUI(context, (Raider) data);
			break;
		case "5678":
			IntentUtils.startActivity(context, NewCarDetailsActivity.class, "intent_obj", (NewCar) data);
			break;
		case "9":
			TUIManager.toUsedPLatFormUI(context, (UsedPlatform) data);
			break;
		case "10":
			TUIManager.toMerchantDetailUI(context, (Merchant) data);
			break;
		case "4":
			TUIManager.toEventDetailUI(context, (EventM) data);
			break;
		case "2":
			TUIManager.toRoadBookDetailUI(context, (RoadNote) data);
			break;
		case "3":
			TUIManager.toTripNoteDetailUI(context, (RoadNote) data);
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes: 0 fetches page data for a refresh, with the callback replying with code 1; 2
	 * fetches for load-more, with the reply on code 3; 1 and 3 apply the returned list; 4 only
	 * stops the refresh indicator after a failure or an empty pull.
	 */
	Handler mhandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				obtainNetData(1);
				break;
			}
			case 1: {
				refreshComplete((List<Object>) msg.obj);
				break;
			}
			case 2: {
				obtainNetData(3);
				break;
			}
			case 3: {
				loadComplete((List<Object>) msg.obj);
				break;
			}
			case 4: {
				pullListView.onRefreshComplete();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Sends the request to the API that matches `type`, passing `mHandlerSign` through so the
	 * callback posts its result under that message code. Types "1", "2" and "3" share one
	 * endpoint, and an unlisted type sends nothing.
	 */
	private void obtainNetData(int mHandlerSign) {
		switch (type) {
		case "1":
		case "2":
		case "3":
			getMineRaiderList(mHandlerSign);
			break;
		case "4":
			getMineEvent(mHandlerSign);
			break;
		case "9":
			listSecondGoods(mHandlerSign);
			break;
		case "10":
			listMerchant(mHandlerSign);
			break;
		case "5678":
			listCar(mHandlerSign);
			break;
		default:
			break;
		}
	}

	/**
	 * Category buttons only change `type`. Whatever view was clicked, the method then re-picks the
	 * list layout, resets paging and starts a new search before passing the click to the base
	 * class.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_selectTripNote:
			type = "3";
			break;
		case R.id.rb_selectRaider:
			type = "1";
			break;
		case R.id.rb_selectRoadBook:
			type = "2";
			break;
		case R.id.rb_selectEvent:
			type = "4";
			break;
		case R.id.rb_selectCarNews:
			type = "5678";
			break;
		case R.id.rb_selectUsedPlatform:
			type = "9";
			break;
		case R.id.rb_selectMarket:
			type = "10";
			break;
		case R.id.iv_back:
			finish();
			MyApplication.leftOut(this);
			break;
		case R.id.iv_searchCancel:
			((EditText) findViewById(R.id.et_searchContent)).setText("");
			searchText = "";
			break;
		default:
			break;
		}
		changeListView();
		resetParameter();
		mhandler.sendEmptyMessage(0);
		super.onClick(view);
	}

	/** 我的 攻略 搜索啦 */
	private void getMineRaiderList(final int mHandlerSign) {
		// Shows a loading dialog and queries the shared publish/collect list with the current
		// `type`, page, time snapshot and keyword. On a correct reply, items are parsed as
		// `Raider` when `type` is "1" and as `RoadNote` otherwise.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new CommenApi(context).getPublishOrCollectList(currentPage, "1", null, type, currentTime, searchText,
				new MessageCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onMessage(BaseReponse message) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, message.getResult());
						if (message.isCorrect()) {
							List<?> tempSource = null;
							if (StringUtil.equals(type, "1")) {
								tempSource = (List<Raider>) message.getObjectWithDataItems(Raider.class);
							} else {
								tempSource = (List<RoadNote>) message.getObjectWithDataItems(RoadNote.class);
							}
							Message msg = mhandler.obtainMessage(mHandlerSign, tempSource);
							mhandler.sendMessage(msg);
						} else {
							// Any reply that is not correct sends message 4 so the pull indicator
							// stops. Result code "100003" calls `loginAgain`, and any other code
							// shows the server's description.
							mhandler.sendEmptyMessage(4);
							if ("100003".equals(message.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context, message.getResultDesc());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						super.onFailure(statusCode, error);
						dismissLoadingProgressDialog();
						mhandler.sendEmptyMessage(4);
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
					}
				});
	}

	/** 我的 活动 列表 */
	private void getMineEvent(final int mHandlerSign) {
		// Fetches the event list for the current page, time and keyword, with the remaining
		// filters passed as fixed values, then posts the parsed `EventM` list under
		// `mHandlerSign`.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new EventApi(context).getEventList(currentPage, "0", "", "1", "", currentTime, searchText,
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse message) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, message.getResult());
						if (message.isCorrect()) {
							List<EventM> tempSource = (List<EventM>) message.getObjectWithDataItems(EventM.class);
							Message msg = mhandler.obtainMessage(mHandlerSign, tempSource);
							mhandler.sendMessage(msg);
						} else {
							mhandler.sendEmptyMessage(4);
							if ("100003".equals(message.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context, message.getResultDesc());

							}
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						super.onFailure(statusCode, error);
						LogUtil.d(TAG, error.toString());
						dismissLoadingProgressDialog();
						mhandler.sendEmptyMessage(4);
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");

					}
				});
	}

	/** 二手平台-我的二手商品 */
	private void listSecondGoods(final int mHandlerSign) {
		// Fetches second-hand goods for the current page, time and keyword, with the other filters
		// left empty, then posts the `UsedPlatform` list under `mHandlerSign`.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new PlatFormApi(context).listSecondGoods(currentPage, currentTime, searchText, "", "", "", "",
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse message) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, message.getResult());
						if (message.isCorrect()) {
							List<UsedPlatform> tempDataSource = (List<UsedPlatform>) message
									.getObjectWithDataItems(UsedPlatform.class);
							Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							mhandler.sendEmptyMessage(4);
							if ("100003".equals(message.getResultCode())) {
								loginAgain();
							} else {
								ToastUtils.show(context, message.getResultDesc());
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						dismissLoadingProgressDialog();
						mhandler.sendEmptyMessage(4);
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");

					}
				});
	}

	private void listMerchant(final int mHandlerSign) {
		// Fetches merchants for the current page, time and keyword, then posts the `Merchant` list
		// under `mHandlerSign`. Errors are handled the same way as in the other fetches.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new MerchantApi(context).listMerchant(currentPage, currentTime, searchText, "", "", "", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse message) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, message.getResult());
				if (message.isCorrect()) {
					List<Merchant> tempDataSource = (List<Merchant>) message.getObjectWithDataItems(Merchant.class);
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);
				} else {
					mhandler.sendEmptyMessage(4);
					if ("100003".equals(message.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, message.getResultDesc());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				dismissLoadingProgressDialog();
				mhandler.sendEmptyMessage(4);
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	private void listCar(final int mHandlerSign) {
		// Fetches car listings for the current page, time and keyword, with a fixed "0" argument,
		// then posts the `NewCar` list under `mHandlerSign`.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		new CarNewApi(context).listCar(currentPage, currentTime, "0", searchText, "", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse message) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, message.getResult());
				if (message.isCorrect()) {
					List<NewCar> tempDataSource = (List<NewCar>) message.getObjectWithDataItems(NewCar.class);
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);
				} else {
					mhandler.sendEmptyMessage(4);
					if ("100003".equals(message.getResultCode())) {
						loginAgain();
					} else {
						ToastUtils.show(context, message.getResultDesc());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				dismissLoadingProgressDialog();
				mhandler.sendEmptyMessage(4);
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
