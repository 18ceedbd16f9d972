/*
 * Binds a list of IMChatMessage rows to chat bubbles. Each row is inflated from an incoming or an
 * outgoing layout, chosen by comparing the message's group sender with the stored "ccp_key_sid"
 * preference. Sender names and avatars come from a per-sender cache in mspf that holds
 * "<icon>@ClientName@<name>". When that cache is empty, or the message's user-data JSON carries a
 * different head icon, getUserInfoAtFirst finds the sender in entities and rewrites the cache.
 * Message type 1 shows text, 2 a local image and 3 a voice clip whose playback is handed to the
 * host context.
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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.IPlayVoiceAnimation;
import net.nordetec.tule.activity.tab.message.emoji.CCPTextView;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.message.IMChatMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatMessageAdapter extends MyBaseAdapter
{
	private final String TAG = IMChatMessageAdapter.class.getSimpleName();
	
	private IPlayVoiceAnimation mAnimation = null;
	/**
	 * List of UserInfo searched by getUserInfoAtFirst, which casts it to ArrayList<UserInfo>, so
	 * it must be one.
	 */
	private List<?> entities;
	/**
	 * While false, tapping an avatar opens that sender's cached icon in the image browser; when
	 * true the tap does nothing.
	 */
	private boolean isFriends=false;
	
	/**
	 * Scratch state rewritten on every getView call and read by getUserInfoAtFirst, so it always
	 * describes the row bound last.
	 */
	private String clientName="";
	private String groupSender="";
	private String userData="";
	
	/**
	 * Views of the row being bound. getUserInfoAtFirst writes the name into tvClientName, so
	 * getView must assign it before calling that method.
	 */
	private ImageView img_head=null;
	private TextView tvClientName=null;
	
	/**
	 * Shared by every image load: stub, empty and error placeholders, memory and disk caching, and
	 * RGB_565 bitmaps at two bytes per pixel.
	 */
	private DisplayImageOptions mOptions;
	
	/**
	 * The context must also implement IPlayVoiceAnimation, or the cast throws ClassCastException;
	 * voice clicks call back into it.
	 */
	public IMChatMessageAdapter(Object context, List<?> dataSource,List<?>entities)
	{
		super((Context) context, dataSource);
		mContext = (Context) context;
		mAnimation = (IPlayVoiceAnimation) context;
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

	/**
	 * The row position doubles as the id.
	 */
	@Override
	public long getItemId(int id)
	{
		return id;
	}

	/**
	 * Built fresh per getView call and captured by the voice click listener, which animates
	 * ivVoicePlay.
	 */
	class ViewHolder
	{
		LinearLayout llVoiceChat = null;
		ImageView ivVoicePlay = null;
		TextView tvVoiceTime = null;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder = new ViewHolder();
		// message captured for the click listeners below
		final IMChatMessage chatMessage = (IMChatMessage) mDataSource.get(position);
		
		// Both layouts are inflated; the incoming one uses the "_l" voice views and the outgoing
		// one the "_r" views.
		View inView = LayoutInflater.from(mContext).inflate(R.layout.talk_in_item, null);
		View outView = LayoutInflater.from(mContext).inflate(R.layout.talk_out_item, null);
		if (isInMessage(position))
		{
			convertView = inView;
			holder.llVoiceChat = (LinearLayout) convertView.findViewById(R.id.ll_voice_chat_l);
			holder.ivVoicePlay = (ImageView) convertView.findViewById(R.id.iv_voice_chat_play_l);
			holder.tvVoiceTime = (TextView) convertView.findViewById(R.id.tv_voice_content_len_l);
		}
		else{
			convertView = outView;
			holder.llVoiceChat = (LinearLayout) convertView.findViewById(R.id.ll_voice_chat_r);
			holder.ivVoicePlay = (ImageView) convertView.findViewById(R.id.iv_voice_chat_play_r);
			holder.tvVoiceTime = (TextView) convertView.findViewById(R.id.tv_voice_content_len_r);
		}
		
		final AQuery aq = new AQuery(convertView);
		
			tvClientName=(TextView)convertView.findViewById(R.id.tv_name);
			
			img_head=(ImageView)convertView.findViewById(R.id.img_head);
			img_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log4Util.i(TAG, "聊天咯。。。。。");
						if(!isFriends){
							String tempSender = ((IMChatMessage)mDataSource.get(position)).getGroupSender();
							// If the sender is not cached, splitting "" yields a single empty
							// element, so strs[0] is empty and no image opens.
							String content = mspf.getString(tempSender+"id", "");
							String[] strs = content.split("@ClientName@");
							
							if(!StringUtils.isEmpty(strs[0])){
								// Another sender's avatar comes from the cached icon; the current
								// user's own icon comes from getMe().
								if(!getMe().getVoipAccount().equals(tempSender)){
									BrowseImageUtil.browseImage(mContext, new ImageImpl(ApiConfig.getAvatar(strs[0])));
								}else{
									BrowseImageUtil.browseImage(mContext, new ImageImpl(ApiConfig.getAvatar(getMe().getUserIcon())));
								}
								
							}
						}
				}
			});
		groupSender = ((IMChatMessage) mDataSource.get(position)).getGroupSender();
		userData = ((IMChatMessage) mDataSource.get(position)).getUserData();
		// cached "<icon>@ClientName@<name>" for this sender
		String content = mspf.getString(groupSender+"id", "");
		if (isInMessage(position)) {
			// On a cache miss the name stays empty unless getUserInfoAtFirst finds the sender in
			// entities and fills clientName and the cache.
			if(content.length()<=0){
				clientName="";
				getUserInfoAtFirst(userData,img_head);
			}else{
				// "a.png@ClientName@Kim" splits into ["a.png","Kim"], but "a.png@ClientName@"
				// gives only ["a.png"] because trailing empty strings are dropped, hence the
				// length check.
				String[] strs = content.split("@ClientName@");
				if(strs.length>=2){
					clientName=strs[1];
				}else{
					clientName="";
				}
				ImageLoader.getInstance().displayImage(ApiConfig.getAvatar(strs[0]), img_head, mOptions, new AnimateFirstDisplayListener());
				
				// A "head" in the user-data JSON that differs from the cached icon marks the cache
				// stale, so the sender is looked up again; a JSON error only skips this refresh.
				try{
					JSONObject jsonObject= new JSONObject(userData);
					String userIcon=jsonObject.getString("head");
					if(!strs[0].equals(userIcon)){
						Log4Util.d(TAG, "[getView] update avatar!");
						getUserInfoAtFirst(((IMChatMessage) mDataSource.get(position)).getUserData(),img_head);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}else{
			// Outgoing rows always show the current user's own name and avatar.
			clientName=getMe().getUserName();
			ImageLoader.getInstance().displayImage(ApiConfig.getAvatar(getMe().getUserIcon()), img_head, mOptions, new AnimateFirstDisplayListener());
		}
		// Without a name the label falls back to the last four characters of the sender id.
		if(!StringUtils.isBlank(clientName)){
			aq.id(R.id.tv_name).text(clientName);
		}else{
			aq.id(R.id.tv_name).text(getNoneNameLastFour(groupSender));
		}
		aq.id(R.id.tv_time).text(((IMChatMessage) mDataSource.get(position)).getCurDate());
		
		// Type 1 is text: the image and voice views are hidden and the content is rendered with
		// emoji.
		if (((IMChatMessage) mDataSource.get(position)).getMessageType() == 1)
		{
			aq.id(R.id.iv_content).visibility(View.GONE);
			if(isInMessage(position))
			{
				aq.id(R.id.ll_voice_chat_l).visibility(View.GONE);
			}
			else
			{
				aq.id(R.id.ll_voice_chat_r).visibility(View.GONE);
			}
			String content2 = ((IMChatMessage) mDataSource.get(position)).getMessageContent();
			// Everything up to and including the first "@room@" is dropped. For example, "x@room@hi"
			// becomes "hi".
			if(content2.contains("@room@")){
				int index = content2.indexOf("@room@")+"@room@".length();
				content2 = content2.substring(index);
			}
			aq.id(R.id.tv_content).visibility(View.VISIBLE);
			CCPTextView tvContent = (CCPTextView)convertView.findViewById(R.id.tv_content);
			tvContent.setEmojiText(content2);
		}
		else if (((IMChatMessage) mDataSource.get(position)).getMessageType() == 2)
		{
			aq.id(R.id.tv_content).visibility(View.GONE);
			if(isInMessage(position))
			{
				aq.id(R.id.ll_voice_chat_l).visibility(View.GONE);
			}
			else
			{
				aq.id(R.id.ll_voice_chat_r).visibility(View.GONE);
			}
			aq.id(R.id.iv_content).visibility(View.VISIBLE);
			ImageView mImageView = aq.id(R.id.iv_content).getImageView();
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BrowseImageUtil.browseImage(mContext, new ImageImpl(chatMessage.getFilePath()));
				}
			});
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(((IMChatMessage) mDataSource.get(position)).getFilePath()), mImageView, mOptions, new AnimateFirstDisplayListener());
		}
		else if (((IMChatMessage) mDataSource.get(position)).getMessageType() == 3)
		{
			// Type 3 is voice: the text and picture block is hidden and the side's voice bar
			// shown.
			aq.id(R.id.ll_txtAndPicMsg).visibility(View.GONE);
			if(isInMessage(position))
			{
				aq.id(R.id.ll_voice_chat_l).visibility(View.VISIBLE);
			}
			else
			{
				aq.id(R.id.ll_voice_chat_r).visibility(View.VISIBLE);
			}

			holder.llVoiceChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Playback starts only if the file still exists; otherwise a toast reports the
					// missing media.
					if (!TextUtils.isEmpty(chatMessage.getFilePath()) && new File(chatMessage.getFilePath()).exists())
					{
						mAnimation.ViewPlayAnim(holder.ivVoicePlay, chatMessage.getFilePath(), position);
					}
					else
					{
						Toast.makeText(mContext, R.string.media_ejected, Toast.LENGTH_LONG).show();
					}
				}
			});
			String filePath = ((IMChatMessage) mDataSource.get(position)).getFilePath();
			int len = 0;
			// Duration in milliseconds is rounded up to whole seconds, e.g. 2300 ms gives 3. A
			// zero result, including when there is no device, is shown as 1.
			if (CVVHelper.getInstance().getDevice() != null)
			{
				len = (int) Math.ceil(CVVHelper.getInstance().getDevice().getVoiceDuration(filePath)/1000.0);
			}
			if (len == 0)
			{
				len = 1;
			}
			holder.tvVoiceTime.setText(len + "\"");
		}
		return convertView;
	}
	
	/**
	 * Returns the last four characters only for ids longer than four, e.g. "abcdef12" gives
	 * "ef12". Null, empty or ids of at most four characters give "".
	 */
	private String getNoneNameLastFour(String voip){
		String tempSender = "";
		if(!TextUtils.isEmpty(voip) && voip.length() > 4){
			tempSender = voip.substring(voip.length()-4, voip.length());
		}
		return tempSender;
	}
	
	/**
	 * A message is incoming unless its group sender equals the "ccp_key_sid" preference, which
	 * defaults to "".
	 */
	private boolean isInMessage(int position)
	{
		int isComMsg = 0;
		final IMChatMessage msg = (IMChatMessage) mDataSource.get(position);
		if (MyApplication.getInstance().getMprefs().getString("ccp_key_sid", "").equals(msg.getGroupSender()))
		{
			isComMsg = 1;
		}
		if (isComMsg == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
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
     * inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 file gives
     * 500x375. Any exception yields null.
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
     * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
     * that URI show at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener of this class; it is synchronized because load
		 * callbacks can arrive from several loads, and entries are never removed.
		 */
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
