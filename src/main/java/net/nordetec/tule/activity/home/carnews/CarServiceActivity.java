/*
 * Lists car service entries page by page in a pull-to-refresh list, filtered by a service type
 * picked from a popup of codes and ordered by a sort rule. Refresh and load-more both go through
 * mhandler: what 0 and 2 start listCarService, which posts its result back with what 1
 * (refreshComplete, replacing the list) or 3 (loadComplete, appending), while what 4 only ends the
 * pull animation. currentPage, currentTime, serviceType and orderBy are the request parameters;
 * resetParameter and onSequenceChanged rewind them to page 1 with a new timestamp before
 * reloading. The service type codes are fetched at start into tempSourceCodes for the type popup.
 */
package net.nordetec.tule.activity.home.carnews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.CarNewsAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

public class CarServiceActivity extends HomePageItemBaseActivity {
	private final String TAG = CarServiceActivity.class.getSimpleName();
	
	private PullToRefreshListView pullListView;

	private List<CarService> dataSource = new ArrayList<CarService>();			//数据源

	/**
	 * Next page to request; both completion methods add one after each delivered page, so after
	 * the first refresh it is 2.
	 */
	private int currentPage = 1;					//当前页
	private String currentTime;						//请求该数据版本号
	private String serviceType;						//服务类型编号
	private String orderBy;							//排序方式
	/**
	 * Last chosen rule, "commonCode" after a type pick; onSequenceChanged compares against it, so
	 * it is updated only after that call.
	 */
	private String currentSortRegular = "";			//当前的排序执行规则---用于排序时判断
	
