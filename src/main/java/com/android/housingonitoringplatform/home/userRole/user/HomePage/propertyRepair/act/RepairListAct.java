/*
 * Shows the property-repair list screen: a title bar on top and a RepairFragment below that holds
 * the list. Picking an entry in the title's popup passes its status to the fragment and updates
 * the title. Tapping the right-hand button does not open the publish form straight away. It first
 * posts a check request, and the reply arrives in onSuccess under tag 1. A successful check opens
 * RepairPropertyActivity with request code 56. A failed check offers to open MyHouseActivity
 * instead. When the publish screen comes back with result code 65, the fragment is refreshed.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act;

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
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.fragment.RepairFragment;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myHouse.act.MyHouseActivity;

/**
 * Acts as its own click handler for the three title-bar views and as the callback for
 * MyAsyncClient requests, which report back through onSuccess and onFailure.
 */
public class RepairListAct extends FragmentActivity implements View.OnClickListener,MyAsyncClient.callBackListener {

    private RelativeLayout mRlTop;
    private ImageView mIvLeft;
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvUpDown;
    private RepairPopupWindow mPopWindow;
    /**
     * Built on the first failed check and reused afterwards, so its confirm listener is attached
     * only once.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Assigned in initFragment, either from the fragment already in R.id.frame or from a new one.
     * onSelectChange and onActivityResult both use it without a null check.
     */
    private RepairFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {//设置状态栏颜色
            // Setting the status bar colour needs API 21 or later. Any exception is only logged,
            // so the layout below is still set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.title_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout has to be set before initView, because initView looks up every title-bar view
        // in it.
        setContentView(R.layout.act_red_and_black_list);
        initView();
        // This has to run after initView, because mTvTitle is assigned there.
        mTvTitle.setText("物业报修");
        mTvRight.setText("发布报修");
        // The fragment is set up before the popup listener is attached, because onSelectChange
        // dereferences mFragment.
        initFragment();
        mPopWindow = new RepairPopupWindow(this,1);
        mPopWindow.setOnSelectChangeListener(new RepairPopupWindow.onSelectChangeListener() {
            @Override
            public void onSelectChange(String title, int status) {
                mFragment.setStatus(status);
                // Status 0 restores the default title; any other status shows the picked entry's
                // title. For example, picking an entry titled X with status 2 sets the fragment to
                // status 2 and the title to X.
                if (status == 0){
                    mTvTitle.setText("物业报修");
                }else{
                    mTvTitle.setText(title);
                }
            }
        });
    }

    /**
     * Reuses the list fragment restored into R.id.frame, or adds a new one there with an empty tag.
     */
    private void initFragment() {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        mFragment = (RepairFragment) fragmentManager.findFragmentById(R.id.frame);
        if (mFragment != null) return;
        mFragment = new RepairFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame,mFragment,"");
        fragmentTransaction.commit();
    }

    private void initView(){
        mRlTop = (RelativeLayout)findViewById( R.id.rlTop);
        mIvLeft = (ImageView)findViewById( R.id.ivLeft);
        mLlTitle = (LinearLayout)findViewById( R.id.llTitle);
        mTvTitle = (TextView)findViewById( R.id.tvTitle);
        mTvRight = (TextView )findViewById( R.id.tvRight);
        mIvUpDown = (ImageView)findViewById( R.id.ivUpDown);
        mIvLeft.setOnClickListener(this);
        mLlTitle.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int method) {
        // method is the tag passed as the third argument to doPost. Only tag 1 is handled; replies
        // with any other tag are ignored.
        switch (method){
            case 1:
                if (ResultUitl.isSuccess(result)){
                    // Request code 56 is the value that onActivityResult checks before it
                    // refreshes the list.
                    IntentUtil.jumpForResult(this,RepairPropertyActivity.class,56);
                }else{
                    // If the check fails, the user is asked whether to bind house information.
                    // Confirming opens MyHouseActivity, which is started without a request code,
                    // so returning from it does not refresh the list.
                    if (mConfirmDialog == null){
                        mConfirmDialog = new ConfirmDialog(this);
                        mConfirmDialog.setOnConfimClickListener(new ConfirmDialog.onConfimListener() {
                            @Override
                            public void onConfimClick() {
                                IntentUtil.jump(RepairListAct.this, MyHouseActivity.class);
                            }
                        });
                    }
                    mConfirmDialog.show("您还未绑定房源信息是否进行绑定？");
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // Every request failure is shown to the user as a toast with the error message.
        ToastUtil.show(this,errMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refreshed only when both codes match: request 56 from the publish launch and
        // result 65. Any other combination, including a cancelled publish, leaves the list as it
        // is.
        if(56 == requestCode && 65 == resultCode){
            mFragment.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivLeft://返回
                finish();
                break;
            case R.id.llTitle://弹出按钮
                // The popup is anchored to the top bar, and the arrow icon is switched to its
                // pull_up image.
                mPopWindow.show(mRlTop);
                mIvUpDown.setImageResource(R.mipmap.pull_up);
                break;
            case R.id.tvRight:
                // Posts the check with the parameters from MyRequestParams. Tag 1 sends the reply
                // to case 1 in onSuccess, and this activity receives both the success and failure
                // callbacks.
                MyAsyncClient.doPost(Const.serviceMethod.CHECKADDCOMPLAINT,new MyRequestParams().getParams(true,this),1,RepairListAct.this);
                break;
        }
    }
}
