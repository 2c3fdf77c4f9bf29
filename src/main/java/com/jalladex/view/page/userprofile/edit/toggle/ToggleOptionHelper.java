package com.jalladex.view.page.userprofile.edit.toggle;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.utils.ResultCallback;

/** An on/off option bound to a setting of an item on the server. */
public final class ToggleOptionHelper {
	
	private ToggleOptionHelper() {}
	
	/** Asks the server to change the item's setting and reads it back from the item the server answers. */
	public interface ToggleHandler<T> {
		int getId(@NonNull T t);
		
		/** Changes the setting of the item with the id; the callback gets the updated item, or null on failure. */
		void requestChange(int id, boolean isChecked, ResultCallback<T> callback);
		
		boolean isChecked(@NonNull T t);
	}
	
	/**
	 * The listener of the toggle: a change is sent at once, with the toggle disabled until the server answers; on
	 * failure the toggle goes back to the item's setting.
	 */
	@NonNull
	public static <T> ActionCheckedChangeListener createListener(@NonNull final AppController controller, @NonNull AnalyticsAction action, @NonNull final OnOffOptionView toggle,
			@NonNull final T item, @NonNull final ToggleHandler<T> handler) {
		return new ActionCheckedChangeListener(action) {
			private boolean reverting = false;
			
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, @NonNull ClickEvent clickEvent) {
				if (reverting) {
					return;
				}
				toggle.setEnabled(false);
				handler.requestChange(handler.getId(item), isChecked, new ResultCallback<T>() {
					@Override
					public void result(@Nullable final T updated) {
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (updated == null) {
									reverting = true;
									toggle.setChecked(handler.isChecked(item));
									reverting = false;
								}
								toggle.setEnabled(true);
							}
						});
					}
				});
				clickEvent.complete();
			}
		};
	}
}
