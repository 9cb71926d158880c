// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;

/**
 * Fetches images through a RequestQueue and keeps decoded bitmaps in an in-memory LRU cache
 * bounded in bytes.
 */
public class ImageLoader {

	public interface ImageListener {
		void onError(NetroidError error);

		/**
		 * isImmediate is true when the bitmap came from the memory cache during get(), false when
		 * it arrives later from the network.
		 */
		void onSuccess(ImageContainer response, boolean isImmediate);
	}

	public static class ImageContainer {
		private Bitmap mBitmap;

		ImageContainer(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		/** Null until the bitmap has arrived. */
		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	private final RequestQueue mRequestQueue;
	private final LruCache<String, Bitmap> mCache;

	public ImageLoader(RequestQueue requestQueue, int cacheSizeBytes) {
		mRequestQueue = requestQueue;
		mCache = new LruCache<String, Bitmap>(cacheSizeBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Call on the main thread. A cached bitmap is delivered at once; otherwise the image is
	 * fetched and the listener called later on the main thread.
	 */
	public ImageContainer get(final String requestUrl, final ImageListener listener) {
		Bitmap cached = mCache.get(requestUrl);
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached);
			listener.onSuccess(container, true);
			return container;
		}
		final ImageContainer container = new ImageContainer(null);
		// Each uncached get sends its own request in this stub; Netroid's ImageLoader, like
		// Volley's, joins gets for a URL already being fetched into one request.
		mRequestQueue.add(new ImageRequest(requestUrl, new Listener<Bitmap>() {
			@Override
			public void onSuccess(Bitmap response) {
				mCache.put(requestUrl, response);
				container.mBitmap = response;
				listener.onSuccess(container, false);
			}

			@Override
			public void onError(NetroidError error) {
				listener.onError(error);
			}
		}));
		return container;
	}

	private static class ImageRequest extends Request<Bitmap> {

		ImageRequest(String url, Listener<Bitmap> listener) {
			super(Method.GET, url, listener);
		}

		@Override
		protected Bitmap parseNetworkResponse(NetworkResponse response) throws NetroidError {
			Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
			if (bitmap == null) {
				throw new NetroidError("not a decodable image");
			}
			return bitmap;
		}
	}

}
