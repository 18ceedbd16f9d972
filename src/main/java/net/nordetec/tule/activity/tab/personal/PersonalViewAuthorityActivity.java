/*
 * Lets the user gather photos from the camera or gallery into a horizontal strip and upload them
 * with UserApi.personalAuthority when the title bar's right text is tapped. A picked image comes
 * back through onActivityResult and is wrapped as a BitmapImage in dataSource. A message 0 on
 * mhandler then rebuilds the strip's adapter and the photo count. Message 5 removes the photo at
 * index arg1 and refreshes the same way. The handler is also stored in the static tempHandler and
 * passed to every adapter it builds.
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
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

public class PersonalViewAuthorityActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener{
	private final String TAG = PersonalViewAuthorityActivity.class.getSimpleName();
	private PickImageManager mPickImageManager;
	private MyHorizontalScrollView mMyPhotosHsv=null;
	List<BitmapImage> dataSource = new ArrayList<>();
	private SelectPicPopupWindow menuWindow;
	/**
	 * Static alias of mhandler, assigned in onCreate, so it refers to whichever instance of this
	 * activity was created last.
	 */
	public static Handler tempHandler=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_details_authority_activity);
		tempHandler=mhandler;
		initView();
	}
	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);
		rightImage = (ImageView) findViewById(R.id.iv_rightImage);
		hideDetailsOperation();
		hideRightImage();
		showDetailsRight();
		showDetailsTitle();
		title.setText(getString(R.string.personal_authority));
		right.setText(getText(R.string.group_add_submit));
		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		mMyPhotosHsv.setOnItemClickListener(this);
		// Draws the empty strip and a count of 0 before any photo has been picked.
		mhandler.sendEmptyMessage(0);
		menuWindow=new SelectPicPopupWindow(PersonalViewAuthorityActivity.this, PersonalViewAuthorityActivity.this);
		mPickImageManager = new PickImageManager(this);
	}
	@Override
	public void onItemClick(View v, int position) {
		// Positions below dataSource.size() are photos. With two photos, positions 0 and 1 open
		// the viewer and position 2 opens the camera/gallery menu.
		if (position == dataSource.size()) {// 点击增加图片
			menuWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {// 点击查看图片
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(position).getImageUrl()));
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// Names the camera file after the current time in milliseconds plus ".jpg".
			mPickImageManager.pickImageFromCamera(new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;
		case R.id.tv_right:
			personalAuthority();
			break;
		default:
			break;
		}
		// The base handler runs after the local cases for every id, including the ones handled
		// above.
		super.onClick(v);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		// With no observer or no bitmap, the list and strip are left as they are.
		if (null != observer && null != observer.getBitmap()) {
			BitmapImage bi = new BitmapImage(observer.getUrl(), observer.getBitmap());
			dataSource.add(bi);
			mhandler.sendEmptyMessage(0);
			
		}
	}
	
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int i=msg.what;
			switch (i) {
			case 0:	
				// A fresh adapter is built from dataSource on every refresh instead of updating
				// the old one.
				adapter = new AddPhotoAdapter(context,dataSource,tempHandler,100);
				mMyPhotosHsv.setAdapter(adapter);
				aQuery.id(R.id.tv_uploadPicNum).text(dataSource.size()+"");
				break;
			case 5:
				int pos=msg.arg1;
				// arg1 must be a valid index, or remove throws IndexOutOfBoundsException. The
				// follow-up message 0 redraws the strip and the count.
				dataSource.remove(pos);
				mhandler.sendEmptyMessage(0);
				break;
			}
		};
	};
	
	private void personalAuthority() {
		UserApi userApi = new UserApi(context);
		// Sends all collected images. Both callbacks dismiss the loading dialog, and an accepted
		// result toasts success and closes the screen.
		userApi.personalAuthority(getUserImages(dataSource),new MessageCallback() {
			@Override
			public void onMessage(BaseReponse result) {
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, result.getResult());
				if(result.isCorrect()){
					ToastUtils.show(context, getResources().getString(R.string.upload_succ));
					finish();
				}else {
					ToastUtils.show(context,result.getResultDesc());
				}
			}
			@Override
			public void onFailure(int t, Throwable e) {
				// A failure only logs, closes the dialog and shows a fixed error toast, so the
				// picked photos stay for another try.
				super.onFailure(t, e);
				LogUtil.d(TAG, e.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
