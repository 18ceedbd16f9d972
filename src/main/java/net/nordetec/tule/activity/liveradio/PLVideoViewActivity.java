/*
 * Plays a live stream for a viewer and lays a chat and gift overlay on top of the video. onCreate
 * reads the stream URL, chat room id, host name and icon, and stream id from the launching intent.
 * It configures the player through setOptions and builds a two-page ViewPager whose last page, a
 * LayerFragment, is shown first. onResume starts playback and joins the chat room through that
 * overlay, and gift events from EventBus are passed to it. When the stream completes it is
 * reloaded from the same url. onDestroy stops playback, leaves the room and unregisters from
 * EventBus, undoing what onCreate and onResume set up.
 */
package net.nordetec.tule.activity.liveradio;

import net.nordetec.tule.net.api.ApiConfig;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.belvovel.RoomPanlAdapter;
import com.belvovel.fragment.EmptyFragment;
import com.belvovel.fragment.LayerFragment;
import com.belvovel.fragment.LiveViewFragment;
import com.belvovel.model.GiftEvent;
import com.belvovel.model.MessageContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.pili.droid.MediaController;

import net.nordetec.tule.R;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PLVideoViewActivity extends FragmentActivity implements PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnVideoSizeChangedListener, PLMediaPlayer.OnErrorListener {
    PLVideoView mVideoView;
    MediaController mMediaController;
    private String url;
    private ImageView imageView;
    private UserInfo userInfo;
    private String imageurl;
    private ImageLoader imageLoader;
    private LiveRadioApi liveRadioApi;

    private String liveType;
    String otherRoomid;
    private ViewPager viewPager;
    LayerFragment layerFragment;
    LiveViewFragment liveViewFragment;
    private String loginId;

    /**
     * 1 marks the source as live; setOptions reads it for "live-streaming" and
     * "delay-optimization", and it sets the live flag of the MediaController.
     */
    private int mIsLiveStreaming = 1;
    private String otherloginid;
    String otherUserName;
    String otherUserIcon;
    private String stream_id;//视频id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_view);
        // Paired with the unregister in onDestroy; the @Subscribe gift handler below only receives
        // events while registered.
        EventBus.getDefault().register(this);
        url = getIntent().getStringExtra("hls_url");
        otherRoomid = getIntent().getStringExtra("otherchatroom_id");
        otherUserName = getIntent().getStringExtra("otherUserName");
        otherUserIcon = getIntent().getStringExtra("otherUserIcon");
        stream_id = getIntent().getStringExtra("stream_id");
        mVideoView = (PLVideoView) findViewById(R.id.videoview_pl);
        viewPager = (ViewPager) findViewById(R.id.view_panl);

        View loadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(loadingView);

        // 0 goes to the "mediacodec" option, which per the note in setOptions turns hardware
        // decoding off.
        int codec = 0;
        // setOptions calls setAVOptions on mVideoView, so it must run after the view is found
        // above.
        setOptions(codec);

        //用于设置 视频播放的状态回调
        mVideoView.setOnInfoListener(this);
        //用于设置 视频宽高变化回调
        mVideoView.setOnVideoSizeChangedListener(this);
        //用于设置 视频播放结束后的回调
        mVideoView.setOnCompletionListener(this);
        //用于设置 视频的错误回调
        mVideoView.setOnErrorListener(this);
        //设置视频的播放地址路径参数
        mVideoView.setVideoPath(url);

        //用于给用户显示视频控制面板， 如果不需要显示控制面板，就不用设置这个属性
        mMediaController = new MediaController(this, false, mIsLiveStreaming == 1);
        // The controller was built with true as its third argument, because mIsLiveStreaming is 1.
        mVideoView.setMediaController(mMediaController);
        layerFragment=new LayerFragment();

        RoomPanlAdapter adapter = new RoomPanlAdapter(getSupportFragmentManager());
        // Page 0 is empty, so swiping back from the overlay shows the bare video.
        adapter.addFragment(new EmptyFragment());
        Bundle bundle = new Bundle();
        bundle.putString("chatroom_id", otherRoomid);//聊天室的id
        bundle.putString("otherUserName", otherUserName);
        bundle.putString("otherUserIcon", otherUserIcon);
        bundle.putString("stream_id", stream_id);
        // Arguments are attached before the fragment is handed to the adapter, so the overlay
        // finds the room id and host details when it is created.
        layerFragment.setArguments(bundle);

        adapter.addFragment(layerFragment);
        viewPager.setAdapter(adapter);
        // With two pages getCount() - 1 is 1, so the overlay page opens first.
        viewPager.setCurrentItem(adapter.getCount() - 1);
    }


    //头像和url
    protected void setDataView(UserInfo userInfo) {
        // A null userInfo changes nothing. Otherwise the icon is loaded from ApiConfig.BASE +
        // "/action/" + icon, and url is replaced, which the next restart in onCompletion then
        // uses.
        if (userInfo != null) {
            imageurl = userInfo.getUserIcon();
            imageLoader.displayImage(ApiConfig.BASE + "/action/" + imageurl, imageView);
            url = userInfo.getLiveUrl();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume, including the first one right after onCreate.
        mVideoView.start();
        if(layerFragment != null) {
            layerFragment.onResume();
            // Runs on every resume, so the room is joined again whenever the activity comes back
            // to the foreground.
            layerFragment.joinChatRoom(otherRoomid);
        }

    }

    private void initParmas(PLVideoView mVideoView) {
        // VideoView 初始化配置设置
        AVOptions options = new AVOptions();

        options.setInteger("mediacodec", 0);

        // 连接超时时间设置，单位 ms
        options.setInteger("timeout", 10 * 1000);

        // 读取数据超时时间设置，单位 ms
        options.setInteger("get-av-frame-timeout", 10 * 1000);

        // 播放类型设置，直播
        options.setInteger("live-streaming", 1);
        // 直播延时等级设置
        options.setInteger("delay-optimization", 1);
        // CacheBuffer 设置，单位 ms
        options.setInteger("cache-buffer-duration", 2000);
        // 最大 CacheBuffer 设置，单位 ms
        options.setInteger("max-cache-buffer-duration", 4000);
        //快开模式开启
        options.setInteger("start-on-prepared", 1);
        mVideoView.setAVOptions(options);
    }


    @Override
    public void onCompletion(PLMediaPlayer mp) {
        // Reloading the same url and starting again reconnects the viewer when the stream ends.
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        // Returning true reports the error as handled; nothing else is done here.
        return true;
    }


    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
        // Returning false leaves every info event to the player's default handling.
        return false;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1, int i2, int i3) {

    }

    /**
     * 直播礼物
     * @param event
     */
    @Subscribe
    public void onEventMainThread(GiftEvent event){
        MessageContent mMsg = event.getmMsg();
        // Events without a message are ignored, and so is everything if the overlay is null.
        if(mMsg !=null) {

            String bigIcon = mMsg.getGiftSenderIcon();//头像

            String giftType = mMsg.getGiftType();//赠送礼物类型
            String giftSenderName = mMsg.getGiftSenderName();//送礼人名称
            if (layerFragment != null) {
                layerFragment.showGift(giftSenderName, bigIcon, giftType);
            }
        }
    }
    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        // Leaves the room joined in onResume, using the id from the intent.
        EMClient.getInstance().chatroomManager().leaveChatRoom(otherRoomid);
        Log.e("观众离开聊天室,roomid::", otherRoomid);
        EventBus.getDefault().unregister(PLVideoViewActivity.this);
        super.onDestroy();

    }
    private void setOptions(int codecType) {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);

        // The probe size is 128 * 1024 = 131072 bytes; both timeouts above are 10 * 1000 = 10000
        // ms.
        options.setInteger("probesize", 128 * 1024);

        // live streaming || real-time stream
        options.setInteger("live-streaming", mIsLiveStreaming);
        // The delay optimization is only added for live sources, which is the case while
        // mIsLiveStreaming is 1.
        if (mIsLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", codecType);

        // 0 here, while initParmas sets 1; only this method is called from onCreate.
        options.setInteger("start-on-prepared", 0);
        mVideoView.setAVOptions(options);
    }
}
