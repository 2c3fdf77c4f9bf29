/*
 * Listener for long clicks on adapter-view rows. It passes each long click to onItemLongClickImpl
 * with a new ClickEvent for the row view and the action.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;

public abstract class AnalyticsItemLongClickListener implements AdapterView.OnItemLongClickListener {
	@Nullable
	private final AnalyticsEvent action;
	
	public AnalyticsItemLongClickListener(@Nullable AnalyticsEvent action) {
		this.action = action;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The subclass's result is returned as is; true consumes the long click.
		return onItemLongClickImpl(parent, view, position, id, new ClickEvent(view, action, null));
	}
	
	protected abstract boolean onItemLongClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ClickEvent event);
}
