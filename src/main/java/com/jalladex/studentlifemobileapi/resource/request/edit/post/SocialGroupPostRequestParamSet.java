/*
 * Holds the values for a request that creates a social group. The constructor stores the three
 * values into param objects, and fillListWithRequestEditParams hands those params to the inherited
 * POST code in a fixed order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** New social group (POST /social_group/): its name, its kind (group_type) and what it belongs to (related_obj_id); answered 201 with the group. */
public class SocialGroupPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroup> {
	
	/**
	 * The string given to each param is its key in the body. The fields are private, so the
	 * constructor is the only place their values are set.
	 */
	private final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
	private final HTTPRequestEditIntegerParam group_type = new HTTPRequestEditIntegerParam("group_type");
	private final HTTPRequestEditIntegerParam related_obj_id = new HTTPRequestEditIntegerParam("related_obj_id");
	
	public SocialGroupPostRequestParamSet(@NonNull String name, int group_type, int related_obj_id) {
		this.name.setValue(name);
		this.group_type.setValue(group_type);
		this.related_obj_id.setValue(related_obj_id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// Only appends to the list it is given and never clears it. The order is name, group_type,
		// related_obj_id.
		bodyParamsList.add(name);
		bodyParamsList.add(group_type);
		bodyParamsList.add(related_obj_id);
	}
}
