/*
 * Pages full screen through a list of images. onCreateView reads the list and the start page from
 * the arguments and hands them to ImagePagerAdapter. The adapter inflates one page per position,
 * starts the image loader on it, and removes the page when the pager drops it. Each page shows its
 * loading view until the loader completes or fails.
 */
package net.nordetec.tule.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.Image;

/**
 * Full-screen pages of the pictures in the "photoListDate" argument (a List of Image), opened at
 * the "pos" argument.
 */
public class ImagePagerFragment extends Fragment {

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fr_image_pager, container, false);
		Bundle args = getArguments();
		List<Image> images = null;
		int pos = 0;
		// Without arguments the pager gets an empty list and starts at page 0.
		if (args != null) {
			images = (List<Image>) args.getSerializable("photoListDate");
			pos = args.getInt("pos", 0);
		}
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(images == null ? new ArrayList<Image>() : images));
		// ViewPager clamps a start page that lies outside the list.
		pager.setCurrentItem(pos);
		return root;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private final List<Image> images;

		ImagePagerAdapter(List<Image> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so key and view match by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.image);
			final View loading = page.findViewById(R.id.loading);
			Image image = images.get(position);
			// A null entry in the list hands the loader a null URI instead of throwing here.
			ImageLoader.getInstance().displayImage(image == null ? null : image.getImageUrlAbs(), imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}
					});
			// The page must be added to the container here; the pager does not add it.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
