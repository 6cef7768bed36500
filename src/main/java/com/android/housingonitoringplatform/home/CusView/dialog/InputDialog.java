/*
 * Amount-input dialog with sure and cancel buttons; sure dismisses and passes the raw text of the
 * edit field to an onSureClickListener. Before showing, callers may preset the text with
 * setEtMoneyText, choose a mode with setNeedLimit, and supply a title and hint through show(title,
 * hite). onCreate reads all of these once. With the limit on, a text watcher toggles a notice and
 * enables sure only for amounts within the limit. With it off, the title and hint are applied and
 * input is capped at 11 characters.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.CommUtil;

public class InputDialog extends AlertDialog {

    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvNotice;
    private EditText etMoney;
    private String moeny;


    public void setNeedLimit(boolean needLimit) {
        this.needLimit = needLimit;
    }

    /**
     * Read only in onCreate, so setNeedLimit must be called before the first show to change the
     * mode.
     */
    private boolean needLimit = true;

    public InputDialog(@NonNull Context context) {
        super(context);
    }

    private onSureClickListener mListener;
    private String hite;
    private TextView tvTitle;
    private String title;


    public void setOnSuerClickListener(onSureClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agency_pay);
        Window window = this.getWindow();
        etMoney = (EditText) findViewById(R.id.id_et_money);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        setCancelable(true);
        // A null or empty preset leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(moeny)) {
            etMoney.setText(moeny);
        }

        //软键盘始终弹出，背景变暗
        WindowManager.LayoutParams params = window.getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The text is passed on as typed, without trimming or parsing.
                String money = etMoney.getText().toString();
                if (mListener != null) {
                    mListener.onClick(money);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //委托支出最大额度限制
        if (needLimit) {
            etMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The typed text is converted with CommUtil.toInt and compared with a ceiling
                    // of 6. Typing 7 shows the notice and greys out and disables sure. Typing 5
                    // hides the notice and enables sure. Clearing the field hides the notice but
                    // still disables sure.
                    if (!TextUtils.isEmpty(s)) {
                        int money = CommUtil.toInt(s.toString());
                        int maxMoney = 6;
                        if (maxMoney < money) {
                            tvNotice.setVisibility(View.VISIBLE);
                            tvSure.setEnabled(false);
                            tvSure.setTextColor(Color.parseColor("#c0c0c0"));
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            tvSure.setEnabled(true);
                            tvSure.setTextColor(Color.parseColor("#56CF2D"));
                        }
                    } else {
                        tvNotice.setVisibility(View.GONE);
                        tvSure.setEnabled(false);
                        tvSure.setTextColor(Color.parseColor("#c0c0c0"));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Title and hint are applied only in this branch; in limit mode the layout's own title
            // and hint remain.
            tvTitle.setText(title);
            etMoney.setHint(hite);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(11);
            etMoney.setFilters(filters);
        }
    }

    public void show(String title, String hite) {
        this.hite = hite;
        this.title = title;
        show();
    }

    public void setEtMoneyText(String text) {
        this.moeny = text;
    }


    public interface onSureClickListener {
        void onClick(String money);
    }
}
