package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's configuration for a client and school. */
public class AppConfiguration extends AbstractResource {
	
	public final boolean is_home_default_tab;
	/** Health and wellness: the rows of its menu, the service provider of the location log, the testing-centres link. */
	public final boolean is_health_pass_enabled;
	public final boolean is_assessment_history_enabled;
	public final boolean is_location_log_enabled;
	@Nullable public final Integer health_service_provider_id;
	@Nullable public final CampusLink testing_centers_campus_link;
	/** Whether users may see the profiles of other users (true unless the school turns them off). */
	public final boolean is_user_profiles_enabled;
	
	public AppConfiguration(@NonNull JSONObject o) throws JSONException {
		super(o);
		is_home_default_tab = StringUtils.getBoolean(o, "is_home_default_tab");
		is_health_pass_enabled = StringUtils.getBoolean(o, "is_health_pass_enabled");
		is_assessment_history_enabled = StringUtils.getBoolean(o, "is_assessment_history_enabled");
		is_location_log_enabled = StringUtils.getBoolean(o, "is_location_log_enabled");
		health_service_provider_id = StringUtils.getOptionalInteger(o, "health_service_provider_id");
		testing_centers_campus_link = ResourceFactory.createResourceFromJSON(CampusLink.class, o, "testing_centers_campus_link");
		is_user_profiles_enabled = StringUtils.getBoolean(o, "is_user_profiles_enabled", true);
	}
}
