/*
 * Receives JPush broadcasts and routes them by action. A custom message carries a JSON extra whose
 * numeric code drives logout or tag changes. An opened notification has its JSON extra parsed into
 * a map and rebroadcast through SBUtil under NOTIFY_RECEIVED_ACTION, and a received notification
 * is only logged. The three checks are separate ifs, but an intent has only one action, so at most
 * one branch runs.
 */
package com.android.housingonitoringplatform.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.SBUtil;
import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.Utils.TagAliasOperatorHelper;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.Agent.AgentMainActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;

import java.util.List;
import java.util.Map;

public class MyJPushReceiver extends BroadcastReceiver {
    public static final String NOTIFY_RECEIVED_ACTION = "JPush.notify.click";
    public static final String MESSAGE_RECEIVED_ACTION = "jpush.message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        }

        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.e("MM", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        }
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The extra is parsed into a map before forwarding, so listeners get key/value data
            // rather than raw JSON text.
            Map data = ResultUitl.jsonToMap(message);
            SBUtil.sendMap(context, data, MyJPushReceiver.NOTIFY_RECEIVED_ACTION);
            Log.e("MM", "message" + message);
        }

    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Map data = ResultUitl.jsonToMap(message);
        // The code field picks the action: 1 handles a login from another device, 2 and 3 change
        // tags, and any other value is only logged.
        int code = CommUtil.toInt(ResultUitl.getData(data, "code"));
        switch (code) {
            case 1:
                Intent intent;
                // MyData.isAgent decides which home screen to open: AgentMainActivity for agents,
                // MainActivity otherwise.
                if (MyData.isAgent) {
                    intent = new Intent(context, AgentMainActivity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // context. FLAG_ACTIVITY_CLEAR_TASK removes the existing task, so the back button
                // cannot return to screens from the old session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                ToastUtil.show(context, "你的账户在别的手机登录，请注意账号安全");
                // Login state is cleared in three places: in memory, in the tag/alias helper and
                // in shared preferences.
                MyData.clearLoginInfo();
                TagAliasOperatorHelper.getInstance().clear(context);
                SharedPreUtil.clearLoginInfo(context);
                break;


            case 2:
                List<String> tags = ResultUitl.getStringList(data, "tag");
                // A missing or empty tag list skips the change entirely.
                if (tags != null && tags.size() > 0) {
                    TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                    tagAliasBean.setTags(ResultUitl.getTags(tags));
                    tagAliasBean.setAliasAction(false);
                    // Code 2 uses action 1, while code 3 below builds the same bean with action 3.
                    // Both pass the helper's shared sequence value.
                    tagAliasBean.setAction(1);
                    TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, tagAliasBean);
                }
                break;

            case 3:
                List<String> disTags = ResultUitl.getStringList(data, "tag");
                if (disTags != null && disTags.size() > 0) {
                    TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                    tagAliasBean.setTags(ResultUitl.getTags(disTags));
                    tagAliasBean.setAliasAction(false);
                    tagAliasBean.setAction(3);
                    TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, tagAliasBean);
                }
                break;

        }
        Log.e("MM", "message" + message);
    }
}
