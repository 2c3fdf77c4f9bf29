package com.jalladex.view.page.requestcycle;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslink.WebPage;

import org.json.JSONException;
import org.json.JSONObject;

/** The page of an integration's request cycle (web directory, HTML5 app): the web page its configuration names. */
public class RequestCyclePage extends WebPage {
	
	@NonNull
	private final RequestCycleI requestCycle;
	
	public RequestCyclePage(MainView mainView, @NonNull RequestCycleI requestCycle) {
		super(mainView);
		this.requestCycle = requestCycle;
	}
	
	/** The request cycle an integration's config_data (a JSON object with its "url") describes; null when it describes none. */
	@Nullable
	public static RequestCycleI parseRequestCycle(@Nullable String configData) {
		if (StringUtils.isNullOrEmpty(configData)) {
			return null;
		}
		try {
			final RequestCycleI requestCycle = new RequestCycleI(new JSONObject(configData));
			return StringUtils.isNullOrEmpty(requestCycle.url) ? null : requestCycle;
		}
		catch (JSONException e) {
			return null;
		}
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
	protected void initComponents(View view) {
		super.initComponents(view);
		setWaitViewVisible(true);
		webView.loadUrl(requestCycle.url);
	}
}
