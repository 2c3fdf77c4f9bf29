/*
 * Gives POST param sets their body printing: a fresh SimpleBodyContentPrinter whose param list
 * comes from this set's fillListWithRequestEditParams, so a subclass only has to list its body
 * params. Path and query-string lists default to empty, and success is HTTP_STATUS_CODE_CREATED.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/** Param set of a POST request: a JSON body of the params listed by fillListWithRequestEditParams; success is 201. */
public abstract class AbstractPostRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {
	
	public AbstractPostRequestParamSet() {
	}
	
	@Override
	@NonNull
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// A new printer is made on each call, so each getRequestBody or toString rebuilds the list
		// and reads the params' current values.
		return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
			
			@Override
			protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
				// Qualified with the outer class because an unqualified call would reach the
				// printer's own method and recurse without end.
				AbstractPostRequestParamSet.this.fillListWithRequestEditParams(bodyParamsList);
			}
		};
	}
	
	/**
	 * Empty by default, which yields the body {} for sets that have no body params.
	 */
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParamsList) {
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_CREATED;
	}
	
	@Override
	public String toString() {
		return "| POST request\n" + super.toString();
	}
}
