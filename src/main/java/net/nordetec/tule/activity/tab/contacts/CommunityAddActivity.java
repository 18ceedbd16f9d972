/*
 * Lets the user search organisations by name in a paged pull-to-refresh list and apply to join
 * one; the contact and group branches sit behind the addType switch. A search, or a search box
 * cleared back to empty, resets paging, stores the filter in searchOrgName and posts message 0 to
 * the inherited mPullToRefreshHandler. getLatestList then asks ContactsApi.getOrganizeList for
 * page pageNumber and posts the parsed Community list back to that handler. The overrides
 * refreshAccomplish and loadAccomplish replace or extend the shown list and advance pageNumber.
 * Tapping an organisation whose join flag is "0" opens a confirmation dialog, and confirming calls
 * operateOrganize and then reloads the current search.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.HomePageItemBaseActivity;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.message.IMCommunityChatMsgActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.contacts.ContactsAddAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.cloop.ITask;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.StringUtils;

/**
 * pullToRefreshLv, dataSource, tempDataSource, adapter, pageNumber, pageSize, contactsApi and
 * mPullToRefreshHandler are not declared here, so they come from HomePageItemBaseActivity and are
 * shared with it.
 */
public class CommunityAddActivity extends HomePageItemBaseActivity {
    /**
     * LOG TAG
     */
    private final String TAG = ContactsAddActivity.class.getSimpleName();
    /**
     * Picks the branch taken in getAddedItem, intoDetails, resetView, getLatestList and
     * MyMsgCallback; with 3, searches go through the paged organisation list instead of the
     * one-shot search calls.
     */
    private int addType = 3;// 1.添加联系人 2.添加群组 3.添加社区
    private EditText mSearchContentEt = null;
    /**
     * Holds every organisation page loaded so far: refreshAccomplish replaces it and
     * loadAccomplish appends to it.
     */
    private List<Community> mCommunities = null;
    /**
     * Name filter sent with every getOrganizeList page request; displayOrganizeItem sets it from
     * the search key and the text watcher resets it when the box is cleared.
     */
    private String searchOrgName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before resetView, because resetView uses the EditText and the list
        // that initView looks up.
        setContentView(R.layout.community_add_activity);
        initView();
        resetView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        showHomePageItemTitleLayout();
        homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
        setHomePageItemTitle("添加社区");
        findViewById(R.id.iv_add).setVisibility(View.GONE);
        findViewById(R.id.iv_sign).setVisibility(View.GONE);

