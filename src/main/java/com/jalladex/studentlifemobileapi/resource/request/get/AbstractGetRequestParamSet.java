package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Param set of a GET request: no body; success is 200. One object by id (/resource/id), or a list narrowed by an item
 * range (start..end, 1-based, inclusive), a search text and filters on the resources' fields (comma-joined for several values).
 */
public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
	
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	private final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
	private final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");
	private final List<AbstractHTTPRequestQueryStringParam<?>> filters = new ArrayList<>();
	
	public AbstractGetRequestParamSet() {
	}
	
	public AbstractGetRequestParamSet<T> setId(@Nullable Integer id) {
		this.id.setValue(id);
		return this;
	}
	
	public AbstractGetRequestParamSet<T> setRange(int start, int end) {
		this.start.setValue(start);
		this.end.setValue(end);
		return this;
	}
	
	public AbstractGetRequestParamSet<T> setSearch(@Nullable String search) {
		return setFilter("search", search);
	}
	
	/** Keeps the resources whose field is the value (any of the values of a collection); a null value filters nothing. */
	public AbstractGetRequestParamSet<T> setFilter(@NonNull String field, @Nullable Object value) {
		if (value instanceof Collection) {
			StringBuilder joined = new StringBuilder();
			for (Object one : (Collection<?>) value) joined.append(joined.length() == 0 ? "" : ",").append(one);
			value = joined.toString();
		}
		final String text = value == null ? null : String.valueOf(value);
		AbstractHTTPRequestQueryStringParam<String> filter = new AbstractHTTPRequestQueryStringParam<String>(field) {};
		filter.setValue(text);
		filters.add(filter);
		return this;
	}
	
	/** Without a session: the request goes to /ns_resource/. */
	public AbstractGetRequestParamSet<T> setNsRequest(boolean nsRequest) {
		this.nsRequest = nsRequest;
		return this;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParamsList) {
		queryStringParamsList.add(start);
		queryStringParamsList.add(end);
		queryStringParamsList.addAll(filters);
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_OK;
	}
	
	@Override
	public String toString() {
		return "| GET request\n" + super.toString();
	}
}
