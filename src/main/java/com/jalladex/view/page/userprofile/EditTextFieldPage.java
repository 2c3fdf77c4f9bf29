/*
 * Base page for editing one text value. Subclasses supply saveValue, and the page sets up the
 * field and handles the validate button. initComponents configures the EditText from the
 * constructor values. actionValidateButton hides the keyboard, shows the wait view and passes the
 * trimmed text to saveValue, then closes the page when its callback answers.
 */
package com.jalladex.view.page.userprofile;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

/** One text to edit (at most maxLength characters): the validate button saves it (saveValue), then the page closes. */
public abstract class EditTextFieldPage extends SubPage {
	
	@NonNull
	private final String initialValue;
	@Nullable
	@StringRes
	private final Integer hintResId;
	private final int maxLength;
	private final boolean multiline;
	private EditText editText;
	
	public EditTextFieldPage(@NonNull MainView mainView, @Nullable String initialValue, @Nullable @StringRes Integer hintResId, int maxLength, boolean multiline) {
		super(mainView);
		// A null initial value shows as an empty field.
		this.initialValue = initialValue == null ? "" : initialValue;
		this.hintResId = hintResId;
		this.maxLength = maxLength;
		this.multiline = multiline;
	}
	
	/** Saves the text; the callback is called once it is done. */
	protected abstract void saveValue(String s, ResultCallback<Void> callback);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_edit_text_field;
	}
	
	@Override
	protected void initComponents(View view) {
		editText = view.findViewById(R.id.subpage_edit_text_field_edittext);
		// The length filter blocks typing past maxLength. The saved value is trimmed, so it can be
		// shorter.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// When multiline is false, the field is single-line.
		editText.setSingleLine(!multiline);
		if (hintResId != null) {
			editText.setHint(hintResId);
		}
		editText.setText(initialValue);
		// Nothing loads here, so the wait view is hidden at once.
		setWaitViewVisible(false);
	}
	
	@Override
	protected void actionValidateButton(@NonNull final ClickEvent clickEvent) {
		ViewUtils.hideSoftKeyboard(controller.getMainActivity(), editText);
		setWaitViewVisible(true);
		// Leading and trailing spaces are dropped, so "  Bob " is saved as "Bob". The callback's
		// value is not read, and the page closes whenever the callback is called.
		saveValue(editText.getText().toString().trim(), new ResultCallback<Void>() {
			@Override
			public void result(@Nullable Void nothing) {
				setWaitViewVisible(false);
				closeSubPage();
			}
		});
		// The click completes as soon as the save starts, not when it ends.
		clickEvent.complete();
	}
}
