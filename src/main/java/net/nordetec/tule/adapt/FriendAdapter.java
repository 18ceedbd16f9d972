/*
 * Binds a list of feed posts to rows: each row shows the author, text, date, optional location,
 * like and comment counts, and either a single picture or a grid of thumbnails. Row clicks open
 * the comment screen, the author's profile or a picture viewer. Likes go through CommenApi, and
 * the reply updates both the row and the underlying item. A delete from the author's own row asks
 * for confirmation, starts the server call and tells the owning screen through the Handler given
 * to the constructor. The swamlaps field is shared scratch state that getView and every click
 * handler overwrite.
 */
package net.nordetec.tule.adapt;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.utils.TranscodingUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.activity.tab.personal.PersonalTwoCenterActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Swamlaps;
import net.nordetec.tule.model.ThumbLike;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.RoolingpicturesActivity;
import net.nordetec.tule.ui.NoScrollGridView;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.MySelfDialog;

public class FriendAdapter extends BaseAdapter {

	/**
	 * The one-argument constructor leaves the list null, so getCount reports 0 rows.
	 */
	private Context context = null;
	private List<?> mDataSource = null;
	private Swamlaps swamlaps = null;
	final int IS_LIKE = 0;   //是否点过赞
	private DisplayImageOptions options;
	private DisplayImageOptions options3;
	private CommenApi commenApi;
	/**
	 * Row index whose thumb count is cached in count; -1 means no like tap has happened yet.
	 */
	private int currposition = -1;
	/**
	 * In-memory like count for the row at currposition, reloaded from the item only when another
	 * row is tapped.
	 */
	private int count;   
	Handler mhandler;
	private Handler handler;
	private MySelfDialog selfDialog;
	private ArrayList<String> images = new ArrayList<String>();

	public FriendAdapter(Context context) {

		this.context = context;

	}

	public FriendAdapter(Context context, List<?> list, Handler handler) {
		this.context = context;
		this.mDataSource = list;
		this.handler = handler;
		options = MyApplication.options;
		options3 = MyApplication.options3;
		commenApi = new CommenApi(context);
	}

