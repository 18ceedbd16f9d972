/*
 * Shows system messages in a pull-to-refresh list, paged five at a time. Each onResume resets
 * paging and sends message 0 to the inherited mPullToRefreshHandler. getLatestList fetches a page
 * through SystemMsgApi and posts the parsed list back through that handler under the same message
 * code. refreshAccomplish replaces the list and loadAccomplish appends to it. pageNumber, pageSize
 * and currentTime carry paging state between requests.
 */
package net.nordetec.tule.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.adapt.SystemMessageAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.SystemMessage;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.SystemMsgApi;
import net.nordetec.tule.util.DateUtils;

public class SystemMessageActivity extends BaseActivity {
	
	private final String TAG = SystemMessageActivity.class.getSimpleName();
	
	private SystemMsgApi sysMsgApi = null;
	/**
	 * Captured at reset and sent with every page request, so all pages of one session use the same
	 * time value.
	 */
	private String currentTime = "";
	private List<SystemMessage> systemMsgs = null;
	private SystemMessageAdapter sysMsgAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_activity);
		initView();
	}
	
	private void initView() {
		pullToRefreshLv = (PullToRefreshListView)findViewById(R.id.lv_sysMsg);
		tabTitle = (TextView)findViewById(R.id.tv_back);
		tabTitle.setText(getString(R.string.system_message));
		initPullToRefreshList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initializeData();
	}
	
	private void initializeData() {
		// Rebuilt on every resume along with the paging reset, so returning to this screen reloads
		// from page one.
		sysMsgApi = new SystemMsgApi(this);
		
		resetParameter();
		
		// 下拉刷新
		mPullToRefreshHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void resetParameter() {
		super.resetParameter();
		currentTime = DateUtils.getCurrentTimeStr();
		pageNumber = 1;
		pageSize = 5;
	}

	@Override
	protected void getLatestList(final int msgWhat) {
		super.getLatestList(msgWhat);
		// Sends currentTime, pageSize and pageNumber as strings, plus a fixed "0".
		sysMsgApi.listSystemList(new MessageCallback() {

			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				
				dismissLoadingProgressDialog();
				
				LogUtil.d(TAG, response.getResult());
				
				if (response.isCorrect()) {
					tempDataSource = (List)response.getObjectWithDataItems(SystemMessage.class);
					// Posted under the caller's msgWhat, so the handler can tell a refresh from a
					// load-more.
					Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
					mPullToRefreshHandler.sendMessage(msg);
				} else {
					pullToRefreshLv.onRefreshComplete();
					// Result code 100003 calls loginAgain; other failures log the server
					// description. Every failure path ends the refresh animation first.
					if ("100003".equals(response.getResultCode())) {
						loginAgain();
					} else {
						logMsg(response.getResultDesc());
					}
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				pullToRefreshLv.onRefreshComplete();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		}, currentTime, pageSize + "", pageNumber + "", "0");
	}

	@Override
	protected <T> void refreshAccomplish(List<T> obj) {
		super.refreshAccomplish(obj);
		// A null result becomes an empty list, so the adapter always receives a list.
		if (obj != null) {
			systemMsgs = (List<SystemMessage>)obj;
		} else {
			systemMsgs = new ArrayList<SystemMessage>();
		}
		dataSource = systemMsgs;
		sysMsgAdapter = new SystemMessageAdapter(this, systemMsgs);
		pullToRefreshLv.setAdapter(sysMsgAdapter);
		pullToRefreshLv.onRefreshComplete();
		
		// A refresh has shown page one, so pageNumber moves from 1 to 2 for the next load.
		pageNumber++;
		
		if (systemMsgs != null && systemMsgs.isEmpty()) {
			logMsg("暂无系统消息！");
		}
	}

	@Override
	protected <T> void loadAccomplish(List<T> obj) {
		super.loadAccomplish(obj);
		List<SystemMessage> tempDatas = (ArrayList<SystemMessage>)obj;
		if (tempDatas != null) {
			systemMsgs.addAll(tempDatas);
		}
		dataSource = systemMsgs;
		// An adapter is created here only if no refresh made one; otherwise its data is replaced
		// and it is notified.
		if (sysMsgAdapter == null) {
			sysMsgAdapter = new SystemMessageAdapter(this, systemMsgs);
			pullToRefreshLv.setAdapter(sysMsgAdapter);;
		} else {
			sysMsgAdapter.setDataSource(systemMsgs);
			sysMsgAdapter.notifyDataSetChanged();
			sysMsgAdapter.notifyDataSetInvalidated();
		}
		pullToRefreshLv.onRefreshComplete();
		
		// The page advances only for a non-empty batch whose size is a multiple of pageSize. With
		// pageSize 5, a batch of 5 moves to the next page, while a batch of 3 keeps the page, so
		// the next load requests the same page again.
		if (tempDatas != null && !tempDatas.isEmpty() && (tempDatas.size() % pageSize == 0)) {
			pageNumber++;
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

}
