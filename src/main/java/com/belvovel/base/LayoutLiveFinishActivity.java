/*
 * Shows the end-of-live summary screen from Intent extras: a live id, an avatar path, a money
 * string, a watch count and an isFinish flag. When isFinish is false, it first asks LiveRadioApi
 * to leave the room. It then loads the current user's profile through UserApi and posts a message
 * to m_handler, which shows the new TLB minus the passed money. When isFinish is true, it only
 * hides the share, watch and show panels. Both paths display the avatar and the watch count.
 */
package com.belvovel.base;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.share.ShareHelperFactory;

public class LayoutLiveFinishActivity extends BaseActivity {
	private ImageView btnIv;
	
	private TextView tvMoney; 
	private TextView tvWatch;
	private String money;
	private String watchNum;
	private LinearLayout watchLinear;
	private LinearLayout showLinear;
	private LinearLayout shareLine;
	//主播头像图片
	private String liverId;
	private String avatar;
	private ImageView iv_author;
	/**
	 * Stays "0" until the profile request succeeds, and the handler skips the money calculation
	 * while it is "0".
	 */
	private String newTLB = "0";
	private UserInfo myUser;
	private UserInfo userInfo;
	private int newMoney = 0;
	private boolean isFinish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_live_finish);
		Intent intent=getIntent();
		liverId =intent.getStringExtra("liveid");
		avatar =intent.getStringExtra("userIcon");
		money =intent.getStringExtra("money");
		watchNum = intent.getStringExtra("watchNum");
		// A missing extra counts as false, so by default the screen leaves the room and fetches
		// the profile.
		isFinish = intent.getBooleanExtra("isFinish", false);
		btnIv = (ImageView)findViewById(R.id.btn_close);
		iv_author = (ImageView)findViewById(R.id.iv_author);
		tvWatch = (TextView) findViewById(R.id.tv_watch_number);
		tvMoney = (TextView) findViewById(R.id.tv_getmoney_number);
		watchLinear = (LinearLayout) findViewById(R.id.line_watch);
		showLinear = (LinearLayout) findViewById(R.id.line_show);
		shareLine = (LinearLayout) findViewById(R.id.share_line);
		btnIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(avatar!=null){
			// The extra holds a path relative to ApiConfig.BASE; when it is null, the layout's own
			// image stays.
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + avatar, iv_author, MyApplication.options);
		}
		
		if (!isFinish) {
			// The login id comes from the application-wide UserInfo read here, so the profile
			// fetched is the current user's own.
			userInfo =MyApplication.getInstance().getUserInfo();
			leaverRoom(liverId);
			//直播结束
			initUserData(userInfo.getLoginId());
		} else {
			shareLine.setVisibility(View.GONE);
			watchLinear.setVisibility(View.GONE);
			showLinear.setVisibility(View.GONE);
		}
		  
		// Runs in both branches; a missing watchNum extra gives null, which a TextView shows as
		// empty text.
		tvWatch.setText(watchNum);
	}
	
	/**
	 * Sends the leave request for the given stream id; the reply is only logged and nothing on
	 * screen changes.
	 */
	public void leaverRoom(String stream_id){
		LiveRadioApi api = new LiveRadioApi(this);
		api.leaveLiveRoom(stream_id, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                Log.i("====",response.getResult());
                if (response.isCorrect()) {
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
	}
	
	/**
	 * 网络请求用户个人主页信息
	 * */
	public void initUserData(String otherLoginId) {
		// On success, the parsed UserInfo replaces the application-wide user and its TLB goes to
		// newTLB. The money display is not updated from this callback but through m_handler with
		// arg1 0. On error, the server's description is shown as a toast.
		UserApi api = new UserApi(this);
		api.getPersonalView(otherLoginId, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                if (response.isCorrect()) {
                	myUser=(UserInfo) response.getObjectWithItem(UserInfo.class);
                	newTLB = myUser.getTlb();
                	MyApplication.getInstance().setUserInfo(myUser);
                	Message msg = m_handler.obtainMessage();
    	    		msg.arg1 = 0;
        		 	m_handler.sendMessage(msg);
                } else {
                	ToastUtils.show(LayoutLiveFinishActivity.this, response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
	}
	
	
	 /**
	  * The no-argument Handler runs messages on the looper of the thread that builds the activity,
	  * so the TextView update happens there. Only arg1 0 is handled.
	  */
	 Handler m_handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 0:
					// Only the anchor's panel passes money, the TLB held at the start. Both values
					// must be decimal integer strings, or Integer.valueOf throws
					// NumberFormatException. Example: tlb "150" and money "100" shows 50.
					if (!newTLB.equals("0")&&money!=null) {  
						newMoney = Integer.valueOf(newTLB).intValue() -Integer.valueOf(money).intValue();
						tvMoney.setText(newMoney + "");  
					}
					break;
				}
			}
		};
	
    @Override
    public void onClick(View view) {
    	
        // All three share targets send the same fixed text, and only views with these ids do
        // anything.
        switch (view.getId()) {
        case R.id.iv_share_qq:
        	ShareHelperFactory.shareSingle(this, this, SHARE_MEDIA.QQ, "我在途乐直播，一起来观看吧");
            break;
        case R.id.iv_share_weixin:
        	ShareHelperFactory.shareSingle(this, this, SHARE_MEDIA.QQ, "我在途乐直播，一起来观看吧");
            break;
        case R.id.iv_share_friends:
        	ShareHelperFactory.shareSingle(this, this, SHARE_MEDIA.WEIXIN, "我在途乐直播，一起来观看吧");
            break;
        
        }
    }
}
