/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface). A push service cannot be had here:
 * this keeps the alias and tags it is given in public static fields (readable by tests) and
 * answers every operation as a success. The old setAlias answers its TagAliasCallback with 0 on
 * the main thread. The sequence-numbered API (JPush >= 3.0.7) would report to a
 * JPushMessageReceiver, which this app does not have, so its results are only
 * logged, in debug mode, as the SDK does. Pushes themselves are the broadcasts the app's
 * receiver listens for, with the actions and extras below; nothing here sends them.
 */
package cn.jpush.android.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String TAG = "JPush";

    /** Set by setDebugMode: every operation is then logged. */
    public static boolean debugMode;
    /** Set by init. */
    public static boolean initialized;
    /** The alias currently set; null when none is (deleteAlias, or setAlias with ""). */
    public static String alias;
    /** The tags currently set. */
    public static final Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        log("init " + context.getPackageName());
    }

    /** As in the SDK, the permissions are asked for only when context is an Activity. */
    public static void requestPermission(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            return;
        }
        Activity activity = (Activity) context;
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<String>();
        for (String permission : wanted) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), 1);
        }
    }

    /** Old API: "" removes the alias. The callback runs on the main thread with code 0, the alias and no tags. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = "".equals(newAlias) ? null : newAlias;
        log("setAlias " + newAlias);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, null);
                }
            });
        }
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = "".equals(newAlias) ? null : newAlias;
        log("setAlias sequence " + sequence + ": " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        log("deleteAlias sequence " + sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        log("setTags sequence " + sequence + ": " + tags);
    }

    public static void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
        log("addTags sequence " + sequence + ": " + newTags + " -> " + tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
        log("deleteTags sequence " + sequence + ": " + oldTags + " -> " + tags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
        log("cleanTags sequence " + sequence);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
