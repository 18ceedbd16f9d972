/*
 * Full-screen image viewer. onCreate reads the image list and start index from the intent, rotates
 * the list so the chosen image comes first, and feeds it to a Banner that uses GlideImageLoader.
 * initIntent, initData and initBanner must run in that order, because each reads the field the
 * previous one filled. Tapping any image or the close icon finishes the activity.
 */
package net.nordetec.tule.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.image.GlideImageLoader;

public class RoolingpicturesActivity extends FragmentActivity {
    public List<String> imageUrls;
    private ImageView imageView;
    ArrayList<String> images;
    int currentIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roolingpictures);
        initIntent();
        initData();
        initBanner();
        imageView = (ImageView) findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBanner() {
        Banner banner = (Banner) findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(0);
        //设置图片加载器
        GlideImageLoader imageLoader = new GlideImageLoader();
        banner.setImageLoader(imageLoader);
        //设置图片点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                finish();
            }
        });
        banner.setImages(imageUrls);
        banner.start();
    }
    private void initIntent() {
        // key_images must hold an ArrayList of strings for the cast to succeed; key_index defaults
        // to 0, which keeps the original order.
        images = (ArrayList<String>) getIntent().getSerializableExtra("key_images");
        currentIndex = getIntent().getIntExtra("key_index", 0);
    }
    // 从当前下标开始循环排列图片
    private void initData() {
        imageUrls = new ArrayList<>();
        // For four images and index 2, the order becomes images 2, 3, 0, 1; the equality branch
        // picks index 0, the same index the subtraction would give.
        for (int i = 0; i < images.size(); i++) {
            if (currentIndex + i >= images.size()) {
                if (images.size() == currentIndex + i) {
                    imageUrls.add(images.get(0));
                } else {
                    imageUrls.add(images.get(currentIndex + i - images.size()));
                }

            } else {
                imageUrls.add(images.get(currentIndex + i));
            }
        }
    }
}
