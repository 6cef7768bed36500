/*
 * Shows a fixed HTML snippet in a TextView and, on a button tap, starts a named activity in
 * another package, passing the typed remark, or a default text, as the "intentString" extra.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_test)
public class TestAct extends AppCompatActivity{
    @ViewInject(R.id.tvTest)
    private TextView mTvTest;//显示文本
    @ViewInject(R.id.btnJump)
    private Button mBtnJump;//跳转app按钮
    @ViewInject(R.id.etRemark)
    private EditText mEtRemark;//备注

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extends AppCompatActivity, so xUtils must inject the layout and the annotated views here
        // before they are used.
        x.view().inject(this);

        String htmlString = "<span style='background-image: url('/res/mipmap-xxhdpi/guide_house_keeping1.png');'>你好</span>我不好";
        mTvTest.setText(Html. fromHtml(htmlString));

        mBtnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit component for an activity in another app's package; the intent has no
                // action and is resolved only by this name.
                ComponentName mComponenName = new ComponentName ("com.demo.sample.appsintentdemo",    "com.demo.sample.appsintentdemo.MainActivity");
                Intent mIntent =new Intent ();
                String intentString = mEtRemark.getText().toString();
                if (TextUtils.isEmpty(intentString)) {
                    // When the field is empty, a fixed message is sent instead, so the extra is
                    // never empty.
                    intentString = "我没有输入信息，你自己看着办吧";
                }
                mIntent.putExtra("intentString", intentString);
                mIntent.setComponent(mComponenName);
                // If no activity matches the component, ActivityNotFoundException is caught and
                // only its stack trace is printed.
                try {
                    startActivity (mIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
