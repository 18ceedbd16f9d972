/*
 * Binds a sorted friend list to rows that each carry an invite checkbox, and keeps each row's
 * checked state in a map keyed by position that callers read through getIsSelected. initCB
 * rebuilds that map with every position unchecked whenever a list is set, so selections do not
 * survive setDataSource. Rows are recycled through a ViewHolder tag, and SortModel items show a
 * letter header on the first row of each letter.
 */
package net.nordetec.tule.adapt.contacts;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.contact.SortModel;

/**
 * 可勾选的好友列表adapt，记录每项的选中状态
 * 
 */
public class GroupAddFriendsAdapter extends BaseAdapter {

	private Context context = null;
	private List<?> mDataSource = null;
	/**
	 * Maps each list position to its checked flag; because keys are positions, the map has to be
	 * rebuilt whenever the list changes.
	 */
	private HashMap<Integer, Boolean> isSelected = null;

	/**
	 * Builds no selection map: initCB runs from the two-argument constructor and setDataSource.
	 */
	public GroupAddFriendsAdapter(Context context) {
		this.context = context;
	}

	public GroupAddFriendsAdapter(Context context, List<?> src) {
		this.context = context;
		mDataSource = src;
		initCB();
	}

	/**
	 * Clears and reuses an existing map, so a reference already returned by getIsSelected stays
	 * current; a three-item list yields {0=false, 1=false, 2=false}.
	 */
	private void initCB() {
		if (null != isSelected) {
			isSelected.clear();
		} else {
			isSelected = new HashMap<Integer, Boolean>();
		}
		for (int i = 0; i < mDataSource.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map rather than a copy, so callers see later clicks, and their own changes
	 * show on the next bind.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mDataSource.size();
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
	public View getView(final int position, View view, ViewGroup parent) {

		final Serializable data = (Serializable) mDataSource.get(position);
		ViewHolder holder = null;

		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_group_add_friends_item, null);
			holder = new ViewHolder();

			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.ivPicture = (ImageView) view.findViewById(R.id.iv_image);
			holder.tvId = (TextView) view.findViewById(R.id.tv_id);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvSexAndAge = (TextView) view
					.findViewById(R.id.tv_sexAndAge);
			holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			holder.cbInviteFriend = (CheckBox) view.findViewById(R.id.cb_invite);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 修改选中项: a recycled row shows this position's state and stores changes under it.
		holder.cbInviteFriend.setOnCheckedChangeListener(null);
		// The old listener is cleared first because setChecked would otherwise fire it with the
		// previous item's position and overwrite that entry. Boolean.TRUE.equals treats a missing
		// key as unchecked.
		holder.cbInviteFriend.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		holder.cbInviteFriend
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// position is captured per bind, so the flag is stored for the item the
						// row currently shows.
						isSelected.put(position, isChecked);
					}
				});

		AQuery aQuery = new AQuery(view);

		if (data instanceof SortModel) {
			SortModel<?> sort = (SortModel<?>) data;
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(sort.getSortLetters());
			} else {
				holder.tvLetter.setVisibility(View.GONE);
				view.findViewById(R.id.ll_horizontalLine).setVisibility(
						View.VISIBLE);
			}
			// The entity is cast to User without a check, so every SortModel in this list must
			// wrap a User.
			final User user = (User) sort.getEntity();

			holder.tvName.setText(user.getUserInfo().getUserName());

			// Only an isLogin value of "1" shows the distance; any other value shows the fixed
			// label.
			if (user.getIsLogin().equals("1")) {
				holder.tvDistance.setText(user.getUserInfo().getDistance());
			} else {
				holder.tvDistance.setText("暂离");
			}

			if (!StringUtils.isEmpty(user.getUserInfo().getAge())) {
				((AQuery) aQuery.id(R.id.tv_sexAndAge)).visibility(View.VISIBLE);
				// Gender "1" picks the male drawable, and any other value picks the female one.
				if (user.getUserInfo().getGender().equals("1")) {
					((AQuery) aQuery.id(R.id.tv_sexAndAge)).background(
							R.drawable.gender_male);
				} else {
					((AQuery) aQuery.id(R.id.tv_sexAndAge)).background(
							R.drawable.gender_female);
				}
				holder.tvSexAndAge.setText(user.getUserInfo().getAge());
			} else {
				// The badge is hidden in this branch so a recycled row does not keep an earlier
				// item's badge.
				holder.tvSexAndAge.setVisibility(View.GONE);
			}

			holder.tvId.setVisibility(View.VISIBLE);
			holder.tvId.setText(user.getUserInfo().getLoginId());

			ImageLoader.getInstance().displayImage(ApiConfig.BASE + user.getUserInfo().getUserIcon(), holder.ivPicture, MyApplication.options);
		}
		return view;
	}

	public void setDataSource(List<?> dataSource) {
		mDataSource = dataSource;
		initCB();
	}

	/**
	 * Returns the character code of the first sort letter, so "D" gives 68, for
	 * getPositionForSection to compare.
	 */
	public int getSectionForPosition(int position) {
		return ((SortModel<?>) mDataSource.get(position)).getSortLetters()
				.charAt(0);
	}

	/**
	 * Returns the first index whose uppercased first sort letter matches, or -1 when none does;
	 * getView shows the header only on that index.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((SortModel<?>) mDataSource.get(i))
					.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the uppercased first non-blank character, or "#" when it is not A–Z; an empty or
	 * blank string makes substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	class ViewHolder {
		TextView tvLetter;
		ImageView ivPicture;
		TextView tvId;
		TextView tvName;
		TextView tvSexAndAge;
		TextView tvDistance;
		/**
		 * Holds the row's selection control, rebound on every getView call.
		 */
		CheckBox cbInviteFriend;
	}
}
