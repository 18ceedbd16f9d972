/*
 * Broadcaster screen that streams from the front camera and runs the host's chat panel. onCreate
 * builds a StreamingProfile from the stream JSON in the intent and prepares a
 * MediaStreamingManager with software encoding. It starts streaming right away and again whenever
 * the state turns READY. The start button asks the server to open the stream, hides the setup
 * views, and runs a 3-2-1 countdown: a worker thread posts ticks to a main-thread Handler. After
 * the last tick the chat panel is shown and the room is joined. The close buttons and Back both
 * open logoutLiverDialog, which asks the server to close the stream, stops streaming and finishes.
 * A CAMERA_CHANGE broadcast flips the camera.
 */
package net.nordetec.tule.activity.liveradio;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.belvovel.RoomPanlAdapter;
import com.belvovel.fragment.EmptyFragment;
import com.belvovel.fragment.LayerFragment;
import com.belvovel.fragment.RoomPanlFragment;
import com.belvovel.model.GiftEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.liveradio.StreamJson;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.share.ShareHelperFactory;
import net.nordetec.tule.util.MySelfDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SWCameraStreamingActivity extends FragmentActivity  implements StreamingStateChangedListener, View.OnClickListener {




    private TextView countTime;//显示开始倒计时的文本框
    private ImageView coverImage;//显示封面图的图像
    private RelativeLayout startCountlayout;//开始直播的时候，布局设定

    private LinearLayout layout;//点击美颜按钮出现的布局
    /**
     * This is the action string used both for the receiver's IntentFilter in onCreate and for the
     * check inside MyLiveRadioBroadcastReceiver.
     */
    public String CAMERA_CHANGE = "camera_change";

    private AspectFrameLayout afl;


    private Button btnStart; //开始直播按钮
    private EditText etTitle; //标题名称的输入框
    private ImageView ibCancle, iv_anchor_avatar, ibCamare, ibBeauty; //取消按钮，主播头像，翻转摄像头按钮，美颜按钮
    private MediaStreamingManager mMediaStreamingManager;
    /**
     * Created when the field is set up, registered in onCreate and unregistered in onDestroy.
     */
    private MyLiveRadioBroadcastReceiver cameraReceiver = new MyLiveRadioBroadcastReceiver();

    private StreamingProfile mProfile;
    private JSONObject mJSONObject = null;
    private String streamJsonStrFromServer = null; //服务器端获取得到的流的json字符串
    /**
     * 得到的用户头像和头像名字
     */
    private String userName, userIcon;
    private RoomPanlFragment fragment;
    private LayerFragment layerFragment;
    /**
     * 视频id，聊天室id
     */
    private String stream_id, chatroom_id;

    private ViewPager vp_panl;
    private LinearLayout editContainer;
    private RelativeLayout set_reline;
    private MySelfDialog selfDialog;
    /**
     * Read on each countdown tick: when true, the number is hidden instead of animated. In that
     * case no animation ends, so the last-tick steps in onAnimationEnd never run.
     */
    protected boolean isShutDownCountdown = false;
    private LiveRadioApi liveRadioApi;
    private String isStartStream;
    private boolean isStarted;

    private SeekBar sb_beauty, sb_beauty2, sb_beauty3;
    //美颜相关常量
    private CameraStreamingSetting.FaceBeautySetting faceBeautySetting;
    /**
     * With beauty_level at 0.5, onCreate takes the face-beauty branch, building the setting from
     * these three values (0.5, 0, 0).
     */
    public float beauty_level = 0.5f, beauty_red = 0, beauty_white = 0;

    private ImageView close_liver;
    private boolean isShowbeauty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus and the receiver are both released in onDestroy, so every creation registers
        // them exactly once.
        EventBus.getDefault().register(this);
        registerReceiver(cameraReceiver, new IntentFilter(CAMERA_CHANGE));
        setContentView(R.layout.activity_swcamera_streaming);
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        streamJsonStrFromServer = getIntent().getStringExtra("stream_json_str");
        chatroom_id = getIntent().getStringExtra("chatroom_id");
        stream_id = getIntent().getStringExtra("stream_id");


        // initView assigns afl and the other views used below, so it must come before the
        // setShowMode calls. The intent extras are read first because initView puts chatroom_id
        // and stream_id into the fragment arguments.
        initView();
        initData();


        afl.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        mProfile = new StreamingProfile();
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        final GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.camera_Preview_surfaceView);
        StreamJson streamJson = new Gson().fromJson(streamJsonStrFromServer, StreamJson.class);

        // Without stream JSON, only a toast is shown; mProfile stays a bare StreamingProfile, and
        // it is still passed to prepare and startStreaming below.
        if (streamJsonStrFromServer != null) {
            try {
                mJSONObject = new JSONObject(streamJsonStrFromServer);
                StreamingProfile.Stream stream = new StreamingProfile.Stream(mJSONObject);
                StreamingProfile mStreamingProfile = new StreamingProfile();
                mStreamingProfile.setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3));
                // The quality settings and the stream go onto mProfile, the profile that prepare
                // and setStreamingProfile receive.
                mProfile.setVideoQuality(10)
                        .setAudioQuality(10)
                        .setEncodingSizeLevel(1)
                        .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                        .setStream(stream);
            } catch (JSONException e) {
                // A malformed JSON string is only printed, leaving mProfile without a stream or
                // quality settings.
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(SWCameraStreamingActivity.this, "网络异常，请退出重试");
        }

        CameraStreamingSetting setting = new CameraStreamingSetting();
        // Selects the front camera, continuous focus and a medium 16:9 preview.
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setContinuousFocusModeEnabled(true);
        setting.setBuiltInFaceBeautyEnabled(true);

        // Uses software codecs for both video and audio.
        mMediaStreamingManager =
                new MediaStreamingManager(SWCameraStreamingActivity.this,
                        afl, glSurfaceView,
                        AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);//软编
        // prepare takes the camera setting and profile and must come before startStreaming. The
        // listener set next drives the READY restart in onStateChanged.
        mMediaStreamingManager.prepare(setting, mProfile);
        mMediaStreamingManager.setStreamingStateListener(SWCameraStreamingActivity.this);
        mMediaStreamingManager.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        mMediaStreamingManager.setStreamingProfile(mProfile);
        // Streaming is asked to start here and again on each READY state in onStateChanged.
        mMediaStreamingManager.startStreaming();

        //根据具体的场景，添加美颜功能，调用如下接口来开启美颜功能
        if (beauty_level != 0) {
            faceBeautySetting = new CameraStreamingSetting.FaceBeautySetting(beauty_level, beauty_red, beauty_white);
            setting.setFaceBeautySetting(faceBeautySetting);
        }

    }

    public void initView() {
        // initView dereferences the stored user without a check, so a logged-in user must exist
        // before this screen opens.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        userName = userInfo.getUserName();
        userIcon = userInfo.getUserIcon();
        close_liver = (ImageView) findViewById(R.id.close_liver);
        layout = (LinearLayout) findViewById(R.id.pop_layout);
        afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        editContainer = (LinearLayout) findViewById(R.id.edit_container);
        set_reline = (RelativeLayout) findViewById(R.id.set_reline);
        etTitle = (EditText) findViewById(R.id.et_title);
        ibCancle = (ImageView) findViewById(R.id.btn_close);
        iv_anchor_avatar = (ImageView) findViewById(R.id.iv_anchor_avatar);
        ibCamare = (ImageView) findViewById(R.id.btn_camare);
        ibBeauty = (ImageView) findViewById(R.id.btn_camare_beauty);
        btnStart = (Button) findViewById(R.id.btn_start);
        countTime = (TextView) findViewById(R.id.countdown_txtv);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        startCountlayout = (RelativeLayout) findViewById(R.id.start_container);
        vp_panl = (ViewPager) findViewById(R.id.vp_panl);

        // The avatar URL here is ApiConfig.BASE + icon, with no "/action/" segment.
        ImageLoader.getInstance().displayImage(ApiConfig.BASE + userIcon, iv_anchor_avatar, MyApplication.options);

        Bundle mBundle = new Bundle();
        RoomPanlAdapter pagerAdapter = new RoomPanlAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new EmptyFragment());
        fragment = new RoomPanlFragment();
        // RoomPanlFragment reads these keys: "username", "userIcon", "chatroomId" and "stream_id".
        mBundle.putString("username", userName);
        mBundle.putString("userIcon", userIcon);
        mBundle.putString("chatroomId", chatroom_id);
        mBundle.putString("stream_id", stream_id);//聊天室id，和视频的id
        fragment.setArguments(mBundle);
        pagerAdapter.addFragment(fragment);
        vp_panl.setAdapter(pagerAdapter);
        // Index 1 of two pages selects the chat panel. The pager is made VISIBLE when the
        // countdown ends.
        vp_panl.setCurrentItem(pagerAdapter.getCount() - 1);


        //退出直播事件
        close_liver.setOnClickListener(this);
        //开始直播事件
        btnStart.setOnClickListener(this);
        //取消直播事件
        ibCancle.setOnClickListener(this);
        //美颜事件
        ibBeauty.setOnClickListener(this);
        //翻转摄像头事件
        ibCamare.setOnClickListener(this);
        layout.setOnClickListener(this);
    }


    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMediaStreamingManager is built in onCreate, which always runs before onResume, so the
        // camera and stream follow the activity lifecycle.
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMediaStreamingManager.pause();
    }


    @Subscribe
    public void onEventMainThread(GiftEvent event) {
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {

        switch (streamingState) {
            case READY:
                // startStreaming is run on a new thread instead of inside the state callback; the
                // null check covers a manager that is gone by then.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity hides the beauty panel, and returning true consumes
        // the touch.
        layout.setVisibility(View.GONE);

        return true;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close controls fall through to the same exit confirmation.
            case R.id.btn_close://点击取消 关闭按钮，退出直播
            case R.id.close_liver:
                logoutLiverDialog();
                break;
            //点击分享到qq
            case R.id.iv_share_qq:
                // The three share cases send the same invitation text, each to a different
                // platform.
                ShareHelperFactory.shareSingle(SWCameraStreamingActivity.this, SWCameraStreamingActivity.this, SHARE_MEDIA.QQ, "我正在途乐直播，一起来观看吧");
                break;
            //点击分享到微信好友
            case R.id.iv_share_friends:
                ShareHelperFactory.shareSingle(SWCameraStreamingActivity.this, SWCameraStreamingActivity.this, SHARE_MEDIA.WEIXIN, "我正在途乐直播，一起来观看吧");
                break;
            //点击分享到微信朋友圈
            case R.id.iv_share_weixin:
                ShareHelperFactory.shareSingle(SWCameraStreamingActivity.this, SWCameraStreamingActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, "我正在途乐直播，一起来观看吧");
                break;

            //翻转摄像头
            case R.id.btn_camare:
                mMediaStreamingManager.switchCamera();
                break;
            //美颜开启
            case R.id.btn_camare_beauty:

                if (!isShowbeauty) {
                    layout.setVisibility(View.VISIBLE);
                    isShowbeauty = true;
                } else {
                    layout.setVisibility(View.GONE);
                    isShowbeauty = false;
                }
                break;
            //点击开始直播
            case R.id.btn_start:
                //开启直播，开始流
                openOrCloseStream("1", chatroom_id);
                Log.e("开启直播，开启流，房间id", chatroom_id);
                startCountlayout.setVisibility(View.INVISIBLE);
                btnStart.setVisibility(View.INVISIBLE);
                editContainer.setVisibility(View.GONE);
                new Thread() {
                    public void run() {
                        // With START 3 and END 1 this posts 3, 2, 1, sleeping 1000 ms after each
                        // tick, which matches the length of each tick's animation.
                        for (int i = COUNTDOWN_START_INDEX; i >= COUNTDOWN_END_INDEX; i--) {
                            Message msg = Message.obtain();
                            msg.what = MSG_UPDATE_COUNTDOWN;
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                            try {
                                Thread.sleep(COUNTDOWN_DELAY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    ;
                }.start();
                break;
        }
    }

    /**
     * 这里设置开启流或者关闭流，1或0，房间id
     *
     * @param isStartStream
     * @param roomId
     */
    public void openOrCloseStream(String isStartStream, String roomId) {
        // A failed request only shows a toast; the countdown and the stream carry on.
        new LiveRadioApi(SWCameraStreamingActivity.this).openStreamUrl(isStartStream, roomId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                LogUtil.e("开启流", response.toString());
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
                ToastUtils.show(SWCameraStreamingActivity.this, "推流地址解析失败?");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only logging and unregistration happen here; the stream is closed in the confirm branch
        // of logoutLiverDialog.
        Log.e("退出直播，关闭流，房间id", chatroom_id);
        EventBus.getDefault().unregister(SWCameraStreamingActivity.this);
        unregisterReceiver(cameraReceiver);
        super.onDestroy();

    }


    /**
     * The countdown runs from 3 down to 1 inclusive, which is three ticks.
     */
    public static final int COUNTDOWN_START_INDEX = 3;
    public static final int COUNTDOWN_END_INDEX = 1;
    public static final int COUNTDOWN_DELAY = 1000;
    public static final int MSG_UPDATE_COUNTDOWN = 1;


    public class MyLiveRadioBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only with the CAMERA_CHANGE filter, so every delivered
            // intent passes this check.
            if (action.equals(CAMERA_CHANGE)) {
                mMediaStreamingManager.switchCamera();
            }
        }
    }

    /**
     * The Handler is created while the activity is being built on the main thread, so
     * handleMessage runs there and can update views posted from the countdown thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    handleUpdateCountdown(msg.arg1);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public void handleUpdateCountdown(int value) {
        if (countTime != null) {
            countTime.setVisibility(View.VISIBLE);
            countTime.setText(String.format("%d", value));
            // Shrinks the number from full size to nothing around its centre over 1000 ms.
            // fillAfter false lets the view return to full size before the next tick sets new
            // text.
            ScaleAnimation downAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            downAnimation.setDuration(COUNTDOWN_DELAY);
            downAnimation.setFillAfter(false);
            downAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Every tick's animation may end; only the last one hides the number, shows
                    // the chat panel and joins the room.
                    if (value != COUNTDOWN_END_INDEX) {
                        return;
                    }
                    countTime.setVisibility(View.GONE);
                    isStarted = true;
                    set_reline.setVisibility(View.VISIBLE);
                    vp_panl.setVisibility(View.VISIBLE);
                    // Joining the room happens only here, after the value 1 tick finishes
                    // animating, so the host enters chat once the countdown ends.
                    fragment.joinChatRoom(chatroom_id);

                }
            });
            // For example, tick 2 animates and returns in onAnimationEnd, while tick 1 also
            // triggers the reveal steps. When the flag is set, the number is simply hidden.
            if (!isShutDownCountdown) {
                countTime.startAnimation(downAnimation);
            } else {
                countTime.setVisibility(View.GONE);
            }
        }

    }


    public void logoutLiverDialog() {
        selfDialog = new MySelfDialog(SWCameraStreamingActivity.this);
        selfDialog.setTitle("提示");
        selfDialog.setMessage("是否退出直播间?");
        selfDialog.setYesOnclickListener("确定", new MySelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The server is told "0" to close the stream, and local streaming is stopped
                // without waiting for the reply.
                if (mMediaStreamingManager != null) {
                    new LiveRadioApi(SWCameraStreamingActivity.this).openStreamUrl("0", chatroom_id, new MessageCallback() {
                        @Override
                        public void onMessage(BaseReponse response) {
                            super.onMessage(response);
                            Log.i("====", response.toString());
                        }

                        @Override
                        public void onFailure(int resultCode, Throwable t) {
                            super.onFailure(resultCode, t);
                            ToastUtils.show(SWCameraStreamingActivity.this, "推流地址解析失败");
                        }
                    });
                    mMediaStreamingManager.stopStreaming();

                }
                // finish runs whether or not the close request succeeds, since that request
                // completes later.
                finish();
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new MySelfDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });

        selfDialog.show();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation. false is returned for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logoutLiverDialog();
        }
        return false;
    }

}
