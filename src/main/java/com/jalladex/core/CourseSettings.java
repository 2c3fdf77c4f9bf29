/*
 * Decides whether each course page is offered by scanning the integrations the
 * IntegrationController holds at the time of the call. Each check returns true at the first
 * integration whose data sets the matching has_*_data flag, and false otherwise. Nothing is
 * cached, so the answers change as soon as the controller's list changes.
 */
package com.jalladex.core;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.integrations.Integration;
import com.jalladex.controller.service.integrations.IntegrationController;

/**
 * Which parts of a course the school's integrations provide (their has_*_data flags): a course page is offered when
 * one of the integrations has its data.
 */
public class CourseSettings {
	
	@NonNull
	private final IntegrationController integrations;
	
	public CourseSettings(@NonNull IntegrationController integrations) {
		this.integrations = integrations;
	}
	
	public boolean isAnnouncementsEnabled() {
		for (Integration integration : integrations.getIntegrations()) {
			if (integration.getIntegrationData().has_announcement_data) {
				return true;
			}
		}
		// With no integrations the loop never runs, so the page is reported as off.
		return false;
	}
	
	public boolean isQuizzesEnabled() {
		for (Integration integration : integrations.getIntegrations()) {
			if (integration.getIntegrationData().has_quiz_data) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isDiscussionsEnabled() {
		for (Integration integration : integrations.getIntegrations()) {
			if (integration.getIntegrationData().has_discussion_data) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isRosterEnabled() {
		for (Integration integration : integrations.getIntegrations()) {
			if (integration.getIntegrationData().has_roster_data) {
				return true;
			}
		}
		return false;
	}
}
