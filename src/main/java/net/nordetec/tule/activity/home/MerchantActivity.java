/*
 * Shows a paged, filterable list of merchants with pull-down reload and pull-up paging. Requests
 * are built from the page, time, type, sort and city fields and sent through MerchantApi, whose
 * callback posts the result to mhandler; the handler then replaces or appends rows. Pull gestures,
 * popup choices and onSequenceChanged all reset or advance these fields before posting to the same
 * handler. A separate request loads the merchant-type codes that the type popup lists.
 */
package net.nordetec.tule.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.adapt.CommonCodeAdapter;
import net.nordetec.tule.adapt.MerchantAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.Merchant;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MerchantApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 商户界面
 *
 */
public class MerchantActivity extends HomePageItemBaseActivity {
    private final String TAG = MerchantActivity.class.getSimpleName();
    TextView codeValue;
    CommonCode commonCode;
    /**
     * Type codes from getCommonCodeList; the type popup's adapter is built from whatever this
     * holds when the popup opens.
     */
    List<CommonCode> tempSourceCodes;
    /**
     * Timestamp sent with every page request; it stays the same while paging forward and is
     * renewed on each reload.
     */
    private String currentTime;
    /**
     * Next page to request: set to 1 before a reload and raised by one after each non-null result,
     * so a reload asks for page 1 and leaves it at 2.
     */
    private int currentPage = 1;
    protected List<Merchant> dataSource = new ArrayList<Merchant>();
    private String merchantType;
    private String orderBy;
    private PullToRefreshListView pullListView;
    /**
     * Key of the last applied choice, compared in onSequenceChanged so that picking the same
     * option again does not reload.
     */
    private String currentSortRegular = "";

