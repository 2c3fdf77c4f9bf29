/*
 * Builds the feedback request for a campus service provider. Only the path id is set by the
 * constructor. The caller fills action, service id, rating and text through the public fields
 * before sending.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/** PUT /campus_service_provider/<id> with the "feedback" action (campus_service_id, review_feedback, review_text); the answer is the provider. */
public class CampusServiceProviderPutRequestParamSet extends AbstractPutRequestParamSet<CampusServiceProvider> {
	
	/**
	 * The value the caller is expected to put into action.
	 */
	public static final String ACTION_FEEDBACK = "feedback";
	
	/**
	 * Public fields, so the caller fills the body after construction, for example
	 * action.setValue(ACTION_FEEDBACK).
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	public final HTTPRequestEditIntegerParam campus_service_id = new HTTPRequestEditIntegerParam("campus_service_id");
	public final HTTPRequestEditIntegerParam review_feedback = new HTTPRequestEditIntegerParam("review_feedback");
	public final HTTPRequestEditStringParam review_text = new HTTPRequestEditStringParam("review_text");
	
	/**
	 * Sets only the path id. The body params keep whatever value they start with until the caller
	 * sets them.
	 */
	public CampusServiceProviderPutRequestParamSet(int campus_service_provider_id) {
		id.setValue(campus_service_provider_id);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// The provider id is the only path param.
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// All four body params are listed whether or not the caller has set them.
		bodyParamsList.add(action);
		bodyParamsList.add(campus_service_id);
		bodyParamsList.add(review_feedback);
		bodyParamsList.add(review_text);
	}
}
