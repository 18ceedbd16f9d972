/*
 * Lists car reviews in a pull-to-refresh list, with a car-series filter popup and a sort popup.
 * All list loads go through mhandler. Messages 0 and 2 start a request, which posts its result
 * back as 1 to replace the list or 3 to append to it, and 4 only stops the refresh indicator.
 * currentPage and currentTime are sent with each request and advance or reset together.
 * resetParameter and onSequenceChanged return to page 1 before a new refresh, and every completed
 * load moves to the next page. Car-series codes are fetched once at start into tempSourceCodes for
 * the filter popup.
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
import net.nordetec.tule.adapt.CarNewsAdapter;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.carnews.CarComment;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * @desc 车评界面
 */
public class CarComemntActivity extends HomePageItemBaseActivity {
	private final String TAG = CarComemntActivity.class.getSimpleName();
	private PullToRefreshListView pullListView;
	private String currentTime;
	private String orderBy;
	
	/**
	 * Incremented after every completed refresh or load, so after page 1 arrives the next pull-up
	 * requests page 2.
	 */
	private int currentPage = 1;
	protected List<CarComment> dataSource = new ArrayList<CarComment>();
	
	private List<CommonCode> tempSourceCodes;
	/**
	 * Tag of the active choice, which onSequenceChanged compares against to skip reloading when
	 * the same sort is picked again.
	 */
	private String currentSortRegular = "";
	private String carType;
	private CommonCode commonCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carnews_carcomment_activity);
		initView();
	}

	private void initView() {
		// Must be non-null before the first response, because the success callback calls clear on
		// it.
		tempDataSource = new ArrayList<>();
		setActionBar();
		cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
		cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_sequence);
		cb_titleLayer2_02.setChecked(false);
		cb_titleLayer2_03.setChecked(false);
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_carnewsCarComment);
		// The refresh listeners are installed before initData so the first results land in a
		// configured list.
		pull2Refresh();
		initData();
	}

	private void setActionBar() {
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		hideDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.home_page_menu_5_2));
	}

	private void initData() {
		resetParameter();
		// Message 0 performs the first refresh. The car-series codes are requested alongside it,
		// without waiting.
		mhandler.sendEmptyMessage(0);
		getCommonCodeList("carType");//请求车系分类参数
	}
	
	@Override
	protected void resetParameter() {
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();
		orderBy = "0";
		currentSortRegular = "DefaultSequence";
		carType = "";
		cb_titleLayer2_02.setText(getString(R.string.carnews_car_type));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
	}	
	
	@Override
	public void onClick(View view) {
		// rb is the view with the clicked id in a freshly inflated copy of the sort layout. It
		// stays null when that layout has no such view.
		RadioButton rb = null;
		LayoutInflater inflater = getLayoutInflater();
		View menu = inflater.inflate(
				R.layout.layout_home_page_layer2_sequence_newcar, null);
		View temp = menu.findViewById(view.getId());
		if (temp instanceof RadioButton) {
			rb = (RadioButton)temp;}
		switch (view.getId()) {// 一级界面控件监听
		case R.id.cb_type:
			// The flag keeps a second car-series popup from opening over one already shown.
			if (!isPopupPlaceView) {
				showPopupTypeView();
			}
			break;
		case R.id.cb_sequence:
			if (!isPopupSequenceView) {
				showPopupSequenceView(currentSortRegular);
			}
			break;
		case R.id.rb_defaultSequence:
			sequenceData(rb,"DefaultSequence","默认排序");
			break;
		case R.id.rb_price_Sequence:
			sequenceData(rb,"newCarPriceSort","高配价格降序");
			break;
		case R.id.rb_publishtime_Sequence:
			sequenceData(rb,"newCarPublishTimeSort","上市时间降序");
			break;
		default:
			break;
		}
		super.onClick(view);
	}	
	
	/**
	 * 排序选项点击处理
	 * @param rb_listener
	 * @param sequenceTag
	 * @param showText
	 */
	private void sequenceData(RadioButton rb_listener, final String sequenceTag, String showText){
		// onSequenceChanged runs before currentSortRegular is updated, so it compares against the
		// previous choice. The popup closes whether or not anything changed.
		if (rb_listener.isChecked() == false) {
			onSequenceChanged(sequenceTag, "",showText);
			currentSortRegular = sequenceTag;
		}
		dismissPopupSequenceView();
	}

	/**
	 * 车系 列表
	 */
	private void showPopupTypeView() {
		// Checks the type box and closes the sort popup, so at most one of the two popups is open.
		cb_titleLayer2_02.setChecked(true);
		dismissPopupSequenceView();
		// 车系pop
		isPopupPlaceView = true;
		LayoutInflater inflater = getLayoutInflater();
		View menu = inflater.inflate(R.layout.layout_home_page_layer2_code, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), menu);
		lv_code = (ListView) menu.findViewById(R.id.lv_code);
		// Scrolls back to the series chosen last time.
		lv_code.setSelection(currentPos);
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 车系列表点击事件
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						commonCode = (CommonCode) parent.getAdapter().getItem(position);
						currentPos = position;
						// With the "commonCode" tag, the reload happens only when the code value
						// is non-empty.
						onSequenceChanged("commonCode", commonCode.getCodeValue(),
								commonCode.getCodeName());
						currentSortRegular = "commonCode";
					}
				});
		lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes,currentPos));
	}
	
	/**
	 *  排序
	 */
	protected void showPopupSequenceView(String currentSortRegular) {
		cb_titleLayer2_03.setChecked(true);
		dismissPopupPlaceView();
		LayoutInflater inflater = getLayoutInflater();
		View menu = inflater.inflate(R.layout.layout_home_page_layer2_sequence_newcar, null);
		showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), menu);
		// Marks the option matching the current sort before setting the open flag.
		showCheckedItem(menu,currentSortRegular);
		isPopupSequenceView = true;
	}	
	/**
	 * Appends a page. The adapter is created only if none exists yet; otherwise it is notified of
	 * the new rows.
	 */
	protected void loadComplete(List<CarComment> obj) {
		if(obj != null){
			dataSource.addAll(obj);
		}
		if (adapter == null) {
			adapter = new CarNewsAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();
		currentPage ++;
	}
	
	/**
	 * Replaces the list contents and always installs a new adapter, so later appends notify this
	 * adapter. A null result leaves an empty list.
	 */
	protected void refreshComplete(List<CarComment> obj) {	
		if(obj != null){
			dataSource.clear();
			dataSource.addAll(obj);
		}else{
			dataSource = new ArrayList<CarComment>();
		}
		adapter = new CarNewsAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage ++;
	}
	
	private void pull2Refresh() {
		// BOTH enables pull-down to refresh and pull-up to load more.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = pullListView.getLoadingLayoutProxy(true,false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("释放开始刷新");// 下拉达到一定距离时，显示的提示
		startLabels.setTextTypeface(Typeface.SERIF);// 字体
		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
		endLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// tempDataSource holds the last page fetched. If that page came back empty,
				// pull-up sends no request, shows a toast and only stops the indicator through
				// message 4.
				if (tempDataSource != null && tempDataSource.size() > 0) {
					mhandler.sendEmptyMessage(2);
				} else {
					ToastUtils.show(context, "已经没有更多数据！");
					mhandler.sendEmptyMessage(4);
				}
			}
		});
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表项点击事件
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarComment m_carNews = (CarComment) parent.getAdapter().getItem(position);
				// The tapped review is handed to the details screen under the "intent_obj" key.
				IntentUtils.startActivity(context, CarCommentDetailsActivity.class, "intent_obj", m_carNews);
			}
		});
	}


	/**
	 * The result message's what equals the sign passed to obtainNetData. For example, 0 requests
	 * with sign 1, so the reply is handled by refreshComplete, and 2 requests with sign 3, so the
	 * reply goes to loadComplete.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新
				obtainNetData(1);
				break;
			case 1:// 刷新数据完成
				refreshComplete((List<CarComment>) msg.obj);
				break;
			case 2:// 加载
				obtainNetData(3);
				break;
			case 3:// 加载更多完成
				loadComplete((List<CarComment>) msg.obj);
				break;
			case 4:
				// Ends the pull animation without touching the data. Each unsuccessful request
				// path sends this message.
				pullListView.onRefreshComplete();
				
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onSequenceChanged(final String sequenceTag,String sequenceValue, String showText) {
		super.onSequenceChanged( sequenceTag, sequenceValue, showText);
		boolean isContinue = false;
		// A car-series choice reloads even if it is the same series again, as long as its value is
		// non-empty. For example, picking "newCarPriceSort" while "DefaultSequence" is current
		// reloads with orderBy "1", but picking it twice does not.
		if(StringUtil.equals(sequenceTag, "commonCode")){
			isContinue = !StringUtil.equals(sequenceValue, "");
		}else{
			isContinue = !StringUtil.equals(sequenceTag, currentSortRegular);
		}
		if (isContinue) {
			// A changed filter starts over at page 1 with a fresh timestamp.
			currentPage = 1;// 页码重置
			currentTime =DateUtils.getCurrentTimeStr();
			switch (sequenceTag) {
			case "DefaultSequence":// 默认
				orderBy = "0";
				cb_titleLayer2_03.setText(showText);
				break;
			case "newCarPriceSort":// 高配价格降序
				orderBy = "1";
				cb_titleLayer2_03.setText(showText);
				break;
			case "commonCode"://车系
				carType = sequenceValue;
				cb_titleLayer2_02.setText(showText);
				break;
			case "newCarPublishTimeSort"://上市时间降序
				orderBy = "2";
				cb_titleLayer2_03.setText(showText);
				break;
			default:
				break;
			}	
		    // Goes through message 0, so the result replaces the list rather than appending to it.
		    mhandler.sendEmptyMessage(0);
		}
	}	
	
	/**
	 *  获取网络数据
	 */
	private void obtainNetData(final int  mHandlerSign) {
		listCarEvaluation(mHandlerSign);
	}
	
	//车评列表
	private void listCarEvaluation(final int mHandlerSign) {
		// Shows a loading dialog for every request; both callbacks dismiss it.
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		CarNewApi api = new CarNewApi(context);
		// Only the page number and timestamp are passed to the request; orderBy and carType are
		// not among its arguments.
		api.listCarEvaluation( currentPage, currentTime,  new MessageCallback() {
					@Override
					public void onMessage(BaseReponse advReponse) {
						dismissLoadingProgressDialog();
						LogUtil.d(TAG, advReponse.getResult());
						if (advReponse.isCorrect()) {
							// Clears the previous page's list, then points tempDataSource at the
							// newly parsed list, which the pull-up check and the handler message
							// both use.
							tempDataSource.clear();
							tempDataSource = (List) advReponse
									.getObjectWithDataItems(CarComment.class);
							Message msg = mhandler.obtainMessage(mHandlerSign,tempDataSource);
							mhandler.sendMessage(msg);
						}else if("100003".equals(advReponse.getResultCode())){
							loginAgain();
							mhandler.sendEmptyMessage(4);
						} else {
							ToastUtils.show(context, advReponse.getResultDesc());
							mhandler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(int errorCode, Throwable e) {
						dismissLoadingProgressDialog();
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
						mhandler.sendEmptyMessage(4);
					}
				});
	}
	 
	//车系查询
	private void getCommonCodeList(String type) {
			CommenApi api = new CommenApi(context);
			api.getCommonCode(type,new MessageCallback() {
				@Override
				public void onMessage(BaseReponse advReponse) {
					super.onMessage(advReponse);
					LogUtil.d(TAG, advReponse.getResult());
					// Stores the codes for the series popup without showing a dialog. On failure,
					// tempSourceCodes keeps its previous value, which is null until a fetch
					// succeeds.
					tempSourceCodes = advReponse.getObjectWithDataItems(CommonCode.class);
				}
				@Override
				public void onFailure(int errorCode, Throwable e) {
					super.onFailure(errorCode, e);
					LogUtil.d(TAG, e.toString());
					ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				}
			});
		}
}
