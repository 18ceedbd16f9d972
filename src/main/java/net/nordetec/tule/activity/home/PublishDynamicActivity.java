/*
 * Screen for composing a post from body text, an optional location and photos taken by camera or
 * picked from an album. Photos collect in dataSource, each a bitmap with its path, and album paths
 * are also kept in pathList so repeats are refused. Every change to the photos goes through
 * mhandler message 0, which rebuilds the horizontal strip and its count label. The camera flag,
 * set when the picker popup's buttons are pressed, decides how onActivityResult reads the result.
 * Publishing sends text, images and location through CommenApi and closes the screen on success.
 */
package net.nordetec.tule.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.browse.BrowseImageUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.pick.PickImageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.BaseActivity;
import net.nordetec.tule.adapt.AddPhotoAdapter;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.BitmapImage;
import net.nordetec.tule.model.Swamlaps;
import net.nordetec.tule.net.api.CommenApi;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.util.ImageCompUtil;
import net.nordetec.tule.util.InputMethodUtils;
import net.nordetec.tule.wheel.widget.OnWheelChangedListener;
import net.nordetec.tule.wheel.widget.WheelView;
import net.nordetec.tule.widget.MyHorizontalScrollView;
import net.nordetec.tule.widget.SelectPicPopupWindow;

import pickPhoto.PickPhoto;

