/*
 * Wraps a switch's checked-change callback so that each change reaches the subclass with a new
 * ClickEvent for that button and the analytics action. The subclass tracks the change by
 * completing that event.
 */
package com.jalladex.androidutils.view.listeners;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

public abstract class ActionCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	@Nullable
	private final AnalyticsEvent action;
	
	public ActionCheckedChangeListener(@Nullable AnalyticsEvent action) {
		this.action = action;
	}
	
	/**
	 * Final, so every change gets its own event.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		onCheckedChangedImpl(buttonView, isChecked, new ClickEvent(buttonView, action, null));
	}
	
	protected abstract void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, @NonNull ClickEvent event);
}
