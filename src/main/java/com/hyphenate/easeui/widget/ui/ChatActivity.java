/*
 * Shows the chat screen for one peer or group. It reads the target id and chat type from the
 * intent, opens the matching conversation from the chat client, and builds a title bar, a message
 * list and a send bar in code. refresh rebuilds every list line from the conversation. It runs at
 * start, after each send, on send success, and on each incoming message while the activity
 * listens, from onCreate to onDestroy. Sent messages carry the nick and avatar from the intent as
 * attributes.
 */
package com.hyphenate.easeui.widget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.TranscodingUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.activity.tab.contacts.HxGroupDetailsActivity;

/**
 * 环信聊天界面：extras userId（对方或群组的环信编号）、chatType（2 为群聊）、sendUserNick、sendUserAvatar。
 * 显示该会话的文字消息并发送文字；群聊可进入群资料。
 */
public class ChatActivity extends EaseBaseActivity implements EMMessageListener {

	/**
	 * Only "chatType" 2 opens a group conversation. Any other value, including the default 1,
	 * opens a one-to-one chat.
	 */
	private static final int CHATTYPE_GROUP = 2;
	private String toChatId;
	private int chatType;
	private String sendUserNick;
	private String sendUserAvatar;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		toChatId = intent.getStringExtra("userId");
		chatType = intent.getIntExtra("chatType", 1);
		sendUserNick = intent.getStringExtra("sendUserNick");
		sendUserAvatar = intent.getStringExtra("sendUserAvatar");
		// The chat type decides which conversation type is opened for the same id.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatId, chatType == CHATTYPE_GROUP
				? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		TextView title = new TextView(this);
		title.setText(toChatId);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Only group chats get a details button, and it passes the chat id on as "hxGroupId".
		if (chatType == CHATTYPE_GROUP) {
			Button details = new Button(this);
			details.setText("群资料");
			details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ChatActivity.this, HxGroupDetailsActivity.class).putExtra("hxGroupId", toChatId));
				}
			});
			bar.addView(details);
		}
		root.addView(bar);
		listView = new ListView(this);
		// The adapter holds plain strings, and refresh replaces all of them each time.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout footer = new LinearLayout(this);
		input = new EditText(this);
		footer.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString().trim());
			}
		});
		footer.addView(send);
		root.addView(footer);
		setContentView(root);
		// The existing messages are listed before the activity registers for new ones.
		refresh();
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	@Override
	protected void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onDestroy();
	}

	/** Sends the text with the sender's nick and avatar as attributes; an empty text is refused. */
	private void sendText(String text) {
		if (text.isEmpty()) {
			Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatId);
		// One-to-one messages keep the default chat type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// These attribute names are the ones refresh and ConversationListFragment read back as the
		// sender's nick.
		message.setAttribute("sendUserNick", sendUserNick);
		message.setAttribute("sendUserAvatar", sendUserAvatar);
		// The status callback runs off the main thread, so each branch moves its UI work to it
		// with runOnUiThread.
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		EMClient.getInstance().chatManager().sendMessage(message);
		// The field is cleared and the list refreshed right after sendMessage, without waiting for
		// the result; a success refreshes the list again.
		input.setText("");
		refresh();
	}

	/** One line per text message, oldest first: "nick: text", the nick from the sender's attribute or else the sender id. */
	private void refresh() {
		List<String> lines = new ArrayList<String>();
		for (EMMessage m : conversation.getAllMessages()) {
			if (m.getBody() instanceof EMTextMessageBody) {
				String nick;
				try {
					// Any exception, whether a missing attribute or a decode failure, leaves the
					// nick empty, so the sender id is used. Example: a message from "u1" with no
					// nick and text "hi" shows "u1: hi".
					nick = TranscodingUtils.decode(m.getStringAttribute("sendUserNick"));
				} catch (Exception e) {
					nick = "";
				}
				if (nick.isEmpty()) {
					nick = m.getFrom();
				}
				lines.add(nick + ": " + ((EMTextMessageBody) m.getBody()).getMessage());
			}
		}
		adapter.clear();
		adapter.addAll(lines);
		// Scrolls so the newest line is selected.
		listView.setSelection(lines.size() - 1);
	}

	/** The SDK calls this off the main thread; the list changes on it. */
	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any incoming message, for this conversation or any other, triggers a full reload
				// of this one.
				refresh();
			}
		});
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {
	}

	@Override
	public void onMessageDelivered(List<EMMessage> messages) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}
}
