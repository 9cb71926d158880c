package com.syvitix.cyb;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.cyb.model.VersionData;
import com.syvitix.cyb.netroid.Netroid;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class CYBApplication extends Application{



	public static boolean isCloseAll = false;
	
	/**
	 * exit() finishes only the activities registered through addActivity.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader must be ready before any activity calls Netroid.displayImage.
		Netroid.init(this);
		
		JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);     		// 初始化 JPush
	}
	
	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	public void exit(){
		for(Activity activity : activityList){
			activity.finish();
		}
		System.exit(0);
	}
	
	/**
	 * Each call returns a new random UUID, so two calls never give the same id.
	 */
	public String getAppId(){
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Returns null if the package lookup fails, so callers must handle null.
	 */
	public VersionData getCurrentVersion(){
		PackageManager manager;
		VersionData versionData = null;
		manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionData = new VersionData();
			versionData.setVersion(info.versionName);
			versionData.setVersionCode(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionData = null;
		}
		return versionData;
	}
}
