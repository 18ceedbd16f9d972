/*
 * Inflates the list footer layout once and returns that same cached view to every later caller,
 * whatever context they pass.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.nordetec.tule.R;

public class FooterViewUtils {
    private static RelativeLayout footerView=null;

    public static RelativeLayout getFooterView(Context context){
        if(footerView==null){
            footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        }
        return footerView;

    }
}
