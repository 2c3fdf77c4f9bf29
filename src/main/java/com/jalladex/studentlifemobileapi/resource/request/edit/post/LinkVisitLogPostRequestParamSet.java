/*
 * Builds a POST request that records a visit to a link. The constructor copies the four values of
 * a LinkVisitorLogInfo into named body parameters. These are added after the parent's body
 * parameters, and the request counts as successful on the no-content status code.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.LinkVisitLog;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class LinkVisitLogPostRequestParamSet extends AbstractPostRequestParamSet<LinkVisitLog> {

	/**
	 * The string given to each parameter's constructor is the field name sent in the request body.
	 */
	private final HTTPRequestEditIntegerParam related_obj_type = new HTTPRequestEditIntegerParam("related_obj_type");
	private final HTTPRequestEditIntegerParam related_obj_id = new HTTPRequestEditIntegerParam("related_obj_id");
	private final HTTPRequestEditStringParam link_url = new HTTPRequestEditStringParam("link_url");
	private final HTTPRequestEditIntegerParam device_identifier = new HTTPRequestEditIntegerParam("device_identifier");

	public LinkVisitLogPostRequestParamSet(@NonNull LinkVisitorLogInfo initInfo, boolean nsRequest) {
		this.related_obj_type.setValue(initInfo.related_obj_type);
		this.related_obj_id.setValue(initInfo.related_obj_id);
		this.link_url.setValue(initInfo.link_url);
		this.device_identifier.setValue(initInfo.device_identifier);
		// nsRequest is an inherited field set straight from the argument; this class does not read
		// it.
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// Calling super first keeps any parameters the parent adds ahead of the four added here,
		// which follow in the order shown.
		super.fillListWithRequestEditParams(bodyParamsList);

		bodyParamsList.add(related_obj_type);
		bodyParamsList.add(related_obj_id);
		bodyParamsList.add(link_url);
		bodyParamsList.add(device_identifier);
	}

	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NO_CONTENT;
	}

	/**
	 * Holder of the values passed to the outer constructor. Its fields are final and
	 * package-private, so the outer class reads them directly without getters.
	 */
	public static final class LinkVisitorLogInfo {

		final int related_obj_type;
		final int related_obj_id;
		final String link_url;
		final int device_identifier;

		public LinkVisitorLogInfo(int related_obj_type, int related_obj_id, String link_url, int device_identifier) {
			super();
			this.related_obj_type = related_obj_type;
			this.related_obj_id = related_obj_id;
			this.link_url = link_url;
			this.device_identifier = device_identifier;
		}
	}
}
