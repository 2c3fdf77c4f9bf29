/*
 * Shows free text with its web addresses, email addresses and phone numbers turned into tappable
 * links, and hides itself when the text is null or empty. setText lets Linkify find the links,
 * then swaps each URLSpan it made for a LinkSpan, so a tap first records the click with the
 * analytics given to setLinkClickAnalyticsActionParams and then opens the URL through the
 * AppController. LinkSpan reads the analytics field when the tap happens, so the analytics may be
 * set before or after the text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.controller.AppController;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

/** A block of text whose links (web, email, phone) can be tapped; hidden when there is no text. */
public class UIBDescription extends AbstractUIB<UIBDescription.Params> {
	
	private TextView textView;
	@Nullable
	private LinkClickAnalytics linkClickAnalytics;
	
	UIBDescription(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_description;
	}
	
	@Override
	protected void initView(View view) {
		textView = (TextView) view.findViewById(R.id.component_ui_block_description_text);
		// Without LinkMovementMethod the TextView passes no taps to its clickable spans, so the
		// links would show but do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		setVisible(false);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		setText(params.text);
	}
	
	/** Shows the text (null or empty hides the block). */
	public void setText(@Nullable String text) {
		if (StringUtils.isNullOrEmpty(text)) {
			textView.setText(null);
			setVisible(false);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		// Each span keeps its place: a link Linkify found from index 10 to 17 is removed and a
		// LinkSpan with the same URL is set on 10 to 17 again.
		for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			spannable.removeSpan(span);
			// Exclusive on both ends, so the link does not stretch over text placed at its edges.
			spannable.setSpan(new LinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannable);
		setVisible(true);
	}
	
	/** What a tap on a link of the text is recorded as. */
	public void setLinkClickAnalyticsActionParams(@Nullable LinkClickAnalytics linkClickAnalytics) {
		this.linkClickAnalytics = linkClickAnalytics;
	}
	
	/** A link of the text: records the click, then opens the link. */
	private final class LinkSpan extends ClickableSpan {
		@NonNull
		private final String url;
		
		LinkSpan(@NonNull String url) {
			this.url = url;
		}
		
		@Override
		public void onClick(@NonNull View widget) {
			TrackingEvents.trackTextLinkClick(widget, url, linkClickAnalytics);
			// When getInstance gives null the click is still recorded but no link opens.
			AppController controller = AppController.getInstance(context);
			if (controller != null) {
				controller.openURL(url);
			}
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBDescription> {
		
		@Nullable String text;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setText(@Nullable String text) {
			this.text = text;
			return this;
		}
	}
}
