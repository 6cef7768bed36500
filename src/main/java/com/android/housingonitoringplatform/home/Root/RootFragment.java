/*
 * Abstract fragment base that implements MyAsyncClient.callBackListener but leaves its callbacks
 * to subclasses. It gives them one-line wrappers over ResultUitl for reading a result string:
 * success flag, message, content map, lists, page lists and their decrypted forms.
 */
package com.android.housingonitoringplatform.home.Root;

import android.support.v4.app.Fragment;

import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;

import java.util.List;
import java.util.Map;

public abstract class RootFragment extends Fragment implements MyAsyncClient.callBackListener {
	
	public boolean isSuccess(String result){
		return ResultUitl.isSuccess(result);
	}
	
	public String getMes(String resutl){
		return ResultUitl.getMsg(resutl);
	}
	
	public Map getContent(String result){
		return ResultUitl.getContent(result);
	}
	
	/**
	 * Reads one key from a map already taken out of a result, for example by getContent.
	 */
	public String getData(Map data,String key){
		return ResultUitl.getData(data, key);
	}
	
	public List<Map> getLists(String result){
		return ResultUitl.getLists(result);
	}
	
	public List<Map> getPageLists(String result){
		return ResultUitl.getPageLists(result);
	}
	 public List<Map> getDecrytePageList(String result) {
	        return ResultUitl.getDecryptedPageList(result);
	 }
	 
	 public Map getDecryptedContent(String result) {
	        return ResultUitl.getDecryptedContent(result);
	 }
}
