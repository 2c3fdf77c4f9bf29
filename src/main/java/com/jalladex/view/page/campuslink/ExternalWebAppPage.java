/*
 * Opens a campus link's web URL in the web view that WebPage manages, using this page's own layout
 * and web view id.
 */
package com.jalladex.view.page.campuslink;

import android.view.View;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainView;

/** An external web app (a campus link of type TYPE_EXTERNAL_WEB_APP): the link's page in the app's web view. */
public class ExternalWebAppPage extends WebPage {
	
	@NonNull
	private final CampusLink campusLink;
	
	public ExternalWebAppPage(MainView mainView, @NonNull CampusLink campusLink) {
		super(mainView);
		this.campusLink = campusLink;
	}
	
	@Override
	protected int getWebViewId() {
		return R.id.subpage_web_app_webview;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_web_app;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_LINK_OPEN;
	}
	
	@Override
	public String getPageUniqueID() {
		// Appending the link id gives each campus link its own page id, so pages for two different
		// links are told apart.
		return super.getPageUniqueID() + campusLink.id;
	}
	
	@Override
	protected void initComponents(View view) {
		// Runs first so that WebPage has set up webView before the URL is loaded into it.
		super.initComponents(view);
		// Shown before loading starts; nothing in this class hides it.
		setWaitViewVisible(true);
		webView.loadUrl(campusLink.getWebLinkUrl());
	}
}
