/*
 * Holds two small helpers: a dp-to-pixel conversion from the display density and a copy of a file
 * list into an array.
 */
package net.nordetec.tule.util;

import android.content.Context;

import java.io.File;
import java.util.List;

public class BaseHelper {

    /**
     * 根据手机的分辨率dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 11 dp at density 1.5 gives 16.5 + 0.5 =
        // 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static File[] convertListToArray(List<File> list) {
        File[] files;
        // A null list gives a null array rather than an empty one.
        if (list == null)
            files = null;
        else {
            int len = list.size();
            files = new File[len];
            int i = 0;
            for (File file : list) {
                files[i++] = file;
            }
        }
        return files;
    }

}
