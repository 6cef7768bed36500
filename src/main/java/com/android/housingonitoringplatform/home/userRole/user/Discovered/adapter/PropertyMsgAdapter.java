/*
 * Binds property-information rows, each a Map, into list items using three layouts chosen by
 * position. Position 0 always uses the "first" layout, which shows picture, title and read count.
 * Nonzero multiples of 4 use the "large" layout, and every other position uses the "litter"
 * layout. Both of those also show publisherTime formatted as "yyyy/MM/dd HH:mm". For example,
 * positions 4 and 8 are large, while 1–3 and 5–7 are litter. A tap on any row opens WebCommentAct
 * with the row's map.
 */
package com.android.housingonitoringplatform.home.userRole.user.Discovered.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebCommentAct;

import java.util.List;
import java.util.Map;

/**
 * 这是 物业信息 Adapter
 */

public class PropertyMsgAdapter extends RootAdapter<Map>{
    public PropertyMsgAdapter(Context mContext, List<Map> datas) {
        super(mContext, datas);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final Map data = (Map) getItem(position);
        if (position == 0) {
            // The first row is inflated fresh on every bind and ignores any recycled view, so it
            // can never end up showing another layout's view.
            v = this.getV(R.layout.item_property_msg_first);
            ImageView ivPic = (ImageView) this.getH(v, R.id.ivPic);
            TextView tvTitle = (TextView) this.getH(v, R.id.tvTitle);
            TextView tvReadedNum = (TextView) this.getH(v, R.id.tvReadedNum);
            ImageLoaderUtil.display(ivPic,getData(data,"imgUrl"), R.mipmap.house_def);
            tvTitle.setText(getData(data,"title"));
            tvReadedNum.setText(getData(data,"visitCount") + "人已阅读");
        }else if (position % 4 == 0){
            if (v == null){
                v = this.getV(R.layout.item_property_msg_large);
            }else if (R.id.property_msg_large != v.getId()){
                v = this.getV(R.layout.item_property_msg_large);
            }
            ImageView ivPic = (ImageView) this.getH(v, R.id.ivPic);
            TextView tvTitle = (TextView) this.getH(v, R.id.tvTitle);
            TextView tvReadedNum = (TextView) this.getH(v, R.id.tvReadedNum);
            // house_def is passed as the fallback image for when imgUrl cannot be shown.
            ImageLoaderUtil.display(ivPic,getData(data,"imgUrl"), R.mipmap.house_def);
            tvTitle.setText(getData(data,"title"));
            tvReadedNum.setText(getData(data,"visitCount") + "人已阅" + "\t\t\t" + DateUtil.formatByTimeStamp(getData(data,"publisherTime"), "yyyy/MM/dd HH:mm"));
        }else {
            if (v == null){
                v = this.getV(R.layout.item_property_msg_litter);
            }else if (R.id.property_msg_litter != v.getId()){
                v = this.getV(R.layout.item_property_msg_litter);
            }
            ImageView ivPic = (ImageView)this.getH(v, R.id.ivPic);
            TextView tvTitle = (TextView) this.getH(v, R.id.tvTitle);
            TextView tvReadedNum = (TextView) this.getH(v, R.id.tvReadedNum);
            // Unlike the other two layouts, no fallback image is passed here.
            ImageLoaderUtil.display(ivPic,getData(data,"imgUrl"));
            tvTitle.setText(getData(data,"title"));
            tvReadedNum.setText(getData(data,"visitCount") + "人已阅 \t" + DateUtil.formatByTimeStamp(getData(data,"publisherTime"), "yyyy/MM/dd HH:mm"));
        }


        v.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's map and the extra argument 1 go to IntentUtil.jump.
                IntentUtil.jump(mContext, WebCommentAct.class,data,1);
            }
        });

        return v;
    }
}
