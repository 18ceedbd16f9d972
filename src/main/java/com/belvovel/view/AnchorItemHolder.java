/*
 * Binds a UserInfo to one list item, showing only the user's icon. The constructor looks up the
 * avatar ImageView once, and refreshView loads the image from ApiConfig.BASE plus the icon path.
 */
package com.belvovel.view;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.user.UserInfo;

public class AnchorItemHolder extends BaseViewHolder<UserInfo> {
    private UserInfo anchorBean; 
    ImageView avatar;
    public AnchorItemHolder(Context mContext, OnItemClickRecyclerListener listener, View itemView) {
        super(mContext, listener, itemView);
        avatar = (ImageView)itemView.findViewById(R.id.crvheadimage);
    }

	@Override
	public void refreshView() {
		// Reads the item from the base holder on every refresh, so the image follows whatever data
		// was set last.
		anchorBean = getData();
        ImageLoader.getInstance().displayImage(ApiConfig.BASE+anchorBean.getUserIcon(), avatar, MyApplication.options);
	}

	
}
