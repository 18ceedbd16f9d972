/*
 * Shows comments on a raider, each with the commenter's avatar, name, publish time and text, on
 * alternating backgrounds. Rows are recycled through a ViewHolder stored in the view tag. Tapping
 * an avatar opens another user's personal center, unless the commenter has no login id or is the
 * signed-in user given as localLoginId, in which case a toast points to the personal center
 * module.
 */
package net.nordetec.tule.adapt;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.inmovation.tools.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.model.RaiderComment;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.RescourceUtils;
import net.nordetec.tule.util.ToastUtils;
import net.nordetec.tule.widget.AngleHeadImageView;

public class RaiderCommentAdapter extends BaseAdapter {

	private Context context = null;
	private List<?> mDataSource = null;
	private String localLoginId;

	public RaiderCommentAdapter(Context context) {
		this.context = context;
	}

	public RaiderCommentAdapter(Context context, List<?> src, String localLoginId) {
		this.context = context;
		this.mDataSource = src;
		this.localLoginId = localLoginId;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final RaiderComment data = (RaiderComment) mDataSource.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.raider_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivAvatar = (AngleHeadImageView) convertView.findViewById(R.id.iv_commentAvatar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_commentName);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_commentTime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_commentContent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon path is appended to ApiConfig.BASE; every comment needs a non-null user, which
		// this line and those below dereference.
		ImageLoader.getInstance().displayImage(ApiConfig.BASE + data.getUser().getUserIcon(), viewHolder.ivAvatar, MyApplication.options);
		viewHolder.tvName.setText(data.getUser().getUserName());
		viewHolder.tvDate.setText(data.getPublishTime());
		viewHolder.tvContent.setText(data.getCommentContent());
		// Even positions are white and odd ones transparent, e.g. position 3 shows through to the
		// list background; both branches set a color so a recycled row does not keep its old one.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(RescourceUtils.getColor(R.color.transparent));
		}
		
		// 点击头像跳转到其他用户个人中心
		viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A new listener is set on every bind and captures this row's final data, so a
				// recycled avatar opens the current commenter rather than the row's previous one;
				// an empty login id and the local user's own id both lead to the toast.
				if (StringUtil.isEmpty(data.getUser().getLoginId()) || StringUtil.equals(localLoginId, data.getUser().getLoginId())) {
					ToastUtils.showToast(context, "查看本人资料可到个人中心模块", Toast.LENGTH_SHORT);
				} else {
					// The login id is passed under the extra key "intent_logineId", which the
					// receiving activity must read with the same spelling.
					IntentUtils.startActivity(context, PersonalTwoCenterActivity.class, "intent_logineId", data.getUser().getLoginId());
				}
			}
		});
		return convertView;
	}

	class ViewHolder {

		AngleHeadImageView ivAvatar;
		TextView tvName;
		TextView tvContent;
		TextView tvDate;
	}
}
