/*
 * Binds a list of UserInfo to rows inflated from item_live_audience, each held by an
 * AnchorItemHolder. The list is used by reference, so changes to it appear once the RecyclerView
 * is notified. Taps pass through one shared forwarder to whatever listener is set at the moment of
 * the tap.
 */
package com.belvovel.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.user.UserInfo;

/**
 * The audience strip of a live room: one avatar per member.
 */
public class AnchorAdapter extends RecyclerView.Adapter<AnchorItemHolder> {
	private final Context context;
	private List<UserInfo> mDatas;
	private OnItemClickRecyclerListener listener;
	/** Given to every row, so a listener set after the rows were made still hears their taps. */
	private final OnItemClickRecyclerListener rowClick = new OnItemClickRecyclerListener() {
		@Override
		public void onItemClick(View view, int position) {
			if (listener != null) {
				listener.onItemClick(view, position);
			}
		}
	};

	public AnchorAdapter(Context context, List<UserInfo> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	public void setOnItemClickListener(OnItemClickRecyclerListener listener) {
		this.listener = listener;
	}

	/**
	 * Swaps the list reference only; the RecyclerView is not notified here.
	 */
	public void setmDatas(List<UserInfo> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public AnchorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The shared forwarder is passed instead of listener, which may still be null when rows
		// are created.
		return new AnchorItemHolder(context, rowClick,
				LayoutInflater.from(context).inflate(R.layout.item_live_audience, parent, false));
	}

	@Override
	public void onBindViewHolder(AnchorItemHolder holder, int position) {
		holder.setData(mDatas.get(position));
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
}
