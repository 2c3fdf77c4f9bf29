package com.jalladex.utils.analytics.core.model.types;

/** An event the app tracks, seen from the library (the app's analytics actions implement it). */
public interface AnalyticsEvent {
}