        mSearchContentEt = (EditText) findViewById(R.id.et_content);
        mSearchContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces also counts as cleared and
                // reloads the unfiltered list; non-empty edits do nothing here and wait for the
                // search button.
                if (mSearchContentEt.getText().toString().trim().length() <= 0
                        && addType == 3) {
                    // 如果当前是组织机构查询状态，且input名称变为空，查询所有的组织机构
                    resetParameter();
                    searchOrgName = "";
                    // Mode.BOTH enables both pull-down refresh and pull-up loading of the next
                    // page for the unfiltered list.
                    pullToRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                    mPullToRefreshHandler.sendEmptyMessage(0);
                }
            }

        });

        pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.pullToRefreshLv);
        // The activity itself receives row taps through its onItemClick override.
        pullToRefreshLv.setOnItemClickListener(this);
        initPullToRefreshList();
        // contactsApi is created here in onCreate, before any queued reload message can reach
        // getLatestList, which needs it.
        instanceApi();
    }

    private void instanceApi() {
        contactsApi = new ContactsApi(this);
    }

    /**
     * 获取需要添加的Item
     */
    private void getAddedItem() {
        String key = mSearchContentEt.getText().toString();

        // An empty key only shows a prompt, and no request or loading dialog is started.
        if (StringUtils.isEmpty(key)) {
            showMsg("请输入查询内容！");
        } else {
            // This loading dialog is closed by the callback of whichever request follows; in
            // organisation mode that is the getOrganizeList callback in getLatestList.
            showLoadingProgressDialog(getResources().getString(R.string.loading));
            switch (addType) {
                case 1:
                    contactsApi.getSearchingList(key, new MyMsgCallback(1));
                    break;
                case 2:
                    contactsApi.getGroupList(new MyMsgCallback(2), "3", key);
                    break;
                case 3:
                    // 此处为加入组织机构情况
                    displayOrganizeItem(key);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 显示组织机构情况
     *
     * @param key
     */
    private void displayOrganizeItem(String key) {
        // Paging goes back to the first page so the filtered search replaces the old rows instead
        // of being appended after them.
        resetParameter();
        searchOrgName = key;
        // Message 0 on the inherited handler starts the same reload path that pull-to-refresh
        // uses.
        mPullToRefreshHandler.sendEmptyMessage(0);
    }

    /**
     * 显示联系人Item
     *
     * @param obj 数据源
     */
    private void displayPersonItem(Object obj) {
        List<UserInfo> uInfos;
        // A null result becomes an empty list so the isEmpty check below shows the not-found
        // prompt instead of failing.
        if (obj == null) {
            uInfos = new ArrayList<UserInfo>();
        } else {
            uInfos = (List<UserInfo>) obj;
        }
        dataSource = uInfos;
        if (dataSource.isEmpty()) {
            showMsg("该用户不存在！");
        } else {
            adapter = new ContactsAddAdapter(this, dataSource);
            pullToRefreshLv.setAdapter(adapter);
        }
    }

    /**
     * 显示群组
     *
     * @param obj
     */
    private void displayGroupItem(Object obj) {
        List<Group> groups;
        // As with contacts, a null result is turned into an empty list before the emptiness check.
        if (obj == null) {
            groups = new ArrayList<Group>();
        } else {
            groups = (List<Group>) obj;
        }
        dataSource = groups;
        if (dataSource.isEmpty()) {
            showMsg("没有群组符合您查询的条件！");
        } else {
            adapter = new ContactsAddAdapter(this, dataSource);
            pullToRefreshLv.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                getAddedItem();
                break;
            default:
                break;
        }
        // The base class still sees every click after the search button is handled here.
        super.onClick(view);
    }

    /**
     * Created on the UI thread during activity construction, so MyMsgCallback results are applied
     * to the list on that thread; what 1 carries contacts and what 2 carries groups.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1:
                    displayPersonItem(msg.obj);
                    break;
                case 2:
                    displayGroupItem(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is used as the index into dataSource, so this depends on
        // the ids ContactsAddAdapter reports for its rows.
        intoDetails((int) id);
    }

    /**
     * 进入联系人或群组详情
     *
     * @param position
     */
    private void intoDetails(int position) {
        // An index past the end of dataSource is ignored, so a tap that arrives after the list has
        // shrunk does nothing.
        if (position < dataSource.size()) {
            switch (addType) {
                case 1:
                    IntentUtils.startActivity(this, PersonalTwoCenterActivity.class, "UserInfo",
                            (UserInfo) dataSource.get(position));
                    break;
                case 2:
                    IntentUtils.startActivity(this, GroupDetailsActivity.class, "Group",
                            (Group) dataSource.get(position));
                    break;
                case 3:
                    final Community org = (Community) dataSource.get(position);
                    // Only organisations whose join flag is the string "0" offer the join dialog;
                    // tapping any other row does nothing.
                    if ("0".equals(org.getJoin())) {
                        apply2JoinOrgDialog(org.getOrganizationId());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 查看组织成员
     *
     * @param organizationId
     */
    private void checkOrganizeMembers(final String organizationId) {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        // Loads the organisation's details and opens its community chat when the current user's
        // loginId is among its users; otherwise it offers to join.
        contactsApi.viewOrganize(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    Community organize = (Community) response
                            .getObjectWithItem(Community.class);
                    List<UserInfo> organizeMembers = organize.getUsers();
                    for (UserInfo u : organizeMembers) {
                        // Membership is decided only by comparing loginId with the current user
                        // from getMe().
                        if (u.getLoginId().equals(getMe().getLoginId())) {
                            // 判断是否在组织机构中，
                            // 如是
                            IntentUtils.startActivity(CommunityAddActivity.this,
                                    IMCommunityChatMsgActivity.class, "Community",
                                    organize);
                            return;
                        }
                    }
                    // 如否提示
                    apply2JoinOrgDialog(organize.getOrganizationId());

                } else if ("100003".equals(response.getResultCode())) {
                    // Result code "100003" sends the user through loginAgain instead of showing
                    // the server's description.
                    loginAgain();
                } else {
                    showMsg(response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                dismissLoadingProgressDialog();
                ToastUtils.show(context,
                        "访问出错，请检查网络或联系管理员！");
            }

        }, organizationId);
    }

    /**
     * 查看群组成员
     *
     * @param groupId 群ID
     */
    private void checkGroupMembers(final String groupId) {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        // Loads the group; members open its chat directly, and other users are asked whether to
        // apply.
        contactsApi.viewGroup(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    Group group = (Group) response.getObjectWithItem(Group.class);
                    List<UserInfo> groupMembers = group.getGroupUser();
                    for (UserInfo u : groupMembers) {
                        // Null entries in the member list are skipped so the loginId comparison
                        // cannot fail on them.
                        if (u == null) {
                            continue;
                        }
                        if (u.getLoginId().equals(getMe().getLoginId())) {
                            // 判断是否在群中，
                            // 如是
                            IntentUtils.startActivity(CommunityAddActivity.this, IMChatMessageActivity.class,
                                    "Group", group);
                            return;
                        }
                    }
                    // The creator may enter the chat even when not listed among the group's
                    // members.
                    if (group.getCreateUser().getLoginId().equals(getMe().getLoginId())) {
                        // 如果是该群组的创建者，可以直接加入
                        IntentUtils.startActivity(CommunityAddActivity.this, IMChatMessageActivity.class,
                                "Group", group);
                    } else {
                        // 如否则申请加入
                        apply2JoinGroupDialog(group);
                    }
                } else if ("100003".equals(response.getResultCode())) {
                    loginAgain();
                } else {
                    showMsg(response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                dismissLoadingProgressDialog();
                ToastUtils.show(context,
                        "访问出错，请检查网络或联系管理员！");
            }

        }, groupId);
    }

    /***
     * 申请组织对话框
     *
     * @param orgId 组织ID
     */
    private void apply2JoinOrgDialog(final String orgId) {
        // Only the confirm button acts; cancel has no listener, so the dialog just closes.
        new AlertDialog.Builder(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.organize_apply_to_join)
                .setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // "1" is the type passed for joining, which matches the success
                                // message shown in quitOrJoinOrganize.
                                quitOrJoinOrganize("1", orgId);
                            }

                        })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();

    }

    /**
     * 退出或加入组织机构
     *
     * @param type
     */
    private void quitOrJoinOrganize(String type, String orgId) {
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        // After a successful call the list is fetched again from page 1 with the current filter,
        // so the rows reflect the new state.
        contactsApi.operateOrganize(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    showMsg("加入组织成功！");
                    // The reload uses the trimmed box text, whereas getAddedItem passes the key
                    // untrimmed.
                    displayOrganizeItem(mSearchContentEt.getText().toString().trim());
                } else if ("100003".equals(response.getResultCode())) {
                    loginAgain();
                } else {
                    showMsg(response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                dismissLoadingProgressDialog();
                ToastUtils.show(context,
                        "访问出错，请检查网络或联系管理员！");
            }

        }, orgId, type);
    }

    /**
     * 申请加入群组
     *
     * @param group 群组
     */
    private void apply2JoinGroupDialog(final Group group) {
        new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(R.string.group_apply_to_join)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        doApply2JoinGroup(group);
                    }

                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();

    }

    /**
     * 具体申请加入群组
     *
     * @param group 群组
     */
    private void doApply2JoinGroup(final Group group) {
        // The reason text is built from the user's loginId and groupId, while the request itself
        // is addressed by getRlGroupId, a different identifier.
        String applyReason = String.format(getString(R.string.group_apply_remind_text), getMe().getLoginId(),
                group.getGroupId());
        applyJoinGroup(applyReason, group.getRlGroupId());
    }

    /**
     * 恢复UI
     */
    private void resetView() {
        // setText also fires the watcher above, which in organisation mode already queues a
        // reload; case 3 below only queues one if none is pending.
        mSearchContentEt.setText("");
        // The list is cleared in place so the adapter that shares it shows nothing after
        // notifyDataSetChanged; this relies on an adapter existing whenever dataSource has rows.
        if (dataSource != null && !dataSource.isEmpty()) {
            dataSource.clear();
            adapter.notifyDataSetChanged();
        }
        switch (addType) {
            case 1:
                mSearchContentEt.setHint(R.string.contacts_add_friend);
                break;
            case 2:
                mSearchContentEt.setHint(R.string.contacts_add_group);
                break;
            case 3:
                mSearchContentEt.setHint(R.string.contacts_add_organize);
                // Paging restarts at page 1 for the first organisation load.
                resetParameter();
                if (!mPullToRefreshHandler.hasMessages(0)) {
                    mPullToRefreshHandler.sendEmptyMessage(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 重置参数
     */
    @Override
    protected void resetParameter() {
        super.resetParameter();
        // Every reset returns to the first page of ten rows, e.g. a new search fetches page "1"
        // and the following pull-up fetches page "2".
        pageNumber = 1;
        pageSize = 10;
    }

    /**
     * Remembers which handler message code its result should be posted with, so the same class
     * serves both contact and group searches.
     */
    class MyMsgCallback extends MessageCallback {
        private int msgWhat = 0;

        public MyMsgCallback(int msgWhat) {
            this.msgWhat = msgWhat;
        }

        @Override
        public void onMessage(BaseReponse response) {
            super.onMessage(response);
            dismissLoadingProgressDialog();
            LogUtil.d(TAG, response.getResult());
            if (response.isCorrect()) {
                if (tempDataSource != null && !tempDataSource.isEmpty()) {
                }
                // The element type used for parsing follows addType: UserInfo for contacts and
                // Group otherwise.
                if (addType == 1) {
                    tempDataSource = (List) response.getObjectWithDataItems(UserInfo.class);
                } else {
                    tempDataSource = (List) response.getObjectWithDataItems(Group.class);
                }
                // The parsed list travels in msg.obj to the UI-thread handler, which casts it back
                // to the matching type.
                Message msg = handler.obtainMessage(msgWhat, tempDataSource);
                handler.sendMessage(msg);
            } else if ("100003".equals(response.getResultCode())) {
                loginAgain();
            } else {
                showMsg(response.getResultDesc());
            }
        }

        @Override
        public void onFailure(int resultCode, Throwable t) {
            super.onFailure(resultCode, t);
            dismissLoadingProgressDialog();
            ToastUtils.show(context,
                    "访问出错，请检查网络或联系管理员！");
        }

    }

    /*****************************************************************
     * 下拉刷新
     *****************************************************************/
    @Override
    protected void getLatestList(final int msgWhat) {
        // addType=2为加入群组
        //addType=1为加入联系人
        if (addType == 1 || addType == 2) {
            // Contact and group results have no server paging here, so a pull only stops the
            // refresh indicator.
            pullToRefreshLv.onRefreshComplete();
        } else {
            super.getLatestList(msgWhat);
            contactsApi.getOrganizeList(new MessageCallback() {

                @Override
                public void onMessage(BaseReponse response) {
                    super.onMessage(response);
                    dismissLoadingProgressDialog();
                    LogUtil.d(TAG, response.getResult());
                    if (response.isCorrect()) {
                        if (tempDataSource != null && !tempDataSource.isEmpty()) {
                        }
                        tempDataSource = (List) response.getObjectWithDataItems(Community.class);

                        // The msgWhat the base class passed in goes back unchanged with the page,
                        // so the reply can be matched to the request that asked for it.
                        Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
                        mPullToRefreshHandler.sendMessage(msg);
                    } else if ("100003".equals(response.getResultCode())) {
                        // Each failure branch calls onRefreshComplete itself; on success
                        // refreshAccomplish or loadAccomplish does it, so the indicator always
                        // stops.
                        pullToRefreshLv.onRefreshComplete();
                        loginAgain();
                    } else {
                        pullToRefreshLv.onRefreshComplete();
                        showMsg(response.getResultDesc());
                    }
                }

                @Override
                public void onFailure(int resultCode, Throwable t) {
                    super.onFailure(resultCode, t);
                    dismissLoadingProgressDialog();
                    ToastUtils.show(context,
                            "访问出错，请检查网络或联系管理员！");
                    pullToRefreshLv.onRefreshComplete();
                }

            }, "2", "10", pageNumber + "", searchOrgName, "", "", "");
        }

    }

    @Override
    protected <Object> void refreshAccomplish(List<Object> obj) {
        super.refreshAccomplish(obj);
        // A null page leaves an empty list, so the adapter below shows no rows and stays non-null.
        if (obj == null) {
            mCommunities = new ArrayList<Community>();
        } else {
            // The cast assumes the delivered list is an ArrayList of Community.
            mCommunities = (ArrayList<Community>) obj;
        }
        dataSource = mCommunities;
        // A fresh adapter is built on every refresh, so the list always shows exactly the first
        // page just received.
        adapter = new ContactsAddAdapter(this, mCommunities);
        pullToRefreshLv.setAdapter(adapter);
        pullToRefreshLv.onRefreshComplete();
        // Advancing after each page makes the next request ask for the following one, e.g. a
        // refresh of page 1 leaves pageNumber at 2.
        pageNumber++;
    }

    @Override
    protected <Object> void loadAccomplish(List<Object> obj) {
        super.loadAccomplish(obj);
        // mCommunities must already have been set by refreshAccomplish, since new rows are
        // appended to it.
        List<Community> communities = (ArrayList<Community>) obj;
        if (communities != null) {
            mCommunities.addAll(communities);
        }
        dataSource = mCommunities;
        if (adapter == null) {
            adapter = new ContactsAddAdapter(this, mCommunities);
            pullToRefreshLv.setAdapter(adapter);
        } else {
            ((ContactsAddAdapter) adapter).setDataSource(mCommunities);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }
        pullToRefreshLv.onRefreshComplete();
        // As in refreshAccomplish, each loaded page advances pageNumber by one.
        pageNumber++;
    }

    private void applyJoinGroup(String applyReason, String groupId) {

    }

    @Override
    protected void handleTaskBackGround(ITask iTask) {
        super.handleTaskBackGround(iTask);
    }


}
