/*
 * Lists road books page by page in a pull-to-refresh list, filtered by place and sort order. All
 * loading goes through mhandler: message 0 fetches currentPage and replaces the list via
 * refreshComplete, message 2 fetches and appends via loadComplete, and message 4 only stops the
 * refresh animation. obtainRoadBookList posts its result under the message code it was given,
 * which is how one request method serves both paths. Creation, pull-down and a filter change
 * restart at page 1 with a fresh time string, and each completed load advances currentPage. A
 * dialog offers either continuing with the first loaded note or adding a new road book.
 */
package net.nordetec.tule.activity.home;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.RoadNoteAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RoadBookApi;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 路书
 */
public class RoadBookActivity extends HomePageItemBaseActivity
{
	/**
	 * Log tag used for the request result and failure messages.
	 */
	private final String TAG = RoadBookActivity.class.getSimpleName();
	PullToRefreshListView pullListView;

	/**
	 * 默认为第一页,在下拉刷新时复位,在上拉加载时+1,用于指定请求路书集合时的页码
	 */
	protected int currentPage = 1;
	/**
	 * Sort code sent with each request: "0" default, "1" by time, "2" by popularity, set by
	 * resetParameter and onSequenceChanged.
	 */
	protected String orderBy;
	/**
	 * Time string captured by resetParameter or onSequenceChanged and sent unchanged with every
	 * page request until the next reset.
	 */
	protected String DEFAULT_CURRENT_TIME;
	protected String dataType = "1";
	// 存放临时数据对象
	protected List<RoadNote> tempDataSource = new ArrayList<RoadNote>();
	// 数据对象
	protected List<RoadNote> dataSource = new ArrayList<RoadNote>();
	// 定义异步线程处理器
	Handler mhandler = new Handler()
	{
		// Codes 0 and 2 start a request whose reply returns as 1 and 3 respectively. Example
		// pull-up: 2 → obtainRoadBookList(3) → reply posted as 3 → loadComplete appends the items.
		public void handleMessage(android.os.Message msg)
		{
			int what = msg.what;
			switch( what )
			{
				case 0:
					obtainRoadBookList(1);
					break;
				case 1:
					RoadBookActivity.this.refreshComplete((List<RoadNote>)msg.obj);
					break;
				case 2:
					obtainRoadBookList(3);
					break;
				case 3:
					loadComplete((List<RoadNote>)msg.obj);
					break;
				case 4:
					pullListView.onRefreshComplete();
					break;
			}
		};
	};

	/**
	 * 自定义添加路书或者攻略弹出框
	 */
	private Dialog rbAddDialog = null;
	private TextView continueTv = null;

	/*
	 * 创建活动
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_item_road_book_activity);
		// Assigned before initView because the adapters, toasts and TUIManager calls made from
		// here on all use context.
		context = this;

		initView();
	}

	/*
	 * 初始化界面相关
	 */
	private void initView()
	{
		showHomePageItemTitleLayout();// 设置标题栏2显示
		// -- 标题
		homeItemTitleTv = (TextView)findViewById(R.id.tv_homePageTitle);
		setHomePageItemTitle(getString(R.string.home_page_menu_2));

		// -- 查询条件动态显示标签2的多选框及内容
		cb_titleLayer2_02 = (CheckBox)findViewById(R.id.cb_type);
		cb_titleLayer2_03 = (CheckBox)findViewById(R.id.cb_sequence);

		// -- 结果列表
		pullListView = (PullToRefreshListView)findViewById(R.id.lv_roadNote);
		pull2Refresh();// -- 拉动刷新

		// initData only queues message 0; because the handler runs on the main thread, the first
		// request runs after onCreate returns, by which time initParam and initAddingDialog have
		// run.
		initData();// 初始化数据
		initParam();// 初始化参数，由子类实现
		initAddingDialog();// 初始化路书或攻自定义弹出效果
	}

