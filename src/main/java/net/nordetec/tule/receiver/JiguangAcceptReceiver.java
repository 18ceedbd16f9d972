/*
 * Broadcast receiver that dispatches push SDK intents by action. A custom message whose JSON
 * parses to a MessageRec of type "2" is forwarded as a GiftEvent on the default EventBus. A
 * notification whose extra JSON names an org becomes a locally saved chat text message for the
 * logged-in user. Opening a notification launches MainActivity, while registration and unknown
 * actions are only logged. No state is kept between broadcasts.
 */
package net.nordetec.tule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.belvovel.model.GiftEvent;
import com.belvovel.model.MessageContent;
import com.belvovel.model.MessageRec;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.activity.tab.MainActivity;
import net.nordetec.tule.model.message.IMSystemMessage;
import net.nordetec.tule.model.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class JiguangAcceptReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each of the four handled branches calls bundle.getString, so those branches assume the
        // intent carries extras.
        Bundle bundle = intent.getExtras();
        Log.d("接收到推送", "onReceive - " + intent.getAction());

        // The registration branch only prints and logs; nothing is stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);

            System.out.println("收到了自定义消息@@消息内容是:" + regId);
            System.out.println("收到了自定义消息@@消息extra是:" + msg);
            Log.d("接收到推送", "onReceive - " + intent.getAction());
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // Gson returns null for a null or empty message and throws for a non-JSON one; both
            // leave messageRec null and the message is dropped.
            MessageRec messageRec = null;
            try {
                messageRec = new Gson().fromJson(msg, MessageRec.class);
            } catch (JsonParseException e) {
                Log.d("接收到推送", "onReceive - " + e.getMessage());
            }

            // 消息类型为 "2" 时是礼物消息
            if (messageRec != null && messageRec.getMessageType() != null && messageRec.getMessageType().equals("2")) {

                // Only the content part of the record is forwarded; the other MessageRec fields
                // are dropped.
                MessageContent messageContent = messageRec.getMessageContent();
                EventBus.getDefault().post(new GiftEvent(messageContent));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
            // If there is no logged-in user or no extra, nothing is saved, but the extra is still
            // printed below.
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();

            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (userInfo != null && content != null) {
                IMSystemMessage imSystemMessage = new Gson().fromJson(content, IMSystemMessage.class);
                // Only payloads that carry an org name produce a chat entry; the org id is used
                // both as the recipient and as an attribute.
                if (imSystemMessage.getOrgName() != null) {
                    // Built as a received TXT message addressed to the org id and sent from the
                    // current user's login id, with the group name and org id as attributes, then
                    // only saved to the local store, so it shows as a notice in that conversation.
                    EMMessage evntPurMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    evntPurMessage.setTo(imSystemMessage.getOrgId());
                    evntPurMessage.setChatType(EMMessage.ChatType.Chat);
                    evntPurMessage.setFrom(userInfo.getLoginId());
                    evntPurMessage.setAttribute("groupName", imSystemMessage.getOrgName());
                    evntPurMessage.setAttribute("orgId", imSystemMessage.getOrgId());
                    // The body text is the org name followed by the fixed suffix "有新消息".
                    EMTextMessageBody textMessage = new EMTextMessageBody(imSystemMessage.getOrgName() + "有新消息");
                    evntPurMessage.addBody(textMessage);
                    EMClient.getInstance().chatManager().saveMessage(evntPurMessage);
                }
            }
            System.out.println("收到了自定义消息@@消息extra是:" + content);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");

            String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);

            System.out.println("收到了自定义消息@@消息内容是:" + title);
            System.out.println("收到了自定义消息@@消息extra是:" + content);

            // FLAG_ACTIVITY_NEW_TASK is needed because the context given to a receiver is
            // generally not an activity, and starting an activity from such a context without this
            // flag fails.
            Intent mainintent = new Intent(context, MainActivity.class);
            mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainintent);
        } else {
            // Any other action ends up here and is only logged.
            Log.d("没handler住推送的消息", "Unhandled intent - " + intent.getAction());
        }
    }

}
