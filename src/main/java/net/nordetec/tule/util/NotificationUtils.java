/*
 * Posts and cancels system notifications: showNotification has getNotification build a
 * notification that plays sound, vibration and lights, cancels itself on tap and opens the given
 * intent, then posts it; closeNotification cancels by the number it is given.
 */
package net.nordetec.tule.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/***
 * 消息通知类
 *
 */
public class NotificationUtils {
	/***
	 * 向系统发送消息通知
	 * */
	 public static void showNotification(Context context, int requestCode, String ticker, 
				String title, CharSequence contentText, int id, Intent intent) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = getNotification(context, requestCode, ticker, 
					title, contentText, id, intent);
			// The notification is posted under requestCode, not id, so requestCode is the value
			// closeNotification must receive to remove it.
			notificationManager.notify(requestCode, notification);
		}
	 
		/***
		 * 关闭系统消息通知
		 * */
		public static void closeNotification(Context context, int id){
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(id);//id是发消息时的id
		}
		
		
		private static Notification getNotification(Context context, int requestCode,
				String ticker, String title, CharSequence contentText, int id, Intent intent) {
			// setFlags replaces any flags already on the intent; CLEAR_TOP finishes activities
			// above an existing instance of the target instead of stacking a new one.
			intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK
					 | Intent.FLAG_ACTIVITY_CLEAR_TOP
					));

			// The id argument is used as the small icon resource.
			int contentIcon = id;

			Notification notification = new Notification(contentIcon, ticker,
					System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_LIGHTS; 
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.when = System.currentTimeMillis();
			//PendingIntent延迟执行意图，在指定的时机或者条件所触发的意图
			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, contentText,
					pendingIntent);
			return notification;
		}

	
}
