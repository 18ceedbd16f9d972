package net.nordetec.tule.adapt.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.tab.message.emoji.CCPTextView;
import net.nordetec.tule.activity.tab.message.list.RemindMsgListActivity;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.message.CommunityMessage;
import net.nordetec.tule.model.message.GroupMessage;
import net.nordetec.tule.model.message.RemindMessage;
import net.nordetec.tule.model.message.UserMessage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.ApiConfig;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.sqlite.CVVSqliteManager;
import net.nordetec.tule.util.ProgressDialogUtil;
import net.nordetec.tule.util.StringUtils;

/**
 * Mixed list adapter for reminder, community, group and personal message rows. The agree/refuse
 * buttons on reminder rows send the answer to the server, and only record it locally once the
 * server accepts it.
 */
public class RemindMsgAdapter extends MyBaseAdapter {
	private final String TAG = RemindMsgListActivity.class.getSimpleName();
	
	private SwipeListView list = null;
	private int downX = 0;
	private int upX = 0;
	/**
	 * These are the answer codes sent with agree/refuse, and BtnClickListener overwrites them on
	 * each click. Agree gives 0/0/1 and refuse gives 1/1/2, for join-group, group and friend
	 * requests in that order.
	 */
	private String validApplyingJoinGroupType = "0";
	private String validApplyingGroupType = "0";
	private String validApplyingFriendType = "1";
	/**
	 * This is adapter-wide state shared by all rows. Every bound RemindMessage and every click
	 * overwrites validApplyingState and pushDataType, so they hold the values from the last row
	 * touched.
	 */
	private int validApplyingState = 256;	
	private String pushDataType = "7";
	
	public RemindMsgAdapter(Context context, List<?> dataSource) {
		super(context,dataSource);
	}
	
	/**
	 * Use this constructor whenever rows are shown, because setDeleteItemSize and the swipe
	 * handler dereference list.
	 */
	public RemindMsgAdapter(Context context, List<?> dataSource, SwipeListView list) {
		this(context,dataSource);
		this.list = list;
	}

