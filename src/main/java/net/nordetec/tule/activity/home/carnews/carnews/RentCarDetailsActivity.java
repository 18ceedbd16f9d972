/*
 * Shows the details of one car rental listing. init takes a RentCar passed under "intent_obj" only
 * to read its rent id. onCreate then builds the views, and viewCarRent fetches the listing from
 * the server; on success the server copy replaces mCarNews and setAdapterViewData fills the
 * fields. The intent object is never drawn itself, so the fields are only filled once the response
 * arrives. Taps on the bottom bar reach onClick, which uses mCarNews and rentId for sharing,
 * opening the publisher's profile, commenting and messaging the publisher.
 */
package net.nordetec.tule.activity.home.carnews.carnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.CarNewApi;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.widget.AngleHeadImageView;
import net.nordetec.tule.widget.CarouselFigureView;

public class RentCarDetailsActivity extends BaseActivity {

    private final String TAG = RentCarDetailsActivity.class.getSimpleName();

    private RentCar mCarNews = null;//资讯
    private CarouselFigureView cfView = null;

    /**
     * Set only by init. It stays null when the intent carries no "intent_obj", and is then sent as
     * it is to the detail, collect and comment calls.
     */
    private String rentId;//列表传递过来

    private void init() {
        Intent intent = getIntent();
        if (intent.hasExtra("intent_obj")) {
            mCarNews = (RentCar) intent.getSerializableExtra("intent_obj");
            rentId = mCarNews.getRentId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_car_details_activity);
        // init must run before initView, because initView ends with the request that needs rentId.
        init();
        initView();
    }

    private void initView() {
        aQuery = new AQuery(this);
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        // The shared details bar is reused with the title and right text hidden. The download and
        // collect icons are set to GONE, so the collect case in onClick can only fire if that icon
        // is shown again.
        hideDetailsTitle();
        hideDetailsRight();
        showDetailsOperation();
        detailsOperation.findViewById(R.id.iv_download).setVisibility(View.GONE);
        detailsOperation.findViewById(R.id.iv_collect).setVisibility(View.GONE);
        cfView = (CarouselFigureView) findViewById(R.id.cfv_scrollImage);
        initData();
    }

    private void initData() {
        viewCarRent();//网络请求
    }

	/*
     * 更新adapter的数据源
	 */

    private void setAdapterViewData() {
        // Called only from the viewCarRent callback. A null mCarNews just hides the carousel and
        // leaves the text views untouched.
        if (mCarNews != null) {
            //轮播图
            if (mCarNews.getImages().isEmpty()) {
                cfView.setVisibility(View.GONE);
            } else {
                // Images are sized to the screen width, with captions shown and the page dots
                // hidden.
                cfView.setImagesRes(mCarNews.getImages(), ActivityUtils.getPhoneWidth(this));
                cfView.showText();
                cfView.hideDot();
            }
            ((AQuery) aQuery.id(R.id.tv_detailsTitle)).text(mCarNews.getTitle());
            ((AQuery) aQuery.id(R.id.tv_detailsCreateDate)).text(mCarNews.getCreateTime());
            ((AQuery) aQuery.id(R.id.tv_detailPopularity)).text(mCarNews.getViewCount());
            ((AQuery) aQuery.id(R.id.tv_detailComment)).text(mCarNews.getCommentCount());
            final UserInfo user = mCarNews.getUser();
            // Stored before the null check, so publisher follows the current listing even when it
            // has no user.
            publisher = user;
            if (user != null) {
                ((AQuery) aQuery.id(R.id.tv_authorName)).text(user.getUserName());
                ImageLoader.getInstance().displayImage(user.getUserIconAbs(), (AngleHeadImageView) findViewById(R.id
                        .iv_authorImage), MyApplication.options);
            }
            ((AQuery) aQuery.id(R.id.tv_detailsCarType)).text(mCarNews.getCarType());
            ((AQuery) aQuery.id(R.id.tv_detailsCarDrivingDistance)).text(mCarNews.getDriveDistance());
            ((AQuery) aQuery.id(R.id.tv_detailsRentCarType)).text(mCarNews.getRentType());
            ((AQuery) aQuery.id(R.id.tv_detailsRentCarAddress)).text(mCarNews.getAddress());
            ((AQuery) aQuery.id(R.id.tv_detailsRentCarDescription)).text(mCarNews.getCarDesc());
            ((AQuery) aQuery.id(R.id.tv_detailsCarAge)).text(mCarNews.getCarAge());
            ((AQuery) aQuery.id(R.id.tv_detailsRentCarPrice)).text(mCarNews.getRentPrice());
            ((AQuery) aQuery.id(R.id.tv_detailsRentCarCity)).text(mCarNews.getCityName());

        } else {
            cfView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                ShareHelperFactory.showShare(context, getString(R.string.share_text_carnews), mCarNews
                        .getFirstImage(), ApiConfig.APP_DOWNLOAD_URL);
                break;
            case R.id.iv_authorImage:
                // The profile screen opens only for a publisher with a non-empty login id that
                // differs from the current user's. A missing user, an empty id or your own id all
                // show the hint instead.
                if (mCarNews.getUser() != null && !StringUtil.isEmpty(mCarNews.getUser().getLoginId()) && !StringUtil.equals(mCarNews.getUser()
                        .getLoginId(), getLoginId())) {
                    IntentUtils.startActivity(context, PersonalTwoCenterActivity.class,
                            "UserInfo", mCarNews.getUser());
                } else {
                    showMsg("查看本人资料可到个人中心模块");
                }
                break;
            case R.id.iv_collect:
                // Both collect and comment pass the literal type "7", with rentId as the object
                // id.
                collect("7", rentId);
                break;
            case R.id.iv_comment:
                TUIManager.toCommonCommentUI(context, rentId, "7");
                break;
            case R.id.tv_detailsContactRenter://私信租车者
                checkPublishedByMe(mCarNews.getUser());
                break;
            default:
                break;
        }
        // Runs after the switch, so the base class also sees every click, including the ones
        // handled above.
        super.onClick(v);
    }

    /**
     * 检测发布者是否是本人
     *
     * @param user
     */
    private void checkPublishedByMe(UserInfo user) {
        // Nothing is done without a publisher. Messaging yourself is refused with a
        // hint.
        if (user == null) {
            return;
        }
        // A publisher whose login id is null is not treated as the current user, so they get the
        // message screen.
        if (user.getLoginId() != null && user.getLoginId().equals(getLoginId())) {
            showMsg("您就是该信息的发布者！");
        } else {
            TUIManager.sendMessage(context, user);
        }
    }

    private void viewCarRent() {
        showLoadingProgressDialog(getString(R.string.loading));
        // Both callbacks dismiss the loading dialog shown above. On success the parsed item
        // replaces the intent copy. On an error response or a failure only a toast is shown, and
        // mCarNews keeps the intent object.
        new CarNewApi(context).viewCarRent(rentId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    RentCar tempDataSource = (RentCar) response.getObjectWithItem(RentCar.class);
                    mCarNews = tempDataSource;
                    setAdapterViewData();
                } else {
                    ToastUtils.show(context, response.getResultDesc());
                }
            }

            public void onFailure(int resultCode, Throwable t) {
                dismissLoadingProgressDialog();
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        });
    }


    //收藏
    private void collect(String type, String objId) {
        // No dialog is shown before this request. A correct response shows the collect_succ
        // string; any other response shows the server's description.
        new CommenApi(context).collect(type, objId, "saveCollect", new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                if (response.isCorrect()) {
                    ToastUtils.show(context, getResources().getString(R.string.collect_succ));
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
