/*
 * Static helpers that open the ShareSDK one-key share screen for news, general content, an app
 * recommendation or a single platform. Each method initializes ShareSDK, fills a fresh OnekeyShare
 * and shows it. In every path the shared text is the content followed directly by the URL.
 * showShare also saves the share image to a local file through initImagePath; if the image cannot
 * be loaded, it uses the launcher icon.
 */
package net.nordetec.tule.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.mob.tools.utils.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

import net.nordetec.tule.net.api.ApiConfig;

public class ShareHelperFactory {

    public static void shareNewsEntity(Context context, String title, String content,
                                             String shareImage, String shareUrl){
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(content);
        oks.setText(content + shareUrl);
        oks.setUrl(shareUrl);

        // 启动分享GUI
        oks.show(context);
    }

    public static void shareCommonEntity(Context context, String title, String content,
                                           String shareImage, String shareUrl){
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(content);
        oks.setText(content + shareUrl);
        // Unlike shareNewsEntity, this variant attaches the remote image URL.
        oks.setImageUrl(shareImage);
        oks.setUrl(shareUrl);

        // 启动分享GUI
        oks.show(context);
    }


    public static void showShare(Context context, String content, String shareImage,
                                 String shareUrl)
    {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(content);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://mob.com");
        // text是分享文本
        oks.setText(content+shareUrl);
        // 网络图片地址，并缓存到本地作为imagePath
        oks.setImageUrl(shareImage);
        // ImageLoader.loadImageSync blocks, so showShare holds its calling thread until the image
        // load returns.
        oks.setImagePath(initImagePath(context,shareImage));

        oks.setUrl(shareUrl);
        //主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 启动分享GUI
        oks.show(context);
    }
    /**
     * Shares text and the app's download link straight to one platform (QQ, WeChat friends or
     * WeChat moments), without the platform list.
     */
    public static void shareSingle(Context context, Activity activity, SHARE_MEDIA media, String text) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Any media other than QQ or WEIXIN maps to WechatMoments; for example, WEIXIN_CIRCLE ends
        // up there too.
        oks.setPlatform(media == SHARE_MEDIA.QQ ? "QQ" : media == SHARE_MEDIA.WEIXIN ? "Wechat" : "WechatMoments");
        oks.setTitle(text);
        oks.setText(text + ApiConfig.APP_DOWNLOAD_URL);
        oks.setUrl(ApiConfig.APP_DOWNLOAD_URL);
        // The screen is shown on the activity. The context is used only for SDK initialization.
        oks.show(activity);
    }

    /** Recommends the app: its name and download link, to the platform the user picks. */
    public static void shareApp(Context context, Activity activity) {
        // The app name comes from the app's string resources. No image URL is passed, so the
        // picture depends on what initImagePath produces for a null source.
        showShare(activity, context.getString(net.nordetec.tule.R.string.app_name), null, ApiConfig.APP_DOWNLOAD_URL);
    }

    private static String initImagePath(Context context,String shareImage)
    {
        String cachePath = "";
        // The name is the current time in milliseconds, so each successful load writes a new file.
        // The fallback below reuses one fixed name.
        String name=System.currentTimeMillis()+".png";
        String defaultName="ic_launcher.png";
        Bitmap pic=ImageLoader.getInstance().loadImageSync(shareImage);
        if (pic!=null) {
            try
            {
                // R here is com.mob.tools.utils.R, the ShareSDK helper, not the app's resource
                // class; the app's R is written out in full below.
                cachePath = R.getCachePath(context, null);
                cachePath = cachePath+name;
                File file = new File(cachePath);
                if (!file.exists())
                {
                    file.createNewFile();
                    FileOutputStream fos;
                    fos = new FileOutputStream(file);
                    pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
                // Any failure while creating or writing the file makes the method return null
                // instead of a path.
                cachePath=null;
            }
        }else{
            // 图片加载失败时使用应用图标
            try
            {
                cachePath = R.getCachePath(context, null);
                cachePath = cachePath+defaultName;
                File file = new File(cachePath);
                // The icon copy is written only the first time. Later load failures reuse the
                // existing file.
                if (!file.exists())
                {
                    file.createNewFile();
                    pic = BitmapFactory.decodeResource(context.getResources(), net.nordetec.tule.R.drawable.ic_launcher);
                    FileOutputStream fos;
                    fos = new FileOutputStream(file);
                    // The quality argument is ignored for PNG, which is lossless, so 40 does not
                    // change the output.
                    pic.compress(Bitmap.CompressFormat.PNG,40, fos);
                    fos.flush();
                    fos.close();
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
                cachePath=null;
            }
            Log.i("TEST_IMAGE path ==>>>",cachePath);
        }
        return cachePath;
    }
}
