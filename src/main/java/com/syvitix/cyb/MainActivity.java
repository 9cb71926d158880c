package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.syvitix.cyb.adapter.FragmentTabAdapter;
import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.share.TencentQQInfo;
import com.syvitix.cyb.share.TencentQQShare;
import com.syvitix.cyb.share.WBshare;
import com.syvitix.cyb.share.WeixinShare;
import com.syvitix.cyb.thd.UmShare;
import com.syvitix.cyb.utils.ToastUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity implements IWeiboHandler.Response{

    private RadioGroup mRadioGroup;
    public List<Fragment> fragments = new ArrayList<>();

    private WBshare wbShare;
    private TencentQQShare qqShare;
    private WeixinShare weixinShare;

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
        // RESULT_OK for request code 0 closes this activity.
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
            Controller.startLoginForResult(MainActivity.this);
        }
    }

    /**
     * Without the super call, no view or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. A back press on the login screen closes this screen; otherwise
        // a logged-out user is sent to login again.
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
        // The tab order is help, message, investor, account.
        HelpFragment help = new HelpFragment();
        fragments.add(help);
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

    private void initWeipo() {
        wbShare = new WBshare(this);
        wbShare.init();
        qqShare = new TencentQQShare();
        qqShare.init(this);
        weixinShare = new WeixinShare();
        weixinShare.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes to the Weibo helper, which passes share results to onResponse on
        // this activity.
        wbShare.handleWeiboResponse(intent, this);
    }

    // 处理微博请求结果
    @Override
    public void onResponse(BaseResponse baseResponse) {
        wbShare.onResponse(baseResponse);
    }

    /**
     * isTimeLine is passed through to the WeChat request builder.
     */
    public void shareWX(boolean isTimeLine,String title,String url, String descri){
        SendMessageToWX.Req req = weixinShare.getWebPageRes(this,url,title,descri,isTimeLine);
        weixinShare.sendReq(req);
    }

    public void sharedWb(String title, String url,String descri) {
        wbShare.sendMessage(url, title,descri);
    }

    public void shareQQ(String title, String url,String descri) {
        TencentQQInfo info = new TencentQQInfo();
        info.setTitle(title);
        info.setSummary(descri);
        info.setTargetUrl(url);
        qqShare.doShareToQQ(this, 1, info, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(mContext, "分享失败");
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