    /**
     * 列表加载消息处理
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    obtainNetData(1);
                    break;
                case 1:
                    refreshComplete((List<Merchant>) msg.obj);
                    break;
                case 2:
                    obtainNetData(3);
                    break;
                case 3:
                    loadComplete((List<Merchant>) msg.obj);
                    break;
                case 4:
                    pullListView.onRefreshComplete();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_item_merchant_activity);
        initView();
    }

    private void initView() {
        tempDataSource = new ArrayList<Merchant>();
        showHomePageItemTitleLayout();
        homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
        setHomePageItemTitle(getString(R.string.home_page_menu_8));
        findViewById(R.id.ll_place).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_placeLine).setVisibility(View.VISIBLE);
        cb_titleLayer2_01 = (CheckBox) findViewById(R.id.cb_place);
        cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
        cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_sequence);
        cb_titleLayer2_01.setChecked(false);
        cb_titleLayer2_02.setChecked(false);
        // All three filter boxes start unchecked; each popup checks its own box when it opens.
        cb_titleLayer2_03.setChecked(false);

        pullListView = (PullToRefreshListView) findViewById(R.id.lv_merchant);
        // Listeners are set up before initData posts the first load.
        pull2Refresh();

        initData();
    }

    private void initData() {
        // Posting message 0 fetches page 1 through the same path a pull-down uses.
        resetParameter();
        mhandler.sendEmptyMessage(0);
        getCommonCodeList("merchantType");
    }

    @Override
    protected void resetParameter() {
        currentPage = 1;
        // A reload takes a new time snapshot, and that snapshot is kept while paging forward.
        currentTime = DateUtils.getCurrentTimeStr();
        merchantType = "";
        orderBy = "";
        currentSortRegular = "";

        cb_titleLayer2_01.setText(getString(R.string.home_page_item_place));
        cb_titleLayer2_02.setText(getString(R.string.merchant_type_index));
        cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
        // Runs on every reset, including each pull-down reload.
        loginAgain();
    }

    /**
     * 上拉刷新
     */
    protected void loadComplete(List<Merchant> merchants) {
        if (merchants != null) {
            // Appends the next page; a null list adds no rows and does not advance currentPage.
            dataSource.addAll(merchants);
            currentPage++;
        }
        // The first result can arrive here before any reload has built an adapter, so one is
        // created on demand.
        if (adapter == null) {
            adapter = new MerchantAdapter(context, dataSource);
            pullListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pullListView.onRefreshComplete();
    }

    /**
     * 下拉加载
     */
    protected void refreshComplete(List<Merchant> merchants) {
        if (merchants != null) {
            // The list is cleared and refilled in place; with a null result it is replaced by a
            // new empty list instead.
            dataSource.clear();
            dataSource.addAll(merchants);
            currentPage++;
        } else {
            dataSource = new ArrayList<Merchant>();
        }
        // Builds a new adapter every time so it wraps the current dataSource, which the null
        // branch may have replaced.
        adapter = new MerchantAdapter(context, dataSource);
        pullListView.setAdapter(adapter);
        pullListView.onRefreshComplete();
    }

    private void pull2Refresh() {
        // BOTH enables the header for reloading and the footer for paging; the two proxies below
        // style each one separately.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headLayout = pullListView.getLoadingLayoutProxy(true, false);
        headLayout.setPullLabel("下拉刷新");
        headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
        headLayout.setRefreshingLabel("正在刷新...");
        headLayout.setReleaseLabel("释放开始刷新");
        headLayout.setTextTypeface(Typeface.SERIF);

        ILoadingLayout buttomLayout = pullListView.getLoadingLayoutProxy(false, true);
        buttomLayout.setPullLabel("上拉加载更多");
        buttomLayout.setReleaseLabel("释放开始加载");
        buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
        buttomLayout.setRefreshingLabel("正在加载...");

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetParameter();
                mhandler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full last page suggests more rows exist: with pageSize 10, 20 rows request
                // page 3, while 17 rows show the end-of-data toast. An empty list (0 % 10 == 0)
                // also requests more.
                if (dataSource.size() % pageSize == 0) {
                    mhandler.sendEmptyMessage(2);
                } else {
                    ToastUtils.show(context, "已经没有更多数据！");
                    // Message 4 stops the footer spinner, since no request will finish it.
                    mhandler.sendEmptyMessage(4);
                }
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the clicked view's adapter, so position is used in the
                // same numbering as the list view.
                Merchant merchant = (Merchant) parent.getAdapter().getItem(position);
                TUIManager.toMerchantDetailUI(context, merchant);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The sequence layout is inflated here only to look up a view with the clicked id; rb is
        // null unless that id is a RadioButton in it.
        View convertView = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence_merchant, null);
        RadioButton rb;
        View v = convertView.findViewById(view.getId());
        if (v instanceof RadioButton) {
            rb = (RadioButton) v;
        } else {
            rb = null;
        }
        switch (view.getId()) {
            case R.id.cb_place:
                if (!isPopupPlaceView) {
                    showPopupPlaceView();
                }
                break;

            case R.id.cb_type:
                // The type popup shares isPopupPlaceView with the place popup, so neither opens
                // while that flag is set.
                if (!isPopupPlaceView) {
                    showMerchantTypeView();
                }
                break;

            case R.id.cb_sequence:
                if (!isPopupSequenceView) {
                    showPopupSequenceMerchantView(currentSortRegular);
                }
                break;

            case R.id.rb_minDistance:
                sequenceData(rb, "merchantMinDistance", "离我最近");
                break;

            case R.id.iv_add:
                IntentUtils.startActivity(context, MerchantAddActivity.class);
                break;


        }
        // The base handler runs after every click, including the cases handled above.
        super.onClick(view);
    }

    @Override
    public void onSequenceChanged(String regular, String param, String regularName) {
        super.onSequenceChanged(regular, param, regularName);
        // Paging is reset only when a reload follows.

        if (StringUtil.equals(regular, "commonCode")) {
            if (!StringUtil.equals(param, merchantType)) {
                merchantType = param;
                cb_titleLayer2_02.setText(regularName);
                currentPage = 1;
                currentTime = DateUtils.getCurrentTimeStr();
                mhandler.sendEmptyMessage(0);
            }
        } else {
            // Other choices reload only when the key differs from the last applied one; each case
            // updates its filter and the matching title box before page 1 is fetched again.
            if (!StringUtil.equals(regular, currentSortRegular)) {
                switch (regular) {
                    case "merchantMinDistance":
                        // Choosing the nearest-distance sort sets orderBy to "1"; a reset clears
                        // it back to "".
                        orderBy = "1";
                        cb_titleLayer2_03.setText(regularName);
                        break;
                    case "commonCode":
                        merchantType = param;
                        cb_titleLayer2_02.setText(regularName);
                        break;
                    case "PlaceOrType":
                        // The city id is inherited state that the request also reads.
                        mCityId = param;
                        cb_titleLayer2_01.setText(regularName);
                        break;
                }
                currentPage = 1;
                currentTime = DateUtils.getCurrentTimeStr();
                mhandler.sendEmptyMessage(0);
            }

        }
    }

