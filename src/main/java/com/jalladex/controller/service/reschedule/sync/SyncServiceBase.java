package com.jalladex.controller.service.reschedule.sync;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.RescheduleController;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;

/** Base of the services that send the user's schedule changes to the server. */
public abstract class SyncServiceBase {
	
	@NonNull
	protected final RescheduleController controller;
	
	protected SyncServiceBase(@NonNull RescheduleController controller) {
		this.controller = controller;
	}
	
	/** The app's API client (REService's bridge). */
	@NonNull
	protected SLMAPIBridge api() {
		return controller.getApiBridge();
	}
}
