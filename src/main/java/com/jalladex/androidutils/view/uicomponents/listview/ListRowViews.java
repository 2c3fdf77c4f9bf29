/*
 * Inflates and fills reusable list-row views: a separator row, an image-and-text element row, a
 * section title with an optional text action button, and a drawer header with an icon button.
 * Element and title rows follow the convertView pattern. With no view passed in, a layout is
 * inflated and a holder that caches its child views is stored as the view's tag. On reuse the tag
 * is read back and the builder's values are applied again. Builder fields left null hide the
 * matching child view, and RowType picks the layout inflated for a new element row.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.androidutils.view.uicomponents.legacyvh.SeparatorViewHolder;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.utils.StringUtils;

public class ListRowViews {
	/**
	 * Separator rows are built or reused through the shared legacy holder helper with
	 * SeparatorViewHolder; the trailing argument is passed as null.
	 */
	public static View createSeparator(Context context, View optionalViewToReuse, ViewGroup parent) {
		return AbstractViewHolder.getViewHolderRootView(SeparatorViewHolder.class, context, parent, optionalViewToReuse, null);
	}
	
	public static final class ListElement {
		
		/**
		 * Collects the values bindListElement reads. backgroundStyle and imageHint have no setter
		 * in this class, so they stay null unless code in the same package assigns them. rowType
		 * is only consulted when a new view is inflated.
		 */
		public static final class ListElementBuilder {
			@Nullable public ImageLoader.ImageSource image;
			/**
			 * Matches the layout bindListElement inflates when it is given no element at all.
			 */
			@NonNull  public RowType rowType  = RowType.VERY_BIG_ROW;
			/**
			 * Size in dp for both width and height of the image. Null leaves the image's current
			 * layout params untouched.
			 */
			@Nullable Integer imageSize = null;
			               @Nullable String            title;
			               @Nullable String            shortDescription;
			               @Nullable CharSequence      longDescription;
			               @Nullable ImageLoader.ImageSource backgroundStyle;
			               @Nullable String            imageHint;
			/**
			 * Applied only when an image is present: true puts the gray-bordered background behind
			 * the image, and false sets it to transparent.
			 */
			boolean withBorder = true;
			
			public ListElementBuilder() {
			}
			
			public ListElementBuilder setImage(@Nullable ImageLoader.ImageSource image) {
				this.image = image;
				return this;
			}
			
			public ListElementBuilder setRowType(@NonNull RowType rowType) {
				this.rowType = rowType;
				return this;
			}
			
			public ListElementBuilder setImageSize(@Nullable Integer imageSize) {
				this.imageSize = imageSize;
				return this;
			}
			
			public ListElementBuilder setTitle(@Nullable String title) {
				this.title = title;
				return this;
			}
			
			public ListElementBuilder setWithBorder(boolean withBorder) {
				this.withBorder = withBorder;
				return this;
			}
			
			public ListElementBuilder setShortDescription(@Nullable String shortDescription) {
				this.shortDescription = shortDescription;
				return this;
			}
			
			public ListElementBuilder setLongDescription(@Nullable CharSequence longDescription) {
				this.longDescription = longDescription;
				return this;
			}
			
		}
	}
	
	/**
	 * Looks up each child once per inflated row so rebinding skips findViewById. bindListElement
	 * dereferences these fields without null checks, so every RowType layout must contain the
	 * image container, image, hint, text container and three text ids.
	 */
	public static final class ListElementViewHolder {
		@NonNull public final View rootView;
		
		@NonNull public final View imageContainer;
		              final View imageBackground;
		@NonNull public final AbstractWebImageView image;
		              final ViewWithFlatScaledBackground imageHintBackground;
		@NonNull public final TextView imageHint;
		
		@NonNull final View textContainer;
		@NonNull public final TextView title;
		@NonNull public final TextView shortDescription;
		@NonNull public final TextView longDescription;
		
		public ListElementViewHolder(@NonNull View rootView){
			this.rootView = rootView;
			
			imageContainer       = rootView.findViewById(R.id.component_simple_list_element_image_container);
			imageBackground      = rootView.findViewById(R.id.component_simple_list_element_imageview_background);
			image                = rootView.findViewById(R.id.component_simple_list_element_imageview);
			imageHintBackground  = rootView.findViewById(R.id.component_simple_list_element_image_hint_background_view);
			imageHint            = rootView.findViewById(R.id.component_simple_list_element_image_hint_textview);
			textContainer        = rootView.findViewById(R.id.component_simple_list_element_text_container);
			title                = rootView.findViewById(R.id.component_simple_list_element_title_textview);
			shortDescription     = rootView.findViewById(R.id.component_simple_list_element_short_description_textview);
			longDescription      = rootView.findViewById(R.id.component_simple_list_element_long_description_textview);
		}
	}
	
	/**
	 * @param element if null, just create the layout
	 */
	public static View bindListElement(@NonNull Context context, @Nullable View convertView, @Nullable ViewGroup parent, @Nullable ListRowViews.ListElement.ListElementBuilder element) {
		// A reused convertView keeps the layout it was inflated with, because rowType is not
		// checked against it, so callers must pass a view of the same row type. A null element
		// falls back to VERY_BIG_ROW.
		if (convertView == null) {
			RowType elementType = (element == null ? RowType.VERY_BIG_ROW : element.rowType);
			convertView = ViewUtils.getLayoutInflater(context).inflate(elementType.layoutResId, parent, false);
			// The holder is stored as the tag so later binds and getListElementHolder can read it
			// back without new lookups.
			convertView.setTag(new ListElementViewHolder(convertView));
		}
		
		// A null element returns the bare inflated or reused layout with nothing bound.
		if (element == null) return convertView;
		
		// The cast assumes convertView was produced by this method; a view carrying any other tag
		// throws ClassCastException.
		ListElementViewHolder holder = (ListElementViewHolder)convertView.getTag();
		
		/* Image */
		if (element.image == null) {
			holder.imageContainer.setVisibility(View.GONE);
			// Clears the drawable as well as hiding the container, so a recycled row keeps no
			// image from its previous item.
			holder.image.setImageDrawable(null);
		
			// With no image the text gets 16dp padding on both sides. With an image, the branch
			// below shrinks the left padding to 4dp.
			holder.textContainer.setPadding((int)ViewUtils.dpToPx(context, 16), 0, (int)ViewUtils.dpToPx(context, 16), 0);
		}
		else {
			if (element.withBorder)
				holder.imageBackground.setBackgroundResource(R.drawable.transparent_background_with_gray_border);
			else
				holder.imageBackground.setBackgroundColor(Color.TRANSPARENT);
			
			holder.imageContainer.setVisibility(View.VISIBLE);
			
			
			if (element.imageSize != null){
				ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
				if (layoutParams != null) {
					// Width and height receive the same converted value, so the image is square.
					// The int cast drops any fraction of the pixel result, so 40.7 px becomes 40.
					int sizeInPx = (int)ViewUtils.dpToPx(context, element.imageSize);
					layoutParams.width = layoutParams.height = sizeInPx;
					holder.image.setLayoutParams(layoutParams);
				}
			}
			
			holder.image.setImage(element.image);
			
			holder.textContainer.setPadding((int)ViewUtils.dpToPx(context, 4), 0, (int)ViewUtils.dpToPx(context, 16), 0);
		}
		
		/* Image hint background */
		if ((element.backgroundStyle == null)) {
			holder.imageHintBackground.setVisibility(View.GONE);
		}
		else {
			holder.imageHintBackground.setVisibility(View.VISIBLE);
		}
		// Runs in both branches, so a null style is also passed to ImageLoader for the hidden
		// view.
		ImageLoader.setImage(context, holder.imageHintBackground, element.backgroundStyle);
		
		/* Image hint */
		if (element.imageHint == null) {
			holder.imageHint.setVisibility(View.GONE);
		}
		else {
			holder.imageHint.setVisibility(View.VISIBLE);
			holder.imageHint.setText(element.imageHint);
		}
		
		/* Texts */
		if (element.title == null) holder.title.setVisibility(View.GONE);
		else {
			// Only null hides a text view. An empty string leaves it VISIBLE with empty text, and
			// the same rule holds for both descriptions below.
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(element.title);
		}
		
		if (element.shortDescription == null) holder.shortDescription.setVisibility(View.GONE);
		else {
			holder.shortDescription.setVisibility(View.VISIBLE);
			holder.shortDescription.setText(element.shortDescription);
		}
		
		if (element.longDescription == null) holder.longDescription.setVisibility(View.GONE);
		else {
			holder.longDescription.setVisibility(View.VISIBLE);
			holder.longDescription.setText(element.longDescription);
		}
		
		return convertView;
	}
	
	public static ListElementViewHolder getListElementHolder(Activity context, @Nullable View convertView, @Nullable ViewGroup parent, @Nullable ListRowViews.ListElement.ListElementBuilder element) {
		// Binds through bindListElement and returns the cached holder. A null element with a null
		// convertView yields the holder of a fresh, unbound VERY_BIG_ROW layout.
		return (ListElementViewHolder)bindListElement(context, convertView, parent, element).getTag();
	}
	
	/**
	 * Its constructor is package-private, and inside this class only bindSimpleTitle creates one.
	 */
	public static final class SimpleTitleViewHolder {
		@NonNull public final View rootView;
		@NonNull public final TextView titleView, actionButton;
		
		SimpleTitleViewHolder(@NonNull View rootView){
			this.rootView        = rootView;
			this.titleView       = rootView.findViewById(R.id.component_simple_list_element_title_textview);
			this.actionButton    = rootView.findViewById(R.id.component_simple_list_element_title_action_button);
		}
		
		/**
		 * textRes, allCaps and actionAllCaps have no setter here, so they stay null or false
		 * unless code in the same package sets them. The builder carries the Context used for
		 * inflation.
		 */
		public static final class SimpleTitleBuilder {
			public final @NonNull Context context;
			@Nullable    String text;
			@Nullable    @StringRes Integer textRes;
			boolean allCaps;
			
			@Nullable ActionClickListener actionListener;
			@Nullable @StringRes Integer actionTextRes;
			boolean actionAllCaps;
			
			public SimpleTitleBuilder(@NonNull Context context) {
				this.context = context;
			}
			
			public SimpleTitleBuilder setActionTextRes(@StringRes int actionTextRes) {
				this.actionTextRes = actionTextRes;
				return this;
			}
			
			public SimpleTitleBuilder setActionListener(@Nullable ActionClickListener actionListener) {
				this.actionListener = actionListener;
				return this;
			}
			
			public SimpleTitleBuilder setText(@Nullable String text) {
				this.text = text;
				return this;
			}
		}
	}
	
	/** The title can be in uppercase, and there can be a text button for an optional action */
	public static View bindSimpleTitle(@NonNull SimpleTitleViewHolder.SimpleTitleBuilder builder, @Nullable View convertView, @Nullable ViewGroup parent) {
		SimpleTitleViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtils.getLayoutInflater(builder.context).inflate(R.layout.component_simple_list_title_display, parent, false);
			holder      = new SimpleTitleViewHolder(convertView);
			// The background is set only when the view is inflated; a reused view keeps the color
			// it already has.
			holder.rootView.setBackgroundColor(ViewUtils.getColor(builder.context, R.color.very_light_gray));
			convertView.setTag(holder);
		}
		else {
			holder = (SimpleTitleViewHolder)convertView.getTag();
		}
		
		// Non-empty text wins. Otherwise textRes is used, and with neither the title is cleared.
		// For example, text "" with textRes set shows the resource string.
		if (StringUtils.isNullOrEmpty(builder.text)) {
			if (builder.textRes != null) holder.titleView.setText(builder.textRes.intValue());
			else                         holder.titleView.setText("");
		}
		else                             holder.titleView.setText(builder.text);
		holder.titleView.setAllCaps(builder.allCaps);
		
		if (builder.actionListener == null) holder.actionButton.setVisibility(View.GONE);
		else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setOnClickListener(builder.actionListener);
			// Without actionTextRes the button stays visible with an empty label.
			if (builder.actionTextRes == null) holder.actionButton.setText("");
			else                               holder.actionButton.setText(builder.actionTextRes.intValue());
			holder.actionButton.setAllCaps(builder.actionAllCaps);
		}
		
		return convertView;
	}
	
	/** Creates a view that has a title and an icon button to perform an action. */
	public static View createDrawerHeaderFromResource(@NonNull Context context, int titleResId, int iconResId, ActionClickListener actionListener) {
		// Resolves the title string from resources, then delegates to createDrawerHeader.
		return createDrawerHeader(context, context.getString(titleResId), iconResId, actionListener);
	}
	
	/** Creates a view that has a title and an icon button to perform an action. */
	public static View createDrawerHeader(@NonNull Context context, String title, int iconResId, ActionClickListener actionListener) {
		// Inflated without a parent, so the layout root's XML layout params are not applied until
		// a caller adds the view. No tag is stored, so the returned view cannot be rebound later.
		View convertView  = ViewUtils.getLayoutInflater(context).inflate(R.layout.component_drawer_header_title_display, null);
		DrawerHeaderViewHolder holder = new DrawerHeaderViewHolder(convertView);
		holder.titleView.setText(title);
		// The icon goes into the REIconButton's inner image view, and the click listener is
		// attached to the button itself.
		ImageLoader.loadResource(context, holder.actionButton.getIconImageView(), iconResId);
		holder.actionButton.setOnClickListener(actionListener);
		return convertView;
	}
	
	private static final class DrawerHeaderViewHolder {
		public final @NonNull TextView  titleView;
		public final @NonNull REIconButton actionButton;
		
		DrawerHeaderViewHolder(View v) {
			this.titleView    = v.findViewById(R.id.component_simple_list_element_title_textview);
			this.actionButton = v.findViewById(R.id.component_simple_list_element_title_action_button);
		}
	}
	
	/**
	 * Each constant pairs a row variant with the layout resource inflated for it. Only
	 * bindListElement reads it, and only when it has no convertView to reuse.
	 */
	public static enum RowType {
		VERY_BIG_ROW(R.layout.component_simple_list_element_display_very_big),
		
		VERY_BIG_ROW_ROUND(R.layout.component_simple_list_element_display_very_big_round),
		
		BIG_ROW(R.layout.component_simple_list_element_display_big),
		
		BIG_ROW_ROUND(R.layout.component_simple_list_element_display_big_round),
		
		BIG_ROW_SIDE_HINT(R.layout.component_simple_list_element_display_big_side_hint),
		
		BIG_ROW_ROUND_SIDE_HINT(R.layout.component_simple_list_element_display_big_round_side_hint),
		
		MEDIUM_ROW(R.layout.component_simple_list_element_display_medium),
		
		MEDIUM_ROW_SIDE_HINT(R.layout.component_simple_list_element_display_medium_side_hint),
		
		SMALL_ROW(R.layout.component_simple_list_element_display_small);
		
		public final int layoutResId;
		
		private RowType(int layoutResId) {
			this.layoutResId = layoutResId;
		}
	}
}
