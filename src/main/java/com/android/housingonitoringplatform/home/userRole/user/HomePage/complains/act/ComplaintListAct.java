/*
 * Hosts the complaint list screen: it colours the status bar, binds a title bar and places a
 * single ComplaintFragment in R.id.frame. Picking an entry in the title's popup filters the
 * fragment by status and renames the title. The right-hand button first asks the server whether
 * the user may file a complaint; on success it opens the complaint form for a result, and
 * otherwise it offers to go to the house-binding screen. Certain results coming back to this
 * activity refresh the fragment.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.dialog.ConfirmDialog;
import com.android.housingonitoringplatform.home.PopupWindow.windows.RepairPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.complains.fragment.ComplaintFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;

/**
 * 投诉维权列表页
 */
public class ComplaintListAct extends FragmentActivity implements View.OnClickListener, MyAsyncClient.callBackListener {

    private RepairPopupWindow mPopWindow;
    private ComplaintFragment mFragment;
    private ConfirmDialog mConfirmDialog;

    private RelativeLayout mRlTop;
    private ImageView mIvLeft;
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvUpDown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Status bar colouring is best-effort: any exception is only printed, and setup continues
        // with the layout.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.title_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.act_red_and_black_list);
        initView();
        // Titles can only be set after initView, because the TextView fields are null until then.
        mTvTitle.setText("投诉维权");
        mTvRight.setText("发布投诉");
        // The fragment has to exist before the popup listener runs, because that listener calls
        // mFragment.setStatus.
        initFragment();
        mPopWindow = new RepairPopupWindow(this, 2);
        mPopWindow.setOnSelectChangeListener(new RepairPopupWindow.onSelectChangeListener() {
            @Override
            public void onSelectChange(String title, int position) {
                // Popup index 6 is shifted to status 7, so status 6 is never sent. For example,
                // the seventh entry (index 6) filters by 7, while index 5 stays 5.
                if (6 == position) {
                    position = position + 1;
                }
                mFragment.setStatus(position);
                // Index 0 restores the default title instead of showing the entry's text.
                if (position == 0) {
                    mTvTitle.setText("投诉维权");
                } else {
                    mTvTitle.setText(title);
                }
            }
        });
    }


    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // When the activity is recreated, the system restores the earlier fragment into
        // R.id.frame, so that fragment is reused here instead of a second copy being added on top
        // of it.
        mFragment = (ComplaintFragment) manager.findFragmentById(R.id.frame);
        if (mFragment != null) return;
        mFragment = new ComplaintFragment();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frame, mFragment, "");
        transaction.commit();
    }

    private void initView() {
        mRlTop = (RelativeLayout) findViewById(R.id.rlTop);
        mIvLeft = (ImageView) findViewById(R.id.ivLeft);
        mLlTitle = (LinearLayout) findViewById(R.id.llTitle);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvRight = (TextView) findViewById(R.id.tvRight);
        mIvUpDown = (ImageView) findViewById(R.id.ivUpDown);

        mIvLeft.setOnClickListener(this);
        mLlTitle.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }


    @Override
    public void onSuccess(String result, int repuestCode) {
        switch (repuestCode) {
            // Request code 1 is the eligibility check sent from the right-hand button; the form is
            // then opened with request code 10.
            case 1:
                if (ResultUitl.isSuccess(result)) {
                    IntentUtil.jumpForResult(this, IssuedComplaintActivity.class, 10);
                } else {
                    // The dialog is built once and reused on later failures, so its confirm
                    // listener is attached only once.
                    if (mConfirmDialog == null) {
                        mConfirmDialog = new ConfirmDialog(this);
                        mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                            @Override
                            public void onConfimClick() {
                                IntentUtil.jump(ComplaintListAct.this, MyHouseActivity.class);
                            }
                        });
                    }
                    mConfirmDialog.show("您还未绑定房源信息是否进行绑定？");
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMes) {
        ToastUtil.show(this, errMes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whenever the result code is 10, whichever request it answers, and also when
        // request 56 returns result 65.
        if (10 == resultCode) {
            mFragment.onRefresh();
        }
        if (56 == requestCode && 65 == resultCode) {
            mFragment.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTitle:
                // Shows the filter popup anchored to the top bar and switches the arrow icon to
                // point up.
                mPopWindow.show(mRlTop);
                mIvUpDown.setImageResource(R.mipmap.ic_select_black_up);
                break;
            case R.id.ivLeft:
                this.finish();
                break;
            case R.id.tvRight:
                // Request code 1 routes the server's reply to the matching case in onSuccess.
                MyAsyncClient.doPost(Const.serviceMethod.CHECKADDCOMPLAINT, new MyRequestParams().getParams(true, this), 1, this);
                break;
        }
    }

}
