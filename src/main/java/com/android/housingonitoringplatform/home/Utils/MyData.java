/*
 * Holds the app's process-wide state as static fields: login flags, the session id, the current
 * user and agent beans, and the shared lists that screens read and fill. clearLoginInfo resets the
 * login state, and the get*List methods each build a static list of fixed sample entries. Because
 * everything is static, any screen that changes a field changes it for every other screen until
 * the process ends.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.BankBean;
import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.Bean.GuangGaoBean;
import com.android.housingonitoringplatform.home.Bean.MyRentalCollectionBean;
import com.android.housingonitoringplatform.home.Bean.SysMessageBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;
import com.android.housingonitoringplatform.home.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyData {
	/**
	 * Set to true by login code elsewhere and reset only by clearLoginInfo.
	 */
	public static boolean isLogin = false;//本地是否有登陆过
	public static boolean isAgent = false;//是否以经纪人身份登录
	public static int myHouseNumber = 0;//我的房子数量
	/**
	 * Starts empty; an empty value means no code has been scanned yet.
	 */
	public static String seriNumber ="";//已经扫过码的序列号

	public static String mobilephone="";
	/**
	 * Sent as the sessionId parameter by MyRequestParams and MyHttpRequest.getUserInfo, where an
	 * empty value counts as not logged in.
	 */
	public static String sessionId="";
	public static String intermediaryCompanyId="";
	/**
	 * Stays null until MyHttpRequest.getUserInfo gets a villageId back from the server.
	 */
	public static String HomeVillageId;//家所在小区Id
	public static UserBean user = new UserBean();
	public static AgentUserBean agentUser = new AgentUserBean();
	/**
	 * 清除登陆相关属性
	 */
	public static void clearLoginInfo(){
		isLogin = false;
		isAgent = false;
		sessionId = "";
		intermediaryCompanyId = "";
		if(user!=null){
			user = null;
		}
		if(agentUser!=null){
			agentUser = null;
		}
	}
	public static ArrayList<HashMap<String,Object>> photo_list ;
	/**
	 * Replaces photo_list with a new one-entry list holding the add-picture icon and an empty
	 * photoPath, which marks that entry as the add button, not a real photo.
	 */
	public static void getPhotoList(Activity t){
		photo_list = new ArrayList<>();
		HashMap<String,Object> map = new HashMap<>();
		Bitmap bmp = BitmapFactory.decodeResource(t.getResources(), R.mipmap.icon_add_pic);
		map.put("photo", bmp);
		map.put("photoPath", "");
		photo_list.add(map);
	}
	public static ArrayList<HashMap<String, Object>> sex_list;
	/**
	 * Builds two entries, each under the key "name", in the order male then female.
	 */
	public static void getSexList(){
		sex_list = new ArrayList<>();
		HashMap<String,Object> map = new HashMap<>();
		map.put("name", "男");
		sex_list.add(map);
		HashMap<String,Object> map1 = new HashMap<>();
		map1.put("name", "女");
		sex_list.add(map1);
	}
	public static ArrayList<BankBean> bank_list ;
	/**
	 * Fills bank_list with three fixed sample cards that share one icon, and only the first has
	 * its status set to true.
	 */
	public static void getBankList(){
		bank_list = new ArrayList<>();
		BankBean bank = new BankBean();
		bank.setBank_iv(R.mipmap.bank_icon);
		bank.setBank_name("中国建设银行");
		bank.setCard_id("**** **** **** 1323");
		bank.setCard_stuts(true);
		bank.setCard_type("储蓄卡");
		bank_list.add(bank);
		BankBean bank1 = new BankBean();
		bank1.setBank_iv(R.mipmap.bank_icon);
		bank1.setBank_name("中国农业银行");
		bank1.setCard_id("**** **** **** 1234");
		bank1.setCard_stuts(false);
		bank1.setCard_type("储蓄卡");
		bank_list.add(bank1);
		BankBean bank2 = new BankBean();
		bank2.setBank_iv(R.mipmap.bank_icon);
		bank2.setBank_name("中国银行");
		bank2.setCard_id("**** **** **** 2123");
		bank2.setCard_stuts(false);
		bank2.setCard_type("储蓄卡");
		bank_list.add(bank2);
	}
	public static ArrayList<HashMap<String, Object>> consumer_list;
	/**
	 * Fills consumer_list with thirteen fixed sample records, each under the keys consumer_info,
	 * consumer_money and consumer_time, with money held as a string with two decimals.
	 */
	public static void getConsumerList(){
		consumer_list = new ArrayList<>();
		HashMap<String,Object> map = new HashMap<>();
		map.put("consumer_info", "充值");
		map.put("consumer_money", "100.00");
		map.put("consumer_time", "2017-01-13 12:21:56");
		consumer_list.add(map);
		HashMap<String,Object> map1 = new HashMap<>();
		map1.put("consumer_info", "充值");
		map1.put("consumer_money", "100.00");
		map1.put("consumer_time", "2017-01-13 14:21:56");
		consumer_list.add(map1);
		HashMap<String,Object> map2 = new HashMap<>();
		map2.put("consumer_info", "充值");
		map2.put("consumer_money", "100.00");
		map2.put("consumer_time", "2017-01-14 12:21:56");
		consumer_list.add(map2);
		HashMap<String,Object> map3 = new HashMap<>();
		map3.put("consumer_info", "充值");
		map3.put("consumer_money", "100.00");
		map3.put("consumer_time", "2017-01-14 16:21:56");
		consumer_list.add(map3);
		HashMap<String,Object> map4 = new HashMap<>();
		map4.put("consumer_info", "物业费缴费扣款");
		map4.put("consumer_money", "123.00");
		map4.put("consumer_time", "2017-01-14 17:21:56");
		consumer_list.add(map4);
		HashMap<String,Object> map5 = new HashMap<>();
		map5.put("consumer_info", "充值");
		map5.put("consumer_money", "100.00");
		map5.put("consumer_time", "2017-01-15 12:21:56");
		consumer_list.add(map5);
		HashMap<String,Object> map6 = new HashMap<>();
		map6.put("consumer_info", "充值");
		map6.put("consumer_money", "100.00");
		map6.put("consumer_time", "2017-01-15 12:23:56");
		consumer_list.add(map6);
		HashMap<String,Object> map7 = new HashMap<>();
		map7.put("consumer_info", "停车费缴费扣款");
		map7.put("consumer_money", "100.00");
		map7.put("consumer_time", "2017-01-15 15:21:56");
		consumer_list.add(map7);
		HashMap<String,Object> map8 = new HashMap<>();
		map8.put("consumer_info", "充值");
		map8.put("consumer_money", "100.00");
		map8.put("consumer_time", "2017-01-16 09:13:56");
		consumer_list.add(map8);
		HashMap<String,Object> map9 = new HashMap<>();
		map9.put("consumer_info", "充值");
		map9.put("consumer_money", "100.00");
		map9.put("consumer_time", "2017-01-16 12:31:56");
		consumer_list.add(map9);
		HashMap<String,Object> map10 = new HashMap<>();
		map10.put("consumer_info", "充值");
		map10.put("consumer_money", "100.00");
		map10.put("consumer_time", "2017-01-17 09:21:56");
		consumer_list.add(map10);
		HashMap<String,Object> map11 = new HashMap<>();
		map11.put("consumer_info", "水费缴费扣款");
		map11.put("consumer_money", "100.00");
		map11.put("consumer_time", "2017-01-18 09:21:56");
		consumer_list.add(map11);
		HashMap<String,Object> map12 = new HashMap<>();
		map12.put("consumer_info", "提现");
		map12.put("consumer_money", "100.00");
		map12.put("consumer_time", "2017-01-18 11:21:56");
		consumer_list.add(map12);
	}
	/**
	 * The lists from here on start empty and are shared, so a screen that clears or refills one
	 * changes what every other screen sees.
	 */
	public static List<GuangGaoBean.ContentBean.GGInfoBean> guanggao_list = new ArrayList<GuangGaoBean.ContentBean.GGInfoBean>();
	public static List<GovNoticMessageBean.ContentBean.MessageBean> gov_message_list = new ArrayList<GovNoticMessageBean.ContentBean.MessageBean>();
	public static List<SysMessageBean.pageBean.ContentBean.MessageBean> sys_message_list = new ArrayList<SysMessageBean.pageBean.ContentBean.MessageBean>();
	public static List<GovNoticMessageBean.ContentBean.MessageBean> gov_knowledge_list = new ArrayList<GovNoticMessageBean.ContentBean.MessageBean>();
	public static List<MyRentalCollectionBean.ContentBean.ContentInfoBean> houses_list2 = new ArrayList<MyRentalCollectionBean.ContentBean.ContentInfoBean>();// 已出租和已卖出bean
	/**
	 * Page size used when a caller passes it into MyRequestParams' paged getParams.
	 */
	public static int pageSize = 10;
	/**
	 * Title shown for the home area until code elsewhere replaces it.
	 */
	public static String HomeVillageTitle="东莞房管网";


	/**
	 * Returns a new list on every call, so callers may change it freely; ids 0, 1 and 2 map to
	 * rental, second-hand and new houses in that order.
	 */
	public static List<Map> getHouseType(){
		List<Map> list =new ArrayList<>();
		Map data1=new HashMap();
		data1.put("id",0);
		data1.put("name","租房");
		Map data2=new HashMap();
		data2.put("id",1);
		data2.put("name","二手房");
		Map data3=new HashMap();
		data3.put("id",2);
		data3.put("name","新房");
		list.add(data1);
		list.add(data2);
		list.add(data3);
		return list ;
	}
}
