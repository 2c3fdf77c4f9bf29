/*
 * Fills a list's section header with a title, taken from a string resource or literal text and
 * capped at a number of lines, plus an optional text button. Params holds the five settings
 * through chained setters. applyParams runs the superclass's applyParams first and writes the
 * title and its line limit. It then either shows the button and wires it, or hides it and unwires
 * it.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;

/** The title of a list's section, with an optional text button on the right ("View all"). */
public class UIBListSectionTitle extends AbstractUIB<UIBListSectionTitle.Params> {
	
	private TextView titleTextView;
	private TextView actionButton;
	
	UIBListSectionTitle(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title;
	}
	
	@Override
	protected void initView(View view) {
		titleTextView = (TextView) view.findViewById(R.id.component_ui_block_list_section_title_text);
		actionButton = (TextView) view.findViewById(R.id.component_ui_block_list_section_title_action_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Both title sources go to the helper together; which one wins when both are set is
		// decided there, not here.
		setTextViewTextWithVisibility(titleTextView, params.titleTextResId, params.titleText);
		// A null limit maps to Integer.MAX_VALUE, which leaves the TextView effectively unlimited.
		// For example, a fresh Params gives 1 line, and setTitleMaxLines(null) gives no cap.
		titleTextView.setMaxLines(params.titleMaxLines == null ? Integer.MAX_VALUE : params.titleMaxLines);
		// The button needs both a text and an action; with only one of them it stays hidden.
		// Clearing the listener as well stops a reused block from firing an earlier action.
		if (params.actionButtonTextResId == null || params.actionButtonAction == null) {
			actionButton.setVisibility(View.GONE);
			actionButton.setOnClickListener(null);
		}
		else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(params.actionButtonTextResId);
			actionButton.setOnClickListener(params.actionButtonAction);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitle> {
		
		@Nullable @StringRes Integer titleTextResId;
		@Nullable String titleText;
		/**
		 * The only field here with a non-null starting value.
		 */
		@Nullable Integer titleMaxLines = 1;
		@Nullable @StringRes Integer actionButtonTextResId;
		@Nullable ActionClickListener actionButtonAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setTitleTextResId(@StringRes int titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		/** The title's lines at most (1 by default); null: no limit. */
		public Params setTitleMaxLines(@Nullable Integer titleMaxLines) {
			this.titleMaxLines = titleMaxLines;
			return this;
		}
		
		public Params setActionButtonText(@StringRes int actionButtonTextResId) {
			this.actionButtonTextResId = actionButtonTextResId;
			return this;
		}
		
		public Params setActionButtonAction(@Nullable ActionClickListener actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
	}
}