	private List<CommonCode> tempSourceCodes;
	CommonCode commonCode;
	
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 0:
				obtainNetData(1);
				break;
			case 1:
				// msg.obj is the tempDataSource list posted by listCarService; refreshComplete and
				// loadComplete both accept null.
				refreshComplete((List<CarService>) msg.obj);
				break;
			case 2:
				obtainNetData(3);
				break;
			case 3:
				loadComplete((List<CarService>) msg.obj);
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
		setContentView(R.layout.carnews_carservice_activity);
		initView();
	}

	private void initView() {
		// tempDataSource holds the last fetched page; starting with an empty list means a pull-up
		// before any result reports no more data.
		tempDataSource = new ArrayList<>();
		setActionBar();
		
	//修改两个排序按钮的默认状态
		cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
		cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_sequence);
		// These lookups must come before initData, since resetParameter writes the texts of both
		// checkboxes.
		cb_titleLayer2_02.setChecked(false);
		cb_titleLayer2_03.setChecked(false);
		
		((CheckBox) findViewById(R.id.cb_type)).setText(getString(R.string.carnews_car_list_service_type));
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_carnewsCarService);
		pull2Refresh();
		initData();
	}
	
	private void setActionBar() {
		//获取操作区域容器
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		//获取标题控件
		title = (TextView) findViewById(R.id.tv_title);
		//获取右部按钮
		right = (TextView) findViewById(R.id.tv_right);
		//获取右部图片控件
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		
		hideDetailsOperation();
		showRightImage();
		hideDetailsRight();
		showDetailsTitle();
		rightImage.setImageResource(R.drawable.add);
		
		title.setText(getString(R.string.home_page_menu_5_4));
	}

	private void initData() {
		// The first list request and the service type code request are started together; the type
		// popup uses tempSourceCodes as it stands when opened.
		resetParameter();
		mhandler.sendEmptyMessage(0);
		getCommonCodeList("serviceType");
	}
	
	@Override
	protected void resetParameter() {
		// Returns to the first page with a fresh timestamp and no type or order filter, and
		// restores the default button labels.
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
		serviceType = "";
		orderBy = "";
		currentSortRegular = "";
		cb_titleLayer2_02.setText(getString(R.string.carnews_car_service_add_type));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
	}

	protected void loadComplete(List<CarService> obj) {
		if (obj != null) {
			dataSource.addAll(obj);
		}
		// Appends a further page; an adapter is created only if none exists yet, otherwise the
		// existing one is notified.
		if (adapter == null) {
			adapter = new CarNewsAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();
		currentPage += 1;
	}

	protected void refreshComplete(List<CarService> obj) {
		// Replaces the list and always builds a new adapter; with a null page the list becomes
		// empty.
		if (obj != null) {
			dataSource.clear();
			dataSource.addAll(obj);
		} else {
			dataSource = new ArrayList<CarService>();
		}
		adapter = new CarNewsAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage += 1;
	}

	//pullListView刷新操作
	private void pull2Refresh() {
		// Mode.BOTH enables both the pull-down header for refresh and the pull-up footer for
		// loading more, each configured below through its own loading layout proxy.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true,
				false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);
		// 上拉
		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false,
				true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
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
						// Loads more only if the last request returned items; otherwise only a
						// toast is shown and what 4 ends the pull state.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarService carService = (CarService) parent.getAdapter().getItem(position);
				TUIManager.toCarServiceDetailUI(context, carService);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		RadioButton rb = null;
		LayoutInflater inflater = getLayoutInflater(); 
		// rb is looked up by the clicked id in a freshly inflated copy of the sequence layout, not
		// in the visible popup; it stays null when that id is not a RadioButton there.
		View merchatnView = inflater.inflate(
				R.layout.layout_home_page_layer2_sequence_merchant, null)
				.findViewById(v.getId());
		if (merchatnView instanceof RadioButton) {
			rb = (RadioButton)merchatnView;
		}
		switch (v.getId()) {
		case R.id.iv_rightImage:
			IntentUtils.startActivity(CarServiceActivity.this, CarServiceAddActivity.class);
			break;
//服务类型
		case R.id.cb_type:
			// The popup flags keep a click from opening the same popup again while it is shown.
			if (!isPopupPlaceView) {
				showMerchantTypeView();
			}
			break;
//排序
		case R.id.cb_sequence:
			if (!isPopupSequenceView) {
				showPopupSequenceMerchantView(currentSortRegular);
			}
			break;
		// Only the minimum distance rule is handled here; sequenceData calls rb.isChecked(), so rb
		// must be non-null.
		case R.id.rb_minDistance:
			sequenceData(rb, "merchantMinDistance", "离我最近");
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	public void onSequenceChanged(String regular, String param, String regularName) {
		super.onSequenceChanged(regular, param, regularName);
		// For "commonCode", reload only when the chosen type differs from serviceType; for other
		// rules, only when the rule differs from currentSortRegular. Page and timestamp are reset
		// only when reloading.
		if (StringUtil.equals(regular, "commonCode") ?
				!StringUtil.equals(param, serviceType) : !StringUtil.equals(regular, currentSortRegular)) {
			// Example: picking "merchantMinDistance" while currentSortRegular is "" reloads page 1
			// with orderBy "1"; picking the same rule again changes nothing.
			currentPage = 1;
			currentTime = DateUtils.getCurrentTimeStr();
			switch (regular) {
			case "merchantMinDistance":
				orderBy = "1";
				cb_titleLayer2_03.setText(regularName);
				break;
			case "commonCode":
				serviceType = param;
				cb_titleLayer2_02.setText(regularName);
				break;
			default:
				break;
			}
			// Posting what 0 runs a refresh request, so the list is replaced rather than appended.
			mhandler.sendEmptyMessage(0);
		}
	}
	
	//切换排序方式并关闭排序弹窗
	private void sequenceData(RadioButton rb, String regular, String regularName) {
		// The rule is applied only when rb is unchecked; currentSortRegular is set afterwards
		// because onSequenceChanged compares against the previous value. The popup closes in every
		// case.
		if (!rb.isChecked()) {
			onSequenceChanged(regular, "", regularName);
			currentSortRegular = regular;
		}
		dismissPopupSequenceView();
	}
	
//显示服务类型
	private void showMerchantTypeView() {
		// Opening the type popup first closes any sort popup, and sets isPopupPlaceView so a
		// further cb_type click does not reopen it.
		cb_titleLayer2_02.setChecked(true);
		dismissPopupSequenceView();
		isPopupPlaceView = true;
		LayoutInflater inflater = getLayoutInflater(); 
		View merchatnView = inflater.inflate(R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), merchatnView);
				
		lv_code = (ListView) merchatnView.findViewById(R.id.lv_code);
		// currentPos keeps the last picked row, so the list scrolls to it and the adapter receives
		// it on each opening.
		lv_code.setSelection(currentPos);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				commonCode = (CommonCode) parent.getAdapter().getItem(position);
				currentPos = position;
				onSequenceChanged("commonCode", commonCode.getCodeValue(), commonCode.getCodeName());
				// Set after onSequenceChanged, which compares the picked code with serviceType
				// rather than with this rule.
				currentSortRegular = "commonCode";
			}
		});
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes, currentPos));
	}
	
	/*获取数据*/
	private void obtainNetData(int i) {
		listCarService(i);
	}
	
	/*获取汽车服务列表*/
	private void listCarService(final int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		CarNewApi api = new CarNewApi(context);
		
		// Latitude, longitude and the argument after them are sent as empty strings.
		String latitude = "";
		String longitude = "";
		
		api.listCarService(currentPage, currentTime, serviceType, orderBy, latitude, 
				longitude, "", new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				// 取消Loading
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					// The new page replaces tempDataSource, which onPullUpToRefresh checks;
					// mHandlerSign decides whether the page replaces or extends the list.
					if (tempDataSource != null && !tempDataSource.isEmpty()) {
						tempDataSource.clear();
					}
					tempDataSource = (List) response.getObjectWithDataItems(CarService.class);
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);// 传送消息
				} else if ("100003".equals(response
						.getResultCode())) {
					// Error paths post what 4 so the pull indicator stops even though no data
					// arrives.
					mhandler.sendEmptyMessage(4);
					loginAgain();
				} else {
					mhandler.sendEmptyMessage(4);
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int errorNo, Throwable t) {
				dismissLoadingProgressDialog();
				mhandler.sendEmptyMessage(4);
				ToastUtils.show(context,  "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	/*通用码表获取*/
	private void getCommonCodeList(String type) {
		CommenApi commenApi = new CommenApi(context);
		
		commenApi.getCommonCode(type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					// On success the codes are kept for the type popup; on any error
					// tempSourceCodes keeps its previous value.
					tempSourceCodes = (List) response.getObjectWithDataItems(CommonCode.class);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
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
