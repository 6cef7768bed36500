/*
 * Binds saved-article rows: each row shows the picture, the title, and one line with the view
 * count and the publish time formatted as yyyy/MM/dd HH:mm. Row data are string fields read from a
 * Map. A tap opens WebCommentAct with that row's map and the value 1.
 */
package com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.adapter;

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

public class ArticleCollectionAdapter extends RootAdapter<Map> {


    public ArticleCollectionAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused by the list, so every field and the click listener are set again on each
        // bind.
        if (convertView == null) {
            convertView = getV(R.layout.item_property_msg_litter);
        }
        final Map data = getItem(position);
        ImageView ivPic = (ImageView) getH(convertView, R.id.ivPic);
        TextView tvTitle = (TextView) getH(convertView, R.id.tvTitle);
        TextView tvReadedNum = (TextView) getH(convertView, R.id.tvReadedNum);
        ImageLoaderUtil.display(ivPic, getData(data, "imgUrl"));
        tvTitle.setText(getData(data, "title"));
        // With visitCount "12" this reads "12人已阅", then a space and a tab, then the formatted
        // publisher time.
        tvReadedNum.setText(getData(data, "visitCount") + "人已阅" + " \t" + DateUtil.formatByTimeStamp(getData(data, "publisherTime"), "yyyy/MM/dd HH:mm"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is final so the listener keeps this row's map, and it is replaced on every
                // bind, so a recycled row never opens the previous article.
                IntentUtil.jump(mContext, WebCommentAct.class, data ,1);
            }
        });
        return convertView;
    }
}
