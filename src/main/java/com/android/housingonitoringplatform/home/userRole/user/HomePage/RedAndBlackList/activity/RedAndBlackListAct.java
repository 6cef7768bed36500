/*
 * Hosts the red/black list fragment below a custom title bar. Tapping the title opens a popup, and
 * the id it reports is passed to the fragment and mapped to the title text: odd ids 1–7 are red
 * lists and even ids 2–8 are black lists. The left icon closes the screen, and the right text
 * opens IntegrityAct.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.PopupWindow.windows.RedAndBlackListPopupWindow;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.fragment.PropertyRedBlackListFragment;

public class RedAndBlackListAct extends FragmentActivity implements View.OnClickListener {
  private RelativeLayout mRlTop;
  private ImageView mIvLeft;
  private LinearLayout mLlTitle;
  private TextView mTvTitle;
  private PropertyRedBlackListFragment mFragment;
  private  RedAndBlackListPopupWindow mPopWindow;
  private ImageView mIvUpDown;
  private TextView mTvRight;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setLightBar(RedAndBlackListAct.this, R.color.white);
    setContentView(R.layout.act_red_and_black_list);
    initView();
    // Starts with the title used for id 1.
    mTvTitle.setText("物业公司红榜");
    initFragment();
    mPopWindow = new RedAndBlackListPopupWindow(RedAndBlackListAct.this);
    mPopWindow.setOnSelectChangeListener(new RedAndBlackListPopupWindow.onSelectChangeListener() {
      @Override public void onSelectChange(int id) {
        // The fragment gets every id; an id outside 1–8 still reaches it but leaves the title
        // unchanged.
        mFragment.setFromType(id);
        switch (id){
          case 1:
            mTvTitle.setText("物业公司红榜");
            break;
          case 2:
            mTvTitle.setText("物业公司黑榜");
            break;
          case 3:
            mTvTitle.setText("中介公司红榜");
            break;
          case 4:
            mTvTitle.setText("中介公司黑榜");
            break;
          case 5:
            mTvTitle.setText("项目经理人红榜");
            break;
          case 6:
            mTvTitle.setText("项目经理人黑榜");
            break;
          case 7:
            mTvTitle.setText("经纪人红榜");
            break;
          case 8:
            mTvTitle.setText("经纪人黑榜");
            break;
        }
      }
    });

  }

  private void initFragment() {
    FragmentManager manager = getSupportFragmentManager();
    // Reuses a fragment already in the frame, such as one the FragmentManager restored after
    // recreation, so a second copy is not added.
    if (manager.findFragmentById(R.id.frame) instanceof PropertyRedBlackListFragment) {
      mFragment = (PropertyRedBlackListFragment) manager.findFragmentById(R.id.frame);
      return;
    }
    mFragment = new PropertyRedBlackListFragment();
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

  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.llTitle:
        mPopWindow.show(mRlTop);
        // The arrow switches to the up icon when the popup opens; this class never sets it back.
        mIvUpDown.setImageResource(R.mipmap.ic_select_black_up);
        break;
      case R.id.ivLeft:
        finish();
        break;
      case R.id.tvRight:
        IntentUtil.jump(RedAndBlackListAct.this, IntegrityAct.class);
        break;
    }
  }
}
