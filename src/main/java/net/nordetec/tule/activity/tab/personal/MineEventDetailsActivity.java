/*
 * Shows the details of one event the signed-in user published, and lets them re-top, edit, delete,
 * collect, join, share, comment on or download it. The event arrives in the starting intent, and
 * its id drives every server call. getEventDetail and the top-status query run at creation, and
 * getEventDetail runs again on each resume. Each response replaces the shared event, isTop or
 * endTopTime fields and redraws the screen. Top-status results reach showTopView through mHandler,
 * and re-topping goes through a confirm dialog that ends in doTop.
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

import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.GlobalSearchUserAdapter;
import net.nordetec.tule.download.DownLoadHelper;
import net.nordetec.tule.download.MDLOnDownloadCompleteListener;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.EventApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.RaiderApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.CarouselFigureView;
import net.nordetec.tule.widget.MyHorizontalScrollView;

import org.json.JSONObject;

/**
 * The class is also the item-click listener for the enrolled-user strip, so taps on avatars come
 * back to onItemClick with the tapped position.
 */
public class MineEventDetailsActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener
{
    protected static final String TAG = MineEventDetailsActivity.class.getSimpleName();
    private EventM event;
    private TextView tv_detailsTitle; // 详情标题
    private TextView tv_detailsPublishDate;// 详情发布日期
    // 评论、人气、已参
    private TextView tv_detailComment;
    private TextView tv_detailPopularity;
    private TextView tv_detailsJoinCount;
    private TextView tv_eventDetailsPlace;
    private TextView tv_eventDetailsDate;
    private TextView tv_eventDetailsCount;
    private TextView tv_eventDetailsDescription;
    private TextView tv_mineTopStopTime;
    /**
     * These defaults are the case in which showTopView hides the top-end row. They are overwritten
     * only by a successful isTop or doTop response.
     */
    private String isTop="0";
    private String endTopTime="";
    private MyHorizontalScrollView mUserHsv = null;
    private CarouselFigureView cfView = null;
    private Dialog dialogTopAgain = null;
    private TextView mTopMoneyTv = null;

    private String travelId ;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Messages with what 0 therefore run showTopView there, whatever thread posted them.
     */
    Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showTopView();
				break;

