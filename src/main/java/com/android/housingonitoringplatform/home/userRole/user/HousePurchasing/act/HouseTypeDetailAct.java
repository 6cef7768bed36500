/*
 * Shows the details of one house layout from a Map passed in the intent extra "mapkey": a
 * thumbnail, a summary line, tag chips, a horizontal strip of detail photos and an explanation
 * text. Views are bound by xUtils annotations, initData reads the map once and fills every view,
 * and clicks arrive through onClick. The thumbnail address is kept in mImg so that a later tap on
 * the image can open the picture preview. When the map is null or empty, only the title is set and
 * the other views keep their layout defaults.
 */
package com.android.housingonitoringplatform.home.userRole.user.HousePurchasing.act;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.adapter.RecyclerPicAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.PicturePreviewAct;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//户型详情
@ContentView(R.layout.act_house_type_act)
public class HouseTypeDetailAct extends RootActivity {

    @ViewInject(R.id.tvTitle)
    private TextView mTvTitle;

    @ViewInject(R.id.ivImg)
    private ImageView mIvImg;

    @ViewInject(R.id.tvDetail)
    private TextView mTvDetail;

    @ViewInject(R.id.recycerview)
    private RecyclerView mRecycView;

    @ViewInject(R.id.llPhotos)
    private LinearLayout mLlPhotos;

    @ViewInject(R.id.llTags)
    private LinearLayout mLlTags;

    @ViewInject(R.id.tvInfo)
    private TextView mTvInfo;

    /**
     * Filled in initData and read in onClick, so tapping the image does nothing while this is null
     * or empty.
     */
    private String mImg;

    @Override
    public void initData() {
        mTvTitle.setText("户型详情");
        // Raw Map from the intent, with each value read through getData by key.
        final Map map = (Map) getIntent().getSerializableExtra("mapkey");
        // Skips all filling when the extra is missing or has no entries, which leaves the tag and
        // photo sections visible but empty.
        if (map != null && map.size() > 0) {
            mImg = getData(map, "img_little");
            ImageLoaderUtil.display(mIvImg, mImg, R.mipmap.house_def);
            // Joins shape, size and orientation with spaces and an m² unit; for example "3室2厅",
            // "89" and "南" give "3室2厅 89m² 南".
            mTvInfo.setText(getData(map, "house_Shape") + " " + getData(map, "houseShape_Size") + "m² " + getData(map, "orientation"));
            final String tags = getData(map, "tag");
            // With no tags the whole tag row is hidden rather than left as an empty gap.
            if (TextUtils.isEmpty(tags)) {
                mLlTags.setVisibility(View.GONE);
            } else {
                // Each entry of the converted list becomes one gray rounded chip appended to
                // mLlTags in list order.
                List<String> tagsList = CommUtil.stringsToList(tags);

                for (String tag : tagsList) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // An 8dp right margin, converted to pixels by DensityUtil, spaces the chips
                    // apart.
                    params.setMargins(0, 0, DensityUtil.dip2px(8), 0);
                    TextView tag_bao_mj = new TextView(this);
                    tag_bao_mj.setLayoutParams(params);
                    tag_bao_mj.setText(tag);
                    tag_bao_mj.setTextColor(getResources().getColor(R.color.black_text));
                    // Plain setTextSize uses sp units, so 12 scales with the user's font setting.
                    tag_bao_mj.setTextSize(12);
                    tag_bao_mj.setPadding(DensityUtil.dip2px(5), DensityUtil.dip2px(2), DensityUtil.dip2px(5), DensityUtil.dip2px(2));
                    tag_bao_mj.setBackgroundResource(R.drawable.circle_gray_1);
                    mLlTags.addView(tag_bao_mj);
                }
            }
            // Kept final because the item click listener below captures it to rebuild the preview
            // list.
            final String photos = getData(map, "img_details");
            if (TextUtils.isEmpty(photos)) {
                mLlPhotos.setVisibility(View.GONE);
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                // Horizontal orientation lets the detail photos scroll sideways in one row.
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecycView.setLayoutManager(linearLayoutManager);
                RecyclerPicAdapter mRecyclerPicAdapte = new RecyclerPicAdapter(HouseTypeDetailAct.this, CommUtil.stringsToList(photos));

                mRecycView.setLayoutManager(linearLayoutManager);
                mRecycView.setAdapter(mRecyclerPicAdapte);

                mRecyclerPicAdapte.setOnItemClickListener(new RecyclerPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The preview receives the full photo list, and the tapped position
                        // selects which photo it shows first.
                        IntentUtil.jumpList(HouseTypeDetailAct.this, PicturePreviewAct.class, CommUtil.photoStrsToPhotoList(photos), -1, position);
                    }
                });
            }
            mTvDetail.setText(getData(map, "house_Shape_explain"));
        }
    }

    /**
     * xUtils routes clicks on both the thumbnail and the back area to this method.
     */
    @Event({R.id.ivImg, R.id.rlLeft})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivImg:
                if (!TextUtils.isEmpty(mImg)) {
                    // Builds a one-photo list from the thumbnail address and opens the preview at
                    // index 0.
                    IntentUtil.jumpList(HouseTypeDetailAct.this, PicturePreviewAct.class, CommUtil.photoStrsToPhotoList(mImg), -1, 0);
                }
                break;
            case R.id.rlLeft:
                // Closing the activity returns to the previous screen.
                finish();
                break;
        }
    }
}
