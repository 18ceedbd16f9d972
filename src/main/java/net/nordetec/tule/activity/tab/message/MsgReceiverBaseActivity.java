/*
 * Base for message screens: it registers one reused broadcast receiver for the caller's actions
 * plus the exit, connect and disconnect actions, and passes received intents to the overridable
 * onReceiveBroadcast hook. The exit action finishes the activity, and media mount or removal
 * broadcasts are dropped. onDestroy unregisters the receiver and clears the thread pool's task
 * listener.
 */
package net.nordetec.tule.activity.tab.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.MyApplication;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.net.cloop.ThreadPoolManager;

public class MsgReceiverBaseActivity extends BaseActivity {

	/**
	 * 需要退出ECDemo
	 */
	public static final String INTETN_ACTION_EXIT_CCP_DEMO = "exit_demo";
	
	private InternalReceiver  internalReceiver = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.leftOut(this);
		// internalReceiver stays null unless the non-kicked-off branch of registerReceiver ran, so
		// unregistering and clearing the listener are skipped otherwise.
		if(internalReceiver != null)
		{
			unregisterReceiver(internalReceiver);
			ThreadPoolManager.getInstance().setOnTaskDoingLinstener(null);
		}
	}
	
	/**
	 * 动态注册广播接收器
	 * @param actionArray 需要动态注册的广播
	 */
	@Override
	protected final void registerReceiver(String[] actionArray){
		// BaseActivity.onCreate registers the kicked-off broadcast for its own OfflineReceiver.
		if(actionArray != null && java.util.Arrays.asList(actionArray).contains("com.voice.demo.INTENT_KICKEDOFF")){
			// Any array holding the kicked-off action is handed whole to the superclass, and none
			// of its actions reach InternalReceiver.
			super.registerReceiver(actionArray);
		}else if(actionArray != null){
			IntentFilter intentfilter = new IntentFilter(INTETN_ACTION_EXIT_CCP_DEMO);
			intentfilter.addAction("com.voice.demo.INTENT_CONNECT_CCP");
			
			intentfilter.addAction("com.voice.demo.INTENT_DISCONNECT_CCP");
			
			for(String s:actionArray){
				intentfilter.addAction(s);
			}
			if(internalReceiver == null){
				internalReceiver = new InternalReceiver();
			}
			// Calls the two-argument Context method, not this override; each further call
			// registers the same receiver instance with another filter.
			registerReceiver(internalReceiver, intentfilter);
			
		}
	}
	
	/**
	 * 有接收到广播
	 * @param intent 意图
	 */
	protected void onReceiveBroadcast(Intent intent){
		
	}
	
	class InternalReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent == null)
			{
				return;
			}
			
			// Same string as INTETN_ACTION_EXIT_CCP_DEMO; finishing leads to onDestroy, which
			// unregisters.
			if(intent != null && ("exit_demo").equals(intent.getAction())){
				finish();
			}
			else if(intent != null &&!TextUtils.isEmpty(intent.getAction()))
			{
				//忽略SD卡挂载状态变化的广播
				if("android.intent.action.MEDIA_REMOVED".equalsIgnoreCase(intent.getAction())  
	                    || "android.intent.action.MEDIA_MOUNTED".equalsIgnoreCase(intent.getAction()))
				{
					return;
				}

				// Connect and disconnect broadcasts also arrive here, with every other non-empty
				// action.
				onReceiveBroadcast(intent);
			}
			
		}
		
	};
	
	
	protected Device getDeviceHelper(){
		return CVVHelper.getInstance().getDevice();
	}
	
	protected boolean checkeDeviceHelper() {
		// True only while CVVHelper currently holds a Device.
		return getDeviceHelper() != null;
	}
	
}