	/**
	 * 初始化参数，主要是DataType参数
	 */
	protected void initParam()
	{
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		resetParameter();
		mhandler.sendEmptyMessage(0);
	}

	/**
	 * 数据加载完成
	 * 
	 * @param obj
	 */
	protected void loadComplete(List<RoadNote> obj)
	{
		// A null list appends nothing but still ends the refresh animation and advances
		// currentPage.
		if( obj != null )
		{
			dataSource.addAll(obj);
		}

		// The adapter is built once and later appends only notify it, which works because
		// dataSource is the same list object the adapter was given.
		if( adapter == null )
		{
			adapter = new RoadNoteAdapter(context, dataSource);
			pullListView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}

		pullListView.onRefreshComplete();

		// Advances even when the page was null or empty, so after loading page 2 the next pull-up
		// asks for page 3.
		currentPage++;
	}

	/**
	 * 刷新完成
	 */
	protected void refreshComplete(List<RoadNote> obj)
	{
		if( obj != null )
		{
			// Contents are replaced in place; a null result gives a fresh empty list, so the new
			// adapter shows nothing.
			dataSource.clear();
			dataSource.addAll(obj);
		}
		else
		{
			dataSource = new ArrayList<RoadNote>();
		}

		// A new adapter is created on every refresh; loadComplete then reuses this one for
		// appends.
		adapter = new RoadNoteAdapter(context, dataSource);
		pullListView.setAdapter(adapter);
		pullListView.onRefreshComplete();
		currentPage++;
	}

