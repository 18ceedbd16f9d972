// Working replacement for the youth Banner 1.4 library: a ViewPager of images from the app's ImageLoader that turns itself every 2 s.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private static final int DELAY = 2000;

	private final ViewPager pager;
	private final TextView indicator;
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private int style;
	private ImageLoader loader;
	private List<?> images;
	private OnBannerClickListener clickListener;
	private boolean started;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				// After the last page this scrolls back across every page to the first; the
				// library pads both ends with an extra page so the loop keeps moving forward.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
				postDelayed(this, DELAY);
			}
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new TextView(context);
		indicator.setTextColor(0xffffffff);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + pages.size());
			}
		});
	}

	/** 0 shows no indicator; any other style shows the page number as "n/total". */
	public Banner setBannerStyle(int style) {
		this.style = style;
		return this;
	}

	public Banner setImageLoader(ImageLoader loader) {
		this.loader = loader;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images = images;
		return this;
	}

	public Banner setOnBannerClickListener(OnBannerClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	/** Builds one page per image and starts turning them. */
	public Banner start() {
		pages.clear();
		int count = images == null ? 0 : images.size();
		for (int i = 0; i < count; i++) {
			ImageView view = loader.createImageView(getContext());
			final int position = i + 1;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.OnBannerClick(position);
					}
				}
			});
			loader.displayImage(getContext(), images.get(i), view);
			pages.add(view);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = pages.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indicator.setVisibility(style != 0 && count > 0 ? VISIBLE : GONE);
		indicator.setText(count > 0 ? "1/" + count : "");
		started = true;
		removeCallbacks(turn);
		postDelayed(turn, DELAY);
		return this;
	}

	/** A finger on the banner holds it still. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		removeCallbacks(turn);
		if (started && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			postDelayed(turn, DELAY);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
