/*
 * Static front for the Netroid library. init creates one request queue and an image loader on top
 * of it; add then queues any request, and both displayImage methods fetch bitmaps through the
 * loader's memory cache. The fields are static and are set only in init, so every caller shares
 * the same queue and cache.
 */
package com.syvitix.cyb.netroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

/**
 * 网络请求与图片加载入口
 * 
 * init must run first (CYBApplication.onCreate). Every listener callback runs on the main
 * thread.
 */
public class Netroid {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private Netroid() {
	}

	/**
	 * Builds the request queue (Const.POOL_SIZE worker threads, Const.USER_AGENT) and the image
	 * loader with a memory cache of Const.HTTP_MEMORY_CACHE_SIZE bytes. There is no disk cache.
	 */
	public static void init(Context context) {
		mRequestQueue = new RequestQueue(Const.POOL_SIZE, Const.USER_AGENT);
		mImageLoader = new ImageLoader(mRequestQueue, Const.HTTP_MEMORY_CACHE_SIZE);
	}

	/** 添加请求 */
	public static void add(Request<?> request) {
		// Before init the queue field is null, so this throws NullPointerException.
		mRequestQueue.add(request);
	}

	/**
	 * Loads url into imageView; call on the main thread. The view is tagged with its url, so a
	 * recycled view drops the previous url's bitmap and ignores a late reply for it. A null or
	 * empty url loads nothing.
	 */
	public static void displayImage(final String url, final ImageView imageView) {
		// Worked case: a recycled row showed url A and is now asked for url B. Tag A differs from
		// B, so the old bitmap is cleared and the tag becomes B, and a late success for A then
		// fails the tag check below.
		Object oldUrl = imageView.getTag();
		if (oldUrl != null && !oldUrl.equals(url)) {
			imageView.setImageDrawable(null);
		}
		imageView.setTag(url);
		// The tag is updated before this return, so even an empty url invalidates any pending
		// reply for the previous one.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mImageLoader.get(url, new ImageLoader.ImageListener() {
			// Errors are ignored, so the view stays empty after a failed load.
			@Override
			public void onError(NetroidError error) {
			}

			@Override
			public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// A null bitmap is skipped, and the tag check stops a reply for an earlier url
				// from overwriting the current one.
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/** 加载图片，结果交给listener */
	public static void displayImage(String url, ImageLoader.ImageListener listener) {
		// Unlike the ImageView form, this does no tag tracking or empty-url check; the listener
		// gets every outcome.
		mImageLoader.get(url, listener);
	}

}
