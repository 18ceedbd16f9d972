/*
 * Reuses the road-book list screen for trip notes, replacing the title, the list request, the
 * detail screen and the add button. The list query is sent with "1" and "3" among its arguments,
 * and the add button opens the road-book editor with intent_type "3". mhandler runs the paging
 * cycle. Message 0 fetches and hands the result to refreshComplete through sign 1; message 2
 * fetches and hands it to loadComplete through sign 3; message 4 only ends the pull-to-refresh
 * state after an error.
 */
package net.nordetec.tule.activity.home;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.inmovation.tools.ToastUtils;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.IntentUtils;

/**
 * 游记列表界面
 *
 */
public class TripNoteActivity extends RoadBookActivity {
	
	private final String TAG = TripNoteActivity.class.getSimpleName();
	
	@Override
	protected void initParam() {
		setHomePageItemTitle(getString(R.string.home_page_menu_3));
	}
	
	@Override
	protected void obtainRoadBookList(final int mHandlerSign) {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		// currentPage, orderBy and mCityId come from RoadBookActivity, so paging and filters are
		// shared with the parent list.
		new CommenApi(context).getList(currentPage, orderBy, mCityId, "1", "3", DEFAULT_CURRENT_TIME, "", new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				Log.i(TAG, "游记列表："+response.getResult());
				dismissLoadingProgressDialog();
				if(response.isCorrect()){
					if(tempDataSource!=null&&!tempDataSource.isEmpty()){
						// The previous list is emptied before the new response replaces the
						// reference.
						tempDataSource.clear();
					}
					tempDataSource = (List<RoadNote>) response.getObjectWithDataItems(RoadNote.class);
					// The caller's sign becomes the message code, so the same request serves both
					// refresh (1) and load-more (3).
					Message msg = mhandler.obtainMessage(mHandlerSign,tempDataSource);
					mhandler.sendMessage(msg);
				}else{
					ToastUtils.show(context, response.getResultDesc());
					// An error response and a failure both send 4, so the list leaves its refresh
					// state without new data.
					mhandler.sendEmptyMessage(4);
				}
			}
				
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				Log.i(TAG, "获取路书列表异常："+t.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
				mhandler.sendEmptyMessage(4);
			}
		});
	}
	
	@Override
	protected void toRoadBookOrTripDetail(RoadNote roadNote) {
		TUIManager.toTripNoteDetailUI(context, roadNote);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add:
			IntentUtils.startActivity(context, RoadBookAddActivity.class, "intent_type","3");
			break;

		default:
			// Only clicks other than iv_add reach the parent's onClick.
			super.onClick(view);
			break;
		}
	}
	

	Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				obtainRoadBookList(1);
				break;
			case 1:
				refreshComplete((List<RoadNote>)msg.obj);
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
			default:
				break;
			}
		};
	};

	
	

}
