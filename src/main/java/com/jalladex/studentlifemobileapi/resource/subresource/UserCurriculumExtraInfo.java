/*
 * Reads the departments, majors and minors of a user curriculum as three lists. ResourceFactory
 * turns each one into SubCurriculum objects.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The departments, majors and minors of a user curriculum (UserCurriculum.extra_info). */
public class UserCurriculumExtraInfo extends AbstractResource.AbstractSubResource {
	
	@NonNull public final List<SubCurriculum> departments;
	@NonNull public final List<SubCurriculum> majors;
	@NonNull public final List<SubCurriculum> minors;
	
	public UserCurriculumExtraInfo(@NonNull JSONObject o) throws JSONException {
		super(o);
		// Each list is read the same way from its own key. A JSONException from any of them
		// propagates out of the constructor, so no partly built object is returned.
		departments = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, o, "departments");
		majors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, o, "majors");
		minors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, o, "minors");
	}
}
