/*
 * Sends app-wide broadcasts named by the action constants below and registers receivers for them.
 * Each send method builds an Intent with the given action and, where there is a payload, puts it
 * in a Bundle under MAPKEY, STRINGKEY or LISTKEY. Receivers must read the payload back under the
 * same key.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.housingonitoringplatform.home.receiver.PublicReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SBUtil {

    /**
     * Extra keys shared by the senders here and the receivers that unpack these broadcasts;
     * renaming one breaks both sides.
     */
    public static final String MAPKEY="mapkey";
    public static final String STRINGKEY="stringkey";
    public static final String LISTKEY="listkey";

    /**
     * 登录广播
     */
    public static final String login = "com.sudaocar.driver.login";
    /**
     * 登出
     */
    public static final String loginOut = "com.sudaocar.driver.loginOut";
    /**
     * 成功验证手机号
     */
    public static final String SMSVerficationOk = "SMSVerficationOk";
    /**
     * /刷新指定看房列表
     */
    public static final String updateVisitHouse="updateVisitHouse";

    /**
     * /刷新我的订单列表
     */
    public static final String updataMyHouseList="updataMyHouseList";

    /**
     * /刷新我的室内维修列表
     */
    public static final String updataMyIndoorRepairList="updataMyIndoorRepairList";

    /**
     * /刷新预约确认看房列表
     */
    public static final String updataComfirmLookHouseList = "updataComfirmLookHouseList";

    /**
     * /刷新业委会任务列表
     */
    public static final String updataOwnerCommittee = "updataOwnerCommittee";

    /**
     * /刷新业委会当前投票
     */
    public static final String updateVoteInfo = "updateVoteInfo";


    public static void sendMap(Context mContext,Map data,String action){
        Intent in = new Intent();
        in.setAction(action);
        Bundle b = new Bundle();
        // The map must be a HashMap or null because of this cast, and the Bundle carries it as a
        // Serializable.
        b.putSerializable(MAPKEY, (HashMap)data);
        in.putExtras(b);
        mContext.sendBroadcast(in);
    }

    public static void send(Context mContext,String action){
        Intent in = new Intent();
        in.setAction(action);
        mContext.sendBroadcast(in);
    }

    public static void sentString(Context context,String msg,String action){
        Intent in = new Intent();
        in.setAction(action);
        Bundle b = new Bundle();
        b.putString(STRINGKEY, msg);
        in.putExtras(b);
        context.sendBroadcast(in);
    }

    public static void sendList(Context mContext,List datas,String action){
        Intent in = new Intent();
        in.setAction(action);
        Bundle b = new Bundle();
        // The list must be an ArrayList of CharSequence values to fit this cast and bundle entry
        // type.
        b.putCharSequenceArrayList(LISTKEY, (ArrayList)datas);
        in.putExtras(b);
        mContext.sendBroadcast(in);
    }

    public static void register(Context mContext,PublicReceiver receiver){
        IntentFilter filter = new IntentFilter();
        // Registers for the single action the receiver reports, and the caller must later
        // unregister it through the same Context.
        filter.addAction(receiver.getAction());
        mContext.registerReceiver(receiver, filter);
    }
}
