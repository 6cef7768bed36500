/*
 * Shows one system message in detail, taken from MyData.sys_message_list by a position passed in
 * the intent. It fills in the title, the sending department and the formatted creation time. It
 * shows the content twice, as plain text in body_tv and rendered as HTML in body_wv.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.message.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;

import java.text.SimpleDateFormat;

public class SysMessageInfoActivity extends BasicActivity {
    private TextView title_tv,time_tv,count_tv,body_tv;
    private WebView body_wv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message_info);

        setTopView(this,"消息详情",R.mipmap.ic_back_blue);
        title_tv = (TextView)findViewById(R.id.title_tv);
        time_tv = (TextView)findViewById(R.id.time_tv);
        count_tv = (TextView)findViewById(R.id.count_tv);
        body_tv = (TextView)findViewById(R.id.body_tv);
        body_wv = (WebView) findViewById(R.id.body_wv);

        // The "id" extra is a 1-based position into MyData.sys_message_list, so a value of 1 reads
        // entry 0.
        int position = getIntent().getIntExtra("id",0);

        title_tv.setText(MyData.sys_message_list.get(position-1).getTitle());
        count_tv.setText(MyData.sys_message_list.get(position-1).getDeliverDepartmentName());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // createTime is parsed as a long and formatted as milliseconds since the epoch in the
        // device's time zone, as year, month, day, hour and minute.
        time_tv.setText(formatter.format(Long.valueOf(MyData.sys_message_list.get(position-1).getCreateTime())));
        body_tv.setText( MyData.sys_message_list.get(position-1).getContent());


        // With a null base URL, the content is loaded as HTML with UTF-8 encoding and no base for
        // relative links.
        body_wv.loadDataWithBaseURL(null,MyData.sys_message_list.get(position-1).getContent(), "text/html", "utf-8", null);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
        }
    }
}
