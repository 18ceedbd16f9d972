/*
 * Base for RecyclerView rows that keep their bound item. Binding stores the item, then calls the
 * subclass's refreshView, which reads it back through getData. The click listener is attached
 * once, in the constructor.
 */
package com.belvovel.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that holds one item: setData binds it and refreshView shows it; a tap on the row goes to
 * the listener with the row's position. The context is the host's; the row needs none of its own.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
	private T data;

	public BaseViewHolder(Context mContext, final OnItemClickRecyclerListener listener, View itemView) {
		super(itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time, so it follows inserts and moves; RecyclerView
				// returns NO_POSITION while the row is being removed.
				listener.onItemClick(v, getAdapterPosition());
			}
		});
	}

	public void setData(T data) {
		this.data = data;
		refreshView();
	}

	public T getData() {
		return data;
	}

	public abstract void refreshView();
}
