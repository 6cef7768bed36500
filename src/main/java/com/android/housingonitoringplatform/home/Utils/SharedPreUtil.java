/*
 * Keeps login state, a first-use flag, location and arbitrary strings in one private
 * SharedPreferences file. Every read goes through getSp, and every write goes through getEditor
 * followed by commit, which writes synchronously on the calling thread. putString, setFirst and
 * the location setters share one key space with the login keys, so a caller-chosen name equal to
 * one of them overwrites it.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreUtil {
 private static final String SHAREDPRE_NAME="SHAREDPRE_NAME";
 private static final String USER_NAME = "USER_NAME";
 private static final String PASSWORD = "PASSWORD";
 private static final String SESSION_ID = "SESSION_ID";
 private static final String IS_FIRST_USE = "IS_FIRST_USE";
 private static final String IS_LOGIN = "IS_LOGIN";
 private static final String IS_AGENT="IS_AGENT";

 public static void setFirstUse(Context context){
  SharedPreferences.Editor  editor=getEditor(context);
  // isFirstUse keeps returning true until this runs once.
  editor.putBoolean(IS_FIRST_USE, false);
  editor.commit();
 }

 public static boolean isFirstUse(Context context) {
  return getSp(context).getBoolean(IS_FIRST_USE, true);
 }

 public static void putString(Context context, String name, String value){
  SharedPreferences.Editor editor= getEditor(context);
  editor.putString(name,value);
  editor.commit();
 }

 public static String getString(Context context, String name){
  return getSp(context).getString(name,"");
 }

 public static void setLoginInfo(Context context, String userName, String pwd, String seeionId, boolean isLogin, boolean isAgent){
  SharedPreferences.Editor editor = getEditor(context);
  // An empty value leaves the previously stored string in place, while both flags are always
  // overwritten.
  if(!TextUtils.isEmpty(userName)){
   editor.putString(USER_NAME, userName);
  }
  if(!TextUtils.isEmpty(pwd)){
   editor.putString(PASSWORD, pwd);
  }
  if(!TextUtils.isEmpty(seeionId)){
   editor.putString(SESSION_ID, seeionId);
  }
  editor.putBoolean(IS_LOGIN, isLogin);
  editor.putBoolean(IS_AGENT, isAgent);
  editor.commit();
 }

 public static void clearLoginInfo(Context context){
  SharedPreferences.Editor editor = getEditor(context);
  // The strings are set to "" rather than removed, which reads the same as absent because the
  // getters default to "".
  editor.putString(USER_NAME, "");
  editor.putString(PASSWORD, "");
  editor.putString(SESSION_ID, "");

  editor.putBoolean(IS_LOGIN, false);
  editor.putBoolean(IS_AGENT, false);
  editor.commit();
 }

 public static String getUserName(Context context)
 {
  return getSp(context).getString(USER_NAME,"");
 }
 public static String getPwd(Context context)
 {
  return getSp(context).getString(PASSWORD,"");
 }
 public static String getSessionId(Context context)
 {
  return getSp(context).getString(SESSION_ID,"");
 }
 public static boolean isLogin(Context context){
  return getSp(context).getBoolean(IS_LOGIN, false);
 }
 public static boolean isAgent(Context context)
 {
  return getSp(context).getBoolean(IS_AGENT, false);
 }

 public static void setLatitude(Context context,String Latitude)//纬度
 {
   SharedPreferences.Editor editor=getEditor(context);
   editor.putString("latitude",Latitude);
   editor.commit();
 }
 public static void setLongitude(Context context,String Longitude)//经度
 {
  SharedPreferences.Editor editor=getEditor(context);
  editor.putString("longitude",Longitude);
  editor.commit();
 }
 public static String getLatitude(Context context)
 {
  return getSp(context).getString("latitude", "");
 }
 public static String getLongitude(Context context)
 {
  return getSp(context).getString("longitude","");
 }

 public static String getFirstString(Context context,String name)
 {
  // Same lookup as getString, and setFirst likewise matches putString.
  return getSp(context).getString(name,"");
 }

 public static void setFirst(Context context,String name,String value)
 {
  SharedPreferences.Editor editor=getEditor(context);
  editor.putString(name, value);
  editor.commit();
 }
 private static SharedPreferences getSp(Context mContext){
  // MODE_PRIVATE keeps the file readable by this app only; each call looks the file up by
  // SHAREDPRE_NAME.
  return mContext.getSharedPreferences(SHAREDPRE_NAME,Context.MODE_PRIVATE);
 }

 private static SharedPreferences.Editor getEditor(Context mContext)
 {
  return getSp(mContext).edit();
 }
}
