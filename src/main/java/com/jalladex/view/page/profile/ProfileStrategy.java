/*
 * Defines the variant behaviour of a user profile page: subclasses supply its layout, title
 * resource, analytics context, view setup and content refresh. They share the controller, main
 * view and page given to the constructor.
 */
package com.jalladex.view.page.profile;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

abstract class ProfileStrategy {

	final AppController controller;
	final MainView mainView;
	final UserProfilePage page;
	
	ProfileStrategy(AppController controller, MainView mainView, UserProfilePage page) {
		this.controller = controller;
		this.mainView = mainView;
		this.page = page;
	}
	
	public abstract int getLayoutID();
	
	public abstract int getTitleStringResId();
	
	@NonNull
	public abstract AnalyticsContext getAnalyticsCurrentContext();
	
	public abstract void initComponents(View root);
	
	public abstract void refreshContent();
	
	/**
	 * Does nothing by default, so only subclasses that handle context actions need to override it.
	 */
	void performContextAction(@NonNull User user, @NonNull ClickEvent event) {
		
	}
}
