/*
 * Shows a looping image carousel in a ViewPager, with page dots and an "n/total" progress text.
 * setImagesRes stores the list and builds one ImageView per image, plus a copy of the last image
 * at the front and a copy of the first at the end. When a scroll comes to rest on a copy, the page
 * listener jumps without animation to the matching real page, so swiping never hits an end. Images
 * load from a downloaded file when one exists, and otherwise through ImageLoader. Because
 * viewPager and the dots exist only after setImagesRes, showDot and showText must be called after
 * it.
 */
package net.nordetec.tule.widget;

import net.nordetec.tule.net.api.ApiConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.activity.home.NewsActivity;
import net.nordetec.tule.activity.home.SimpleImageActivity;
import net.nordetec.tule.activity.manager.TUIManager;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.util.FileHelper;
import net.nordetec.tule.util.IntentUtils;
import net.nordetec.tule.util.RescourceUtils;

public class CarouselFigureView extends FrameLayout {

    /**
     * Real images only; pager position p shows imageList.get(p - 1).
     */
    private List<Image> imageList = new ArrayList<Image>();
    /**
     * Holds imageList.size() + 2 views. Index 0 mirrors the last image and the last index mirrors
     * the first.
     */
    private List<ImageView> imageViewsList = null;
    private List<View> dotViewsList = null;
    private ViewPager viewPager = null;
    /**
     * Pager position including the copy pages, kept in step by onPageSelected and advanced by
     * SlideShowTask.
     */
    private int currentItem = 0;
    private ScheduledExecutorService scheduledExecutorService = null;
    private boolean isUsingDot = true;
    private boolean isUsingText = true;
    private MyPagerAdapter mPageAdapter = null;
    private Context mContext = null;
    private static final int DEFAULT_IMAGE_COUNT = 5;
    private static final boolean isAutoPlay = false;
    /**
     * When null, clicking a page opens the full-screen image viewer; any non-null value switches
     * to routing by the image's object type.
     */
    private String flag = null;
    /**
     * Built in initData, but the loads in initUI pass MyApplication.options instead.
     */
    private DisplayImageOptions options;
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Created while the view is constructed, so messages run on that thread; SlideShowTask posts
     * here from its background thread to move the pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CarouselFigureView.this.viewPager.setCurrentItem(currentItem);
        }
    };

    public CarouselFigureView(Context context) {
        this(context, null);
    }

    public CarouselFigureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only prepares image options and empty lists; no layout is inflated until setImagesRes.
     */
    public CarouselFigureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initData();
    }

    /**
     * The first advance comes after one second, then one every four seconds, on a single
     * background thread.
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * Needs startPlay to have run first, since the executor field is otherwise null.
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }

    private void initData() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();

    }

    /**
     * Inflates the carousel layout and attaches it to this frame, then fills the pager and the dot
     * row from imageList.
     */
    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_carouselfigure, this, true);

              // 首尾各多放一张，用于循环滑动
              for(int i=0 ; !imageList.isEmpty() && i<imageList.size()+2 ; i++){
                  Image image = null;
                  if(i == 0){
                      image = imageList.get(imageList.size()-1);
                  }else if(i == imageList.size()+1){
                      image = imageList.get(0);
                  }else{
                      image = imageList.get(i-1);
                  }
            ImageView imageView  = new ImageView(context);
                  imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            // Chooses the source by whether a download file named after the URL's last part
            // exists.
            if(!FileHelper.isExistDownloadFileByFilename(FileHelper.getFileNameFromUrl(image.getImageUrl()))){
                ImageLoader.getInstance().displayImage(ApiConfig.BASE+image.getImageUrl(), imageView, MyApplication.options);
            }else{
            try {
                // Decodes the local file scaled to at most width. If decoding fails, the error is
                // printed and the view stays blank.
                imageView.setImageBitmap(BitmapUtils.getBitmapFromMobileWithMaxWidth(FileHelper.getDownloadFilePath(FileHelper.getFileNameFromUrl(image.getImageUrl())),width));
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            imageViewsList.add(imageView);
              }
            ((TextView) findViewById(R.id.tv_picProgress)).setText("1/" + imageList.size());

        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // One 20×20 px dot per real image; the copy pages get no dots.
        for(int i=0 ; i<imageList.size() ; i++){
            View view = new View(context);
            view.setBackgroundResource(R.drawable.dot_unselected);
            view.setLayoutParams(new FrameLayout.LayoutParams(20,20));
            dotViewsList.add(view);
            ll_dots.addView(view);
        }
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        mPageAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPageAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * Maximum decode width for local files, also handed to the image viewer; defaults to 600.
     */
    private int width = 600;
    public List<Image> getImagesResIds() {
        return imageList;
    }


    /**
     * Keeps the given list itself rather than a copy and builds the whole UI from it.
     */
    public void setImagesRes(List<Image> imagesResIds, int width) {
        this.width = width;
        this.imageList = imagesResIds;
        initUI(mContext);
    }
    
    /**
     * Same as the two-argument form but keeps the current width.
     */
    public void setImagesRes(List<Image> imagesResIds) {
        this.imageList = imagesResIds;
        initUI(mContext);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Only stores the value; the pager moves to it only when the handler next receives a message.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int status) {
            // 0, 1 and 2 are ViewPager's idle, dragging and settling states.
            switch (status) {
                case 0:
                    // With 3 images the count is 5. Resting on 4, the copy of the first image,
                    // jumps to 1; resting on 0, the copy of the last, jumps to 3. Passing false
                    // swaps the pages without animation, so the jump is not seen.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                    }
                    break;

                case 1:
                    isAutoPlay = false;
                    break;

                case 2:
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Converts the pager position to an image index. For example, position 3 with 3 images
            // gives realPosition 2, which selects the third dot and shows "3/3".
            currentItem = pos;
            int realPosition = pos-1;
            if (isUsingDot) {
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == realPosition) {
                        dotViewsList.get(realPosition).setBackgroundResource(R.drawable.dot_selected);
                    } else {
                        dotViewsList.get(i).setBackgroundResource(R.drawable.dot_unselected);
                    }
                }
            }
            if (isUsingText) {
                // Only updates the text for real pages; copy positions (0 or size + 1) leave it as
                // it was.
                if((realPosition+1)<=imageList.size()&&(realPosition+1)>0){
                    ((TextView) findViewById(R.id.tv_picProgress)).setText((realPosition + 1) + "/" + imageList.size());
                }
                // The last real image shows the back icon, and every other position shows the next
                // icon.
                if(imageList.size()==(realPosition+1)){
                    ((TextView) findViewById(R.id.tv_picProgress)).setCompoundDrawables(null, null, RescourceUtils.getCompoundDrawable(R.drawable.back), null);
                }else{
                    ((TextView) findViewById(R.id.tv_picProgress)).setCompoundDrawables(null, null, RescourceUtils.getCompoundDrawable(R.drawable.next), null);
                }
                
            }
        }
    }

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps over the view count, copies included. With 5 views, position 4 becomes 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Pages are the prebuilt ImageViews themselves. instantiateItem adds a view and returns it as
     * its own key, which is why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            View view = null;
            // The two copy pages get no click listener, since they are shown only until the jump
            // to the real page.
            if (position == 0 || position == imageViewsList.size() - 1) {
                view = imageViewsList.get(position);
            } else {
                view = imageViewsList.get(position);
                view.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(flag==null){
                             Intent intent = new Intent();
                             intent.setClass(mContext, SimpleImageActivity.class);
                             // Converts back to an image index. The cast needs the list given to
                             // setImagesRes to be Serializable, or it throws.
                             intent.putExtra("pos", position-1);
                             intent.putExtra("width", width);
                             Bundle bundle = new Bundle();
                             bundle.putSerializable("photoListDate",(Serializable)imageList );
                             intent.putExtras(bundle);
                             mContext.startActivity(intent);
                        }else{
                            Image  image = imageList.get(position-1);
                            // A null entry in the list shows a toast instead of navigating.
                            if(image==null){
                                ToastUtils.show(mContext, "该位置没有轮播图！");
                            }else{
                                // Type "0" opens news detail by object id and "1" opens
                                // NewsActivity with the image under "homePicture"; any other type
                                // does nothing.
                                switch (image.getObjType()) {
                                case "0":
                                    TUIManager.toNewsDetailUI(mContext, image.getObjId());
                                    break;
                                case "1":
                                    IntentUtils.startActivity(mContext, NewsActivity.class, "homePicture", image);
                                    break;
                                default:
                                    break;
                                }
                            }
                        }
                    }
                });
            }
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Clears drawable callbacks on the first DEFAULT_IMAGE_COUNT views, which needs at least five
     * views, that is, three images.
     */
    private void destoryBitmaps() {
        for (int i = 0; i < DEFAULT_IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 显示红点
     */
    public void showDot() {
        // Returns to the first real image and lets onPageSelected update the dots again.
        viewPager.setCurrentItem(1);
        findViewById(R.id.ll_dots).setVisibility(View.VISIBLE);
        isUsingDot = true;
    }

    /**
     * 隐藏红点
     */
    public void hideDot() {
        // Hides the dots and stops onPageSelected from changing their backgrounds.
        findViewById(R.id.ll_dots).setVisibility(View.GONE);
        isUsingDot = false;
    }

    /**
     * 显示文字
     */
    public void showText() {
        // Returns to the first real image and lets onPageSelected update the progress text again.
        viewPager.setCurrentItem(1);
        findViewById(R.id.ll_picProgress).setVisibility(View.VISIBLE);
        isUsingText = true;
    }

    /**
     * 隐藏文字
     */
    public void hideText() {
        // Hides the progress row and stops onPageSelected from updating its text and icon.
        findViewById(R.id.ll_picProgress).setVisibility(View.GONE);
        isUsingText = false;
    }
    private LinearLayout ll_dots = null;
}
