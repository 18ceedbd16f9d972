/*
 * Shows each invite message as a row built in code: an avatar beside a column of two text lines. A
 * row is built only when no recycled one is passed in. Later calls find its views by child index,
 * so changing the build order breaks the casts below. Nick and avatar come from the contact saved
 * under the inviter's name, read from the local store on every bind.
 */
package com.hyphenate.easeui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.db.DemoDBManager;
import com.hyphenate.easeui.widget.domain.InviteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.net.api.ApiConfig;

/**
 * 邀请消息列表：邀请人头像、昵称（已存联系人资料时）和邀请内容
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	/** textViewResourceId is not used: each row is built here. */
	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// 8dp in pixels, the unit for padding and avatar size; at density 2 that gives 16px
			// padding and a 96px square avatar.
			int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
			row = new LinearLayout(getContext());
			row.setPadding(pad, pad, pad, pad);
			ImageView avatar = new ImageView(getContext());
			row.addView(avatar, new LinearLayout.LayoutParams(pad * 6, pad * 6));
			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			texts.addView(new TextView(getContext()));
			texts.addView(new TextView(getContext()));
			row.addView(texts);
		}
		InviteMessage msg = getItem(position);
		// Rows refresh after NewFriendsMsgActivity saves the inviter's profile as a contact.
		EaseUser user = DemoDBManager.getInstance().getContact(msg.getFrom());
		// Falls back to the raw sender name when no contact or nick is saved; the nick is shown as
		// stored, not URL-decoded.
		String nick = user == null || user.getNick() == null ? msg.getFrom() : user.getNick();
		// A friend request shows its reason; a group invite shows the group name, or the group id
		// when the name is null.
		String text = msg.getGroupId() == null ? msg.getReason()
				: "邀请您加入群组：" + (msg.getGroupName() == null ? msg.getGroupId() : msg.getGroupName());
		ViewGroup texts = (ViewGroup) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(nick);
		((TextView) texts.getChildAt(1)).setText(text == null ? "" : text);
		ImageView avatar = (ImageView) row.getChildAt(0);
		if (user != null && user.getAvatar() != null) {
			// The stored avatar is a path appended to the API base address.
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + user.getAvatar(), avatar, MyApplication.options);
		} else {
			// Cancelling first stops a load started for this row's earlier item from landing after
			// the row was reused.
			ImageLoader.getInstance().cancelDisplayTask(avatar);
			avatar.setImageDrawable(null);
		}
		return row;
	}
}
