package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/** Receives the result of a PUT request; override requestResult(R) or requestResult(R, int, String). */
public class PutRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	
	public PutRequestCallBack() {
	}
}
