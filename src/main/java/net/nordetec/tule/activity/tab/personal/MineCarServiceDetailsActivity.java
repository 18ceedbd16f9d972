/*
 * Shows one of the user's own published car services and lets the owner rate it, pin it again,
 * edit, delete, share, comment on it or contact its publisher. A CarService passed in the intent
 * supplies the id and starting rating, and initData then starts two requests: one loads the server
 * copy of the service and fills the views, the other reads its pin state. The pin state lives in
 * isTop and endTopTime, which isTop() and doTop() write and showTopView() reads; writers post
 * message 0 to mHandler to refresh the pin panel. init must run before initView, because the
 * rating bars and requests read the values it sets.
 */
package net.nordetec.tule.activity.tab.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.DialogUtils;
import net.nordetec.tule.widget.CarouselFigureView;

import org.json.JSONObject;

public class MineCarServiceDetailsActivity extends BaseActivity {
    protected static final String TAG = MineCarServiceDetailsActivity.class.getSimpleName();
    /**
     * Starts as the object from the intent and is replaced by the server copy once viewCarService
     * parses one; stays null when the intent has no "intent_obj" extra.
     */
    private CarService mCarNews = null;
    private CarouselFigureView cfView = null;
    private RatingBar mStarRb = null;
    private String serviceId;
    /**
     * Star count taken from the service's rank; it seeds both rating bars and is overwritten with
     * the dialog's stars when a rating is confirmed.
     */
    private int vipRatingLevel = 0;
    private Dialog dialogVipRating = null;
    private RatingBar mDialogStarRb = null;
    /**
     * "1" means pinned. isTop() sets it from the server and doTop() forces it to "1"; resetDoTop
     * and showTopView branch on it.
     */
    private String isTop = "0";
    /**
     * Raw pin end time from the server, formatted with DateUtils.getYMD only when the pin panel is
     * shown.
     */
    private String endTopTime = "";
    private TextView tv_mineTopStopTime;
    private Dialog dialogTopAgain = null;
    private TextView mTopMoneyTv = null;

    /**
     * Without the extra, mCarNews and serviceId stay null and vipRatingLevel stays 0, so every
     * request below is sent with a null id.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("intent_obj")) {
            mCarNews = (CarService) intent.getSerializableExtra("intent_obj");
            vipRatingLevel = mCarNews.getRank();
            serviceId = mCarNews.getServiceId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_car_service_details_activity);
        // Order matters: initView reads vipRatingLevel for the rating bars and initData sends
        // serviceId, both set by init.
        init();
        initView();
    }

    private void initView() {
        aQuery = new AQuery(this);
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        // These helpers run after title, right and detailsOperation are assigned above.
        hideDetailsTitle();
        hideDetailsRight();
        showDetailsOperation();
        // The operation bar stays visible for share, comment, pin, edit and delete, but download
        // and collect are hidden for the owner's own item.
        detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
        detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
        cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
        mStarRb = (RatingBar) findViewById(R.id.ratingBar);
        mStarRb.setRating(vipRatingLevel);
        tv_mineTopStopTime = (TextView) findViewById(R.id.tv_mineTopStopTime);
        // Both dialogs are built once here and only shown and dismissed afterwards, so their
        // listeners stay bound to the same views.
        initVipRatingDialog();
        initTopAgainDialog();
        initData();
    }

    private void initData() {
        // viewCarService shows the loading dialog; both requests' callbacks dismiss it, whichever
        // returns first.
        viewCarService();
        isTop();
    }

    /**
     * Reached only from a successful viewCarService response, after mCarNews may have been
     * replaced, so the views show the server copy when one was parsed.
     */
    protected void setAdapterViewData() {
        if (null != mCarNews) {
            if (mCarNews.getImages().isEmpty()) {
                cfView.setVisibility(View.GONE);
            } else {
                cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
                cfView.showText();
                cfView.hideDot();
            }
            aQuery.id(R.id.tv_detailsTitle).text(mCarNews.getTitle());
            aQuery.id(R.id.tv_detailsCreateDate).text(mCarNews.getCreateTime());
            aQuery.id(R.id.tv_detailPopularity).text(mCarNews.getViewCount());
            aQuery.id(R.id.tv_detailComment).text(mCarNews.getCommentCount());
            aQuery.id(R.id.tv_detailsCarServiceType).text(mCarNews.getServiceType());
            aQuery.id(R.id.tv_detailsCarServiceAddress).text(mCarNews.getAddress());
            // The service address and the rental address labels both show the same address field.
            aQuery.id(R.id.tv_detailsRentCarAddress).text(mCarNews.getAddress());
            aQuery.id(R.id.tv_detailsCarServiceDescription).text(mCarNews.getServiceDesc());
        } else {
            cfView.setVisibility(View.GONE);
        }
    }

