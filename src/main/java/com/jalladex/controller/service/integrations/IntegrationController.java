package com.jalladex.controller.service.integrations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The integrations (the systems the school's app is linked to) of the user's school group, loaded after the login. */
public class IntegrationController {
	
	@NonNull
	private volatile List<Integration> integrations = Collections.emptyList();
	
	/** The integrations of the user's school group; none before they are loaded. */
	@NonNull
	public List<Integration> getIntegrations() {
		return integrations;
	}
	
	public void setIntegrationData(@Nullable List<IntegrationData> integrationDataList) {
		final List<Integration> list = new ArrayList<>();
		if (integrationDataList != null) {
			for (IntegrationData data : integrationDataList) {
				list.add(new Integration(data));
			}
		}
		integrations = Collections.unmodifiableList(list);
	}
	
	/** The data of the user's school's integration (the first one), or null when it has none or before it is loaded. */
	@Nullable
	public IntegrationData getIntegrationData() {
		final List<Integration> list = integrations;
		return list.isEmpty() ? null : list.get(0).getIntegrationData();
	}
	
	/** The config_data of the first extra feature of this extra_data_type among the integrations, or null when none offers it. */
	@Nullable
	public String getIntegrationConfigData(int extraDataType) {
		for (Integration integration : integrations) {
			for (IntegrationExtraData extraData : integration.getIntegrationData().extra_data) {
				if (extraData.extra_data_type == extraDataType) {
					return extraData.config_data;
				}
			}
		}
		return null;
	}
}
