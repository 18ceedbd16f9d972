/*
 * Shows a paged list of recommended users, looked up on the server from every phone number in the
 * device's contacts. onCreate calls initView, which wires the pull-to-refresh list and then calls
 * initData. initData gathers the numbers, resets paging and starts the first fetch through the
 * base class's handler. getLatestList sends phoneNumbers, pageNumber and pageSize, then posts the
 * parsed UserInfo list back to that handler under the caller's what code. refreshAccomplish
 * replaces mUsers and builds a new adapter, while loadAccomplish appends to mUsers and reuses the
 * adapter. Both advance pageNumber, which is shared state between requests.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.adapt.contacts.ContactsRecommendAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.ContactsUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 好友推荐
 *
 */
public class RecommendListActivity extends BaseActivity {

    private final String TAG = RecommendListActivity.class.getSimpleName();
    /**
     * Contact numbers joined with ";" (three contacts give three numbers separated by two
     * semicolons), sent unchanged with every page request.
     */
    private String phoneNumbers = "";

    /**
     * Stays null until the first refresh or load, and loadAccomplish checks it to choose between
     * creating an adapter and updating one.
     */
    private ContactsRecommendAdapter adapter = null;

    /**
     * 全局数据源
     **/
    private List<UserInfo> mUsers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.contacts_recommend_list_activity) ;

        initView();
    }

    /**
     * 加载视图
     */
    private void initView() {
        // These base-class fields are assigned before the hide/show helpers below are called.
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);

        hideDetailsOperation();
        hideDetailsRight();
        showDetailsTitle();

        title.setText(getString(R.string.contacts_recommend));

        pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_recommend);
		pullToRefreshLv.setOnItemClickListener(this);
        // The list is set up before initData sends the first fetch message.
        initPullToRefreshList();

        initData();
    }

    /**
     * 加载数据
     */
    private void initData(){
		phoneNumbers = ContactsUtils.getAllContactsNumbers(this, ";");

        contactsApi = new ContactsApi(this);
        // Created empty so loadAccomplish's addAll has a list even if no refresh has completed
        // yet.
        mUsers = new ArrayList<UserInfo>();

        // Page 1 with size 5 is in place before the first request.
        resetParameter();
        // Starts the first fetch through the base class's handler with what code 0.
        mPullToRefreshHandler.sendEmptyMessage(0);

    }

    private List<User> initDataSource(){
        List<User> datas = new ArrayList<User>();
        for(int i =1;i<7;i++){
            UserInfo uInfo = new UserInfo();
            User data = new User();
            switch(i){
                case 1:
                    data.setIsLogin(1+"");
                    uInfo.setUserName("张三");
                    uInfo.setAge("20");
                    uInfo.setGender("男");
                    break;
                case 2:
                    data.setIsLogin(1+"");
                    uInfo.setUserName("李四");
                    break;
                case 3:
                    data.setIsLogin(1+"");
                    uInfo.setUserName("王武");
                    uInfo.setAge("28");
                    uInfo.setGender("女");
                    break;
                case 4:
                    data.setIsLogin(1+"");
                    uInfo.setUserName("无名");
                    uInfo.setAge("28");
                    uInfo.setGender("男");
                    break;
                case 5:
                    data.setIsLogin(1+"");
                    uInfo.setUserName("张三");
                    break;
                case 6:
                    data.setIsLogin(1+"");
                    uInfo.setUserName("猜");
                    break;
                default:
                    break;
            }
            uInfo.setDistance(i*100+"KM");
            data.setUserInfo(uInfo);
            datas.add(data);
        }
        return datas;
    }

	@SuppressWarnings("rawtypes")
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// A tap opens the recommended user's profile; id is the row's index in mUsers.
		IntentUtils.startActivity(this, PersonalTwoCenterActivity.class, "UserInfo", mUsers.get((int) id));
	}

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * @Description:重置基数参数
     * @Title: resetParameter
     * @return: void
     */
    @Override
    protected void resetParameter() {
        super.resetParameter();
        // super runs first, then this screen's values override it, so each request asks for at
        // most 5 users starting at page 1.
        pageNumber = 1;
        pageSize = 5;
    }

    /**
     * 获取最新消息列表
     * @param msgWhat
     */
    @Override
    protected void getLatestList(final int msgWhat){
        super.getLatestList(msgWhat);
        // msgWhat is passed through untouched, so the result returns to the handler under the same
        // code that asked for it.
        contactsApi.getRecommendList(phoneNumbers, pageNumber, pageSize, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                // The loading dialog is dismissed on both correct and error responses.
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    if(tempDataSource != null){
                        tempDataSource.isEmpty();
                    }
                    // The server items are parsed into UserInfo objects and posted as the
                    // message's obj.
                    tempDataSource = (List<UserInfo>) response.getObjectWithDataItems(UserInfo.class);
                    Message msg = mPullToRefreshHandler.obtainMessage(msgWhat,tempDataSource);
                    mPullToRefreshHandler.sendMessage(msg);
                } else {
                    // No message reaches the handler on this path, so the refresh spinner is
                    // stopped here.
                    pullToRefreshLv.onRefreshComplete();
                    logMsg(response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                dismissLoadingProgressDialog();
                // Network failure ends the refresh the same way and shows a toast instead of a log
                // message.
                pullToRefreshLv.onRefreshComplete();
                ToastUtils.show(context , "访问出错，请检查网络或联系管理员！");
            }
        });
    }

    /**
     * 刷新成功
     * @param obj
     * @param <T>
     */
    @Override
    protected <T> void refreshAccomplish(List<T> obj) {
        super.refreshAccomplish(obj);
        // A null result becomes an empty list, so the adapter and the emptiness check below always
        // get a list.
        if(obj != null){
            mUsers = (List<UserInfo>) obj;
        }else{
            mUsers = new ArrayList<>();
        }
        // dataSource and mUsers now refer to the same list object.
        dataSource = mUsers;
        // Each refresh builds a new adapter that replaces the old one.
        adapter = new ContactsRecommendAdapter(context , dataSource);
        pullToRefreshLv.setAdapter(adapter);
        pullToRefreshLv.onRefreshComplete();

        // Counted after every refresh and load, so the first load after a refresh asks for page 2.
        pageNumber ++;

        if(dataSource != null){
            // The empty-list hint is shown only after a refresh; loadAccomplish never shows it.
            if(dataSource.isEmpty()){
                logMsg("暂无好友使用，赶紧推荐吧。");
            }
        }
    }

    /**
     * 加载成功
     * @param obj
     * @param <T>
     */
    @Override
    protected <T> void loadAccomplish(List<T> obj) {
        super.loadAccomplish(obj);
        List<UserInfo> users = (ArrayList<UserInfo>) obj;
        // A null page is skipped, and the existing rows stay.
        if(users != null){
            mUsers.addAll(users);
        }
        dataSource = mUsers;
        // Advanced even when the page was empty: refresh fetches page 1 and sets 2, then a load
        // fetches page 2 and sets 3.
        pageNumber ++;

        // Reached when a load completes before any refresh has made an adapter.
        if(adapter == null)
        {
            adapter = new ContactsRecommendAdapter(context , dataSource) ;
            pullToRefreshLv.setAdapter(adapter);
        }
        else
        {
            // The existing adapter is given the combined list and told to redraw.
            adapter.setDataSource(dataSource);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }
    }
}
