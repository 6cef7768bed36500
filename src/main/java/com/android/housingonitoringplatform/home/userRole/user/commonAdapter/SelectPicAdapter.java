/*
 * Shows photos from maps keyed "photo" in one of two modes, chosen by fromType. At -1 each photo
 * is loaded from the network and has no delete button. Otherwise photos are local file paths with
 * a delete button. While fromType is not 100, the last entry is an empty slot drawn as an
 * add-picture button. mPicNum is reset to 0 on construction and decremented by each delete.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPicAdapter extends RootAdapter<Map> {

    public int mPicNum = 0;

    public SelectPicAdapter(Context mContext, List<Map> listdata) {
        super(mContext, listdata);
        mPicNum = 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        if (converView == null) {
            converView = getV(R.layout.item_photo);
        }
        ImageView ivPic = getH(converView, R.id.ivPhoto);
        final ImageView ivDel = getH(converView, R.id.ivDelete);

        final Map data = (Map) getItem(position);

        if (-1 == fromType) {
            ivDel.setVisibility(View.GONE);
            //网络图片
            ImageLoaderUtil.display(ivPic, getData(data, "photo"));
        } else {
            ivDel.setVisibility(View.VISIBLE);
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//删除
                    // After the item is removed, a full list (fromType 100, last slot holding a
                    // photo) gets an empty map appended as the add slot and fromType drops to 1,
                    // so the add button reappears. The listener then receives the removed map and
                    // its old position.
                    deleteItem(position);
                    mPicNum--;
                    if (100 == fromType){  //特殊处理最后一个位置
                        getData().add(new HashMap());
                        fromType = 1;
                        notifyDataSetChanged();
                    }
                    if (monIClick != null) {
                        monIClick.onClick(data, position);
                    }
                }
            });

            // The scale type is reset on every bind because the add-slot branch switches a
            // recycled view to CENTER_INSIDE.
            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position != getCount() - 1) {
                ivPic.setImageURI(Uri.fromFile(new File(getData(data, "photo"))));
            } else {
                if (fromType == 100) { //选择图片环节结束
                    ivPic.setImageURI(Uri.fromFile(new File(getData(data, "photo"))));
                } else { //未完成
                    ivPic.setImageResource(R.mipmap.icon_add_pic);
                    ivPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ivDel.setVisibility(View.GONE);
                }
            }

        }
        return converView;
    }

}
