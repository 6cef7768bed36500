/*
 * Static helpers that turn server reply strings into plain maps, lists and strings. Most paths go
 * through jsonToMap, which flattens one JSON object into a map whose values are all strings.
 * Nested objects and arrays therefore survive as JSON text that later calls such as getList,
 * getTargetMap or getContent parse again. getData is the read step that turns absent or null
 * values into an empty string. Several readers first pass the reply's content field through
 * SecurityUtil.decrypt, and all failures are caught and printed, so callers get empty results, or
 * null from a few list readers.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.text.TextUtils;

import com.android.housingonitoringplatform.home.Utils.interfaceEncryption.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultUitl {
    /**
     * 获取Map中指定字段的list
     */
    public static List<Map> getList(Map data, String tagert) {
        // Reads the field tagert as JSON array text, the form jsonToMap leaves nested arrays in,
        // and flattens each element with jsonToMap. A missing field gives an empty string that
        // fails to parse, so the list stays empty; a failure partway through keeps the elements
        // already added.
        List<Map> lists = new ArrayList<Map>();
        String listString = getData(data, tagert);
        try {
            JSONArray jArray = new JSONArray(listString);
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    String mapStirng = jArray.getString(i);
                    Map map = jsonToMap(mapStirng);
                    if (map != null) {
                        lists.add(map);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 状态码
     */
    public static int getStatecode(String result) {
        // Defaults to 0, which is also the result for empty input or any exception while parsing,
        // so only a reply carrying a resultCode can give another value; isSuccess compares this
        // with 1.
        int resultCode = 0 ;
        try {
            if (!TextUtils.isEmpty(result)) {
                resultCode = CommUtil.toInt(getData(jsonToMap(result), "resultCode"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 获取返回消息
     */
    public static String getMsg(String result) {
        // Returns "" when the message key is absent or its value is JSON null, since getData maps
        // both to an empty string.
        return getData(jsonToMap(result), "message");
    }

    public static Map getContent(String result){
        // Parses twice: the outer parse stores content as JSON text, and the inner parse turns
        // that text into its own flat map. When content is missing, the inner parse fails on an
        // empty string and an empty map comes back.
        return jsonToMap(getData(jsonToMap(result),"content"));
    }

    public static String getDecryptedContentStr(String result){
        // Stays "" if decrypt or any step before it throws; whatever SecurityUtil.decrypt returns
        // is passed through unchanged.
        String s="";
        try{
            s=SecurityUtil.decrypt(getData(jsonToMap(result), "content"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
}

    public static Map getDecryptedContent(String result){
        Map map;
        try{
            // Same decrypt path as getDecryptedContentStr, but the result is parsed into a map; an
            // exception from this step is replaced with a fresh empty map, while parse errors are
            // already absorbed inside jsonToMap.
            map=jsonToMap(SecurityUtil.decrypt(getData(jsonToMap(result), "content")));

        }catch (Exception e)
        {
            map=new HashMap();
            e.printStackTrace();
        }
        return map;
    }

    public static String getTargetStr(String result,String Target){
        // Returns a top-level field of the reply as a string; nested values come back as JSON
        // text.
        return getData(jsonToMap(result),Target);
    }

    /**
     * json串转Map
     */
    public static Map jsonToMap(String json) {
        Map map = null;
        try {
            // The map exists before parsing begins, so invalid or empty input yields an empty map
            // rather than null, and keys read before a failure stay in it.
            map = new HashMap();
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String keyss = (String) iterator.next();
                // Every value is stored via toString: the number 3 becomes "3", a nested object
                // becomes its JSON text, and JSON null becomes the string "null", which getData
                // later turns into "".
                String values = jsonObject.get(keyss).toString();
                map.put(keyss, values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * map转json串
     */
    public static String mapToJson(Map map) {
        // Stays "" when building the object throws.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            for (Object key : map.keySet()) {
                // Values are read through getData, so every value is written as a JSON string and
                // null entries become "".
                jsonObject.put(key.toString(), getData(map,key.toString()));
            }
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * listMap转jsonarray字符串
     */
    public static String listToJsonArray(List<Map> datas){

        JSONArray mJsonArray=new JSONArray();
        for(int i=0;i<datas.size();i++){
            // Each map is iterated as string-to-string entries, and values are copied as they are,
            // unlike mapToJson, which converts them through getData.
            Iterator<Map.Entry<String, String>> iterator=datas.get(i).entrySet().iterator();
            Map.Entry<String,String> entry;
            JSONObject object = new JSONObject();
            while(iterator.hasNext())
            {
                entry=iterator.next();
                // An entry that put rejects is dropped silently, and the remaining entries still
                // go into the object.
                try{
                    object.put(entry.getKey(),entry.getValue());
                }catch(JSONException e)
                {

                }

            }
            mJsonArray.put(object);
        }
        return  mJsonArray.toString();
    }

    /**
     * 获取解密的 List<Map>
     */
    public static List<Map> getDecryptedPageList(String result){
        List<Map> lists = new ArrayList<Map>();

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonRoot = new JSONObject(result);
                // Expects the reply's content field to be an encrypted string whose plaintext is
                // an object holding the item array under its own content key. Any failure,
                // including in decryption, leaves the list as built so far.
                JSONObject jsonContent = new JSONObject(SecurityUtil.decrypt(jsonRoot.getString("content")));
                JSONArray jArray = jsonContent.getJSONArray("content");

                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        String data = jArray.getString(i);
                        Map map = jsonToMap(data);
                        if (map != null) {
                            lists.add(map);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取分页list
     */
    public static List<Map> getPageLists(String result)
    {
        List<Map> lists = new ArrayList<Map>();

        if(!TextUtils.isEmpty(result))
        {
            try
            {
                JSONObject jsonRoot = new JSONObject(result);
                // Expects content to be a plain object, not text, that itself holds the item array
                // under content. This is the same nesting getDecryptedPageList reads after
                // decrypting.
                JSONObject jsonContent = jsonRoot.getJSONObject("content");
                JSONArray jArray = jsonContent.getJSONArray("content");

                if (jArray != null && jArray.length()>0)
                {
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        String data=jArray.getString(i);
                        Map map = jsonToMap(data);
                        if(map!=null)
                        {
                            lists.add(map);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取list
     */
    public static List<Map> getLists(String result)
    {
        List<Map> lists = new ArrayList<Map>();
        if(!TextUtils.isEmpty(result))
        {
            try
            {
                JSONObject jsonRoot = new JSONObject(result);
                // Here content must itself be the array; a missing or non-array content leaves the
                // list empty.
                JSONArray jArray = jsonRoot.getJSONArray("content");

                if (jArray != null && jArray.length()>0)
                {
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        String data=jArray.getString(i);
                        Map map = jsonToMap(data);
                        if(map!=null)
                        {
                            lists.add(map);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取解密的list
     */
    public static List<Map> getDecryteLists(String result)
    {

        List<Map> lists = new ArrayList<Map>();

        if(!TextUtils.isEmpty(result))
        {
            try
            {
                JSONObject jsonRoot = new JSONObject(result);
                // The decrypted content must be array text at the top level, unlike
                // getDecryptedPageList, which expects an object around the array.
                JSONArray jArray = new JSONArray(SecurityUtil.decrypt(jsonRoot.getString("content")));

                if (jArray != null && jArray.length()>0)
                {
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        String data=jArray.getString(i);
                        Map map = jsonToMap(data);
                        if(map!=null)
                        {
                            lists.add(map);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取指定列表
     */
    public static List<Map> getTargetLists(String result, String target)
    {
        List<Map> lists = new ArrayList<Map>();

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonRoot = new JSONObject(result);
                // Same as getLists, but the array is read from the given top-level key.
                JSONArray jArray = jsonRoot.getJSONArray(target);
                if (jArray != null && jArray.length()>0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        String data = jArray.getString(i);
                        Map map = jsonToMap(data);
                        if (map != null) {
                            lists.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取指定Map
     */
    public static Map getTargetMap(Map data, String target)
    {
        Map result = new HashMap();
        String resutStr = getData(data, target);
        // An empty or missing field keeps the fresh empty map, so callers never get null.
        if(!TextUtils.isEmpty(resutStr))
        {
            result = jsonToMap(resutStr);
        }
        return result;
    }

    /**
     * 获取数组List
     */
    public static List<Map> getAppLists(String result)
    {
        List<Map> lists = new ArrayList<Map>();

        if(!TextUtils.isEmpty(result)) {
            try {
                // The whole reply must be a JSON array; each element becomes one flat map.
                JSONArray jArray = new JSONArray(result);
                if (jArray != null && jArray.length()>0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        String data = jArray.getString(i);
                        Map map = jsonToMap(data);
                        if (map != null) {
                            lists.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取String
     */
    public static String getString(String result,String dataName) {

        String data="";

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonRoot = new JSONObject(result);
                // getString throws for a missing key, which leaves data as ""; a present value of
                // any type is returned in text form.
                data = jsonRoot.getString(dataName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 获取Users数据
     */
    public static List<JSONObject> getMapUsers(String result) {
        List<JSONObject> list = null;
        try {
            // Reads the users array inside the top-level records object. Any failure along the
            // way, including a missing records object, leaves the result null, as does an empty
            // array.
            JSONArray jsonArray = getJSONArray(result, "users");
            list = getJSONArrays(jsonArray);
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 获取Companies数据
     */
    public static List<JSONObject> getMapCompanies(String result) {
        List<JSONObject> list = null;
        try {
            // Same path as getMapUsers, applied to the companies array.
            JSONArray jsonArray = getJSONArray(result, "companies");
            list = getJSONArrays(jsonArray);
        } catch (Exception e) {

        }
        return list;
    }

    public static List<JSONObject> getJSONArrays(JSONArray jArray)
    {
        List<JSONObject> lists = null;

        // Returns null for a null or empty array, not an empty list. Elements stay JSONObject
        // rather than being flattened, and a non-object element ends the loop with the objects
        // before it kept.
        if (jArray != null && jArray.length()>0) {
            try {
                lists = new ArrayList<JSONObject>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject data = jArray.getJSONObject(i);
                    lists.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    /**
     * 获取数组JSONObject
     */
    public static List<Map> getJSONArrays(JSONObject data, String type) {

        List<Map> mapList = null;
        try {
            // A missing key leaves null. The array is serialized and reparsed by
            // getJSONArrayLists, which also returns null for an empty array.
            JSONArray jsonArray = data.getJSONArray(type);
            mapList = getJSONArrayLists(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * 获取数组JSONArray
     */
    private static JSONArray getJSONArray(String result, String key) {
        JSONArray jArray = null;

            try {
                jArray = getRecords(result).getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return jArray;

    }

    private static JSONObject getRecords(String result)
    {
        JSONObject object = null;
        try {

            JSONObject jsonRoot = new JSONObject(result);
            // Returns null when the reply is not an object or has no records object, so callers
            // must handle that null.
            object = jsonRoot.getJSONObject("records");


        } catch ( JSONException e) {

        }
        return object;

    }

    /**
     * 获取list
     */
    public static List<Map> getJSONArrayLists(String result)
    {
        List<Map> lists = null;
        if(!TextUtils.isEmpty(result))
        {
            try {
                JSONArray jArray = new JSONArray(result);
                if (jArray != null && jArray.length()>0)
                {
                    // The list is created only for a non-empty array, so empty input or [] returns
                    // null, unlike getLists, which returns an empty list.
                    lists = new ArrayList<Map>();
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        String data=jArray.getString(i);
                        Map map = jsonToMap(data);
                        if(map!=null)
                        {
                            lists.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lists;
    }

    public static List<String> getStringList(String result){
        List<String> list=new ArrayList<String>();
        try{
            JSONObject jsonObject=new JSONObject(result);
            // Each element is kept in text form, so [1,"a"] gives "1" and "a"; a missing content
            // array gives an empty list.
            JSONArray jsonArray=jsonObject.getJSONArray("content");
            if (jsonArray!=null&&jsonArray.length()>0) {
                int length=jsonArray.length();
                for(int i=0;i<length;i++){
                    list.add(jsonArray.get(i).toString());
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    public static List<String> getStringList(Map data,String key){
        List<String> list=new ArrayList<String>();
        try{
            String listStr=getData(data, key);
            // The field holds array text as jsonToMap stored it; an empty field skips parsing and
            // returns an empty list.
            if(!TextUtils.isEmpty(listStr))
            {
                JSONArray jsonArray=new JSONArray(listStr);
                if (jsonArray!=null&&jsonArray.length()>0) {
                    int length=jsonArray.length();
                    for(int i=0;i<length;i++){
                        list.add(jsonArray.get(i).toString());
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 是否成功
     */
    public static boolean isSuccess(String result) {
        boolean success = false;
        try {
            int code = getStatecode(result);
            // Only a resultCode of exactly 1 counts as success; the 0 that a failed parse produces
            // does not.
            if (1 == code) {
                success = true;
            }
        } catch (Exception e) {

        }
        return success;
    }

    /**
     * 获取Map对应的数据
     */
    public static String getData(Map data,String key) {
        String result = "";
        if(data != null && data.containsKey(key)) {
            // Concatenating with "" turns a Java null into "null", which the next check maps to
            // "". A stored "null" string gets the same treatment, so a JSON null that went through
            // jsonToMap also reads as "".
            result = data.get(key) + "";
            if(result.equals("null")) {
                result = "";
            }
        }
        return result;
    }

    public static List<Map> getListMap(JSONObject data, String type) throws JSONException{
        // Same conversion as getJSONArrays(JSONObject, String), but a missing key throws to the
        // caller instead of yielding null.
        JSONArray jsonArray = data.getJSONArray(type);
        List<Map> mapList = getJSONArrayLists(jsonArray.toString());
        return mapList;
    }

    //包括0位置
    public static int getIndex1(String[] arras,String str){
        // Returns the match's position plus one, so {"a","b"} with "b" gives 2; no match gives 1,
        // the same as a match at the first element.
        for(int i=0;i<arras.length;i++){
            if (arras[i].equals(str)) {
                return i+1;
            }
        }
        return 1;
    }

    //不包括0位置
    public static int getIndex(String[] arras,String str){
        // Returns the zero-based position of the first match; no match gives 0, the same as a
        // match at the first element.
        for(int i=0;i<arras.length;i++){
            if (arras[i].equals(str)) {
                return i;
            }
        }
        return 0;
    }

    public static String getIndexOfString(String[] arras,String str){
        try{
            // Treats str as an index, so "2" returns arras[2]; a non-number or an index outside
            // the array falls back to arras[0].
            int i=Integer.parseInt(str);
            return arras[i];
        }catch (Exception e)
        {
            return arras[0];
        }

    }

    public static Set<String> getTags(List<String> list){
        // Copies the list into a set, so duplicates collapse and order is not kept; null or empty
        // input gives an empty set.
        Set<String> tags=new HashSet<String>();
        if(list!=null&&list.size()>0){
            for(String tag:list){
                tags.add(tag);
            }
        }
        return tags;
    }

}
