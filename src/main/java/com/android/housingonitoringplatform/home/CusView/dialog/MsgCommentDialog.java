/*
 * Action menu for one comment, offering reply, copy, and either delete or report. show(canDelete,
 * data, pos) stores the comment's map, its position and whether delete is allowed. On the first
 * show, onCreate wires all four buttons to this class's onClick. Each tap dismisses the dialog.
 * Copy is then handled here, while reply, delete and report hand the stored map and position back
 * through onClickListener.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;

import java.util.Map;

public class MsgCommentDialog extends AlertDialog implements View.OnClickListener{

    private TextView mTvReplay;
    private TextView mTvCopy;
    private TextView mTvDelete;
    private TextView mTvReport;
    private Map mDataMap;
    private int mPos;
    private onClickListener mListener;
    private Context mContext;
    /**
     * Chooses which of delete and report is visible; exactly one of them shows.
     */
    private boolean mCanDelete;

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    public MsgCommentDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg_comment);
        mTvReplay = (TextView) findViewById(R.id.tvReplay);
        mTvCopy = (TextView) findViewById(R.id.tvCopy);
        mTvDelete = (TextView) findViewById(R.id.tvDelete);
        mTvReport = (TextView)findViewById(R.id.tvReport);

        if (mCanDelete){
            mTvReport.setVisibility(View.GONE);
            mTvDelete.setVisibility(View.VISIBLE);
        }else {
            mTvReport.setVisibility(View.VISIBLE);
            mTvDelete.setVisibility(View.GONE);
        }

        mTvReplay.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvReport.setOnClickListener(this);

    }

    public void show(boolean canDelete,Map data,int pos) {
        mPos = pos;
        mDataMap = data;
        this.mCanDelete = canDelete;
        // On later shows onCreate does not run again, so visibility is switched here. Before the
        // first show the views are still null, and onCreate applies it instead.
        if (mTvReport!=null) {
            if (mCanDelete) {
                mTvReport.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.VISIBLE);
            } else {
                mTvReport.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.GONE);
            }
        }
        show();

    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()){
            case R.id.tvReplay:
                if (mListener!=null){
                    mListener.onReplayClick(mDataMap,mPos);
                }
                break;
            // Copy needs no listener: it puts the map's content entry, as read by
            // ResultUitl.getData, on the system clipboard and confirms with a toast.
            case R.id.tvCopy:
                //实例化剪贴板管理对象
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                //将文本赋值到剪贴板
                cm.setText(ResultUitl.getData(mDataMap,"content"));
                //显示复制的消息
                ToastUtil.show(mContext,"内容已经复制到粘贴板");
                break;
            case R.id.tvDelete:
                // Listener calls receive the map and position from the latest show, so the caller
                // can locate the item to act on.
                if (mListener!=null){
                    mListener.onDeleteClick(mDataMap,mPos);
                }
                break;
                case R.id.tvReport:
                if (mListener!=null){
                    mListener.onReportClick(mDataMap,mPos);
                }
                break;
        }
    }

    public interface onClickListener{
        void onReplayClick(Map data, int pos);

        void onDeleteClick(Map data,int pos);

        void onReportClick(Map data,int pos);
    }
}
