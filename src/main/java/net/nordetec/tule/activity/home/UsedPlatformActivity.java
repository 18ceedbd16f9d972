/*
 * Shows a pull-to-refresh list of UsedPlatform items, fetched page by page from PlatFormApi and
 * filtered by city, goods type and price order. Pulls, filter picks and startup all post codes to
 * mhandler; codes 0 and 2 start a request, and the reply comes back as code 1 (replace the list)
 * or code 3 (append to it). Every request sends the shared fields currentPage, currentTime,
 * goodsType, orderByPrice and mCityId. resetParameter or a changed filter sets the page back to 1
 * and takes a new time before code 0 is posted. The goods type codes are fetched once at startup
 * into tempSourceCodes, which fills the type popup.
 */
package net.nordetec.tule.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import net.nordetec.tule.adapt.UsedPlatformAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.CommonCode;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.PlatFormApi;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.IntentUtils;

/**
 * 二手平台
 */
public class UsedPlatformActivity extends HomePageItemBaseActivity {
    private final String TAG = UsedPlatformActivity.class.getSimpleName();

    private PullToRefreshListView pullListView;
    /**
     * Starts at 1 and goes back to 1 on reset or filter change; refreshComplete and loadComplete
     * each add one, even when a load returns no rows.
     */
    private int currentPage = 1;

    /**
     * Backing list of the adapter: refreshComplete replaces its contents and loadComplete appends
     * to it.
     */
    protected List<UsedPlatform> dataSource = new ArrayList<>();


    /**
     * Last regular chosen from a popup, compared in onSequenceChanged and used to mark the checked
     * sort item; empty after resetParameter.
     */
    private String currentSortRegular = "";

    /**
     * Changes only on reset or filter change, so every load-more page of one listing is requested
     * with the same time.
     */
    private String currentTime;
    private String goodsType;
    private String orderByPrice;