	@Override
	public int getCount() {
		return mDataSource==null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource==null ? null : mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Serializable data = (Serializable) getItem(position);
		ViewHolder holder;
		// Each call inflates a new row and ignores convertView, so every visibility change below
		// starts from the layout defaults.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_remind_item, parent,false);
		holder = new ViewHolder();
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		holder.tvContent = (CCPTextView) convertView.findViewById(R.id.tv_desc);
		holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.tvMsgBubble = (TextView) convertView.findViewById(R.id.tv_msgBubble);
		holder.tvName.requestFocus();
		setDeleteItemSize(convertView);
		convertView.setTag(holder);
		if (data instanceof RemindMessage) {
			RemindMessage msg = (RemindMessage) data;
			pushDataType = msg.getDataType();
			validApplyingState = msg.getOperateState();
			// 0x0101 and 0x0102 are the states BtnClickListener sets for agree and refuse. Any
			// other state hides both labels and shows the buttons, but only for data types 5, 7
			// and 10.
			if (validApplyingState == 0x0101) {
				convertView.findViewById(R.id.tv_stateAgress).setVisibility(View.VISIBLE);
			} else if (validApplyingState == 0x0102) {
				convertView.findViewById(R.id.tv_stateRefuse).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.tv_stateAgress).setVisibility(View.GONE);
				convertView.findViewById(R.id.tv_stateRefuse).setVisibility(View.GONE);
				if ("5".equals(pushDataType) || "7".equals(pushDataType)|| "10".equals(pushDataType)) {
					convertView.findViewById(R.id.ll_agreeAndRefuse).setVisibility(View.VISIBLE);
				}
			}
			convertView.findViewById(R.id.tv_agree).setOnClickListener(new BtnClickListener(convertView, msg, position));
			convertView.findViewById(R.id.tv_refuse).setOnClickListener(new BtnClickListener(convertView, msg, position));
			holder.tvName.setText("系统消息");
			holder.tvContent.setEmojiText(msg.getContent());
			holder.tvDate.setText(msg.getTime());
		} else if (data instanceof CommunityMessage) {
			CommunityMessage msg = (CommunityMessage) data;
			holder.tvName.setText(msg.getCommunity().getOrganizationName());
			convertView.findViewById(R.id.ll_desc).setVisibility(View.GONE);
			holder.tvDate.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(msg.getCount())) {
				holder.tvMsgBubble.setVisibility(View.VISIBLE);
				holder.tvMsgBubble.setText(msg.getCount());
			}
		} else if (data instanceof GroupMessage) {
			GroupMessage msg = (GroupMessage) data;
			holder.ivPicture.setVisibility(View.VISIBLE);
			holder.tvName.setText(msg.getGroup().getGroupName());
			holder.tvContent.setEmojiText(msg.getSender().getUserName() + "说：" + msg.getContent());
			holder.tvDate.setText(msg.getTime());
			ImageLoader.getInstance().displayImage(ApiConfig.getAvatar(msg.getGroup().getGroupIcon()), holder.ivPicture, MyApplication.options);
			if (!StringUtils.isEmpty(msg.getCount())) {
				holder.tvMsgBubble.setVisibility(View.VISIBLE);
				holder.tvMsgBubble.setText(msg.getCount());
			}
		} else if (data instanceof UserMessage) {
			UserMessage msg = (UserMessage) data;
			holder.ivPicture.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.ll_desc).setVisibility(View.VISIBLE);
			holder.tvName.setText(msg.getSender().getUserName());
			holder.tvDate.setText(msg.getTime());
			holder.tvContent.setEmojiText(msg.getContent());
			ImageLoader.getInstance().displayImage(
					ApiConfig.getAvatar(msg.getSender().getUserIcon()), 
					holder.ivPicture, MyApplication.options);
			if (!StringUtils.isEmpty(msg.getCount())) {
				holder.tvMsgBubble.setVisibility(View.VISIBLE);
				holder.tvMsgBubble.setText(msg.getCount());
			}
		} else {
			Log4Util.e(TAG, "[RemindMsgAdapter - getView] delete item, data exception.");
		}
		convertView.findViewById(R.id.tv_deleteItem).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data instanceof RemindMessage) {
					deleteRemind(position, (RemindMessage)data);
				} else if (data instanceof CommunityMessage) {
					deleteOrganize(position, (CommunityMessage)data);
				} else if (data instanceof GroupMessage) {
					deleteGroup(position, (GroupMessage)data);
				} else if (data instanceof UserMessage) {
					deletePersonalMsg((UserMessage)data);
				} else {
					Log4Util.e(TAG, "[RemindMsgAdapter - getView] delete item, data exception.");
				}
				// This line is reached for every type, including an unrecognized one, so the row
				// leaves the list even when the matching store delete printed an error.
				mDataSource.remove(position);
				notifyDataSetChanged();
				notifyDataSetInvalidated();
			}
		});

		return convertView;
	}

	private void setDeleteItemSize(View view) {
		View deleteItem = view.findViewById(R.id.ll_deleteItem);
		ViewGroup.LayoutParams deleteLp = deleteItem.getLayoutParams();
		int deleteLlPix = deleteLp.width;

		int backViewWidth = getPixelScreenWidth() - deleteLlPix;
		list.setOffsetLeft(backViewWidth);
	}
	
	/**
	 * Swipe-to-delete touch handling for an item with a horizontal scroll view.
	 */
	private void deleteItemOperation(View v, final int position) {
		final HorizontalScrollView horizontalSv = (HorizontalScrollView) v.findViewById(R.id.horizontalSv);
		final ImageView deleteImage = (ImageView) v.findViewById(R.id.tv_deleteItem);

		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					horizontalSv.smoothScrollTo(0, 0);
					break;
				case MotionEvent.ACTION_UP:
					int cancelWidth = deleteImage.getWidth();
					upX = (int) event.getX();

					int scrollX = downX - upX;

					// A swipe shorter than a quarter of the delete button snaps back, and a longer
					// one opens past the button. For example, a 200 px button gives a 50 px
					// threshold and a 220 px open position.
					if (scrollX < cancelWidth / 4) {
						horizontalSv.smoothScrollTo(0, 0);
					} else {
						horizontalSv.smoothScrollTo(cancelWidth + 20, 0);
					}

					// listView 点击事件处理
					if (Math.abs(scrollX) <= 5) {
						AdapterView.OnItemClickListener onItemClick = list.getOnItemClickListener();
						onItemClick.onItemClick(list, v, position, position);
					}
					break;

				default:
					break;
				}

				// Returning true consumes every event, so the row's own click and long-press
				// handling never runs.
				return true;
			}
		});

	}

	class ViewHolder {
		TextView tvName;
		TextView tvDate;
		CCPTextView tvContent;
		ImageView ivPicture;
		TextView tvMsgBubble;
	}
	class MyMessageCallback extends MessageCallback {
		private int position;
		private RemindMessage msg;
		private View operateView;

		public MyMessageCallback(int position, RemindMessage msg,
				View operateView) {
			this.position = position;
			this.msg = msg;
			this.operateView = operateView;
		}

		@Override
		public void onMessage(BaseReponse response) {
			super.onMessage(response);
			ProgressDialogUtil.closeProgressDialog();
			LogUtil.d(TAG, "[RemindMsgAdapter] " + response.getResult());
			// The order is: update the row view, then store the state already set on msg, then
			// refresh the friend list.
			if (response.isCorrect()) {
				updateStatusOfOperation(operateView);
				afterOperatingApply(position, msg);
				getFriendsList();
			} else {
				ToastUtils.show(mContext, response.getResultDesc());
			}
		}

		@Override
		public void onFailure(int resultCode, Throwable t) {
			super.onFailure(resultCode, t);
			ProgressDialogUtil.closeProgressDialog();
			ToastUtils.show(mContext, "访问出错，请检查网络或联系管理员！");
		}		
	}
	/**
	 * This reads the adapter-wide validApplyingState rather than the message, so it shows the
	 * answer from the most recent click. Any other value leaves both labels as they were.
	 */
	private void updateStatusOfOperation(View view) {
		view.findViewById(R.id.ll_agreeAndRefuse).setVisibility(View.GONE);

		if (validApplyingState == 0x0101) {
			view.findViewById(R.id.tv_stateAgress).setVisibility(View.VISIBLE);
			view.findViewById(R.id.tv_stateRefuse).setVisibility(View.GONE);
		} else if (validApplyingState == 0x0102) {
			view.findViewById(R.id.tv_stateAgress).setVisibility(View.GONE);
			view.findViewById(R.id.tv_stateRefuse).setVisibility(View.VISIBLE);
		}
	}
	
	private void getFriendsList(){
		new ContactsApi(mContext).getFriendsList(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				ProgressDialogUtil.closeProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if(response.isCorrect()){
					List<UserInfo> tempDataSource = (List<UserInfo>)response.getObjectWithDataItems(UserInfo.class);
					saveFriends2Local(tempDataSource);
				}else {
					ToastUtils.show(mContext,response.getResultDesc());
				}
			}
			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				ProgressDialogUtil.closeProgressDialog();
				ToastUtils.show(mContext,"访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	/**
	 * Save friends data to local preferences.
	 */
	protected void saveFriends2Local(List<UserInfo> friendsInfo) {
		// The fetched list replaces whatever is stored under "friendsInfo".
		MyApplication.getInstance().getPrefsUserInfo().setObject("friendsInfo", friendsInfo);
	}
	
	private void deleteGroup(int position, final GroupMessage data) {
		try {
			CVVSqliteManager.getInstance().deleteHisMessageById(data.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteOrganize(int position, final CommunityMessage data) {
		try {
			CVVSqliteManager.getInstance().deleteHisMessageById(data.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only SQLException is caught here. Any other exception escapes to the delete click handler
	 * before mDataSource.remove, so the row stays in the list.
	 */
	private void deleteRemind(int position, final RemindMessage data) {
		try {
			CVVSqliteManager.getInstance().deleteNoticeMessage(data.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void deletePersonalMsg(UserMessage data) {
		try {
			CVVSqliteManager.getInstance().deleteHisMessageById(data.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void afterOperatingApply(int pos, final RemindMessage msg) {
		try {
			CVVSqliteManager.getInstance().updateNoticeMessageOperationStatus(msg.getId(),msg.getOperateState());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private int getScreenWidth() {
		WindowManager wm = (WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}
	
	class BtnClickListener implements View.OnClickListener {
		private int position;
		private RemindMessage msg;
		private View view;

		public BtnClickListener(View view, RemindMessage msg, int position) {
			this.position = position;
			this.msg = msg;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			try {
				pushDataType = msg.getDataType();
				ProgressDialogUtil.openProgressDialog(mContext, R.string.notice, R.string.please_wait);
				ContactsApi contactsApi = new ContactsApi(mContext);
				// This listener is attached only to tv_agree and tv_refuse, so one case always
				// matches.
				switch (v.getId()) {
				case R.id.tv_agree:
					validApplyingJoinGroupType = "0";
					validApplyingGroupType = "0";
					validApplyingFriendType = "1";
					validApplyingState = 0x0101;
					break;

				case R.id.tv_refuse:
					validApplyingJoinGroupType = "1";
					validApplyingGroupType = "1";
					validApplyingFriendType = "2";
					validApplyingState = 0x0102;
					break;
				}

				// The state is set on msg before the request is sent. The store is updated only on
				// a server success, so after a failure msg keeps the new state in memory only.
				msg.setOperateState(validApplyingState);
				if ("5".equals(pushDataType)) {// 联系人提醒
					// Type 5 sends the part of objId before "@voipAccount@", and type 7 sends the
					// part after it. An objId without that separator makes the type 7 split throw;
					// the catch below prints the error and the progress dialog stays open.
					contactsApi.confirmAddFriend(new MyMessageCallback(position, msg, view),
							msg.getObjId().split("@voipAccount@")[0],validApplyingFriendType);
				} else if ("7".equals(pushDataType)) {// 加入组提醒
					contactsApi.operateGroup(new MyMessageCallback(position,
							msg, view), "1", msg.getRlGroupId(), msg
							.getObjId().split("@voipAccount@")[1],
							validApplyingGroupType, "", "", "");
				} else if ("10".equals(pushDataType)) {// 加入企业提醒
					contactsApi.validateGroup(new MyMessageCallback(position,msg, view),
							msg.getRlGroupId(), validApplyingJoinGroupType);
				} else {
					// Other data types send no request, so the dialog opened above is closed here.
					ProgressDialogUtil.closeProgressDialog();
					ToastUtils.show(mContext, "加入失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
