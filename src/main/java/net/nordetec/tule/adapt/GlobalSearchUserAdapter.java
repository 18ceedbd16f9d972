/*
 * Lists UserInfo items as rows of avatar plus name from the global_search_user_item layout. The
 * list is held by reference, so later changes to it show on the next redraw. setUserType must be
 * called before rows are drawn for the avatar size to apply. Rows are recycled without a holder,
 * so both child views are looked up on every getView call.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.BaseHelper;

/**
 * 用户（头像 + 昵称）适配器。userType 2: 横向头像条（如活动报名者），头像固定 60dp 见方。
 */
public class GlobalSearchUserAdapter extends BaseAdapter {

	private Context context = null;
	private List<UserInfo> mDataSource = null;
	/**
	 * 1 is the default, and only the value 2 changes anything in getView.
	 */
	private int userType = 1;

	public GlobalSearchUserAdapter(Context context, List<UserInfo> src) {
		this.context = context;
		this.mDataSource = src;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows instead of failing.
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UserInfo data = mDataSource.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.global_search_user_item, null);
		}
		ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_searchAvatar);
		TextView tvName = (TextView) view.findViewById(R.id.tv_searchNickname);
		// For type 2 the avatar's layout params become a 60 dp square, which BaseHelper.dip2px
		// turns into pixels for the screen density; setLayoutParams is called again so the new
		// size is applied.
		if (userType == 2) {
			ViewGroup.LayoutParams lp = ivAvatar.getLayoutParams();
			lp.width = lp.height = BaseHelper.dip2px(context, 60);
			ivAvatar.setLayoutParams(lp);
		}
		// The avatar URL comes from getUserIconAbs and loads asynchronously with the shared
		// options2 display settings.
		ImageLoader.getInstance().displayImage(data.getUserIconAbs(), ivAvatar, MyApplication.options2);
		tvName.setText(data.getUserName());
		return view;
	}
}
