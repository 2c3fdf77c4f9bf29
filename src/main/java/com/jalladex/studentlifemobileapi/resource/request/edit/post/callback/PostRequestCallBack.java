package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/** Receives the result of a POST request; override requestResult(R) or requestResult(R, int, String). */
public class PostRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	
	public PostRequestCallBack() {
	}
	
	/** Upload progress of the request body, in percent; does nothing by default. */
	public void requestProgress(int progress) {
	}
}
