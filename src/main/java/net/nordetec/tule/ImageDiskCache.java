/*
 * Disk cache for an image loader that changes what saving does when a key already has a cached
 * file. A key with no file goes to the base cache's normal bitmap save. A key whose file exists is
 * not rewritten; its bytes are copied into a new timestamp-named file that the base cache resolves
 * under a fixed subpath.
 */
package net.nordetec.tule;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiscCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDiskCache extends BaseDiscCache {

    /**
     * @param cacheDir 存储路径
     */
    public ImageDiskCache(File cacheDir) {
        super(cacheDir);
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean flage = false;
        File file = getFile(imageUri);
        // The copy target is worked out before the existence check, so every call resolves a file
        // named by the current millisecond, even when the base save is taken.
        String pj = System.currentTimeMillis() + ".jpg";
        File fosto = getFile("tule1/images/" + pj);
        try {
            if (!file.exists()) {
                return super.save(imageUri, bitmap);
            }
            InputStream fosfrom = new FileInputStream(file);
            OutputStream os = new FileOutputStream(fosto);
            byte[] bt = new byte[1024];
            int c;
            // The loop stops on any read result that is not positive, and each pass writes only
            // the c bytes just read.
            while ((c = fosfrom.read(bt)) > 0) {
                os.write(bt, 0, c);
            }
            fosfrom.close();
            os.close();
            flage = true;
        } catch (Exception ex) {
            // Any copy failure is reported as false rather than thrown; a missing cached file is
            // written from the bitmap above.
            flage = false;
        }
        return flage;
    }
}
