/*
 * Launch screen that waits for both a fixed delay and a version check before moving on to either
 * the splash screen or the main screen. onCreate starts a background thread that sleeps three
 * seconds. In parallel, checkVersion either passes at once (no network or 2G) or asks the server
 * and may show an update dialog. On Wi-Fi an advertising image is also fetched and drawn into the
 * welcome view. Each path sets its own flag and calls the synchronized startNextActivity, which
 * navigates only when both flags are set and then clears the check flag so a later call cannot
 * navigate again.
 */
package com.syvitix.cyb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.model.AdvPosInfo;
import com.syvitix.cyb.model.VersionData;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.DialogUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.NetworkUtils;
import com.syvitix.cyb.utils.NumberUtils;
import com.syvitix.cyb.utils.SharedPreUtil;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Two gates read by startNextActivity(). Each path that finishes sets its own flag and then
	 * calls it.
	 */
	private boolean isCheckEnter = false;
	private boolean isSleepEnter = false;

    private ImageView image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Clears the close-all flag that SettingActivity checks on resume, so screens opened
        // during this run are not finished straight away.
        CYBApplication.isCloseAll = false;
		
		setContentView(R.layout.activity_welcome);
        initView();
        checkStartImage();
        checkVersion();

        // Sets the three-second minimum: even if the version check finishes at once, the next
        // screen waits for this thread.
        Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(3000);
                    isSleepEnter = true;
					startNextActivity();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

    private void initView(){
        image = (ImageView) findViewById(R.id.welcome_image);
    }

    public void loadImage(String url){

        Netroid.displayImage(HttpOptions.host+url,new ImageLoader.ImageListener() {
            @Override
            public void onError(NetroidError error) { }

            @Override
            public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The listener can be called before a bitmap is ready, so only a loaded bitmap
                // replaces what the view shows. Errors are ignored and leave the view unchanged.
                if (response.getBitmap() != null){
                    image.setImageBitmap(response.getBitmap());
                }
            }
        });
    }

    public void checkStartImage(){

        // The ad image is fetched only on Wi-Fi. It uses the first entry's pic_url, which
        // loadImage prefixes with the server host.
        if (NetworkUtils.isWifi(mContext)){
            NetWork.appLoading(mContext,new NetListener<String>(){

                @Override
                public void onSuccess(String jsonStr) {
                    super.onSuccess(jsonStr);

                    if (!TextUtils.isEmpty(jsonStr)) {
                        ResponseInfo info = JSONUtil.jsonToObject(jsonStr,ResponseInfo.class);
                        if (info != null){
                            if (info.isSuccess()){
                                AdvPosInfo[] posInfos = JSON.parseObject(info.getData(), new TypeReference<AdvPosInfo[]>(){});
                                loadImage(posInfos[0].getPic_url());
                            }
                        }
                    }
                }
            });
        }
    }

	private synchronized void startNextActivity() {
        // proceed only once both the version check and the delay are done
        if (isCheckEnter && isSleepEnter){

            // Clearing the check flag makes every later call fail the gate, so only one of the two
            // callers ever starts the next screen.
            isCheckEnter = false;
            int showVer = SharedPreUtil.getInt(this,SharedPreUtil.DM_APP_DB,SharedPreUtil.splashVersion,-1);
            int curVer = getCurrentVersion().getVersionCode();
            // The splash shows when no version was stored (the -1 default) or when the app was
            // upgraded since it last showed. For example, stored 5 and current 6 shows the splash
            // and stores 6, while stored 6 and current 6 goes to MainActivity.
            if (showVer == -1){
                startSplashActivity(curVer);
            } else if( showVer < curVer ){
                startSplashActivity(curVer);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
	}

    private void startSplashActivity(int curVer){
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Stores the current version code so the splash is skipped on later launches until the
        // version code rises.
        SharedPreUtil.putInt(this,SharedPreUtil.DM_APP_DB,SharedPreUtil.splashVersion,curVer);
        finish();
    }

    private void checkVersion(){

        // With no network or on 2G the check is skipped and its gate opens immediately; the
        // sleeping thread's call then does the navigation.
        if (!NetworkUtils.checkNetWork(mContext)){
            isCheckEnter = true;
        } else if (NetworkUtils.is2G(mContext)){
            isCheckEnter = true;
        } else {

            NetWork.checkVersion(mContext, new NetListener<String>(mContext) {

                @Override
                public void onSuccess(String jsonStr) {
                    super.onSuccess(jsonStr);

                    if (!TextUtils.isEmpty(jsonStr)) {
                        ResponseInfo info = JSONUtil.jsonToObject(jsonStr, ResponseInfo.class);
                        if (info != null) {
                            if (info.isSuccess()) {
                                VersionData data = JSONUtil.jsonToObject(info.getData(), VersionData.class);
                                String newAppVersion = data.getVersion();
                                if (!TextUtils.isEmpty(data.getDownloadurl())
                                        && NumberUtils.isHighVersion(getCurrentVersion().getVersion(),
                                        data.getVersion())) {

                                    String oldAppVersion = SharedPreUtil.getString(getApplicationContext(),SharedPreUtil.DM_APP_DB,SharedPreUtil.newAppVersion);
                                    // The update dialog appears once per offered version: the
                                    // version is stored before the dialog shows, so a later launch
                                    // offered the same version skips it.
                                    if (TextUtils.isEmpty(oldAppVersion) || !oldAppVersion.equals(newAppVersion)){

                                        SharedPreUtil.putString(getApplicationContext(),SharedPreUtil.DM_APP_DB,SharedPreUtil.newAppVersion,newAppVersion);
                                        AlertDialog dialog = DialogUtils.showUpdateVersionDialog(WelcomeActivity.this, data, true);
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                isCheckEnter = true;
                                                startNextActivity();
                                            }
                                        });
                                        // Returning here holds the gate shut while the dialog is
                                        // up; it opens only when the dialog is dismissed.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Every other outcome here opens the gate at once: an empty body, a parse
                    // failure, a non-success status, no newer version, or a version already
                    // offered.
                    isCheckEnter = true;
                    startNextActivity();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(NetroidError error) {
                    super.onError(error);

                    // A network error also opens the gate, so a failed check never blocks startup.
                    isCheckEnter = true;
                    startNextActivity();
                }
            });

        }
    }
	}