    private void showTopView() {
        // The panel is hidden only when both conditions hold; for example isTop "0" with a
        // non-empty endTopTime still shows the panel with that end date.
        if (StringUtil.equals(isTop, "0") && StringUtil.isEmpty(endTopTime)) {
            findViewById(R.id.ll_mineTopStopTime).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_mineTopStopTime).setVisibility(View.VISIBLE);
            tv_mineTopStopTime.setText(DateUtils.getYMD(endTopTime));
        }
    }

    /**
     * Confirm truncates the dialog's stars to an int (3.5 becomes 3), stores it and sends it; the
     * page's rating bar is updated only after the server accepts the score.
     */
    private void initVipRatingDialog() {
        dialogVipRating = DialogUtils.getMiddleDialog(this);
        dialogVipRating.setContentView(R.layout.dialog_vip_rating);
        mDialogStarRb = (RatingBar) dialogVipRating.findViewById(R.id.ratingBar);
        mDialogStarRb.setRating(vipRatingLevel);
        TextView cancle = (TextView) dialogVipRating.findViewById(R.id.tv_dialogCancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVipRating.dismiss();
            }
        });
        TextView confirm = (TextView) dialogVipRating.findViewById(R.id.tv_dialogConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVipRating.dismiss();
                vipRatingLevel = (int) mDialogStarRb.getRating();
                makeServiceScore(vipRatingLevel + "");
            }
        });
    }

    /**
     * The price text is fixed in code; confirming calls doTop directly.
     */
    private void initTopAgainDialog() {
        dialogTopAgain = DialogUtils.getMiddleDialog(this);
        dialogTopAgain.setContentView(R.layout.dialog_top_again);
        mTopMoneyTv = (TextView) dialogTopAgain.findViewById(R.id.tv_topMoney);
        mTopMoneyTv.setText("120元");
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
                doTop();
                logMsg("到支付页面。。。");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each handled case acts here, and super.onClick still runs afterwards for every view,
        // handled or not.
        switch (view.getId()) {
            case R.id.tv_detailsCarServiceVipRating:
                dialogVipRating.show();
                break;
            case R.id.tv_detailsContactBoss:
                // Uses mCarNews, so after a successful load the contact comes from the server
                // copy.
                TUIManager.sendMessage(context, mCarNews.getUser());
                break;
            case R.id.iv_share:
                ShareHelperFactory.showShare(context, getString(R.string.share_text_carnews),
                        mCarNews.getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
                break;
            case R.id.iv_collect:
                // "8" is the object type of a car service
                collect("8", serviceId);
                break;
            case R.id.iv_comment:
                // Uses the same object type "8" as collect, isTop and doTop.
                TUIManager.toCommonCommentUI(context, serviceId, "8");
                break;
            case R.id.iv_topAgain:
                resetDoTop();
                break;
            case R.id.iv_editPublish:
                TUIManager.toEditCarServiceUI(context, mCarNews);
                break;
            case R.id.iv_deletePublish:
                deleteCarService(serviceId);
                break;
        }
        super.onClick(view);
    }

    /**
     * While pinned only a tip is shown; otherwise the confirm dialog leads to doTop.
     */
    private void resetDoTop() {
        if (StringUtil.equals(isTop, "1")) {
            showMsg(getString(R.string.dotop_endtime_tip));
        } else {
            dialogTopAgain.show();
        }
    }

    /**
     * On success the activity finishes. Result code "100003" sends the user to loginAgain; any
     * other failure shows the server's description, the same pattern the other callbacks follow.
     */
    private void deleteCarService(String serviceId) {
        CarNewApi carNewsApi = new CarNewApi(context);
        carNewsApi.deleteCarService(serviceId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    showMsg(R.string.delete_succ);
                    finish();
                } else {
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                    } else {
                        ToastUtils.show(context, response.getResultDesc());
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, t.toString());
                ToastUtils.show(MineCarServiceDetailsActivity.this.context, "访问出错，请检查网络或联系管理员！");
            }
        });
    }

    /**
     * Reads the pin state for this service. The result is JSON with "isTop" and "topEndTime"; if
     * either key is missing, getString throws, the exception is only printed, and the earlier
     * values and panel stay as they were.
     */
    private void isTop() {
        CommenApi commenApi = new CommenApi(context);
        commenApi.isTop(serviceId, "8", new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                super.onMessage(response);
                if (response.isCorrect()) {
                    try {
                        JSONObject json = new JSONObject(response.getResult());
                        isTop = json.getString("isTop");
                        endTopTime = json.getString("topEndTime");
                        // The panel is refreshed through mHandler rather than directly, so
                        // showTopView runs on the thread that owns the handler.
                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                    } else {
                        ToastUtils.show(context, response.getResultDesc());
                    }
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
     * Pins the service again. On success isTop is set to "1" locally and only "topEndTime" is read
     * from the response, then the panel is refreshed through mHandler.
     */
    private void doTop() {
        CommenApi commenApi = new CommenApi(context);
        commenApi.doTop(serviceId, "8", new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                super.onMessage(response);
                if (response.isCorrect()) {
                    try {
                        JSONObject json = new JSONObject(response.getResult());
                        isTop = "1";
                        endTopTime = json.getString("topEndTime");
                        mHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                    } else {
                        ToastUtils.show(context, response.getResultDesc());
                    }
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
     * Created with no Looper argument, so it is bound to the thread that builds the activity; what
     * 0 refreshes the pin panel and other codes are ignored.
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
        }
    };

    /**
     * Loads the full service record, showing the loading dialog until the callback dismisses it.
     */
    private void viewCarService() {
        showLoadingProgressDialog(getString(R.string.loading));
        CarNewApi carNewsApi = new CarNewApi(context);
        carNewsApi.viewCarService(serviceId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    // The loaded object, when one was parsed, replaces the one from the intent.
                    // Edit, share and contact use the server copy from then on.
                    CarService tempDataSource = (CarService) response.getObjectWithItem(CarService.class);
                    if (tempDataSource != null) {
                        mCarNews = tempDataSource;
                    }
                    // Runs even when parsing gave null, in which case the intent's object fills
                    // the views.
                    setAdapterViewData();
                } else {
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                    } else {
                        ToastUtils.show(context, response.getResultDesc());
                    }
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
     * Sends the star level as text, for example "4". Unlike the other callbacks, any failed result
     * just shows the server's description, with no "100003" login check.
     */
    private void makeServiceScore(String starLevel) {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        CarNewApi carNewsApi = new CarNewApi(context);
        carNewsApi.makeScore(serviceId, starLevel, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    showMsg("评分成功！");
                    mStarRb.setRating(vipRatingLevel);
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
     * Saves the item with the "saveCollect" action; success shows the collect message, and
     * failures follow the same login-or-description pattern as the other requests.
     */
    private void collect(String type, String objId) {
        CommenApi commenApi = new CommenApi(context);
        commenApi.collect(type, objId, "saveCollect", new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                if (response.isCorrect()) {
                    ToastUtils.show(context, getResources().getString(R.string.collect_succ));
                } else {
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                    } else {
                        ToastUtils.show(context, response.getResultDesc());
                    }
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
