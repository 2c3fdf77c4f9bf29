package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A group of schools of a client; a client has a production group and may have a sandbox one. */
public class SchoolGroup extends AbstractResource.AbstractSubResource {
	
	public final int id;
	public final boolean is_sandbox;
	@NonNull public final List<SimpleSchool> schools;
	
	public SchoolGroup(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		is_sandbox = StringUtils.getBoolean(o, "is_sandbox");
		schools = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, o, "schools");
	}
}
