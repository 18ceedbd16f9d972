/*
 * Lists frequently used groups or organizations in one adapter, picking the row look from each
 * item's runtime type: a group shows its icon from the server and its name, an organization shows
 * only its name, centered vertically. The list can be swapped with setDataSource when the screen
 * switches between the two lists. Two index methods let an activity map a list position to a
 * first-letter code and a letter back to the first matching position for an alphabet side bar;
 * both cast items to SortModel.
 */
package net.nordetec.tule.adapt;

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
import net.nordetec.tule.model.contact.Community;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.widget.contact.SortModel;

/**
 * 
 * @description 常用分组、常用组织列表的适配器，并提供按首字母导航的定位方法
 */
public class OPCGroupAndOrgAdapter extends MyBaseAdapter{

	public OPCGroupAndOrgAdapter(Context context, List<?> src) {
		super(context, src);
	}

	@Override
	public int getCount() {
		return this.mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView is never reused, so the hidden image and
	 * changed gravity set for an organization cannot carry over into a group row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1.获取当前对应的对象，为分组或机构的其中之一
		Serializable object = (Serializable) this.mDataSource.get(position);
		// 2.加载布局
		convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_groups_and_communities_item, null);
		// 3.构建放置布局控件的容纳器
		ViewHolder holder = new ViewHolder();
		holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		// 4.为容纳器赋值
		// 4.1.AQuery库，用来控制图片控件的显示
		AQuery aquery = new AQuery(convertView);
		// 4.2.因为可能会在常用分组或者常用组织之间进行切换，所以要分开讨论
		if (object instanceof Group) {
			Group group = (Group) object;
			// The icon path is appended to ApiConfig.BASE, so it must be relative to that base;
			// loading runs through the shared ImageLoader with the application's display options.
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + group.getGroupIcon(), holder.ivPicture, MyApplication.options);
			
			holder.tvName.setText(group.getGroupName());
		} else if (object instanceof Community) {
			Community organization = (Community) object;
			// 组织不显示图片，名称垂直居中
			((AQuery) aquery.id(R.id.iv_image)).visibility(View.GONE);
			((RelativeLayout) convertView.findViewById(R.id.rl_contactsItem)).setGravity(Gravity.CENTER_VERTICAL);
			holder.tvName.setText(organization.getOrganizationName());
		}
		return convertView;
	}

	public void setDataSource(List<?> dataSource) {
		// Only replaces the reference; the list view shows the new data once notifyDataSetChanged
		// is called.
		this.mDataSource = dataSource;
	}

	/**
	 * 提供给Activity，根据当前滑动的位置，来获取当前对应的首字母的asc2码
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter without changing its case, e.g. a sort
		// string starting with "b" gives 98 while one starting with "B" gives 66; sort letters
		// must be non-empty.
		return ((SortModel) mDataSource.get(position)).getSortLetters().charAt(0);
	}

	/**
	 * 提供给actiivty来实现点击首字母导航条上的某个字母时，能够进行快速跳转到对应分组的第一个联系人
	 */
	public int getPositionForSection(int sectionIndex) {
		// Scans from the top and returns the first index whose upper-cased first sort letter
		// equals sectionIndex as a char code, e.g. 65 matches the first item starting with "a" or
		// "A"; it returns -1 when none matches, so callers must check before scrolling.
		for (int i = 0; i < this.getCount(); i++) {
			String sortStr = ((SortModel) mDataSource.get(i)).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		ImageView ivPicture;
		TextView tvName;
	}

}
