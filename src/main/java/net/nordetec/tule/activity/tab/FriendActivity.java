/*
 * Lists circle posts in a pull-to-refresh list, filtered by type: "1" for all, "2" for friends,
 * "3" for a city chosen on two wheels. Every request goes through mhandler: message 0 or 2 calls
 * QuerySwamlaps, whose callback posts the page back as message 1 (replace the list) or 3 (append
 * to it). Message 4 only stops the refresh indicator. Pulling down calls resetParameter and starts
 * again at page 1, while pulling up asks for currentPage. A broadcast receiver shows or hides the
 * sort overlay, and the city dialog, App Indexing and EventBus are tied to the activity lifecycle.
 */
package net.nordetec.tule.activity.tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.FriendAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Swamlaps;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.MessageEvent;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 圈子界面
 */
public class FriendActivity extends BaseActivity implements OnWheelChangedListener{
	private TextView tv_title;		//title标题
	private RelativeLayout rl_friend_like;		//视图
	private RelativeLayout rl_friend_sort;		//点击全部按钮，出现浮层
	private RelativeLayout rl_friend_mine;
	private PullToRefreshListView pullListView;
	private Context context;
	private Dialog dialog_select_area;			//选择所在城市对话框
	/**
	 * Time snapshot sent with every page request; only resetParameter renews it, so all load-more
	 * requests after a refresh carry the same value.
	 */
	private String currentTime;
	
	private UserInfo MyUserInfo;
	/**
	 * City filter sent with every query; only the city dialog's confirm button sets it to a real
	 * id.
	 */
	private String cityId;
	private String cur_CityId;
	/**
	 * Stays null unless the activity was started with a "type" extra, in which case it names the
	 * user whose circle is shown.
	 */
	private String loginId;
	private CommenApi commenApi;
	private Swamlaps swamlaps;
	private GoogleApiClient client;
	private GestureDetector gestureDetector;
	private BroadcastReceiver mBroadcastReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		
		context = this;
		
		rl_friend_sort = (RelativeLayout) findViewById(R.id.rl_friend_sort);
		// Listens for the two actions added below; onDestroy unregisters it.
		mBroadcastReceiver = new MyFriendBroadcastReceiver();
		//实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("friend_sort");
		intentFilter.addAction("friend_sort_no");
		//注册广播和广播接收器
		registerReceiver(mBroadcastReceiver, intentFilter);
        
        
		//获取当前用户信息
		MyUserInfo = MyApplication.getInstance().getUserInfo();
		rl_friend_mine = (RelativeLayout) findViewById(R.id.rl_friend_mine);
		// A "type" extra means another screen asked for a specific circle, so it supplies both the
		// filter type and the loginId, and the rl_friend_mine view is shown.
		if(getIntent().hasExtra("type")){
			loginId = getIntent().getStringExtra("loginId");
			type = getIntent().getStringExtra("type");
			rl_friend_mine.setVisibility(View.VISIBLE);
		}
        initViews();
        // Must follow initViews, which is where tv_title is looked up. Only another user's circle
        // (a loginId passed in) is titled "his".
        if(loginId != null && !MyUserInfo.getLoginId().equals(loginId)){
			tv_title.setText("他的乐游圈");
		}
        // Only enqueues message 0, so the first query runs after onCreate returns, on the main
        // looper.
        initData();
        
        // Built here because onStart connects it, and onCreate always runs before onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        
        initSelectCity();
       
