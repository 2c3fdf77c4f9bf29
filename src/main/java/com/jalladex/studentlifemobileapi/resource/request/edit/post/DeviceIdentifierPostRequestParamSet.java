/*
 * Collects four public params for the device registration body. There are no constructor
 * arguments, so the caller sets each value on the fields. The caller must do so before asking for
 * the body, since the body is built from the values current at that moment.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** POST /device_identifier/: registers this device for the current user; the answer (201) is its DeviceIdentifier. */
public class DeviceIdentifierPostRequestParamSet extends AbstractPostRequestParamSet<DeviceIdentifier> {
	
	public final HTTPRequestEditIntegerParam school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
	public final HTTPRequestEditStringParam os_ver = new HTTPRequestEditStringParam("os_ver");
	public final HTTPRequestEditStringParam device_model = new HTTPRequestEditStringParam("device_model");
	
	/**
	 * Each param still null when the body is built is left out, so an unset id or string sends no
	 * key at all.
	 */
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(school_group_id);
		bodyParamsList.add(school_persona_id);
		bodyParamsList.add(os_ver);
		bodyParamsList.add(device_model);
	}
}