	@Override
	public int getCount() {

		return null == mDataSource ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {

		// Elements must be Swamlaps, since getView and the click handlers cast the result to that
		// type.
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row view is inflated on every call, so nothing has to be reset from a recycled
		// row.
		swamlaps = (Swamlaps) getItem((int) getItemId(position));

		final List<String> paths = swamlaps.getUserImgs();

		int path_count = paths.size();

		View talkview = LayoutInflater.from(context).inflate(
				R.layout.layout_friend_item, null);

		final ViewHolder holder = new ViewHolder();
		holder.tv_friend_name = (TextView) talkview
				.findViewById(R.id.tv_friend_name);
		holder.tv_friend_context = (TextView) talkview
				.findViewById(R.id.tv_friend_context);
		holder.tv_friend_comment = (TextView) talkview
				.findViewById(R.id.tv_friend_comment);
		holder.tv_friend_like = (TextView) talkview
				.findViewById(R.id.tv_friend_like);
		holder.tv_friend_location = (TextView) talkview
				.findViewById(R.id.tv_friend_location);
		holder.iv_friend_author = (ImageView) talkview
				.findViewById(R.id.iv_friend_author);
		holder.tv_friend_date = (TextView) talkview
				.findViewById(R.id.tv_friend_date);
		holder.iv_friend_like = (ImageView) talkview
				.findViewById(R.id.iv_friend_like);
		holder.rl_friend_common = (RelativeLayout) talkview
				.findViewById(R.id.rl_friend_common);
		holder.rl_friend_like = (RelativeLayout) talkview
				.findViewById(R.id.rl_friend_like);
		holder.tv_friend_delete = (TextView) talkview
				.findViewById(R.id.tv_friend_delete);
		holder.gridview = (NoScrollGridView) talkview
				.findViewById(R.id.gridview);
		holder.iv_friend_picture_one = (ImageView) talkview
				.findViewById(R.id.iv_friend_picture_one);

		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		// The delete link is shown only on the current user's own posts; other rows keep the
		// layout's default visibility.
		if (swamlaps.getLoginId().equals(userInfo.getLoginId())) {
			holder.tv_friend_delete.setVisibility(View.VISIBLE);
			holder.tv_friend_delete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					selfDialog = new MySelfDialog(context);

					selfDialog.setTitle("提示");
					selfDialog.setMessage("是否删除?");

					selfDialog.setYesOnclickListener("确定",
							new MySelfDialog.onYesOnclickListener() {
								@Override
								public void onYesClick() {
									// Re-reads by position because the shared swamlaps field may
									// have been overwritten by later getView calls.
									swamlaps = (Swamlaps) getItem(position);
									deleteSwam(swamlaps);
									// Code 11 with the position in arg1 and arg2 is sent right
									// away, without waiting for the server's reply to deleteSwam.
									Message message = handler.obtainMessage(
											11, position, position);
									handler.sendMessage(message);
									selfDialog.dismiss();
								}
							});
					selfDialog.setNoOnclickListener("取消",
							new MySelfDialog.onNoOnclickListener() {
								@Override
								public void onNoClick() {
									selfDialog.dismiss();
								}
							});
					selfDialog.show();
				}
			});
		}

		String decode = TranscodingUtils.decode(swamlaps.getUserName());
		holder.tv_friend_name.setText(decode);

		// Any non-empty VIP level turns the name red; the value itself is not inspected.
		if (!StringUtil.isEmpty(swamlaps.getVipLevel())) {
			holder.tv_friend_name.setTextColor(context.getResources().getColor(
					R.color.red));
		}

		holder.tv_friend_context.setText(swamlaps.getMessage());
		holder.tv_friend_comment.setText("(" + swamlaps.getCommentCount() + ")");
		holder.tv_friend_like.setText("(" + swamlaps.getThumbCount() + ")");

		String time = swamlaps.getCreateTime();

		// createTime must have at least ten characters, and only its first ten are shown.
		holder.tv_friend_date.setText(time.substring(0, 10));

		if (!StringUtil.isEmpty(swamlaps.getExt())) {
			holder.tv_friend_location.setVisibility(View.VISIBLE);
			holder.tv_friend_location.setText(swamlaps.getExt());

		}

		// 加载头像（相对地址，同圈子图片）
		ImageLoader.getInstance().displayImage(ApiConfig.BASE + swamlaps.getUserIcon(), holder.iv_friend_author, options);
		
		holder.rl_friend_common.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				swamlaps = (Swamlaps) getItem(position);
				// Opens the shared comment screen for this post's objId with the type argument
				// "21".
				TUIManager.toCommonCommentUI(context, swamlaps.getObjId(),
						"21");
			}
		});

		holder.iv_friend_author.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swamlaps = (Swamlaps) getItem(position);
				Intent intent = new Intent(context,
						PersonalTwoCenterActivity.class);
				intent.putExtra("intent_logineId", swamlaps.getLoginId());
				context.startActivity(intent);

			}
		});

		// 是否被点过赞
		if (swamlaps.getAlreadyThumb().equals("1")) {
			holder.iv_friend_like.setImageResource(R.drawable.islike_checked);

		} else {
			holder.iv_friend_like.setImageResource(R.drawable.islike_unchecked);
			
		}

		final ArrayList<String> imageUrls = new ArrayList<String>();

		// The full URLs built here feed both the single-picture view and the grid, and the picture
		// viewer opens this same list.
		for (int i = 0; i < paths.size(); i++) {//圈子图片地址
			imageUrls.add(i, ApiConfig.BASE + paths.get(i));
		}
		if (null != imageUrls && imageUrls.size() != 0) {
			// Exactly one picture uses the large single view with options3; two or more go to the
			// thumbnail grid; none hides the grid.
			if (imageUrls.size() == 1) {
				holder.iv_friend_picture_one.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageUrls.get(0), holder.iv_friend_picture_one, options3);
				holder.iv_friend_picture_one.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								imageBrower(0, imageUrls);
							}
						});
			} else {// 大于1张图片

				holder.gridview.setAdapter(new NoScrollGridAdapter(context,imageUrls));

			}
		} else {

			holder.gridview.setVisibility(View.GONE);
		}

		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position is the grid cell index, shadowing the row position, so the viewer
				// opens on the tapped picture.
				imageBrower(position, imageUrls);
			}
		});

		final ViewHolder finalHolder = holder;
		holder.rl_friend_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// count is reloaded from the item when a different row is tapped or replies. Repeated
				// taps on the same row keep adjusting the in-memory count. parseInt throws on a
				// non-numeric thumbCount.
				if (position != currposition) {
					swamlaps = (Swamlaps) getItem(position);
					currposition = position;
					count = Integer.parseInt(swamlaps.getThumbCount());
				}

				// The reply updates this row's item; the swamlaps field may by then hold another row.
				final Swamlaps item = (Swamlaps) getItem(position);

				commenApi.likeFriendGroup(item.getObjId(), new MessageCallback() {
							@Override
							public void onMessage(BaseReponse response) {
								LogUtil.d("", response.getResult());
								if (response.isCorrect()) {
									ThumbLike thumbLike = new Gson().fromJson(response.getResult(), ThumbLike.class);
									// Repeats the reload in case another row was tapped before
									// this reply arrived.
									if (position != currposition) {
										currposition = position;
										count = Integer.parseInt(item.getThumbCount());
									}

									// A thumbed value of "0" means the like was removed; null or
									// any other value is treated as liked.
									if (thumbLike.getThumbed() != null	&& thumbLike.getThumbed().equals("0")) {
										count--;
										// Clamps at zero so an unlike can never show a negative
										// count.
										if (count <= 0) {
											count = 0;
										}
										finalHolder.tv_friend_like.setText("("+ count + ")");
										finalHolder.iv_friend_like.setImageResource(R.drawable.islike_unchecked);
										item.setAlreadyThumb("0");
										// Writing the count and flag back to the item keeps them
										// when the row is rebuilt or another row's tap forces a
										// reload.
										item.setThumbCount(String.valueOf(count));
										LogUtil.e("取消了点赞", response.getResultDesc());
										
									} else {
										count++;
										finalHolder.tv_friend_like.setText("("+ String.valueOf(count) + ")");
										finalHolder.iv_friend_like.setImageResource(R.drawable.islike_checked);
										item.setAlreadyThumb("1");
										item.setThumbCount(String.valueOf(count));
										LogUtil.e("点了赞", response.getResultDesc());
									}

									finalHolder.iv_friend_like
											.startAnimation(AnimationUtils.loadAnimation(context,R.anim.dianzan_anim));
								}
							}

							@Override
							public void onFailure(int resultCode, Throwable t) {
								// On network failure only a toast is shown; the icon, count and
								// item stay unchanged.
								super.onFailure(resultCode, t);
								ToastUtils.show(context,"访问出错，服务器正在处理中");
							}
						});
			}
		});

		return talkview;
	}

	/*
	 * 删除动态
	 */
	private void deleteSwam(Swamlaps swamlaps) {
		CommenApi api = new CommenApi(context);
		// Operation "2" with the post's objId; the other arguments are left empty or null.
		api.OperateSwamlaps("", null, "2", swamlaps.getObjId(), null,
				new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						// A correct reply shows the success string resource, and result code
						// "100003" is passed over silently.
						if (response.isCorrect()) {
							net.nordetec.tule.util.ToastUtils.showToast(context,
									R.string.delete_succ);
						} else if ("100003".equals(response.getResultCode())) {
							// 此结果码不提示
						} else {
							net.nordetec.tule.util.ToastUtils.showToast(context,
									response.getResultDesc());
						}

					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						net.nordetec.tule.util.ToastUtils.showToast(context,
								"访问出错，请检查网络或联系管理员！");
					}
				});
	}

	public String TimeCompare(String Time) {

		// Parses the string with DateUtils, then turns the Date into a display string with another
		// DateUtils call.
		Date date = DateUtils.ParseNorDate2(Time);

		String TimeCom = DateUtils.getCreateHo(date);

		return TimeCom;

	}

	/**
	 * Holds the looked-up child views of one row; a new holder is made for every inflated row.
	 */
	class ViewHolder {
		TextView tv_friend_name;// 名字
		TextView tv_friend_context;// 动态内容
		TextView tv_friend_comment;// 评论
		TextView tv_friend_like;// 点赞
		TextView tv_friend_location;// 位置
		ImageView iv_friend_author;// 作者头像
		TextView tv_friend_date;// 时间
		ImageView iv_friend_like;// 点赞2
		RelativeLayout rl_friend_common;// 评论2
		RelativeLayout rl_friend_like;// 点赞2
		TextView tv_friend_delete;
		NoScrollGridView gridview;// 照片GridView
		ImageView iv_friend_picture_one;

	}

	/**
	 * 打开图片查看器
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// The viewer gets the full URL list and the start index, 0 for a single picture or the
		// grid cell index.
		Intent intent = new Intent(context, RoolingpicturesActivity.class);
		intent.putExtra("key_images", urls2);
		intent.putExtra("key_index", position);
		context.startActivity(intent);
	}

}
