/*
 * Shows one house-viewing permit for an agent, loaded by the id passed in the launching intent,
 * and lets the agent start or end that viewing. initData reads the id and calls getHouseInfo. Its
 * success callback fills the header views and chooses labels and button state from the permit
 * status. For status 4 it also fetches the user's evaluation with a second request. The field
 * params, filled with sessionId and id by getHouseInfo, is reused by onClick for the end-viewing
 * request. Start and end both set result code 65 and finish on success, and onDestroy stops the
 * clock timer that runs while no start time exists.
 */
package com.android.housingonitoringplatform.home.userRole.Agent.HousePermit;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.housingonitoringplatform.home.Bean.AgentPlayHouseInfoBean;
import com.android.housingonitoringplatform.home.Bean.BaseMsgBean;
import com.android.housingonitoringplatform.home.CusView.CommentView;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Root.RootActivity;
import com.android.housingonitoringplatform.home.Utils.CommUtil;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.DateUtil;
import com.android.housingonitoringplatform.home.Utils.ImageLoaderUtil;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.MyRequestParams;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation supplies the layout, and each ViewInject field below is bound
 * to the view with the given id.
 */
@ContentView(R.layout.act_look_house_detail2)
public class PlayHouseInfoActivity extends RootActivity {
	@ViewInject(R.id.tvTitle)
	private TextView mTvTitle;
	@ViewInject(R.id.tvLookHouseNo)
	private TextView mTvLookHouseNo;
	@ViewInject(R.id.tvCompany)
	private TextView mTvCompany;
	@ViewInject(R.id.ivHead)
	private ImageView mIvHead;
	@ViewInject(R.id.tvName)
	private TextView mTvName;
	@ViewInject(R.id.tvStore)
	private TextView mTvStore;
	@ViewInject(R.id.tvCommunity)
	private TextView mTvCommunity;
	@ViewInject(R.id.tvDoorNum)
	private TextView mTvDoorNum;
	@ViewInject(R.id.tvLookPerson)
	private TextView mTvLookPerson;
	@ViewInject(R.id.tvApplyNum)
	private TextView mTvApplyNum;

	@ViewInject(R.id.tvTips)
	private TextView mTvTips;
	@ViewInject(R.id.etPeopleCount)
	private EditText mEtPeopleCount;

	@ViewInject(R.id.tvAppointTime)
	private TextView mAppointTime;
	@ViewInject(R.id.tvLookHouseTime)
	private TextView mTvLookHouseTime;
	@ViewInject(R.id.tvEndTime)
	private TextView mTvEndTime;
	@ViewInject(R.id.btnComment)
	private Button mBtnComment;
	@ViewInject(R.id.tvCommentStatus)
	private TextView mTvCommnetStatus;
	@ViewInject(R.id.commentHouseType)
	private CommentView mCommentViewHouseType;
	@ViewInject(R.id.commentService)
	private CommentView mCommentViewService;
	@ViewInject(R.id.commentProfessional)
	private CommentView mCommentViewProfessional;
	@ViewInject(R.id.tvComment)
	private TextView mTvComment;
	@ViewInject(R.id.tvRemark)
	private TextView mTvRemark;
	@ViewInject(R.id.tvCommentTitle)
	private TextView mTvCommentTitle;
	@ViewInject(R.id.llComment)
	private LinearLayout mLlCommnet;
	/**
	 * Last parsed detail response; it stays null until the detail request succeeds, and onClick
	 * reads it on the non-zero status path.
	 */
	private AgentPlayHouseInfoBean mHouseBean;
	/**
	 * Permit status copied from the response. It is 0 until the response is parsed, and onClick
	 * treats 0 as the start-viewing case.
	 */
	private int mStatus;
	private String mId = "";
	/**
	 * Shared request parameters: getHouseInfo fills them, and the end-viewing post in onClick
	 * sends them again unchanged.
	 */
	private RequestParams params = new RequestParams();
	/**
	 * Created only when the permit has no start time; onDestroy cancels it.
	 */
	private Timer mTimer;

