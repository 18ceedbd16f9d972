/*
 * Binds recommended users to list rows. Each row has an add-friend action that sends a request
 * through ContactsApi and a delete action that drops the record from the shown list. Rows are
 * recycled: the ViewHolder is saved as the row's tag when the row is first inflated, and every
 * bind sets fresh click listeners so they act on the current item. Only UserInfo items are bound;
 * any other item gets its row back unchanged.
 */
package net.nordetec.tule.adapt.contacts;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.ProgressDialogUtil;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.util.ToastUtils;

/**
 * 推荐联系人列表adapt，可申请添加好友或删除记录
 * 
 */
public class ContactsRecommendAdapter extends BaseAdapter{
	private String TAG = ContactsRecommendAdapter.class.getSimpleName();
	
	private Context context = null;
	private List<?> mDataSource = null;

	/**
	 * Leaves the data list null, so setDataSource must be called before the list asks for
	 * getCount.
	 */
	public ContactsRecommendAdapter(Context context) {
		this.context = context;
	}
	
	public ContactsRecommendAdapter(Context context, List<?> src) {
		this.context = context;
		mDataSource = src;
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
		
		// A null view means there is no row to recycle, so the layout is inflated and its views
		// are looked up once; otherwise the holder saved in the tag is reused.
		if(null == view){
			view = LayoutInflater.from(context).inflate(R.layout.layout_contacts_recommend_item, null);
			holder = new ViewHolder();

			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.ivPicture = (ImageView) view.findViewById(R.id.iv_image);
			holder.tvId = (TextView) view.findViewById(R.id.tv_id);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvSexAndAge = (TextView) view.findViewById(R.id.tv_sexAndAge);
			holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		AQuery aQuery = new AQuery(view);
		
		if(data instanceof UserInfo){
			final UserInfo uInfo = (UserInfo) data;
			if(position != 0){
				((AQuery)aQuery.id(R.id.ll_horizontalLine)).visibility(View.VISIBLE);
			}
			
			((AQuery)aQuery.id(R.id.ll_addAndDel)).visible();
			((AQuery)aQuery.id(R.id.tv_addFriend)).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens before the request, and both the success and the failure
					// callbacks close it.
					ProgressDialogUtil.openProgressDialog(context, R.string.notice, R.string.please_wait);
					ContactsApi contactsApi = new ContactsApi(context);
					contactsApi.addFriendApply(uInfo.getLoginId(), new MessageCallback() {
						
						@Override
						public void onMessage(BaseReponse response) {
							super.onMessage(response);
							ProgressDialogUtil.closeProgressDialog();
							LogUtil.d(TAG, response.getResult());
							// A response flagged correct shows the request-sent notice; otherwise
							// the server's description is shown.
							if(response.isCorrect()) {
								ToastUtils.showToast(context, R.string.add_friend_apply);
							} else {
								ToastUtils.showToast(context, response.getResultDesc());
							}
						}
						
						@Override
						public void onFailure(int resultCode, Throwable error) {
							super.onFailure(resultCode, error);
							ProgressDialogUtil.closeProgressDialog();
							ToastUtils.showToast(context, "访问出错，请检查网络或联系管理员！");
						}
					});
				}
			});
			
			((AQuery)aQuery.id(R.id.tv_delRecord)).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes from the very list the caller passed in, since the reference is held
					// directly, then rebinds so later rows shift up; position is the one captured
					// when this row was last bound.
					mDataSource.remove(position);
					notifyDataSetChanged();
				}
			});
			
			ImageLoader.getInstance().displayImage(ApiConfig.BASE + uInfo.getUserIcon(), holder.ivPicture);
			
			holder.tvName.setText(uInfo.getUserName());
			
			// The view is made visible first because a recycled row may have been hidden for an
			// earlier item that had no distance.
			holder.tvDistance.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(uInfo.getDistance())){
				holder.tvDistance.setText(uInfo.getDistance());
			}else{
				holder.tvDistance.setVisibility(View.GONE);
			}
			
			// Both branches set the badge's visibility, so a recycled row never keeps an earlier
			// item's badge.
			if(!StringUtils.isEmpty(uInfo.getAge())){
				((AQuery)aQuery.id(R.id.tv_sexAndAge)).visibility(View.VISIBLE);
				if(uInfo.getGender().equals("1")){
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_male);
				} else {
					((AQuery)aQuery.id(R.id.tv_sexAndAge)).background(R.drawable.gender_female);
				}
				holder.tvSexAndAge.setText(uInfo.getAge());
			}else{
				holder.tvSexAndAge.setVisibility(View.GONE);
			}
			holder.tvId.setVisibility(View.VISIBLE);
			
		}
		return view;
	}

	public void setDataSource(List<?> dataSource) {
		mDataSource = dataSource;
	}
	
	/**
	 * Saved as the row's tag so recycled rows skip the findViewById lookups.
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
