/*
 * Builds a viewer overlay in code: an anchor name line and a gift banner at the top, and a room
 * chat panel pinned to the bottom. It registers a chat message listener in onCreate and removes it
 * in onDestroy. Incoming text messages refresh the chat panel; command messages with the gift
 * action fill the banner. showRoom runs from both onViewCreated and the join callback, and acts
 * only once the view and a joined room id both exist. So joinChatRoom works whether it is called
 * before or after the view is built.
 */
package com.belvovel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvovel.model.Gift;
import com.belvovel.view.GiftItemView;
import com.belvovel.view.RoomMessagesView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.TranscodingUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import net.nordetec.tule.MyApplication;

/**
 * The viewer's layer of the older viewer screen (PLVideoViewActivity): the anchor's name, the gift
 * banner and the room chat. Arguments: chatroom_id, otherUserName, otherUserIcon, stream_id.
 */
public class LayerFragment extends Fragment {
	private TextView anchorName;
	private GiftItemView giftView;
	private RoomMessagesView messages;
	/** The room joined last, shown once both it and the view exist. */
	private String roomId;

	/**
	 * The listener lives as long as the fragment, not its view, so each callback checks the view
	 * fields for null before touching them.
	 */
	private final EMMessageListener msgListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> list) {
			if (messages != null) {
				// The SDK calls this off the main thread; refreshSelectLast posts its work onto
				// the view's thread.
				messages.refreshSelectLast();
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> list) {
			// A missing gift attribute throws for that message only; the loop continues with the
			// rest of the batch.
			for (EMMessage m : list) {
				try {
					// Only commands whose action equals "kGiftAction" reach the banner; other
					// commands are ignored.
					if ("kGiftAction".equals(((EMCmdMessageBody) m.getBody()).action())) {
						showGift(m.getStringAttribute("giftSenderName"), m.getStringAttribute("giftSenderIcon"),
								m.getStringAttribute("giftType"));
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onMessageRead(List<EMMessage> list) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> list) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		LinearLayout top = new LinearLayout(getActivity());
		top.setOrientation(LinearLayout.VERTICAL);
		anchorName = new TextView(getActivity());
		anchorName.setTextColor(0xffffffff);
		anchorName.setPadding(24, 24, 24, 8);
		top.addView(anchorName);
		giftView = new GiftItemView(getActivity());
		top.addView(giftView);
		root.addView(top);
		messages = new RoomMessagesView(getActivity(), null);
		messages.setShowInputView(true);
		// The chat panel is 240 dp tall, converted to pixels; at density 2 that is 480 px.
		root.addView(messages, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (240 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			// With no arguments the anchor name stays blank.
			anchorName.setText(TranscodingUtils.decode(getArguments().getString("otherUserName")));
		}
		// Covers a join that finished before the view existed; otherwise showRoom returns at once.
		showRoom();
	}

	/** Joins the chat room; its messages show once joined, and the view's send box speaks in it. */
	public void joinChatRoom(final String chatroomId) {
		EMClient.getInstance().chatroomManager().joinChatRoom(chatroomId, new EMValueCallBack<EMChatRoom>() {
			@Override
			public void onSuccess(EMChatRoom value) {
				// roomId is set on the SDK's callback thread. The view work is then posted to the
				// main looper so the views are only touched there.
				roomId = chatroomId;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showRoom();
					}
				});
			}

			@Override
			public void onError(int error, String errorMsg) {
			}
		});
	}

	private void showRoom() {
		// Whichever of view creation or joining comes first, the other path calls this again, and
		// only that second call gets past the check.
		if (messages == null || roomId == null) {
			return;
		}
		// init makes a new adapter each time, so joining another room replaces the shown list.
		messages.init(roomId);
		messages.setMessageViewListener(new RoomMessagesView.MessageViewListener() {
			@Override
			public void onMessageSend(String content) {
				// Reads the roomId field when the user sends, so the text goes to the most
				// recently joined room.
				EMMessage message = EMMessage.createTxtSendMessage(content, roomId);
				message.setChatType(EMMessage.ChatType.ChatRoom);
				// MessageAdapter shows this "name" attribute as the sender of the line.
				message.setAttribute("name", MyApplication.getInstance().getUserInfo().getUserName());
				EMClient.getInstance().chatManager().sendMessage(message);
				// Refreshes after sending so the user's own message appears and the list scrolls
				// to it.
				messages.refreshSelectLast();
			}

			@Override
			public void onItemClickListener(EMMessage message) {
			}

			@Override
			public void onHiderBottomBar() {
			}
		});
	}

	/** The gift banner: sender name and avatar, the gift of that type (101-108). */
	public void showGift(String name, String icon, String type) {
		// A gift that arrives before the view is created is dropped.
		if (giftView == null) {
			return;
		}
		Gift gift = new Gift();
		gift.name = name;
		gift.img = icon;
		gift.giftType = type;
		giftView.setGift(gift);
		giftView.addNum(1);
	}

	@Override
	public void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		super.onDestroy();
	}
}
