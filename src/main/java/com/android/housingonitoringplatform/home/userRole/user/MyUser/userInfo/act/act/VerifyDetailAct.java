/*
 * Shows the user's real-name verification details: initData requests the user info through
 * UserInfoRequest with this activity as the callback, and onSuccess fills avatar, name and ID
 * number from the reply's content map, or shows the reply message as a toast when the reply is not
 * a success.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.VolleyUtils;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.userInfo.act.request.UserInfoRequest;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证详情 UI页
 */
@ContentView(R.layout.act_verify_detail)
public class VerifyDetailAct extends RootActivity implements VolleyUtils.requestCallBack {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.ivHead)
    private ImageView mIvHead;
    @ViewInject(R.id.tvName)
    private TextView mTvName;
    @ViewInject(R.id.tvIDCardNo)
    private TextView mTvIDCardNo;

    @Override
    public void initData() {
        mTvTitle.setText("实名认证");
        // The reply comes back through onSuccess or onFailure below.
        UserInfoRequest.doUserInfo(this, this);
    }

    @Event({R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String responseMeasage, int requestCode) {
        if (isSuccess(responseMeasage)) {
            Map content = getContent(responseMeasage);
            // A null or empty content map leaves the views as they are, with no message.
            if (null != content && content.size() > 0) {
                // The avatar value from the content map is passed to ImageLoaderUtil.displayCir
                // for the head image.
                ImageLoaderUtil.displayCir(mIvHead, getData(content, "avatar"));
                mTvName.setText(getData(content, "name"));
                mTvIDCardNo.setText(getData(content, "idCard"));
            }
        } else {
            ToastUtil.show(VerifyDetailAct.this,getMes(responseMeasage));
        }
    }

    @Override
    public void onFailure(String errorMsg, int requestCode) {
        // Transport errors come as plain text ("系统错误"), not as a JSON reply.
        ToastUtil.show(VerifyDetailAct.this,errorMsg);
    }
}
