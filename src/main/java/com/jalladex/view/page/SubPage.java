package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.view.MainView;

/**
 * A page opened on top of another one: its header's back and close buttons close it.
 */
public abstract class SubPage extends BasePage {
	
	public SubPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	void actionBackButton(@NonNull ClickEvent clickEvent) {
		closeSubPage();
		clickEvent.complete();
	}
	
	@Override
	void actionCloseButton(@NonNull ClickEvent clickEvent) {
		closeSubPage();
		clickEvent.complete();
	}
}