    TextView codeValue;
    /**
     * Filled asynchronously by getCommonCodeList, and null until that reply arrives.
     */
    List<CommonCode> tempSourceCodes;
    CommonCode commonCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_item_used_platform_activity);
        initView();
    }

    private void initView() {
        // Must not be null: listSecondGoods clears it before replacing it, and the pull-up
        // listener reads its size.
        tempDataSource = new ArrayList<>();
        showHomePageItemTitleLayout();
        homeItemTitleTv = (TextView) findViewById(R.id.tv_homePageTitle);
        setHomePageItemTitle(getString(R.string.home_page_menu_6));

        findViewById(R.id.ll_place).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_placeLine).setVisibility(View.VISIBLE);
        cb_titleLayer2_01 = (CheckBox) findViewById(R.id.cb_place);
        cb_titleLayer2_02 = (CheckBox) findViewById(R.id.cb_type);
        cb_titleLayer2_03 = (CheckBox) findViewById(R.id.cb_sequence);
        // The popup methods check these boxes when they open.
        cb_titleLayer2_01.setChecked(false);
        cb_titleLayer2_02.setChecked(false);
        cb_titleLayer2_03.setChecked(false);

        pullListView = (PullToRefreshListView) findViewById(R.id.lv_usedPlatform);
        pull2Refresh();

        initData();
    }

    private void initData() {
        // Reset comes first so the first request asks for page 1 with a fresh time; the fetch
        // begins when the handler message is processed, after initView returns.
        resetParameter();
        mhandler.sendEmptyMessage(0);
        getCommonCodeList("goodsType");
    }

    /**
     * 重置参数
     */
    @Override
    protected void resetParameter() {
        currentPage = 1;
        currentTime = DateUtils.getCurrentTimeStr();
        goodsType = "";
        orderByPrice = "";
        // Clearing the city along with the other filters means a pull-down refresh also drops
        // every filter the user chose.
        mCityId = "";

        currentSortRegular = "";

        cb_titleLayer2_01.setText(getString(R.string.home_page_item_place));
        cb_titleLayer2_02.setText(getString(R.string.used_platform_type));
        cb_titleLayer2_03.setText(getString(R.string.home_page_item_sequence));
    }

    /**
     * 上拉加载完成
     *
     * @param obj
     */
    protected void loadComplete(List<UsedPlatform> obj) {
        // An empty or null page only shows a toast; the list keeps its rows.
        if (obj != null && obj.size() > 0) {
            dataSource.addAll(obj);
        } else {
            ToastUtils.show(context, "已经没有更多数据！");
        }
        // The adapter is built here only if no refresh has created one yet.
        if (adapter == null) {
            adapter = new UsedPlatformAdapter(context, dataSource);
            pullListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pullListView.onRefreshComplete();
        currentPage++;
    }

    /**
     * 下拉刷新完成
     *
     * @param obj
     */
    protected void refreshComplete(List<UsedPlatform> obj) {
        if (obj != null) {
            dataSource.clear();
            dataSource.addAll(obj);
        } else {
            // A null reply leaves a new empty list, and the adapter below is rebuilt on whichever
            // list dataSource now holds.
            dataSource = new ArrayList<>();
        }
        adapter = new UsedPlatformAdapter(context, dataSource);
        pullListView.setAdapter(adapter);
        pullListView.onRefreshComplete();
        currentPage++;
    }

    /**
     * 下拉刷新和上拉加载
     */
    private void pull2Refresh() {
        // BOTH enables pull-down (header layout) and pull-up (footer layout); the two loading
        // proxies below label each end.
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
                // tempDataSource holds the last page received, so once a page comes back empty,
                // pulling up fetches nothing until a refresh; code 4 still stops the footer
                // spinner.
                if (tempDataSource != null && tempDataSource.size() > 0) {
                    mhandler.sendEmptyMessage(2);
                } else {
                    ToastUtils.show(context, "已经没有更多数据！");
                    mhandler.sendEmptyMessage(4);
                }
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter the AdapterView reports, which resolves the
                // position it passes.
                UsedPlatform usedPlatform = (UsedPlatform) parent.getAdapter().getItem(position);
                TUIManager.toUsedPLatFormUI(context, usedPlatform);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // radioButton stays null unless the clicked id also exists as a RadioButton in the
        // sequence layout; only the two price cases use it.
        RadioButton radioButton = null;

        View view = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence_platform, null);
        View itemView = view.findViewById(v.getId());
        if (itemView instanceof RadioButton) {
            radioButton = (RadioButton) itemView;
        }
        switch (v.getId()) {
            case R.id.cb_place:
                // The place and type buttons share the isPopupPlaceView flag, so neither opens
                // while either popup is showing.
                if (!isPopupPlaceView) {
                    showPopupPlaceView();
                }
                break;

            case R.id.cb_type:
                if (!isPopupPlaceView) {
                    showUsedPlatFormTypeView();
                }
                break;
            case R.id.cb_sequence:
                if (!isPopupSequenceView) {
                    showPopupSequenceGoodsView(currentSortRegular);
                }
                break;

            case R.id.rb_priceAsc_Sequence:
                sequenceData(radioButton, "usedPlatformPriceAsc", "按价格升序");
                break;
            case R.id.rb_priceDesc_Sequence:
                sequenceData(radioButton, "usedPlatformPriceDesc", "按价格降序");
                break;
            // 添加按钮
            case R.id.iv_add:
                IntentUtils.startActivity(this, UsedPlatformAddActivity.class);
                break;
        }
        // Ids not handled here are still passed to the base class.
        super.onClick(v);
    }

    /**
     * 排序回调处理
     *
     * @param regular  条件
     * @param param    条件参数
     * @param btnValue 按钮显示文字
     */
    @Override
    public void onSequenceChanged(String regular, String param, String btnValue) {
        super.onSequenceChanged(regular, param, btnValue);
        // For "commonCode" the new param is compared with the current goodsType. For every other
        // regular the regular is compared with currentSortRegular. Nothing reloads when they
        // match, and the page and time stay as they are.
        if (!StringUtil.equals(regular, "commonCode") ? !StringUtil.equals(regular, currentSortRegular) : !StringUtil.equals(param, goodsType)) {
            currentPage = 1;
            currentTime = DateUtils.getCurrentTimeStr();
            // Example: the price-descending pick arrives with currentSortRegular "", so it reloads
            // with orderByPrice "1". Picking it again matches and does nothing. After a type pick,
            // currentSortRegular becomes "commonCode", so the same price pick reloads again.
            switch (regular) {
                case "usedPlatformPriceAsc":
                    orderByPrice = "0";
                    cb_titleLayer2_03.setText(btnValue);
                    break;
                case "usedPlatformPriceDesc":
                    orderByPrice = "1";
                    cb_titleLayer2_03.setText(btnValue);
                    break;
                case "commonCode":
                    goodsType = param;
                    cb_titleLayer2_02.setText(btnValue);
                    break;
                case "PlaceOrType":
                    mCityId = param;
                    cb_titleLayer2_01.setText(btnValue);
                    break;
            }
            // A regular not listed above still resets page and time and reloads, but leaves every
            // filter unchanged.
            mhandler.sendEmptyMessage(0);
        }
    }

    private void sequenceData(RadioButton radioButton, String regular, String btnValue) {
        if (!radioButton.isChecked()) {
            onSequenceChanged(regular, "", btnValue);
            // Set after onSequenceChanged, so the comparison there sees the previous regular.
            currentSortRegular = regular;
        }
        dismissPopupSequenceView();
    }

    @Override
    protected void showPopupPlaceView() {
        cb_titleLayer2_01.setChecked(true);
        // The other popups are closed before this one opens, and the flag is set so repeat clicks
        // do nothing.
        dismissPopupSequenceView();
        dismissPopupCommonCodeView();
        isPopupPlaceView = true;

        initProvinceDatas();
        View view = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_place, null);
        showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);
        provinceLv = (ListView) view.findViewById(R.id.lv_province);
        cityLv = (ListView) view.findViewById(R.id.lv_city);
        provinceLv.setOnItemClickListener(this);
        cityLv.setOnItemClickListener(this);
    }

    /**
     * 类型
     */
    private void showUsedPlatFormTypeView() {
        cb_titleLayer2_02.setChecked(true);
        dismissPopupSequenceView();

        // Uses the place popup's flag; the place popup itself is not dismissed here.
        isPopupPlaceView = true;
        View view = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_code, null);
        showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);
        lv_code = (ListView) view.findViewById(R.id.lv_code);
        // currentPos keeps the last type picked, so the list reopens scrolled to it.
        lv_code.setSelection(currentPos);

        lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commonCode = (CommonCode) parent.getAdapter().getItem(position);
                currentPos = position;
                onSequenceChanged("commonCode", commonCode.getCodeValue(), commonCode.getCodeName());
                // Like sequenceData, the regular is recorded after the change has been compared,
                // so a later price pick counts as new.
                currentSortRegular = "commonCode";
            }
        });
        // Passes whatever tempSourceCodes holds now, which is null if the code request has not
        // answered yet.
        lv_code.setAdapter(new CommonCodeAdapter(context, tempSourceCodes, currentPos));
    }

    protected void showPopupSequenceGoodsView(String currentSortRegular) {
        cb_titleLayer2_03.setChecked(true);
        dismissPopupPlaceView();

        View view = getLayoutInflater().inflate(R.layout.layout_home_page_layer2_sequence_platform, null);
        showPopupViewAtDown(findViewById(R.id.ll_horizontalLine2), view);
        // Marks the radio button that matches the current regular.
        showCheckedItem(view, currentSortRegular);
        isPopupSequenceView = true;
    }

    /**
     * 从网络获取数据
     *
     * @param mHandlerSign 刷新或加载
     */
    private void obtainNetData(int mHandlerSign) {
        listSecondGoods(mHandlerSign);
    }

    private void listSecondGoods(final int handlerSign) {
        // The dialog is dismissed in both callbacks below.
        showLoadingProgressDialog(getResources().getString(R.string.loading));
        PlatFormApi api = new PlatFormApi(context);
        // Sends the shared paging and filter fields; the two empty strings are fixed in every
        // request.
        api.listSecondGoods(currentPage, currentTime, "", goodsType, orderByPrice, "", mCityId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                dismissLoadingProgressDialog();
                LogUtil.d(TAG, response.getResult());
                if (response.isCorrect()) {
                    tempDataSource.clear();
                    tempDataSource = (List) response.getObjectWithDataItems(UsedPlatform.class);
                    // handlerSign is 1 or 3, so the same request serves both refresh and
                    // load-more; the page goes out as msg.obj and also stays in tempDataSource for
                    // the pull-up check.
                    Message msg = mhandler.obtainMessage(handlerSign, tempDataSource);
                    mhandler.sendMessage(msg);
                } else {
                    ToastUtils.show(context, response.getResultDesc());
                    // A refused reply only stops the pull indicator; the list and page number stay
                    // as they were.
                    mhandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                dismissLoadingProgressDialog();
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
                mhandler.sendEmptyMessage(4);
            }
        });
    }


    /**
     * 获取通用代码列表
     *  @param type 代码类型
     */
    private void getCommonCodeList(String type) {
        CommenApi api = new CommenApi(context);
        api.getCommonCode(type, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                LogUtil.d(TAG, response.getResult());
                // Replaced wholesale each time; the type popup reads it when it opens.
                tempSourceCodes = (List) response.getObjectWithDataItems(CommonCode.class);
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                LogUtil.d(TAG, t.toString());
                ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
            }
        });
    }

    /**
     * Message codes: 0 fetches page data and replies with 1, which replaces the list. 2 fetches
     * and replies with 3, which appends to it. 4 only stops the pull indicator, for a load-more
     * with nothing to fetch or after a failed or refused request.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // The no-argument Handler is bound to the looper of the thread that creates the
                // activity, so all of these cases run on the UI thread.
                case 0:
                    obtainNetData(1);
                    break;
                case 1:
                    refreshComplete((List<UsedPlatform>) msg.obj);
                    break;
                case 2:
                    obtainNetData(3);
                    break;
                case 3:
                    loadComplete((List<UsedPlatform>) msg.obj);
                    break;
                case 4:
                    pullListView.onRefreshComplete();
                    break;
            }
        }
    };
}
