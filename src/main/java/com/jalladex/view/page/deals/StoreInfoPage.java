/*
 * Builds the info tab of a store or campus service as a vertical stack of UI blocks filled from
 * the page's StoreHomeData. The static buildBlocks adds an optional my-activity entry, then map,
 * location text, phone, email, website, Twitter, link previews and description blocks, and returns
 * the map block. initComponents keeps that block so kill can pass it to UIBLocation.kill after the
 * base teardown.
 */
package com.jalladex.view.page.deals;

import android.view.View;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.activity.ServiceActivityPage;
import com.jalladex.view.page.activity.StoreActivityPage;
import com.jalladex.view.page.campuslink.CampusLinkDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLink;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class StoreInfoPage extends SubPage {

	@NonNull
	private final StoreHomeData pageData;

	/**
	 * Map block returned by buildBlocks; stays null until initComponents has run.
	 */
	private UIBLocation locationBlock;

	StoreInfoPage(@NonNull MainView mainView, @NonNull StoreHomeData pageData) {
		super(mainView);

		this.pageData = pageData;
	}

	/**
	 * Static, so it needs no page instance: it uses only its arguments. The caller receives the
	 * map block and is responsible for passing it to UIBLocation.kill.
	 */
	static UIBLocation buildBlocks(@NonNull final AppController ctrlr, @NonNull final MainView mview, @NonNull StoreHomeData pageData, UIBlocksContainer uiBlocks) {
		final Store store = pageData.getStore();
		final CampusService service = pageData.getCampusService();

		final UIBlocksContainer.UIBAddParams infoItemWithSeparatorParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);

		// && binds tighter than ||, so the entry shows when a service exists with an attendance
		// log, or when the store has an event attendance log, even if there is no service.
		if (service != null && service.has_service_provider_attendance_log == true || store.has_event_attendance_log == true) {
			uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBMyActivity.class, infoItemWithSeparatorParams).setParams(new UIBMyActivity.Params(ctrlr.getMainActivity())
					.setTitle(R.string.my_activity)
					.setOnClickListener(new ActionClickListener(AnalyticsAction.STORE_MY_ACTIVITY_BUTTON) {

						@Override
						public void onClickImpl(View anchor, @NonNull ClickEvent event) {
							// Same store/service choice as the display condition: no service opens
							// the store's activity by store id, otherwise the service's activity
							// by service id.
							if (service == null) {
								mview.openPage(new StoreActivityPage(mview, store.id));
							} else {
								mview.openPage(new ServiceActivityPage(mview, service.id));
							}

							// Marks the click event as finished once the page has been opened.
							event.complete();
						}
					})
					);
		}

		// Blocks appear in the order they are added. The map block is added without params, so it
		// gets no separator after it, while every later block does.
		UIBLocation locationBlock = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBLocation.class);
		UIBLocationString locationBlockString = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBLocationString.class, infoItemWithSeparatorParams);
		UIBPhone phoneBlock = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBPhone.class, infoItemWithSeparatorParams);
		UIBEmail emailBlock = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBEmail.class, infoItemWithSeparatorParams);
		UIBWebLink websiteBlock = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBWebLink.class, infoItemWithSeparatorParams);
		final UIBWebLink twitterBlock = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBWebLink.class, infoItemWithSeparatorParams);
		UIBLinkPreviewsGroup linkPreviews = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBLinkPreviewsGroup.class, infoItemWithSeparatorParams);
		UIBDescription descriptionBlock = uiBlocks.addUIBlockItem(ctrlr.getMainActivity(), UIBDescription.class, infoItemWithSeparatorParams);

		locationBlock.setLocationInfo(ctrlr, null, store.latitude, store.longitude);
		locationBlockString.setParams(new UIBLocationString.Params(ctrlr.getMainActivity()).setLocationString(Store.getLocationString(store)).setLatLng(store.latitude, store.longitude));
		phoneBlock.setParams(new UIBPhone.Params(ctrlr.getMainActivity()).setPhoneNumber(store.phone));
		emailBlock.setParams(new UIBEmail.Params(ctrlr.getMainActivity()).setEmail(store.email));
		websiteBlock.setParams(new UIBWebLink.Params(ctrlr.getMainActivity()).setLinkUrl(store.website));
		
		// A missing twitter_info or an empty handle leaves the Twitter block with a null link and
		// no click listener.
		if (store.twitter_info == null || StringUtils.isNullOrEmpty(store.twitter_info.twitter_handle)) {
			twitterBlock.setParams(new UIBWebLink.Params(ctrlr.getMainActivity()).setLinkUrl(null));
		}
		else {
			String handle = store.twitter_info.twitter_handle;
			// For handle "campus" the block shows "@campus", and the click target is the handle
			// appended to the Twitter profile base address.
			final String name = "@" + handle;
			final String url = "https://twitter.com/" + handle;
			
			// The shown text is the @-name, not the address; the listener below opens the actual
			// address in a CampusLinkDetailsPage.
			twitterBlock.setParams(new UIBWebLink.Params(ctrlr.getMainActivity()).setLinkUrl(name));
			
			twitterBlock.setOnClickListener(new ActionClickListener(AnalyticsAction.TWITTER_SUB_TAB) {
				
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent event) {
					mview.openPage(new CampusLinkDetailsPage(mview, new CampusLink(handle, url)));
				}
			});
		}

		// Link clicks are reported against the service when there is one, otherwise against the
		// store. The same analytics object is shared by the link previews and the description
		// links.
		AnalyticsAction linkClickAction = (service == null) ? AnalyticsAction.LINK_CLICK_STORE : AnalyticsAction.LINK_CLICK_SERVICE;
		int linkClickActionID = (service == null) ? store.id : service.id;
		LinkClickAnalytics linkAnalytics = new LinkClickAnalytics(linkClickAction, linkClickActionID);

		linkPreviews.setParams(new UIBLinkPreviewsGroup.Params(ctrlr.getMainActivity()).setLinksMetadataList(store.metadata).setLinkClickAnalyticsActionParams(linkAnalytics));

		descriptionBlock.setText(store.description);
		descriptionBlock.setLinkClickAnalyticsActionParams(linkAnalytics);
		
		return locationBlock;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_INFO;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store_info;
	}

	@Override
	protected int getTitleStringResId() {
		return pageData.getTitleResId();
	}

	@Override
	protected void initComponents(View aRootView) {
		// The view with this id must exist in the layout returned by getLayoutID, and it must be a
		// UIBlocksContainer for the cast to succeed.
		UIBlocksContainer uiBlocks = (UIBlocksContainer) aRootView.findViewById(R.id.subpage_store_info_uiblock);
		locationBlock = buildBlocks(controller, mainView, pageData, uiBlocks);
	}

	@Override
	public void kill() {
		super.kill();
		// The map block is released after the base page's own teardown.
		UIBLocation.kill(locationBlock);
	}
}
