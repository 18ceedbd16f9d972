/*
 * Binds RaiderComment items to the same incoming and outgoing chat bubble layouts as a text-only
 * conversation. A comment is outgoing when its user's login id equals the current user's from
 * getMe(). Outgoing rows show the current user's name and avatar through ImageLoader; incoming
 * rows show a fixed name and the launcher icon. Every row shows the publish time and the comment
 * text with emoji.
 */
package net.nordetec.tule.adapt.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.emoji.CCPTextView;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.RaiderComment;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.util.RescourceUtils;
import net.nordetec.tule.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IMOfficialChatMsgAdapter extends MyBaseAdapter
{
	/**
	 * Set only by the three-argument constructor; getUserInfoAtFirst casts it to
	 * ArrayList<UserInfo>.
	 */
	private List<?> entities;
	
	/**
	 * Scratch state shared across getView calls; only the row being bound reads it.
	 */
	private String clientName="";
	private String groupSender="";

	private ImageView img_head=null;
	private TextView tvClientName=null;
	
	private DisplayImageOptions mOptions;
	
	/**
	 * Leaves context and data to the base constructor, and entities stays null.
	 */
	public IMOfficialChatMsgAdapter(Context context, List<?> dataSource){
		super(context, dataSource);
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
		.showImageOnFail(R.drawable.ic_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	/**
	 * The context argument must be a Context, or the cast throws.
	 */
	public IMOfficialChatMsgAdapter(Object context, List<?> dataSource,List<?>entities)
	{
		super((Context) context, dataSource);
		mContext = (Context) context;
		mDataSource = dataSource;
		this.entities = entities;
		
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
		.showImageOnFail(R.drawable.ic_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount()
	{
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int id)
	{
		return id;
	}

	class ViewHolder
	{
		LinearLayout llVoiceChat = null;
		ImageView ivVoicePlay = null;
		TextView tvVoiceTime = null;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View inView = LayoutInflater.from(mContext).inflate(R.layout.talk_in_item, null);
		View outView = LayoutInflater.from(mContext).inflate(R.layout.talk_out_item, null);
		
		// Every item must be a RaiderComment, or this cast throws.
		RaiderComment comment = (RaiderComment)mDataSource.get(position);
		boolean isInMsg = true;
		// Compared by login id, so any comment written by the current user is drawn on the
		// outgoing side.
		if(getMe().getLoginId().equals(comment.getUser().getLoginId())){
			isInMsg = false;
		}
		
		if (isInMsg){
			convertView = inView;
		}	else{
			convertView = outView;
		}
		
		final AQuery aq = new AQuery(convertView);
		
			tvClientName=(TextView)convertView.findViewById(R.id.tv_name);
			
			img_head=(ImageView)convertView.findViewById(R.id.img_head);
			img_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		
		// If the drawable lookup throws, the error is only logged and the head keeps its layout
		// default.
		if(isInMsg){
			try {
				clientName="途乐客服";
				img_head.setImageDrawable(RescourceUtils.getDrawable(R.drawable.ic_launcher));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			clientName=getMe().getUserName();
			ImageLoader.getInstance().displayImage(ApiConfig.getAvatar(getMe().getUserIcon()), img_head, mOptions, new AnimateFirstDisplayListener());
		}
		// With no name, the label falls back to the last four characters of groupSender.
		if(!StringUtils.isBlank(clientName)){
			aq.id(R.id.tv_name).text(clientName);
		}else{
			aq.id(R.id.tv_name).text(getNoneNameLastFour(groupSender));
		}
		
		// The time and text views are made visible explicitly, because the text layouts can hide
		// them for other message types.
		aq.id(R.id.tv_time).visibility(View.VISIBLE);
		aq.id(R.id.tv_time).text(comment.getPublishTime());
		aq.id(R.id.tv_content).visibility(View.VISIBLE);
		String content = comment.getCommentContent();
		CCPTextView tvContent = (CCPTextView)convertView.findViewById(R.id.tv_content);
		tvContent.setEmojiText(content);
		
		return convertView;
	}
	
	/**
	 * Returns the last four characters only for ids longer than four; otherwise it returns "".
	 */
	private String getNoneNameLastFour(String voip){
		String tempSender = "";
		if(!TextUtils.isEmpty(voip) && voip.length() > 4){
			tempSender = voip.substring(voip.length()-4, voip.length());
		}
		return tempSender;
	}
	
	private void getUserInfoAtFirst(String str,ImageView ivHead){
		try {
			JSONObject j=new JSONObject(str);
			String strLoginId=j.getString("loginId");
			if(!StringUtils.isEmpty(strLoginId)){
				for(UserInfo uInfo:(ArrayList<UserInfo>) entities){
					if(uInfo.getLoginId().equals(strLoginId)){
						if(StringUtils.isEmpty(uInfo.getUserName())){
							clientName="";
						}else{
							clientName=uInfo.getUserName();
						}
						
						editor.putString(uInfo.getVoipAccount()+"id", uInfo.getUserIcon()+"@ClientName@"+clientName);
						editor.commit();
						
						
						if(!StringUtils.isBlank(clientName)){
							tvClientName.setText(clientName);
						}else{
							tvClientName.setText(getNoneNameLastFour(groupSender));
						}
						ImageLoader.getInstance().displayImage(ApiConfig.getAvatar(uInfo.getUserIcon()), ivHead, mOptions, new AnimateFirstDisplayListener());
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return;

	}
    /**
     * Decodes at one eighth of the width and height (inSampleSize 8); any exception yields null.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
        	BitmapFactory.Options opts = new BitmapFactory.Options();  
        	opts.inSampleSize =8;
             return BitmapFactory.decodeFile(url,opts);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Fades each URI in over 500 ms on its first completed load only. Its static list is separate
     * from the list in IMChatMessageAdapter's listener.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
