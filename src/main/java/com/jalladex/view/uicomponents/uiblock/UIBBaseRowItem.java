/*
 * Builds a list-row block with a title and an optional description, styled from a Params builder.
 * Callers chain Params setters, and each setter only stores a value, converting dp margins to
 * pixels when it is set. The base class inflates the layout named by getLayoutResId, and initView
 * caches the container and both text views. applyParams then pushes every stored value onto those
 * views, so initView must already have run when it is called.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.StyleUtils.FontStyle;
import com.jalladex.androidutils.ViewUtils;

public class UIBBaseRowItem extends AbstractUIB<UIBBaseRowItem.Params> {

	/**
	 * Its layout params must be MarginLayoutParams, because applyParams casts them to that type to
	 * set the side margins.
	 */
	private View mainContainer;
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	public UIBBaseRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_base_row_item;
	}
	
	@Override
	protected void initView(View view) {
		// These lookups fill the fields that applyParams dereferences without null checks, so the
		// ids must exist in the layout.
		this.mainContainer = view.findViewById(R.id.component_ui_block_base_row_item_main_container);
		this.titleTextView = (TextView) view.findViewById(R.id.component_ui_block_base_row_item_title_text);
		this.descriptionTextView = (TextView) view.findViewById(R.id.component_ui_block_base_row_item_description_text);
		
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		// The superclass applies the shared settings first, such as the white background the
		// Params constructor sets.
		super.applyParams(params);
		
		//mainContainer parameters
		ViewGroup.MarginLayoutParams mainContainerLayoutParams = (ViewGroup.MarginLayoutParams) this.mainContainer.getLayoutParams();
		mainContainerLayoutParams.leftMargin = params.mMarginLeft;
		mainContainerLayoutParams.rightMargin = params.mMarginRight;
		// Setting the params again is what makes the view take the changed margins into account.
		this.mainContainer.setLayoutParams(mainContainerLayoutParams);
		
		//title parameters
		setTextViewTextSize(this.context, this.titleTextView, params.mTitleTextSizeSP, R.dimen.list_item_title_text_size);
		setTextViewTextColor(this.context, this.titleTextView,params.mTitleTextColor, R.color.base_list_item_title_color);
		
		// A null typeface with a style selects the default family in that style, such as bold for
		// FontStyle.BOLD.
		this.titleTextView.setTypeface(null, params.mTitleTextStyle.typefaceStyle);
		this.titleTextView.setMaxLines(params.mTitleMaxLines);
		this.titleTextView.setGravity(params.mTitleTextGravity);
		
		// A literal string wins over a resource id. The two setTitle overloads clear each other,
		// so normally only one is set. If neither is set, the text already in the view stays.
		if(params.mTitleText != null){
			this.titleTextView.setText(params.mTitleText);
		}
		else if(params.mTitleTextResId != null){
			this.titleTextView.setText(params.mTitleTextResId);
		}

		//description parameters
		setTextViewTextWithVisibility(this.descriptionTextView, params.mDescriptionTextResId, params.mDescriptionText);
		setTextViewTextSize(this.context, this.descriptionTextView, params.mDescriptionTextSizeSP, R.dimen.list_item_description_text_size);
		setTextViewTextColor(this.context, this.descriptionTextView,params.mDescriptionTextColor, R.color.base_list_item_description_color);

		this.descriptionTextView.setMaxLines(params.mDescriptionMaxLines);
	}

	public static class Params extends AbstractUIBParams<UIBBaseRowItem> {
		/**
		 * Margins are kept in pixels, already converted from dp by the setters below.
		 */
		int mMarginLeft = 0;
		int mMarginRight = 0;
		
		@Nullable String mTitleText;
		@Nullable @StringRes Integer mTitleTextResId;
		@Nullable Float mTitleTextSizeSP;
		@Nullable Integer mTitleTextColor;
		@NonNull FontStyle mTitleTextStyle = FontStyle.NORMAL;
		int mTitleMaxLines  = 1;
		int mTitleTextGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		@Nullable String mDescriptionText;
		@Nullable @StringRes Integer mDescriptionTextResId;
		@Nullable Float mDescriptionTextSizeSP;
		@Nullable Integer mDescriptionTextColor;
		private int mDescriptionMaxLines = 1;
		
		public Params(@NonNull Context context){
			super(context);

			setBackgroundColor(Color.WHITE);
			
			// With one dp equal to 2 px, these default calls store 32 px on each side.
			setMarginLeftDip(16);
			setMarginRightDip(16);
		}
		
		public Params setMarginLeftDip(int marginLeftDip){
			// The value is rounded to the nearest pixel. For example, 16 dp at a density of 1.5
			// gives 24.0, stored as 24.
			this.mMarginLeft = Math.round(ViewUtils.dpToPx(this.context, marginLeftDip));
			return this;
		}
		
		public Params setMarginRightDip(int marginRightDip){
			this.mMarginRight = Math.round(ViewUtils.dpToPx(this.context, marginRightDip));
			return this;
		}
		
		public Params setTitle(@Nullable @StringRes Integer titleTextResId){
			this.mTitleTextResId = titleTextResId;
			// Clearing the string keeps the string branch in applyParams from hiding this resource
			// id.
			this.mTitleText = null;
			
			return this;
		}
		
		public Params setTitle(@Nullable String titleText){
			this.mTitleText = titleText;
			this.mTitleTextResId = null;
			
			return this;
		}
		
		/**
		 * This is in sp, and null means the base helper gets no override for the size.
		 */
		public Params setTitleTextSizeSP(@Nullable Float textSizeSP){
			this.mTitleTextSizeSP = textSizeSP;
			return this;
		}
		
		public Params setTitleTextColor(@Nullable Integer textColor){
			this.mTitleTextColor = textColor;
			return this;
		}
		
		public Params setTitleTextStyle(@NonNull FontStyle titleTextStyle){
			this.mTitleTextStyle = titleTextStyle;
			return this;
		}
		
		public Params setTitleMaxLines(int titleMaxLines){
			this.mTitleMaxLines = titleMaxLines;
			return this;
		}

		public Params setTitleTextGravity(int titleTextGravity){
			this.mTitleTextGravity = titleTextGravity;
			return this;
		}
		
		public Params setDescription(@Nullable @StringRes Integer descriptionTextResId){
			this.mDescriptionTextResId = descriptionTextResId;
			this.mDescriptionText = null;
			
			return this;
		}
		
		public Params setDescription(@Nullable String descriptionText){
			this.mDescriptionText = descriptionText;
			this.mDescriptionTextResId = null;
			
			return this;
		}
		
		public Params setDescriptionTextSizeSP(@Nullable Float descriptionTextSizeSP){
			this.mDescriptionTextSizeSP = descriptionTextSizeSP;
			return this;
		}
		
		public Params setDescriptionTextColor(@Nullable Integer descriptionTextColor){
			this.mDescriptionTextColor = descriptionTextColor;
			return this;
		}
		
		public Params setDescriptionMaxLines(int descriptionMaxLines){
			this.mDescriptionMaxLines = descriptionMaxLines;
			return this;
		}
		
		/**
		 * The dimens are read in pixels and turned back into sp, because the size setters store
		 * sp. Calling a setter after this method replaces the value this method chose for that
		 * field.
		 */
		public Params applyFaintTitleStyle(){
			setTitleTextStyle(FontStyle.BOLD);
			setTitleTextSizeSP(ViewUtils.pxToSp(this.context, this.context.getResources().getDimension(R.dimen.faint_title_list_item_title_text_size)));
			setTitleTextColor(ViewUtils.getColor(this.context, R.color.faint_title_list_item_title_color));
			setDescriptionTextSizeSP(ViewUtils.pxToSp(this.context, this.context.getResources().getDimension(R.dimen.faint_title_list_item_description_text_size)));
			setDescriptionTextColor(ViewUtils.getColor(this.context, R.color.faint_title_list_item_description_color));
			return this;
		}
	}
	
	
	
}
