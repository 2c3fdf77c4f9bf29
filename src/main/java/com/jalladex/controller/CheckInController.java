package com.jalladex.controller;

/**
 * Checks the user in to what a campus link names (its attend verification data). Its start, startCheckIn, joins with
 * its only caller, the campus-link page.
 */
public class CheckInController {
	
	/** What the user checks in to. */
	public enum CheckInType {
		CAMPUS_EVENT,
		USER_EVENT,
		CAMPUS_SERVICE_PROVIDER
	}
}
