package com.belvovel.view;

import android.view.View;

/**
 * Single callback that receives the tapped view and its position.
 */
public interface OnItemClickRecyclerListener {
    public void onItemClick(View view, int position);
}