    //切换排序规则
    private void sequenceData(RadioButton rb, String regular, String regularName) {
        if (!rb.isChecked()) {
            // currentSortRegular is updated only after onSequenceChanged, because that method
            // compares the new key with the old one.
            onSequenceChanged(regular, "", regularName);
            currentSortRegular = regular;
        }
        // The popup closes whether or not the choice caused a reload.
        dismissPopupSequenceView();
    }

    @Override
    protected void showPopupPlaceView() {
        cb_titleLayer2_01.setChecked(true);
        // Other popups are closed first so only the place popup remains open.
        dismissPopupSequenceView();
        dismissPopupCommonCodeView();
        isPopupPlaceView = true;
        initProvinceDatas();
        View convertView = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_place, null);
        showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), convertView);
        // Both lists send item clicks to this activity, which handles province and city picks.
        provinceLv = (ListView) convertView.findViewById(R.id.lv_province);
        cityLv = (ListView) convertView.findViewById(R.id.lv_city);
        provinceLv.setOnItemClickListener(this);
        cityLv.setOnItemClickListener(this);
    }

    //商户类型
    private void showMerchantTypeView() {
        cb_titleLayer2_02.setChecked(true);
        dismissPopupSequenceView();
        isPopupPlaceView = true;
        View convertView = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_code, null);
        showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), convertView);
        lv_code = (ListView) convertView.findViewById(R.id.lv_code);
        // currentPos remembers the last chosen row; it scrolls the list there and is passed to the
        // adapter.
        lv_code.setSelection(currentPos);
        lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commonCode = (CommonCode) parent.getAdapter().getItem(position);
                currentPos = position;
                // As in sequenceData, currentSortRegular changes only after the comparison in
                // onSequenceChanged.
                onSequenceChanged("commonCode", commonCode.getCodeValue(), commonCode.getCodeName());
                currentSortRegular = "commonCode";
            }
        });
        lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes, currentPos));
    }

    private void obtainNetData(int mHandlerSign) {
        listMerchant(mHandlerSign);
    }

    //获取商户列表
    private void listMerchant(final int handlerSign) {
        // The progress dialog stays up until either callback dismisses it.
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        // The empty third argument is always passed; the other arguments come from the fields that
        // reset and the popups set.
        new MerchantApi(context).listMerchant(currentPage, currentTime, "", merchantType, orderBy, mCityId, new MessageCallback() {

            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    tempDataSource.clear();
                    // The parsed page is posted with the caller's code, 1 for a reload or 3 for
                    // paging, so the handler picks replace or append.
                    tempDataSource = (List<Merchant>) response.getObjectWithDataItems(Merchant.class);
                    Message msg = mhandler.obtainMessage(handlerSign, tempDataSource);
                    mhandler.sendMessage(msg);

                } else {
                    // Result code "100003" calls loginAgain instead of showing the server's
                    // message; both paths then post 4 to stop the indicator.
                    if ("100003".equals(response.getResultCode())) {
                        loginAgain();
                    } else {
                        ToastUtils.show(context, response.getResultDesc());
                    }
                    mhandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                dismissLoadingProgressDialog();
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
                // A network failure also posts 4, so a pull never leaves the spinner running.
                mhandler.sendEmptyMessage(4);
            }
        });
    }

    //获取商户类型代码列表
    private void getCommonCodeList(String type) {
        new CommenApi(context).getCommonCode(type, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                // This also dismisses the shared progress dialog, even though this request never
                // shows it.
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    // Only a correct response updates the codes; any error leaves the previous
                    // list in place.
                    tempSourceCodes = (List<CommonCode>) response.getObjectWithDataItems(CommonCode.class);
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
                // The base callback runs first, then the error is logged and the user sees the
                // same network message as for the merchant list.
                super.onFailure(resultCode, t);
                LogUtil.d(TAG, t.toString());
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        });
    }

}
