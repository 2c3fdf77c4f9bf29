/*
 * Builds the health and wellness menu as a list of icon rows, one for each feature the session's
 * app settings turn on. On every `viewAdded` the list is cleared and rebuilt in a fixed order:
 * campus pass, assessment history, location log, and then testing centers when a campus link is
 * configured. Each row opens its page or the campus link, then completes the click event. The menu
 * therefore reflects the settings at the time it is shown, and is empty when none of these are
 * enabled.
 */
package com.jalladex.view.page.health;

import android.view.View;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.core.AppSettings;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslink.CampusLinkPage;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

public class HealthAndWellnessPage extends RecyclerListSubPage {

	
	public HealthAndWellnessPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_AND_WELLNESS_HOME;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.health_and_wellness;
	}
	
	
	@Override
	@NonNull
	protected HeaderFooterRecyclerAdapter createAdapter() {
		// Rows use the left-icon row layout.
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBLeftIconRowItem.Params.class);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		AppSettings appSettings = controller.getSessionManager().getAppSettings();
		// No adapter-wide listener is set, because each row below carries its own click handler.
		adapter.setItemClickListener(null);
		// Clearing first keeps repeated `viewAdded` calls from adding duplicate rows.
		adapter.clearItems();

		if(appSettings.isHealthPassEnabled()) {
			// Campus Pass (Health Pass)
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
					.setTitle(R.string.my_campus_pass)
					.setIconImageResId(R.drawable.ic_health_pass)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ClickEvent event) {
							openPage(new HealthPassPage(mainView));
							event.complete();
						}
					}));
		}

		if(appSettings.isAssessmentHistoryEnabled()) {
			// Assessment history
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
					.setTitle(R.string.assessment_history)
					.setIconImageResId(R.drawable.ic_health_history)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ClickEvent event) {
							openPage(new AssessmentHistoryPage(mainView));
							event.complete();
						}
					}));
		}

		if(appSettings.isLocationLogEnabled()) {
			// Location Log
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
					.setTitle(R.string.location_log)
					.setIconImageResId(R.drawable.ic_health_contact)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ClickEvent event) {
							openPage(new LocationLogPage(mainView));
							event.complete();
						}
					}));
		}

		// Unlike the other entries, testing centers is gated on the link being present rather than
		// on a flag. The captured link is what the row later opens.
		CampusLink campusLink = appSettings.getTestingCentersCampusLink();

		if(campusLink != null) {
			// Testing centers
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity())
					.setTitle(R.string.testing_centers)
					.setIconImageResId(R.drawable.ic_health_testing)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ClickEvent event) {
							CampusLinkPage.openCampusLink(mainView, campusLink);
							event.complete();
						}
					}));
		}


		// One notification after all rows are added redraws the rebuilt list.
		adapter.notifyDataSetChanged();
	}
	
}
