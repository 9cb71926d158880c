/*
 * Uploads files as multipart HTTP POSTs and parses the reply into a ResponseInfo. The three
 * uploadFile overloads feed into one another: a Bitmap is written to a temporary JPEG in external
 * storage, a single File goes under the field "uploadfile", and the file map is sent through
 * doPost together with the default body parameters plus pic_type=JPEG. doPost builds a fresh
 * Commons HttpClient with 3-second timeouts for each call, returns the body only on status 200,
 * and reports failures as NetException.
 */
package com.syvitix.cyb.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 上传文件
 * 
 */
public class UploadFile {

	private static final String TAG = "UploadFile";

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param url
	 *            上传文件地址
	 * @param bitmap
	 *            上传文件
	 * @return ResponseInfo
	 * @throws NetException
	 */
	public static ResponseInfo uploadFile(Context context, String url, Bitmap bitmap) throws NetException {
		ResponseInfo responseInfo = null;
		try {
			// Cache files go under icy/cache in external storage, and the millisecond timestamp in
			// the name keeps uploads made at different times from overwriting one another.
			String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/icy/cache/";

			// 创建缓存目录
			File baseFile = new File(basePath);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			String iconCachePath = basePath + "icy_" + System.currentTimeMillis() + ".jpg";

			FileOutputStream out = new FileOutputStream(iconCachePath);
			// Quality 100 writes the JPEG at maximum quality, and the stream is closed before the
			// file is reopened for upload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			File uploadFile = new File(iconCachePath);
			// Passes the file to the single-file overload, which sends it under the form field
			// "uploadfile". The cache file is deleted once sent.
			try {
				responseInfo = uploadFile(context, url, uploadFile);
			} finally {
				uploadFile.delete();
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw NetException.http(e);
		}

		return responseInfo;
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param url
	 *            上传文件地址
	 * @param file
	 *            文件
	 * @return ResponseInfo
	 * @throws NetException
	 */
	public static ResponseInfo uploadFile(Context context, String url, File file) throws NetException {
		Map<String, File> files = new HashMap<String, File>();
		files.put("uploadfile", file);
		LogUtils.i(TAG, "file##" + file.getPath());
		LogUtils.i(TAG, "url##" + url);
		return uploadFile(context, url, files);
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param url
	 * @param files
	 * @return ResponseInfo
	 * @throws NetException
	 */
	public static ResponseInfo uploadFile(Context context, String url, Map<String, File> files) throws NetException {
		// Starts from the default body parameters and adds pic_type, so every upload through this
		// method sends them as string parts ahead of the files.
		Map<String, String> params = NetWork.initDefaultRequestBodyParams(context);
		params.put("pic_type", "JPEG");

		String responseBody = doPost(context, url, params, files);

		ResponseInfo responseInfo = null;
		LogUtils.i(TAG, "response##" + responseBody);
		// An empty body gives a ResponseInfo with status 3001 in place of a parsed one; after
		// doPost this happens only on a 200 reply whose body is empty or made up entirely of
		// control characters.
		if (!TextUtils.isEmpty(responseBody)) {
			responseInfo = JSONUtil.jsonToObject(responseBody, ResponseInfo.class);
		} else {
			responseInfo = new ResponseInfo(3001);
		}

		return responseInfo;
	}

	// ===========cookie================
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();

		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// The connection and read timeouts are both 3000 ms, and each POST sets its own 3000 ms
		// read timeout as well.
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(3000);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(3000);

		// 设置通用的请求编码为utf8
		httpClient.getParams().setContentCharset("UTF-8");

		return httpClient;
	}

	/**
	 * Builds "Android/<release>" by inserting the prefix pieces in front of the release string;
	 * for example, release 4.4 gives Android/4.4.
	 */
	private static String getUserAgent() {
		StringBuffer sb = new StringBuffer();
		sb.append(Build.VERSION.RELEASE);
		sb.insert(0, "/");

		sb.insert(0, "Android");
		return sb.toString();
	}

	private static PostMethod getHttpPost(String url, String mCookie, String mUserAgent) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(3000);
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", mCookie);
		httpPost.setRequestHeader("User-Agent", mUserAgent);
		return httpPost;
	}

	/**
	 * 提交数据到服务器
	 * 
	 * @param params
	 *            提交数据,可以为null
	 * @param files
	 *            提交文件,可以为null
	 */
	public static String doPost(Context context, String url,
			Map<String, String> params,
			Map<String, File> files) throws NetException {
		String responseBody = "";

		// The array size is the sum of both map sizes, with null counted as empty, so 3 params and
		// 1 file give 4 parts, strings first.
		int partsLentgh = (params == null ? 0 : params.size())
				+ (files == null ? 0 : files.size());

		int ix = 0;
		Part[] parts = new Part[partsLentgh];

		if (params != null) {
			for (String name : params.keySet()) {
				// String.valueOf turns a null map value into the text "null".
				parts[ix++] = new StringPart(name, String.valueOf(params.get(name)), "UTF-8");
			}
		}

		if (files != null) {
			for (String name : files.keySet()) {
				try {
					parts[ix++] = new FilePart(name, files.get(name));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw NetException.http(e);
				}
			}
		}

		// 请求
		PostMethod httpPost = null;
		try {
			HttpClient httpClient = getHttpClient();
			// getHttpPost receives a null cookie value, so no stored cookie is supplied to this
			// request.
			httpPost = getHttpPost(url, null, getUserAgent());
			httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));

			int statusCode = httpClient.executeMethod(httpPost);
			LogUtils.e(TAG, "statusCode##" + statusCode);
			if (statusCode == 200) {
				responseBody = httpPost.getResponseBodyAsString();

				LogUtils.i(TAG, "responseBody##" + responseBody);

				// Only cookie names are joined and logged, for example "a;b;", and the string is
				// used nowhere else.
				String tmpcookies = "";
				Cookie[] cookies = httpClient.getState().getCookies();
				for (Cookie ck : cookies) {
					// 只记录cookie名称，不记录值
					tmpcookies += ck.getName() + ";";
					LogUtils.d(TAG, tmpcookies);
				}

			} else {
				// The NetException thrown here carries the status code, but the catch-all
				// Exception clause below wraps it in a new one with HTTP code 1 and this exception
				// as the cause.
				if (statusCode != 200) {
					// 连接错误
					LogUtils.e(TAG, "网络错误");
					throw new NetException(statusCode, "网络错误");
				}
			}

		} catch (HttpException he) {
			he.printStackTrace();
			throw NetException.http(he);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw NetException.http(ioe);
		} catch (Exception e) {
			// 不是网络问题
			throw NetException.http(e);
		} finally {
			// Once the POST exists, its connection is released on success and on every failure
			// path.
			if (httpPost != null) {
				httpPost.releaseConnection();
			}
		}

		// 排除掉非法控制字符串
		responseBody = responseBody.replaceAll("\\p{Cntrl}", "");
		return responseBody;
	}

}
