/*
 * Lists live anchors in a pull-to-refresh grid and starts either watching or broadcasting. Every
 * list request goes through initData, whose callback posts the parsed batch to mhandler with the
 * code it was given: 1 rebuilds the grid through refreshComplete, 3 appends through loadComplete,
 * and 4 only stops the spinner. Paging is held in mark, the server marker saved from each response
 * and cleared by resetParameter, so a pull-down starts over and a pull-up continues. Tapping an
 * item opens the viewer or the anchor-away screen. The start button fetches stream data, and
 * mhandler code 54321 opens the camera screen with it.
 */
package net.nordetec.tule.activity.liveradio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.inmovation.tools.ToastUtils;
import com.belvovel.base.LiveDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.HomePageActivity;
import net.nordetec.tule.adapt.personal.LiveraidoAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.liveradio.ListLiverData;
import net.nordetec.tule.model.liveradio.LiverRadioCut;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.DateUtils;

public class LiveradioActivity extends HomePageActivity implements View.OnClickListener {


    private LiveraidoAdapter adapter;
    private List<UserInfo> userInfos;
    private List<User> users;
    private List<LiverRadioCut> streamses;
    private LiveRadioApi liveRadioApi;
    private ImageView btn_camare_beauty;
    private RelativeLayout centerLine;
    /**
     * streamJson, chatroom_id and streamId are filled by initStreamJson and read by the 54321
     * case. stream_id, otherchatroom_id, otherUserName and otherUserIcon hold the last tapped
     * item.
     */
    private String streamJson, streamJsonStrFromServer, otherUserName, otherUserIcon, otherloginid, otherchatroom_id, chatroom_id, stream_id,
            streamId;
    /*
     * 下拉刷新所需
     */
    protected PullToRefreshGridView listView;
    protected int currentPage = 1;
    protected String currentTime;
    /**
     * Holds the last batch returned. onPullUpToRefresh reads it to decide whether to ask for
     * another page, so an empty or null last batch stops paging.
     */
    protected List<LiverRadioCut> tempDataSource = new ArrayList<LiverRadioCut>();
    /**
     * The list the adapter shows. Batches are copied into it with addAll, so clearing
     * tempDataSource later does not empty the grid.
     */
    protected List<LiverRadioCut> dataSource = new ArrayList<LiverRadioCut>();
    List<String> data;
    private String mark = "";
    /**
     * Fixed value 5, sent together with mark in every anchor list request.
     */
    private int page = 5;

