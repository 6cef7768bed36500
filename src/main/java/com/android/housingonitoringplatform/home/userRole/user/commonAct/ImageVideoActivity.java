/*
 * Shows a swipeable pager over the media in MyData.photo_list, starting at a given item, by
 * handing this activity to ImageVideoView.initViewPager. Both extras arrive as strings: "position"
 * is parsed to an int, and "type" is forwarded unchanged and hides the top-right button when it is
 * "0".
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.BaseView.ImageVideoView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;

public class ImageVideoActivity extends BasicActivity {
    ImageVideoView imageVideo;
    private ViewPager adv_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);
        setTopView(this, "", R.mipmap.ic_back_blue);
        imageVideo = new ImageVideoView();
        Intent intent = getIntent();
        if (intent.getStringExtra("type").toString().equals("0")) {
            top_right_rl.setVisibility(View.GONE);
        }
        // The extra must be a numeric string, for example "3" opens the fourth item, and other
        // text throws NumberFormatException.
        int position = Integer.valueOf(intent.getStringExtra("position"));
        imageVideo.initViewPager(ImageVideoActivity.this, MyData.photo_list, position, intent.getStringExtra("type"));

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
