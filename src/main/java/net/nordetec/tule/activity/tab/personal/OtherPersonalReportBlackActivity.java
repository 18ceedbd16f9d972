/*
 * Screen for reporting a user to the blacklist with photo evidence. Photos come from the camera or
 * gallery through PickImageManager and are appended to dataSource, and the handler redraws the
 * horizontal photo strip and count. A tap on a strip cell either opens the picker popup or
 * previews a photo. Submitting uploads the photos with the reported user's login id; on success
 * the user is stored locally and the screen closes.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.sqlite.ILocalSqliteManager;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

public class OtherPersonalReportBlackActivity extends BaseActivity  implements MyHorizontalScrollView.MyOnItemClickListener{

	private final String TAG = OtherPersonalReportBlackActivity.class.getSimpleName();
	
	private MyHorizontalScrollView mMyPhotosHsv = null;
	
	private UserInfo user;

	/**
	 * 选择图片的弹出框
	 */
	private SelectPicPopupWindow menuWindow;
	private PickImageManager mPickImageManager;
	/**
	 * 选择图片的数据
	 */
	List<BitmapImage> dataSource = new ArrayList<BitmapImage>();
	/**
	 * Static, so any holder can post to the current screen's handler. Each onCreate overwrites it
	 * with that instance's mhandler.
	 */
	public static Handler tempHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_personal_details_reportblack_activity);
		// Set before initView queues message 0, whose handling passes tempHandler into
		// AddPhotoAdapter.
		tempHandler = mhandler;
		Intent intent = getIntent();
		if (intent.hasExtra("UserInfo")) {
			user = (UserInfo) intent.getSerializableExtra("UserInfo");
		}
		initView();
	}
	
	private void initView(){
		aQuery = new AQuery(OtherPersonalReportBlackActivity.this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView)findViewById(R.id.tv_title);
		right = (TextView)findViewById(R.id.tv_right);
		rightImage = (ImageView)findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		showDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.personal_black_report));
		right.setText(getText(R.string.group_add_submit));
		
		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		mMyPhotosHsv.setOnItemClickListener(OtherPersonalReportBlackActivity.this);
		// The first message 0 draws the empty strip and shows a count of 0.
		mhandler
				.sendEmptyMessage(0);
		menuWindow = new SelectPicPopupWindow(
				OtherPersonalReportBlackActivity.this,
				OtherPersonalReportBlackActivity.this);
		
		mPickImageManager = new PickImageManager(this);
	}
	
	/**
	 * Message 0 rebuilds the adapter over dataSource and rewrites the count. Message 5 removes the
	 * photo at index arg1 and then posts 0 to redraw. Any other message is ignored.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 刷新图片列表
			case 0: {
				adapter = new AddPhotoAdapter(
						context, dataSource, tempHandler,
						100);
				mMyPhotosHsv
						.setAdapter(adapter);
				aQuery.id(R.id.tv_uploadPicNum).text(
						dataSource.size() + "");
			}
				break;
			// 删除图片
			case 5: {
				// arg1 must be a valid index into dataSource, or the remove throws.
				int pos = msg.arg1;
				dataSource.remove(pos);
				mhandler
						.sendEmptyMessage(0);
			}
				break;
			}
		};
	};

	@Override
	public void onItemClick(View view, int pos) {
		// The strip shows one cell past the photos. With 2 photos, positions 0 and 1 preview, and
		// position 2 opens the picker popup.
		if (pos == dataSource.size()) {// 添加图片
			// 显示窗口
			menuWindow
					.showAtLocation(
							findViewById(R.id.layout),
							Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL,
							0, 0);
		} else {// 查看图片
			BrowseImageUtil.browseImage(context,
					new ImageImpl(dataSource.get(pos).getImageUrl()));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// The file name is the current millisecond time plus ".jpg", so each capture gets a
			// distinct name unless two happen within the same millisecond.
			String fileName = String.valueOf(System.currentTimeMillis())+".jpg"; 
			mPickImageManager.pickImageFromCamera(fileName);
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.tv_right:
			// 上传黑名单
			reportBlack();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageObserver imageWrap = mPickImageManager
				.onActivityResult(requestCode, resultCode, data);
		// A result without an image or bitmap, such as a cancelled pick, adds nothing and triggers
		// no redraw.
		if (null != imageWrap && null != imageWrap.getBitmap()) {
			BitmapImage bi = new BitmapImage(imageWrap.getUrl(),
					imageWrap.getBitmap());
			dataSource.add(bi);
			mhandler
					.sendEmptyMessage(0);
		}
	}
	
	//************************ 网络请求 方法 ***************************//
	/**
	 * 举报黑名单
	 */
	private void reportBlack() {
		// Relies on user having been set from the "UserInfo" extra, since its login id is read
		// here. The photos are converted by getUserImages before sending.
		new CommenApi(context).reportBlack(getUserImages(dataSource), user.getLoginId(), new MessageCallback() {
			
			@Override
			public void onMessage(BaseReponse response) {
				// 加载完毕
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, response.getResult());
				// The local save and finish happen only on a correct response; otherwise the
				// server's description is shown and the screen stays open for another try.
				if (response.isCorrect()) {
					ToastUtils.show(context, getResources().getString(R.string.upload_succ));
					// 如果上传成功则存本地数据库
					saveBlackUser();
					finish();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
				super.onFailure(resultCode, t);
				LogUtil.d(TAG, t.toString());
				// 加载完毕
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
	
	/**
	 * Stores the reported user through the local SQLite manager; does nothing when user is null.
	 */
	protected void saveBlackUser() {
		if (user != null) {
			ILocalSqliteManager.getInstance(false).insertUserInfo(user,
					"33");
		}
		
	}
}
