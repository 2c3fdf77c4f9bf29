/*
 * Base for DELETE requests that target one resource by an integer id. The constructor stores the
 * id in a path parameter, which becomes the request's only path parameter; no body parameters are
 * added.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public abstract class AbstractDeleteByIntIdRequestParamSet<T extends AbstractResource> extends AbstractDeleteRequestParamSet<T> {

	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();

	public AbstractDeleteByIntIdRequestParamSet(int id) {
		this.id.setValue(id);
	}

	/**
	 * Left empty so the DELETE body has no edit parameters. It replaces the parent's default with
	 * the same empty result.
	 */
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramsList) {
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramsList) {
		paramsList.add(id);
	}
}