        // Runs before the first query, because that query waits in the handler queue until
        // onCreate finishes, so it is sent with an empty city.
        cityId = "";
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		super.onDestroy();
		//取消注册广播
		unregisterReceiver(mBroadcastReceiver);
	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		rl_friend_like = (RelativeLayout) findViewById(R.id.rl_friend_like);
		tv_title = (TextView)findViewById(R.id.title_friends);
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_friend);
		// Called on every initViews, so each filter change installs the refresh labels and
		// listener again.
		pull2Refresh();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		commenApi = new CommenApi(context);
		// Sets page 1 and a fresh time before message 0 triggers the query, so a filter change
		// always reloads from the first page.
		resetParameter();
		mhandler.sendEmptyMessage(0);
	}
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_friend_all:
				// "1" means all posts and "2" means friends; the list then reloads from page 1 and
				// the overlay closes.
				type = "1";
				initViews();
				initData();
				LogUtil.e("Friend", "点击了全部");
				rl_friend_sort.setVisibility(View.GONE);
				break;
			case R.id.btn_friend_friend:
				type = "2";
				initViews();
				initData();
				LogUtil.e("Friend", "点击了好友");
				rl_friend_sort.setVisibility(View.GONE);
				break;
			case R.id.btn_friend_city:
				LogUtil.e("Friend", "点击了城市");
				rl_friend_sort.setVisibility(View.GONE);
				// No reload happens here; the type switches to "3" only when the city dialog is
				// confirmed.
				dialog_select_area.show();
				break;
			default:
				break;
			}
	}
	
	final int RIGHT = 0;
	final int LEFT = 1;
	/**
	 * These strings must match the actions added to the IntentFilter in onCreate, or the receiver
	 * never gets the broadcast.
	 */
	public static final String BROADCAST_ACTION_FRIEND_SORT_YES = "friend_sort";
   public static final String BROADCAST_ACTION_FRIEND_SORT_NO = "friend_sort_no";
	
   public class MyFriendBroadcastReceiver extends BroadcastReceiver {

		public static final String TAG = "MyFriendBroadcastReceiver";
		public int m = 1;
		
		
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(BROADCAST_ACTION_FRIEND_SORT_YES)) {
				rl_friend_sort.setVisibility(View.VISIBLE);
				// Returning true consumes every touch on the overlay, so taps do not reach the
				// list underneath while it is shown.
				rl_friend_sort.setOnTouchListener(new View.OnTouchListener() {
					
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                  	return true;
                  }
              });
			}else if(action.equals("123")){
				mhandler.sendEmptyMessage(0);
				LogUtil.e("刷新啊", "刷新啊");
			}else {
				// Every other action, including "friend_sort_no", hides the overlay.
				rl_friend_sort.setVisibility(View.GONE);
			}

	}

}
	
	
	
	
	
	
	
	// 类型
	private String type = "1";

	// 当前页面
	private int currentPage = 1;

	@Override
	protected void resetParameter() {
		// Example: after a pull-down, page 1 is requested; refreshComplete then raises currentPage
		// to 2, so the next pull-up asks for page 2, and loadComplete raises it to 3.
		currentPage = 1;
		currentTime = DateUtils.getCurrentTimeStr();

	}

	/**
	 * Holds only the most recent page returned by the server; onPullUpToRefresh treats an empty
	 * one as the end of the list.
	 */
	protected List<Swamlaps> tempDataSource = new ArrayList<Swamlaps>();;
	protected List<Swamlaps> dataSource = new ArrayList<Swamlaps>();;

	/**
	 * 请求数据
	 * 
	 * @param mHandlerSign
	 */
	private void QuerySwamlaps(final int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// Passes the filter type, time snapshot, page number as a string, the literal "3", the
		// city id and the loginId. On success the page goes back to mhandler under mHandlerSign,
		// so 1 replaces the list and 3 appends to it.
		commenApi.QuerySwamlaps(type, currentTime, currentPage + "", "3", cityId, loginId, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				LogUtil.d("", response.getResult());
				if (response.isCorrect()) {
					if (tempDataSource != null && !tempDataSource.isEmpty())
						tempDataSource.clear();
					// Points tempDataSource at the new page, which is the list passed on as
					// msg.obj.
					tempDataSource = (List<Swamlaps>) response.getObjectWithDataItems(Swamlaps.class);
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);
				} else if ("100003".equals(response.getResultCode())) {// 重新登陆
					mhandler.sendEmptyMessage(4);
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
					mhandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				// Network or server failure: the loading dialog is closed and the pull indicator
				// is released, so the list is not left stuck refreshing.
				mhandler.sendEmptyMessage(4);
			}

		});
	}

	
	/**
	 * Runs when the handler receives message 11, with the list position in arg1, and removes that
	 * item from the shown list.
	 */
	private void deleteItem(int position) {
		dataSource.remove(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Created on the main thread, so all queries and list updates run there, in the order their
	 * messages were sent.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sign 1 routes the result to refreshComplete.
				QuerySwamlaps(1);

				break;
			case 1:
				refreshComplete((List<Swamlaps>) msg.obj);

				break;
			case 2:
				// Sign 3 routes the result to loadComplete.
				QuerySwamlaps(3);

				break;
			case 3:
				loadComplete((List<Swamlaps>) msg.obj);

				break;
			case 4: 
				// Used by every path that ends without new data, so the pull indicator never stays
				// open.
				pullListView.onRefreshComplete();
				break;
			case 11:
				deleteItem(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

	private void pull2Refresh() {

		// BOTH enables the pull-down (refresh) header and the pull-up (load more) footer,
		// configured separately below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);
		headLayout.setPullLabel("下拉刷新");
		headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");
		headLayout.setTextTypeface(Typeface.SERIF);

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
				// An empty last page means the server has no more items, so no further request is
				// sent.
				if (tempDataSource != null && tempDataSource.size() > 0) {
					mhandler.sendEmptyMessage(2);
				} else {
					ToastUtils.show(context, "已经没有数据！");
					mhandler.sendEmptyMessage(4);
				}

			}
		});
	}

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		ToastUtils.show(this, event + "", 2000);
	}

	/**
	 * Appends the page and reuses the adapter, creating it only on the first call. currentPage is
	 * raised even when items is null.
	 */
	protected void loadComplete(List<Swamlaps> items) {
		if (items != null) {
			dataSource.addAll(items);
		}
		if (adapter == null) {
			adapter = new FriendAdapter(context, dataSource,mhandler);
		pullListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * Replaces the whole list and always builds a new adapter. A null page leaves dataSource as a
	 * new empty list, so the list shows nothing.
	 */
	protected void refreshComplete(List<Swamlaps> items) {
		if (items != null) {
			dataSource.clear();
			dataSource.addAll(items);
		} else {
			dataSource = new ArrayList<Swamlaps>();

		}
		adapter = new FriendAdapter(context, dataSource,mhandler);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * Describes this screen to App Indexing; onStart and onStop both use it to start and end the
	 * indexing action.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("Friend Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
		// Registered here and unregistered in onStop, so onMessageEvent is called only while the
		// activity is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
	
	/**
	 * 选择城市
	 */
	private void initSelectCity(){
		// Builds the city dialog once in onCreate; the city button then only shows it.
		dialog_select_area = DialogUtils.getMiddleDialog(this);
		dialog_select_area.setContentView(R.layout.dialog_select_area);
		TextView cancle = (TextView) dialog_select_area.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
				
			}
		});
		TextView confirm = (TextView) dialog_select_area.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_select_area.dismiss();
				 int pCurrent = mViewProvince.getCurrentItem();
				   int cCurrent = mViewCity.getCurrentItem();
				   String province = mProvinceDatas[pCurrent];
				   // A province with no city array ends here; the dialog is already dismissed, and
				   // the filter and list stay as they were.
				   if (mCitisDatasMap.get(province) == null) return;
				   String s = mCitisDatasMap.get(province)[cCurrent];
				   cur_CityId = mProvinces.get(pCurrent).getCityList().get(cCurrent).getCityId();
				   LogUtil.e("cityId", cityId);
				   
				   // Setting cityId and type "3" and then calling initData reloads the list from
				   // page 1 for the chosen city.
				   cityId=cur_CityId;
				   type = "3";
					initViews();
					initData();
			}
		});
		mViewProvince = (WheelView) dialog_select_area.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog_select_area.findViewById(R.id.id_city);
		
		initProvinceDatas();
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change refills the city wheel; turning the city wheel needs no update.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}

	/**
	 * Both buttons only dismiss the confirmation dialog, so neither changes the filter or reloads
	 * the list.
	 */
	public void logoutLiverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("城市选择");
		builder.setMessage("确定查看当前区域乐友圈吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	
	
	
}
