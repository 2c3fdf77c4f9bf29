/*
 * Passes one request outcome on to several callbacks. The constructor keeps the non-null callbacks
 * in the order given. The three-argument requestResult hands the resource, HTTP error code and
 * response body to each callback's requestCompleted. The static helpers either build a temporary
 * batch and complete it, or call reinitRequestCompletedFlag on each callback.
 */
package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RequestBatchCallBack<R> extends AbstractRequestCallBack<R> {

	/**
	 * Holds only non-null callbacks, in the order given; duplicates are kept, so a callback passed
	 * twice is notified twice.
	 */
	private final List<AbstractRequestCallBack<R>> callbacksList = new ArrayList<>();

	/**
	 * A null array and null entries are skipped, so callers may pass optional callbacks directly.
	 */
	public static <R> void callReinitRequestCompletedFlag(AbstractRequestCallBack<R>... callbacks) {
		if (callbacks != null) {
			for (AbstractRequestCallBack<R> callback : callbacks) {
				if (callback != null) {
					callback.reinitRequestCompletedFlag();
				}
			}
		}
	}

	public static <R> void callRequestCompletedOnCallbacks(@Nullable R resource, int httpErrorCode, String responseBody, AbstractRequestCallBack<R>... callbacks) {
		new RequestBatchCallBack<R>(callbacks).requestCompleted(resource, httpErrorCode, responseBody);
	}

	public RequestBatchCallBack(AbstractRequestCallBack<R>... callbacks) {
		if (callbacks != null) {
			for (AbstractRequestCallBack<R> callback : callbacks) {
				if (callback != null) {
					callbacksList.add(callback);
				}
			}
		}
	}

	/**
	 * Left empty and final, so subclasses cannot hook the one-argument form; only the form
	 * carrying the HTTP details forwards anything.
	 */
	@Override
	protected final void requestResult(@Nullable R resource) {
	}

	@Override
	protected final void requestResult(@Nullable R resource, int httpErrorCode, String responseBody) {
		// Callbacks run in construction order; an exception thrown by one stops the ones after it.
		for (AbstractRequestCallBack<R> callback : callbacksList) {
			callback.requestCompleted(resource, httpErrorCode, responseBody);
		}
	}
}
