/*
 * Lists communities sorted by the first letter of their names, with an A–Z side bar that jumps to
 * a letter. Each onResume resets paging to page 1 with size 5 and sends what 0 to the base-class
 * pull-to-refresh handler. getLatestList fetches the list and posts it back under the same what.
 * refreshAccomplish replaces the whole list, while loadAccomplish appends to it. Both rebuild the
 * sorted wrapper list that dataSource and the adapter share, then advance pageNumber. Tapping a
 * row opens that community's group chat for a result, with request code 2.
 */
package net.nordetec.tule.activity.tab.contacts;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.home.EventActivity;
import net.nordetec.tule.activity.tab.message.IMCommunityChatMsgActivity;
import net.nordetec.tule.adapt.contacts.ContactsAddAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.contact.CharacterParser;
import net.nordetec.tule.widget.contact.PinyinComparator;
import net.nordetec.tule.widget.contact.SideBar;
import net.nordetec.tule.widget.contact.SortModel;

/**
 * 描述：社区列表Activity
 */
public class CommunityListActivity extends BaseActivity {

    private final String TAG = EventActivity.class.getSimpleName();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private ContactsAddAdapter adapter;

    /**
     * mOrganizes holds the raw communities; sortOrganizes holds their sorted SortModel wrappers.
     * Row indices and the side-bar lookup refer to sortOrganizes.
     */
    private List<Community> mOrganizes;
    private List<SortModel<?>> sortOrganizes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_community_list_activity);
        initView();
    }

    private void initView() {
        detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
        title = (TextView) findViewById(R.id.tv_title);
        right = (TextView) findViewById(R.id.tv_right);
        hideDetailsOperation();
        showDetailsTitle();
        hideDetailsRight();
        title.setText(getString(R.string.contacts_district));

        initContactsView();
        pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_community);
        pullToRefreshLv.setOnItemClickListener(this);
        initPullToRefreshList();
    }

    /**
     * Reloads on every resume, including a return from the chat screen. Each reload recreates
     * contactsApi and mOrganizes and restarts from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        contactsApi = new ContactsApi(this);
        mOrganizes = new ArrayList<Community>();
        resetParameter();
        mPullToRefreshHandler.sendEmptyMessage(0);
    }

    /**
     * 通信录初始化
     */
    private void initContactsView() {

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            // position is -1 when no entry has that letter or nothing has loaded yet, and the list
            // then stays where it is. An empty s would throw on charAt(0).
            @Override
            public void onTouchingLetterChanged(String s) {
                //如果用户触摸的字母正确
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // The list's row 0 is the pull header, so adapter positions sit one row lower.
                    ListView lv = pullToRefreshLv.getRefreshableView();
                    lv.setSelection(position + lv.getHeaderViewsCount());
                }
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls keep that
     * adapter and only swap in the rebuilt sorted list.
     */
    private void setAdapter() {

        sortOrganizes = getPinYinList(mOrganizes);
        dataSource = sortOrganizes;

        // 设置适配器
        if (adapter == null) {
            adapter = new ContactsAddAdapter(this, sortOrganizes);
            pullToRefreshLv.setAdapter(adapter);
        } else {
            adapter.setDataSource(sortOrganizes);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据拼音排序
     */
    private List<SortModel<?>> getPinYinList(List<Community> srcs) {

        List<SortModel<?>> sortModelDatas = new ArrayList<SortModel<?>>();

        for (Community src : srcs) {
            SortModel<Community> sort = new SortModel<Community>();
            sort.setEntity(src);

            if (!StringUtils.isEmpty(src.getOrganizationName())) {
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(src.getOrganizationName());
                String sortString = pinyin.substring(0, 1).toUpperCase();

                //正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sort.setSortLetters(sortString.toUpperCase());
                } else {
                    sort.setSortLetters("#");
                }
            } else {
                sort.setSortLetters("#");
            }

            sortModelDatas.add(sort);
        }

        //根据a-z进行排序源数据
        Collections.sort(sortModelDatas, pinyinComparator);

        return sortModelDatas;
    }

    /**
     * Builds five communities with only their names set, two of which share a province prefix.
     */
    private List<Community> initTestDataSource() {

        List<Community> datas = new ArrayList<Community>();
        for (int i = 0; i < 5; i++) {
            Community community = new Community();

            switch (i) {
                case 0:
                    community.setOrganizationName("江苏-南京");
                    break;
                case 1:
                    community.setOrganizationName("上海-浦东");
                    break;
                case 2:
                    community.setOrganizationName("上海-浦西");
                    break;
                case 3:
                    community.setOrganizationName("北京-天安门");
                    break;
                case 4:
                    community.setOrganizationName("江苏-盐城");
                    break;
                default:
                    break;
            }

            datas.add(community);
        }

        return datas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        IntentUtils.startActivityForResult(this, IMCommunityChatMsgActivity.class,
                "Community", (Community) sortOrganizes.get((int) id).getEntity(),
                2);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void resetParameter() {
        super.resetParameter();

        pageNumber = 1;
        pageSize = 5;
    }

    @Override
    protected void getLatestList(final int msgWhat) {
        super.getLatestList(msgWhat);

        contactsApi.getOrganizeList(new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());

                if (response.isCorrect()) {
                    if (null != tempDataSource && !tempDataSource.isEmpty()) {

                    }
                    // Each successful response replaces tempDataSource with the newly parsed list
                    // before it is posted to the handler.
                    tempDataSource = response.getObjectWithDataItems(Community.class);
                    Message msg = mPullToRefreshHandler.obtainMessage(msgWhat, tempDataSource);
                    mPullToRefreshHandler.sendMessage(msg);
                } else {
                    pullToRefreshLv.onRefreshComplete();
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
                pullToRefreshLv.onRefreshComplete();

                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }

        }, "1",
                "", "", "", "", "", "");
    }

    @Override
    protected <T> void refreshAccomplish(List<T> obj) {
        super.refreshAccomplish(obj);

        // 注意没数据时
        if (obj != null) {
            mOrganizes = (List<Community>) obj;
        } else {
            mOrganizes = new ArrayList<Community>();
        }
        sortOrganizes = getPinYinList(mOrganizes);
        dataSource = sortOrganizes;
        adapter = new ContactsAddAdapter(this, sortOrganizes);

        pullToRefreshLv.setAdapter(adapter);
        pullToRefreshLv.onRefreshComplete();
        pageNumber++;

        if (null != sortOrganizes && sortOrganizes.isEmpty()) {
            logMsg("暂无组织！");
        }
    }

    @Override
    protected <T> void loadAccomplish(List<T> obj) {
        super.loadAccomplish(obj);

        // 注意没数据时
        List<Community> organizes = (ArrayList<Community>) obj;
        if (organizes != null) {
            mOrganizes.addAll(organizes);
        }
        setAdapter();
        pullToRefreshLv.onRefreshComplete();
        pageNumber++;
    }
}
