/*
 * Base activity for the app's screens. onCreate locks the screen to portrait, drops the window
 * title when mAllowFullScreen is set, and registers a connectivity receiver that onDestroy
 * unregisters, so those two steps must stay paired. The static setTopView overloads fill the
 * shared title-bar fields from whatever activity they are given and connect its click and touch
 * handlers to the left and right areas; onTouch then dims an area while it is pressed.
 * requestPermission and onRequestPermissionsResult form one round trip, linked by the stored
 * PermissionHandler. The remaining public methods pass server result strings straight through to
 * ResultUitl.
 */
package com.android.housingonitoringplatform.home.BaseView;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.PermissionUtils;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;

import java.util.List;
import java.util.Map;

public abstract class BasicActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * These fields are static, so they hold the views of whichever activity last called
     * setTopView. Each call overwrites only the fields it looks up, and onDestroy clears them.
     */
    public static RelativeLayout top_left_rl, top_right_rl;
    public static LinearLayout top_left_view;
    public static ImageView top_left_iv, top_right_iv;
    public static TextView top_left_tv, top_right_tv, top_title_tv;
    /**
     * Handler of the request still waiting for a result. It is set only when requestPermission
     * actually asks the system, and onRequestPermissionsResult reads it.
     */
    private PermissionHandler mHandler;
    /**
     * Private and read only in onCreate, where true removes the window title bar.
     */
    private boolean mAllowFullScreen = true;
    /**
     * Starts true and is rewritten by connectionReceiver on each connectivity broadcast, so
     * subclasses can read it before making network calls.
     */
    public boolean isNetWork = true;

    /**
     * Empty default, so the activity satisfies OnClickListener, which the setTopView casts rely
     * on; subclasses override it to react to title-bar clicks.
     */
    public void onClick(View v) {
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event) {
        // Press feedback: ACTION_DOWN dims the view to 60% opacity and ACTION_UP restores full
        // opacity; other actions leave alpha unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha((float) 0.6);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAlpha((float) 1);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires
        // after the touch.
        return false;
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is CONNECTED; a
     * null array or no connected entry gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on every CONNECTIVITY_ACTION broadcast, refreshing isNetWork and showing a long toast
     * only when no network is connected; reconnecting shows nothing.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isNetWork = isNetworkAvailable(BasicActivity.this);
            if (!isNetWork) {
                Toast.makeText(getApplicationContext(), "亲,网络无连接...", Toast.LENGTH_LONG).show();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mAllowFullScreen) {
            // requestWindowFeature has to run before any content view is set, so subclasses must
            // call super.onCreate before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered per instance here and removed in onDestroy; while registered, the receiver
        // holds the activity through its outer reference.
        registerReceiver(connectionReceiver, filter);

        StatusBarUtil.setLightBar(this, R.color.white);
    }

    /**
     * Unregisters the network receiver and lets go of the title-bar views, which the static
     * fields would otherwise keep, with this activity, after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
        top_left_rl = top_right_rl = null;
        top_left_view = null;
        top_left_iv = top_right_iv = null;
        top_left_tv = top_right_tv = top_title_tv = null;
    }

    /**
     * Icon-on-both-sides variant: shows the right icon, hides the right text and routes clicks and
     * touches from both areas to the activity. The activity must implement both listener
     * interfaces or the casts throw ClassCastException, and every looked-up id must exist in its
     * layout or the setters throw NullPointerException.
     */
    public static void setTopView(FragmentActivity context, String title, int left_id, int right_id) {
        top_left_rl = (RelativeLayout) context.findViewById(R.id.top_left_rl);
        top_right_rl = (RelativeLayout) context.findViewById(R.id.top_right_rl);
        top_left_iv = (ImageView) context.findViewById(R.id.top_left_iv);
        top_right_iv = (ImageView) context.findViewById(R.id.top_right_iv);
        top_right_tv = (TextView) context.findViewById(R.id.top_right_tv);
        top_title_tv = (TextView) context.findViewById(R.id.top_title_tv);
        top_left_iv.setImageResource(left_id);
        top_right_iv.setImageResource(right_id);
        top_right_iv.setVisibility(View.VISIBLE);
        top_right_tv.setVisibility(View.GONE);
        top_title_tv.setText(title);
        top_left_rl.setOnClickListener((View.OnClickListener) context);
        top_left_rl.setOnTouchListener((View.OnTouchListener) context);
        top_right_rl.setOnClickListener((View.OnClickListener) context);
        top_right_rl.setOnTouchListener((View.OnTouchListener) context);
    }

    /**
     * Same as the icon variant, except the right side shows rightTxt and its icon is hidden.
     */
    public static void setTopView(FragmentActivity context, String title, int left_id, String rightTxt) {
        top_left_rl = (RelativeLayout) context.findViewById(R.id.top_left_rl);
        top_right_rl = (RelativeLayout) context.findViewById(R.id.top_right_rl);
        top_left_iv = (ImageView) context.findViewById(R.id.top_left_iv);
        top_right_tv = (TextView) context.findViewById(R.id.top_right_tv);
        top_right_iv = (ImageView) context.findViewById(R.id.top_right_iv);
        top_title_tv = (TextView) context.findViewById(R.id.top_title_tv);
        top_left_iv.setImageResource(left_id);
        top_right_tv.setText(rightTxt);
        top_right_iv.setVisibility(View.GONE);
        top_right_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText(title);
        top_left_rl.setOnClickListener((View.OnClickListener) context);
        top_left_rl.setOnTouchListener((View.OnTouchListener) context);
        top_right_rl.setOnClickListener((View.OnClickListener) context);
        top_right_rl.setOnTouchListener((View.OnTouchListener) context);
    }

    /**
     * Left icon plus a visible leftTxt, with right text instead of a right icon; both areas get
     * listeners.
     */
    public static void setTopView(FragmentActivity context, String title, int left_id, String leftTxt, String rightTxt) {
        top_left_rl = (RelativeLayout) context.findViewById(R.id.top_left_rl);
        top_right_rl = (RelativeLayout) context.findViewById(R.id.top_right_rl);
        top_left_iv = (ImageView) context.findViewById(R.id.top_left_iv);
        top_left_tv = (TextView) context.findViewById(R.id.top_left_tv);
        top_right_tv = (TextView) context.findViewById(R.id.top_right_tv);
        top_right_iv = (ImageView) context.findViewById(R.id.top_right_iv);
        top_title_tv = (TextView) context.findViewById(R.id.top_title_tv);
        top_left_iv.setImageResource(left_id);
        top_left_tv.setVisibility(View.VISIBLE);
        top_left_tv.setText(leftTxt);
        top_right_tv.setText(rightTxt);
        top_right_iv.setVisibility(View.GONE);
        top_right_tv.setVisibility(View.VISIBLE);
        top_title_tv.setText(title);
        top_left_rl.setOnClickListener((View.OnClickListener) context);
        top_left_rl.setOnTouchListener((View.OnTouchListener) context);
        top_right_rl.setOnClickListener((View.OnClickListener) context);
        top_right_rl.setOnTouchListener((View.OnTouchListener) context);
    }

    /**
     * Text-only left side: the left icon is hidden and leftTxt is shown, the right text is made
     * visible without being set, and only the left area gets listeners.
     */
    public static void setTopView(FragmentActivity context, String title, String leftTxt) {
        top_left_rl = (RelativeLayout) context.findViewById(R.id.top_left_rl);
        top_right_rl = (RelativeLayout) context.findViewById(R.id.top_right_rl);
        top_left_iv = (ImageView) context.findViewById(R.id.top_left_iv);
        top_left_tv = (TextView) context.findViewById(R.id.top_left_tv);
        top_right_tv = (TextView) context.findViewById(R.id.top_right_tv);
        top_right_iv = (ImageView) context.findViewById(R.id.top_right_iv);
        top_title_tv = (TextView) context.findViewById(R.id.top_title_tv);
        top_left_tv.setText(leftTxt);
        top_right_iv.setVisibility(View.GONE);
        top_right_tv.setVisibility(View.VISIBLE);
        top_left_tv.setVisibility(View.VISIBLE);
        top_left_iv.setVisibility(View.GONE);
        top_title_tv.setText(title);
        top_left_rl.setOnClickListener((View.OnClickListener) context);
        top_left_rl.setOnTouchListener((View.OnTouchListener) context);
    }

    /**
     * Sets only the left icon and the title and wires the left area; the right views keep whatever
     * visibility the layout gives them, and top_right_rl is looked up but gets no listeners.
     */
    public static void setTopView(FragmentActivity context, String title, int left_id) {
        top_left_rl = (RelativeLayout) context.findViewById(R.id.top_left_rl);
        top_right_rl = (RelativeLayout) context.findViewById(R.id.top_right_rl);
        top_left_iv = (ImageView) context.findViewById(R.id.top_left_iv);
        top_title_tv = (TextView) context.findViewById(R.id.top_title_tv);
        top_left_iv.setImageResource(left_id);
        top_title_tv.setText(title);
        top_left_rl.setOnClickListener((View.OnClickListener) context);
        top_left_rl.setOnTouchListener((View.OnTouchListener) context);
    }

    /**
     * Title only; the other static fields keep the views from the previous setTopView call or stay
     * null.
     */
    public static void setTopView(FragmentActivity context, String title) {
        top_title_tv = (TextView) context.findViewById(R.id.top_title_tv);
        top_title_tv.setText(title);
    }

    /**
     * Only forwards to the superclass; subclasses override it to handle results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls handler.onGranted immediately when every permission is already held, without storing
     * the handler. Otherwise it stores the handler and asks the system with request code 1, and
     * the answer arrives in onRequestPermissionsResult.
     */
    protected void requestPermission(String[] permissions, PermissionHandler handler) {
        // 已经拥有全部的权限?
        if (PermissionUtils.hasSelfPermissions(BasicActivity.this, permissions)) {
            handler.onGranted();
            return;
        }
        // 权限回调
        mHandler = handler;
        // 没有获取到全部的权限,需要权限申请
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * 在接收到用户对是否授予该权限的决定时回调
     * 
     * @param requestCode
     *            请求所传进去的requestCode
     * @param permissions
     *            请求传进去的permissions 当前申请的权限
     * @param grantResults
     *            系统回调的grantResults(授权结果)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for requests not made through requestPermission find no handler and are ignored;
        // requestCode is not checked, since every request here uses 1.
        if (mHandler == null)
            return;
        // Three outcomes: all granted; denied with the rationale no longer shown, which is how a
        // never-ask-again choice appears; or a plain denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // 权限申请成功的回调
            mHandler.onGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
            // 如果选择了不再提示,点拒绝按钮的回调事件,则不再弹出回调
            if (!mHandler.onNeverAsk()) {
                // Shown only when the handler's onNeverAsk returns false, which is the default,
                // and points the user to the system settings.
                Toast.makeText(BasicActivity.this, "权限已被拒绝,请在设置-应用-权限中打开", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 权限申请失败的回调
            mHandler.onDenied();
        }
    }

    /** 请求权限后回调的抽象方法 注意：该方法在回调中需要对是否获取到对应的权限进行判断 */
    public abstract class PermissionHandler {

        /**
         * 允许授予权限时回调该方法
         */
        public abstract void onGranted();

        /**
         * 选择了不再提示,点拒绝按钮的回调事件回调该方法
         * 
         * @return 是否消费掉回调
         */
        public boolean onNeverAsk() {
            // The default leaves the event unconsumed, so the activity shows its settings toast;
            // override it and return true to handle the case yourself.
            return false;
        }

        /**
         * 拒绝授予权限时回调该方法
         */
        public void onDenied() {
        }
    }

    /**
     * These helpers only pass their argument to the matching ResultUitl method and return its
     * result unchanged; getMap forwards to getTargetMap.
     */
    public boolean isSuccess(String result) {
        return ResultUitl.isSuccess(result);
    }

    public String getMes(String resutl) {
        return ResultUitl.getMsg(resutl);
    }

    public Map getContent(String result) {
        return ResultUitl.getContent(result);
    }

    public Map getDecryptedContent(String result) {
        return ResultUitl.getDecryptedContent(result);
    }

    public String getData(Map data, String key) {
        return ResultUitl.getData(data, key);
    }

    public List<Map> getLists(String result) {
        return ResultUitl.getLists(result);
    }

    public List<Map> getPageLists(String result) {
        return ResultUitl.getPageLists(result);
    }

    public Map getMap(Map data, String key) {
        return ResultUitl.getTargetMap(data, key);
    }
}
