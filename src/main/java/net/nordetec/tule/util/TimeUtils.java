/*
 * Time helpers: millisecond constants, labelling a "yyyy-MM-dd HH:mm:ss" timestamp relative to
 * now, formatting the current time, trimming seconds or a midnight time from date strings, and
 * filling date and time EditText fields with now or one hour later.
 */
package net.nordetec.tule.util;

import android.util.Log;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	/****
	 * 参考时间 1小时=1000x60x60  1分钟=1000x60  1秒=1000
	 */
	public static final long SECOMD = 1000;
	public static final long MINUTE = 1000*60;
	public static final long HOUR = 1000*60*60;
	
	/**
	 * 根据格式化日期获取延伸时间
	 * 今天，本周，本月
	 * */
	public static String getTimeLine(String createTime){

		String createTimeStr = "";
		// An empty input gives an empty label without parsing.
		if(createTime.equals("")){
			return "";
		}
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date tempDate = null;
		try {
			tempDate = dateFmt.parse(createTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar realCalenar = Calendar.getInstance();
		// getYear counts years since 1900, hence the +1900; copying into a Calendar lets
		// WEEK_OF_YEAR and DAY_OF_WEEK be compared.
		realCalenar.set(tempDate.getYear()+1900, tempDate.getMonth(), tempDate.getDate(), tempDate.getHours(), tempDate.getMinutes(), tempDate.getSeconds());
		Calendar nowCalendar = Calendar.getInstance();
		
		// An earlier year or month gets the before-this-month label; otherwise an earlier week
		// gets before-this-week, the same weekday gets today, and another day of the same week
		// gets this week.
		if( nowCalendar.get(Calendar.YEAR)>realCalenar.get(Calendar.YEAR)
				|| (nowCalendar.get(Calendar.MONTH)-realCalenar.get(Calendar.MONTH))>0){
			createTimeStr = "本月前";
		}else{
			if(  (nowCalendar.get(Calendar.WEEK_OF_YEAR)-realCalenar.get(Calendar.WEEK_OF_YEAR))  >0 ){
				createTimeStr = "本周前";
			}else
			{
				if( (nowCalendar.get(Calendar.DAY_OF_WEEK) == realCalenar.get(Calendar.DAY_OF_WEEK) )){
					createTimeStr = "今天" ;
				}else if((nowCalendar.get(Calendar.WEEK_OF_YEAR)-realCalenar.get(Calendar.WEEK_OF_YEAR) )
						==0){
					if((nowCalendar.get(Calendar.DAY_OF_WEEK) != realCalenar.get(Calendar.DAY_OF_WEEK)))
						createTimeStr = "本周";
				}
			}
		}
		return  createTimeStr;
	}
	
	/**
	 * 获得当前时间
	 * */
	public static String getCurrentTime(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}
	
	/***
	 * 截取日期，不要秒数
	 * */
	public static String subSecond(String str){
		// A 19-character string matches yyyy-MM-dd HH:mm:ss; cutting at the last colon drops ":ss"
		// and leaves yyyy-MM-dd HH:mm.
		if(str.length()==19 && StringUtils.isNotBlank(str)){
			return str.substring(0, str.lastIndexOf(":"));
		}else{
			return str;
		}
	}
	
	
		//默认设置为当前日期
		public static void setDefaultTime(EditText edt_Date){
			
			Date nowDate = new Date (System.currentTimeMillis());
			edt_Date.setText(net.nordetec.tule.util.DateUtils.getDate(nowDate));

		}
		/**
		 * 添加ICON的时候默认设置为加一个小时以后
		 */
		public static String[] setDefaultTime(EditText edt_Date,EditText edt_Time){
			Log.d("coder", "设置初始化时间");
			Date nowDate = new Date (System.currentTimeMillis());
			// setHours lets Date roll over, so 23:30 becomes 00:30 of the next day.
			nowDate.setHours(nowDate.getHours()+1);
			edt_Date.setText(net.nordetec.tule.util.DateUtils.getDate(nowDate));
			edt_Time.setText(StringUtils.pad(nowDate.getHours())+":"+StringUtils.pad(nowDate.getMinutes()));
			
			String[] defaultTimes = new String[]{edt_Date.getText().toString().trim(),edt_Time.getText().toString().trim()};
			return defaultTimes;
		}
		
		/**
		 * 截取时间
		 * */
		public static String subTime(String date){
			// Only a match after position 0 is cut, so a string that starts with 00:00:00 or lacks
			// it is returned unchanged.
			int index =  date.indexOf("00:00:00");
			if (index>0){
				return  date.substring(0, index).trim();
			}else {
				return date;
			}
		}
}
