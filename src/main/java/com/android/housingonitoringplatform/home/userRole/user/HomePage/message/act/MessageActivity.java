/*
 * Shows the message centre with two entry rows built from one shared row layout. The
 * system-messages row opens SysMessageActivity. A count of unread messages is fetched on every
 * resume, and the reply decides whether that row shows a summary line and a new-message dot. The
 * bill row is filled in but hidden, and tapping it would only show a notice.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.message.doRequest.DoMsgRequest;

/**
 * 消息中心
 */
public class MessageActivity extends BasicActivity implements VolleyUtils.requestCallBack {
    private Intent intent;
    private LinearLayout ll1, ll2;
    private ImageView icon1, icon2;
    private TextView title_txt1, title_txt2, info_txt1, info_txt2;

    /**
     * onResume runs after onCreate and again when the user returns from SysMessageActivity, so the
     * badge is re-queried after messages there may have been read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DoMsgRequest.doNotReadMsgNum(this, this);//每次进入都查询新消息
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTopView(this, "通知中心", R.mipmap.ic_back_blue);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        // Both rows inflate the same sub-views, so each lookup is scoped to its own row rather
        // than to the activity.
        icon1 = (ImageView) ll1.findViewById(R.id.more_icon);
        icon1.setImageResource(R.mipmap.message_icon);
        title_txt1 = (TextView) ll1.findViewById(R.id.more_title);
        title_txt1.setText("系统消息");
        info_txt1 = (TextView) ll1.findViewById(R.id.more_info);


        ll2 = (LinearLayout) findViewById(R.id.ll2);
        // The row is hidden, but its click handler and texts are still set up.
        ll2.setVisibility(View.GONE);
        ll2.setOnClickListener(this);
        icon2 = (ImageView) ll2.findViewById(R.id.more_icon);
        icon2.setImageResource(R.mipmap.bill_icon);
        title_txt2 = (TextView) ll2.findViewById(R.id.more_title);
        title_txt2.setText("我的账单");
        info_txt2 = (TextView) ll2.findViewById(R.id.more_info);
        info_txt2.setText("正在与银行对接中,敬请期待...");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // top_left_rl is the back area of the top bar set up by setTopView.
            case R.id.top_left_rl:
                finish();
                break;
            case R.id.ll1:
                intent = new Intent();
                intent.setClass(this, SysMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll2:
                Toast.makeText(this, "正在与银行对接中,敬请期待...", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode) {
            // Only request code 102, the unread-count reply, is handled. Any other code and any
            // failed result leave the row unchanged.
            case 102:
                if (this.isSuccess(result)) {
                    int newMsgNum = CommUtil.toInt(ResultUitl.getTargetStr(result, "content"));
                    // For example, a content of "3" shows "有人向你发来了3消息" and the dot. Zero or a
                    // negative value hides both.
                    if (newMsgNum > 0) {
                        info_txt1.setText("有人向你发来了" + newMsgNum + "消息");
                        info_txt1.setVisibility(View.VISIBLE);
                        ll1.findViewById(R.id.cirleNewMsg).setVisibility(View.VISIBLE);
                    } else {
                        info_txt1.setVisibility(View.GONE);
                        ll1.findViewById(R.id.cirleNewMsg).setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String err, int requestCode) {

    }
}
