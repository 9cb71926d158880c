/*
 * Signs a user in with a phone number and password, and also opens registration or password reset.
 * Input is checked locally, then sent to the server. A complete account is saved and the activity
 * returns RESULT_OK, while an account with integrity 0 goes to the guide screen instead. A
 * RESULT_OK coming back from the login or register screens is passed straight up. Leaving by the
 * back button or back key sets CYBApplication.isCloseAll, which MainActivity checks in onResume to
 * close itself.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.ToastUtils;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {

    private Button login,forgetPwd,register;
    private ImageButton back;
    private EditText phone,password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        back = (ImageButton)findViewById(R.id.login_back);
        login = (Button)findViewById(R.id.login_dologin);
        register = (Button)findViewById(R.id.login_doregister);
        forgetPwd = (Button)findViewById(R.id.login_forgetpwd);
        phone = (EditText)findViewById(R.id.login_username);
        password = (EditText)findViewById(R.id.login_password);

        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same register screen as the register button, but opened with 2 instead of 1.
                Controller.startRegisterForResult(LoginActivity.this, 2);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.startRegisterForResult(LoginActivity.this, 1);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCloseAll makes MainActivity finish on its next onResume instead of
                // running its login check again.
                CYBApplication.isCloseAll=true;
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a login or register request ends this screen; anything
        // else leaves it open.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case Controller.LOGINREQUEST:
                case Controller.REGISTERREQUEST:
                    // Passes the success on to whoever started this activity.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Returns true only for a non-empty phone that passes the format check; each failure shows its
     * own toast.
     */
    private boolean checkPhone(){
        boolean flag = false;
        String phoneStr = phone.getText().toString();
        if(TextUtils.isEmpty(phoneStr)){
            ToastUtils.show(mContext, "请输入手机号");
        }else if(!CommonUtils.checkMobileFormate(phoneStr)){
            ToastUtils.show(mContext, "手机格式不对，请重新输入");
        }else{
            flag = true;
        }
        return flag;
    }

    private boolean checkPsw(){
        boolean flag = false;
        String passwordStr = password.getText().toString();
        if(TextUtils.isEmpty(passwordStr)){
            ToastUtils.show(mContext, "请输入密码");
        }else if(passwordStr.length() <= 5){
            ToastUtils.show(mContext, "密码至少6位数");
        }else{
            flag = true;
        }
        return flag;
    }

    private void doLogin(){
        // && stops at the first failed check, so at most one toast appears and the password is not
        // checked when the phone is invalid.
        if(checkPhone() && checkPsw()){
            // The dialog opens only after validation passes and is closed in onFinish.
            showProgressDialog();
            // Final copies are needed inside the callback, which also forwards them to the guide
            // screen.
            final String phoneStr = phone.getText().toString();
            final String passwordStr = password.getText().toString();
            NetWork.login(mContext, phoneStr, passwordStr, new NetListener<String>(mContext){
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    if(!TextUtils.isEmpty(response)){
                        ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                        if(responseInfo != null){
                            LogUtils.i("Tag","info##" + responseInfo.getData());
                            if(responseInfo.isSuccess()){
                                AccountInfo info = JSONUtil.jsonToObject(responseInfo.getData(), AccountInfo.class);
                                // Integrity 0 opens the guide screen with the entered credentials,
                                // without saving the account or closing this activity.
                                if(info.getIntegrity()==0){
                                    //去引导页
                                    Controller.startRegisterGuidActivity(LoginActivity.this, phoneStr, passwordStr);
                                }else{
                                    //设置需要更新基本数据（包括用户的资金等）
                                    info.setNeedRefresh(true);
                                    // Saved with needRefresh set, after which the caller receives
                                    // RESULT_OK.
                                    CYBData.saveLoginInfo(mContext, info);
                                    ToastUtils.show(mContext, "登录成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }else{
                                handleFail(mContext, responseInfo);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                    super.onFinish();
                }
            });
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        // Like the back button, the back key sets isCloseAll so MainActivity closes on its next
        // resume.
        CYBApplication.isCloseAll = true;
        finish();
    }
}
