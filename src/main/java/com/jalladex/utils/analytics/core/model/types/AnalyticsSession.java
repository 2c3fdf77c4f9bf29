package com.jalladex.utils.analytics.core.model.types;

/** The analytics context an event happens in. */
public interface AnalyticsSession {
}
