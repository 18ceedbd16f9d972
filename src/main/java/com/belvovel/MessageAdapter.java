/*
 * Shows a chat room's stored messages in a list. Each refresh swaps in the conversation's current
 * message list from the chat client, then lets the base adapter redraw. Each row is a single
 * TextView built from the message's text body and its string attributes. The sender is looked up
 * from the message's "name" attribute first, then the local contact store, then the sender id.
 */
package com.belvovel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.TranscodingUtils;
import com.hyphenate.easeui.widget.db.DemoDBManager;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * The text messages of one chat room, oldest first, one line each: "sender：text". The sender is the
 * message's "name" attribute, else the saved contact's nick, else the login id; welcome lines
 * (attribute "ext") show their text alone.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final String roomId;
	/**
	 * The empty list only exists until the constructor's refresh replaces it.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public MessageAdapter(Context context, String roomId) {
		this.context = context;
		this.roomId = roomId;
		// Calls the overridden notify so the conversation is loaded before the list first asks for
		// getCount.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is replaced, not merged, so getCount and getItem both read the snapshot from
		// the most recent refresh.
		messages = EMClient.getInstance().chatManager().getConversation(roomId, EMConversation.EMConversationType.ChatRoom, true).getAllMessages();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are always plain TextViews, so a recycled view can be cast back. Color and padding
		// are set again because the view may have served another row.
		TextView line = convertView == null ? new TextView(context) : (TextView) convertView;
		line.setTextColor(Color.WHITE);
		line.setPadding(12, 4, 12, 4);
		EMMessage message = getItem(position);
		// A message that is not text shows an empty text, so its row reads just "sender：".
		String text = message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
		// Example: a message with "name" set and text "hi" shows "name-value：hi". A message
		// carrying any "ext" value shows only "hi".
		line.setText(hasAttribute(message, "ext") ? text : sender(message) + "：" + text);
		return line;
	}

	private static String sender(EMMessage message) {
		try {
			// A missing "name" attribute makes the getter throw, and that throw is what sends the
			// lookup to the contact store.
			return TranscodingUtils.decode(message.getStringAttribute("name"));
		} catch (HyphenateException e) {
			EaseUser contact = DemoDBManager.getInstance().getContact(message.getFrom());
			return contact != null && contact.getNick() != null ? TranscodingUtils.decode(contact.getNick()) : message.getFrom();
		}
	}

	private static boolean hasAttribute(EMMessage message, String name) {
		try {
			// The value itself is discarded; only whether the getter throws decides the result.
			message.getStringAttribute(name);
			return true;
		} catch (HyphenateException e) {
			return false;
		}
	}
}
