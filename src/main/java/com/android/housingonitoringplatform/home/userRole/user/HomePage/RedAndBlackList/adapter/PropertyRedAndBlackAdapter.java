/*
 * Fills the rows of an adapter-backed list for the red and black lists of four kinds of party and
 * opens a detail screen on tap. The inherited fromType holds one of eight codes, a red and black
 * pair for each kind. getView and the click handler test only the kind, so the red and black lists
 * of one kind render and navigate the same way. Each kind fills the same six views of
 * item_property_red_black_list, and kinds differ only in logo source, title key and the fourth
 * metric line. The click handler then tags the row's Map with fromType 1 or 2 and passes it to the
 * detail activity.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootAdapter;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.IntentUtil;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.ManagerDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.RedAndBlackList.activity.PropertyDetialPulltorefreshAct;

import java.util.List;
import java.util.Map;

public class PropertyRedAndBlackAdapter extends RootAdapter<Map> {

    /**
     * Codes come in pairs, odd for red and the next even number for black; 1 to 4 lead to the
     * property detail screen, and 5 and up to the manager detail screen.
     */
    public static final int PROPERTY_RED = 1;
    public static final int PROPERTY_BLACK = 2;
    public static final int INTERMEDIARY_RED = 3;
    public static final int INTERMEDIARY_BLACK = 4;
    public static final int MANAGER_RED = 5;
    public static final int MANAGER_BLACK = 6;
    public static final int BEOKER_RED = 7;
    public static final int BEOKER_BLACK = 8;


    public PropertyRedAndBlackAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getV(R.layout.item_property_red_black_list);
        }
        ImageView ivLogoUrl = (ImageView) getH(convertView, R.id.ivLogoUrl);
        TextView tvTitle = (TextView) getH(convertView, R.id.tvTitle);
        TextView tvSatisfaction = (TextView) getH(convertView, R.id.tvSatisfaction);
        TextView tvHonor = (TextView) getH(convertView, R.id.tvHonor);
        TextView tvReputationLevel = (TextView) getH(convertView, R.id.tvReputationLevel);
        TextView tvComplaints = (TextView) getH(convertView, R.id.tvComplaints);

        final Map data = (Map) getItem(position);

        // Example: fromType 2 (PROPERTY_BLACK) takes this branch, showing propertyCompanyName and
        // the villageHonorAmount count with a unit suffix.
        if (PROPERTY_RED == fromType || PROPERTY_BLACK == fromType) {
            ImageLoaderUtil.display(ivLogoUrl, getData(data, "logoUrl"));
            tvTitle.setText(getData(data, "propertyCompanyName"));
            tvSatisfaction.setText("客户满意率:" + getData(data, "satisfactionRate"));
            tvHonor.setText("诚信分:" + getData(data, "creditScores"));
            tvReputationLevel.setText("信用等级:" + getData(data, "creditRating"));
            tvComplaints.setText("小区荣誉:" + getData(data, "villageHonorAmount")+"项");

        } else if (INTERMEDIARY_RED == fromType || INTERMEDIARY_BLACK == fromType) {
            ImageLoaderUtil.display(ivLogoUrl, getData(data, "logoUrl"));
            tvTitle.setText(getData(data, "name"));
            tvSatisfaction.setText("客户满意率:" + getData(data, "satisfactionRate"));
            tvHonor.setText("诚信分:" + getData(data, "creditScores"));
            tvReputationLevel.setText("信用等级:" + getData(data, "creditRating"));
            tvComplaints.setText("门店数量:" + getData(data, "storeAmount"));
        } else if (MANAGER_RED == fromType || MANAGER_BLACK == fromType) {
            ImageLoaderUtil.displayCir(ivLogoUrl, getData(data, "avatar"), R.mipmap.user_logo);
            tvTitle.setText(getData(data, "name"));
            tvSatisfaction.setText("客户满意率:" + getData(data, "satisfactionRate"));
            tvHonor.setText("诚信分:" + getData(data, "creditScores"));
            tvReputationLevel.setText("信用等级:" + getData(data, "creditRating"));
            tvComplaints.setText("投诉处理率:" + getData(data, "complaintHandlingRate"));
        } else {
            ImageLoaderUtil.displayCir(ivLogoUrl, getData(data, "avatar"), R.mipmap.user_logo);
            tvTitle.setText(getData(data, "name"));
            tvSatisfaction.setText("客户满意率:" + getData(data, "satisfactionRate"));
            tvHonor.setText("诚信分:" + getData(data, "creditScores"));
            tvReputationLevel.setText("信用等级:" + getData(data, "creditRating"));
            tvComplaints.setText("从业年限:" + getData(data, "workingLife")+"年");

        }
        // The listener is bound again each time, so a recycled row stays tied to the Map of its
        // current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PROPERTY_RED == fromType||PROPERTY_BLACK == fromType) {
                    // The values 1 and 2 tell apart the two kinds that share each detail screen;
                    // the value is written into the item's Map and replaces any fromType key it
                    // already had.
                    data.put("fromType", 1);
                    IntentUtil.jump(mContext, PropertyDetialPulltorefreshAct.class, data);
                } else if (INTERMEDIARY_RED == fromType||INTERMEDIARY_BLACK == fromType) {
                    data.put("fromType", 2);
                    IntentUtil.jump(mContext, PropertyDetialPulltorefreshAct.class, data);
                } else if (MANAGER_RED == fromType||MANAGER_BLACK == fromType) {
                    data.put("fromType", 1);
                    IntentUtil.jump(mContext, ManagerDetailAct.class, data);
                } else {
                    data.put("fromType", 2);
                    IntentUtil.jump(mContext, ManagerDetailAct.class, data);
                }
            }
        });
        return convertView;
    }
}
