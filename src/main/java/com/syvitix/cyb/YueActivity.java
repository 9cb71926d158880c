/*
 * Collects a meeting request for an investor (name, phone, project, topic), prefills it from the
 * current user's profile and submits it to the server. The investor arrives as a serializable
 * intent extra, and its price sets payFlag, which switches the screen between a free flow and a
 * paid flow. In the free flow a successful submit finishes the activity with RESULT_OK. In the
 * paid flow the submit response supplies a trade number kept in tradeno, AliPay is started, its
 * result comes back through mHandler, and payBack reports success or failure to the server with
 * that same trade number.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.InvestorInfo;
import com.syvitix.cyb.model.InvestorYueInfo;
import com.syvitix.cyb.model.PaybackInfo;
import com.syvitix.cyb.model.RequestUserInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.model.UserInfoProject;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.tpay.AliPay;
import com.syvitix.cyb.tpay.PayInfo;
import com.syvitix.cyb.tpay.PayResult;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;

public class YueActivity extends BaseActivity {
	
	private ImageButton back;
	private TextView title;
	
	private EditText name,phone,project,fangxiang;
	private TextView fangxiangCount;
	private Button yue;
	private TextView noPayTips,payTips;
	private LinearLayout payTipesLayout;
	
	/**
	 * Set once from the intent and then read for the price, deposit, id and title in every flow.
	 */
	private InvestorInfo inverstorInfo;
	
	private int payFlag;
	/**
	 * Trade number from the paid submit response; payBack sends it, so it must be set before the
	 * payment result arrives.
	 */
	private String tradeno;
	
	private AliPay aPay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue);
		// initIntent must run before initView, which reads payFlag and inverstorInfo to choose the
		// paid layout; getUserInfo runs last because its callback fills views that initView looked
		// up.
		initIntent();
		initView();
		getUserInfo();
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			inverstorInfo = (InvestorInfo)intent.getSerializableExtra("investorInfo");
		}
		
		// payFlag becomes 1 only when the price parses to a value above zero: "30" gives 1, while
		// an empty price or "0" leaves it at 0.
		payFlag = 0;
		String priceStr = inverstorInfo.getPrice();
		double price = 0.0;
		if (!TextUtils.isEmpty(priceStr)) {
			price = Double.parseDouble(priceStr);
		}
		if (price > 0.0) {
			payFlag = 1;
		}
	}
	
	private void initView() {
		back = (ImageButton)findViewById(R.id.yue_back);
		title = (TextView)findViewById(R.id.yue_title);
		
		noPayTips = (TextView)findViewById(R.id.yue_tips);
		payTipesLayout = (LinearLayout)findViewById(R.id.yue_pay_tips_bg);
		payTips = (TextView)findViewById(R.id.yue_pay_tips_2);
		name = (EditText)findViewById(R.id.yue_name);
		phone = (EditText)findViewById(R.id.yue_phone);
		project = (EditText)findViewById(R.id.yue_project);
		fangxiang = (EditText)findViewById(R.id.yue_fangxiang);
		fangxiangCount = (TextView)findViewById(R.id.yue_fangxiang_length);
		yue = (Button)findViewById(R.id.yue_submit);
		
		// onTextChanged keeps the whole current text so afterTextChanged can show how many of 200
		// characters remain; 35 typed characters display 165.
		fangxiang.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//当前文本
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				fangxiangCount.setText(String.valueOf(200-temp.length()));
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yue();
			}
		});
		//0 免费约见，1 付费约见
		if (payFlag == 1) {
			title.setText("\u4ed8\u8d39\u7ea6TA");
			yue.setText("\u652f\u4ed8\u5b9d");
			payTipesLayout.setVisibility(View.VISIBLE);
			String strDeposit = inverstorInfo.getDeposit();
			// The deposit is shown when it parses above zero, otherwise the full price is shown; a
			// deposit of "0" with a price of "30" shows 30. yue() applies the same rule to the
			// amount charged, so the two must change together.
			if (!TextUtils.isEmpty(strDeposit) && Float.parseFloat(strDeposit) > 0) {
				payTips.setText("\u60a8\u60f3\u7ea6TA\uff0c\u9700\u5148\u652f\u4ed8  \u00a5 "+strDeposit);
			} else {
				payTips.setText("\u60a8\u60f3\u7ea6TA\uff0c\u9700\u5148\u652f\u4ed8  \u00a5 "+inverstorInfo.getPrice());
			}
			noPayTips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取约他信息
	 * @return
	 */
	private InvestorYueInfo getInvestorYue() {
		// Fields are checked in screen order, and the first empty or invalid one shows a toast and
		// returns null, which tells yue() to send nothing.
		InvestorYueInfo yueInfo = null;
		//获取姓名
		String nameStr = name.getText().toString();
		if (TextUtils.isEmpty(nameStr)) {
			ToastUtils.show(mContext, "\u8bf7\u586b\u5199\u60a8\u7684\u79f0\u547c");
			return yueInfo;
		}
		//手机号码
		String phoneStr = phone.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUtils.show(mContext, "\u8bf7\u586b\u5199\u60a8\u7684\u624b\u673a\u53f7\u7801");
			return yueInfo;
		}
		// The format check only runs after the emptiness check, so it never sees an empty string.
		if (!CommonUtils.checkMobileFormate(phoneStr)) {
			ToastUtils.show(mContext, "\u624b\u673a\u683c\u5f0f\u4e0d\u6b63\u786e");
			return yueInfo;
		}
		//获取项目
		String projectStr = project.getText().toString();
		if (TextUtils.isEmpty(projectStr)) {
			ToastUtils.show(mContext, "\u8bf7\u586b\u5199\u60a8\u7684\u9879\u76ee");
			return yueInfo;
		}
		//获取方向
		String fangxiangStr = fangxiang.getText().toString();
		if (TextUtils.isEmpty(fangxiangStr)) {
			ToastUtils.show(mContext, "\u8bf7\u586b\u5199\u60a8\u60f3\u804a\u7684\u65b9\u5411");
			return yueInfo;
		}
		
		yueInfo = new InvestorYueInfo();
		yueInfo.setInvestor_id(inverstorInfo.getId());
		yueInfo.setName(nameStr);
		yueInfo.setPhone(phoneStr);
		yueInfo.setProject(projectStr);
		yueInfo.setContent(fangxiangStr);
		// payFlag travels with the request; in the paid case yue() expects the response data to
		// hold a tradeno.
		yueInfo.setPay_flag(payFlag);
		
		return yueInfo;
	}
	
	private void refreshView(UserInfo info) {
		// Prefills the form from the profile; only the first project's name is used, and the
		// project field is left as is when the profile lists none.
		name.setText(info.getBase().getDisplay_name());
		phone.setText(info.getBase().getPhone());
		
		final UserInfoProject[] projects = info.getProject();
		if (projects != null && projects.length > 0) {
			project.setText(info.getProject()[0].getName());
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		
		RequestUserInfo userReq = new RequestUserInfo();
		userReq.setType(0);
		userReq.setPart("yue");
		
		// The progress dialog opened in onPreExecute is closed in onFinish, which runs for success
		// and failure alike.
		NetWork.getUserInfo(mContext, userReq, new NetListener<String>(mContext) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The profile is parsed and shown only when the body is non-empty and the envelope
				// reports success; a failed envelope goes to handleFail, and an empty or
				// unparsable body leaves the form unfilled.
				if (!TextUtils.isEmpty(json)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(json, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							UserInfo userInfo = JSONUtil.jsonToObject(responseInfo.getData(), UserInfo.class);
							refreshView(userInfo);
						} else {
							handleFail(mContext, responseInfo);
						}
					}
				}
			}
			
			@Override
			public void onError(NetroidError error) {
				super.onError(error);
			}
			
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

		});
	}
	
	/**
	 * 约他
	 */
	private void yue() {
		// Nothing is sent when validation returned null; the toast shown there is the only
		// feedback.
		final InvestorYueInfo yueInfo = getInvestorYue();
		
		if (yueInfo != null) {
			
			NetWork.investorYue(mContext, yueInfo, new NetListener<String>(mContext) {
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					showProgressDialog();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgressDialog();
				}
				
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								// In the paid flow the response data is parsed for tradeno, which
								// is stored in the field because payBack later reports the payment
								// under it.
								if (payFlag == 1) {
									String data = responseInfo.getData();
									JSONObject jsonObject = JSONObject.parseObject(data);
									tradeno = jsonObject.getString("tradeno");									
									
									PayInfo info = new PayInfo();
									info.setTradeNo(tradeno);
									info.setSubject(inverstorInfo.getTitle());
									info.setBody(inverstorInfo.getTitle());
									String strDeposit = inverstorInfo.getDeposit();
									// Same deposit-or-price rule as initView, so the amount
									// charged matches the amount shown on screen.
									if (!TextUtils.isEmpty(strDeposit) && Float.parseFloat(strDeposit) > 0) {
										info.setPrice(inverstorInfo.getDeposit());
									} else {
										info.setPrice(inverstorInfo.getPrice());
									}
									//调支付宝
									pay(info);
								} else {
									// The free flow ends here, with no payment step and no payBack
									// call.
									ToastUtils.show(mContext, "\u7ea6\u89c1\u6210\u529f");
									setResult(RESULT_OK);
									finish();
								}
							} else {
								handleFail(mContext, responseInfo);
							}
						}
					}
				}
			});
		}
	}
	/**
	 * 0支付失败，1支付成功
	 */
	private void payBack(final int status) {
		
		// Reports the payment outcome for the current tradeno; status is 1 after a confirmed
		// payment and 0 after a failed one.
		final PaybackInfo payBack = new PaybackInfo();
		payBack.setInvestor_id(inverstorInfo.getId());
		payBack.setStatus(status);
		payBack.setTradeno(tradeno);
		
		NetWork.investorPayback(mContext, payBack, new NetListener<String>(mContext){
			
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							// Only a reported success closes the screen with RESULT_OK; after a
							// reported failure the activity stays open with the form still filled
							// in.
							if (status == 1) {
								ToastUtils.show(mContext, "\u7ea6\u89c1\u6210\u529f");
								setResult(RESULT_OK);
								finish();
							} 
						} else {
							handleFail(mContext, responseInfo);
						}
					}
				}
			}
		});
	}
	
	
	private void pay(PayInfo payInfo) {
		// The AliPay instance is created on the first payment and reused afterwards; the result
		// comes back as a message on mHandler.
		if (aPay == null) aPay = new AliPay();
		aPay.pay(this, payInfo, mHandler);
	}
	
	
	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs the activity and
	 * runs the callback there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AliPay.SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.show(mContext, "\u652f\u4ed8\u6210\u529f");
					// Only success and outright failure are reported to the server through
					// payBack; the pending "8000" case below shows a toast and reports nothing.
					payBack(1);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.show(mContext, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
					} else {
						// 其他值就可以判断为支付失败
						ToastUtils.show(mContext, "\u652f\u4ed8\u5931\u8d25");
						payBack(0);
					}
				}
			}
				break;

			case 2: {
				// Any other message with what equal to 2 only shows a toast with msg.obj appended.
				ToastUtils.show(mContext, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj);
			}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

}
