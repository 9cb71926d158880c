/*
 * Handles three flows on one screen, chosen by the intent's "type" extra. Type 1, the default,
 * registers a new account; types 2 and 3 change the title and hide the agreement row. The user
 * asks for a verification code by phone number, and an SMS observer registered in onCreate and
 * removed in onDestroy reads the newest inbox message and fills the code field. On submit, the
 * phone, code and password are checked and sent to NetWork.register. Type 1 then opens the
 * registration guide, while the other types log in at once with the same credentials. A successful
 * login either opens the guide when the returned integrity is 0, or stores the account and
 * finishes with RESULT_OK.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.RequestCodeInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.ToastUtils;

public class RegisterActivity extends BaseActivity {

	private EditText phone;
	private EditText code;
	private EditText password;
	private Button submit;
	private TextView title;
	private LinearLayout xieyiBg;
	private ImageButton back;
	private Button getCode;
	private CheckBox xieyiCb;
	
	private int type;
	/**
	 * Kept so onDestroy can unregister the same observer instance that onCreate registered.
	 */
	SmsContent content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		content = new SmsContent(new Handler());
		// notifyForDescendants is true, so changes under any path below the sms URI, such as the
		// inbox, trigger onChange.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
		initView();
		initProgressBar(R.id.progress);
		// initIntent uses title and xieyiBg, so it must run after initView has assigned them.
		initIntent();
	}

	private void initIntent() {
		// Any type other than 2 or 3 keeps the default title and the visible agreement row.
		type = getIntent().getIntExtra("type", 1);
		switch (type) {
		case 2:
			title.setText("忘记密码");
			xieyiBg.setVisibility(View.GONE);
			break;
		case 3:
			title.setText("修改密码");
			xieyiBg.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initView(){
		back = (ImageButton) findViewById(R.id.register_back);
		title = (TextView) findViewById(R.id.register_title);
		phone = (EditText) findViewById(R.id.register_username);
		getCode = (Button) findViewById(R.id.register_get_code);
		code = (EditText) findViewById(R.id.register_code);
		password = (EditText) findViewById(R.id.register_password);
		submit = (Button) findViewById(R.id.register_submit);
		xieyiBg = (LinearLayout) findViewById(R.id.register_xieyi_bg);
		xieyiCb = (CheckBox) findViewById(R.id.register_xieyi);
		
		xieyiBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Controller.startWebViewActivity(RegisterActivity.this, "爱创业注册协议", HttpOptions.host + "system/regAgree");
			}
		});
		
		getCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		
		 submit.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 doRegister();
			 }
		 });
		 
		 back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// An OK result for LOGINREQUEST is passed on to this screen's own caller as RESULT_OK,
			// and the screen closes.
			case Controller.LOGINREQUEST:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Returns true only for a non-empty number that CommonUtils.checkMobileFormate accepts.
	 * Otherwise it shows a toast and returns false.
	 */
	private boolean checkPhone() {
		boolean b = false;
		String phoneStr = phone.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUtils.show(mContext, "请输入手机号");
		} else if (!CommonUtils.checkMobileFormate(phoneStr)) {
			ToastUtils.show(mContext, "手机格式不对，请重新输入");
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Returns null after one toast for the first failed check, in this order: phone, empty code,
	 * empty password, password shorter than 6 characters. For example, a 5-character password
	 * yields null. Only a fully valid form produces an AccountInfo, and it carries the screen's
	 * type.
	 */
	private AccountInfo getRegisterInfo(){
		AccountInfo info = null;
		String phoneStr = phone.getText().toString();
		String codeStr = code.getText().toString();
		String passwordStr = password.getText().toString();
		
		if (checkPhone()) {
			if (TextUtils.isEmpty(codeStr)) {
				ToastUtils.show(mContext, "请输入验证码");
			} else if (TextUtils.isEmpty(passwordStr)){
				ToastUtils.show(mContext, "请输入密码");
			} else if(passwordStr.length() < 6){
				ToastUtils.show(mContext, "密码至少6位数");
			} else{
				info = new AccountInfo();
				info.setUsername(phoneStr);
				info.setCaptcha(codeStr);
				info.setPassword(passwordStr);
				info.setType(type);
			}
		}
		return info;
	}
	
	private void getCode(){
		RequestCodeInfo codeInfo = new RequestCodeInfo();
		// Nothing is sent unless checkPhone passes. The request carries the phone number and the
		// screen's type.
		if (checkPhone()) {
			codeInfo.setUser_name(phone.getText().toString());
			codeInfo.setType(type);
			NetWork.getCode(mContext, codeInfo, new NetListener<String>(mContext){			
						
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								// The code comes by SMS only; the server checks it on submit.
								ToastUtils.show(mContext, "获取验证码成功");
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
					// The dialog shown here is dismissed in onFinish when the request ends.
					showProgressDialog();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgressDialog();
				}
					});
		} 
		
	}
	

	private void doRegister(){
		final AccountInfo info = getRegisterInfo();
		if (info != null) {
			// The agreement checkbox is required only for type 1, the only type that shows the
			// agreement row.
			if (type == 1 && !xieyiCb.isChecked()) {
				ToastUtils.show(mContext, "您没有同意爱创业注册协议");
			} else {
				NetWork.register(mContext, info, new NetListener<String>(mContext) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo responseInfo = JSONUtil.jsonToObject(
									response, ResponseInfo.class);
							if (responseInfo != null) {
								if (responseInfo.isSuccess()) {
									// Only type 1 goes to the guide with the new credentials. The
									// other types log straight in with the phone and the new
									// password.
									if (1 == type) {
										Controller.startRegisterGuidActivity(
												RegisterActivity.this,
												info.getUsername(),
												info.getPassword());
									} else {
										doLogin(info.getUsername(),
												info.getPassword());
									}
								} else {
									handleFail(
											RegisterActivity.this,
											responseInfo);
								}
							} else {
								ToastUtils.show(mContext, "请求失败");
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
		}
	}
	
	/**
	 * Logs in with the given credentials and branches on the integrity value of the returned
	 * account.
	 */
	private void doLogin(final String phoneStr, final String passwordStr) {
		NetWork.login(mContext, phoneStr, passwordStr,new NetListener<String>(mContext){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
                 if(!TextUtils.isEmpty(response)){
                     ResponseInfo  responseInfo=JSONUtil.jsonToObject(response, ResponseInfo.class);
                     if(responseInfo != null){
                         LogUtils.i("Tag","info##"+responseInfo.getData());
                         if (responseInfo.isSuccess()) {
                        	 AccountInfo info = JSONUtil.jsonToObject(
										responseInfo.getData(),
										AccountInfo.class);
								// Integrity 0 sends the user to the guide with the credentials
								// instead of saving the login. Any other value saves the account
								// marked needRefresh, reports RESULT_OK and finishes.
								if (info.getIntegrity() == 0) {
									Controller.startRegisterGuidActivity(
											RegisterActivity.this, phoneStr,
											passwordStr);
								} else {
									info.setNeedRefresh(true);
									CYBData.saveLoginInfo(mContext, info);
									setResult(RESULT_OK);
									finish();
								}
                         } else {
                        	 handleFail(mContext, responseInfo);
						}
                     }
                 }
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
				super.onFinish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the observer does not outlive the activity.
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}
	
	/**
	 * onChange runs on the looper of the Handler passed in. Here that is the Handler created in
	 * onCreate on the main thread, so setting the code field happens on the UI thread.
	 */
	class SmsContent extends ContentObserver {

		/**
		 * Held as a field, but opened and closed within each onChange call.
		 */
		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 读取收件箱中最新的短信
			Uri uri = Uri.parse("content://sms/inbox");
			String[] projection = new String[] { "_id", "address", "read", "body" };
			String sortOrder = "date desc";
			// Sorting by date, newest first, means moving to the first row reads only the latest
			// message.
			cursor = getContentResolver().query(uri, projection, null, null, sortOrder);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					// 从短信正文中提取验证码
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					String codeStr = CommonUtils.getDynamicPassword(smsBody);
					// An empty extraction leaves whatever the user has typed untouched.
					if (!TextUtils.isEmpty(codeStr)) {
						code.setText(codeStr);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
