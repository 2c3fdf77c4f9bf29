/*
 * Builds the PUT request that changes the current user's membership of one social group. The
 * constructor fixes the group id as the only path param, and the caller sets the two public
 * Boolean params. The two fill overrides pass these to the base class: the id as path and both
 * flags as body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * The current user's membership of a social group (PUT /social_group/id): is_member joins or leaves it,
 * is_membership_visible shows or hides the membership to others; answered 200 with the group.
 */
public class SocialGroupPutRequestParamSet extends AbstractPutRequestParamSet<SocialGroup> {
	
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	/**
	 * An anonymous subclass ({}) is needed because AbstractHTTPRequestEditParam is abstract; the
	 * string given is the key of this value in the body.
	 */
	public final AbstractHTTPRequestEditParam<Boolean> is_member = new AbstractHTTPRequestEditParam<Boolean>("is_member") {};
	public final AbstractHTTPRequestEditParam<Boolean> is_membership_visible = new AbstractHTTPRequestEditParam<Boolean>("is_membership_visible") {};
	
	public SocialGroupPutRequestParamSet(int id) {
		this.id.setValue(id);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// The id set in the constructor becomes the path segment after the resource, e.g. 42 gives
		// "42/".
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(is_member);
		bodyParamsList.add(is_membership_visible);
	}
}
