/*
 * Shows one road-book point to the user who published it and lets them pay to pin its road book.
 * onCreate reads the point, its road book and a type from the intent, fills the carousel and text
 * views from the point, then asks the server whether the road book is pinned. The isTop and doTop
 * callbacks store isTop and endTopTime and post message 0 to mHandler, which runs showTopView to
 * show or hide the expiry row. Tapping the pin button checks isTop: if it is pinned a tip is
 * shown, otherwise the payment dialog opens and its confirm button calls doTop.
 */
package net.nordetec.tule.activity.tab.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.CarouselFigureView;

import org.json.JSONObject;

/**
 * 路书节点详情、
 * @function 路书发布者查看自己路书的节点的详情、
 * 
 */
public class MineRoadBookPointDetailsActivity extends BaseActivity{
	protected final String TAG = MineRoadBookPointDetailsActivity.class.getSimpleName();
	/**
	 * The point being shown; setAdapterView reads it and the edit button passes it on.
	 */
	private RoadNotePoint notePointer;
	/**
	 * The road book the point belongs to; travelId is taken from it.
	 */
	private RoadNote mRoadNote;
	private TextView tv_detailsTime,tv_detailsPlace;
	/**
	 * Pin state as the server's string, where "1" means pinned and resetDoTop treats any other
	 * value as not pinned. It stays "0" until the isTop response arrives.
	 */
	private String isTop="0";
	/**
	 * Pin expiry text taken from the server's topEndTime; empty until a response sets it.
	 */
	private String endTopTime="";
	/**
	 * travelId and type are the two keys sent by both isTop and doTop; each stays null if its
	 * intent extra is missing.
	 */
	private String travelId,type;
	private CarouselFigureView cfView = null;
	private TextView tv_mineTopStopTime;
	private Dialog dialogTopAgain = null;
	private TextView mTopMoneyTv = null;
	/**
	 * Message 0 runs showTopView; the network callbacks post it rather than touching views
	 * directly. Built with no looper argument, so it handles messages on the thread that created
	 * the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showTopView();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Each extra is optional and read only when present; travelId comes from the road-book extra,
	 * so without "intent_obj_2" it stays null.
	 */
	private void init() {
		Intent intent = getIntent();
		if(intent.hasExtra("intent_obj")){
			notePointer = (RoadNotePoint) intent
					.getSerializableExtra("intent_obj");
		}
		if(intent.hasExtra("intent_obj_2")){
			mRoadNote = (RoadNote) intent
					.getSerializableExtra("intent_obj_2");
			travelId=mRoadNote.getTravelId();
		}
		if(intent.hasExtra("intent_type")){
			type=intent.getStringExtra("intent_type");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_road_book_point_details_activity);
		// init must run before initView, because initView ends in setAdapterView and isTop, which
		// read notePointer and travelId.
		init();
		initView();
	}

	private void initView() {
		// aQuery, detailsOperation, title and right are not declared in this class; they are
		// fields inherited from BaseActivity.
		aQuery = new AQuery(this);
		
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		hideDetailsRight();
		hideDetailsOperation();

		title.setText("节点详情");

		cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
		tv_detailsTime = (TextView) findViewById(R.id.tv_detailsTime);
		tv_detailsPlace = (TextView) findViewById(R.id.tv_detailsPlace);
		tv_mineTopStopTime = (TextView) findViewById(R.id.tv_mineTopStopTime);
		
		// The dialog is built once here and reused each time resetDoTop shows it.
		initTopAgainDialog();
		
		initData();
	}


	private void initData() {
		setAdapterView();
		isTop(); // 查看是否置顶
	}

