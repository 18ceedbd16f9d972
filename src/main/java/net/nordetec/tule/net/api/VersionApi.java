/*
 * Handles app updates in two independent steps. appUpdate posts the current version and the
 * platform to the appUpdate action and leaves the decision to the callback. downloadApp fetches
 * the package from a given URL through MDLDownloadFileHelper. When the download finishes, it opens
 * the system installer on the local file path computed from that URL.
 */
package net.nordetec.tule.net.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Collections;

import net.nordetec.tule.download.MDLDownloadFileHelper;
import net.nordetec.tule.model.Image;

import net.nordetec.tule.net.MMessageCallback;
import net.nordetec.tule.net.MResponseHandler;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app版本升级接口
 *
 */
public class VersionApi extends BaseApi {

	public VersionApi(Context context) {
		super(context);
	}
	
	/**
	 * app更新检查
	 */
	public void appUpdate(MMessageCallback callback, String version) {
		
		String url = getBaseUrl();
		url += "appUpdate";
		
		JSONObject json = new JSONObject();
		try {
			json.put("version", version);
			// platForm is always the literal "android".
			json.put("platForm", "android");
			post(url, json, new MResponseHandler(callback));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-10, e);
			}
		}
	}

	/**
	 * 下载安装包
	 * 
	 */
	public void downloadApp(String appUrl) {
		// This path is derived only from the file name in appUrl and is never passed to the
		// downloader, so the installer opens the right file only if it matches where the
		// downloader saves it.
		final String path = FileHelper.getDownloadFilePath(FileHelper.getFileNameFromUrl(appUrl));
		Image apk = new Image();
		apk.setImageUrl(appUrl);
		// The download helper takes a list of Image objects, so the package URL is wrapped in a
		// single Image.
		new MDLDownloadFileHelper().download(Collections.singletonList(apk), new MDLDownloadFileHelper.OnDownloadListener() {
			@Override
			public void download(int proCurrent, long current, long fileSize) {
			}

			@Override
			public void onFailure(String error) {
				// A failure only shows a toast; no callback or return value reports it.
				ToastUtils.showToast(context, "下载失败");
			}

			@Override
			public void onComplete(int currTask, int len) {
				// 下载完成后打开安装界面
				Intent install = new Intent(Intent.ACTION_VIEW);
				// This MIME type makes the view intent open the package installer for the file.
				install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				// NEW_TASK is required because context need not be an Activity, and Android
				// refuses to start an activity from a non-Activity context without this flag.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			}

			@Override
			public void onCanceled() {
			}
		});
	}

}
