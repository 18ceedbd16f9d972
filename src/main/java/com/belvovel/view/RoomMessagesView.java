/*
 * Lays out a vertical panel: a message list that takes the spare height, above an input bar that
 * starts hidden. The list's MessageAdapter is created in init, and refresh calls before that find
 * no adapter and do nothing. Both refresh methods post their work to the view's message queue. The
 * send button trims the text; if a listener is set and the text is not empty, it hands the text
 * over, clears the field and asks the listener to hide the bar.
 */
package com.belvovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovel.MessageAdapter;
import com.hyphenate.chat.EMMessage;

/**
 * The chat of a live room: its messages (MessageAdapter) above an input bar that shows on demand.
 * Send hands the typed text to the listener.
 */
public class RoomMessagesView extends LinearLayout {

	public interface MessageViewListener {
		void onMessageSend(String content);

		void onItemClickListener(EMMessage message);

		void onHiderBottomBar();
	}

	private final ListView list;
	private final LinearLayout inputBar;
	private final EditText input;
	private final TextView close;
	private MessageAdapter adapter;
	private MessageViewListener listener;

	public RoomMessagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		list = new ListView(context);
		list.setDivider(null);
		// Height 0 with weight 1 lets the list fill whatever height the input bar leaves.
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		inputBar = new LinearLayout(context);
		inputBar.setBackgroundColor(0xffffffff);
		input = new EditText(context);
		input.setHint("说点什么…");
		inputBar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		inputBar.addView(send);
		close = new TextView(context);
		close.setText("关闭");
		close.setPadding(16, 16, 16, 16);
		inputBar.addView(close);
		// The bar is hidden until setShowInputView(true); GONE means it takes no space while
		// hidden.
		inputBar.setVisibility(GONE);
		addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// If there is no listener, or the text is only whitespace, nothing happens and the
				// field keeps its text.
				if (listener != null && !text.isEmpty()) {
					listener.onMessageSend(text);
					input.setText("");
					listener.onHiderBottomBar();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Clicks only reach this point after init, because the list has no rows until
					// an adapter is set.
					listener.onItemClickListener(adapter.getItem(position));
				}
			}
		});
	}

	/** Shows the messages of that chat room. */
	public void init(String roomId) {
		adapter = new MessageAdapter(getContext(), roomId);
		list.setAdapter(adapter);
	}

	public void setMessageViewListener(MessageViewListener listener) {
		this.listener = listener;
	}

	/** Message listeners call these off the main thread, so the list changes on it. */
	public void refresh() {
		post(new Runnable() {
			@Override
			public void run() {
				// A refresh posted before init finds adapter null when it runs and is skipped.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void refreshSelectLast() {
		refresh();
		// Posted after refresh's runnable, so the queue runs the reload first and the selection
		// uses the new count. Example: with 5 messages, row 4 is selected.
		post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null && adapter.getCount() > 0) {
					list.setSelection(adapter.getCount() - 1);
				}
			}
		});
	}

	public void setShowInputView(boolean show) {
		inputBar.setVisibility(show ? VISIBLE : GONE);
	}

	public EditText getInputView() {
		return input;
	}

	public View getCloseView() {
		return close;
	}
}
