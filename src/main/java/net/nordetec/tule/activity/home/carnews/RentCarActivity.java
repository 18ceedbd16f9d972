/*
 * Shows a paged list of rental cars that can be filtered by place, car type and price, with
 * pull-down to reload and pull-up to load more. The first load, a pull-down and a filter change
 * all set the page back to 1 and send handler message 0, whose reply replaces the list; a pull-up
 * sends message 2, whose reply is appended. Every request goes through listCarRent, and the
 * handler message code tells it which way the reply is used. The car type and price choices are
 * fetched once by separate lookups and shown in popups. A choice there goes to onSequenceChanged,
 * which starts a new first-page query.
 */
package net.nordetec.tule.activity.home.carnews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import net.nordetec.tule.activity.home.HomePageItemBaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.CarNewsAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 租赁车辆列表
 */
public class RentCarActivity extends HomePageItemBaseActivity {
	private final String TAG = RentCarActivity.class.getSimpleName();

	private PullToRefreshListView pullListView;
	/**
	 * Page number for the next query. It is set back to 1 on reset and on a filter change, and it
	 * goes up only after a reply has been placed in the list.
	 */
	private int currentPage = 1;// 加载分页数据页码
	protected List<RentCar> dataSource = new ArrayList<RentCar>();
	/**
	 * Time value sent with each query. It is taken again only on reset or a filter change, so
	 * later pages are requested with the same value as the first page.
	 */
	private String currentTime;
	private String carType;
	/**
	 * Car type options, filled in later by the lookup reply. Until that reply arrives it is null.
	 */
	private List<CommonCode> tempSourceCodesCarType;
	private String priceRange;
	/**
	 * Price options, filled in later by the lookup reply. Until that reply arrives it is null.
	 */
	private List<CommonCode> tempSourceCodesPrice;
	protected String currentSortRegular;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.carnews_rentcar_activity);

		initView();
	}

	private void initView() {
		// This must exist before the first reply, because the success callback calls clear() on it
		// and the pull-up handler checks its size.
		tempDataSource = new ArrayList<>();

		setActionBar();

		// The checkboxes have to be bound before initData, because resetParameter sets their
		// labels.
		cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
		cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_carOrType);
		cb_titleLayer2_04 = (CheckBox) findViewById(R.id.cb_priceOrSelection);
		cb_titleLayer2_02.setChecked(false);
		cb_titleLayer2_03.setChecked(false);
		cb_titleLayer2_04.setChecked(false);

		pullListView = (PullToRefreshListView) findViewById(R.id.lv_carnewsRentCar);

		// The listeners are attached before the first load starts.
		pull2Refresh();

		initData();
	}

	private void setActionBar() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);

		hideDetailsOperation();
		showRightImage();
		hideDetailsRight();
		showDetailsTitle();
		rightImage.setImageResource(R.drawable.add);
		title.setText(getString(R.string.home_page_menu_5_3));// 租车
	}

	private void initData() {
		resetParameter();
		mhandler.sendEmptyMessage(0);

		// Both lookups run apart from the list query, and each one stores its options whenever its
		// reply arrives.
		getCommonCodeCarTypeList("carType");
		getCommonCodePriceList("carRent");

	}

	@Override
	protected void resetParameter() {
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
		mCityId = "";
		carType = "";
		priceRange = "";

		cb_titleLayer2_02.setText(getString(R.string.home_page_item_place));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_carType));// 车型
		cb_titleLayer2_04.setText(getString(R.string.home_page_item_price_seletion));// 价格
	};

	/**
	 * Appends a next-page reply. For example, after a first-page reply the page goes from 1 to 2,
	 * a pull-up then fetches page 2, and this method moves the page on to 3.
	 */
	protected void loadComplete(List<RentCar> obj) {

		// A null reply adds nothing, but the page still advances below.
		if (obj != null) {
			dataSource.addAll(obj);
		}

		if (adapter == null) {
			adapter = new CarNewsAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();

		currentPage++;// 成功返回后才累计
	}

	/**
	 * Replaces the list with a first-page reply and always builds a new adapter over the current
	 * dataSource object.
	 */
	protected void refreshComplete(List<RentCar> obj) {

		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		} else {
			// When the reply is null, dataSource becomes a new empty list, and the new adapter
			// below is built on it.
			dataSource = new ArrayList<RentCar>();
		}

		adapter = new CarNewsAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage++;// 成功返回后才累计
	}

	/**
	 * 初始化上拉下来控件相关，监听
	 */
	private void pull2Refresh() {
		// BOTH turns on the pull-down header and the pull-up footer together.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置样式
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true,
				false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);
		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false,
				true);// 底部视图
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down also clears the chosen place, car type and price, and puts their
				// labels back to the defaults.
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// More pages are asked for only when the latest reply had items. Otherwise message
				// 4 just ends the footer's loading state.
				if (tempDataSource != null && tempDataSource.size() > 0)
					mhandler.sendEmptyMessage(2);
				else {
					ToastUtils.show(context, "已经没有更多数据！");
					mhandler.sendEmptyMessage(4);
				}
			}
		});

		// 监听ListView的单项点击事件
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RentCar rentCar = (RentCar) parent.getAdapter()
						.getItem(position);
				TUIManager.toRentCarDetailUI(context, rentCar);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A popup opens only when its flag shows it is not already open.
		case R.id.iv_rightImage:
			IntentUtils.startActivity(RentCarActivity.this,RentCarAddActivity.class);
			break;
		case R.id.cb_carOrType:
			if (!isPopupSequenceView)
				showPopupCarTypeView();
			break;
		case R.id.cb_priceOrSelection:
			if (!isPopupCommonCodeView)
				showPopupPriceTypeView();
			break;

		default:
			break;
		}
		// The base class also receives every click, after the cases handled here.
		super.onClick(view);

	}

	@Override
	public void onSequenceChanged(String regular, String param,
			String regularName) {

		// The base class is told about every selection, even one that ends up returning early
		// below.
		super.onSequenceChanged(regular, param, regularName);
		// An unchanged selection returns without starting a new query, and the page and time are
		// reset only when one starts.
		switch (regular) {
		case "commonCodePriceSelection":
			if (StringUtil.equals(param, priceRange)) {
				return;
			}
			priceRange = param;
			cb_titleLayer2_04.setText(regularName);
			break;
		case "PlaceOrType":
			if (StringUtil.equals(param, mCityId)) {
				return;
			}
			mCityId = param;
			cb_titleLayer2_02.setText(regularName);
			break;
		// A regular value that matches no case skips the update and still starts a new query
		// below.
		case "commonCodeCarType":
			if (StringUtil.equals(param, carType)) {
				return;
			}
			carType = param;
			cb_titleLayer2_03.setText(regularName);
			break;
		}

		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
		mhandler.sendEmptyMessage(0);
	}

	/**
	 * Marks the car type box, closes the other popups and shows the car type options below the
	 * filter bar.
	 */
	private void showPopupCarTypeView() {

		cb_titleLayer2_03.setChecked(true);
		dismissPopupPlaceView();
		dismissPopupCommonCodeView();

		isPopupSequenceView = true;

		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);

		lv_code = (ListView) view.findViewById(R.id.lv_code);
		lv_code.setSelection(currentPos);// 设置默认选中项
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonCode commonCodeCarType = (CommonCode) parent.getAdapter()
						.getItem(position);
				// The row is remembered so the list opens on the same row next time.
				currentPos = position;
				onSequenceChanged("commonCodeCarType",
						commonCodeCarType.getCodeValue(),
						commonCodeCarType.getCodeName());
			}
		});
		lv_code.setAdapter(new CommonCodeAdapter(context,
				tempSourceCodesCarType, currentPos));
	}

	/**
	 * Works like the car type popup, but uses its own list, position and flag.
	 */
	private void showPopupPriceTypeView() {

		cb_titleLayer2_04.setChecked(true);
		dismissPopupPlaceView();
		dismissPopupSequenceView();

		isPopupCommonCodeView = true;

		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);

		lv_code2 = (ListView) view.findViewById(R.id.lv_code);
		lv_code2.setSelection(currentCodePos);// 设置默认选中项
		lv_code2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonCode commonCodeCarType = (CommonCode) parent.getAdapter()
						.getItem(position);
				// Kept apart from currentPos so each popup remembers its own row.
				currentCodePos = position;
				onSequenceChanged(
						"commonCodePriceSelection",
						commonCodeCarType.getCodeValue(),
						commonCodeCarType.getCodeName());
			}
		});
		lv_code2.setAdapter(new CommonCodeAdapter(context, tempSourceCodesPrice,
				currentCodePos));
	}

	/**
	 * Message codes: 0 starts a first-page query whose reply comes back as 1 (replace the list), 2
	 * starts a next-page query whose reply comes back as 3 (append), and 4 only ends the pull
	 * indicator when no request is made or a request fails or is refused.
	 */
	Handler mhandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {

			// Cases 0 and 2 both start the same request and pass the code that its reply should
			// come back with.
			case 0: // 分页查询
				obtainNetData(1);
				break;
			case 1: // 分页刷新，更新adapter，listview
				// The message's obj is the list parsed in listCarRent, which is why this unchecked
				// cast is used.
				refreshComplete((List<RentCar>) msg.obj);
				break;
			case 2: // 分页查询
				obtainNetData(3);
				break;
			case 3: // 分页加载，更新adapter，listview
				loadComplete((List<RentCar>) msg.obj);
				break;
			case 4:// 结束刷新状态
				pullListView.onRefreshComplete();
				break;

			}
		};
	};

	/**
	 * 根据条件数据源
	 */
	private void obtainNetData(int mHandlerSign) {
		listCarRent(mHandlerSign);
	}

	/**
	 * Sends the current page, time and filters, then posts the reply to the handler under
	 * mHandlerSign so it is replaced (1) or appended (3).
	 */
	private void listCarRent(final int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));

		new CarNewApi(context).listCarRent(currentPage, currentTime, mCityId,
				carType, priceRange, "", new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						// The loading dialog is closed on each outcome before anything else is
						// done.
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							tempDataSource.clear();
							// The latest reply's items are kept here, and the pull-up handler uses
							// them to decide whether to ask for another page.
							tempDataSource = response
									.getObjectWithDataItems(RentCar.class);

							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							ToastUtils.show(context, response.getResultDesc());
							// A refused reply leaves the list and the page as they were, and only
							// ends the pull indicator.
							mhandler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						dismissLoadingProgressDialog();
						ToastUtils.show(context,
								"访问出错，请检查网络或联系管理员！");
						// The page is not advanced, so the next pull-up asks for the same page
						// again.
						mhandler.sendEmptyMessage(4);

					}
				});
	}

	/**
	 * 车型列表数据
	 * 
	 * @param codeType
	 */
	private void getCommonCodeCarTypeList(String codeType) {
		new CommenApi(context).getCommonCode(codeType, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				LogUtil.d(TAG, response.getResult());
				// The parsed items are stored whether or not the reply is marked correct.
				tempSourceCodesCarType = response
						.getObjectWithDataItems(CommonCode.class);
			}

			// On failure the options stay as they were, so they remain null if no reply ever
			// arrived.
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			};
		});
	}

	/**
	 * 价格列表数据
	 * 
	 * @param codeType
	 */
	private void getCommonCodePriceList(String codeType) {
		new CommenApi(context).getCommonCode(codeType, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				LogUtil.d(TAG, response.getResult());
				// This list becomes the source for the price popup the next time that popup is
				// opened.
				tempSourceCodesPrice = response
						.getObjectWithDataItems(CommonCode.class);
			}

			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			};
		});
	}
}
