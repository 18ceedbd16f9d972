/*
 * Loads drawables, from passed Resources or the application instance's resources, and sets preset
 * or caller-given bounds so they can be placed beside tab or title bar text.
 */
package net.nordetec.tule.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import net.nordetec.tule.MyApplication;

public class TabImgUtils {
	/**
	 * 给maintab使用
	 * */
	public static Drawable getTabDrawbleTop(int drawble, Resources res) {
		Drawable myImage = res.getDrawable(drawble);  
        //定义了图片的大小占位，间距，取决于你想让你的图片位于你想要的那个位置  
        myImage.setBounds(0, 10, 60, 70);  
        return  myImage;
	}
	
	/**
	 * 给第一个Tab使用，因为这个比较大
	 * */
	public static Drawable getHomeDrawbleTop(int drawble, Resources res) {
		Drawable myImage = res.getDrawable(drawble);  
        // 100x100, larger than the other tab icons, also 10 pixels down.
        myImage.setBounds(0, 10, 100, 110);  
        return  myImage;
	}
	
	/**
	 * 通用方法，设置高度宽度，最好精确计算下长度，使图标所在的（left,top）点即为第一个像素点
	 * */
	public static Drawable getDrawbleTop(int drawble, Resources res, int left, 
			int top, int right, int bottom) {
		Drawable myImage = res.getDrawable(drawble);  
        //定义了图片的大小占位，间距，取决于你想让你的图片位于你想要的那个位置  
        myImage.setBounds(left, top, right, bottom);  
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
	
	/**
	 * 给TitileBar右边居中图标使用
	 * */
	public static Drawable getRightDrawble(int drawble) {
		Drawable myImage = MyApplication.getInstance().getResources()
				.getDrawable(drawble);  
		//定义了图片的大小占位，间距，取决于你想让你的图片位于你想要的那个位置  
		myImage.setBounds(-110, 0, -80, 28);  
		return  myImage;
	}
	/**
	 * 给TitileBar只有一个右边图标使用
	 */
	public static Drawable getRightNewDrawble(int drawble) {
		Drawable myImage = MyApplication.getInstance().getResources()
				.getDrawable(drawble);  
		//定义了图片的大小占位，间距，取决于你想让你的图片位于你想要的那个位置  
		myImage.setBounds(-20, 0, 20-10, 28);  
		return  myImage;
	}
}
