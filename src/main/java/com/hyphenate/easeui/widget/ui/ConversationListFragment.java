/*
 * Lists the one-to-one and group conversations. The fragment registers as a message listener and
 * loads its rows when its view is created, and unregisters when the view is destroyed. refresh
 * reads all conversations, drops chat rooms and conversations with no last message, and sorts the
 * rest newest first. It fills two parallel lists in the same order as the adapter rows, so a
 * tapped position maps back to its conversation and id. open marks the conversation read, starts
 * ChatActivity with its id and type, and posts an UnReadMsg event; each incoming message batch
 * also posts one.
 */
package com.hyphenate.easeui.widget.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovel.model.UnReadMsg;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.TranscodingUtils;
import com.hyphenate.easeui.widget.db.InviteMessgeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 环信会话列表：一对一和群聊会话各一行（名称、未读数、最后一条文字），最新的在上；点开进入 ChatActivity
 * 并记为已读。列表上方是好友邀请条数，点开 NewFriendsMsgActivity。
 */
public class ConversationListFragment extends Fragment implements EMMessageListener {

	private static final int CHATTYPE_GROUP = 2;
	/**
	 * Index i in conversations, in ids and in the adapter always refers to the same conversation;
	 * refresh rebuilds all three together.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView inviteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		inviteView = new TextView(getContext());
		inviteView.setPadding(24, 24, 24, 24);
		inviteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), NewFriendsMsgActivity.class));
			}
		});
		root.addView(inviteView);
		ListView list = new ListView(getContext());
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		EMClient.getInstance().chatManager().addMessageListener(this);
		refresh();
		refreshInvite();
		return root;
	}

	@Override
	public void onDestroyView() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onDestroyView();
	}

	/** Reloads the conversations (chat rooms and those with no message left out), newest last message first. */
	public void refresh() {
		// Before onCreateView there is no adapter, so the call is ignored.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		ids.clear();
		final Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, EMConversation> e : all.entrySet()) {
			// Skipping conversations with no last message also guarantees the comparator below
			// never sees a null last message.
			if (e.getValue().getLastMessage() != null && e.getValue().getLastMessage().getChatType() != EMMessage.ChatType.ChatRoom) {
				keys.add(e.getKey());
			}
		}
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Comparing b's time before a's sorts newest first. Example: times 200 and 100 put
				// the 200 conversation on top.
				return Long.compare(all.get(b).getLastMessage().getMsgTime(), all.get(a).getLastMessage().getMsgTime());
			}
		});
		List<String> rows = new ArrayList<String>();
		for (String key : keys) {
			EMConversation c = all.get(key);
			conversations.add(c);
			ids.add(key);
			int unread = c.getUnreadMsgCount();
			// Example: id "u1" with 2 unread and last text "hello" gives "u1（2条未读）\nhello". With 0
			// unread the count part is left out.
			rows.add(name(key, c) + (unread > 0 ? "（" + unread + "条未读）" : "") + "\n" + text(c.getLastMessage()));
		}
		adapter.clear();
		adapter.addAll(rows);
	}

	/** Shows how many invitations are stored. */
	public void refreshInvite() {
		if (inviteView != null) {
			// Counts whatever the invitation store lists, reading it again through a new DAO on
			// each call.
			inviteView.setText("好友邀请（" + new InviteMessgeDao(getContext()).getMessagesList().size() + "）");
		}
	}

	private void open(int position) {
		EMConversation c = conversations.get(position);
		c.markAllMessagesAsRead();
		// The last message's chat type decides the type passed on: GroupChat gives 2, anything
		// else gives 1.
		boolean group = c.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat;
		Intent intent = new Intent(getContext(), ChatActivity.class);
		intent.putExtra("userId", ids.get(position));
		intent.putExtra("chatType", group ? CHATTYPE_GROUP : 1);
		startActivity(intent);
		EventBus.getDefault().post(new UnReadMsg("1"));
	}

	/** A peer's nick from the newest message they sent, else the conversation id. */
	private String name(String id, EMConversation c) {
		// Walks from newest to oldest. Only one-to-one messages sent by the peer whose id equals
		// the conversation id can supply a nick, so group rows always show their id.
		List<EMMessage> messages = c.getAllMessages();
		for (int i = messages.size() - 1; i >= 0; i--) {
			EMMessage m = messages.get(i);
			if (m.getChatType() == EMMessage.ChatType.Chat && id.equals(m.getFrom())) {
				try {
					String nick = TranscodingUtils.decode(m.getStringAttribute("sendUserNick"));
					// An empty or unreadable nick moves the search on to older messages.
					if (nick != null && !nick.isEmpty()) {
						return nick;
					}
				} catch (Exception e) {
					// no nick sent with it
				}
			}
		}
		return id;
	}

	private static String text(EMMessage m) {
		return m.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) m.getBody()).getMessage() : "";
	}

	/** The SDK calls this off the main thread; the list changes on it. */
	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
		// Posted from the SDK thread for every received batch, while the list reload is moved to
		// the UI thread.
		EventBus.getDefault().post(new UnReadMsg("1"));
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
