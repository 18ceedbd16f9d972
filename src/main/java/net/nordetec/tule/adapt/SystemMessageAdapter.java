/*
 * Binds SystemMessage items into rows of title, content and creation time, using a holder kept in
 * each row's tag. setDataSource swaps the whole list by reference. No images are loaded, so a row
 * is filled entirely by the three setText calls.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.SystemMessage;

/**
 * 系统消息列表适配器
 */
public class SystemMessageAdapter extends MyBaseAdapter {

	public SystemMessageAdapter(Context context, List<?> src) {
		super(context, src);
	}

	/**
	 * Only the reference is replaced and no change is signalled, so the caller follows this call
	 * with notifyDataSetChanged to have the rows redrawn.
	 */
	public void setDataSource(List<?> src) {
		this.mDataSource = src;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The cast requires every item to be a SystemMessage.
		SystemMessage data = (SystemMessage) mDataSource.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.system_message_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_sysMsgTitle);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_sysMsgContent);
			holder.tvCreateTime = (TextView) view.findViewById(R.id.tv_sysMsgCreateTime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvTitle.setText(data.getTitle());
		holder.tvContent.setText(data.getContent());
		holder.tvCreateTime.setText(data.getCreateTime());
		return view;
	}

	/**
	 * Caches the three text views of one inflated message row.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvCreateTime;
	}
}
