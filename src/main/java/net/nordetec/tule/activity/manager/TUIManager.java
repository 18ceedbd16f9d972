/*
 * Static navigation helpers, each of which builds an Intent for one target screen, attaches extras
 * under string keys and starts it from the given context. The keys form a contract with the
 * targets: "intent_obj" carries a whole serializable model, "intent_edit_obj" carries a model to
 * edit, "intent_type" carries a mode string, and "intent_travelId" carries an id even for events,
 * merchants, goods and news. For example, toRentCarDetailUI puts a RentCar under "intent_obj",
 * which RentCarDetailsActivity reads to get the rent id. Changing a key here requires the same
 * change in the screen that reads it.
 */
package net.nordetec.tule.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.activity.home.AddRaiderActivity;
import net.nordetec.tule.activity.home.EventAddActivity;
import net.nordetec.tule.activity.home.EventDetailsActivity;
import net.nordetec.tule.activity.home.MerchantDetailsActivity;
import net.nordetec.tule.activity.home.RaiderAndTripNoteDetailsActivity;
import net.nordetec.tule.activity.home.RaiderCommentActivity;
import net.nordetec.tule.activity.home.RaiderDetailsActivity;
import net.nordetec.tule.activity.home.RoadBookAddActivity;
import net.nordetec.tule.activity.home.RoadBookDetailsActivity;
import net.nordetec.tule.activity.home.RoadBookPointAddActivity;
import net.nordetec.tule.activity.home.RoadBookPointDetailsActivity;
import net.nordetec.tule.activity.home.SimpleImageActivity;
import net.nordetec.tule.activity.home.UsedPlatformAddActivity;
import net.nordetec.tule.activity.home.UsedPlatformDetailsActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceAddActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceDetailsActivity;
import net.nordetec.tule.activity.home.carnews.RentCarAddActivity;
import net.nordetec.tule.activity.home.carnews.RentCarDetailsActivity;
import net.nordetec.tule.activity.tab.message.IMChatMessageActivity;
import net.nordetec.tule.activity.tab.personal.MinePublishOrCollectListActivity;
import net.nordetec.tule.activity.tab.personal.MineRoadBookDetailsActivity;
import net.nordetec.tule.activity.tab.personal.MineRoadBookPointDetailsActivity;
import net.nordetec.tule.activity.tab.personal.OtherPersonalPublishListActivity;
import net.nordetec.tule.activity.tab.personal.OtherPersonalReportBlackActivity;
import net.nordetec.tule.activity.web.CommonWebUI;
import net.nordetec.tule.image.GalleryBrowseUI;
import net.nordetec.tule.model.EventM;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.Merchant;
import net.nordetec.tule.model.News;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.model.TripNote;
import net.nordetec.tule.model.UsedPlatform;
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.IntentUtils;

public class TUIManager {

	/**
	 * Opens the gallery at index curPhoto. The list must really implement Serializable, such as an
	 * ArrayList, or the cast throws ClassCastException.
	 */
	public static void toViewPictures(Context context,
			List<Image> photoListDate, int curPhoto) {
		Intent intent = new Intent(context, GalleryBrowseUI.class);
		intent.putExtra("intent_pos", curPhoto);
		intent.putExtra("intent_obj", (Serializable) photoListDate);
		context.startActivity(intent);
	}
	
	/**
	 * Uses different keys from toViewPictures ("pos", "width", and "photoListDate" inside a
	 * Bundle), so each target reads only its own set.
	 */
	public static void viewPictures(Context context, int position, int screenWidth,
			List<Image> photoListDate) {
		Intent intent = new Intent(context, SimpleImageActivity.class);
		intent.putExtra("pos", position);
		intent.putExtra("width", screenWidth);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photoListDate", (Serializable) photoListDate);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void toReportBlackUI(Context context, UserInfo mUserInfo) {
		IntentUtils.startActivity(context,
				OtherPersonalReportBlackActivity.class, "UserInfo", mUserInfo);
	}

