/*
 * Shows a second-hand item to the user who posted it, with share, comment, pin and delete actions.
 * onCreate takes the item from the intent and keeps its goodsId. initData then sends two
 * independent requests: viewSecondGoods loads the server's copy of the item and fills the views,
 * and isTop fetches the pin state. Pin results update isTop and endTopTime and post message 0 to
 * mHandler, which runs showTopView to show or hide the expiry row. The pin button shows a tip when
 * the item is already pinned; otherwise it opens the payment dialog, whose confirm button sends
 * doTop.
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
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.PlatFormApi;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.CarouselFigureView;

import org.json.JSONObject;

/**
 * @class MineUsedPlatformDetailsActivity
 * @desc 二手平台详情页面
 * 
 */
public class MineUsedPlatformDetailsActivity extends BaseActivity {
    protected static final String TAG = MineUsedPlatformDetailsActivity.class.getSimpleName();

    private CarouselFigureView cfView = null;

    /**
     * Pin state string from the server; only "1" counts as pinned in resetDoTop. It stays "0"
     * until isTop answers.
     */
    private String isTop = "0";
    /**
     * Pin expiry from topEndTime; empty until a response sets it.
     */
    private String endTopTime = "";
    /**
     * Id taken from the intent's item and used as the key by the pin, view, collect and comment
     * requests; it stays null when the intent has no "intent_obj".
     */
    private String goodsId;
    private Dialog dialogTopAgain = null;
    private TextView mTopMoneyTv = null;

    /**
     * Starts as the intent's item; viewSecondGoods may replace it with the server's copy.
     */
    private UsedPlatform mUsedPlatform = null;

    private TextView tv_mineTopStopTime;
    /**
     * Message 0 refreshes the pin expiry row; the callbacks post it rather than updating views
     * directly.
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

    private void init() {
        Intent intent = getIntent();
        // Only "intent_obj" is read, and goodsId is copied from it at once.
        if (intent.hasExtra("intent_obj")) {
            mUsedPlatform = (UsedPlatform) intent.getSerializableExtra("intent_obj");
            goodsId=mUsedPlatform.getGoodsId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_used_platform_details_activity);
        // init must come first, because initData, run at the end of initView, sends goodsId.
        init();
        initView();
    }

    private void initView() {
        aQuery = new AQuery(this);
        
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);

        // The title and right views are hidden. The operation bar is shown, but its download and
        // collect buttons are hidden.
        hideDetailsTitle();
        hideDetailsRight();
        showDetailsOperation();
        detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
        detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);

        cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
        tv_mineTopStopTime= (TextView) findViewById(R.id.tv_mineTopStopTime);
        
        // Builds the pin dialog once; every later resetDoTop shows the same instance.
        initVipRatingDialog();
        initData();
    }

    private void initData() {
        // The two requests do not wait for each other, so their responses may arrive in either
        // order. viewSecondGoods sets mUsedPlatform and the detail views, while isTop sets isTop,
        // endTopTime and the expiry row.
        viewSecondGoods();
        isTop();
    }

    /**
     * Here it runs from the viewSecondGoods success path, so the detail fields stay as laid out
     * until that response arrives. A null item only hides the carousel.
     */
    protected void setAdapterView() {
        
        if(mUsedPlatform !=null ){
            if(mUsedPlatform.getImages().isEmpty()){
                cfView.setVisibility(View.GONE);
            }else{
                cfView.setImagesRes(mUsedPlatform.getImages(), ActivityUtils.getPhoneWidth(this));
                cfView.showText();
                cfView.hideDot();
            }
 

            // Each getter's value goes straight to its view through aQuery; the view, comment and
            // price values are shown as the model returns them.
            aQuery.id(R.id.tv_detailsTitle).text(mUsedPlatform.getTitle());

            aQuery.id(R.id.tv_detailsCreateDate).text(mUsedPlatform.getCreateTime());
            aQuery.id(R.id.tv_detailPopularity).text(mUsedPlatform.getViewCount());
            aQuery.id(R.id.tv_detailComment).text(mUsedPlatform.getCommentCount());

            aQuery.id(R.id.tv_detailsName).text(mUsedPlatform.getGoodsName());
            aQuery.id(R.id.tv_detailsType).text(mUsedPlatform.getGoodsType());
            aQuery.id(R.id.tv_detailsFineness).text(mUsedPlatform.getOldDesc());
            aQuery.id(R.id.tv_detailsPrice).text(mUsedPlatform.getPrice());
            aQuery.id(R.id.tv_detailsAddress).text(mUsedPlatform.getAddress());
            aQuery.id(R.id.tv_detailsDescription).text(mUsedPlatform.getGoodsDesc());
        }else{
            cfView.setVisibility(View.GONE);
        }
        
    }
    private void showTopView(){
        // The row is hidden only when isTop is "0" and endTopTime is empty; for example, isTop "1"
        // with an empty endTopTime still shows the row, with DateUtils.getYMD applied to the empty
        // string.
        if (StringUtil.equals(isTop, "0") && StringUtil.isEmpty(endTopTime)){// 还没被置顶，隐藏到期时间
            findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
        } else {// 已经置顶，显示到期时间
            findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
            tv_mineTopStopTime.setText(DateUtils.getYMD(endTopTime));
        }
    }

