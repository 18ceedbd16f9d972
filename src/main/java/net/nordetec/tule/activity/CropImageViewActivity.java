/*
 * Lets the user crop an image and returns the result to the caller. The image file path arrives as
 * the "path" intent extra. It is loaded into a bitmap, then shown in a crop view. On save, the
 * cropped image is written to a fixed file in the external cache, and that file's path is returned
 * as "cropImagePath" with RESULT_OK.
 */
package net.nordetec.tule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.FileUtil;
import com.inmovation.tools.image.crop.CropImageView;

import net.nordetec.tule.R;

public class CropImageViewActivity extends BaseActivity {

    public final static String TAG = "CropImageViewActivity";

    /**
     * 抠图
     */
    CropImageView mCropImage;

    /**
     * 资源
     */
    Bitmap sourceBitmap;

    Button savebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, or the
        // request has no effect.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cropimage);
        // init must run before initView, because initView wraps sourceBitmap in the drawable it
        // gives the crop view.
        init();
        initView();
    }

    public void init() {

        String path = getIntent().getStringExtra("path");
        try {
            // The bitmap is loaded with its width limited to 720; if loading throws, the trace is
            // printed and sourceBitmap stays null.
            sourceBitmap = BitmapUtils.getBitmapFromMobileWithMaxWidth(path, 720);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化控件
     */
    public void initView() {
        mCropImage = (CropImageView) findViewById(R.id.cropImg);
        savebtn = (Button) findViewById(R.id.savebtn);
        mCropImage.setDrawable(new BitmapDrawable(sourceBitmap), 300, 300);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String SDCARD_PAHT = context.getExternalCacheDir().getAbsolutePath();
                // Each save writes to the same avater.jpg in the external cache directory, so it
                // replaces the previous crop; 100 is passed as the quality argument.
                FileUtil.saveBitmap(SDCARD_PAHT + "/avater.jpg", mCropImage.getCropImage(),
                        100);
                Intent mIntent = new Intent();
                mIntent.putExtra("cropImagePath", SDCARD_PAHT + "/avater.jpg");

                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

    }
}
