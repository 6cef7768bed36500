/*
 * Maps integer status codes to Chinese labels on TextViews, and housekeeping type codes to icons
 * on an ImageView. Repair, repair-progress and housekeeping statuses share codes 1 to 6 through
 * processStatusText, and repair progress adds 7 and 8 on top. Vote, complaint and rating codes
 * have their own tables. Each mapping clears the view, with empty text or a null drawable, for a
 * code it doesn't know, so a reused view never keeps an old label.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;

/**
 * 各种状态码转换为显示文字
 */
public class StatusUtil {

    /**
     * 报修处理进度状态
     * 1.待处理 2.处理中 3.已处理 4.已完成 5.已转发 6.已退回 7.待评价 8.已取消
     */
    public static void setRepairPrecessingStatus(TextView textView, int statu) {
        // Codes 7 and 8 are checked first. Any other value, including 1 to 6 and unknown codes,
        // goes through the shared table, so 9 ends up as empty text.
        switch (statu) {
            case 7:
                textView.setText("待评价");
                break;
            case 8:
                textView.setText("已取消");
                break;
            default:
                textView.setText(processStatusText(statu));
                break;
        }
    }

    /**
     * 投票活动状态 0.未开始 1.投票中 2.已结束
     */
    public static void setVoteActivityStatus(TextView textView, int votestatus) {
        // Codes start at 0 here, unlike the other tables, and 3 or a negative value gives empty
        // text.
        switch (votestatus) {
            case 0:
                textView.setText("未开始");
                break;
            case 1:
                textView.setText("投票中");
                break;
            case 2:
                textView.setText("已结束");
                break;
            default:
                textView.setText("");
                break;
        }
    }

    /**
     * 物业报修列表状态 1.待处理 2.处理中 3.已处理 4.已完成 5.已转发 6.已退回
     */
    public static void setRepairStatus(TextView textView, int statu) {
        // Gives the same labels as the first six repair-progress codes, but 7 or 8 show as empty
        // text here.
        textView.setText(processStatusText(statu));
    }

    /**
     * 家政服务类型图标，类型 1~9 与提交家政服务页面的九个服务按钮图标一致
     */
    public static void setHouseKeepingType(ImageView imageView, int type) {
        // Codes 1 to 9 each pick one icon, while 0 or 10 removes the image.
        switch (type) {
            case 1:
                imageView.setImageResource(R.mipmap.bj);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.bm);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.ys);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.chhf);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.xetn);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.zdg);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.bjys);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.jjfd);
                break;
            case 9:
                imageView.setImageResource(R.mipmap.wd);
                break;
            default:
                imageView.setImageDrawable(null);
                break;
        }
    }

    /**
     * 家政服务状态 1.待处理 2.处理中 3.已处理 4.已完成 5.已转发 6.已退回
     */
    public static void setHouseKeepingStatus(TextView textView, int statu) {
        // Shares processStatusText with the two repair methods, so a change to those labels
        // changes all three.
        textView.setText(processStatusText(statu));
    }

    /**
     * 投诉状态 1.待受理 2.受理中 3.已受理 4.已完成 5.已转发 6.已退回 7.无效投诉
     */
    public static void setComplaintStatus(TextView textView, int statu) {
        // Codes 1 to 6 parallel the shared table but use complaint wording, so this table stays
        // separate. Code 7 exists only here.
        switch (statu) {
            case 1:
                textView.setText("待受理");
                break;
            case 2:
                textView.setText("受理中");
                break;
            case 3:
                textView.setText("已受理");
                break;
            case 4:
                textView.setText("已完成");
                break;
            case 5:
                textView.setText("已转发");
                break;
            case 6:
                textView.setText("已退回");
                break;
            case 7:
                textView.setText("无效投诉");
                break;
            default:
                textView.setText("");
                break;
        }
    }

    /**
     * 评价等级(星数) 1.非常不满意 2.不满意 3.一般 4.满意 5.非常满意
     */
    public static void setCommentLevel(TextView textView, int score) {
        // Expects a whole star count from 1 to 5, and 0 gives empty text.
        switch (score) {
            case 1:
                textView.setText("非常不满意");
                break;
            case 2:
                textView.setText("不满意");
                break;
            case 3:
                textView.setText("一般");
                break;
            case 4:
                textView.setText("满意");
                break;
            case 5:
                textView.setText("非常满意");
                break;
            default:
                textView.setText("");
                break;
        }
    }

    /**
     * Shared table for codes 1 to 6. Anything else maps to the empty string, which the callers
     * then set as the text.
     */
    private static String processStatusText(int statu) {
        switch (statu) {
            case 1:
                return "待处理";
            case 2:
                return "处理中";
            case 3:
                return "已处理";
            case 4:
                return "已完成";
            case 5:
                return "已转发";
            case 6:
                return "已退回";
            default:
                return "";
        }
    }
}
