/*
 * Static helpers that hide the soft keyboard, set an activity's window to show it, or ask the
 * system to show it for one EditText.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class SoftInputUtil {

    /**
     * 收起软键盘
     */
    public static void clapseSoftInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, so with no focused view the decor view's
        // token is used.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open still showing.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 进入页面时让输入框获得焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard appears when the window gains focus, not at the moment of this call.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 弹出软键盘
     */
    public static void openInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may decline, for example when the view doesn't
        // hold focus.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
