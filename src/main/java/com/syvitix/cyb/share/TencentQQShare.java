/*
 * Wraps the Tencent SDK's share-to-QQ call: init creates the Tencent instance, and doShareToQQ
 * then passes it a parameter bundle built from a TencentQQInfo. init must run before doShareToQQ,
 * which uses mTencent and casts the context to an Activity. getParams chooses the bundle keys by
 * share type: image shares get only a local image path, other types also get a title, link and
 * summary, and audio shares add an audio URL.
 */
package com.syvitix.cyb.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * qq分享
 * 
 *
 */
public class TencentQQShare {
	
	/**
	 * 腾讯appid,需在腾讯后台进行申请
	 */
	public static final String MAPPID = "YOUR_QQ_APP_ID";
	
	public Tencent mTencent;
	
	public void init(Context context) {
		mTencent = Tencent.createInstance(MAPPID, context);
	}
	
	/**
	 * 分享到QQ
	 * 
	 * @param context 
	 * @param reqType 分享类型
	 * @param info 
	 * @param qqShareListener 
	 */
	public void doShareToQQ(Context context, final int reqType, TencentQQInfo info,
			final IUiListener qqShareListener) {
		mTencent.shareToQQ((Activity)context, getParams(reqType, info), qqShareListener);
	}

	/**
	 * 图文分享、纯图片分享、语音分享
	 * 
	 * @param reqType
	 * @param info 分享实体类
	 * @return
	 */
	public Bundle getParams(final int reqType, TencentQQInfo info) {
		final Bundle params = new Bundle();
		
		// Image-only shares skip the title, target URL and summary, and every other type sets
		// them.
		if(QQShare.SHARE_TO_QQ_TYPE_IMAGE != reqType){
			params.putString(QQShare.SHARE_TO_QQ_TITLE, info.getTitle());// 分享标题[50]
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, info.getTargetUrl());// 分享链接[512]
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, info.getSummary());// 分享摘要[512]
		}
		
		// The image path goes under the local-URL key for image shares and under the network
		// image-URL key for all other types.
		if(QQShare.SHARE_TO_QQ_TYPE_IMAGE == reqType){
			// 分享图片
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, info.getImageUrl());// 分享图片网络链接、分享图片本地链接[512]
		}else{
			// 其他分享图片的键一样，但参数值是网络链接！！
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, info.getImageUrl());// 分享图片网络链接、分享图片本地链接[512]
		}
		
		// Writes the same key and value as the branch above, chosen again by share type.
		params.putString(QQShare.SHARE_TO_QQ_TYPE_IMAGE == reqType? QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL:QQShare.SHARE_TO_QQ_IMAGE_URL, info.getImageUrl());// 分享图片网络链接、分享图片本地链接[512]
		
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, info.getAppName());// 手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
		// The share type itself also travels in the bundle, alongside the extension flag below.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, reqType);// 分享类型
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, info.getExt_int());// 扩展标识

		if (QQShare.SHARE_TO_QQ_TYPE_AUDIO == reqType) {// 语音
			params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, info.getAudioUrl());// 音乐文件网络链接地址
		}

		if (1 == info.getExt_int()) {
		} else {
			if (info.getExt_int() == 2) {
				// 什么也不做!!
			}
		}

		return params;

	}

}
