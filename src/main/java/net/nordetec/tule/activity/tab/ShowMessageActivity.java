/*
 * Hosts the easeui conversation list and keeps it current: the fragment is refreshed on every
 * resume and whenever a local broadcast reports a contact or group change. Each resume also posts
 * an UnReadMsg on the default EventBus for other subscribers. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives as long as the activity.
 */
package net.nordetec.tule.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.easeui.widget.ui.ConversationListFragment;
import com.belvovel.model.UnReadMsg;

import net.nordetec.tule.R;

import org.greenrobot.eventbus.EventBus;

public class ShowMessageActivity extends FragmentActivity {

    private ConversationListFragment conversationListFragment;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_message);

        // Looking up the fragment first lets a recreated activity reuse the one the fragment
        // manager restored, instead of adding a second copy.
        conversationListFragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.activity_show_message);
        if (conversationListFragment == null) {
            conversationListFragment = new ConversationListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_show_message, conversationListFragment).commit();
        }

        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    public void updateUnreadLabel() {
        // Posted on every resume before the refresh, whether or not anything changed.
        EventBus.getDefault().post(new UnReadMsg("1"));
        if (conversationListFragment != null) {
            conversationListFragment.refresh();
            conversationListFragment.refreshInvite();
        }
    }

    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only these two action strings trigger a refresh. The receiver repeats
        // updateUnreadLabel's two refresh calls without posting the EventBus event.
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (conversationListFragment != null) {
                    conversationListFragment.refresh();
                    conversationListFragment.refreshInvite();
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

}
