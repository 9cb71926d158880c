// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests with HttpURLConnection on a fixed pool of worker threads. Every listener
 * callback is posted to the main thread, never run on a worker.
 */
public class RequestQueue {

	private final ExecutorService mExecutor;
	private final String mUserAgent;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public RequestQueue(int threadPoolSize, String userAgent) {
		mExecutor = Executors.newFixedThreadPool(threadPoolSize);
		mUserAgent = userAgent;
	}

	public <T> Request<T> add(final Request<T> request) {
		final Listener<T> listener = request.getListener();
		// Posted before the work starts, so it runs before the result on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPreExecute();
			}
		});
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				NetroidError error = null;
				try {
					result = perform(request);
				} catch (NetroidError e) {
					error = e;
				} catch (Exception e) {
					error = new NetroidError(e);
				}
				final T response = result;
				final NetroidError netroidError = error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (netroidError == null) {
							listener.onSuccess(response);
						} else {
							listener.onError(netroidError);
						}
						listener.onFinish();
					}
				});
			}
		});
		return request;
	}

	private <T> T perform(Request<T> request) throws NetroidError {
		RetryPolicy retryPolicy = request.getRetryPolicy();
		while (true) {
			try {
				NetworkResponse response = execute(request, retryPolicy.getCurrentTimeout());
				if (response.statusCode >= 200 && response.statusCode < 300) {
					return request.parseNetworkResponse(response);
				}
				if (response.statusCode >= 500) {
					throw new ServerError(response);
				}
				throw new NetroidError(response);
			} catch (TimeoutError e) {
				retryPolicy.retry(e);
			}
		}
	}

	private NetworkResponse execute(Request<?> request, int timeoutMs) throws NetroidError {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setUseCaches(false);
			connection.setRequestProperty("User-Agent", mUserAgent);
			if (request.getMethod() == Request.Method.POST) {
				connection.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}
			int statusCode = connection.getResponseCode();
			if (statusCode == -1) {
				throw new IOException("not a valid HTTP response");
			}
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] data = in == null ? new byte[0] : readAll(in);
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				if (entry.getKey() != null && !entry.getValue().isEmpty()) {
					headers.put(entry.getKey(), entry.getValue().get(0));
				}
			}
			return new NetworkResponse(statusCode, data, headers);
		} catch (SocketTimeoutException e) {
			throw new TimeoutError(e);
		} catch (MalformedURLException e) {
			throw new NetroidError(e);
		} catch (IOException e) {
			throw new NoConnectionError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

}
