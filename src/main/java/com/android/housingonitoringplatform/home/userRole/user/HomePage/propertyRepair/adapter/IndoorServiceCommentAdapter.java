/*
 * Binds service review maps into rows. The star count comes from "score", and the remark text
 * falls back to a placeholder when it is empty. The bottom line shows the nickname, createTime
 * formatted with DateUtil.mFormat_24, and a fixed door-to-door service label.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.DateUtil;

import java.util.List;
import java.util.Map;

public class IndoorServiceCommentAdapter extends RootAdapter<Map> {
    public IndoorServiceCommentAdapter(Context context, List<Map> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = getV(R.layout.item_indoor_service_comment);
        }
        CommentView commentView = getH(convertView,R.id.commentView);
        TextView tvCommentContent = getH(convertView,R.id.tvCommentContent);
        TextView tvBottomInfo = getH(convertView,R.id.tvBottomInfo);
        final Map data = (Map)getItem(position);
        String remark = getData(data,"remark");
        // An empty remark is replaced with a text saying the user left no comment, so the row
        // never shows blank content.
        if (TextUtils.isEmpty(remark)){
            remark = "此用户没有填写评价";
        }
        tvCommentContent.setText(remark);
        commentView.setStarNum(CommUtil.toInt(getData(data,"score")));
        // createTime is passed as its stored string to DateUtil.formatByTimeStamp.
        tvBottomInfo.setText(getData(data,"nickname")+" "+
                DateUtil.formatByTimeStamp(getData(data,"createTime"),DateUtil.mFormat_24)+"\t\t 服务方式: 上门服务");
        return convertView;
    }
}
