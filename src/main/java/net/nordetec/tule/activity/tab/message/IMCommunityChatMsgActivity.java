/*
 * Shows an organization's group chat. It pages messages from MessageApi into a pull-to-refresh
 * list, caches each loaded page in the local SQLite store, and lets the user send broadcast
 * messages or leave the organization. Sending takes two server calls: first a cost query, whose
 * text appears in a confirm dialog, then the real send. After the send the profile is re-read and
 * the list reloads from page 1. Paging state (pageNumber, pageSize, currentTime) is set by
 * resetParameter, used by getLatestList, and advanced by refreshAccomplish and loadAccomplish,
 * which share mOrgChatMsgs with the adapter.
 */
package net.nordetec.tule.activity.tab.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.contacts.RecommendListActivity;
import net.nordetec.tule.adapt.message.CommunityChatMsgAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.message.HistoryMsgList;
import net.nordetec.tule.model.message.IMOrgChatMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.HtmlUtils;
import net.nordetec.tule.util.PopupWindowUtils;
import net.nordetec.tule.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：组织聊天页面Activity
 */
public class IMCommunityChatMsgActivity extends BaseActivity{

	/*----------------------------- Class Name -----------------------------*/
	private final String TAG = RecommendListActivity.class.getSimpleName();


    /*----------------------------- Class Variable -----------------------------*/
    private int[] images = new int[]{R.drawable.pictuer1, R.drawable.pictuer2, R.drawable.pictuer3, R.drawable.pictuer4, R.drawable.pictuer5};
    /**
     * Organization whose chat is shown. It comes from the intent and is replaced wholesale if the
     * details request returns one. initData reads its name and id right away, so the launching
     * intent has to carry the "Community" extra.
     */
    private Community mCommunity = null;
    private EditText mContentEt = null;

    private LinearLayout chatTrupetLl = null;
    private TextView chatTrupetTv = null;
    private MessageApi messageApi = null;
    /**
     * Timestamp taken by resetParameter and sent with every page request until the next reset, so
     * all pages of one listing are requested against the same moment.
     */
    private String currentTime = null;
    /**
     * Backing list shared by the adapter and dataSource: replaced on each refresh and appended to
     * on each load-more.
     */
    private List<IMOrgChatMessage> mOrgChatMsgs = null;
    private String trumpetMsg = "";//喇叭消息
    /**
     * Operation type passed to operateOrganize. It is empty until the more-menu is opened, which
     * sets it to "2", the only entry that menu leaves visible.
     */
    private String operateCommunity = "";

