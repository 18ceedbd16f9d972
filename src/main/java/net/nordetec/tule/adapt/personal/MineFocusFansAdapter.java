/*
 * Binds one shared row layout (avatar, name, action button) to either a list of followed users or
 * a list of followers, chosen by the type string passed in. In follower mode the button shows the
 * follow state from the item, and a click sends an add or cancel request through UserApi. On
 * success the adapter changes that same button's label and background. The holder, focus, fans and
 * concern fields are overwritten on every getView call, so they only hold what was bound last.
 */
package net.nordetec.tule.adapt.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.Fans;
import net.nordetec.tule.model.user.Focus;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;

public class MineFocusFansAdapter extends BaseAdapter {
	private Context context = null;
	private List<?> mDataSource = null;
	private Focus focus;
	private Fans fans;
	/**
	 * Reassigned by every getView call, so after binding it refers only to the most recently bound
	 * row.
	 */
	ViewHolder holder = null;
	/**
	 * "1" selects Focus rows; any other non-null value selects Fans rows.
	 */
	private String type;
	private String concern;

	/**
	 * Leaves both list and type null; getCount then returns 0, so getView is never asked for a
	 * row.
	 */
	public MineFocusFansAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Elements must be Focus objects when type is "1" and Fans objects otherwise, because getView
	 * casts each item to the type that matches.
	 */
	public MineFocusFansAdapter(Context context, List<?> mDataSource,
			String type) {
		this.context = context;
		this.mDataSource = mDataSource;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return (mDataSource == null) ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so getItem((int) getItemId(position)) below fetches the
		// same element as getItem(position).
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_myfocus_item, null);
			holder = new ViewHolder();
			holder.iv_focus_author = (ImageView) convertView
					.findViewById(R.id.iv_focus_author);
			holder.tv_focus_name = (TextView) convertView
					.findViewById(R.id.tv_focus_name);
			holder.tv_focus_ofon = (TextView) convertView
					.findViewById(R.id.tv_focus_ofon);
			// Storing the holder as the tag lets a recycled row reuse its looked-up child views
			// instead of searching for them again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type.equals("1")) {
			focus = (Focus) getItem((int) getItemId(position));
			ImageLoader.getInstance().displayImage(focus.getUserIconCon(),
					holder.iv_focus_author, MyApplication.options);
			holder.tv_focus_name.setText(focus.getConcern_userName());
			// Visibility is set in both branches because a recycled row keeps whatever state its
			// previous binding left.
			holder.tv_focus_ofon.setVisibility(View.GONE);
		} else {
			fans = (Fans) getItem((int) getItemId(position));
			ImageLoader.getInstance().displayImage(fans.getUserIconCon(),
					holder.iv_focus_author, MyApplication.options);
			holder.tv_focus_name.setText(fans.getConcern_touserName());
			holder.tv_focus_ofon.setVisibility(View.VISIBLE);
			// A concern_type of "1" shows the 相互关注 label; every other value shows the "+ 关注"
			// prompt.
			concern = fans.getConcern_type();
			if (concern.equals("1")) {
				holder.tv_focus_ofon
						.setBackgroundResource(R.drawable.im_focus_no);
				holder.tv_focus_ofon.setText("相互关注");
			} else {
				holder.tv_focus_ofon.setBackgroundResource(R.drawable.im_focus);
				holder.tv_focus_ofon.setText("+ 关注");
			}

			// Each bind replaces the previous listener, so a recycled row's button acts on its
			// current position.
			holder.tv_focus_ofon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fans = (Fans) getItem(position);
					// the clicked button belongs to this row, not to the last bound holder
					TextView ofon = (TextView) v;
					// The choice follows the button's current text, not the item's concern_type,
					// so a successful toggle reverses the next click. The Fans object is not
					// changed, so rebinding the row restores the label from concern_type.
					if (ofon.getText().equals("相互关注")) {
						cancelConcern(fans.getConcern_tologinId(), ofon);
					} else {
						addConcern(fans.getConcern_tologinId(), ofon);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Caches the three child views of one row; it is attached to that row's view as its tag.
	 */
	class ViewHolder {
		ImageView iv_focus_author;
		TextView tv_focus_name;
		TextView tv_focus_ofon;
	}

	// 取消关注
	private void cancelConcern(String concern_touserid, final TextView ofon) {
		UserApi userApi = new UserApi(context);
		userApi.cancelConcern(concern_touserid, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse br) {
				super.onMessage(br);
				LogUtil.d("aaaa", br.getResult());
				if (br.isCorrect()) {
					ofon.setBackgroundResource(R.drawable.im_focus);
					ofon.setText("+ 关注");
				} else {
					ToastUtils.show(context, br.getResultDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e) {
				super.onFailure(statusCode, e);
			}
		});
	}

	// 加关注
	private void addConcern(String concern_touserid, final TextView ofon) {
		UserApi userApi = new UserApi(context);
		userApi.addConcern(concern_touserid, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse br) {
				super.onMessage(br);
				LogUtil.d("aaaa", br.getResult());

				if (br.isCorrect()) {
					ofon.setBackgroundResource(R.drawable.im_focus_no);
					ofon.setText("相互关注");
				} else {
					ToastUtils.show(context, br.getResultDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e) {
				super.onFailure(statusCode, e);
			}
		});
	}
}
