/*
 * Loads a drawable from the given Resources and sets fixed pixel bounds on it before returning it.
 */
package net.nordetec.tule.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class MyUtils {

	/**
	 * 给maintab使用
	 * */
	public static Drawable getTabDrawble(int drawble, Resources res) {
		Drawable myImage = res.getDrawable(drawble);  
        //定义了图片的大小占位，间距，取决于你想让你的图片位于你想要的那个位置  
        myImage.setBounds(0, 15, 35, 50);  
        return  myImage;
	}
	
	/**
	 * 给思维设置内部图标使用
	 * */
	public static Drawable getLeftDrawble(int drawble, Resources res) {
		Drawable myImage = res.getDrawable(drawble);  
        //定义了图片的大小占位，间距，取决于你想让你的图片位于你想要的那个位置  
        myImage.setBounds(0, 0, 28, 28);  
        return  myImage;
	}
}
