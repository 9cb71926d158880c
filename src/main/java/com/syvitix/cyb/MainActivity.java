/*
 * Hosts the four main tabs and sends the user to login whenever no login is stored. Each onResume
 * first checks CYBApplication.isCloseAll and finishes if it is set. Otherwise it resumes the share
 * SDK and runs the login check. Weibo share responses arriving through onNewIntent are routed back
 * to wbShare.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.syvitix.cyb.adapter.FragmentTabAdapter;
import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.thd.UmShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity implements IWeiboHandler.Response{

    private RadioGroup mRadioGroup;
    /**
     * Tab fragments, in the order they are given to FragmentTabAdapter.
     */
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initFragment();
        initWeipo();
        UmShare.UmsetDebugMode(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 0 closes this activity; other results only reach the base
        // class.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkLogin(){
        boolean isLogin = CYBData.checkIsLogin(mContext);
        if(!isLogin) {
            // Because this runs on every resume, the login screen opens again each time the
            // activity returns while no login is stored.
            Controller.startLoginForResult(MainActivity.this);
        }
    }

    /**
     * Without a call to super, nothing is written to outState, so no view or fragment state is
     * saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked before the login check, so a flag set by LoginActivity's back action closes this
        // screen instead of reopening login.
        if(CYBApplication.isCloseAll){
            finish();
        }else {
            UmShare.UmResume(this);
            checkLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmShare.UmPause(this);
    }

    private void initView() {
        mRadioGroup = (RadioGroup)findViewById(R.id.tabs_rg);
    }

    private void initFragment() {
        fragments.add(new HelpFragment());
        fragments.add(new MessageFragment());
        fragments.add(new InvestorFragment());
        fragments.add(new AccountFragment());
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, mRadioGroup);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                switch (index){

                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The response comes back through onResponse below, which passes it on to wbShare.
        wbShare.handleWeiboResponse(intent, this);
    }

    // 处理微博请求结果
    @Override
    public void onResponse(BaseResponse baseResponse) {
        wbShare.onResponse(baseResponse);
    }

}
