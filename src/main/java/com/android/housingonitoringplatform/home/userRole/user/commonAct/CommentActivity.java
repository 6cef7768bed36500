/*
 * Collects a star rating and a written comment for a finished service and posts them to one of
 * three evaluation endpoints. The "type" extra picks the endpoint. A CommentView listener maps
 * star counts 1 to 5 to a satisfaction label in rating_txt. On submit, the star count comes from
 * getStartNum and the text from comment_body. The server message is always shown, and only a
 * response that isSuccess accepts returns result 65 and closes the screen.
 */
package com.android.housingonitoringplatform.home.userRole.user.commonAct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class CommentActivity extends BasicActivity {

	private EditText comment_body;
	private TextView comment_bnt;//提交按钮

	private CommentView comment_rb;//评分
	private TextView rating_txt;//评论
	Intent intent1;
	String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTopView(this, "服务评论", R.mipmap.ic_back_blue);
		comment_body = (EditText) findViewById(R.id.comment_body);
		rating_txt = (TextView) findViewById(R.id.rating_txt);
		comment_rb = (CommentView) findViewById(R.id.commentView);
		// Star counts outside 1 to 5 match no case and leave the label unchanged.
		comment_rb.setOnChangeListener(new CommentView.onChangeListener() {
			@Override
			public void onChange(int star_num) {
				switch (star_num) {
					case 1:
						rating_txt.setText("非常不满意");
						break;
					case 2:
						rating_txt.setText("不满意");
						break;
					case 3:
						rating_txt.setText("一般");
						break;
					case 4:
						rating_txt.setText("满意");
						break;
					case 5:
						rating_txt.setText("非常满意");
						break;
				}
			}
		});
		comment_bnt = (TextView) findViewById(R.id.comment_bnt);
		comment_bnt.setOnClickListener(this);
		intent1 = getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_left_rl://返回
				finish();
				break;

			case R.id.comment_bnt://提交按钮

				RequestParams params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("id", getIntent().getStringExtra("id"));
				// The score is read at submit time, and no check is made that a star was picked.
				params.put("resultScore", comment_rb.getStartNum());
				params.put("resultRemark", comment_body.getText().toString());
				// "1" selects the complaint endpoint and "0" the repair endpoint. Any other value,
				// including a missing extra, falls through to housekeeping; for example, "2" posts
				// to HOUSEKEEPING_USER_EVALUATE.
				if ("1".equals(getIntent().getStringExtra("type"))) {
					Url = Const.serviceMethod.COMPLAINT_USER_EVALUATE;
				} else if ("0".equals(getIntent().getStringExtra("type"))) {
					Url = Const.serviceMethod.REPAIR_USER_EVALUATE;
				} else {
					Url = Const.serviceMethod.HOUSEKEEPING_USER_EVALUATE;
				}
				MyAsyncClient.post(Url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, String s) {
						// The message is shown before the success check so the user also sees why
						// a rejected comment failed.
						ToastUtil.show(CommentActivity.this, getMes(s));
						if (isSuccess(s)) {
							// Returns code 65 without a data intent.
							setResult(65);
							finish();
						}

					}

					@Override
					public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					}
				});
				break;

		}

	}

}
