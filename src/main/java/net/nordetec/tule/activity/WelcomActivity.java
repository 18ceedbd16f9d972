/*
 * Splash screen that picks the next screen and shows a startup picture. On create it starts the
 * location client, queues a navigation message for 3000 ms later, and shows the picture whose
 * local path the preferences hold under "initImage". It then asks the server for the current
 * picture URL. If no file with that name exists yet, it saves the picture to local storage on a
 * background thread. It always writes that local path back under "initImage", so the next launch
 * reads the picture from disk. onStop stops the location client started during create.
 */
package net.nordetec.tule.activity;

import net.nordetec.tule.net.api.ApiConfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.inmovation.tools.MobileUtils;
import com.inmovation.tools.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;
import net.nordetec.tule.util.BitmapFactoryUtils;
import net.nordetec.tule.util.FileHelper;

import org.json.JSONObject;

public class WelcomActivity extends BaseActivity {

	private ImageView	initImageIv	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		initView();
	}

	private void initView() {
		initImageIv = (ImageView) findViewById(R.id.iv_initImage);

		initData();
	}

	/**
	 * Runs once, from the delayed message sent in initData, and ignores msg.what. With a stored
	 * login user, a non-empty login id and a network connection it calls welcomeLogin. Otherwise
	 * it opens the login screen and finishes, including for a logged-in user who is offline.
	 */
	Handler	mhandler	= new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if(getLoginUser() != null && !StringUtil.isEmpty(getLoginId())) {// 如果用法登陆过就自动登陆
									if(MobileUtils.isHasNetwork(WelcomActivity.this)) {
										welcomeLogin();
									} else {
										ScreenManager.toLoginUI(context);
										finish();
									}
								} else {
									ScreenManager.toLoginUI(WelcomActivity.this);
									finish();
								}
								
							}
						};

	public void initData() {
		// 百度定位
		baiduLocation();
		
		// Navigation waits 3000 ms, while the image requests below go ahead at once.
		mhandler.sendEmptyMessageDelayed(0, 3000);
		// Empty on the first launch, so no cached picture is shown until getInitImage answers.
		String localUrl = MyApplication.getInstance().getMprefs().getString("initImage", "");
		if(!StringUtil.isEmpty(localUrl)) {
			try {
				// wrap turns the stored absolute path into a file-scheme URI for ImageLoader; any
				// exception is only logged, so the splash keeps running.
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(localUrl), initImageIv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 获取网路下载的图片
		getInitImage();
	}

	private void getInitImage() {
		showLoadingProgressDialog(getResources().getString(R.string.loading));
		UserApi userApi = new UserApi(this);
		userApi.initImage(new MessageCallback() {
			@Override
			public void onMessage(BaseReponse response) {
				dismissLoadingProgressDialog();
				super.onMessage(response);

				if(response.isCorrect()) {
					try {
						JSONObject json = new JSONObject(response.getResult());
						final String imageUrl = json.getString("imageUrl");

						// 存下本地的
						if(!FileHelper.isExistDownloadFileByFilename(FileHelper.getFileNameFromUrl(imageUrl))) {
							// Fetching the bitmap and writing the file run off the main thread, to
							// the same path stored in the preferences below.
							new Thread() {
								@Override
								public void run() {
									super.run();
									// 先存起来后面用到的时候就不用下载了
									FileHelper.savePicture(
											FileHelper.getDownloadFilePath(FileHelper.getFileNameFromUrl(imageUrl)),
											BitmapFactoryUtils.netUrlToBitmap(ApiConfig.BASE + imageUrl));
								};
							}.start();
						}

						String tempUrl = MyApplication.getInstance().getMprefs().getString("initImage", "");
						// The picture is shown from the network only when no local path was
						// stored, which is the first-launch case.
						if(StringUtil.isEmpty(tempUrl)) {
							ImageLoader.getInstance().displayImage(ApiConfig.BASE + imageUrl, initImageIv);
						}

						// 记录文件路径
						MyApplication.getInstance()
								.getEditor()
								.putString("initImage",
										FileHelper.getDownloadFilePath(FileHelper.getFileNameFromUrl(imageUrl))).commit();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showMsg(response.getResultDesc());
				}
			}

			@Override
			public void onFailure(int resultCode, Throwable t) {
					super.onFailure(resultCode, t);
					dismissLoadingProgressDialog();
					showMsg("访问出错，请检查网络或联系管理员！");
			}
		});
	}

	private void baiduLocation() {
		mLocationClient = ((MyApplication) getApplication()).getLocationClient();
		// The location options must be set before start is called.
		initLocationConfig();
		// 开启监听
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}
}
