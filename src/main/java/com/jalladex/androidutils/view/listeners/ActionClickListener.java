/*
 * Click listener that passes each click to onClickImpl with a new ClickEvent. The event carries
 * the clicked view, the analytics action and, when the second constructor was used, an item id.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

public abstract class ActionClickListener implements View.OnClickListener {
	@Nullable
	private final AnalyticsEvent action;
	@Nullable
	private final Integer itemId;
	
	public ActionClickListener(@Nullable AnalyticsEvent action) {
		this.action = action;
		this.itemId = null;
	}
	
	/**
	 * With an item id, ClickEvent.complete tracks a value event that carries this id.
	 */
	public ActionClickListener(@Nullable AnalyticsEvent action, int itemId) {
		this.action = action;
		this.itemId = itemId;
	}
	
	@Override
	public final void onClick(View v) {
		onClickImpl(v, new ClickEvent(v, action, itemId));
	}
	
	public abstract void onClickImpl(View v, @NonNull ClickEvent event);
}
