package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/** Receives the result of a GET request; override requestResult(R) or requestResult(R, int, String). */
public class GetRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	
	public GetRequestCallBack() {
	}
}