	@Override
	public void initData() {
		mTvTitle.setText("看房许可");
		// getStringExtra returns null when the extra is absent, replacing the empty default.
		mId = getIntent().getStringExtra("stringkey");
		getHouseInfo();
	}

	private void getHouseInfo() {
		// Written into the field rather than a local so the end-viewing request can reuse
		// sessionId and id.
		params.put("sessionId", MyData.sessionId);
		params.put("id", mId);
		MyAsyncClient.post(Const.serviceMethod.AGENT_PLAYHOUSE_INFO, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(PlayHouseInfoActivity.this,
								"网络异常请稍候处理...", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						mHouseBean = gson.fromJson(responseString,
								AgentPlayHouseInfoBean.class);
						// A resultCode of 1 means success; any other value shows the server
						// message through getMes instead.
						if (mHouseBean.getResultCode() == 1) {
							AgentPlayHouseInfoBean.ContentInfoBean bean = mHouseBean.getContent();
							ImageLoaderUtil.displayCir(mIvHead,
									bean.getAvatar());
							mTvName.setText(bean.getAgentName());
							mTvStore.setText(bean.getStoreName());
							mTvCompany.setText(bean.getIntermediaryCompanyName());
							mTvCommunity.setText("小区: "
									+ bean.getVillageName());
							// Joins build, unit and door with dashes, e.g. build 3, unit 2, door
							// 501 gives "楼栋号: 3-2-501".
							mTvDoorNum.setText("楼栋号: "
									+ bean.getBuildNumber() + "-"
									+ bean.getUnitNumber() + "-"
									+ bean.getDoorNumber());
							mTvLookPerson.setText("\t\t看房者: " + bean.getApplyUserName());
							mTvApplyNum.setText("预约人数: " + bean.getApplyVisitNumber()
									+ "人 | ");
							mStatus = bean.getPermitStatus();
							mEtPeopleCount.setEnabled(false);
							// Baseline count and read-only state. Cases 0 to 3 overwrite the
							// count, so this value remains only for status 4 and unlisted
							// statuses.
							mEtPeopleCount.setText(bean.getRealVisitNumber() + "");
							int flagAffirm = bean.getFlagAffirm();
							switch (mStatus) {
							case 0:
								// Within status 0, flagAffirm 1 means the owner has confirmed and
								// the viewing can start; any other value shows it as awaiting
								// owner confirmation.
								if (1 == flagAffirm) {
									mTvCommnetStatus.setText("未看房");
								} else {
									mTvCommnetStatus.setText("待业主确认");
								}
								mEtPeopleCount.setText(bean.getApplyVisitNumber() + "");
								mTvCommnetStatus.setTextColor(getResources()
										.getColor(R.color.red_text));

								// Added after the setText above, so the initial count does not
								// trigger it; only later edits do.
								mEtPeopleCount.addTextChangedListener(new TextWatcher() {
									// The count is parsed with CommUtil.toInt on every change.
									// Typing 7 shows the toast and disables and greys the button,
									// while 6 or less enables it again. The toast repeats on each
									// change while the value stays above 6.
									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
										//代理人看房不能大于6个人
										if(CommUtil.toInt(s.toString())>6){
											ToastUtil.show(PlayHouseInfoActivity.this, "最多允许6人看房");
											mBtnComment.setEnabled(false);
											mBtnComment.setBackgroundResource(R.drawable.bnt_shape_grey);
										}else {
											mBtnComment.setEnabled(true);
											mBtnComment.setBackgroundResource(R.drawable.bnt_shape);
										}
									}

									@Override
									public void beforeTextChanged(CharSequence s,
																  int start, int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {
									}
								});

								// With no owner confirmation the button is shown but disabled and
								// grey, and the count stays locked, so the watcher cannot fire
								// from typing.
								if (flagAffirm == 0) {
									mBtnComment.setVisibility(View.VISIBLE);
									mBtnComment
											.setBackgroundResource(R.drawable.solid_circle_gray_2);
									mBtnComment.setEnabled(false);
									mBtnComment.setText("业主未确认");
									mEtPeopleCount.setEnabled(false);
								}else{
									mBtnComment.setVisibility(View.VISIBLE);
									mBtnComment.setText("开始看房");
									mEtPeopleCount.setEnabled(true);
								}


								break;
							// Awaiting evaluation: only the status label and the actual visitor
							// count change; the button is not touched here.
							case 1:
								mTvCommnetStatus.setText("待评价");
								mEtPeopleCount.setText(bean.getRealVisitNumber() + "");
								mTvCommnetStatus.setTextColor(getResources()
										.getColor(R.color.Green_Color));
								break;
							case 2:
								mTvCommnetStatus.setText("已取消");
								mEtPeopleCount.setText(bean.getApplyVisitNumber() + "");
								mTvCommnetStatus.setTextColor(getResources()
										.getColor(R.color.gray_text));

								break;
							// Viewing in progress: the button becomes "结束看房", and onClick sends
							// the end request because the permit status is 3.
							case 3:
								mTvCommnetStatus.setText("看房中");
								mEtPeopleCount.setText(bean.getRealVisitNumber() + "");
								mTvCommnetStatus.setTextColor(getResources()
										.getColor(R.color.Green_Color));
								mBtnComment.setVisibility(View.VISIBLE);
								mBtnComment.setText("结束看房");
								break;
							case 4:
								mTvCommnetStatus.setText("已评价");
								mTvCommnetStatus.setTextColor(getResources()
										.getColor(R.color.THEME_BLUE));

								// This local MyRequestParams shadows the field params, so the
								// field still holds sessionId and id for the end-viewing request.
								MyRequestParams params = new MyRequestParams();
								params.put("id", mId);
								MyAsyncClient.doPost(
										Const.serviceMethod.lookHouseCommentDetail, params.getParams(true, PlayHouseInfoActivity.this), 0, new MyAsyncClient.callBackListener() {
											@Override
											public void onSuccess(String result, int repuestCode) {
												if (isSuccess(result)) {
													Map content = getContent(result);
													if (content != null && content.size() > 0) {
														mLlCommnet.setVisibility(View.VISIBLE);
														mTvCommentTitle.setText("用户评价");
														int score = CommUtil.toInt(getData(content, "evaluateScore"));
														// Scores 1, 2 and 3 map to the good, neutral and bad
														// labels in green. Any other value leaves mTvComment
														// as it was.
														switch (score){
															case 1:
																mTvComment.setText(Html.fromHtml("服务总评&nbsp&nbsp&nbsp&nbsp<font color = '#43C117'>好评</font>"));
																break;
															case 2:
																mTvComment.setText(Html.fromHtml("服务总评&nbsp&nbsp&nbsp&nbsp<font color = '#43C117'>中评</font>"));
																break;
															case 3:
																mTvComment.setText(Html.fromHtml("服务总评&nbsp&nbsp&nbsp&nbsp<font color = '#43C117'>差评</font>"));
																break;
														}
														// The three star ratings are parsed from the
														// evaluation map with CommUtil.toInt.
														mCommentViewHouseType.setStarNum(CommUtil.toInt(getData(content,"evaluateHouseValidityScore")));
														mCommentViewService.setStarNum(CommUtil.toInt(getData(content,"evaluateServiceScore")));
														mCommentViewProfessional.setStarNum(CommUtil.toInt(getData(content,"evaluateAbilityScore")));
														mTvRemark.setText(getData(content,"evaluateDetail"));

													}else{
														// A successful reply with an empty or missing
														// content map shows the reply message and leaves the
														// evaluation block unchanged.
														ToastUtil.show(PlayHouseInfoActivity.this,getMes(result));
													}
												}
											}

											// Failure is ignored, so mLlCommnet is not made
											// visible.
											@Override
											public void onFailure(String errMes) {

											}
										});

								break;

							}

							mTvLookHouseNo.setText("看房编号:"
									+ bean.getNumber());
							String createTime = bean.getCreateTime();
							String startTime = bean.getStartTime();
							String endTime = bean.getEndTime();

							// The appointment time is the permit's createTime, formatted with the
							// 24-hour pattern.
							mAppointTime.setText("预约时间:"
									+ DateUtil.formatByTimeStamp(createTime,
											DateUtil.mFormat_24));
							// An empty start time means the viewing has not begun. The end-time
							// line is hidden, and the viewing-time line shows the current clock
							// instead.
							if (TextUtils.isEmpty(startTime)) {
								// 预约中
								mTvEndTime.setVisibility(View.GONE);
								// 计时器
								mTimer = new Timer();
								// Delay 0 and period 1000 ms: the first update is immediate, then
								// one follows every second until the timer is cancelled.
								mTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										// The Timer callback runs on the timer's own thread, so
										// the view update is posted to the UI thread.
										runOnUiThread(new TimerTask() {
											@Override
											public void run() {
												mTvLookHouseTime.setText("看房时间:"
														+ DateUtil.formatByTimeStamp(
																new Date()
																		.getTime(),DateUtil.mFormat_24));
											}
										});
									}
								}, 0, 1000);
							} else {
								// Once started, the viewing time is fixed to startTime and no
								// timer is created.
								mTvLookHouseTime.setText("看房时间:"
										+ DateUtil.formatByTimeStamp(startTime,
												DateUtil.mFormat_24));
								// The end time is shown only when the server provides one.
								if (TextUtils.isEmpty(endTime)) {
									mTvEndTime.setVisibility(View.GONE);
								} else {
									mTvEndTime.setText("结束时间:"
											+ DateUtil.formatByTimeStamp(endTime,
													DateUtil.mFormat_24));
								}
							}
						} else {
							ToastUtil.show(PlayHouseInfoActivity.this,
									getMes(responseString));
						}
					}
				});
	}

	/**
	 * xUtils routes clicks on both the comment button and the back area to this method.
	 */
	@Event({ R.id.btnComment, R.id.rlLeft })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnComment:
			// Status 0 starts the viewing with a fresh parameter set that adds the typed visitor
			// count.
			if (mStatus == 0) {
				// 开始看房
				RequestParams params = new RequestParams();
				params.put("sessionId", MyData.sessionId);
				params.put("id", mId);
				// The count is sent as the raw text, which the watcher only checks against the
				// limit of 6.
				params.put("realVisitNumber", mEtPeopleCount.getText()
						.toString());
				MyAsyncClient.post(Const.serviceMethod.AGENT_START_PLAY,
						params, new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								GsonBuilder builder = new GsonBuilder();
								Gson gson = builder.create();
								BaseMsgBean msg = gson.fromJson(responseString,
										BaseMsgBean.class);
								Toast.makeText(PlayHouseInfoActivity.this,
										msg.getMessage(), Toast.LENGTH_SHORT)
										.show();
								// Result code 65 tells the calling screen that the permit changed;
								// the activity closes only when the server reports success.
								if (msg.getResultCode() == 1) {
									// 成功
									setResult(65,new Intent());
									finish();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Toast.makeText(PlayHouseInfoActivity.this,
										"网络异常请稍候处理...", Toast.LENGTH_SHORT)
										.show();
							}
						});
			} else {
				// Only status 3 ends the viewing, reusing the field params from getHouseInfo;
				// other non-zero statuses do nothing on click.
				if (mHouseBean.getContent().getPermitStatus() == 3) {
					// 结束看房
					MyAsyncClient.post(Const.serviceMethod.AGENT_END_PLAY,
							params, new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {

									GsonBuilder builder = new GsonBuilder();
									Gson gson = builder.create();
									BaseMsgBean msg = gson.fromJson(responseString,
											BaseMsgBean.class);
									Toast.makeText(PlayHouseInfoActivity.this,
											msg.getMessage(), Toast.LENGTH_SHORT)
											.show();
									if (msg.getResultCode() == 1) {
										// 成功
										setResult(65,new Intent());
										finish();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
									Toast.makeText(PlayHouseInfoActivity.this,
											"网络异常请稍候处理...", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}
			}

			break;
		// The back area closes the screen without setting a result.
		case R.id.rlLeft:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the once-per-second task, which would otherwise keep posting updates to
		// views after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
}
