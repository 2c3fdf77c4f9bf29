package com.jalladex.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.view.page.BasePage;

/**
 * One tab of the main view's bottom bar: it shows a top-level page, made from the page class's (MainView) constructor.
 */
public class MainViewBottomTab extends TextView {
	
	@NonNull
	private final Class<? extends BasePage> pageClass;
	
	public MainViewBottomTab(@NonNull Context context, @StringRes int titleResId, @NonNull Class<? extends BasePage> pageClass) {
		super(context);
		this.pageClass = pageClass;
		setText(titleResId);
		setGravity(Gravity.CENTER);
		refresh();
	}
	
	/** Whether the page is this tab's page. */
	public boolean isFor(@NonNull BasePage page) {
		return pageClass.isInstance(page);
	}
	
	@NonNull
	BasePage createPage(@NonNull MainView mainView) {
		try {
			return pageClass.getConstructor(MainView.class).newInstance(mainView);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("A tab's page needs a public (MainView) constructor: " + pageClass.getName(), e);
		}
	}
	
	/** Applies the colours: the app's primary colour when selected, grey otherwise. */
	public void refresh() {
		setTextColor(isSelected() ? AppColors.getPrimaryColor(getContext()) : ViewUtils.getColor(getContext(), R.color.main_view_tab_text_color));
	}
}
