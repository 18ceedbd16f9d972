/*
 * Shows the details of one community. A Community arrives in the "Community" intent extra, and its
 * organization id is used to fetch the full record through ContactsApi.viewOrganize. The callback
 * posts the result to the handler as what 257. The handler stores it in the community field and
 * draws the name, id, description and a horizontal strip of member avatars. The right-hand header
 * image opens a popup whose second item becomes join or quit, depending on whether the signed-in
 * user is among the members. That choice is kept in operateCommunity, which quitOrJoinOrganize
 * later sends. A pull-down reruns the same fetch, and tapping an avatar opens that member's
 * personal page.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.message.IMCommunityChatMsgActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.ViewImageAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.PopupWindowUtils;
import net.nordetec.tule.util.ProgressDialogUtil;
import net.nordetec.tule.widget.MyHorizontalScrollView;

/**
 * 描述：社区详情
 */
@Deprecated
public class CommunityDetailsActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener {

    private final String TAG = RecommendListActivity.class.getSimpleName();
    private PullToRefreshScrollView parentScrollview;
    private MyHorizontalScrollView mGroupMembersHsv = null;
    private Community community = null;

    /**
     * Moves the fetched details onto the thread that built the activity. Only what 257 is handled,
     * and its obj is the parsed Community, possibly null; other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch (what) {
                case 257:
                    // 更新数据
                    Community orgDetails = (Community) msg.obj;
                    // The refresh ends on every result; a null result keeps the previous community.
                    parentScrollview.onRefreshComplete();
                    if (orgDetails != null) {
                        community = orgDetails;
                        setOrgDetailsView(orgDetails);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    // "1" 加入，"2" 退出
    private String operateCommunity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_community_details_activity);
        //取出来传递过来的intent传来的参数
        Intent intent = getIntent();
        // getCommunityDetails reads community.getOrganizationId(), so opening this screen relies
        // on the caller putting a Community under this key.
        if (intent.hasExtra("Community")) {
            community = (Community) intent.getSerializableExtra("Community");
        }
        //初始化控件
        initView();
    }

    /**
     * Order matters: the header views must be found before the base-class hide and show helpers
     * run. parentScrollview must also be assigned before pull2Refresh and initData, because the
     * first request's callbacks call onRefreshComplete on it.
     */
    private void initView() {

        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        rightImageTwo = (ImageView) findViewById(R.id.iv_rightImageTwo);
        hideDetailsOperation();
        hideDetailsRight();
        showDetailsTitle();
        showRightImage2();
        title.setText("社区资料");
        mGroupMembersHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_groupMembers);
        mGroupMembersHsv.setOnItemClickListener(this);
        parentScrollview = (PullToRefreshScrollView) findViewById(R.id.parentScrollview);
        pull2Refresh();
        initData();
    }

    /**
     * contactsApi is created once here, before the first request, and every pull-down refresh
     * reuses it.
     */
    private void initData() {
        contactsApi = new ContactsApi(this);
        getCommunityDetails();
    }

    //网络请求数据
    private void getCommunityDetails() {
        // 加载进度条
        ProgressDialogUtil.openProgressDialog(this, R.string.notice,
                R.string.please_wait);

        // The progress dialog is closed on every outcome. On success the refresh is ended later by
        // the handler; on errors it is ended directly here. Result code "100003" sends the user to
        // login again and shows no message.
        contactsApi.viewOrganize(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.d(TAG, response.getResult());

                if (response.isCorrect()) {
                    // This local shadows the field; the field changes only when the handler
                    // receives the message.
                    Community community = (Community) response.getObjectWithItem(Community.class);
                    //请求刷新数据
                    Message msg = handler.obtainMessage(257, community);
                    handler.sendMessage(msg);

                } else {
                    parentScrollview.onRefreshComplete();
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                        return;
                    }
                    showMsg(response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                ProgressDialogUtil.closeProgressDialog();
                parentScrollview.onRefreshComplete();

                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }

        }, community.getOrganizationId());
    }

    /**
     * Builds two parallel lists in the same order, so avatar i in the strip and dataSource entry i
     * are the same member, which onItemClick relies on. The organization id is written into the
     * occupation text view.
     */
    private void setOrgDetailsView(Community community) {
        aQuery = new AQuery(this);
        List<Image> images = new ArrayList<Image>();
        List<UserInfo> usersInfo = new ArrayList<UserInfo>();
        for (UserInfo userInfo : community.getUsers()) {
            usersInfo.add(userInfo);
            images.add(userInfo.getUserImage());
        }

        dataSource = usersInfo;
        adapter = new ViewImageAdapter(this, images, 60);
        mGroupMembersHsv.setAdapter(adapter);
        aQuery.id(R.id.tv_detailsTitle).text(community.getOrganizationName());
        aQuery.id(R.id.tv_detailOccupation).text(community.getOrganizationId());
        aQuery.id(R.id.tv_groupDesc).text(community.getOrganizationDesc());

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sendMsg:
                //群聊
                IntentUtils.startActivity(this, IMCommunityChatMsgActivity.class,
                        "Community", community);
                break;
            // Item one only shows a message and closes the popup.
            case R.id.tv_itemOne:
                logMsg("消息免打扰成功");
                PopupWindowUtils.dismissPopupViewAtDown();
                break;
            case R.id.tv_itemTwo:
            {
                // Sends the "1" or "2" chosen when the popup was last built, so this item works
                // only after the right image has been tapped.
                quitOrJoinOrganize(operateCommunity, community.getOrganizationId());
                PopupWindowUtils.dismissPopupViewAtDown();

            }
            break;
            // Each time the popup opens, it is rebuilt from the current member list by comparing
            // login ids with getMe(). A match sets quit ("2"); if nothing matches, it falls back
            // to join ("1").
            case R.id.iv_rightImageTwo:

                LayoutInflater mLayoutInflaterTwo =CommunityDetailsActivity.this.getLayoutInflater();
                View popupView =mLayoutInflaterTwo.inflate(R.layout.layout_details_more_menu, null);
                // aQuery is rebound to the popup view here, so the two popup helpers below act on
                // the popup and not on the activity layout.
                aQuery = new AQuery(popupView);
                boolean isMembers = false;
                for (UserInfo userInfo : community.getUsers()) {

                    if (userInfo.getLoginId().equals(getMe().getLoginId())) {

                        isMembers = true;
                        showJoinedMembersPopupViewItem(popupView);
                        operateCommunity = "2";
                    }
                }
                if (!isMembers) {
                    operateCommunity = "1";
                    showJoiningPopupViewItem(popupView);

                }

                // The popup is anchored below the horizontal line view and closed again by the
                // item handlers above.
                PopupWindowUtils
                        .showPopupViewAtDownRight(
                                findViewById(R.id.ll_horizontalLine), popupView);
                break;
            default:
                break;
        }
    }

    /**
     * 组织的加入和退出活动
     * @param type:退出/加入类型
     */
    private void quitOrJoinOrganize(String type, String orgId) {

        showLoadingProgressDialog(getResources().getString(R.string.loading));
        contactsApi.operateOrganize(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());

                if (response.isCorrect()) {
                    // Checks the field that onClick passed in as type. On a successful quit, the
                    // screen returns result code 258 to its caller and closes. On a successful
                    // join it stays open and only shows a toast. Result code "100003" again leads
                    // to loginAgain.
                    if (operateCommunity.equals("2")) {
                        setResult(258);
                        finish();
                    } else {
                        showMsg("加入组织成功！");
                    }

                } else {
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                        return;
                    }
                    showMsg(response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                dismissLoadingProgressDialog();

                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }

        }, orgId, type);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // pos indexes dataSource, which setOrgDetailsView filled in the same order as the avatar
        // strip.
        UserInfo uInfo = (UserInfo) dataSource.get(pos);
        IntentUtils.startActivity(this, PersonalTwoCenterActivity.class,
                "UserInfo", uInfo);
    }

    /**
     * 上拉和下拉刷新
     */
    private void pull2Refresh() {
        // Only pull-from-start is enabled, so a pull-down is the gesture that reaches the
        // listener. Labels, icon and typeface are still set for both the top and bottom loading
        // layouts.
        parentScrollview
                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout headLayout = parentScrollview
                .getLoadingLayoutProxy(true, false);
        headLayout.setPullLabel("下拉刷新");
        headLayout.setLoadingDrawable(getResources().getDrawable(
                R.drawable.refresh));
        headLayout.setRefreshingLabel("正在刷新...");
        headLayout.setReleaseLabel("释放开始刷新");
        headLayout.setTextTypeface(Typeface.SERIF);
        ILoadingLayout buttomLayout = parentScrollview
                .getLoadingLayoutProxy(false, true);
        buttomLayout.setPullLabel("上拉加载更多");
        buttomLayout.setReleaseLabel("释放开始加载");
        buttomLayout
                .setLoadingDrawable(getResources().getDrawable(
                        R.drawable.refresh));
        buttomLayout.setRefreshingLabel("正在加载...");

        parentScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down fetches the whole detail again; the handler or the error callbacks
                // end the refresh.
                getCommunityDetails();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    /**
     * Leaves only item two visible and labels it quit, working through aQuery, which onClick has
     * just bound to the popup view.
     */
    private void showJoinedMembersPopupViewItem(View view) {

        aQuery.id(R.id.tv_itemOne).gone();
        aQuery.id(R.id.tv_itemThree).gone();
        aQuery.id(R.id.tv_itemFour).gone();
        aQuery.id(R.id.tv_itemFive).gone();

        aQuery.id(R.id.ll_itemOne).gone();
        aQuery.id(R.id.ll_itemThree).gone();
        aQuery.id(R.id.ll_itemFour).gone();
        aQuery.id(R.id.ll_itemFive).gone();

        aQuery.id(R.id.tv_itemTwo).text(getString(R.string.community_details_quit));
    }

    /**
     * Same as the member case, but labels item two join, for users not found in the member list.
     */
    private void showJoiningPopupViewItem(View view) {
        aQuery.id(R.id.tv_itemOne).gone();
        aQuery.id(R.id.tv_itemThree).gone();
        aQuery.id(R.id.tv_itemFour).gone();
        aQuery.id(R.id.tv_itemFive).gone();

        aQuery.id(R.id.ll_itemOne).gone();
        aQuery.id(R.id.ll_itemThree).gone();
        aQuery.id(R.id.ll_itemFour).gone();
        aQuery.id(R.id.ll_itemFive).gone();

        aQuery.id(R.id.tv_itemTwo).text(getString(R.string.community_details_join));
    }
}
