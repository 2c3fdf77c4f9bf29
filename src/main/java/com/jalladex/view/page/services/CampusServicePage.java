/*
 * Shows one campus service as a stack of UI blocks, fetched by id each time the UI refreshes.
 * viewAdded triggers refreshUI, and refreshUIImpl fetches the service. On success it rebuilds the
 * blocks on the UI thread through showService; on failure it closes the page. The location block
 * is kept in a field so it can be killed both before each rebuild and when the page itself is
 * killed.
 */
package com.jalladex.view.page.services;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.activity.ServiceActivityPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/** A campus service by id: its picture and name, the user's activity there (when it keeps an attendance log), its location and description. */
public class CampusServicePage extends SubPage {
	
	/**
	 * Only the id is kept, and every refresh reloads the service from the server.
	 */
	private final int serviceId;
	private UIBlocksContainer uiBlocks;
	/**
	 * Holds the location block of the last rebuild and is null until the first rebuild.
	 */
	@Nullable
	private UIBLocation locationBlock = null;
	
	public CampusServicePage(@NonNull MainView mainView, int serviceId) {
		super(mainView);
		this.serviceId = serviceId;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store_info;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_service_title;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_SERVICE;
	}
	
	@Override
	protected void initComponents(View view) {
		uiBlocks = view.findViewById(R.id.subpage_store_info_uiblock);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Loads the service as soon as the page is shown.
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		setWaitViewVisible(true);
		controller.getServerRequestController().fetchCampusService(serviceId, new GetRequestCallBack<CampusService>() {
			@Override
			protected void requestResult(@Nullable final CampusService service, int httpErrorCode, String responseBody) {
				setWaitViewVisible(false);
				// No service means the request failed, so the page closes with the HTTP code.
				// onDone still runs so the refresh ends.
				if (service == null) {
					closeSubPageWithHttpErrorCode(httpErrorCode);
					onDone.run();
					return;
				}
				// The blocks are views, so they are rebuilt on the UI thread, and onDone runs only
				// after that.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showService(service);
						onDone.run();
					}
				});
			}
		});
	}
	
	private void showService(@NonNull final CampusService service) {
		// The previous location block is killed before clearContent drops it, so nothing of it
		// outlives the rebuild.
		UIBLocation.kill(locationBlock);
		setTitleComponentText(service.name);
		uiBlocks.clearContent();
		// Shared by every block after the banner, so each of those blocks gets a separator after
		// it.
		UIBlocksContainer.UIBAddParams withSeparator = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		uiBlocks.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class).setParams(new UIBImageBanner.Params(controller.getMainActivity()).setTitleText(service.name).setImageUrl(service.img_url));
		// The My activity block appears only for services that keep an attendance log. Tapping it
		// opens the user's activity for this service.
		if (service.has_service_provider_attendance_log) {
			uiBlocks.addUIBlockItem(controller.getMainActivity(), UIBMyActivity.class, withSeparator).setParams(new UIBMyActivity.Params(controller.getMainActivity())
					.setTitle(R.string.my_activity)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.STORE_MY_ACTIVITY_BUTTON) {
						@Override
						public void onClickImpl(View v, @NonNull ClickEvent event) {
							openPage(new ServiceActivityPage(mainView, service.id));
							event.complete();
						}
					}));
		}
		// Kept so that the next rebuild and kill() can dispose of it.
		locationBlock = uiBlocks.addUIBlockItem(controller.getMainActivity(), UIBLocation.class, withSeparator);
		locationBlock.setLocationInfo(controller, null, service.latitude, service.longitude);
		uiBlocks.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, withSeparator).setText(service.description);
	}
	
	@Override
	public void kill() {
		super.kill();
		// Also kills the location block when the page goes away, after the base kill has run.
		UIBLocation.kill(locationBlock);
	}
}
