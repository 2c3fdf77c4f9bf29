/*
 * Fills a featured-item card from a web image URL and two plain strings. Params collects them
 * through chained setters. applyParams runs the superclass's applyParams first, then sets the
 * image on a WebImageView, falling back to a bundled placeholder drawable. It passes the title and
 * hint as literal text with no resource id.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.utils.StringUtils;

/** A card of a featured item (a deal, an event): an image, a title and a hint (e.g. the date). */
public class UIBFeaturedItem extends AbstractUIB<UIBFeaturedItem.Params> {
	
	private WebImageView imageView;
	private TextView titleTextView;
	private TextView hintTextView;
	
	UIBFeaturedItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_featured_item;
	}
	
	@Override
	protected void initView(View view) {
		imageView = (WebImageView) view.findViewById(R.id.component_ui_block_featured_item_image);
		titleTextView = (TextView) view.findViewById(R.id.component_ui_block_featured_item_title_text);
		hintTextView = (TextView) view.findViewById(R.id.component_ui_block_featured_item_hint_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// A null and an empty URL are treated alike: both give the ic_placeholder_link drawable
		// instead of a load from an empty address. Any other string, well-formed or not, is handed
		// to ImageLoader as a URL source.
		imageView.setImage(StringUtils.isNullOrEmpty(params.imageURL) ? new ImageLoader.ImageSource(R.drawable.ic_placeholder_link) : new ImageLoader.ImageSource(params.imageURL));
		setTextViewTextWithVisibility(titleTextView, null, params.titleText);
		setTextViewTextWithVisibility(hintTextView, null, params.hintText);
	}
	
	public static final class Params extends AbstractUIBParams<UIBFeaturedItem> {
		
		/**
		 * These hold literal strings rather than resource ids, and every setter accepts null, so a
		 * later call can clear a value that was set before.
		 */
		@Nullable String imageURL;
		@Nullable String titleText;
		@Nullable String hintText;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setImageURL(@Nullable String imageURL) {
			this.imageURL = imageURL;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setHintText(@Nullable String hintText) {
			this.hintText = hintText;
			return this;
		}
	}
}
