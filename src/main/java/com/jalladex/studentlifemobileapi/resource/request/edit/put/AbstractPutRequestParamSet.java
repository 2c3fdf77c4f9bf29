/*
 * Base of the PUT param sets. It builds the body printer and adds empty defaults for body, path
 * and query params, so a subclass overrides only the lists it uses. It also fixes the success
 * status at 200.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/** Param set of a PUT request: a JSON body of the params listed by fillListWithRequestEditParams; success is 200. */
public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {
	
	public AbstractPutRequestParamSet() {
	}
	
	@Override
	@NonNull
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The anonymous printer forwards its list request to the outer set. The call needs the
		// AbstractPutRequestParamSet.this qualifier, because an unqualified call inside the
		// printer would resolve to the printer's own method of the same name and call itself
		// endlessly.
		return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
			
			@Override
			protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
				AbstractPutRequestParamSet.this.fillListWithRequestEditParams(bodyParamsList);
			}
		};
	}
	
	/**
	 * By default nothing is added, so a subclass that does not override this sends no body params.
	 */
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
	}
	
	/**
	 * By default there are no path params. Subclasses with an id in the URL override this.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
	}
	
	/**
	 * No PUT set shown here adds query-string params.
	 */
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParamsList) {
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		// A response counts as success only with status 200.
		return SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_OK;
	}
	
	@Override
	public String toString() {
		// Puts a "| PUT request" line in front of the text from the base class.
		return "| PUT request\n" + super.toString();
	}
}
