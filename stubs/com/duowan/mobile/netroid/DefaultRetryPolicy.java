// Stand-in for the outside Netroid HTTP library (com.duowan.mobile.netroid), written for this
// project; only the members the project uses.
package com.duowan.mobile.netroid;

/**
 * Sends a timed-out request again at most maxNumRetries times; each new attempt's timeout grows
 * by timeout * backoffMultiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {

	public static final int DEFAULT_TIMEOUT_MS = 5000;
	public static final int DEFAULT_MAX_RETRIES = 0;
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	@Override
	public void retry(NetroidError error) throws NetroidError {
		mCurrentRetryCount++;
		mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
		if (mCurrentRetryCount > mMaxNumRetries) {
			throw error;
		}
	}

}
