/*
 * Key strings grouped into nested interfaces, each with a NAME constant alongside its individual
 * keys. Interface fields are implicitly public static final, so each value is a compile-time
 * constant copied into code that uses it, and editing a value needs dependent code recompiled.
 */
package com.android.housingonitoringplatform.home.Cache;

/**
 * 存储所有缓存字段的key的常量类
 */
public class PreferencesKey {

	// 引导页
	public interface Guide {
		String NAME = "Guide";
		String READ = "Read";

	}

	// 用户信息
	public interface User {
		String NAME = "User";

		String BANKCOMPANYNAME = "bankcompanyname";
		String HUANNAME = "huanName";
		String ACCOUNT = "account";
		String LOGIN_STATE = "LoginState";
		String REALNAME = "realname";
		String NICKNAME = "nickname";
		String PHOTOS = "photos";
		String ISSETPAYPASSWORD = "issetpaypassword";
		String MOBILEPHONE = "mobilephone";
		String ACCOUNTMONEY = "accountmoney";
		String ID = "id";
		/**
		 * NAMES is "name", separate from NAME, which is "User"; picking the wrong one reads a
		 * different key.
		 */
		String NAMES = "name";
		String TYPE = "type";
        String YZ = "yz";
		String SEARCHOPTION = "searchoption";
		String IDCARDPHONE = "idCardPhone";
		String SESSIONID = "sessionId";

		String IDCARDNAME = "idCardName";
		String sex = "sex";
		String IDCARD = "idCard";
		String BANKCARDNO = "bankcardno";
		String BANKID = "bankid";
		String BANKPICTURE = "bankPicture";
		String RENTER = "renter";
		String OWNER = "owner";
		String SAFELEVEL = "safeLevel";
		String RELEASEMONEY = "releaseMoney";
		String ADVERTISEMENT = "Advertisement";
	}
}
