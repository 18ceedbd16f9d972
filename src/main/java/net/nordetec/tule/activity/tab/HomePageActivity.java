/*
 * Builds the home screen: a carousel as wide as the display, with a height from
 * Utils.getHeightBy16_9, and a grid of tiles that open feature screens. On creation it requests
 * carousel images for that size, fetches the friend and group lists through ContactsApi to save
 * them locally, and registers with CVVHelper, passing itself to receive onRegistResult. The two
 * list requests run on their own and both write the shared tempDataSource field, so whichever
 * answers last leaves its list there. The registration callback is cleared once the first result
 * has been handled.
 */
package net.nordetec.tule.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hisun.phone.core.voice.util.Log4Util;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.CVVHelper;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.activity.home.EmergencyRescueActivity;
import net.nordetec.tule.activity.home.EventActivity;
import net.nordetec.tule.activity.home.MerchantActivity;
import net.nordetec.tule.activity.home.RaiderActivity;
import net.nordetec.tule.activity.home.RoadBookActivity;
import net.nordetec.tule.activity.home.TripNoteActivity;
import net.nordetec.tule.activity.home.UsedPlatformActivity;
import net.nordetec.tule.activity.home.carnews.CarNewsActivity;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.ContactsApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.Utils;
import net.nordetec.tule.widget.CarouselFigureView;

/**
 * <p>首页</p>
 * 
 *
 */
public class HomePageActivity extends BaseActivity implements CVVHelper.RegistCallBack {

	private final String TAG = HomePageActivity.class.getSimpleName();
	
	/**
	 * Last image list received for the carousel; null until an image request succeeds.
	 */
	private List<Image> images;
	private CarouselFigureView cfView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_activity);
		initView();

	}
	
	private void initView() {
		cfView = (CarouselFigureView) findViewById(R.id.srollImageView);
		initData();
	}

	private void initData() {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = Utils.getHeightBy16_9(width);
		// The same width and height also go into the image request, so the images asked for match
		// the carousel's size.
		cfView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		cfView.setFlag("home");
		getHomePageImages(width, height);
		saveBaseData();
		registerCVV();
	}
	
	private void saveBaseData() {
		// contactsApi must be set before getFriendsList and getGroupsList run, because both call
		// through it.
		contactsApi = new ContactsApi(this);
		getFriendsList();
		getGroupsList();
	}
	
	private void registerCVV(){
		CVVHelper.getInstance().registerCVV(this);
	}

	private void getHomePageImages(int width, int height) {
		CommenApi commenApi = new CommenApi(this);
		commenApi.getHomePageImages(width, height, new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				// Only a correct response updates the carousel; code 100003 forces a new login and
				// any other error is shown as a toast. A network failure goes only to the base
				// callback, with no message shown.
				if (response.isCorrect()) {
					LogUtil.d(TAG, response.getResult());
					images = (List) response.getObjectWithDataItems(Image.class);
					cfView.setImagesRes(images);
					cfView.hideText();
					cfView.showDot();
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(HomePageActivity.this, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
			}
		});
	}

	/**
	 * Takes the first image of each type in the order 3, 1, 4, 2, so at most four images come
	 * back; other types and later duplicates are dropped. For example [1a, 2, 1b] gives [1a, 2].
	 */
	private List<Image> sortImages(List<Image> images) {
		List<Image> tempImages = new ArrayList<Image>();
		for (Image img : images) {
			if (img.getType().equals("3")) {
				tempImages.add(img);
				break;
			}
		}
		for (Image img : images) {
			if (img.getType().equals("1")) {
				tempImages.add(img);
				break;
			}
		}
		for (Image img : images) {
			if (img.getType().equals("4")) {
				tempImages.add(img);
				break;
			}
		}
		for (Image img : images) {
			if (img.getType().equals("2")) {
				tempImages.add(img);
				break;
			}
		}
		return tempImages;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Each tile passes its index under HomePageItem; the market tile sends 7 and emergency
			// rescue sends 6, so the numbers do not follow the order of the cases.
			case R.id.tv_raider:
				Intent intent = new Intent(this, RaiderActivity.class);
				intent.putExtra("HomePageItem", 0);
				startActivity(intent);
				break;
			case R.id.tv_roadBook:
				intent = new Intent(this, RoadBookActivity.class);
				intent.putExtra("HomePageItem", 1);
				startActivity(intent);
				break;
			case R.id.tv_tripNote:
				intent = new Intent(this, TripNoteActivity.class);
				intent.putExtra("HomePageItem", 2);
				startActivity(intent);
				break;
			case R.id.tv_organizeEvent:
				intent = new Intent(this, EventActivity.class);
				intent.putExtra("HomePageItem", 3);
				startActivity(intent);
				break;
			case R.id.tv_carNews:
				intent = new Intent(this, CarNewsActivity.class);
				intent.putExtra("HomePageItem", 4);
				startActivity(intent);
				break;
			case R.id.tv_usedPlatform:
				intent = new Intent(this, UsedPlatformActivity.class);
				intent.putExtra("HomePageItem", 5);
				startActivity(intent);
				break;
			case R.id.tv_market:
				intent = new Intent(this, MerchantActivity.class);
				intent.putExtra("HomePageItem", 7);
				startActivity(intent);
				break;
			case R.id.tv_emergencyRescue:
				intent = new Intent(this, EmergencyRescueActivity.class);
				intent.putExtra("HomePageItem", 6);
				startActivity(intent);
				break;
		}
		// Runs after every click, handled above or not, so the base class still sees each click.
		super.onClick(view);
	}

	private void getFriendsList() {
		contactsApi.getFriendsList(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					if (tempDataSource != null) {
						tempDataSource.isEmpty();
					}
					tempDataSource = (List) response.getObjectWithDataItems(UserInfo.class);
					// The parsed UserInfo list is only saved locally; nothing on this screen
					// displays it.
					saveFriends2Local(tempDataSource);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}

	private void getGroupsList() {
		// Passes 1 and an empty string as the extra arguments to getGroupList; on success the
		// parsed Group list is saved locally.
		contactsApi.getGroupList(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				super.onMessage(response);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				if (response.isCorrect()) {
					if (tempDataSource != null) {
						tempDataSource.isEmpty();
					}
					tempDataSource = (List) response.getObjectWithDataItems(Group.class);
					saveGroups2Local(tempDataSource);
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		}, "1", "");
	}

	@Override
	public void onRegistResult(final int reason, final String msg) {
		// The result is handled on the UI thread because it may show a toast.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Code 8192 is logged as connected, 8193 and 8202 show the error toast with
					// msg, and any other code is only logged.
					if (reason == 8192) {
						Log4Util.d("CVV", "connected! ");
					} else if (reason == 8193 || reason == 8202) {
						showInitErrToast(msg);
					} else {
						Log4Util.d("CVV", "Sorry , can't handle a message " + msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after any code, and also when the handling above threw, so the callback is
				// cleared after the first result.
				CVVHelper.getInstance().setRegistCallback(null);
			}
		});
	}
	
	void showInitErrToast(String reason) {

		String message = null;

		// An empty reason shows the bare message; otherwise the reason is added in parentheses, so
		// reason x gives the message followed by (x).
		if (TextUtils.isEmpty(reason)) {

			message = getString(R.string.str_dialog_init_error_message);

		} else {
			message = getString(R.string.str_dialog_init_error_message) + "(" + reason + ")";

		}
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
