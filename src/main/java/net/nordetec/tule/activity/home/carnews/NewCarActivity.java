/*
 * Shows a paged list of new cars that can be refreshed by pulling down, extended by pulling up,
 * filtered by car type and sorted three ways. Every list load goes through mhandler. Message 0
 * asks listCar for a first page, and its result comes back as message 1. Message 2 asks for the
 * next page, and its result comes back as message 3. Message 4 only stops the pull animation. The
 * query state in currentPage, currentTime, orderBy and carType is shared by these steps, so
 * resetParameter or a filter change must set it before message 0 is sent. The car-type choices are
 * fetched once at start into tempSourceCodes for the type popup.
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
import net.nordetec.tule.activity.home.HomePageItemBaseActivity;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.adapt.CarNewsAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.carnews.NewCar;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 
 * 新车
 * 
 */
public class NewCarActivity extends HomePageItemBaseActivity {
	private final String TAG = NewCarActivity.class.getSimpleName();

	private PullToRefreshListView pullListView;
	/**
	 * Page to request next. It starts at 1 and is advanced after each successful load, so after
	 * the first page arrives it is 2.
	 */
	private int currentPage = 1; // 当前页

	protected List<NewCar> dataSource = new ArrayList<NewCar>();
	private List<CommonCode> tempSourceCodes;

	/**
	 * Key of the last applied choice: one of the three sort keys, or "commonCode" after a type
	 * pick. onSequenceChanged compares against it to skip re-applying the same sort.
	 */
	private String currentSortRegular = "";
	private CommonCode commonCode;
	private String carType;
	private String orderBy;
	/**
	 * Renewed only on reset or on a sort or type change, so every page of one listing is requested
	 * with the same time value.
	 */
	private String currentTime;

