/*
 * Runs one web-service request through the subclass's performRequest and reports the result to a
 * request callback, using the bridge's current session, cached-credential login and network
 * executor as shared state. When the param set needs authentication and no session exists, it
 * first logs in from cached credentials. A response is a success only when its HTTP code equals
 * the param set's expected code. Any other code goes to the failure handler, which may re-login or
 * queue a retry on the executor, or else notify the callback.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;

import com.jalladex.logging.Logger;
import com.jalladex.logging.Logger.LogCategory;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.executor.NetworkActionsExecutor;

/**
 * T is the resource type the param set targets and R is the resource type the response is parsed
 * into.
 */
abstract class SLMAPIRequestProcess <T extends AbstractResource, R extends AbstractResource> {
	private final SLMAPIBridge slmapib;
	
	/**
	 * Gets the session id, or null when no session exists, and must return a non-null response
	 * whose raw HTTP code drives every later decision.
	 */
	protected abstract @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResponse<R> performRequest(final String sessionAuthenticationKey, Class<R> _returnClass);
	
	SLMAPIRequestProcess(SLMAPIBridge slmapib) {
		this.slmapib=slmapib;
	}
	
	/**
	 * Public entry point that starts the retry budget at
	 * SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER.
	 */
	final public void runRequestProcess(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _requestParamSet, @NonNull final AbstractRequestCallBack<R> _callback) {
		runRequestProcess(_targetClass, _returnClass, _requestParamSet, _callback, SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER);
	}
	
	//the fail attempt number is used only when failing because of network error or service unavailable
	private void runRequestProcess(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _requestParamSet, @NonNull final AbstractRequestCallBack<R> _callback, final int remainingAttemptsCount) {
		
		Session mySession = this.slmapib.currentSession;
		if(_requestParamSet.isAuthenticationNeeded() && mySession==null) {//set authentication key if needed AND if the user is logged
			mySession=this.slmapib.connectFromCachedCredentialsBlocking();
			if(mySession==null) {
				// No request is sent here; the callback gets an unauthorized code with a null
				// resource and a null body.
				_callback.requestCompleted(null, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED, null);//notify the callbacks
				return;
			}
		}
		
		final long requestStartTime = System.currentTimeMillis();
		// The current session id is sent whenever a session exists, even for requests that do not
		// need authentication.
		final SLMAPIWebServiceCaller.SLMAPIRequestResponse<R> apiRequestResponse=performRequest(mySession != null ? mySession.id : null, _returnClass);
		final long requestEndTime = System.currentTimeMillis();

		// Only an exact match counts as success, so a different 2xx code still takes the failure
		// path.
		if(_requestParamSet.getExpectedHttpResponseCodeForSuccess()==apiRequestResponse.rawHttpResponse.responseCode) {
			Logger.log(LogCategory.WS_API_CALLS, apiRequestResponse.toLogString(_requestParamSet, remainingAttemptsCount, requestEndTime - requestStartTime));
			try {
				_callback.requestCompleted(apiRequestResponse.resource, apiRequestResponse.rawHttpResponse.responseCode, apiRequestResponse.rawHttpResponse.responseBody);	
			} catch (Throwable exception) {
				// Errors thrown by the callback are printed rather than rethrown, so a faulty
				// callback does not escape the request process.
				exception.printStackTrace();
			}
		} else {
			Logger.log(LogCategory.WS_API_CALLS, apiRequestResponse.toLogString(_requestParamSet, remainingAttemptsCount, requestEndTime - requestStartTime), true);
			performFailedRequestResult(_targetClass, _returnClass, _requestParamSet, _callback, remainingAttemptsCount, apiRequestResponse);
		}
	}

	//////////////////////////////////////
	//////// FAILED REQUEST PART /////////
	//////////////////////////////////////
	private void performFailedRequestResult(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _requestParamSet, @NonNull final AbstractRequestCallBack<R> _callback, final int remainingAttemptsCount, final SLMAPIWebServiceCaller.SLMAPIRequestResponse<R> failedResponse) {
		// Stays true for codes with no case below and for a service-unavailable response with no
		// attempts left, so the final block reports them.
		boolean notifyCallback = true;
		
		switch(failedResponse.rawHttpResponse.responseCode) {
		
		case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED:
			this.slmapib.connectFromCachedCredentialsBlocking();
			// The login result is ignored and validity is checked on the bridge instead. The retry
			// calls the public overload, so the attempt count starts again from the full value.
			if(this.slmapib.isSessionValid()) {//if we have obtained a valid session from the cached credentials
				notifyCallback = false;
				this.slmapib.networkActionsExecutor.execute(new Runnable() {
					@Override public void run() {
						runRequestProcess(_targetClass, _returnClass, _requestParamSet, _callback);
					}
				});//re-run the request process with up to date credentials...
			}
			break;
			
		case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN:
			notifyCallback =false;
			// The request callback is notified before the bridge-level hooks for the specific
			// verify or restricted bodies.
			_callback.requestCompleted(failedResponse.resource, failedResponse.rawHttpResponse.responseCode, failedResponse.rawHttpResponse.responseBody);

			if(SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_VERIFY.equals(failedResponse.rawHttpResponse.responseBody)) {
				this.slmapib.callback.userVerifyErrorOccurred();
			} else if(SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_RESTRICTED.equals(failedResponse.rawHttpResponse.responseBody)) {
				this.slmapib.callback.userRestrictedErrorOccurred();
			}
			break;
	
		case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK:
			// The count falls by one per retry and retries stop at zero, so a start value of 2
			// gives at most three requests, with counts 2, 1 and 0.
			if(remainingAttemptsCount>0) {
				notifyCallback = false;
				// The sleep blocks the current thread before the retry is queued.
				StringUtils.sleep(500);
				this.slmapib.networkActionsExecutor.execute(new Runnable() {
					@Override public void run() {
						runRequestProcess(_targetClass, _returnClass, _requestParamSet, _callback, remainingAttemptsCount-1);
					}
				});
			}else{
				notifyCallback = false;
				// Once retries are exhausted, the request callback is notified first and then the
				// bridge's network-error hook.
				_callback.requestCompleted(failedResponse.resource, failedResponse.rawHttpResponse.responseCode, failedResponse.rawHttpResponse.responseBody);
				this.slmapib.callback.networkErrorOccurred();
			}
			break;

		case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_SERVICE_UNAVAILABLE:
			if(remainingAttemptsCount<=0) {
				// Breaking here leaves notifyCallback true, so the failure is reported below with
				// no bridge-level hook.
				break;
			}
			StringUtils.sleep(1000);
			notifyCallback =false;
			this.slmapib.networkActionsExecutor.execute(new Runnable() {
				@Override public void run() {
					runRequestProcess(_targetClass, _returnClass, _requestParamSet, _callback, remainingAttemptsCount-1);
				}
			});
			break;
			
		}
		
		// Reached with true for unhandled codes, a failed re-login after an unauthorized response,
		// and an exhausted service-unavailable retry.
		if(notifyCallback) {
			_callback.requestCompleted(failedResponse.resource, failedResponse.rawHttpResponse.responseCode, failedResponse.rawHttpResponse.responseBody);
		}
	}
	
	
}
