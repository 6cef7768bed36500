/*
 * Formats numbers with thousands grouping and a fixed count of decimals (none, one or two) or as a
 * percentage. Each method reads its argument through its string form, so null gives a zero string,
 * while non-numeric text makes Double.valueOf throw NumberFormatException.
 */
package com.android.housingonitoringplatform.home.Utils;

import java.text.DecimalFormat;

/**
 * DoublFormat的工具类
 *
 */
public class DoublFormatUtil {

	 /**
	  * Patterns force the listed decimals and group in threes; in a locale that uses commas fm2
	  * turns 1234567.891 into "1,234,567.89", and fm100 multiplies by 100, so 0.1234 becomes
	  * "12.34%".
	  */
	 private static DecimalFormat fm2=new DecimalFormat("###,###,###,###,##0.00");
     private static DecimalFormat fm1=new DecimalFormat("###,###,###,###,##0.0");
     private static DecimalFormat fm0=new DecimalFormat("###,###,###,###,##0");
     private static DecimalFormat fm100=new DecimalFormat("###,###,###,###,##0.00%");
     
     /**
      *@param pattern DecimalFormat转换模板
      * */
     public static void setFormatString(String pattern){
    	 // Replaces only fm2, so later format2 calls everywhere use the new pattern while format0,
    	 // format1 and formatPercent keep theirs.
    	 fm2=new DecimalFormat(pattern);
     }
     /**
      *保留一位小数
      *@param obj
      * */
     public static String format1(Object obj){
    	 return null==obj?"0.0":fm1.format(Double.valueOf(obj.toString()));
     }
     
     /**
      *保留两位小数
      *@param obj
      * */
     public static String format2(Object obj){
    	 return null==obj?"0.00":fm2.format(Double.valueOf(obj.toString()));
     }
    
     /**
     * 不保留小数
      *@param obj
      * */
     public static String format0(Object obj){
    	 return null==obj?"0":fm0.format(Double.valueOf(obj.toString()));
     }
     
     /**
      * 返回百分比
      * */
     public static String formatPercent(Object obj){
    	 return null==obj?"0.00%":fm100.format(Double.valueOf(obj.toString()));
     }
     
     
     
}
