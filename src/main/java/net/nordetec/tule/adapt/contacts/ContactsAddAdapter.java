/*
 * Binds a mixed list of contacts, groups and communities to rows of one layout, choosing the
 * fields to show by each item's runtime type. getView inflates a new row on every call, then
 * either unwraps a SortModel, showing a letter header on the first row of each letter group as
 * found by getSectionForPosition and getPositionForSection, or binds a bare User, UserInfo, Group
 * or Community. The list is the mDataSource held by MyBaseAdapter, and setDataSource swaps it.
 */
package net.nordetec.tule.adapt.contacts;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.User;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.RescourceUtils;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.contact.SortModel;

/**
 * 联系人列表adapt，可显示联系人、群组和社区
 * 
 */
public class ContactsAddAdapter extends MyBaseAdapter {
	

	public ContactsAddAdapter(Context context, List<?> src) {
		super(context, src);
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
		// The position doubles as the id, so an item's id changes when earlier items are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Every item must implement Serializable; otherwise this cast throws before any of the
		// type checks below.
		final Serializable data = (Serializable) mDataSource.get(position);
		// The view passed in for reuse is ignored and a new row is inflated on each call, so every
		// row starts from the layout's defaults and the branches below only need to switch views
		// on.
		view = LayoutInflater.from(mContext).inflate(R.layout.layout_contacts_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
		holder.ivPicture = (ImageView) view.findViewById(R.id.iv_image);
		holder.tvId = (TextView) view.findViewById(R.id.tv_id);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvSexAndAge = (TextView) view.findViewById(R.id.tv_sexAndAge);
		holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
		
		AQuery aQuery = new AQuery(view);
		
		if(data instanceof SortModel){
			SortModel<?> sort = (SortModel<?>) data;
			// The section is the character code of the item's first sort letter, so "B" gives 66;
			// in a list sorted as A, B, B only positions 0 and 1 equal the first index of their
			// letter and show a header.
			int section = getSectionForPosition(position);
			if(position == getPositionForSection(section)){
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(sort.getSortLetters());
			}else{
				// Later rows of the same letter hide the header and show the divider line instead.
				holder.tvLetter.setVisibility(View.GONE);
				view.findViewById(R.id.ll_horizontalLine).setVisibility(View.VISIBLE);
			}
			
			// 如果数据是联系人，则执行下面代码
			if(null != sort.getEntity() && sort.getEntity() instanceof User){
				User user = (User) sort.getEntity();
				holder.tvName.setText(user.getUserInfo().getUserName());
				holder.tvDistance.setVisibility(View.VISIBLE);
				// Only an isLogin value of "1" shows the distance; any other value shows the fixed
				// label.
				if(user.getIsLogin().equals("1")){
					holder.tvDistance.setText(user.getUserInfo().getDistance());
				} else {
					holder.tvDistance.setText("暂离");
				}
				// The sex-and-age badge appears only when age is non-empty; a gender equal to the
				// literal here picks the male drawable, and any other value picks the female one.
				if(!StringUtils.isEmpty(user.getUserInfo().getAge())){
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).visibility(View.VISIBLE);
					if (user.getUserInfo().getGender().equals("男")) {
						((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_male);
					} else {
						((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_female);
					}
					holder.tvSexAndAge.setText(user.getUserInfo().getAge());
				}
			}
			
			// 如果数据是社区，则执行下面代码
			if(null != sort.getEntity() && sort.getEntity() instanceof Community){
				Community community = (Community) sort.getEntity();
				// The first row gets no divider, so the list does not begin with a line.
				if(position != 0){
					view.findViewById(R.id.ll_horizontalLine).setVisibility(View.VISIBLE);
				}
				((AQuery)aQuery.id(R.id.iv_image)).visibility(View.GONE);
				((RelativeLayout) view.findViewById(R.id.rl_contactsItem)).setGravity(Gravity.CENTER_VERTICAL);
				// Communities have no picture, so the image is hidden, the row is centred
				// vertically and the name is enlarged to 22 scaled pixels, the unit
				// setTextSize(float) uses.
				holder.tvName.setTextSize(22);
				holder.tvName.setText(community.getOrganizationName());
			}
			
		} else if (data instanceof User){
			if(position != 0){
				view.findViewById(R.id.ll_horizontalLine).setVisibility(View.VISIBLE);
			}
			final User user = (User) data;
			holder.tvName.setText(user.getUserInfo().getUserName());
			holder.tvDistance.setVisibility(View.VISIBLE);
			if(user.getIsLogin().equals("1")){
				holder.tvDistance.setText(user.getUserInfo().getDistance());
			} else {
				holder.tvDistance.setText("暂离");
			}
			if(!StringUtils.isEmpty(user.getUserInfo().getAge())){
				((AQuery)aQuery.id(R.id.tv_sexAndAge)).visibility(View.VISIBLE);
				if (user.getUserInfo().getGender().equals("男")) {
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_male);
				} else {
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_female);
				}
				holder.tvSexAndAge.setText(user.getUserInfo().getAge());
			}
			holder.tvId.setVisibility(View.VISIBLE);
		}
		
		// 如果数据是联系人，则执行下面代码
		if(data instanceof UserInfo){
			UserInfo uInfo = (UserInfo) data;
			if(position != 0){
				((AQuery)aQuery.id(R.id.ll_horizontalLine)).visibility(View.VISIBLE);
			}
			// The icon path is appended to ApiConfig.BASE to form the image URL, and the image
			// loader fills the view asynchronously.
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + uInfo.getUserIcon(), holder.ivPicture);
			
			holder.tvName.setText(uInfo.getUserName());
			
			// An empty distance hides the view rather than leaving a blank gap.
			if(!StringUtils.isEmpty(uInfo.getDistance())){
				holder.tvDistance.setVisibility(View.VISIBLE);
				holder.tvDistance.setText(uInfo.getDistance());
			}else{
				holder.tvDistance.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(uInfo.getAge())){
				((AQuery)aQuery.id(R.id.tv_sexAndAge)).visibility(View.VISIBLE);
				// UserInfo encodes gender as "1" for the male drawable, unlike the User branches
				// above.
				if(uInfo.getGender().equals("1")){
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_male);
				} else {
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_female);
				}
				holder.tvSexAndAge.setText(uInfo.getAge());
			}

			holder.tvId.setVisibility(View.VISIBLE);
			holder.tvId.setText(uInfo.getLoginId());
			
		} else if (data instanceof Group) {
			Group group = (Group) data;
			if(position != 0){
				view.findViewById(R.id.ll_horizontalLine).setVisibility(View.VISIBLE);
			}
			((RelativeLayout) view.findViewById(R.id.rl_contactsItem)).setGravity(Gravity.CENTER_VERTICAL);
			
			holder.tvName.setTextSize(22);
			
			// Group icons are loaded with MyApplication.options, while the UserInfo branch uses
			// the loader's defaults.
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + group.getGroupIcon(), holder.ivPicture, MyApplication.options);
			holder.tvName.setText(group.getGroupName());
			
			if(!StringUtils.isEmpty(group.getDistance())){
				holder.tvDistance.setVisibility(View.VISIBLE);
				holder.tvDistance.setText(group.getDistance());
			}else{
				holder.tvDistance.setVisibility(View.GONE);
			}
		} else if (data instanceof Community) {
			final Community community = (Community) data;
			if(position != 0){
				view.findViewById(R.id.ll_horizontalLine).setVisibility(View.VISIBLE);
			}
			
			((AQuery)aQuery.id(R.id.iv_image)).visibility(View.GONE);
			((RelativeLayout) view.findViewById(R.id.rl_contactsItem)).setGravity(Gravity.CENTER_VERTICAL);
			
			holder.tvName.setTextSize(22);
			((AQuery)aQuery.id(R.id.tv_isAdded)).visibility(View.VISIBLE);
			
			// The constant-first comparison does not throw on a null join flag; only "1" replaces
			// the tv_isAdded text with the added string, and otherwise the layout's text stays.
			if ("1".equals(community.getJoin())) {
				((AQuery)aQuery.id(R.id.tv_isAdded)).text(RescourceUtils.getString(R.string.contacts_add_org_added));
			}
			holder.tvName.setText(community.getOrganizationName());
		}
		
		return view;
	}
	
	/**
	 * This only replaces the reference; nothing here refreshes the list.
	 */
	public void setDataSource(List<?> dataSource) {
		mDataSource = dataSource;
	}
	
	/**
	 * Returns a character code, not an index. Each item must be a SortModel with non-empty sort
	 * letters, or the cast or charAt throws.
	 */
	public int getSectionForPosition(int position) {
		return ((SortModel<?>) mDataSource.get(position)).getSortLetters().charAt(0);
	}

	/**
	 * Scans linearly for the first item whose uppercased first sort letter equals the code, and
	 * returns -1 when none does, for example 'C' in a list of only A and B items.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((SortModel<?>) mDataSource.get(i)).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the uppercased first non-blank character, or "#" when it is not A–Z: " bob" gives
	 * "B" and "3x" gives "#". An empty or blank string makes substring throw.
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

	/**
	 * Groups one row's views for a single binding; this adapter rebuilds it on each call and never
	 * stores it as a tag.
	 */
	class ViewHolder {
		TextView tvLetter;
		ImageView ivPicture;
		TextView tvId;
		TextView tvName;
		TextView tvSexAndAge;
		TextView tvDistance;
	}

}
