/*
 * One param set for adding course times to a user calendar or taking them out. The course id goes
 * into the path. The caller sets action and user_calendar_id through the public fields, and fills
 * the two list params through setTimes and setTimeIds. fillListWithRequestEditParams lists all
 * four body params for either action, so the ones the action does not use keep whatever value they
 * have.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * PUT /school_course/<id> by action; the answer is the SchoolCourse. "add_times": the course times (time_info) are added
 * to the user calendar user_calendar_id; "remove_times": the times school_course_time_ids are taken out of it.
 */
public class SchoolCoursePutRequestParamSet extends AbstractPutRequestParamSet<SchoolCourse> {
	
	public static final String ACTION_ADD_TIMES = "add_times";
	public static final String ACTION_REMOVE_TIMES = "remove_times";
	
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditStringParam action = new HTTPRequestEditStringParam("action");
	public final HTTPRequestEditIntegerParam user_calendar_id = new HTTPRequestEditIntegerParam("user_calendar_id");
	/**
	 * The empty braces create an anonymous subclass, because the param class is abstract. Its
	 * value type is JSONArray, so it can hold the converted times directly.
	 */
	private final AbstractHTTPRequestEditParam<JSONArray> time_info = new AbstractHTTPRequestEditParam<JSONArray>("time_info") {};
	/**
	 * Private, and filled only through setTimeIds.
	 */
	private final HTTPRequestEditArrayParam school_course_time_ids = new HTTPRequestEditArrayParam("school_course_time_ids");
	
	public SchoolCoursePutRequestParamSet(int school_course_id) {
		id.setValue(school_course_id);
	}
	
	/** The course times, each as a JSON object of its fields. */
	public void setTimes(@NonNull Collection<SchoolCourseTime> times) {
		// The collection is copied into a new ArrayList for resourceListToJSONArray, which turns
		// each SchoolCourseTime into one JSON object. Calling again replaces the earlier array.
		time_info.setValue(AbstractResource.resourceListToJSONArray(new ArrayList<>(times)));
	}
	
	public void setTimeIds(@NonNull Collection<Integer> school_course_time_ids) {
		// The ids are copied into a list and wrapped in a PrimitiveObjectsArray. Two ids such as 4
		// and 7 give a two-element array, and a later call replaces it.
		this.school_course_time_ids.setValue(new PrimitiveObjectsArray(new ArrayList<>(school_course_time_ids)));
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		// The course id is the only path param.
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		// For add_times the caller sets user_calendar_id and uses setTimes. For remove_times the
		// caller uses setTimeIds.
		bodyParamsList.add(action);
		bodyParamsList.add(user_calendar_id);
		bodyParamsList.add(time_info);
		bodyParamsList.add(school_course_time_ids);
	}
}
