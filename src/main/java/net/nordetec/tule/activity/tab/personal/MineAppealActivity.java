/*
 * Collects an appeal (title, phone, email, content and optional photos) and submits it to the
 * server. onCreate publishes mhandler through the static tempHandler and then builds the views,
 * and initView posts message 0 so the handler draws the first, empty photo strip. Photos come from
 * a camera or gallery popup, and onActivityResult appends each one to dataSource. The handler
 * rebuilds the strip on message 0 and removes a photo on message 5. Submitting runs the field
 * checks in order and then calls appleal, whose callback closes the activity on success.
 */
package net.nordetec.tule.activity.tab.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.mine.MineAppeal;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.StringUtils;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

/**
 * 申诉页面
 */
public class MineAppealActivity extends BaseActivity implements MyHorizontalScrollView.MyOnItemClickListener {

	private final String TAG = MineAppealActivity.class.getSimpleName();
	private MineAppeal mAppeal = null;
	private MyHorizontalScrollView mMyPhotosHsv = null;
	private EditText mTitleEt = null;
	private EditText mTelEt = null;
	private EditText mEmailEt = null;
	private EditText mContentEt = null;
	private SelectPicPopupWindow menuWindow;
	private PickImageManager mPickImageManager;
	/**
	 * Backs the photo strip. Indexes here match strip positions, and the slot just past the last
	 * photo is the add button.
	 */
	private List<BitmapImage> dataSource = new ArrayList<BitmapImage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_appeal);
		// Must be set before initView, because the message 0 that initView posts hands tempHandler
		// to the adapter.
		tempHandler = mhandler;
		initView();
	}

	private void initView() {
		aQuery = new AQuery(this);
		detailsOperation = (LinearLayout) findViewById(R.id.ll_detailsOperation);
		title = (TextView) findViewById(R.id.tv_title);
		right = (TextView) findViewById(R.id.tv_right);

		showDetailsTitle();
		showDetailsRight();
		hideDetailsOperation();

		title.setText(getString(R.string.mine_appeal_write));
		right.setText(getString(R.string.group_add_submit));

		mAppeal = new MineAppeal();
		mTitleEt = (EditText) findViewById(R.id.et_addTitle);
		mTelEt = (EditText) findViewById(R.id.et_addTel);
		mEmailEt = (EditText) findViewById(R.id.et_addEmail);
		mContentEt = (EditText) findViewById(R.id.et_addContent);

		mMyPhotosHsv = (MyHorizontalScrollView) findViewById(R.id.myhsv_photos);
		menuWindow = new SelectPicPopupWindow(this, this);
		mPickImageManager = new PickImageManager(MineAppealActivity.this);
		mMyPhotosHsv.setOnItemClickListener(this);

		// Builds the initial strip with no photos, so the counter shows 0.
		mhandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 拍照 */
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
			break;
		/** 图库 */
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			mPickImageManager.pickImageFromPhoto();
			break;

		// 提交
		case R.id.tv_right:

			// The checks stop at the first failure, and their return also skips super.onClick. The
			// phone and email format checks only run once the field is known to be non-empty.
			if (StringUtil.isEmpty(mTitleEt.getText().toString())) {
				showMsg("请填入题目");
				return;
			}
			if (StringUtil.isEmpty(mTelEt.getText().toString())) {
				showMsg("请填入电话");
				return;
			}
			if (!StringUtils.isMobileNO(mTelEt.getText().toString())) {
				showMsg("手机号码格式不正确");
				return;
			}
			if (StringUtil.isEmpty(mEmailEt.getText().toString())) {
				showMsg("请填入邮箱");
				return;
			}
			if (!StringUtils.isEmail(mEmailEt.getText().toString())) {
				showMsg("邮箱格式不正确");
				return;
			}
			if (StringUtil.isEmpty(mContentEt.getText().toString())) {
				showMsg("请填入内容");
				return;
			}

			// Submits only after every check passes, sending the files that getUserImages derives
			// from dataSource.
			appleal(mTitleEt.getText().toString(), mTelEt.getText().toString(), mEmailEt.getText().toString(), mContentEt.getText()
					.toString(), getUserImages(dataSource));
			break;
		}
		super.onClick(v);
	}

	// 传给图片适配器使用
	public static Handler tempHandler;

	/**
	 * Message 0 builds a new adapter over the current dataSource each time and refreshes the count
	 * label. Message 5 removes the photo at arg1, then posts 0 to redraw; with 3 photos and arg1 =
	 * 1, the second photo goes and the label reads 2.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				adapter = new AddPhotoAdapter(context, dataSource, tempHandler, 100);
				mMyPhotosHsv.setAdapter(adapter);
				aQuery.id(R.id.tv_uploadPicNum).text(dataSource.size() + "");
				break;
			case 5:// 删除图片
				int pos = msg.arg1;
				dataSource.remove(pos);
				mhandler.sendEmptyMessage(0);
				break;
			}
		}
	};

	@Override
	public void onItemClick(View v, int pos) {
		// With 2 photos, position 2 is the trailing add slot and opens the picker popup, while
		// positions 0 and 1 open a preview of that photo.
		if (pos == dataSource.size()) {
			menuWindow.showAtLocation(this.findViewById(R.id.myhsv_photos), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(pos).getImageUrl()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null observer, or one without a bitmap, adds nothing. Otherwise the image's URL and
		// bitmap are stored and the strip is redrawn.
		ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode, data);
		if (observer != null && observer.getBitmap() != null) {
			BitmapImage bi = new BitmapImage(observer.getUrl(), observer.getBitmap());
			dataSource.add(bi);
			mhandler.sendEmptyMessage(0);
		}
	}

	private void appleal(String title, String phone, String email, String content, List<File> files) {
		// The progress dialog stays up until one of the callbacks below dismisses it.
		showLoadingProgressDialog(getString(R.string.loading));
		new UserApi(context).appeal(title, phone, email, content, files, new MessageCallback() {

			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();

				if (response.isCorrect()) {
					ToastUtils.show(context, "提交成功，等待管理员处理");
					finish();
				} else if ("100003".equals(response.getResultCode())) {
					loginAgain();
				} else {
					ToastUtils.show(context, response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable e) {
				super.onFailure(resultCode, e);
				dismissLoadingProgressDialog();
				LogUtil.d(TAG, e.toString());
				dismissLoadingProgressDialog();
				ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
			}
		});
	}
}
