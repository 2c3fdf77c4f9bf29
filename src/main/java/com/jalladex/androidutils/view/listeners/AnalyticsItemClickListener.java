/*
 * Listener for row clicks on an adapter view. It passes each click to onItemClickImpl together
 * with a new ClickEvent for the action, without an item id.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

public abstract class AnalyticsItemClickListener implements AdapterView.OnItemClickListener {
	@Nullable
	private final AnalyticsEvent action;
	
	public AnalyticsItemClickListener(@Nullable AnalyticsEvent action) {
		this.action = action;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The event is built on the clicked row view, not on the adapter view.
		onItemClickImpl(parent, view, position, id, new ClickEvent(view, action, null));
	}
	
	protected abstract void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ClickEvent event);
}