public class PublishDynamicActivity extends BaseActivity implements
		OnWheelChangedListener, MyHorizontalScrollView.MyOnItemClickListener {
	private PickPhoto pickPhoto;
	private ImageView tv_right_publish;
	private SelectPicPopupWindow menuWindow;
	private PickImageManager mPickImageManager;

	private String photoName;
	Bitmap bmi = null;
	/**
	 * Photos in strip order; a strip position below dataSource.size() is a photo, and position
	 * size() is the add slot.
	 */
	List<BitmapImage> dataSource = new ArrayList<BitmapImage>();
	private EditText et_tittle;
	/**
	 * Album paths currently held; camera photos are never added here.
	 */
	private List<Object> pathList;
	/**
	 * Set by the popup button before the picker starts, so onActivityResult knows which result
	 * format to expect.
	 */
	private boolean camera = false;
	private TextView tv_title,tv_publish_location;
	private ImageView ivSelectLocal;
	/**
	 * Address read from MyApplication at start; it is put back into the label when the location is
	 * switched on again.
	 */
	private String estAddr;
	MyHorizontalScrollView addPhoto_listview;
	private Swamlaps swamlaps;
	// 0: rebuild the editable photo list, 1: rebuild it read-only, 5: remove the photo at arg1
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is built on each rebuild, so the strip always shows the current
				// dataSource.
				adapter = new AddPhotoAdapter(context, dataSource, mhandler, 100);
				addPhoto_listview.setAdapter(adapter);
				aQuery.id(R.id.tv_uploadPicNum).text(dataSource.size() + "");
				break;
			case 1:
				adapter = new AddPhotoAdapter(context, dataSource, mhandler, false);
				addPhoto_listview.setAdapter(adapter);
				findViewById(R.id.tv_uploadPicNum).setVisibility(View.GONE);
				break;
			case 5:
				int pos = msg.arg1;
				Log.i("已移除的id：", pos+"");
				// The list is then redrawn through message 0, which also updates the count label.
				// An album photo also leaves pathList, so it can be picked again.
				pathList.remove(dataSource.remove(pos).getImageUrl());
				mhandler.sendEmptyMessage(0);
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_dynamic);
		pathList = new ArrayList<Object>();
		pickPhoto = new PickPhoto(this);
		// initDatas runs before initView because initView puts estAddr into the location label.
		initDatas();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publish_location:
		case R.id.tv_publish_location:
			// Toggles the location: an empty label gets estAddr back and the icon is unselected;
			// otherwise the label is cleared and the icon selected, so a selected icon means an
			// empty location is sent.
			if(StringUtil.isEmpty(tv_publish_location.getText().toString())){
				tv_publish_location.setText(estAddr);
				ivSelectLocal.setSelected(false);
			}else {
				tv_publish_location.setText(null);
				ivSelectLocal.setSelected(true);
			}
			break;
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			camera = true;
			// The current time in milliseconds names the file, so each shot gets a new name.
			mPickImageManager.pickImageFromCamera(System.currentTimeMillis()+ ".jpg");
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			camera = false;
			pickPhoto.AlbumSelect();
			break;
		case R.id.tv_right_publish:
			createDynamic();
			break;
		}
		super.onClick(v);
	}

	private void initDatas(){
		Intent intent = getIntent();
		if(intent.hasExtra("intent_edit_obj")){
			swamlaps = (Swamlaps) intent.getSerializableExtra("intent_edit_obj");
		}
		estAddr = getLocation();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布动态");
		aQuery = new AQuery(this);
		addPhoto_listview = (MyHorizontalScrollView) findViewById(R.id.photos_list);
		addPhoto_listview.setOnItemClickListener(this);
		mhandler.sendEmptyMessage(0);
		et_tittle = (EditText) findViewById(R.id.et_tittle);
		menuWindow = new SelectPicPopupWindow(PublishDynamicActivity.this,
				PublishDynamicActivity.this, "拍照", "从相册获取图片");
		mPickImageManager = new PickImageManager(this);

		tv_right_publish = (ImageView) findViewById(R.id.tv_right_publish);
		tv_right_publish.setVisibility(View.VISIBLE);

		ivSelectLocal = (ImageView) findViewById(R.id.iv_publish_location);
		tv_publish_location = (TextView) findViewById(R.id.tv_publish_location);
		tv_publish_location.setText(estAddr);
	}


	private void createDynamic() {
		// Empty body text only shows a prompt and sends nothing; the location text may be empty.
		if (StringUtil.isEmpty(et_tittle.getText().toString())) {
			showMsg("请填入正文");
		} else {
 {
				OperateSwamlaps(et_tittle.getText().toString(),tv_publish_location.getText().toString());
			}
		}

	}

	private String getLocation() {

		String locationAdd = MyApplication.getInstance().getAddress();
		return locationAdd;
	}
	private void OperateSwamlaps(String s,String ext)
	{    showLoadingProgressDialog(getResources().getString(R.string.loading_publish));

		// Images come from dataSource through getUserImages; the location is whatever the label
		// holds at this moment.
		new CommenApi(context).OperateSwamlaps(s,
				getUserImages(dataSource), "1", "",ext, new MessageCallback() {
					@Override
					public void onMessage(BaseReponse response) {
						dismissLoadingProgressDialog();
						if (response.isCorrect()) {
							showMsg(getString(R.string.publish_succ));
							finish();
						} else {
							// Result code "100003" asks the user to log in again; any other error
							// shows the emoji hint.
							if ("100003".equals(response.getResultCode())) {
								loginAgain();
							}else {
								ToastUtils.show(context,"请输入中文，暂不支持表情符号哦");
							}
						}

					}

					@Override
					public void onFailure(int resultCode, Throwable t) {
						super.onFailure(resultCode, t);
						LogUtil.d("   ", t.toString());
						// The loading dialog is dismissed on both success and failure, so it does
						// not stay up.
						dismissLoadingProgressDialog();
						ToastUtils.show(context, "访问出错，请检查网络或联系管理员！");
					};
				});
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (camera) {
			ImageObserver observer = mPickImageManager.onActivityResult( requestCode, resultCode, data);
			// A null observer or one without a bitmap adds nothing, such as when the camera is
			// cancelled.
			if (observer != null && observer.getBitmap() != null) {
				BitmapImage bi = new BitmapImage(observer.getUrl(),observer.getBitmap());
				dataSource.add(bi);
				mhandler.sendEmptyMessage(0);
			}
		} else {
			// Request 0x1101 is handled whatever the resultCode, but photos are added only when
			// the data carries code 0x1104 and a non-empty paths list.
			if (resultCode == RESULT_OK || requestCode == 0x1101) {
				switch (requestCode) {
					case 0x1101:
						if (data != null) {
							int code = data.getIntExtra("code", -1);
							if (code == 0x1104) {
								final List<String> paths = data.getStringArrayListExtra("paths");
								if (paths != null && paths.size() > 0) {
									boolean isShow = false;
									for (String path : paths) {
										// At most 9 photos are held, camera ones included.
										if(dataSource.size()>=9){
											Toast.makeText(PublishDynamicActivity.this, "最多选择9张", Toast.LENGTH_SHORT).show();
											break;
										}
										// pathList keeps every album path held, so a repeat is
										// skipped. The duplicate toast shows at most once per
										// result.
										if (!pathList.contains(path)) {
											pathList.add(path);
											bmi = ImageCompUtil.getBitmapFromUrl(path);
											dataSource.add(new BitmapImage(path, bmi));
										} else {
											if (!isShow) {
												Toast.makeText(PublishDynamicActivity.this,"请勿添加重复照片", Toast.LENGTH_SHORT).show();
												isShow = true;
											}
										}
									}
									// Sent even when every path was skipped, which just redraws
									// the same list.
									mhandler.sendEmptyMessage(0);
								}
							}
						}
						break;
				}
			}
		}	}


	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Every wheel change is passed to updateCities with no use of the old or new value.
		updateCities();
	}



	@Override
	public void onItemClick(View view, int pos) {
		// Example: with 3 photos the strip positions are 0 to 2, and position 3 is the add slot
		// that opens the picker popup; the keyboard is hidden first.
		if(pos == dataSource.size()){
			InputMethodUtils.hideInputMethod(this);
			menuWindow.showAtLocation(findViewById(R.id.image_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			// Any other position opens the image browser on that photo's path or URL.
			BrowseImageUtil.browseImage(context, new ImageImpl(dataSource.get(pos).getImageUrl()));
		}
	}

}