    private void initVipRatingDialog() {
        dialogTopAgain = DialogUtils.getMiddleDialog(this);
        dialogTopAgain.setContentView(R.layout.dialog_top_again);
        mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
        // The amount is fixed display text; doTop sends no amount.
        mTopMoneyTv.setText("100元");

        TextView cancle = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogCancel);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogTopAgain.dismiss();
            }
        });
        TextView confirm = (TextView) dialogTopAgain.findViewById(R.id.tv_dialogConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogTopAgain.dismiss();
                // The message is logged before doTop is called, after the dialog has closed.
                logMsg("付费中。。。");
                doTop();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Base-class handling runs first, then this class's own buttons.
        super.onClick(view);
        switch (view.getId()) {
        case R.id.iv_share:
            // Shares the first image of the current mUsedPlatform, which is the server's copy once
            // viewSecondGoods has replaced it, together with ApiConfig's download link.
            ShareHelperFactory.showShare(context, getString(R.string.share_text_platedform), mUsedPlatform.getFirstImage(),
                    ApiConfig.APP_DOWNLOAD_URL);
            break;
        case R.id.iv_collect:
            // Collect and comment both send type "9" with goodsId.
            collect("9",goodsId);
            break;
        case R.id.iv_comment://评论
            TUIManager.toCommonCommentUI(context, goodsId,"9");
            break;
        case R.id.iv_topAgain://再次弹出置顶dialog
            resetDoTop();
            break;
        case R.id.iv_editPublish:
            // Edit only shows the tip string; no screen is opened.
            logMsg(getString(R.string.mine_detail_no_delete_tips));
            break;
        case R.id.iv_deletePublish://删除操作
            logMsg(getString(R.string.mine_detail_no_delete_tips));
            // The tip is shown first, then deleteUsedGoods is called with the same goodsId.
            deleteUsedGoods(goodsId);
            break;
        default:
            break;
        }

    }
    private void deleteUsedGoods(String goodsId){
        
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
        // Sends goodsId with type "9". If topEndTime is missing from a successful result,
        // org.json's getString throws after isTop was assigned, so isTop changes but no refresh
        // message is posted.
        CommenApi api = new CommenApi(context);
        // 类型 "9"：二手平台
        api.isTop(goodsId, "9",
                new MessageCallback() {
                    @Override
                    public void onMessage(BaseReponse response) {
                        dismissLoadingProgressDialog();
                        super.onMessage(response);
                        // Result code 100003 calls loginAgain; any other error shows the server's
                        // description as a toast.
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
        // 类型 "9"：二手平台
        api.doTop(goodsId,  "9", new MessageCallback() {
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
    /*****
     * API 接口
     */
    private void viewSecondGoods() {
        // The raw result is logged before it is checked. Only a correct response reaches
        // setAdapterView; failures and errors show a toast and leave the views unchanged.
        PlatFormApi api = new PlatFormApi(context);
        api.viewSecondGoods(goodsId, new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    UsedPlatform tempDataSource = (UsedPlatform) response.getObjectWithItem(UsedPlatform.class);
                    // The server's copy, when one was parsed, replaces the object passed in the intent. goodsId is not
                    // read again, so later requests keep the id taken from the intent.
                    if (tempDataSource != null) {
                        mUsedPlatform = tempDataSource;
                    }
                    // If no item was parsed and the intent held none, setAdapterView only hides
                    // the carousel and leaves the text fields as they were.
                    setAdapterView();
                } else if ("100003".equals(response.getResultCode())) {
                    loginAgain();
                } else {
                    ToastUtils.show(context, response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                dismissLoadingProgressDialog();
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        });

    }
    /**
     * 收藏功能
     * 
     * @param type
     *            类型
     * @param objId
     */
    public void collect(String type, String objId) {

        // Passes type, objId and the action string "saveCollect" to CommenApi.collect. Success
        // shows the collect_succ string, result code 100003 calls loginAgain, and other errors
        // show the server's description.
        CommenApi api = new CommenApi(context);
        api.collect(type, objId, "saveCollect", new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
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
}
