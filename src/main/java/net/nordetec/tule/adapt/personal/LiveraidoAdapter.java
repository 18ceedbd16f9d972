/*
 * Backs the anchor grid with a list of LiverRadioCut. getView inflates item_liveradio only when no
 * convertView is offered and then refills the avatar, name and state on every call. The avatar URL
 * is ApiConfig.BASE followed by the user's icon path. The name is passed through
 * TranscodingUtils.decode before it is shown. The state depends only on whether a chatroom id is
 * present.
 */
package net.nordetec.tule.adapt.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.TranscodingUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.liveradio.LiverRadioCut;
import net.nordetec.tule.net.api.ApiConfig;

/**
 * Cells of the anchor grid: avatar, name, and whether the anchor is live (a stream with a chat room)
 * or has left.
 */
public class LiveraidoAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference and never null-checked, so it must be non-null before getCount is first
	 * called.
	 */
	private final List<LiverRadioCut> streams;

	public LiveraidoAdapter(Context context, List<LiverRadioCut> streams) {
		this.context = context;
		this.streams = streams;
	}

	@Override
	public int getCount() {
		return streams.size();
	}

	@Override
	public LiverRadioCut getItem(int position) {
		return streams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with parent and false gives the cell the grid's layout params without
			// attaching it twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_liveradio, parent, false);
		}
		LiverRadioCut stream = getItem(position);
		// The avatar URL is built by plain concatenation, with no separator added between BASE and
		// the icon path.
		ImageLoader.getInstance().displayImage(ApiConfig.BASE + stream.getUser_icon(),
				(ImageView) convertView.findViewById(R.id.iv_anchor_avatar), MyApplication.options);
		((TextView) convertView.findViewById(R.id.tv_anchor_name)).setText(TranscodingUtils.decode(stream.getUser_name()));
		((TextView) convertView.findViewById(R.id.tv_live_state)).setText(stream.getChatroom_id() != null ? "直播中" : "已离开");
		// Any non-null chatroom id marks the anchor live; a null id shows the left state.
		return convertView;
	}
}
