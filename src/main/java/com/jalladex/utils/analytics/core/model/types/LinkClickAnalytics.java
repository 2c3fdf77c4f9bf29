/*
 * Pairs an analytics event type with a position. The constructor takes an int, which is boxed into
 * the nullable field.
 */
package com.jalladex.utils.analytics.core.model.types;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinkClickAnalytics {
	@NonNull
	public final AnalyticsEvent type;
	@Nullable
	public final Integer position;
	
	public LinkClickAnalytics(@NonNull AnalyticsEvent type, int position) {
		this.type = type;
		this.position = position;
	}
}
