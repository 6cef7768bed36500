/*
 * Collects request fields in a map and turns them into a RequestParams, optionally adding the
 * session id, paging fields, or encrypted values. File values are attached as file parts; every
 * other value is sent as its toString, or in the security variants as the SecurityUtil.encrypt
 * result of that string. The map persists between calls until clear() is used, so one instance can
 * build several requests with the same fields.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyRequestParams {

	private Map<String,Object> mParamsMap = new HashMap<String, Object>();
	
	/**
	 * Putting an existing key again replaces its earlier value.
	 */
	public void put(String key, Object vlaue){
		mParamsMap.put(key, vlaue);
	}
	
	public void clear(){
		if (mParamsMap.size() > 0) {
			mParamsMap.clear();
		}
	}
	
	public RequestParams getParams(boolean needSeesion, Activity context) {
		final RequestParams rp = new RequestParams();
		//获取sessioNId
		if(needSeesion){
			String session = (String) MyData.sessionId;
			if (TextUtils.isEmpty(session)) {
				ToastUtil.show(context, "请先登录");
				IntentUtil.jumpForResult(context, LoginActivity.class, 56);
				return rp;
			}
			rp.put("sessionId", session);
		}
		if (mParamsMap.size() > 0) {
			Iterator<Map.Entry<String, Object>> iterator = mParamsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				Object vlaue = entry.getValue();
				// A File that cannot be opened is skipped, and the request is still built without
				// it.
				if(vlaue instanceof File){
					try {
						rp.put(entry.getKey(), (File)vlaue);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					continue;
				}
				// Unlike the other builders, this line has no try block, so a null value throws
				// out of getParams.
				rp.put(entry.getKey(), vlaue.toString());
			}
		}
		return rp;
	}
	public RequestParams getParams(boolean needSeesion, Activity context,int page, int pageSize) {
		final RequestParams rp = new RequestParams();
		// page and pageSize are added first, so they remain even when the session check returns
		// early.
		rp.put("page",page);
		rp.put("pageSize",pageSize);
		//获取sessioNId
		if(needSeesion){
			String session = (String) MyData.sessionId;
			if (TextUtils.isEmpty(session)) {
				ToastUtil.show(context, "请先登录");
				IntentUtil.jumpForResult(context, LoginActivity.class, 56);
				return rp;
			}
			rp.put("sessionId", session);
		}
		if (mParamsMap.size() > 0) {
			Iterator<Map.Entry<String, Object>> iterator = mParamsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				Object vlaue = entry.getValue();
				if(vlaue instanceof File){
					try {
						rp.put(entry.getKey(), (File)vlaue);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					continue;
				}
				// A value whose conversion throws is logged and left out, while the other entries
				// are still added.
				try {
					rp.put(entry.getKey(), vlaue.toString());
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return rp;
	}
	public RequestParams getSecurityParams(boolean needSeesion, Activity context) {
		final RequestParams rp = new RequestParams();
		//获取sessioNId
		if(needSeesion){
			String session = (String) MyData.sessionId;
			if (TextUtils.isEmpty(session)) {
				ToastUtil.show(context, "请先登录");
				IntentUtil.jumpForResult(context, LoginActivity.class, 56);
				// Unlike the other builders, this one returns null when there is no session, so
				// callers must check for null before sending.
				return null ;
			}
			rp.put("sessionId", session);
		}
		if (mParamsMap.size() > 0) {
			Iterator<Map.Entry<String, Object>> iterator = mParamsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				Object vlaue = entry.getValue();
				if(vlaue instanceof File){
					try {
						rp.put(entry.getKey(), (File)vlaue);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					// Only map values are encrypted; sessionId and any file parts go out as they
					// are.
					rp.put(entry.getKey(), SecurityUtil.encrypt(vlaue.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rp;
	}
	public RequestParams getSecurityParams(boolean needSeesion, Activity context,int page, int pageSize) {
		final RequestParams rp = new RequestParams();
		// As in the plain paged builder, page and pageSize stay unencrypted and survive an early
		// return.
		rp.put("page",page);
		rp.put("pageSize",pageSize);
		//获取sessioNId
		if(needSeesion){
			String session = (String) MyData.sessionId;
			if (TextUtils.isEmpty(session)) {
				ToastUtil.show(context, "请先登录");
				IntentUtil.jumpForResult(context, LoginActivity.class, 56);
				return rp;
			}
			rp.put("sessionId", session);
		}
		if (mParamsMap.size() > 0) {
			Iterator<Map.Entry<String, Object>> iterator = mParamsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				Object vlaue = entry.getValue();
				if(vlaue instanceof File){
					try {
						rp.put(entry.getKey(), (File)vlaue);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					rp.put(entry.getKey(), SecurityUtil.encrypt(vlaue.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rp;
	}
}
