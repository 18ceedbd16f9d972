/*
 * Lists the comments for one object, identified by the intent extras intent_travelId and
 * intent_type, and lets the user post a new comment. getCommentList requests pages of five through
 * CommenApi and appends each result to datas, and mhandler then updates the list: code 0 finishes
 * a load and advances currentPage, 1 only stops the spinner, and 2 clears everything and reloads
 * from page 1. Only pull-up is enabled, for loading further pages. A successful saveComment sends
 * code 2, so the list is rebuilt with the new comment included.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.RaiderCommentAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.RaiderComment;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.SharedPreferencesUtils;

/**
 * 攻略评论
 *
 */
public class RaiderCommentActivity extends BaseActivity {
	public final String TAG = RaiderCommentActivity.class.getSimpleName();
	private EditText et_comemnt;
	private Button btn_commentSend;
	PullToRefreshListView pullListView;
	private CommenApi comApi=null;
	private String objId;
	private String type;
	/**
	 * Next page to request; starts at 1 and is advanced only when a successful load reaches
	 * handler code 0.
	 */
	private int currentPage = 1;
	/**
	 * Holds all comments loaded so far and is shared with the adapter, which sees additions
	 * through notifyDataSetChanged.
	 */
	List<RaiderComment> datas = new ArrayList<>();
	List<RaiderComment> tempDatas = new ArrayList<>();
	SharedPreferencesUtils sharePreferences = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raider_comment);
		sharePreferences = new SharedPreferencesUtils (this,"userInfo");
		Intent intent = getIntent();
		objId = intent.getStringExtra("intent_travelId");
		type = intent.getStringExtra("intent_type");
		comApi=new CommenApi(this);
		initView();		
	}	
	private void initView(){
		
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		et_comemnt=(EditText) findViewById(R.id.et_comemnt);
		btn_commentSend=(Button) findViewById(R.id.btn_commentSend);
		btn_commentSend.setOnClickListener(this);
		hideDetailsRight();
		hideDetailsOperation();
		showDetailsTitle();
		title.setText(getString(R.string.raider_comment));
		
		pullListView=(PullToRefreshListView) findViewById(R.id.lv_raiderComment);	
		// The first page is requested before the refresh listener is attached; its result arrives
		// later through mhandler.
		getCommentList(currentPage,objId,type, "listComment");
		//上下拉刷新
		pull2Refresh();	
	}	
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				pullListView.onRefreshComplete();
				currentPage++;
				// The adapter is created once, on the first successful load, with the login id.
				if(adapter==null){
					adapter=new RaiderCommentAdapter(RaiderCommentActivity.this, datas,getLoginId());
					pullListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();		
				}
				break;
			case 1:
				pullListView.onRefreshComplete();
				break;
			case 2:
				// Resetting here makes the reload start from page 1 and leaves the list holding
				// only the fresh result.
				currentPage = 1;
				datas.clear();
				getCommentList(currentPage,objId ,type, "listComment");
				break;
			default:
				break;
			}
			
		}
	};    
    /** 
	 * Description: 上拉下拉刷新功能，刷新数据 <br />*/
	private void pull2Refresh(){	
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);	
		final ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
		buttomLayout.setPullLabel("上拉加载更多");
		buttomLayout.setReleaseLabel("释放开始加载");
		buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
		buttomLayout.setRefreshingLabel("正在加载...");
				
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// a full last page (5 items) means more comments may follow
				if(datas.size()%5==0){
					getCommentList(currentPage,objId, type, "listComment");
				}else{
					ToastUtils.show(RaiderCommentActivity.this, "已经没有数据！");
					mhandler.sendEmptyMessage(1);
				}	
						
			}
		});			
	}
	
	private void getCommentList(int currentPage,String objId,String type,String actionUrl){
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		
		// This page size of 5 must match the modulo in onPullUpToRefresh.
		comApi.listComment(5, currentPage, objId, type,actionUrl, new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				
				if(response.isCorrect()){
					tempDatas.clear();
					// The parsed page replaces tempDatas and is appended to datas before code 0
					// refreshes the view.
					tempDatas = (List<RaiderComment>) response.getObjectWithDataItems(RaiderComment.class);
					datas.addAll(tempDatas);
					mhandler.sendEmptyMessage(0);
				}else{
					ToastUtils.show(RaiderCommentActivity.this, response.getResultDesc());
					mhandler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(RaiderCommentActivity.this, getResources().getString(R.string.show_fail));
				mhandler.sendEmptyMessage(1);
				
			}
		});
	}
	
	private void saveComment(String comment,String uid,String type,String objId,String actionUrl){
		
		comApi.saveComment(comment, uid, type, objId, actionUrl, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				// The keyboard is hidden whatever the result; the typed text is cleared only on
				// success and is kept otherwise.
				ActivityUtils.hideSoft(et_comemnt, RaiderCommentActivity.this);
				if(response.isCorrect()){				
					//评论提交成功后重新加载评论列表
					mhandler.sendEmptyMessage(2);
					ToastUtils.show(RaiderCommentActivity.this, getResources().getString(R.string.comment_succ));
					et_comemnt.setText(null);
				}else{
					ToastUtils.show(RaiderCommentActivity.this, response.getResultDesc());
				}
			}
			
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				// No handler message is sent on failure, so the list is left as it is.
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_commentSend: 
			// Posts the raw input text with the logged-in user's id, along with the same type and
			// objId used to list the comments.
			saveComment(et_comemnt.getText().toString(),getLoginId(),type,objId,"saveComment");
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	
}
