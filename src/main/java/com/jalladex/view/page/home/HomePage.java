/*
 * Rebuilds the home list from scratch on every refresh. It clears the container, adds the health
 * and wellness row when the session's app settings turn on any of its four conditions, then adds
 * one row per favourite from the model and shows the empty text when there are none. A model
 * listener re-runs the refresh on each model change, and initComponents runs it once directly so
 * the list is filled before any change. Row taps open the health page or the favourite's campus
 * link, and the search action opens the search page.
 */
package com.jalladex.view.page.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.core.AppSettings;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.MainView;
import com.jalladex.view.page.TitledPage;
import com.jalladex.view.page.campusguide.SearchPage;
import com.jalladex.view.page.campuslink.CampusLinkPage;
import com.jalladex.view.page.health.HealthAndWellnessPage;

import java.util.List;

/**
 * The home page: the search button, a health and wellness row when the app settings enable any of its rows, and the
 * user's favourites (the model's favourites, which the controller fetches), each row opening its campus link.
 */
public class HomePage extends TitledPage {
	
	private LinearLayout favoritesContainer;
	private View emptyView;
	
	public HomePage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.page_home;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HOME;
	}
	
	@Override
	protected void initComponents(View view) {
		favoritesContainer = view.findViewById(R.id.page_home_favorites_container);
		emptyView = view.findViewById(R.id.page_home_empty_textview);
		
		// The listener goes through refreshUI, while the first fill below calls refreshUIRun
		// directly.
		addModelListener(new ModelListener() {
			@Override
			public void onModelChanged() {
				refreshUI();
			}
		});
		refreshUIRun();
	}
	
	@Override
	protected void refreshUIRun() {
		final List<UserFavorite> favorites = controller.getModel().getFavorites().getFavorites();
		final LayoutInflater inflater = controller.getMainActivity().getLayoutInflater();
		// All rows are removed first, so repeated refreshes never duplicate rows.
		favoritesContainer.removeAllViews();
		final AppSettings settings = controller.getSessionManager().getAppSettings();
		// The health row needs any one of three flags or a testing-centres link.
		if (settings.isHealthPassEnabled() || settings.isAssessmentHistoryEnabled() || settings.isLocationLogEnabled() || settings.getTestingCentersCampusLink() != null) {
			// Inflated against the container without attaching (false), so its layout params apply
			// and addView attaches it exactly once.
			final TextView healthRow = (TextView) inflater.inflate(R.layout.component_home_favorite_row, favoritesContainer, false);
			healthRow.setText(R.string.health_and_wellness);
			healthRow.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					openPage(new HealthAndWellnessPage(mainView));
					clickEvent.complete();
				}
			});
			favoritesContainer.addView(healthRow);
		}
		for (UserFavorite favorite : favorites) {
			final CampusLink campusLink = favorite.getObjAsCampusLink();
			final TextView row = (TextView) inflater.inflate(R.layout.component_home_favorite_row, favoritesContainer, false);
			// A favourite that is not a campus link is labelled with its object id through
			// favorite_x. Tapping it passes a null link on to openCampusLink.
			row.setText(campusLink == null ? controller.getMainActivity().getString(R.string.favorite_x, favorite.obj_id) : campusLink.name);
			row.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION, favorite.obj_id) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					openCampusLink(campusLink);
					clickEvent.complete();
				}
			});
			favoritesContainer.addView(row);
		}
		// The empty text depends only on favourites, so it shows even when the health row is
		// present.
		emptyView.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void actionSearchButton(@NonNull ClickEvent clickEvent) {
		openPage(new SearchPage(mainView));
		clickEvent.complete();
	}
	
	/** Opens the favourite's campus link where it belongs: a page of the app, a web page, another app. */
	private void openCampusLink(@Nullable CampusLink campusLink) {
		CampusLinkPage.openCampusLink(mainView, campusLink);
	}
}
