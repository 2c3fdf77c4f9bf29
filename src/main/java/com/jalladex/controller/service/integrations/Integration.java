package com.jalladex.controller.service.integrations;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;

/** An integration of the user's school with another system: its data, with the extra features it offers (IntegrationExtraData). */
public class Integration {
	
	@NonNull
	private final IntegrationData integrationData;
	
	public Integration(@NonNull IntegrationData integrationData) {
		this.integrationData = integrationData;
	}
	
	@NonNull
	public IntegrationData getIntegrationData() {
		return integrationData;
	}
}
