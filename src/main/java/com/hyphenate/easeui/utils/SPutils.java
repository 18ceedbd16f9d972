/*
 * Saves and reads boolean flags in the private SharedPreferences file "tule_set_date"; both
 * methods reopen that file by name, so it is their only shared state.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPutils {

    private static final String FILE_NAME = "tule_set_date";
    /**
     * 存储布尔值
     */
    public static void setParam(Context context, String key, Boolean object){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, object);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }
    /**
     * 获取布尔值
     */
    public static Boolean getParam(Context context, String key, Boolean
            defaultObject){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key,defaultObject);


    }
}
