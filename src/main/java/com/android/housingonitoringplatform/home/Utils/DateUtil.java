/*
 * Formats a timestamp or a Date with a SimpleDateFormat pattern the caller supplies, and shows a
 * duration in seconds as a number plus a unit in two TextViews. Both format methods store their
 * output in the shared static result field before returning it.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Both format methods overwrite this on every call, so it holds the latest output only.
	 */
	private static String result = "";
	public static String mFormat_24 = "yyyy-MM-dd HH:mm:ss";
	public static String mFormat_12 = "yyyy-MM-dd hh:mm:ss";
	public static String mFormat_date_24 = "yyyy-MM-dd";
	/*
	 * @param timeStamp 时间戳
	 */
	public static String formatByTimeStamp (Object timeStamp,String format){
		// 转换成时间格式
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Goes through toString, so any object is converted from its string form; null throws
		// here. new Date reads the number as milliseconds since the epoch.
		long time=CommUtil.toLong(timeStamp.toString());
		result = sdf.format(new Date(time));
		return result;
	}
	/*
	 * @param data 日期
	 */
	public static String formatByTimeStamp (Date data,String format){
		// 转换成时间格式
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		result = sdf.format(data);
		return result;
	}
    /**
     * Picks the unit by size: above 3600 as hours with one decimal (5400 → "1.5"), from 60 up as
     * whole minutes, truncated (3600 → "60", 125 → "2"), otherwise the raw seconds, zero and
     * negatives included.
     */
    public static void setDynamicTime(int second, TextView tvValue,TextView tvUnit) {
        if (second > 3600) {
            DecimalFormat df = new DecimalFormat("0.0");
            tvValue.setText(df.format(second / (float) 3600));
            tvUnit.setText(" 小时 ");
        } else if (second >= 60) {
            int miniate = second / 60;
            tvValue.setText(miniate + "");
            tvUnit.setText(" 分钟 ");
        } else {
            tvValue.setText(second + "");
            tvUnit.setText(" 秒 ");
        }
    }
}