	private void initTopAgainDialog() {
		dialogTopAgain = DialogUtils.getMiddleDialog(this);
		dialogTopAgain.setContentView(R.layout.dialog_top_again);
		mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
		// The amount is fixed display text; doTop sends no amount.
		mTopMoneyTv.setText("100元");

		TextView cancle = (TextView) dialogTopAgain
				.findViewById(R.id.tv_dialogCancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogTopAgain.dismiss();
			}
		});
		TextView confirm = (TextView) dialogTopAgain
				.findViewById(R.id.tv_dialogConfirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogTopAgain.dismiss();
				// The dialog closes before the request is sent, and the log message appears after
				// doTop returns.
				doTop();
				logMsg("到支付页面。。。");
			}
		});

	}

	protected void setAdapterView() {
		// A missing or empty image list hides the carousel. Otherwise the images are laid out at the full
		// phone width.
		if (notePointer.getImages() == null || notePointer.getImages().isEmpty()) {
			cfView.setVisibility(View.GONE);
		} else {
			cfView.setImagesRes(notePointer.getImages(),
					ActivityUtils.getPhoneWidth(this));
			cfView.hideDot();
			cfView.showText();
		}
		// The time, city and content fields are filled whether or not the carousel was hidden.
		tv_detailsTime.setText(notePointer.getCreateTime());
		tv_detailsPlace.setText(notePointer.getCityName());
		aQuery.id(R.id.tv_detailContent).text(notePointer.getContent());
	}
	
	private void showTopView(){
		// The row is hidden only when isTop is "0" and endTopTime is empty; for example, isTop "0"
		// with a non-empty endTopTime still shows the row with that value passed through
		// DateUtils.getYMD.
		if (StringUtil.equals(isTop, "0") && StringUtil.isEmpty(endTopTime)){// 还没被置顶，隐藏到期时间
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
		} else {// 已经置顶，显示到期时间
			findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
			tv_mineTopStopTime.setText(DateUtils.getYMD(endTopTime));
		}
	}
	@Override
	public void onClick(View view) {
		// Base-class handling runs first, then this class's own buttons.
		super.onClick(view);
		switch (view.getId()) {
		case  R.id.iv_topAgain://再次弹出置顶dialog
			resetDoTop();
			break;
		case R.id.iv_editPublish:
			TUIManager.toModifyRoadNotePointerUI(context, notePointer,mRoadNote,type);
			break;
		case R.id.iv_deletePublish:
			// Delete only shows a tip; no request is made.
			logMsg(getString(R.string.mine_detail_no_delete_tips));
			break;
		default:
			break;
		}

	}
	/**
	 * 如果已经置顶，则弹出提示框；否则弹出再次置顶dialog
	 */
	private void resetDoTop(){
			// Any value other than "1" opens the dialog, including the starting "0" before the
			// server has replied.
			if (StringUtil.equals(isTop, "1")){// 已经被置顶
				showMsg(getString(R.string.dotop_endtime_tip));
			}else {// 没有被置顶
				dialogTopAgain.show();
			}
	}
	private void isTop(){
		// Sends travelId and type. org.json's getString throws when a key is missing; if
		// topEndTime is missing, isTop has already been updated but no message is posted. Result
		// code 100003 calls loginAgain, and any other error shows the server's description.
		CommenApi api = new CommenApi(context);
		api.isTop(travelId, type,
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
                        dismissLoadingProgressDialog();
						super.onMessage(response);
						if (response.isCorrect()) {
                            try {
				    			JSONObject json = new JSONObject(response.getResult());
				    			isTop=json.getString("isTop");
				    			endTopTime=json.getString("topEndTime");
					    		mHandler.sendEmptyMessage(0);
				    		}catch(Exception e){
				    			e.printStackTrace();
				    		}
                        } else if ("100003".equals(response.getResultCode())) {
                            loginAgain();
                        } else {
                            ToastUtils.show(context, response.getResultDesc());
                        }
					}

                    @Override
                    public void onFailure(int resultCode, Throwable t) {
                        super.onFailure(resultCode, t);
                        dismissLoadingProgressDialog();
                        ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
                    }
				});

	}
	
	private void doTop(){
		CommenApi api = new CommenApi(context);
		api.doTop(travelId,  type, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);
				if (response.isCorrect()) {
					try {
			    		JSONObject json = new JSONObject(response.getResult());
			    		// Success sets isTop to "1" without reading it from the response. Because
			    		// this happens before topEndTime is read, a missing topEndTime leaves
			    		// isTop at "1" with no view refresh.
			    		isTop="1";
		    			endTopTime=json.getString("topEndTime");
		    			mHandler.sendEmptyMessage(0);
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
			    } else if("100003".equals(response.getResultCode())){
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
