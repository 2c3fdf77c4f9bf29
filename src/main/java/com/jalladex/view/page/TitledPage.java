package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.view.MainView;

/**
 * A top-level page (one a tab or the start shows) with a title header; the back button does not close it.
 */
public abstract class TitledPage extends BasePage {
	
	public TitledPage(@NonNull MainView mainView) {
		super(mainView);
	}
}
