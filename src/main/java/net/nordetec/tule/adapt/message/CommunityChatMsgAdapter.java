/*
 * Draws organization chat messages and chooses the layout for each row from its sender. A message
 * whose sender's loginId equals the loginId of getMe() uses the outgoing layout; every other
 * message uses the incoming one. Trumpet messages are rendered as colored HTML text, and all
 * others go through CCPTextView's emoji parsing. setDataSource swaps the list by reference, and
 * the caller has to redraw afterwards.
 */
package net.nordetec.tule.adapt.message;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.emoji.CCPTextView;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.message.IMOrgChatMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.util.HtmlUtils;

/**
 * 组织聊天消息列表：自己发的在右（talk_out_item），别人的在左（talk_in_item）；喇叭消息以橙色显示。
 */
public class CommunityChatMsgAdapter extends MyBaseAdapter {

	public CommunityChatMsgAdapter(Context context, List<IMOrgChatMessage> dataSource) {
		super(context, dataSource);
	}

	public void setDataSource(List<?> dataSource) {
		mDataSource = dataSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMOrgChatMessage msg = (IMOrgChatMessage) mDataSource.get(position);
		UserInfo sender = msg.getCreateUser();
		UserInfo me = getMe();
		// Any null among sender, me and my loginId makes the row incoming. Only two equal loginId
		// strings select talk_out_item.
		boolean mine = sender != null && me != null && me.getLoginId() != null && me.getLoginId().equals(sender.getLoginId());
		// A new row is inflated on every call and convertView is ignored, because a recycled row
		// may carry the other layout. Passing parent with false gives correct layout params
		// without attaching the view.
		View view = LayoutInflater.from(mContext).inflate(mine ? R.layout.talk_out_item : R.layout.talk_in_item, parent, false);
		((TextView) view.findViewById(R.id.tv_name)).setText(sender == null ? "" : sender.getUserName());
		((TextView) view.findViewById(R.id.tv_time)).setText(msg.getCreateDate());
		// The picture slot of the shared layouts is always hidden; only text is shown in these
		// rows.
		view.findViewById(R.id.iv_content).setVisibility(View.GONE);
		CCPTextView content = (CCPTextView) view.findViewById(R.id.tv_content);
		// The constant is compared first, so a null busType falls through to the emoji text
		// branch.
		if (IMOrgChatMessage.BUS_TYPE_TRUMPET_MSG.equals(msg.getBusType())) {
			// HtmlUtils.getColorStr wraps the content with that color, and Html.fromHtml turns the
			// markup into styled text.
			content.setText(Html.fromHtml(HtmlUtils.getColorStr("#fd9500", msg.getContent())));
		} else {
			content.setEmojiText(msg.getContent());
		}
		// With no sender no avatar request is made, so the freshly inflated head view keeps the
		// layout's default image.
		if (sender != null) {
			ImageLoader.getInstance().displayImage(ApiConfig.getAvatar(sender.getUserIcon()), (ImageView) view.findViewById(R.id.img_head),
					MyApplication.options);
		}
		return view;
	}
}
