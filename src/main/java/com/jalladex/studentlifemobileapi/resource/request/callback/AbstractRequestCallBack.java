package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.tuple.StoreServicePair;
import com.jalladex.utils.StringUtils;

/**
 * Result holder that one thread completes and others can wait on; reinitRequestCompletedFlag
 * clears it so the same instance can serve another request.
 */
public class AbstractRequestCallBack<R> {

	private volatile boolean requestCompleted = false;

	@Nullable
	private R storedResource = null;

	@Nullable
	private Integer storedHttpErrorCode = -1; // by default init to an invalid value

	@Nullable
	private String storedResponseBody;

	/**
	 * Hands the same result to every callback in the array, skipping null entries.
	 */
	public static <R> void requestCompleted(AbstractRequestCallBack<R>[] callBacks, @Nullable R resource, int httpErrorCode, String responseBody) {
		for (AbstractRequestCallBack<R> callBack : callBacks) {
			if (callBack != null) {
				callBack.requestCompleted(resource, httpErrorCode, responseBody);
			}
		}
	}

	protected final void reinitRequestCompletedFlag() {
		synchronized (this) {
			requestCompleted = false;
			storedResource = null;
			storedHttpErrorCode = -1;
			storedResponseBody = null;
		}
	}

	// stores the result, hands it to requestResult and then wakes up the waiting threads
	public final void requestCompleted(@Nullable R resource, int httpErrorCode, String responseBody) {
		// The subclass hook runs before the flag is set, so waiters see the result only after
		// requestResult returns.
		try {
			storedResource = resource;
			storedHttpErrorCode = httpErrorCode;
			storedResponseBody = responseBody;

			requestResult(resource, httpErrorCode, responseBody);
		} finally {
			synchronized (this) {
				requestCompleted = true;
				notifyAll(); // notify that the request is completed and the result is available
			}
		}
	}

	// receives only the resource; override requestResult(@Nullable R resource, int httpErrorCode, String responseBody) to also get the http code and response body
	protected void requestResult(@Nullable R resource) {
	}

	// by default, calls requestResult(@Nullable R resource); children classes should override this method instead
	protected void requestResult(@Nullable R resource, int httpErrorCode, String responseBody) {
		requestResult(resource);
	}

	public final void waitForRequestCompletion() {
		// Lock-free fast path through the volatile flag.
		if (requestCompleted) {
			return; // no waiting necessary : request already completed
		}
		synchronized (this) {
			// Looping rechecks the flag after every wakeup, including spurious ones.
			while (!requestCompleted) {
				StringUtils.waitOn(this); // release lock and wait for being notified
			}
		}
	}

	@NonNull
	public final StoreServicePair<R, Integer, String> waitAndGetResult() {
		waitForRequestCompletion();
		// The code is -1 only if the flag was reset, since waiting ends after requestCompleted
		// stored the values.
		return new StoreServicePair<R, Integer, String>(storedResource, storedHttpErrorCode, storedResponseBody);
	}
}