	/**
	 * 获取路书列表
	 * 
	 * @param mHandlerSign
	 */
	protected void obtainRoadBookList(final int mHandlerSign)
	{
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		RoadBookApi roadNoteApi = new RoadBookApi(this);
		roadNoteApi.getRoadBookList(currentPage, orderBy, mCityId, "1", DEFAULT_CURRENT_TIME, new MessageCallback()
		{

			@Override
			public void onMessage(BaseReponse response)
			{
				Log.i(TAG, "路书列表：" + response.getResult());
				dismissLoadingProgressDialog();
				if( response.isCorrect() )
				{// -- 请求成功
					tempDataSource.clear();
					// tempDataSource keeps only the newest page; onPullUpToRefresh checks it, so
					// an empty page blocks further pull-ups until the next refresh, while a failed
					// request leaves it as it was.
					tempDataSource = (List<RoadNote>)response.getObjectWithDataItems(RoadNote.class);
					// mHandlerSign becomes msg.what, routing the page to refreshComplete for 1 or
					// loadComplete for 3.
					Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
					mhandler.sendMessage(msg);
				}
				else
				{// -- 请求失败
					ToastUtils.show(context, response.getResultDesc());
					// An error reply stops the spinner without touching dataSource or currentPage.
					mhandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t)
			{
				super.onFailure(resultCode, t);
				Log.i(TAG, "获取路书列表异常：" + t.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				mhandler.sendEmptyMessage(4);
			}

		});
	}

	/**
	 * 拉动刷新
	 */
	private void pull2Refresh()
	{
		// 可以上拉和下拉
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (true, false) proxy targets only the header; the (false, true) proxy below targets
		// only the footer.
		ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);// 获取顶部加载布局
		headLayout.setPullLabel("下拉刷新");// 刚下拉
		headLayout.setLoadingDrawable(this.getResources().getDrawable(R.drawable.refresh));// 设置刷新时的图片
		headLayout.setRefreshingLabel("正在刷新...");
		headLayout.setReleaseLabel("释放开始刷新");// 刚下拉到可直接加载刷新
		headLayout.setTextTypeface(Typeface.SERIF);// 字体

		// 获取在底部的刷新view
		ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");// 刚上拉
		buttomLayout.setReleaseLabel("释放开始加载");// 刚上拉到可直接加载刷新
		buttomLayout.setLoadingDrawable(this.getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
		// 滚动刷新监听器
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			/**
			 * 刚拉下刷新
			 */
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				resetParameter();
				mhandler.sendEmptyMessage(0);
			}

			/**
			 * 刚拉上加载
			 */
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// More is requested only if the last fetched page held items; otherwise a toast is
				// shown and message 4 stops the footer spinner.
				if( tempDataSource != null && tempDataSource.size() > 0 )
				{
					mhandler.sendEmptyMessage(2);
				}
				else
				{
					ToastUtils.show(context, "已经没有更多数据！");
					mhandler.sendEmptyMessage(4);
				}
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				RoadNote roadNote = (RoadNote)parent.getAdapter().getItem(position);
				toRoadBookOrTripDetail(roadNote);
			}
		});
	}

	/**
	 * 跳转到路书游记详情界面
	 */
	protected void toRoadBookOrTripDetail(RoadNote roadNote)
	{
		TUIManager.toRoadBookDetailUI(context, roadNote);
	}

	@Override
	protected void resetParameter()
	{
		currentPage = 1;
		orderBy = "0";
		// A new time snapshot; mCityId is cleared and both filter labels go back to their default
		// text.
		DEFAULT_CURRENT_TIME = DateUtils.getCurrentTimeStr();
		mCityId = "";
		cb_titleLayer2_02.setText(getString(R.string.home_page_item_place));
		cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
	}

	@Override
	public void onSequenceChanged(String regular, String param, String regularName)
	{
		super.onSequenceChanged(regular, param, regularName);

		// Every filter change restarts at page 1 with a new time string; an unmatched regular
		// still reloads with the current values.
		currentPage = 1;
		DEFAULT_CURRENT_TIME = DateUtils.getCurrentTimeStr();
		// -- 在这里实现相应的查询功能
		if( StringUtil.equals(regular, "DefaultSequence") )
		{// -- 综合排序
			orderBy = "0";
			cb_titleLayer2_03.setText(regularName);
		}
		else if( StringUtil.equals(regular, "PopularitySequence") )
		{// -- 人气排序
			orderBy = "2";
			cb_titleLayer2_03.setText(regularName);
		}
		else if( StringUtil.equals(regular, "TimeSequence") )
		{// -- 时间排序
			orderBy = "1";
			cb_titleLayer2_03.setText(regularName);
		}
		else if( StringUtil.equals(regular, "PlaceOrType") )
		{// -- 地点
			// A place change keeps the current orderBy, and a sort change keeps mCityId, so both
			// filters combine.
			mCityId = param;
			cb_titleLayer2_02.setText(regularName);
		}
		mhandler.sendEmptyMessage(0);
	}

	/**
	 * 初始化发布路书或者游记的对话框
	 */
	private void initAddingDialog()
	{
		rbAddDialog = DialogUtils.getMiddleDialog(this);
		rbAddDialog.setContentView(R.layout.dialog_add_rb_or_tn);
		continueTv = (TextView)rbAddDialog.findViewById(R.id.tv_dialogContinuous);
		continueTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Uses the first note in dataSource, so at least one note must have been loaded;
				// "2" is passed along with it.
				TUIManager.toModifyRoadNotePointerUI(context, null, dataSource.get(0), "2");
				rbAddDialog.dismiss();
			}
		});
		TextView tv_dialogAdd = (TextView)rbAddDialog.findViewById(R.id.tv_dialogAdd);
		tv_dialogAdd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same target and "intent_type" value as the iv_add button in onClick.
				IntentUtils.startActivity(context, RoadBookAddActivity.class, "intent_type", "2");
				rbAddDialog.dismiss();
			}
		});
		TextView tv_dialogClose = (TextView)rbAddDialog.findViewById(R.id.tv_dialogClose);
		tv_dialogClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rbAddDialog.dismiss();
			}
		});
	}

	public void onClick(View view)
	{
		// Only iv_add is handled here; super.onClick still runs for every click.
		switch( view.getId() )
		{
			case R.id.iv_add:
				IntentUtils.startActivity(context, RoadBookAddActivity.class, "intent_type", "2");
				break;
		}
		super.onClick(view);
	}
}
