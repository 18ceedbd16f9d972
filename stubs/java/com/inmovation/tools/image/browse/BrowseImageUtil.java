// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools.image.browse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.ImageImpl;
import com.inmovation.tools.image.load.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/** Shows images full screen in a dialog; swipe between them, tap to close. */
public class BrowseImageUtil {

	private static final String TAG = "BrowseImageUtil";

	public static void browseImage(Context context, ImageImpl image) {
		browseImage(context, Collections.singletonList(image), 0);
	}

	public static void browseImage(Context context, final List<ImageImpl> images, int index) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(container.getContext());
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				load(images.get(position).getUrl(), view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(index);
		dialog.setContentView(pager);
		dialog.show();
	}

	/** Local paths are decoded at once; http(s) addresses are fetched on a background thread. */
	private static void load(final String url, final ImageView view) {
		if (url == null) {
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			try {
				view.setImageBitmap(ImageLoader.loadImageFromSDCard(url));
			} catch (Exception e) {
				LogUtil.e(TAG, "cannot show " + url);
			}
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					final Bitmap bitmap;
					try (InputStream in = conn.getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						conn.disconnect();
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG, "cannot load " + url);
				}
			}
		}).start();
	}
}
