/*
 * Reads one enrolled program from JSON without any required getter. The names and academic_status
 * fall back to "", year_of_study falls back to 0, and extra_info is null when its key is absent or
 * null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A program the user is enrolled in. */
public class UserCurriculum extends AbstractResource {
	
	public final String degree_name;
	public final String faculty_name;
	public final String program_name;
	/** 1 primary, 2 secondary. */
	public final int curriculum_type;
	/** "U" undergraduate, "G" graduate, "P" postgraduate. */
	public final String academic_status;
	public final int year_of_study;
	@Nullable public final UserCurriculumExtraInfo extra_info;
	
	public UserCurriculum(@NonNull JSONObject o) throws JSONException {
		super(o);
		degree_name = StringUtils.getStringOrDefault(o, "degree_name", "");
		faculty_name = StringUtils.getStringOrDefault(o, "faculty_name", "");
		program_name = StringUtils.getStringOrDefault(o, "program_name", "");
		// With no curriculum_type in the JSON the fallback is 1, so an unlabelled program is
		// treated as primary.
		curriculum_type = StringUtils.getInt(o, "curriculum_type", 1);
		academic_status = StringUtils.getStringOrDefault(o, "academic_status", "");
		year_of_study = StringUtils.getInt(o, "year_of_study", 0);
		// Parsed through ResourceFactory, so the nested object also passes through the installed
		// data mutator.
		extra_info = ResourceFactory.createResourceFromJSON(UserCurriculumExtraInfo.class, o, "extra_info");
	}
}
