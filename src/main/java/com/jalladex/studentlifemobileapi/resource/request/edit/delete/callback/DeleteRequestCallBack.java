/*
 * Callback for DELETE requests that reduces the raw result to a boolean. A status equal to the
 * no-content code counts as success, both when the callback is notified and when a caller blocks
 * for the result.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.utils.tuple.StoreServicePair;

public class DeleteRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {

	private static final Integer SUCCESS_HTTP_CODE = Integer.valueOf(SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NO_CONTENT);

	/**
	 * Final and empty, so subclasses cannot hook the resource-only variant; the boolean overload
	 * is the one to override.
	 */
	@Override
	@Deprecated
	protected final void requestResult(@Nullable R resource) {
	}

	@Override
	public void requestResult(@Nullable R resource, int httpErrorCode, String responseBody) {
		// a DELETE request returns no resource, so the result is reduced to
		// requestResult(boolean deletionSucceeded)
		requestResult(SUCCESS_HTTP_CODE.equals(httpErrorCode));
	}

	protected void requestResult(boolean deletionSucceeded) {
	}

	public final boolean waitAndGetBooleanResult() {
		StoreServicePair<R, Integer, String> result = waitAndGetResult();
		// getSecond holds the stored status code. Comparing boxed values with equals means any
		// other code, or a null, yields false.
		return SUCCESS_HTTP_CODE.equals(result.getSecond());
	}
}
