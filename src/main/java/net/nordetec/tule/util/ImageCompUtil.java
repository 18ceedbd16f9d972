/*
 * Shrinks images toward a longer side of 1080 pixels. getPath caches a compressed copy in a temp
 * folder next to the source and creates it only once, through zoomImage(String). That method
 * decodes the file and scales it with zoomImage(Bitmap), falling back to a sampled decode if the
 * full decode fails. getBitmapFromUrl applies a much stronger reduction before the same cap.
 */
package net.nordetec.tule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;

import net.nordetec.tule.activity.home.Tool;

public class ImageCompUtil {

    public static String getPath(String srcPath) {
        // For "/sdcard/DCIM/a.png", fileImp is "/a" and the folder is "/sdcard/DCIM/temp", so the
        // final path is "/sdcard/DCIM/temp/atemp.jpg".
        String fileImp = srcPath.substring(srcPath.lastIndexOf("/"), srcPath.lastIndexOf("."));
        String path = srcPath.substring(0, srcPath.lastIndexOf("/")) + "/temp";
        File folderPath = new File(path);
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        path = path + fileImp + "temp.jpg";
        File file = new File(path);
        // An existing file is reused as is, so a changed source with the same name keeps the old
        // copy; if saving throws IOException, the path is returned anyway.
        if (!file.exists()) {
            try {
                Bitmap bitmap = ImageCompUtil.zoomImage(srcPath);
                Tool.saveCahceBitmapToFile(bitmap, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    // 图片长宽大于1080的尺寸压缩
    public static Bitmap zoomImage(Bitmap bgimage) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();

        // Scaling runs when either side is 1080 or more. For example, 4000x3000 gives rates 0.27
        // and 0.36; the smaller rate wins, giving 1080x810.
        if (!(width < 1080 && height < 1080)) {
            // 创建一个矩阵工具
            Matrix matrix = new Matrix();
            // 按较小的比例等比缩放
            float ratewidth = (float) 1080 / width;
            float rateheight = (float) 1080 / height;
            if (!(ratewidth < rateheight))
                ratewidth = rateheight;
            else
                rateheight = ratewidth;
            matrix.postScale(ratewidth, rateheight);// 设置比例
            bgimage = Bitmap.createBitmap(bgimage, 0, 0, (int)width, (int)height, matrix, true);
        }

        return bgimage;
    }

    // 图片长宽大于1080的尺寸压缩
    public static Bitmap zoomImage(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = zoomImage(BitmapFactory.decodeFile(path));
        } catch (Exception | OutOfMemoryError e) {
            // 直接加载失败时按采样率加载
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // 计算缩放比
            int be = (int) (opts.outWidth / 1080);
            int bs = (int) (opts.outHeight / 1080);
            opts.inSampleSize = (int) Math.ceil((be > bs ? be : bs));
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
        }

        return bitmap;
    }

    /**
     * 根据路径加载图片,并进行缩放
     */
    public static Bitmap getBitmapFromUrl(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        options.inJustDecodeBounds = false;
        // A 3200-pixel-tall image gives be 10, while anything under 320 pixels tall gives 0, which
        // is raised to 1. The decoded image is then scaled by 0.23 and capped at 1080 by
        // zoomImage.
        int be = (int) (options.outHeight / (float) 320);
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        final Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) 0.23, scaleHeight = (float) 0.23;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight, matrix, true);
        Bitmap bitmapzoom = zoomImage(newBitmap);
        bitmap.recycle();
        System.gc();
        return bitmapzoom;
    }
}
