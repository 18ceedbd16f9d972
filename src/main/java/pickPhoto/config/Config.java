/*
 * Holds app-wide static settings: the camera folder path, a page limit, screen size read once from
 * an activity's display, and setup of a global Picasso instance that caches downloads in a given
 * folder.
 */
package pickPhoto.config;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class Config {

    public static String CAMERA_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";

    public static int MAX_PAGE = 9;

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    public static void initConfig(Activity activity) {
        // Measures only while either dimension is still zero, so later calls keep the first
        // values.
        if (SCREEN_HEIGHT == 0 || SCREEN_WIDTH == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
        }
    }

    /**
     * 全局设置Picasso 文件缓存路径
     *
     * @param context
     * @param downCachePath
     */
    public static void initPicassoCachePath(Context context, String downCachePath) {
        try {
            // Picasso takes a singleton only once and before first use; a later call throws, and
            // the catch drops that exception.
            Picasso picassoLoader = new Picasso
                    .Builder(context)
                    .downloader(new OkHttpDownloader(new File(downCachePath)))
                    .build();
            // 设置全局实例对象
            Picasso.setSingletonInstance(picassoLoader);
        } catch (Exception ex) {
        }
    }
}
