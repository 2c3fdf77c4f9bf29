/*
 * Wraps the JSON object of a school course's extra information; the constructor keeps no fields of
 * its own and hands the object to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/** Extra information about a school course. */
public class SchoolCourseExtraInfo extends AbstractResource.AbstractSubResource {
	
	public SchoolCourseExtraInfo(@NonNull JSONObject o) throws JSONException {
		super(o);
	}
}