    /**
     * Created on the UI thread during construction, so it handles messages on the main looper;
     * view changes from network callbacks are made here. Codes 0 and 2 start requests, and 1 and 3
     * apply their results. Code 200 is only a toast and is not posted anywhere in this class.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    initData(1);
                    break;
                case 1:
                    refreshComplete((List<LiverRadioCut>) msg.obj);
                    break;

                case 2:
                    initData(3);
                    break;
                case 3:
                    loadComplete((List<LiverRadioCut>) msg.obj);
                    break;
                case 4:
                    listView.onRefreshComplete();
                    break;
                case 200:
                    Toast.makeText(LiveradioActivity.this, "网络有点不稳定，再点一下试试呗~", Toast.LENGTH_LONG).show();
                    break;

                case 54321://跳转到主播端页面
                    // Uses the values that initStreamJson stored just before posting this code.
                    Intent i = new Intent(LiveradioActivity.this, SWCameraStreamingActivity.class).putExtra
                            ("stream_json_str", streamJson).putExtra("chatroom_id", chatroom_id).putExtra
                            ("stream_id", streamId);
                    startActivity(i);

                    break;


            }
        }

        ;
    };

    /**
     * The request is asynchronous, so the returned value is whatever streamJson held before this
     * call, which is null the first time. The new values reach the camera screen only through the
     * 54321 message. An error response or a failure shows nothing.
     */
    public String initStreamJson() {

        new LiveRadioApi(this).getStreamUrl(new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                Log.i("====", response.getResult());
                if (response.isCorrect()) {
                    LiverRadioCut datas = (LiverRadioCut) response.getObjectWithDataItem(LiverRadioCut.class);
                    streamJson = datas.getStreamJson();
                    chatroom_id = datas.getChatroom_id();
                    streamId = datas.getStream_id();

                    mhandler.sendEmptyMessage(54321);
                }
            }

            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
        return streamJson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_liveradio_new);
        listView = (PullToRefreshGridView) this.findViewById(R.id.lv_liveradio_play);
        centerLine = (RelativeLayout) this.findViewById(R.id.center_line);
        btn_camare_beauty = (ImageView) this.findViewById(R.id.btn_camare_beauty);
        listView.setPressed(false);
        // The first load uses code 1, the same path as a pull-down: the batch replaces the list and
        // a new adapter is set.
        initData(1);
        pull2Refresh();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_livereturn:
                finish();
                break;
            //点击开播
            case R.id.rl_live_start:
            case R.id.btn_live_start:
                initStreamJson();
                break;
        }
    }

    public void initData(final int mHandlerSign) {
        // mark is read when the request is built, so a pull-down must call resetParameter before
        // this, as onPullDownToRefresh does.
        new LiveRadioApi(this).getAnchorList(mark, page, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                Log.i("====", response.getResult());
                if (response.isCorrect()) {
                    // Clears the previous batch list. dataSource is not touched, because it holds
                    // its own copies of the references.
                    if (tempDataSource != null && !tempDataSource.isEmpty()) {
                        tempDataSource.clear();
                    }
                    // The whole result string is parsed again here into the streams and the next
                    // marker.
                    ListLiverData userInfos = new Gson().fromJson(response.getResult(), ListLiverData.class);
                    tempDataSource = userInfos.getStreams();
                    // The marker advances with every successful response; resetParameter clears it,
                    // so a pull-down starts again from the first page.
                    mark = userInfos.getOmarker();
                    LiveradioActivity.this.streamses = userInfos.getStreams();
                    // When the response is not correct only 4 is posted, which stops the refresh
                    // spinner.
                    Message msg = mhandler.obtainMessage(mHandlerSign, tempDataSource);
                    mhandler.sendMessage(msg);

                } else {
                    mhandler.sendEmptyMessage(4);
                }
            }

            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                // A failed request also only stops the spinner, and the grid and mark stay as they
                // were.
                mhandler.sendEmptyMessage(4);
            }
        });
    }


    private void pull2Refresh() {
        // BOTH turns on the header (pull-down) and the footer (pull-up), whose layouts are set up
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headLayout = listView.getLoadingLayoutProxy(true, false);
        headLayout.setPullLabel("下拉刷新");
        headLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh));
        headLayout.setRefreshingLabel("正在刷新...");
        headLayout.setReleaseLabel("释放开始刷新");
        headLayout.setTextTypeface(Typeface.SERIF);

        ILoadingLayout buttomLayout = listView.getLoadingLayoutProxy(false, true);
        buttomLayout.setPullLabel("上拉加载更多");
        buttomLayout.setReleaseLabel("释放开始加载");
        buttomLayout.setLoadingDrawable(getResources().getDrawable(R.drawable
                .refresh));
        buttomLayout.setRefreshingLabel("正在加载...");

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // resetParameter must come first, so the request sent for code 0 uses a cleared
                // marker and starts from the beginning.
                resetParameter();
                mhandler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // For example, if the last response had 0 streams or none at all, no request is
                // sent; the toast shows and code 4 ends the footer spinner.
                if (tempDataSource != null && tempDataSource.size() > 0) {
                    mhandler.sendEmptyMessage(2);
                } else {
                    ToastUtils.show(context, "已经没有更多数据！");
                    mhandler.sendEmptyMessage(4);

                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the adapter, so its position matches dataSource as it was
                // last set.
                LiverRadioCut item = (LiverRadioCut) parent.getAdapter().getItem(position);
                stream_id = item.getStream_id();
                otherchatroom_id = item.getChatroom_id();
                otherUserName = item.getUser_name();
                otherUserIcon = item.getUser_icon();

                if (otherchatroom_id != null) {//主播在线跳转到观看端

                    Intent intent = new Intent(LiveradioActivity.this, LiveDetailsActivity.class);
                    intent.putExtra("hls_url", item.getLive_rtmp_url());
                    intent.putExtra("stream_id", item.getStream_id());
                    intent.putExtra("otherchatroom_id", otherchatroom_id);
                    intent.putExtra("otherUserName", otherUserName);
                    intent.putExtra("otherUserIcon", otherUserIcon);
                    startActivity(intent);

                    Log.e("otherchatroom_id", otherchatroom_id);
                    // The server is told about the room entry only after the viewer has started.
                    // Its answer is only logged, so a failure does not affect the viewer.
                    new LiveRadioApi(LiveradioActivity.this).enterLiveRoom(stream_id, new MessageCallback() {
                        @Override
                        public void onMessage(BaseReponse response) {
                            super.onMessage(response);
                            Log.i("====", response.getResult());
                            if (response.isCorrect()) {
                            }
                        }

                        public void onFailure(int resultCode, Throwable t) {
                            super.onFailure(resultCode, t);
                        }
                    });
                } else {//主播不在线跳转到离开直播间提示

                    // Only the icon is passed, and LiverLeaveRoomActivity prefixes it with
                    // ApiConfig.BASE.
                    Intent intent = new Intent(LiveradioActivity.this, LiverLeaveRoomActivity.class);
                    intent.putExtra("otherUserIcon", otherUserIcon);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void resetParameter() {
        // Called before each pull-down. currentPage and currentTime are reset here, but the
        // request itself is built from mark and page.
        currentPage = 1;
        mark = "";
        currentTime = DateUtils.getCurrentTimeStr();
    }


    /**
     * Pull-up path. A non-empty batch is appended to dataSource. An empty one keeps the old items
     * and shows centerLine.
     */
    protected void loadComplete(List<LiverRadioCut> obj) {
        if (obj != null && obj.size() > 0) {
            dataSource.addAll(obj);
            centerLine.setVisibility(View.GONE);
        } else {
            centerLine.setVisibility(View.VISIBLE);
        }
        // The adapter is created lazily, once dataSource has items. After that the same list is
        // edited in place, so notifyDataSetChanged is enough.
        if (adapter == null) {
            if (dataSource.size() > 0) {
                adapter = new LiveraidoAdapter(this, dataSource);
                listView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
        // Incremented after every pull-up result, even an empty one.
        currentPage++;
    }


    /**
     * Pull-down and first-load path. The batch replaces dataSource's contents, and a new adapter is
     * set every time.
     */
    protected void refreshComplete(List<LiverRadioCut> obj) {
        // Clearing first means an empty or null batch leaves an empty grid with centerLine shown.
        dataSource.clear();
        if (obj != null && obj.size() > 0) {
            dataSource.addAll(obj);
            centerLine.setVisibility(View.GONE);
        } else {
            centerLine.setVisibility(View.VISIBLE);
        }
        // A fresh adapter over the same dataSource list is set every time, which also covers the
        // first load, when adapter is still null.
        adapter = new LiveraidoAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.onRefreshComplete();
    }
}
