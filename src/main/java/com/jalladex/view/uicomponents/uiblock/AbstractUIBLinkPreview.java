package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

/** A preview of a link from its metadata; a click opens the link. */
public abstract class AbstractUIBLinkPreview<P extends AbstractUIBLinkPreview.Params<?>> extends AbstractUIB<P> {
	
	AbstractUIBLinkPreview(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/** A click listener that records the link click (with the params' analytics) and then runs the action. */
	@NonNull
	protected View.OnClickListener createActionParamsBasedClickListener(@NonNull final Runnable action) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				P params = AbstractUIBLinkPreview.this.params;
				if (params != null && params.metadataInformation != null) {
					TrackingEvents.trackTextLinkClick(v, params.metadataInformation.link_url, params.linkClickAnalyticsActionParams);
				}
				action.run();
			}
		};
	}
	
	public static abstract class Params<T extends AbstractUIBLinkPreview<?>> extends AbstractUIBParams<T> {
		
		@Nullable MetadataInformation metadataInformation;
		@Nullable LinkClickAnalytics linkClickAnalyticsActionParams;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/** What the link click is recorded as. */
		public Params<T> setLinkClickAnalyticsActionParams(@Nullable LinkClickAnalytics linkClickAnalyticsActionParams) {
			this.linkClickAnalyticsActionParams = linkClickAnalyticsActionParams;
			return this;
		}
		
		/** The link to preview. */
		public Params<T> setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
			this.metadataInformation = metadataInformation;
			return this;
		}
	}
}
