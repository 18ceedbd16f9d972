/*
 * Shows a paged, pull-to-refresh list of Raider items fetched through RaiderApi, and opens a
 * detail screen when a row is tapped. Every fetch runs through initRaiderSource, whose callback
 * posts the parsed page to mhandler under the what code chosen by its caller: 1 replaces
 * dataSource through refreshComplete, 3 appends through loadComplete, and 4 only stops the refresh
 * spinner. First load, pull-down and sequence or place changes restart at page 1, while pull-up
 * asks for the next page only if the last fetch returned rows. currentPage, orderBy, mCityId and
 * DEFAULT_CURRENT_TIME are the query state these paths share.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.RaiderAndTripNoteAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RaiderApi;
import net.nordetec.tule.util.DateUtils;

public class RaiderActivity extends HomePageItemBaseActivity {
	protected static final String TAG = RaiderActivity.class.getSimpleName();	
	PullToRefreshListView pullListView;
	private int currentPage = 1;
	private String dataType = "1";
	private String orderBy;	
	/**
	 * Timestamp taken at each reset or sequence change and sent with every page request until the
	 * next one, so all pages of one browse carry the same value.
	 */
	private String DEFAULT_CURRENT_TIME;
	private RaiderApi raiderApi;
	/**
	 * Holds the most recently fetched page; pull-up checks whether it is empty to decide if
	 * another page may exist.
	 */
	protected List<Raider> tempDataSource = new ArrayList<>();
	protected List<Raider> dataSource = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_item_raider_activity);
		raiderApi = new RaiderApi(this);
		initView();
	}	
	private void initView(){
		showHomePageItemTitleLayout();
		homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_1));
		pullListView=(PullToRefreshListView) findViewById(R.id.lv_raider);		
		//上下拉刷新
		pull2Refresh();	
		// These must be found before initData runs, because resetParameter writes their labels.
		cb_titleLayer2_02=(CheckBox) findViewById(R.id.cb_type);
		cb_titleLayer2_03=(CheckBox) findViewById(R.id.cb_sequence);
		//初始化数据
		initData();
	}
	private void initData(){
		resetParameter();
		mhandler.sendEmptyMessage(0);	
	}
	/**
	 * Codes 0 and 2 start a fetch whose result comes back as code 1 or 3, with the list in obj.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				initRaiderSource(1);
				break;
			case 1:
				refreshComplete((List<Raider>) msg.obj);
				break;
			case 2:
				initRaiderSource(3);
				break;
			case 3:
				loadComplete((List<Raider>) msg.obj);
				break;
			case 4://没有数据，关闭pullListView
				pullListView.onRefreshComplete();
				break;
			default:
				break;
			}
			
		}
	};
	/**
	 * Appends the page, reusing the adapter if one exists, and advances currentPage even when the
	 * page was empty and only a toast is shown.
	 */
	protected void loadComplete(List<Raider> raiders) {
		
		if(raiders!=null && raiders.size()>0){
			dataSource.addAll(raiders);
		}else{
			ToastUtils.show(context, "已经没有数据！");
		}
		
		if(adapter==null){
			adapter=new RaiderAndTripNoteAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();		
		}
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * A null list keeps the old rows, while an empty list clears them; either way a new adapter is
	 * set and currentPage moves on, for example from 1 to 2 after the first page.
	 */
	protected void refreshComplete(List<Raider> raiders) {
		if(raiders!=null){
			dataSource.clear();
			dataSource.addAll(raiders);		
		}
		
		adapter=new RaiderAndTripNoteAdapter(context, dataSource);
		pullListView.setAdapter(adapter);		
		pullListView.onRefreshComplete();
		currentPage++;

	}

	/** 
	 * Description: 上拉下拉刷新功能，刷新数据 <br />*/
	private void pull2Refresh(){
		
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		final ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);
		
		final ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
				
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				resetParameter();
				mhandler.sendEmptyMessage(0);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// An empty tempDataSource means the previous fetch returned nothing, so no request
				// is made and message 4 closes the footer spinner that the gesture opened.
				if(tempDataSource!=null && tempDataSource.size()>0){
					mhandler.sendEmptyMessage(2);
				}else{
					ToastUtils.show(context, "已经没有数据！");  
					mhandler.sendEmptyMessage(4);
				}				
						
			}
		});	
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// List positions are offset by one from dataSource indexes, so position 1 opens
				// dataSource element 0.
				Raider raider = dataSource.get(position-1);
				TUIManager.toRaiderDetailUI(RaiderActivity.this, raider);
				
			}
		});
	}
	
	/** 
	* Description: 重置参数currentPage,orderBy,mCityId, 不进行搜索操作时使用 <br />*/ 
	@Override
	protected void resetParameter() {
		// Restores the query state used by the first load and by pull-down; callers then send
		// message 0 to fetch page 1.
		currentPage=1;
		orderBy="0";
		DEFAULT_CURRENT_TIME=DateUtils.getCurrentTimeStr();
		mCityId="";
		
		cb_titleLayer2_02.setText(getString(R.string.home_page_item_place));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));

	}

	@Override
	public void onSequenceChanged(String regular, String param, String regularName) {
		super.onSequenceChanged(regular, param, regularName);
		
		// Any change, even an unrecognised regular value, restarts at page 1 with a new timestamp
		// and refetches. A sequence choice keeps the current mCityId and a place choice keeps
		// orderBy, so PopularitySequence chosen after a city sends orderBy "2" with that city.
		currentPage=1;	
		DEFAULT_CURRENT_TIME=DateUtils.getCurrentTimeStr();
				
		if(StringUtil.equals(regular, "DefaultSequence")){
			orderBy="0";	
			cb_titleLayer2_03.setText(regularName);
		}else if(StringUtil.equals(regular, "PopularitySequence")){
			orderBy="2";
			cb_titleLayer2_03.setText(regularName);
		}else if(StringUtil.equals(regular, "TimeSequence")){
			orderBy="1";
			cb_titleLayer2_03.setText(regularName);
		}else if(StringUtil.equals(regular, "PlaceOrType")){
			mCityId=param;
			cb_titleLayer2_02.setText(regularName);
		}
		
		mhandler.sendEmptyMessage(0);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add:
			Intent intent=new Intent(this, AddRaiderActivity.class);
			intent.putExtra("HomePageItem", 0);
			startActivity(intent);
			break;
		default:
			break;
		}
		
		super.onClick(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initRaiderSource(final int mHandlerSign){
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		raiderApi.getList(currentPage, orderBy, mCityId, dataType, DEFAULT_CURRENT_TIME, new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if(response.isCorrect()){
					if (tempDataSource != null && !tempDataSource.isEmpty()) {
						tempDataSource.clear();
					}
					// The parsed page becomes tempDataSource and is also the message payload, so
					// the pull-up check and the refresh or append step see the same list.
					tempDataSource = (List<Raider>) response.getObjectWithDataItems(Raider.class);
					
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);
					
				}else{
					ToastUtils.show(RaiderActivity.this, response.getResultDesc());
					// On an error result, as on a network failure, message 4 only stops the
					// spinner; dataSource and currentPage stay unchanged.
					mhandler.sendEmptyMessage(4);
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(RaiderActivity.this, "访问出错，请检查网络或联系管理员！");
				mhandler.sendEmptyMessage(4);
			}
		});
	}
}