	public static void sendMessage(Context context, UserInfo mUserInfo) {
		IntentUtils.startActivity(context, IMChatMessageActivity.class,
				"UserInfo", mUserInfo);
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, and it needs the
	 * CALL_PHONE permission. The number is appended after "tel:" as given.
	 */
	public static void callPhone(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNum));
		context.startActivity(intent);
	}

	/**
	 * raider must be non-null because its travel id is read. The target receives both the whole
	 * object and the id.
	 */
	public static void toRaiderDetailUI(Context context, Raider raider) {
		Intent intent = new Intent(context, RaiderDetailsActivity.class);
		intent.putExtra("intent_obj", raider);
		intent.putExtra("intent_travelId", raider.getTravelId());
		context.startActivity(intent);
	}
	
	/**
	 * Road book and trip note both open RoadBookDetailsActivity with the same extras. They differ
	 * only by intent_type, "2" here and "3" in the RoadNote overload of toTripNoteDetailUI.
	 */
	public static void toRoadBookDetailUI(Context context, RoadNote roadNote) {
		Intent intent = new Intent(context, RoadBookDetailsActivity.class);
		intent.putExtra("intent_obj", roadNote);
		intent.putExtra("intent_type", "2");
		context.startActivity(intent);
	}
	
	public static void toRoadBookPointDetailUI(Context context, RoadNotePoint roadNotePoint) {
		Intent intent = new Intent(context, RoadBookPointDetailsActivity.class);
		intent.putExtra("intent_obj", roadNotePoint);
		context.startActivity(intent);
	}
	
	/**
	 * The overload is chosen by the argument's static type: a TripNote opens
	 * RaiderAndTripNoteDetailsActivity with only its id, while a RoadNote opens the road book
	 * screen in mode "3".
	 */
	public static void toTripNoteDetailUI(Context context, TripNote roadNote) {
		Intent intent = new Intent(context, RaiderAndTripNoteDetailsActivity.class);
		intent.putExtra("intent_travelId", roadNote.getTravelId());
		context.startActivity(intent);
	}
	
	/**
	 * The event's activity id goes under "intent_travelId", the same key used for travel ids.
	 */
	public static void toEventDetailUI(Context context, EventM eventM) {
		Intent intent = new Intent(context, EventDetailsActivity.class);
		intent.putExtra("intent_travelId", eventM.getActivityId());
		context.startActivity(intent);
	}
	
	public static void toTripNoteDetailUI(Context context, RoadNote roadNote) {
		Intent intent = new Intent(context, RoadBookDetailsActivity.class);
		intent.putExtra("intent_obj", roadNote);
		intent.putExtra("intent_type", "3");
		context.startActivity(intent);
	}
	
	public static void toMinePublishOrCollectionUI(Context context,String dataType,String type) {
		Intent intent = new Intent(context, MinePublishOrCollectListActivity.class);
		intent.putExtra("intent_dataType", dataType);
		intent.putExtra("intent_type", type);
		context.startActivity(intent);
	}
	
	/**
	 * objId and a type code are passed to the shared comment screen; for example, the rent car
	 * screen passes its rent id with type "7".
	 */
	public static void toCommonCommentUI(Context context,String objId,String type) {
		Intent intent = new Intent(context, RaiderCommentActivity.class);
		intent.putExtra("intent_travelId", objId);
		intent.putExtra("intent_type", type);
		context.startActivity(intent);
	}
	
	public static void toAddRaiderUI(Context context, Raider mRaider) {
		Intent intent = new Intent(context, AddRaiderActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike toAddRaiderUI, the raider is passed under "intent_edit_obj", which is what lets
	 * AddRaiderActivity receive an existing raider for editing.
	 */
	public static void toModifyRaiderUI(Context context, Raider mRaider) {
		Intent intent = new Intent(context, AddRaiderActivity.class);
		intent.putExtra("intent_edit_obj", mRaider);
		context.startActivity(intent);
	}

	public static void toModifyRoadBookUI(Context context, RoadNote mRoadNote,String type) {
		Intent intent = new Intent(context, RoadBookAddActivity.class);
		intent.putExtra("intent_edit_obj", mRoadNote);
		intent.putExtra("intent_type", type);
		context.startActivity(intent);
	}

	public static void toMineRoadBookOrTripUI(Context context, RoadNote mRoadNote,String type) {
		Intent intent = new Intent(context, MineRoadBookDetailsActivity.class);
		intent.putExtra("intent_obj", mRoadNote);
		intent.putExtra("intent_type", type);
		context.startActivity(intent);
	}
	
	/**
	 * A point is edited together with its parent road note: the parent goes under "intent_obj" and
	 * the point under "intent_edit_obj".
	 */
	public static void toModifyRoadNotePointerUI(Context context, RoadNotePoint mRoadNotePoint,RoadNote mRoadNote,String type) {
		Intent intent = new Intent(context, RoadBookPointAddActivity.class);
		intent.putExtra("intent_obj", mRoadNote);
		intent.putExtra("intent_edit_obj", mRoadNotePoint);
		intent.putExtra("intent_type", type);
		context.startActivity(intent);
	}
	
	/**
	 * Here the point is the main "intent_obj", and the parent road note travels under
	 * "intent_obj_2".
	 */
	public static void toRelativeNotePointerUI(Context context, RoadNotePoint roadNotePoint,String type,RoadNote roadNote) {
		Intent intent = new Intent(context, MineRoadBookPointDetailsActivity.class);
		intent.putExtra("intent_obj", roadNotePoint);
		intent.putExtra("intent_type", type);
		intent.putExtra("intent_obj_2", roadNote);
		context.startActivity(intent);
	}
	
	public static void toModifyEventUI(Context context, EventM event) {
		Intent intent = new Intent(context, EventAddActivity.class);
		intent.putExtra("intent_edit_obj", event);
		context.startActivity(intent);
	}
	
	/**
	 * The login id key is spelled "intent_logineId", and the target must read exactly that
	 * spelling.
	 */
	public static void toOtherPublishOrCollectionUI(Context context,String dataType,String type,String loginId) {
		Intent intent = new Intent(context, OtherPersonalPublishListActivity.class);
		intent.putExtra("intent_dataType", dataType);
		intent.putExtra("intent_type", type);
		intent.putExtra("intent_logineId", loginId);
		context.startActivity(intent);
	}

	public static void toMerchantDetailUI(Context context, Merchant merchant) {
		Intent intent = new Intent(context, MerchantDetailsActivity.class);
		intent.putExtra("intent_travelId", merchant.getMerchantId());
		context.startActivity(intent);
	}
	
	public static void toUsedPLatFormUI(Context context, UsedPlatform usedPlatform) {
		Intent intent = new Intent(context, UsedPlatformDetailsActivity.class);
		intent.putExtra("intent_travelId", usedPlatform.getGoodsId());
		context.startActivity(intent);
	}

	/**
	 * The web screen receives both the page URL and the news id. The id-only overload below sends
	 * no "weburl" extra.
	 */
	public static void toNewsDetailUI(Context context, News news) {
		Intent intent = new Intent(context, CommonWebUI.class);
		intent.putExtra("weburl", news.getUrl());
		intent.putExtra("intent_travelId", news.getNewsId());
		context.startActivity(intent);
	}

	/** 动态等某一类新闻的详情（类型只用于区分列表，页面相同） */
	public static void toNewsDetailUI(Context context, News news, String type) {
		toNewsDetailUI(context, news);
	}

	/**
	 * RentCarDetailsActivity uses this object only for its rent id and reloads the full listing
	 * from the server.
	 */
	public static void toRentCarDetailUI(Context context, RentCar rentCar) {
		Intent intent = new Intent(context, RentCarDetailsActivity.class);
		intent.putExtra("intent_obj", rentCar);
		context.startActivity(intent);
	}
	
	public static void toCarServiceDetailUI(Context context, CarService carService) {
		Intent intent = new Intent(context, CarServiceDetailsActivity.class);
		intent.putExtra("intent_obj", carService);
		context.startActivity(intent);
	}
	
	public static void toNewsDetailUI(Context context, String newsId) {
		Intent intent = new Intent(context, CommonWebUI.class);
		intent.putExtra("intent_travelId", newsId);
		context.startActivity(intent);
	}

	/**
	 * Starts any given screen with an int passed under "HomePageItem" through IntentUtils.
	 */
	public static void toRelativeListUI(Context context, Class<?> class1,
			int what) {
		IntentUtils.startActivity(context, class1, "HomePageItem", what);
	}

	public static void toEditUsedPlatformUI(Context context,
			UsedPlatform mUsedPlatform) {
		Intent intent = new Intent(context, UsedPlatformAddActivity.class);
		intent.putExtra("intent_edit_obj", mUsedPlatform);
		context.startActivity(intent);
	}

	public static void toEditCarServiceUI(Context context,
			CarService carServiceNews) {
		Intent intent = new Intent(context, CarServiceAddActivity.class);
		intent.putExtra("intent_edit_obj", carServiceNews);
		context.startActivity(intent);
	}

	public static void toEditCarRentUI(Context context, RentCar carRentNews) {
		Intent intent = new Intent(context, RentCarAddActivity.class);
		intent.putExtra("intent_edit_obj", carRentNews);
		context.startActivity(intent);
	}

}
