/*
 * Bottom-anchored, full-width comment box shown as a DialogFragment. The user types text while a
 * counter shows how many of num characters remain, and the send button hands the trimmed text to
 * an OnItemListeners callback, then clears the box. onCreateView inflates the layout and init
 * wires the views and listeners. onStart runs on each start: it resizes and positions the window,
 * focuses the edit field, opens the keyboard and applies the stored hint. setHint and
 * setOnItemListeners only store values, so they take effect when onStart or a later send reads
 * them.
 */
package com.android.housingonitoringplatform.home.CusView.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.SoftInputUtil;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;

public class CommitDialog extends DialogFragment {

    private EditText etSendContent;
    private TextView tvWordNumber;
    /**
     * Text as it stood just before the latest edit, captured in beforeTextChanged and checked in
     * afterTextChanged.
     */
    private CharSequence wordNum;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Character limit; the counter shows num minus the current length, so with 200 and 15 typed
     * characters it reads 剩余 185.
     */
    private int num = 200;
    private OnItemListeners mOnItemListeners;
    private View mView;
    private String hint;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.dialog_comment, container);
        init();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to the full screen width taken from the display metrics, keeps its
        // current height, and pins it to the bottom of the screen.
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow()
            .setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        WindowManager.LayoutParams layoutParams =  getDialog().getWindow().getAttributes();
        layoutParams.width= dm.widthPixels;
        layoutParams.gravity= Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
        etSendContent.requestFocus();
        SoftInputUtil.openInputMethod(etSendContent.getContext(),etSendContent);
        etSendContent.setHint(hint);
    }

    /**
     * tvWordNumber is assigned in init, so this relies on onCreateView having already run.
     */
    public void setMaxNum(int numbre){
        this.num = numbre;
        tvWordNumber.setText("剩余 " + numbre);
    }

    private void init() {
        etSendContent = (EditText) mView.findViewById(R.id.etSendContent);
        tvWordNumber = (TextView) mView.findViewById(R.id.tvWordNumber);
        tvWordNumber.setText("剩余 " + num);
        etSendContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wordNum = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = num - s.length();
                tvWordNumber.setText("剩余 " + number);
                selectionStart = etSendContent.getSelectionStart();
                selectionEnd = etSendContent.getSelectionEnd();
                // When the text before this edit already exceeded num, a toast reports the limit.
                // The span from one position before the selection start up to the selection end is
                // then deleted, and the cursor is placed at that point, clamped to the new length.
                if (wordNum.length() > num) {
                    ToastUtil.show(etSendContent.getContext(), "最多评论"+num+"个字");
                    int tempSelection = selectionStart - 1;
                    s.delete(tempSelection, selectionEnd);
                    etSendContent.setText(s);
                    etSendContent.setSelection(Math.min(tempSelection, etSendContent.length()));//设置光标在最大值的时候的位置
                }

            }
        });

        TextView tvSent = (TextView) mView.findViewById(R.id.tvSend);
        tvSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etSendContent.getText().toString().trim();
                // Whitespace-only input counts as empty and is rejected with a toast; with no
                // listener set, the text is neither sent nor cleared.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(getActivity(), "请说点什么吧");
                } else {
                    if (mOnItemListeners != null) {
                        mOnItemListeners.send(content);
                        clear();
                    }
                }
            }
        });
        etSendContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    private void clear(){
        etSendContent.getText().clear();
    }

    public void setHint(String hint) {
        // Concatenating with an empty string turns a null argument into the four-letter text null
        // instead of leaving the hint unset.
        this.hint = hint+"";
    }

    public void setOnItemListeners(CommitDialog.OnItemListeners mOnItemListeners) {
        this.mOnItemListeners = mOnItemListeners;
    }

    public interface OnItemListeners {
        void send(String content);
    }
}
