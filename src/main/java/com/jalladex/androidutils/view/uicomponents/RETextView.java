/*
 * A TextView that, whenever its text is set, swaps each URLSpan for a TrackedURLSpan. A click is
 * then reported to TrackingEvents with the link's URL and the current analytics parameters before
 * the link opens as usual.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

/** A text view whose links report their clicks, with the analytics parameters given to it. */
public class RETextView extends TextView {
	@Nullable
	private LinkClickAnalytics linkClickAnalytics;
	
	public RETextView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setLinkClickAnalyticsActionParams(@Nullable LinkClickAnalytics linkClickAnalytics) {
		this.linkClickAnalytics = linkClickAnalytics;
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Read back the stored text, because the BufferType decides whether it is a Spannable;
		// plain text that is not spannable keeps its spans untouched.
		CharSequence shown = getText();
		if (!(shown instanceof Spannable)) return;
		Spannable spannable = (Spannable) shown;
		for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			// Spans already swapped are skipped, so setting the same spannable text again does not
			// wrap a link twice.
			if (span instanceof TrackedURLSpan) continue;
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			// The range and flags are kept, so the new span covers exactly the same text.
			int flags = spannable.getSpanFlags(span);
			spannable.removeSpan(span);
			spannable.setSpan(new TrackedURLSpan(span.getURL()), start, end, flags);
		}
	}
	
	private final class TrackedURLSpan extends URLSpan {
		TrackedURLSpan(String url) {
			super(url);
		}
		
		@Override
		public void onClick(View widget) {
			// The parameters are read at click time, so a later setter call takes effect for links
			// already shown.
			TrackingEvents.trackTextLinkClick(widget, getURL(), linkClickAnalytics);
			super.onClick(widget);
		}
	}
}