    /*----------------------------- Activity 生命周期 -----------------------------*/
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_talk_message_activity);

        Intent intent = getIntent();
        if(intent.hasExtra("Community")) {
            mCommunity = (Community) intent.getSerializableExtra("Community");
        }

        initView();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        initTitle();
        mContentEt = (EditText)findViewById(R.id.et_content);
        chatTrupetLl = (LinearLayout) findViewById(R.id.ll_chatTrumpet);
        chatTrupetTv = (TextView) findViewById(R.id.tv_chatTrumpet);
        //获取焦点
        findViewById(R.id.ll_imRoot).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                chatTrupetTv.bringToFront();
                chatTrupetTv.setFocusable(true);
                chatTrupetTv.requestFocus();
                return true;
            }
        });
        // The trumpet bar starts hidden. The two sample lines below only fill its text, dark gray
        // then orange, the same two colors getHtmlText chooses between.
        chatTrupetLl.setVisibility(View.GONE);
        String strNormal = HtmlUtils.getColorStr("#353535","普通：我是一个普通的角色只能显示黑色的。");
        String strVip = HtmlUtils.getColorStr("#fd9500","会员：我是会员，我的喇叭跟高大上，哈哈哈！");
        String htmlText = new StringBuilder(strNormal).append(strVip).toString();
        chatTrupetTv.setText(Html.fromHtml(htmlText));
        chatTrupetTv.requestFocus();

        // The list must be bound and set up before initData, because initData immediately triggers
        // the first page load into it.
        pullToRefreshLv = (PullToRefreshListView)findViewById(R.id.list_talk_message);
        initPullToRefreshList();
        initData();
    }

    /**
     * 初始化Data
     */
    private void initData() {
        messageApi = new MessageApi(this);
        contactsApi = new ContactsApi(this);
        // When the passed Community has an id but no name, its details are fetched so the title
        // can show the name. The chat load below starts without waiting for it and only needs the
        // id.
        if(StringUtils.isEmpty(mCommunity.getOrganizationName())) {
            getOrganzieDetails(mCommunity.getOrganizationId());
        }
        // Resets to page 1, size 5 and a fresh timestamp, then posts message 0 to the
        // pull-to-refresh handler to fetch the first page. sendTrumpetMsg repeats these two steps
        // to reload after a send.
        resetParameter();
        mPullToRefreshHandler.sendEmptyMessage(0);
    }

    /**获取组织详情*/
    private void getOrganzieDetails(String orgId) {
        contactsApi.viewOrganize(new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                // On success the whole mCommunity is swapped for the server copy, so later sends,
                // quits and history rows use its fields. The title becomes the organize label, a
                // dash, and the name.
                if (response.isCorrect()) {
                    Community tempOrg = response.getObjectWithItem(Community.class);
                    if(tempOrg != null) {
                        mCommunity = tempOrg;
                        title.setText(new StringBuilder(getString(R.string.message_organize)).append(" - ").append(tempOrg.getOrganizationName()).toString());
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
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        }, orgId);
    }

    /**初始化数据源*/
    private List<?> initDataSource() {
        List<IMOrgChatMessage> immsg = new ArrayList<>();
        for(int i = 0; i < images.length; i ++) {
            IMOrgChatMessage msg = new IMOrgChatMessage();
            UserInfo ui = new UserInfo();
            ui.setUserName("我是社区发送者("+i+")");
            ui.setUserIcon(""+ images[i]);
            msg.setCreateUser(ui);
            msg.setContent("聊天内容哈哈 " + i);
            msg.setCreateDate(DateUtils.getDate(new Date()));
            immsg.add(msg);
        }
        return immsg;
    }

    /**标题*/
    private void initTitle() {
        // Title bar setup: the title text and the second right-hand image are shown, while the
        // details operation and the right text are hidden. The image opens the more-menu in
        // onClick.
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        rightImageTwo = (ImageView) findViewById(R.id.iv_rightImageTwo);
        hideDetailsOperation();
        showDetailsTitle();
        hideDetailsRight();
        showRightImage2();
        // Placeholder title, overwritten by getOrganzieDetails when it runs and succeeds.
        title.setText("组织聊天");
    }

	/*----------------------------- 按键响应事件 -----------------------------*/
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
          case R.id.img_send:
              /**发送信息 */
              if(StringUtils.isEmpty(mContentEt.getText().toString())) {
                  showMsg(R.string.message_trumpet_prompt);
                  return;
              }
              getTrumpetCostMessage(mCommunity);
              break;
          case R.id.tv_itemTwo:
              // Uses the type stored when the menu was opened, then closes the popup while the
              // request runs.
              quitOrJoinOrganize(operateCommunity, mCommunity.getOrganizationId());
              PopupWindowUtils.dismissPopupViewAtDown();
              break;
          case R.id.iv_rightImageTwo:
              /**详情 */
              View view = getLayoutInflater().inflate(R.layout.layout_details_more_menu, null);
              aQuery = new AQuery(view);
              showJoinedMembersPopupViewItem(view);
              operateCommunity = "2";
              PopupWindowUtils.showPopupViewAtDownRight(findViewById(R.id.ll_horizontalLine),view);
              break;
      }
        // Runs after the switch for every click, so the base class also sees the three ids handled
        // above.
        super.onClick(v);
    }

    /**
     * 弹出发送喇叭信息对话框
     */
    private void sendTrumpetMsgDialog(final Community community, String costMsg) {
        // Confirm dialog for a broadcast, where costMsg is the server text from the cost query.
        // Cancel just closes it with no request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.message_trumpet_dialog_title));
        builder.setMessage(costMsg);
        builder
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String strTLB = getLoginUser().getTlb();
                                // Only the exact string "0" blocks the send; any other value, null
                                // included, goes on to sendTrumpetMsg.
                                if("0".equals(strTLB)) {
                                    showMsg("途乐币余额不足，请充值。");
                                } else {
                                    sendTrumpetMsg(community);
                                    dialog.dismiss();
                                }
                            }
                        }
                )
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        builder.create().show();
    }

    /**操作组织*/
    private void quitOrJoinOrganize(String type, String orgId) {
        // The spinner shown here is dismissed in both callbacks.
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        contactsApi.operateOrganize(new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    // When type "2" succeeds, the screen sets result 258 and closes so the caller
                    // can react. Any other type only shows a join toast and stays open.
                    if(operateCommunity.equals("2")) {
                        IMCommunityChatMsgActivity.this.setResult(258);
                        finish();
                    } else {
                        showMsg("加入组织成功！");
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
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        }, orgId, type);
    }

    /**获取喇叭消息花费*/
    private void getTrumpetCostMessage(final Community community) {
        // First of two sendOrgMessage calls: type "1" with the current input returns JSON whose
        // "message" string becomes the dialog text. The real send happens only after the user
        // confirms.
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        messageApi.sendOrgMessage(new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                   try {
                       // A missing "message" key throws JSONException, which is only printed, so
                       // no dialog appears and the user gets no toast.
                       String message = new JSONObject(response.getResult()).getString("message");
                       LogUtil.i(TAG, "[sendTrumpetMsg - onMessage] message : " + message);
                       sendTrumpetMsgDialog(community, message);
                   } catch (JSONException e) {
                       e.printStackTrace();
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
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        }, community.getOrganizationId(), mContentEt.getText().toString(), "1");
    }

    /**发送喇叭消息*/
    private void sendTrumpetMsg(final Community community) {
        // The second call uses type "2" and reads the input again at confirm time, so text edited
        // while the dialog was open is what gets sent.
        messageApi.sendOrgMessage(new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    try {
                        showMsg("发送成功！");
                        // Clearing the input, re-reading the profile, then resetting paging and
                        // posting message 0 rebuilds the list from page 1, so the new message
                        // shows.
                        mContentEt.setText("");
                        getPersonalData();
                        resetParameter();
                        mPullToRefreshHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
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
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        }, community.getOrganizationId(), mContentEt.getText().toString(), "2");
    }

    /**获取个人最新信息*/
    private void getPersonalData() {
        // Re-reads the logged-in user's profile after a send and stores it through
        // updateLocalUserInfo. Error responses show the server text; network failures show
        // nothing.
        new UserApi(context).getPersonalView(getLoginId(), new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    UserInfo uInfo = response.getObjectWithItem(UserInfo.class);
                    updateLocalUserInfo(uInfo);
                } else {
                    ToastUtils.show(context, response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 2 that returns 258 closes this screen as well,
        // matching the 258 this screen sets when leaving.
        if(resultCode == 258 && requestCode == 2) {
            finish();
        }
    }

    @Override
    protected void resetParameter() {
        super.resetParameter();
        // Example: a reset gives page 1 of 5 at the current time; a non-empty refresh makes it
        // page 2, and each load-more adds one.
        currentTime = DateUtils.getCurrentTimeStr();
        pageNumber = 1;
        pageSize = 5;
    }

    @Override
    protected void getLatestList(final int msgWhat) {
        super.getLatestList(msgWhat);
        messageApi.listOrgMessage(new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {

                    if(tempDataSource != null && tempDataSource.isEmpty()) {
                    }

                    // The parsed page is kept in tempDataSource and also carried in the handler
                    // message.
                    tempDataSource = response.getObjectWithDataItems(IMOrgChatMessage.class);
                    Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
                    mPullToRefreshHandler.sendMessage(msg);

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
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        }, String.valueOf(pageSize), String.valueOf(pageNumber),
                mCommunity.getOrganizationId(), currentTime, "");
    }

    @Override
    protected <T> void refreshAccomplish(List<T> obj) {
        super.refreshAccomplish(obj);
        // A null result is treated as an empty list, so dataSource is never null after a refresh.
        if(obj == null) {
            mOrgChatMsgs = new ArrayList<>();
        } else {
            mOrgChatMsgs = (ArrayList<IMOrgChatMessage>)obj;
        }
        dataSource = mOrgChatMsgs;
        // Only a non-empty page rebuilds the adapter, ends the pull indicator and advances
        // pageNumber; an empty page leaves all three as they were.
        if(!mOrgChatMsgs.isEmpty()) {
            adapter = new CommunityChatMsgAdapter(this, mOrgChatMsgs);
            pullToRefreshLv.setAdapter(adapter);
            pullToRefreshLv.onRefreshComplete();
            pageNumber++;

            //持久化消息
            if(!mOrgChatMsgs.isEmpty()) {
                try {
                    for(IMOrgChatMessage orgMsg : mOrgChatMsgs) {
                        orgMsg.setLoginId(getLoginId());
                    }
                    // Delete-then-insert keeps only the newest refreshed page in the local cache
                    // for this organization, with each row tagged with the login id.
                    CVVSqliteManager.getInstance().deleteIMOrgMessagesByOrgId(mCommunity.getOrganizationId());
                    CVVSqliteManager.getInstance().insertIMOrgMessages(mOrgChatMsgs);
                    //实例化HistoryMessage
                    IMOrgChatMessage iMOrgMsg = mOrgChatMsgs.get(0);
                    HistoryMsgList hisMsg = new HistoryMsgList();
                    hisMsg.setSessionId(mCommunity.getOrganizationId());
                    hisMsg.setEntitySender(new Gson().toJson(iMOrgMsg.getCreateUser()));
                    hisMsg.setEntityGroupOrOrg(new Gson().toJson(mCommunity));
                    hisMsg.setCurrentDate(DateUtils.convertStrTime(iMOrgMsg.getCreateDate()));
                    hisMsg.setLastestContent(iMOrgMsg.getContent());
                    hisMsg.setType("3");
                    hisMsg.setLoginId(getLoginId());
                    //判断是否插入
                    if(CVVSqliteManager.getInstance().hasHisMessage(mCommunity.getOrganizationId(), getLoginId())) {
                        CVVSqliteManager.getInstance().updateHisMessageContent(hisMsg, hisMsg.getSessionId(), getLoginId());
                    } else {
                        CVVSqliteManager.getInstance().insertHistoryMessage(hisMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void displayTrumpetMsg(List<IMOrgChatMessage> orgChatMsgs) {
        if(orgChatMsgs.get(0).getBusType().equals("17")) {
            trumpetMsg = orgChatMsgs.get(0).getContent();
            orgChatMsgs.remove(0);
            if(!StringUtils.isEmpty(trumpetMsg)) {
                chatTrupetTv.requestFocus();
                chatTrupetTv.setText((getHtmlText(false, trumpetMsg)));
            }
        }
    }

    /**获取Html内容*/
    private Spanned getHtmlText(boolean bool, String content){
        String strText = "";
        // true gives orange text and false gives dark gray, converted to a Spanned for a TextView.
        if(bool) {
            strText = HtmlUtils.getColorStr("#fd9500",content);
        } else {
            strText = HtmlUtils.getColorStr("#353535",content);
        }
        Spanned htmlText = Html.fromHtml(strText);
        return htmlText;
    }

    @Override
    protected <T> void loadAccomplish(List<T> obj) {
        super.loadAccomplish(obj);
        // Appends to the list that refreshAccomplish set, so a refresh must finish before the
        // first load-more.
        List<IMOrgChatMessage> orgChatMsgs= (ArrayList<IMOrgChatMessage>)obj;
        if(orgChatMsgs != null) {
            mOrgChatMsgs.addAll(orgChatMsgs);
        }
        dataSource = mOrgChatMsgs;
        // An existing adapter is kept; it gets the same list back and is told to redraw.
        if (adapter == null) {
            adapter = new CommunityChatMsgAdapter(this, mOrgChatMsgs);
            pullToRefreshLv.setAdapter(adapter);
        } else {
            ((CommunityChatMsgAdapter) adapter).setDataSource(mOrgChatMsgs);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }

        try {
            // Loaded pages are only added to the cache and never cleared first, unlike the
            // delete-then-insert on refresh.
            for(IMOrgChatMessage orgMsg : orgChatMsgs) {
                orgMsg.setLoginId(getLoginId());
            }
            CVVSqliteManager.getInstance().insertIMOrgMessages(orgChatMsgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        pullToRefreshLv.onRefreshComplete();
        // Advances even for an empty page: for example, if page 3 returns nothing, the next
        // load-more asks for page 4.
        pageNumber++;
    }

    /**
     * 显示已经加入组织弹出窗口项
     * @param view
     */
    private void showJoinedMembersPopupViewItem(View view) {
        ((AQuery)aQuery.id(R.id.tv_itemOne)).gone();
        ((AQuery)aQuery.id(R.id.tv_itemThree)).gone();
        ((AQuery)aQuery.id(R.id.tv_itemFour)).gone();
        ((AQuery)aQuery.id(R.id.tv_itemFive)).gone();
        ((AQuery)aQuery.id(R.id.ll_itemOne)).gone();
        ((AQuery)aQuery.id(R.id.ll_itemThree)).gone();
        ((AQuery)aQuery.id(R.id.ll_itemFour)).gone();
        ((AQuery)aQuery.id(R.id.ll_itemFive)).gone();
        ((AQuery)aQuery.id(R.id.tv_itemTwo)).text(getString(R.string.community_details_quit));
    }
}
