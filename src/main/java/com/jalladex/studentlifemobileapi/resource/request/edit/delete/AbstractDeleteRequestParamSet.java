/*
 * Shared setup for DELETE requests. The body printer is built from whatever edit parameters a
 * subclass reports, no query-string parameters are sent, and success is expected as the no-content
 * status code.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

public abstract class AbstractDeleteRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

	@Override
	@NonNull
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The anonymous printer delegates to the outer instance's fillListWithRequestEditParams,
		// so subclasses add body parameters by overriding that method rather than the printer.
		return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {

			@Override
			protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
				AbstractDeleteRequestParamSet.this.fillListWithRequestEditParams(bodyParamsList);
			}
		};
	}

	/**
	 * Adds nothing by default, so a DELETE body stays empty unless a subclass overrides this.
	 */
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParamsList) {
	}

	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NO_CONTENT;
	}

	@Override
	public String toString() {
		// Prefixes the parent's description with a DELETE marker line.
		return "| DELETE request\n" + super.toString();
	}
}