	/**
	 * The what value passed to obtainNetData is reused as the result message's what, so 0 and 2
	 * are request messages while 1 and 3 carry the fetched List<NewCar> in obj.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {

			case 0:
				obtainNetData(1);
				break;

			case 1:
				refreshComplete((List<NewCar>) msg.obj);
				break;

			case 2:
				obtainNetData(3);
				break;
			case 3:
				loadComplete((List<NewCar>) msg.obj);
				break;

			case 4:
				pullListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carnews_newcar_activity);
		initView();
	}

	/**
	 * The checkboxes must be bound before pull2Refresh and initData, because resetParameter writes
	 * their texts.
	 */
	private void initView() {
		tempDataSource = new ArrayList<>();
		setActionBar();

		cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
		cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_sequence);
		cb_titleLayer2_02.setChecked(false);
		cb_titleLayer2_03.setChecked(false);
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_carnewsNewCar);
		pull2Refresh();
		initData();
	}

	/**
	 * 初始化操作栏
	 */
	private void setActionBar() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);

		hideDetailsOperation();
		hideRightImage();
		hideDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.home_page_menu_5_1));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Parameters are reset before message 0, so the first request asks for page 1 with orderBy
		// "0" and an empty carType. The type list request is started right after and runs
		// alongside it.
		resetParameter();
		mhandler.sendEmptyMessage(0);
		getCommonCodeList("carType");
	}

	@Override
	protected void resetParameter() {
		currentPage = 1;
		orderBy = "0";
		currentTime = DateUtils.getCurrentTimeStr();
		currentSortRegular = "DefaultSequence";
		carType = "";
		cb_titleLayer2_02.setText(getString(R.string.carnews_car_type));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
	}

	/**
	 * 上拉加载完成
	 * 
	 */
	protected void loadComplete(List<NewCar> objArray) {
		// Appends a further page to the current rows. The adapter is created here only if none
		// exists yet; otherwise the list is just notified of the change.
		if (objArray != null) {
			dataSource.addAll(objArray);
		}
		if (adapter == null) {
			adapter = new CarNewsAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		pullListView.onRefreshComplete();
		// Advance so the next pull-up asks for the following page, e.g. after page 2 arrives
		// currentPage becomes 3.
		currentPage++; // 页码增加1
	}

	/**
	 * 下拉刷新完成
	 * 
	 */
	protected void refreshComplete(List<NewCar> objArray) {
		// Replaces the rows with a fresh first page and always builds a new adapter. A null result
		// leaves an empty list.
		if (objArray != null) {
			dataSource.clear();
			dataSource.addAll(objArray);
		} else {
			dataSource = new ArrayList<NewCar>();
		}

		adapter = new CarNewsAdapter(context, dataSource);
		pullListView.setAdapter(adapter);

		pullListView.onRefreshComplete();
		// currentPage was reset to 1 before the request, so it is now 2 for the first pull-up.
		currentPage++; // 页码增加1
	}

	private void pull2Refresh() {
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true,
				false);
		headLayout.setPullLabel("下拉刷新");
		headLayout
				.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);

		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false,
				true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout
				.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						resetParameter();
						mhandler.sendEmptyMessage(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// tempDataSource holds the last page received. An empty last page is taken
						// to mean there is nothing more, so no request is sent and message 4 just
						// ends the animation.
						if (tempDataSource != null && tempDataSource.size() > 0) {
							mhandler.sendEmptyMessage(2);
						} else {
							ToastUtils.show(context, "已经没有更多数据！");
							mhandler.sendEmptyMessage(4);
						}

					}
				});

		pullListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped item is handed to the detail screen under the "intent_obj"
						// key, which NewCarDetailsActivity reads back.
						NewCar newcar = (NewCar) parent.getAdapter().getItem(
								position);

						IntentUtils.startActivity(context,
								NewCarDetailsActivity.class, "intent_obj",
								newcar);
					}
				});
	}

	/**
	 * 监听单击事件
	 * 
	 * @param v
	 */
	public void onClick(final android.view.View v) {
		// A separate copy of the sort layout is inflated only to look up the view with the clicked
		// id. rb stays null unless that id is a RadioButton in it, and only the three sort cases
		// pass rb on.
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_sequence_newcar, null);

		RadioButton rb = null;
		View temp = view.findViewById(v.getId());
		if (temp instanceof RadioButton) {
			rb = (RadioButton) temp;
		}

		switch (v.getId()) {
		case R.id.cb_type:
			// The flag keeps a second tap from opening another popup while one is shown.
			if (!isPopupPlaceView) {
				showPopupTypeView();
			}
			break;
		case R.id.cb_sequence:
			if (!isPopupSequenceView) {
				showPopupSequenceView(currentSortRegular);
			}
			break;
		// 默认排序
		case R.id.rb_defaultSequence:
			sequenceData(rb, "DefaultSequence", "默认排序");
			break;
		// 高配价格降序
		case R.id.rb_price_Sequence:
			sequenceData(rb, "newCarPriceSort", "高配价格降序");
			break;
		// 上市时间降序
		case R.id.rb_publishtime_Sequence:
			sequenceData(rb, "newCarPublishTimeSort", "上市时间降序");
			break;
		default:
			break;
		}
		// Base handling runs after the local cases for every clicked id.
		super.onClick(v);
	}

	/**
	 * 排序改变
	 * 
	 * @param regular
	 * @param param
	 * @param regularName
	 */
	public void onSequenceChanged(String regular, String param,
			String regularName) {
		super.onSequenceChanged(regular, param, regularName);

		// A type pick reloads unless its code value is empty, even when the same type is picked
		// again. A sort choice reloads only if it differs from currentSortRegular.
		if (StringUtil.equals(regular, "commonCode")) {
			if (StringUtil.equals(param, ""))
				return;
		} else {
			if (StringUtil.equals(regular, currentSortRegular))
				return;
		}

		// Page and time are reset only when the reload below goes ahead.
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();

		// Sort keys map to orderBy "0", "1" and "2". A type pick sets carType and keeps the
		// current orderBy, so filter and sort combine.
		switch (regular) {
		case "DefaultSequence":
			orderBy = "0";
			cb_titleLayer2_03.setText(regularName);
			break;
		case "newCarPriceSort": // 高配价格降序
			orderBy = "1";
			cb_titleLayer2_03.setText(regularName);
			break;

		case "commonCode": // 车型
			carType = param;
			cb_titleLayer2_02.setText(regularName);
			break;
		case "newCarPublishTimeSort": // 上市时间降序
			orderBy = "2";
			cb_titleLayer2_03.setText(regularName);
			break;

		default:
			break;
		}
		// Message 0 fetches page 1 with the new parameters, and refreshComplete then replaces the
		// rows.
		mhandler.sendEmptyMessage(0);
	}

	private void sequenceData(RadioButton rb, String regular, String regularName) {
		// Only an unchecked button triggers a change. currentSortRegular is updated after
		// onSequenceChanged because that method compares the new key against the old one; setting
		// it first would make the method return early.
		if (!rb.isChecked()) {
			onSequenceChanged(regular, "", regularName);
			currentSortRegular = regular;
		}
		dismissPopupSequenceView();
	}

	/**
	 * 车型
	 */
	private void showPopupTypeView() {
		// Opening the type popup closes the sort popup, so at most one of them is shown.
		cb_titleLayer2_02.setChecked(true);
		dismissPopupSequenceView();

		isPopupPlaceView = true;
		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);
		lv_code = (ListView) view.findViewById(R.id.lv_code);
		// currentPos keeps the last picked row, so the list reopens scrolled to it; it is also
		// handed to the adapter.
		lv_code.setSelection(currentPos);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				commonCode = (CommonCode) parent.getAdapter().getItem(position);
				currentPos = position;
				onSequenceChanged("commonCode", commonCode.getCodeValue(),
						commonCode.getCodeName());
				// After a type pick the stored key is "commonCode", so any following sort choice
				// differs from it and reloads.
				currentSortRegular = "commonCode";
			}
		});
		// The rows come from tempSourceCodes, as set by getCommonCodeList's last successful
		// response.
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes,
				currentPos));
	}

	/**
	 * 显示序列弹出菜单
	 */
	protected void showPopupSequenceView(String currentSortRegular) {
		cb_titleLayer2_03.setChecked(true);
		dismissPopupPlaceView();

		View view = getLayoutInflater().inflate(
				R.layout.layout_home_page_layer2_sequence_newcar, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);
		// Marks the active sort in the newly inflated popup.
		showCheckedItem(view, currentSortRegular);
		isPopupSequenceView = true;
	}

	/**
	 * 获取数据
	 */
	private void obtainNetData(int mHandlerSign) {
		listCar(mHandlerSign);
	}

	/**
	 * 新车列表<br/>
	 */
	private void listCar(final int mHandlerSign) {
		// The dialog is closed in both callbacks. When isCorrect() fails or the call fails,
		// message 4 stops the pull animation.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Page, time, order and type all come from the shared query fields, so they must be set
		// before this call.
		new CarNewApi(context).listCar(currentPage, currentTime, orderBy, "",
				carType, new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, response.getResult());
						if (response.isCorrect()) {
							// The page is kept in tempDataSource, which onPullUpToRefresh checks.
							// It is also sent as obj, so the handler either appends it (what 3) or
							// replaces the rows with it (what 1).
							tempDataSource.clear();
							tempDataSource = response
									.getObjectWithDataItems(NewCar.class);

							Message msg = mhandler.obtainMessage(mHandlerSign,
									tempDataSource);
							mhandler.sendMessage(msg);
						} else {
							ToastUtils.show(context, response.getResultDesc());
							mhandler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						dismissLoadingProgressDialog();
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
						mhandler.sendEmptyMessage(4);
					}
				});
	}

	/**
	 * 获取下拉列表数据<br/>
	 */
	private void getCommonCodeList(String type) {
		new CommenApi(context).getCommonCode(type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				LogUtil.d(TAG, response.getResult());
				// Stored for the type popup; if the request fails the field keeps its previous
				// value.
				tempSourceCodes = response
						.getObjectWithDataItems(CommonCode.class);
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

}
