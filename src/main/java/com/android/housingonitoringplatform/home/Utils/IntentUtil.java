/*
 * Starts activities with their extras under one fixed set of keys, so receiving screens read
 * "mapkey", "stringkey", "intkey", "listkey" and "fromType" by those names. The jump overloads go
 * through start, which adds a new-task flag when the context is not an activity. The jumpForResult
 * forms need an Activity, and the target's result comes back to that activity's onActivityResult
 * with the caller's request code. Maps and lists are copied into HashMap and ArrayList before
 * being put, because those types are Serializable and any Map or List may be passed in.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面跳转工具类
 * 参数统一放在 "mapkey"(HashMap)、"stringkey"、"intkey"、"listkey"(ArrayList)、"fromType" 中
 */
public class IntentUtil {

    /**
     * Receiving activities read the extras by these literal names, so renaming one here breaks
     * every screen that reads it.
     */
    private static final String MAPKEY = "mapkey";
    private static final String STRINGKEY = "stringkey";
    private static final String INTKEY = "intkey";
    private static final String LISTKEY = "listkey";
    private static final String FROMTYPE = "fromType";

    /**
     * 登录页面的请求码
     */
    private static final int LOGIN_REQUEST = 56;

    /**
     * The plain form puts no extras, so the target sees none of the keys.
     */
    public static void jump(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    public static void jump(Context context, Class<?> cls, Map map) {
        Intent intent = new Intent(context, cls);
        // A null map puts no extra at all, so the receiver finds "mapkey" absent rather than
        // holding an empty map.
        putMap(intent, map);
        start(context, intent);
    }

    public static void jump(Context context, Class<?> cls, String str) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(STRINGKEY, str);
        start(context, intent);
    }

    public static void jump(Context context, Class<?> cls, int value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(INTKEY, value);
        start(context, intent);
    }

    /**
     * The string and the int go under separate keys, so both can be read back.
     */
    public static void jump(Context context, Class<?> cls, String str, int value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(STRINGKEY, str);
        intent.putExtra(INTKEY, value);
        start(context, intent);
    }

    public static void jump(Context context, Class<?> cls, Map map, int value) {
        Intent intent = new Intent(context, cls);
        putMap(intent, map);
        intent.putExtra(INTKEY, value);
        start(context, intent);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * The map is copied the same way as for jump, and the request code comes back unchanged in the
     * caller's onActivityResult.
     */
    public static void jumpForResult(Activity activity, Class<?> cls, Map map, int requestCode) {
        Intent intent = new Intent(activity, cls);
        putMap(intent, map);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, String str, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(STRINGKEY, str);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, int value, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(INTKEY, value);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both values are put before starting, so the target reads them while it is being created.
     */
    public static void jumpForResult(Activity activity, Class<?> cls, String str, int value, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(STRINGKEY, str);
        intent.putExtra(INTKEY, value);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jumpForResult(Activity activity, Class<?> cls, Map map, int value, int requestCode) {
        Intent intent = new Intent(activity, cls);
        putMap(intent, map);
        intent.putExtra(INTKEY, value);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 带列表跳转(如图片预览)，pos 放在 "intkey"
     */
    public static void jumpList(Context context, Class<?> cls, List list, int fromType, int pos) {
        // For example, a list of image urls with pos 2 arrives with the list under "listkey", 2
        // under "intkey" and the fromType value under "fromType".
        Intent intent = new Intent(context, cls);
        putList(intent, list);
        intent.putExtra(FROMTYPE, fromType);
        intent.putExtra(INTKEY, pos);
        start(context, intent);
    }

    /**
     * Here requestCode comes before fromType and pos, unlike jumpList; all three are ints, so
     * arguments in the wrong order still compile.
     */
    public static void jumpListForResult(Activity activity, Class<?> cls, List list, int requestCode, int fromType, int pos) {
        Intent intent = new Intent(activity, cls);
        putList(intent, list);
        intent.putExtra(FROMTYPE, fromType);
        intent.putExtra(INTKEY, pos);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转并在返回时回到当前页面的 onActivityResult
     */
    public static void jumpBack(Activity activity, Class<?> cls, int requestCode) {
        // Starts with no extras and the caller's request code, the same as the plain
        // jumpForResult.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * 跳转登录
     */
    public static void jumpLogin(Activity activity) {
        // The login page's result comes back to the calling activity's onActivityResult under
        // request code 56.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
    }

    /**
     * 拨打电话(打开拨号盘)
     */
    public static void call(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission and the user still presses call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        start(context, intent);
    }

    private static void putMap(Intent intent, Map map) {
        if (map != null) {
            // The keys and values of the copied map must themselves be serializable or parcelable,
            // or writing the extras fails when the intent is sent.
            intent.putExtra(MAPKEY, new HashMap(map));
        }
    }

    private static void putList(Intent intent, List list) {
        if (list != null) {
            // The same rule holds for the list's elements, which are written with the intent.
            intent.putExtra(LISTKEY, new ArrayList(list));
        }
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an application or service context starts an
        // activity; without it startActivity can throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
