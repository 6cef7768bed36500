/*
 * Shows the platform QR code with a back button, and saves the bundled QR bitmap to storage on a
 * long press. The layout, views and click handler are bound through xUtils annotations, and
 * initData restyles the status bar and sets the title.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.FileUtil;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_platform_er_code)
public class PlatformERCodeAct extends RootActivity {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.ivERCode)
    private ImageView mIvERCode;

    @Override
    public void initData() {
        // Reads the current bar mode first, sets the bar colour, then applies that mode back
        // through StatusBarDarkMode.
        int mode = StatusBarUtil.StatusBarLightMode(this);//获取当前模式
        StatusBarUtil.setLightBar(this, R.color.title_bg);//修改状态栏颜色
        StatusBarUtil.StatusBarDarkMode(this, mode);//修改最终模式
        mTvTitle.setText("平台二维码");
        mIvERCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Decodes the bundled fgw drawable rather than reading the ImageView, and saves it
                // as "FGW_ERCode". The boolean from saveBitmap picks the toast, and returning true
                // consumes the long press.
                if (FileUtil.saveBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.fgw),"FGW_ERCode")){
                    ToastUtil.show(PlatformERCodeAct.this,"保存成功");
                }else {
                    ToastUtil.show(PlatformERCodeAct.this,"保存失败，请稍后重试");
                }
                return true;
            }
        });
    }

    @Event({R.id.rlLeft})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.rlLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
