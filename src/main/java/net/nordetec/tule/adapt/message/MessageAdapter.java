package net.nordetec.tule.adapt.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.emoji.CCPTextView;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.message.UserMessage;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.StringUtils;

/**
 * List adapter for one-to-one message rows in a SwipeListView. Each row has a delete button,
 * revealed by swiping, that removes the message from the local store and from the list.
 */
public class MessageAdapter extends MyBaseAdapter {
	//define listView item type start
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    
    private int currentType = FIRST_TYPE;
    //define listView item type end
   
    private SwipeListView list = null;
	public MessageAdapter(Context context,List<?> dataSource, SwipeListView list) {
		super(context,dataSource);
		this.list = list;
	} 
	@Override
	public int getItemViewType(int position) {
		// Every position reports OTHERS_TYPE, so getView always takes the binding branch below.
		return OTHERS_TYPE;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);  
		currentType=type;
        if (currentType!=FIRST_TYPE) {
        	final UserMessage data = (UserMessage) getItem(position);
        	// A new row is inflated on every call and convertView is discarded, so nothing carries
        	// over from a recycled row. That is why the bubble is only ever made visible and never
        	// hidden again.
        	convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_message_item, null);
        	ViewHolder holder = new ViewHolder();
        	holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
    		holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
    		holder.tvContent = (CCPTextView) convertView.findViewById(R.id.tv_desc);
    		holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_image);
    		holder.tvMsgBubble = (TextView) convertView.findViewById(R.id.tv_msgBubble);
    		holder.tvName.requestFocus();
    		setDeleteItemSize(convertView);
        	convertView.setTag(holder);
        	
        	holder.ivPicture.setVisibility(View.VISIBLE);
    		convertView.findViewById(R.id.ll_desc).setVisibility(View.VISIBLE);
    		holder.tvName.setText(data.getSender().getUserName());
    		
        	holder.tvDate.setText(data.getTime());
			holder.tvContent.setEmojiText(data.getContent());
			if(!StringUtils.isEmpty(data.getCount())){
				holder.tvMsgBubble.setVisibility(View.VISIBLE);
				holder.tvMsgBubble.setText(data.getCount());
			}
			ImageLoader.getInstance().displayImage(ApiConfig.
					getAvatar(data.getSender().getUserIcon()), 
					holder.ivPicture, MyApplication.options);
			convertView.findViewById(R.id.tv_deleteItem).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The store delete runs first and its failures are only printed, so the row
					// leaves the list even if the stored message remains. The captured position
					// stays in step because notifyDataSetChanged rebinds every row with fresh
					// positions.
					deletePersonalMsg(data);
					mDataSource.remove(position);
					notifyDataSetChanged();
					notifyDataSetInvalidated();
				}
			});
		}
		return convertView;  
	}
	
	private void setDeleteItemSize(View view){
		View deleteItem = view.findViewById(R.id.ll_deleteItem);
		ViewGroup.LayoutParams deleteLp=deleteItem.getLayoutParams();
		int deleteLlPix = deleteLp.width;

		// The offset is the screen width minus the delete panel width, e.g. 1080 - 200 = 880 px,
		// so a swipe opens exactly the panel. A MATCH_PARENT or WRAP_CONTENT width reads as -1 or
		// -2 here.
		int backViewWidth=getPixelScreenWidth()-deleteLlPix;
		list.setOffsetLeft(backViewWidth);
	}
	
	private void deletePersonalMsg(UserMessage data){
		try {
			CVVSqliteManager.getInstance().deleteHisMessageById(data.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class ViewHolder {
		TextView tvName;
		TextView tvDate;
		CCPTextView tvContent;
		ImageView ivPicture;
		TextView tvMsgBubble;
	}
}
