package com.jalladex.core;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;

/** The school's feature settings, read from its app configuration; everything is off until it is loaded. */
public class AppSettings {
	
	@Nullable
	private final AppConfiguration configuration;
	
	public AppSettings(@Nullable AppConfiguration configuration) {
		this.configuration = configuration;
	}
	
	public boolean isHealthPassEnabled() {
		return configuration != null && configuration.is_health_pass_enabled;
	}
	
	public boolean isAssessmentHistoryEnabled() {
		return configuration != null && configuration.is_assessment_history_enabled;
	}
	
	public boolean isLocationLogEnabled() {
		return configuration != null && configuration.is_location_log_enabled;
	}
	
	/** The service provider whose attendance logs make the location log; null when none is set. */
	@Nullable
	public Integer getHealthServiceProviderId() {
		return configuration == null ? null : configuration.health_service_provider_id;
	}
	
	@Nullable
	public CampusLink getTestingCentersCampusLink() {
		return configuration == null ? null : configuration.testing_centers_campus_link;
	}
}
