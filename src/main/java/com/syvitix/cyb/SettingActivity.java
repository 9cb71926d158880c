/*
 * Settings screen that wires each row to its action and keeps the login button in step with the
 * stored login state. onCreate finds the views and attaches listeners through initView. It then
 * calls initLoginSatus to set the button's label and click action. The same method runs again
 * after a successful login result and after a logout click, so the button is rebuilt whenever the
 * state may have changed. The version row asks the server through NetWork.checkVersion, shows a
 * progress dialog for the request's lifetime, and then either opens an update dialog or reports
 * that the installed version is current.
 */
package com.syvitix.cyb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.VersionData;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.DialogUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.NumberUtils;
import com.syvitix.cyb.utils.ToastUtils;

@SuppressLint("InlinedApi")
public class SettingActivity extends BaseActivity {

	/**
	 * Rows of the settings list; each gets its click listener once, in initView.
	 */
	private RelativeLayout versioncheck, contactus, feedBack, question,	statement, aboutme, modifypwd;
	private ImageButton back;
    /**
     * Its label and listener are replaced on each initLoginSatus call rather than set once.
     */
    private Button logout;

    /**
     * Shows the installed version name taken from getCurrentVersion().
     */
    private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initView();
        initLoginSatus();
	}

    @Override
    protected void onResume() {
        super.onResume();

        // The shared close-all flag lets other screens tear this one down. It is checked each time
        // the activity returns to the foreground, so a screen left in the back stack finishes as
        // soon as it becomes visible again. WelcomeActivity clears the flag when it starts.
        if (CYBApplication.isCloseAll){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result refreshes the button; a cancelled login or any other
        // request code leaves it as it was.
        if (Activity.RESULT_OK == resultCode){
            LogUtils.i("test","requestCode##"+requestCode);
            switch (requestCode) {
                case Controller.LOGINREQUEST:
                    initLoginSatus();
                    break;
            }
        }
    }

    /**
     * Reads the login state fresh on each call and installs a new listener matching it, so the
     * button's text and action cannot drift apart. When logged in, the label and action log out;
     * when logged out, the action only opens login.
     */
    private void initLoginSatus(){
        if (CYBData.checkIsLogin(mContext)){
            logout.setText("退出登录");
            logout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored login is cleared first, then login opens for a result. The button
                    // is rebuilt at once, so it shows the logged-out state even if the user leaves
                    // the login screen without signing in.
                    CYBData.logout(mContext);
                    Controller.startLoginForResult(SettingActivity.this);
                    initLoginSatus();
                }
            });
        } else {
            logout.setText("登录");
            logout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Controller.startLoginForResult(SettingActivity.this);
                }
            });
        }
    }

	private void initView(){
		back = (ImageButton) findViewById(R.id.setting_back);
		aboutme=(RelativeLayout) findViewById(R.id.setting_about_us);
		question=(RelativeLayout) findViewById(R.id.setting_question);
		statement=(RelativeLayout) findViewById(R.id.setting_statement);
		feedBack=(RelativeLayout) findViewById(R.id.setting_feedback);
		contactus=(RelativeLayout) findViewById(R.id.setting_contact_us);
		versioncheck=(RelativeLayout) findViewById(R.id.setting_check_version);
		modifypwd=(RelativeLayout) findViewById(R.id.setting_modify_pwd);
        logout = (Button) findViewById(R.id.setting_login_option);

        tvVersion = (TextView) findViewById(R.id.account_version_count);
        // Must run after findViewById so the text view exists; getCurrentVersion comes from
        // BaseActivity.
        tvVersion.setText(getCurrentVersion().getVersion());

		modifypwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                // Changing the password needs a session, so a logged-out user is sent to login
                // first. When that login returns, onActivityResult refreshes the button but does
                // not reopen this row.
                if (CYBData.checkIsLogin(mContext)){
                    Controller.startRegisterForResult(SettingActivity.this, 3);
                } else {
                    Controller.startLoginForResult(SettingActivity.this);
                }
			}
		});

		versioncheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                checkVersion();
			}
		});
		
		contactus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DialogUtils.showDialog(SettingActivity.this,
						R.string.contact_us_title,
						R.string.contact_us_content, null);
			}
		});
		
		feedBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Controller.startInvitation(SettingActivity.this, CommonSendMsgActivity.FEEDBACK, null);
			}
		});
		
		statement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The legal statement, questions and about pages all use the server root in
				// HttpOptions.host plus a fixed path.
				Controller.startWebViewActivity(SettingActivity.this,
						"法律声明", HttpOptions.host + "system/law");
			}
		});
		
		question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Controller.startWebViewActivity(SettingActivity.this,
						"常见问题", HttpOptions.host + "system/question");
			}
		});

		aboutme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Controller.startWebViewActivity(SettingActivity.this, 
						"关于我们", HttpOptions.host + "system/about");
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    private void checkVersion() {
        NetWork.checkVersion(mContext, new NetListener<String>(mContext) {

            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);

                if (!TextUtils.isEmpty(jsonStr)) {
                    ResponseInfo info = JSONUtil.jsonToObject(jsonStr, ResponseInfo.class);
                    if (info != null) {
                        // An update is offered only when the server gives a non-empty download URL
                        // and isHighVersion, called with the installed version first, says the
                        // server version is higher. A missing URL or an equal version both fall
                        // through to the up-to-date toast. An empty body or a response that fails
                        // to parse shows nothing.
                        if (info.isSuccess()){
                            VersionData data = JSONUtil.jsonToObject(info.getData(), VersionData.class);

                            if (!TextUtils.isEmpty(data.getDownloadurl())
                                    && NumberUtils.isHighVersion(getCurrentVersion().getVersion(),
                                            data.getVersion())) {
                                DialogUtils.showUpdateVersionDialog(SettingActivity.this, data, false);
                            } else {
                                ToastUtils.show(mContext, "已是最新版本");
                            }
                        } else {
                            // status 1999: already on the latest version
                            if (NetListener.CODE_1999 == info.getStatus()){
                                ToastUtils.show(mContext, "已是最新版本");
                            }else {
                                // Any other failure status goes to the shared failure handling
                                // inherited from NetListener.
                                handleFail(mContext, info);
                            }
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
                // The progress dialog spans the request: it is shown here in onPreExecute and
                // dismissed in onFinish.
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