			default:
				break;
			}
		}
    };
    
    /**
     * Without the "intent_obj" extra, event and travelId both stay null. Every later server call
     * passes travelId as it is.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("intent_obj")) {
            event = (EventM) intent.getSerializableExtra("intent_obj");
            travelId = event.getActivityId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_event_details_activity);
        // init must run before initView, because initView ends in initData, which reads travelId
        // for both server calls.
        init();
        initView();
    }

    private void initView() {
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        hideDetailsTitle();
        hideDetailsRight();
        showDetailsOperation();

        mUserHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_user);
        cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
        tv_detailsTitle = (TextView) findViewById(R.id.tv_detailsTitle);
        tv_detailsPublishDate = (TextView) findViewById(R.id.tv_detailsPublishDate);
        tv_eventDetailsPlace = (TextView) findViewById(R.id.tv_eventDetailsPlace);
        tv_eventDetailsDate = (TextView) findViewById(R.id.tv_eventDetailsDate);
        tv_detailComment = (TextView) findViewById(R.id.tv_detailComment);
        tv_detailPopularity = (TextView) findViewById(R.id.tv_detailPopularity);
        tv_detailsJoinCount = (TextView) findViewById(R.id.tv_detailsJoinCount);
        tv_eventDetailsPlace = (TextView) findViewById(R.id.tv_eventDetailsPlace);
        tv_eventDetailsCount = (TextView) findViewById(R.id.tv_eventDetailsCount);
        tv_eventDetailsDescription = (TextView) findViewById(R.id.tv_eventDetailsDescription);
        tv_mineTopStopTime=(TextView) findViewById(R.id.tv_mineTopStopTime);
        // The dialog is built once here and only shown or dismissed later. resetDoTop depends on
        // it being non-null.
        initTopAgainDialog();
        initData();
    }

    private void initData() { 
    	getEventDetail(travelId);
    	isTop();
    }
    
    private void initTopAgainDialog() {
        dialogTopAgain = DialogUtils.getMiddleDialog(this);
        dialogTopAgain.setContentView(R.layout.dialog_top_again);
        // 支付金额
        mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
        // The amount shown is fixed text set here, not a value read from any response.
        mTopMoneyTv.setText("120元"); 
        // 取消按钮
        TextView cancle = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogCancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTopAgain.dismiss();
            }
        });
        // 确定按钮
        TextView confirm = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts. No loading dialog is shown
                // for doTop, so the screen stays usable while it runs.
                dialogTopAgain.dismiss();
                doTop();
                logMsg("到支付页面。。。");
            }
        });
    }

    /**
     * 方法功能：数据显示
     */
    protected void setDataView(EventM event) {
        // A null event, such as a response that parsed to nothing, hides only the carousel and
        // leaves the text views as they were.
        if (event != null) {
            // 图片
            if (event.getImages().isEmpty()) {
                cfView.setVisibility(View.GONE);
            } else {
                // Images are sized to the phone's width. showText and hideDot adjust the
                // carousel's captions and page dots after the images are set.
                cfView.setImagesRes(event.getImages(), ActivityUtils.getPhoneWidth(this));
                cfView.showText();
                cfView.hideDot();
            }
            
            tv_detailsTitle.setText(event.getTitle());
            tv_detailsPublishDate.setText(event.getPublishTime());
            tv_detailPopularity.setText(event.getViewCount());
            tv_detailComment.setText(event.getCommentCount());
            tv_detailsJoinCount.setText(event.getEnrollCount());
            tv_eventDetailsPlace.setText(event.getDestnation());
            // String.valueOf accepts whatever type getCostAverage returns. An average of 120 is
            // shown as "120元/人".
            tv_eventDetailsDate.setText(new StringBuilder(String.valueOf(event.getCostAverage())).append("元/人").toString());
            tv_eventDetailsCount.setText(event.getPersonNum());
            tv_eventDetailsDescription.setText(event.getDesc());
            // 设置用户头像
            adapter = new GlobalSearchUserAdapter(this, event.getEnrollUsers());
            ((GlobalSearchUserAdapter) adapter).setUserType(2);
            // The adapter is rebuilt on every call, so each refresh from getEventDetail replaces
            // the avatar strip with the current enrolled users.
            mUserHsv.setAdapter(((GlobalSearchUserAdapter) adapter));
            mUserHsv.setOnItemClickListener(this);
        } else {
            cfView.setVisibility(View.GONE);
        }
    }
    /**
     * Runs only through mHandler after isTop or doTop has stored new values.
     */
    private void showTopView(){
    	//没有发布过 ，并且不是置顶状态 
    	if(StringUtil.equals(isTop, "0") && StringUtil.isEmpty(endTopTime)){
    		findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
    	}else {
    		findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
    		tv_mineTopStopTime.setText(DateUtils.getYMD(endTopTime));
    	}
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.tv_eventDetailsContact:// 联系他
            TUIManager.sendMessage(context, event.getUser());
            break;
        case R.id.tv_eventDetailsIJoin:// 我要参加
            joinEvent();
            break;
        case R.id.iv_share:// 分享
            ShareHelperFactory.showShare(context, getString(R.string.share_text_event), event.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
            break;
        case R.id.iv_collect:// 收藏
            collect("4",travelId);
            break;
        case R.id.iv_download:// 下载
            download();
            break;
        case R.id.iv_comment:// 评论
            TUIManager.toCommonCommentUI(context, travelId, "4");
            break;
        case R.id.iv_topAgain:// 置顶
            resetDoTop();
            break;
        case R.id.iv_editPublish:// 编辑
            TUIManager.toModifyEventUI(context, event);
            break;
        case R.id.iv_deletePublish:// 删除
            deleteEvent(travelId);
            break;
        }
    }

    /**
     * When isTop is "1" the user only gets a tip and no dialog opens. Any other value, including
     * the default "0", opens the confirm dialog.
     */
    private void resetDoTop(){
    	if(StringUtil.equals(isTop, "1")){
    		showMsg(getString(R.string.dotop_endtime_tip));
    	}else{
    		dialogTopAgain.show();
    	}
    }
    
    @Override
    public void onItemClick(View view, int pos) {
    	// pos indexes the same enrollUsers list the adapter was built from, cast to UserInfo. An
    	// empty login id, or the signed-in user's own id, shows a hint instead of opening
    	// PersonalTwoCenterActivity.
    	String otherLoginId =((UserInfo)event.getEnrollUsers().get(pos)).getLoginId();
    	if(StringUtil.isEmpty(otherLoginId) || StringUtil.equals(getLoginId(), otherLoginId)){
    		showMsg("查看本人资料可到个人中心模块");
    	}else{
    		IntentUtils.startActivity(context, PersonalTwoCenterActivity.class, "intent_logineId",((UserInfo)event.getEnrollUsers().get(pos)).getLoginId());
    	}
    }
    
    /**
     * 方法功能：事件详情
     * 
     * @param travelId
     */
    private void getEventDetail(String travelId) {
    	// This loading dialog is also closed by the isTop callback, since initData starts both
    	// requests back to back.
    	showLoadingProgressDialog(getResources().getString(R.string.loading));
    	new EventApi(context).getEventDetail(travelId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
            	dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    // The server copy replaces the intent copy. From then on contact, share, edit
                    // and download use the refreshed object, and a null result leaves event null.
                    EventM eventM = (EventM) response.getObjectWithDataItem(EventM.class);
                    event = eventM;
                    setDataView(eventM);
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

    /**
     * 方法功能：删除事件详情
     * 
     * @param travelId
     */
    private void deleteEvent(String travelId) {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        // On success the activity finishes, so the user returns to the previous screen.
        new EventApi(context).deleteEvent("3", travelId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    showMsg(R.string.delete_succ);
                    finish();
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
    
    /**
     * 方法功能：收藏
     * 
     * @param type
     * @param objId
     */
    public void collect(String type, String objId) {
    	showLoadingProgressDialog(getResources().getString(R.string.loading));
        new RaiderApi(context).collect(type, objId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
            	dismissLoadingProgressDialog();
                super.onMessage(response);
                if (response.isCorrect()) {
                    ToastUtils.show(context, getResources().getString(R.string.collect_succ));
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

    /**
     * 是否已经发布了置顶事件
     */
    private void isTop() {
    	// This request shows no loading dialog of its own. The dismiss call in its callback closes
    	// the one getEventDetail opened, whichever response comes first.
    	new CommenApi(context).isTop(travelId, "4", new MessageCallback() {
    		@Override
    		public void onMessage(BaseReponse response) {
    			dismissLoadingProgressDialog();
    			super.onMessage(response);
    			if(response.isCorrect()){
    				try{
    				JSONObject json=new JSONObject(response.getResult()); 
					// getString throws if either key is absent. The catch then only prints the
					// trace, no message is posted, and the top row keeps its previous state.
					isTop= json.getString("isTop");
					endTopTime= json.getString("topEndTime");
    				// A message is posted rather than calling showTopView directly, so the view
    				// update runs on the handler's main-thread looper.
    				mHandler.sendEmptyMessage(0);
    				}catch (Exception e) {
						e.printStackTrace();
					}
    			}else if ("100003".equals(response.getResultCode())) {
    				loginAgain();
    			}else{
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
    /**
     * 置顶
     */
    private void doTop() {
    	new CommenApi(context).doTop(travelId, "4", new MessageCallback() {
    		@Override
    		public void onMessage(BaseReponse response) {
    			dismissLoadingProgressDialog();
    			super.onMessage(response);
    			if(response.isCorrect()) {
    				try{
    				JSONObject json=new JSONObject(response.getResult());
    				// isTop is set to "1" locally on success, not read from the response. A second
    				// press of the top button then shows the tip instead of the dialog.
    				isTop= "1";
    				endTopTime= json.getString("topEndTime");
    				mHandler.sendEmptyMessage(0);
    				}catch (Exception e) {
						e.printStackTrace();
					}
    			}else if ("100003".equals(response.getResultCode())) {
    				loginAgain();
    			}else{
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
    
    
    /**
     * 方法功能：参加事件
     */
    private void joinEvent() {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        new EventApi(context).registerEvent(travelId, getLoginId(), new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                	ToastUtils.show(context, getResources().getString(R.string.join_succ));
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

    /**
     * The list is the event's images, then the publisher's avatar, then each enrolled user's
     * avatar. For example, 3 images and 2 enrolled users give 6 entries.
     */
    private void download() {
        List<Image> urls = new ArrayList<Image>();
        List<Image> images = event.getImages();
        urls.addAll(images);
        urls.add(event.getUser().getUserImage());
        int size = event.getEnrollUsers().size();
        for (int i = 0; i < size; i++) {
            urls.add(((UserInfo) event.getEnrollUsers().get(i)).getUserImage());
        }
        DownLoadHelper.downloadTipWithoutWifi(context, urls, new MDLOnDownloadCompleteListener() {
            @Override
            public void onComplete(String filepath) {
                ToastUtils.show(context, "批量下载完成");
                // Only after the batch finishes is the current event, the server copy if one has
                // loaded, written to the local database.
                ILocalSqliteManager.getInstance(false).insertEventInfo(event);
            }
        });
    }

    @Override
    protected void onResume() {
        // The fetch runs before super.onResume on every resume, so returning to this screen
        // redraws it from the server's current data.
        getEventDetail(travelId);
        super.onResume();
    }
}
