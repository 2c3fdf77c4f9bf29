/*
 * Shows a paged list of campus links fetched from the server and turns a chosen link into an
 * action: opening a URL in the browser, launching another app, opening an integration, or opening
 * an in-app page. The list page builds a paging adapter in initComponents whose loadPage calls
 * fetchCampusLinks, optionally limited to a list of link ids. A tapped row goes to the static
 * openCampusLink, which dispatches on the link type and, for internal links, on the internal URL
 * the link matches. Many targets are skipped when the controller reports guest restriction, and in
 * those cases nothing opens.
 */
package com.jalladex.view.page.campuslink;

import static com.jalladex.controller.CheckInController.CheckInType.CAMPUS_EVENT;
import static com.jalladex.controller.CheckInController.CheckInType.CAMPUS_SERVICE_PROVIDER;
import static com.jalladex.controller.CheckInController.CheckInType.USER_EVENT;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.ACADEMIC_CALENDARS_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.ACTIVITIES;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.ADVISORS_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMERA_QR;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPAIGNS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_LINK_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_POI_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_SERVICE;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CAMPUS_TOUR_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CHECK_IN_CAMPUS_EVENT;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CHECK_IN_SERVICE_PROVIDER;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.CHECK_IN_USER_EVENT;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.COURSES;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.COURSE_MATERIAL_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.DEALS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.EVENTS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.FINANCES;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.FRIENDS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.GRADES;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.GROUPS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.INTEGRATION;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.INT_FOLLET_BOOKSTORE;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.INT_NATIVE_ENROLLMENT;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.INT_WEB_DIRECTORY;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.JOBS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.LINKS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.OPEN_HEALTH_PASS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.ORIENTATION;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.POSTS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.PROVIDE_FEEDBACK;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.SCHOOL_CAMPAIGN;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.SEARCH_COURSES;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.SEARCH_EXAMS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.START_FORM_RESPONSE;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.STORE;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.STORE_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.SUBSCRIBABLE_CALENDAR;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.TIMETABLE;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.UPCOMING_EVENTS;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.USER_ORIENTATION_CALENDAR_LIST;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType.TYPE_AND_APP;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType.TYPE_APP_EXTERNAL;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType.TYPE_APP_INTERNAL;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType.TYPE_EXTERNAL_WEB_APP;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType.TYPE_HTTP;
import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType.TYPE_IOS_APP;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.WhiteLabelConfig;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.ViewUtils.DialogBuilder;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.listview.ListViewUtils;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.integrations.Integration;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.activities.ActivitiesPage;
import com.jalladex.view.page.activities.QRScannerPage;
import com.jalladex.view.page.campaigns.CampaignListPage;
import com.jalladex.view.page.campaigns.CampaignPage;
import com.jalladex.view.page.deals.GeneralDealsListPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.enrollment.NativeEnrollmentPage;
import com.jalladex.view.page.events.EventsPage;
import com.jalladex.view.page.events.UpcomingEventsPage;
import com.jalladex.view.page.features.FinancesPage;
import com.jalladex.view.page.features.FriendsPage;
import com.jalladex.view.page.features.GradesPage;
import com.jalladex.view.page.features.GroupsPage;
import com.jalladex.view.page.form.FormResponsePage;
import com.jalladex.view.page.health.HealthPassPage;
import com.jalladex.view.page.jobs.JobListPage;
import com.jalladex.view.page.map.CampusPoiListConfig;
import com.jalladex.view.page.map.CampusPoiListPage;
import com.jalladex.view.page.map.DiningPoiListPage;
import com.jalladex.view.page.requestcycle.RequestCyclePage;
import com.jalladex.view.page.schedule.TimetablePage;
import com.jalladex.view.page.calendar.detail.CalendarDetailsPage;
import com.jalladex.view.page.schedule.academic.calendars.CalendarListPage;
import com.jalladex.view.page.schedule.academic.courses.search.CourseSearchPage;
import com.jalladex.view.page.schedule.academic.coursework.CourseMaterialListPage;
import com.jalladex.view.page.schedule.academic.coursework.ExamSearchPage;
import com.jalladex.view.page.services.AdvisorListPage;
import com.jalladex.view.page.services.CampusServiceListPage;
import com.jalladex.view.page.services.CampusServicePage;
import com.jalladex.view.page.store.StoreListPage;
import com.jalladex.view.page.tours.CampusTourListPage;
import com.jalladex.view.page.wall.MyFeedPostsPage;
import com.jalladex.view.uicomponents.UIBPagingRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.List;

/**
 * A sub-page holding either the full campus link list or a list limited to specific link ids, plus
 * static helpers that open any campus link.
 */
public class CampusLinkPage extends SubPage {

	/**
	 * Created in initComponents and used by refreshUI, so refreshUI must not run before
	 * initComponents has assigned it.
	 */
	private UIBPagingRecyclerAdapter<CampusLink> adapter;
	
	/**
	 * Null means the full unfiltered list; otherwise only links with these ids are requested, and
	 * all of them are loaded in one page.
	 */
	private final List<Integer> filterIds;
	
	/**
	 * Unfiltered form, used for the LINKS internal URL; both constructors are private, so
	 * instances are only created by createInternalLinkPage.
	 */
	private CampusLinkPage(final MainView mainView) {
		this(mainView, null);
	}
	/**
	 * Filtered form, used for CAMPUS_LINK_LIST links and only with a non-empty id list taken from
	 * the link parameters.
	 */
	private CampusLinkPage(final MainView mainView, final List<Integer> filterIds) {
		super(mainView);
		
		this.filterIds = filterIds;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_LINK_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_links;
	}
	
	/**
	 * Filtered pages append their id list to the base id, so two link lists with different filters
	 * get different unique ids, while the unfiltered page keeps the inherited id unchanged.
	 */
	@Override
	public String getPageUniqueID() {
		if (filterIds == null) {
			return super.getPageUniqueID();
		}
		return super.getPageUniqueID() + StringUtils.collectionToString (filterIds);
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_links;
	}
	
	@Override
	public void initComponents(View view) {

		// The layout from getLayoutID must contain this view, and it is cast to RERecyclerView
		// because the paging adapter is bound to that type.
		final RERecyclerView recyclerView = (RERecyclerView) view.findViewById(R.id.subpage_campus_links_list);
		
		// The adapter maps each CampusLink to an image row showing its image URL, name and
		// description, keys rows by link id, and pulls pages from the server through loadPage.
		adapter = new UIBPagingRecyclerAdapter<CampusLink>(controller.getMainActivity(), recyclerView) {
			
			@Override
			@NonNull
			protected AbstractUIBParams createUIBParams(@NonNull final CampusLink resource) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage (new ImageLoader.ImageSource (resource.img_url))
						.setTitle (resource.name)
						.setDescription(resource.description);
			}
			
			@Override
			protected int getItemKey(@NonNull final CampusLink resource) {
				return resource.id;
			};
			
			@Override
			protected void loadPage(final int offset, final int count, @NonNull final LoadCallback loadCallback) {
				if (filterIds == null) {
					// Unfiltered request: the id filter argument is null, and the page size is the
					// adapter's default, so later pages are fetched by offset as the user scrolls.
					controller.getServerRequestController().fetchCampusLinks(offset, count, null, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
						@Override
						protected void requestResult(final ResourcesListResource<CampusLink> result) {
							loadCallback.onResult(result);
						}
					});
				} else {
					// Filtered request: the same call with the id list, and because getPageSize
					// returns Integer.MAX_VALUE here, the first call asks for every matching link
					// at offset 0.
					controller.getServerRequestController().fetchCampusLinks(offset, count, filterIds, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
						@Override
						protected void requestResult(final ResourcesListResource<CampusLink> result) {
							loadCallback.onResult(result);
						}
					});
				}
			}
			
			@Override
			protected View createEmptyStateView() {
				// Shown when the server returns no links, for example when none of the filter ids
				// match; it reuses the no-search-results message.
				return ListViewUtils.createMessageView(controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null);
			}
			
			@Override
			protected int getPageSize() {
				if (filterIds == null) {
					return super.getPageSize();
				}
				// a filtered list is loaded in a single page
				return Integer.MAX_VALUE;
			}
		};
		
		recyclerView.setAdapter(adapter);
		
		adapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
			@Override
			public void onItemClick(@Nullable final AbstractUIBParams params, @NonNull final ClickEvent clickEvent) {
				
				// Reads the CampusLink attached to the row's params; a null result, such as a
				// click on a row without an associated link, is ignored.
				final CampusLink clickedCampusLink = AbstractUIBParams.getAssociatedObject(params);
				
				if (clickedCampusLink == null) {
					return;
				}

				// Opening happens before completeWithId, so the click event is only completed for
				// rows that carried a link.
				openCampusLink(mainView, clickedCampusLink);
				
				clickEvent.completeWithId(clickedCampusLink.id);
			}
		});
		
		
		// Any model change reloads the list from the server, which keeps the rows in step with
		// session or data updates.
		addModelListener (new ModelListener() {
			@Override
			public void onModelChanged() {
				refreshUI();
			}
		});
		
		
		// Initial load, run after the adapter is attached to the recycler view and the click
		// listener is set.
		refreshUI();
	}

	@Override
	public void refreshUI() {
		
		// Without a signed-in user nothing is fetched; a later model change triggers refreshUI
		// again and loads the list once a user exists.
		if (controller.getSessionManager().getUser() == null) {
			return; // We have nothing to refresh at the moment
		}
		
		// Reload restarts paging from the first page, discarding the rows shown so far.
		adapter.reload();
	}

	
	
	/**
	 * Order of checks matters: an HTTP link with open_in_browser goes straight to the browser;
	 * internal links are tested for the bookstore and integration URLs before the generic internal
	 * handling; external app and external web app types get their own paths; everything else goes
	 * through createLinkPage. For example, an HTTP link with open_in_browser false skips the first
	 * branch and ends up as a CampusLinkDetailsPage.
	 */
	public static void openCampusLink(@NonNull final MainView mainView, @Nullable final CampusLink campusLink) {
		if (campusLink == null) {
			return;
		}
		
		if (TYPE_HTTP.isType(campusLink.link_type) && campusLink.open_in_browser) {
			
			final String webLinkUrl = campusLink.getWebLinkUrl();
			// A blank or missing web URL silently does nothing rather than opening an empty
			// address.
			if (StringUtils.isNullOrBlank(webLinkUrl)) {
				return;
			}
			
			// open in browser
			try {
				// Any failure while opening the URL is only printed, so the tap has no visible
				// effect in that case.
				mainView.getController().openURL(webLinkUrl);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
		} else if (TYPE_APP_INTERNAL.isType(campusLink.link_type) && INT_FOLLET_BOOKSTORE.matches(campusLink)) {
			
			FolletBookstoreLauncher.launch(mainView, campusLink);
			
		} else if (TYPE_APP_INTERNAL.isType(campusLink.link_type) && INTEGRATION.matches(campusLink)) {
			
			// Only a false result, meaning no matching integration extra data was found, shows the
			// no-longer-available error; guest restriction returns true and so shows nothing.
			if (!tryOpenIntegration(mainView, campusLink)) {
				ViewUtils.showErrorDialog(mainView.getController().getMainActivity(), R.string.error_message_content_no_longer_available);
			}
			
		} else if (TYPE_APP_EXTERNAL.isType(campusLink.link_type)) {
			
			openExternalApp(mainView, campusLink);
			
		} else if (TYPE_EXTERNAL_WEB_APP.isType(campusLink.link_type)) {
			
			// Guests get no reaction at all for external web apps, with no page and no message.
			if (mainView.getController().isGuestRestricted()) {
				return;
			}
			
			final ExternalWebAppPage externalWebPage = new ExternalWebAppPage(mainView, campusLink);
			externalWebPage.setTitleString (campusLink.name);
			mainView.openPage(externalWebPage);
			
		} else {

			// createLinkPage returns null for unsupported types, guest-restricted targets and
			// action-only links such as check-in or feedback, and in those cases no page is opened
			// here.
			final BasePage linkPage = createLinkPage(mainView, campusLink);
			if (linkPage != null) {
				mainView.openPage(linkPage);
			}
		}
	}
	
	
	
	
	/**
	 * Uses the extra data id stored on the link itself; a link without one makes
	 * openIntegrationLink return false.
	 */
	private static boolean tryOpenIntegration(@NonNull final MainView mainView, @NonNull final CampusLink campusLink) {
		return openIntegrationLink(mainView, campusLink, campusLink.getIntegrationExtraDataId());
	}
	
	/**
	 * Returns true when the request was handled, including guest restriction and extra data types
	 * that open nothing, and false only when no extra data with the given id exists. The page
	 * title comes from the campus link name, or from the extra data short name when no link is
	 * given.
	 */
	public static boolean openIntegrationLink(@NonNull final MainView mainView, @Nullable final CampusLink campusLink, @Nullable final Integer extraDataId) {
		
		final AppController controller = mainView.getController();
		
		if (controller.isGuestRestricted()) {
			return true;
		}
		
		final IntegrationExtraData extraData = findIntegrationExtraData(controller, extraDataId);
		if (extraData == null) {
			return false;
		}
		
		BasePage linkPage = null;
		
		// Types 1 and 2 build native pages, type 3 launches the bookstore directly and leaves
		// linkPage null, and types listed in EXTRA_DATA_HTML5_APP_TYPES build a page from the
		// extra data's own config. Any other type opens nothing but still returns true.
		if (extraData.extra_data_type == 1) {
			
			linkPage = new NativeEnrollmentPage(mainView);
			
		} else if (extraData.extra_data_type == 2) {
			
			// Type 2 ignores the extra data's config and reads the integration config stored under
			// key 2 in the integration controller instead.
			linkPage = createRequestCyclePage(mainView, controller);
			
		} else if (extraData.extra_data_type == 3) {
			
			FolletBookstoreLauncher.launch(mainView, campusLink);
			
		} else if (IntegrationExtraData.EXTRA_DATA_HTML5_APP_TYPES.contains(extraData.extra_data_type)) {
			
			linkPage = createConfigPage(mainView, extraData);
		}
		

		// linkPage stays null for type 3, unknown types, and configs that fail to parse into a
		// request cycle, so nothing further happens in those cases.
		if (linkPage != null) {
			
			String pageTitle;
			if (campusLink == null) {
				pageTitle = extraData.short_name;
			} else {
				pageTitle = campusLink.name;
			}
			
			mainView.openPage(linkPage);
			linkPage.setTitleComponentText(pageTitle);
		}
		
		return true;
	}
	
	/**
	 * Returns the first extra data, across all integrations in controller order, whose id equals
	 * extraDataId, or null when the id is null or nothing matches.
	 */
	@Nullable
	private static IntegrationExtraData findIntegrationExtraData (@NonNull final AppController controller, @Nullable final Integer extraDataId) {
		if (extraDataId == null) {
			return null;
		}
		
		for (final Integration apiIntegration : controller.getIntegrationController().getIntegrations()) {
			// Null integrations and integrations without data are skipped rather than ending the
			// search, so a later integration can still match.
			if (apiIntegration == null) {
				continue;
			}
			
			final IntegrationData data = apiIntegration.getIntegrationData();
			if (data == null) {
				continue;
			}

			for (final IntegrationExtraData extraData : data.extra_data) {
				if (extraData.id == extraDataId) {
					return extraData;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a RequestCyclePage from the extra data's config_data, or returns null when the data
	 * is null or its config does not parse into a request cycle.
	 */
	@Nullable
	private static BasePage createConfigPage (@NonNull final MainView mainView, @Nullable final IntegrationExtraData extraData) {
		if (extraData == null) {
			return null;
		}
		
		final RequestCycleI requestCycle = RequestCyclePage.parseRequestCycle(extraData.config_data);
		if (requestCycle != null) {
			return new RequestCyclePage (mainView, requestCycle);
		}
		
		return null;
	}
	
	/**
	 * Same as createConfigPage, but the config comes from the integration controller's config for
	 * key 2, so it is shared by type 2 integrations and INT_WEB_DIRECTORY links.
	 */
	@Nullable
	private static BasePage createRequestCyclePage (@NonNull final MainView mainView, @NonNull final AppController controller) {
		final RequestCycleI requestCycle = RequestCyclePage.parseRequestCycle(controller.getIntegrationController().getIntegrationConfigData(2));
		if (requestCycle != null) {
			return new RequestCyclePage (mainView, requestCycle);
		}
		
		return null;
	}
	
	
	
	/**
	 * Internal links go through createInternalLinkPage; HTTP, Android-app and iOS-app links get a
	 * details page; any other type yields null. The link name becomes the title only when a page
	 * was created.
	 */
	private static BasePage createLinkPage(final MainView mainView, @NonNull final CampusLink campusLink) {

		BasePage page = null;
		
		if (TYPE_APP_INTERNAL.isType(campusLink.link_type)) {
			
			page = createInternalLinkPage(mainView, campusLink);
			
		} else if (CampusLink.CampusLinkType.isType(campusLink.link_type, TYPE_HTTP, TYPE_AND_APP, TYPE_IOS_APP)) {
			
			page = new CampusLinkDetailsPage(mainView, campusLink);
		}

		
		if (page != null) {
			page.setTitleString (campusLink.name);
		}
		
		return page;
	}
	
	/**
	 * Checks the link against each internal URL in turn and takes the first match, so the order of
	 * branches decides which page opens when more than one could match. Most targets return null
	 * for guests, and several branches perform an action instead of building a page, which leaves
	 * the result null.
	 */
	private static BasePage createInternalLinkPage(final MainView mainView, @NonNull final CampusLink campusLink) {

		final AppController controller = mainView.getController();
		
		BasePage page = null;
		
		if (SEARCH_COURSES.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new CourseSearchPage(mainView);
			}
			
		} else if (SEARCH_EXAMS.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new ExamSearchPage(mainView);
			}
			
		} else if (SUBSCRIBABLE_CALENDAR.matches(campusLink)) {

			// The calendar id comes from the link parameters; without one, no page is created.
			final Integer calendarId = campusLink.getIdFromLinkParams();
			
			if (calendarId != null) {
				page = new CalendarDetailsPage(mainView, calendarId);
			}
			
		} else if (ACADEMIC_CALENDARS_LIST.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				// Academic calendars and orientation tracks share CalendarListPage and differ by
				// calendar type and the last argument, 1 here and 2 for the user orientation list.
				page = new CalendarListPage(mainView, UserCalendar.CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR, 1);
			}
			
		} else if (USER_ORIENTATION_CALENDAR_LIST.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new CalendarListPage(mainView, UserCalendar.CALENDAR_TYPE_ORIENTATION_TRACK, 2);
			}
			
		} else if (CAMPUS_SECURITY.matches(campusLink)) {
			
			// Reuses the controller's security page instance instead of building a new page;
			// CAMPUS_SECURITY_SERVICE below does the same.
			page = controller.getCampusSecurityPage();
			
		} else if (TIMETABLE.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new TimetablePage(mainView);
			}
			
		} else if (COURSE_MATERIAL_LIST.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new CourseMaterialListPage(mainView);
			}
			
		} else if (CAMPUS_LINK_LIST.matches(campusLink)) {
			

			// An empty id list yields no page, so a CAMPUS_LINK_LIST link without ids opens
			// nothing instead of the full unfiltered list.
			final List<Integer> filterIds = campusLink.getIdListFromLinkParams();
			if (!filterIds.isEmpty()) {
				page = new CampusLinkPage(mainView, filterIds);
			}
			
		} else if (CAMPUS_SERVICE.matches(campusLink)) {
			
			final Integer serviceId = campusLink.getIdFromLinkParams();
			if (serviceId != null) {
				page = new CampusServicePage(mainView, serviceId);
			}
			
		} else if (CAMPUS_SERVICE_LIST.matches(campusLink)) {
			
			// Category ids take precedence: if any are present the x-category ids are never read,
			// and a link with neither opens the unfiltered service list.
			final List<Integer> serviceCategoryIds = campusLink.getCategoryIdListFromLinkParams();
			if (!serviceCategoryIds.isEmpty()) {
				page = new CampusServiceListPage(mainView, serviceCategoryIds, null);
			} else {
				final List<Integer> serviceXCategoryIds = campusLink.getXCategoryIdListFromLinkParams();
				if (!serviceXCategoryIds.isEmpty()) { // we have x filters
					page = new CampusServiceListPage(mainView, null, serviceXCategoryIds);
				} else { // no filters
					page = new CampusServiceListPage(mainView, null, null);
				}
			}
			
			
		} else if (STORE.matches(campusLink)) {
			
			final Integer storeId = campusLink.getIdFromLinkParams();
			if (storeId != null) {
				page = new StorePage(mainView, storeId);
			}
			
		} else if (STORE_LIST.matches(campusLink)) {
			
			// Category ids take precedence; without them, a link with no store ids opens
			// StoreListPage built with Integer.valueOf(0), while a link that has store ids but no
			// category ids yields no page.
			final List<Integer> storeCategoryIds = campusLink.getCategoryIdListFromLinkParams();
			if (!storeCategoryIds.isEmpty()) {
				page = new StoreListPage(mainView, storeCategoryIds);
			} else {
				
				final List<Integer> storeIds = campusLink.getIdListFromLinkParams();
				if (storeIds.isEmpty()) { // we have no ids
					page = new StoreListPage(mainView, Integer.valueOf(0));
				}
			}
			
			
		} else if (CAMPUS_POI_LIST.matches(campusLink)) {
			
			// The category list is passed through as read from the link parameters, including when
			// it is empty.
			final List<Integer> categoryIds = campusLink.getCategoryIdListFromLinkParams();
			final CampusPoiListConfig config = new CampusPoiListConfig().setCategoryIds(categoryIds);
			page = new CampusPoiListPage(mainView, config);
			
		} else if (CAMPUS_POI_LIST_DINING.matches(campusLink)) {
			
			page = new DiningPoiListPage(mainView);
			
		} else if (CAMPUS_TOUR_LIST.matches(campusLink)) {
			
			page = new CampusTourListPage(mainView);
			
		} else if (SCHOOL_CAMPAIGN.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				final Integer campaignId = campusLink.getIdFromLinkParams();
				if (campaignId != null) {
					page = new CampaignPage(mainView, campaignId);
				}
			}
		} else if (CAMPUS_SECURITY_SERVICE.matches(campusLink)) {
			
			page = controller.getCampusSecurityPage();
			
		} else if (PROVIDE_FEEDBACK.matches(campusLink)) {
			
			// Opens the feedback screen directly and leaves page null, so openCampusLink has
			// nothing further to open.
			AppController.openFeedback (controller.getMainActivity());

		} else if (ADVISORS_LIST.matches(campusLink)) {
		
			page = new AdvisorListPage(mainView);
			
		} else if (CAMERA_QR.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new QRScannerPage(mainView);
			}
			
		} else if (ORIENTATION.matches(campusLink)) {
			
			// Unlike USER_ORIENTATION_CALENDAR_LIST this branch has no guest check, and it passes
			// 1 as the last argument instead of 2.
			page = new CalendarListPage (mainView, UserCalendar.CALENDAR_TYPE_ORIENTATION_TRACK, 1);

		} else if (EVENTS.matches(campusLink)) {

			page = new EventsPage(mainView);
			
		} else if (LINKS.matches(campusLink)) {

			// Opens a fresh unfiltered link list, a new instance of this page, as opposed to the
			// filtered one from CAMPUS_LINK_LIST.
			page = new CampusLinkPage(mainView);
			
		} else if (DEALS.matches(campusLink)) {

			page = new GeneralDealsListPage(mainView);
			
		} else if (JOBS.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new JobListPage(mainView);
			}
			
		} else if (CAMPAIGNS.matches(campusLink)) {
			
			page = new CampaignListPage(mainView);
			
		} else if (ACTIVITIES.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new ActivitiesPage(mainView);
			}
			
		} else if (COURSES.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new CourseSearchPage(mainView);
			}
			
		} else if (FINANCES.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new FinancesPage(mainView);
			}
			
		} else if (FRIENDS.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new FriendsPage(mainView);
			}
			
		} else if (GRADES.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new GradesPage(mainView);
			}
			
		} else if (GROUPS.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new GroupsPage(mainView);
			}
			
		} else if (POSTS.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new MyFeedPostsPage(mainView);
			}
			
		} else if (UPCOMING_EVENTS.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new UpcomingEventsPage(mainView);
			}
			
		} else if (INT_WEB_DIRECTORY.matches(campusLink)) {
			
			// Same request cycle page that type 2 integrations open, and with no guest check.
			page = createRequestCyclePage(mainView, controller);
			
		} else if (INT_NATIVE_ENROLLMENT.matches(campusLink)) {
			
			if (!controller.isGuestRestricted()) {
				page = new NativeEnrollmentPage (mainView);
			}
		
		} else if (START_FORM_RESPONSE.matches(campusLink)) {
			
			// The form template uid is read before the guest check, but a page is only built for
			// non-guests that have a uid.
			final String formTemplateUid = campusLink.getStringIdFromLinkParams();
			if (!controller.isGuestRestricted() && formTemplateUid != null){
				page = new FormResponsePage(mainView, formTemplateUid);
			}
		
		} else if (OPEN_HEALTH_PASS.matches(campusLink)) {
		    
		    if (!controller.isGuestRestricted()) {
		        page = new HealthPassPage(mainView);
		    }
		
		} else if (CHECK_IN_CAMPUS_EVENT.matches(campusLink)) {
			
			// The three check-in branches return null without starting anything for guests;
			// otherwise they hand the link's attend verification data to the check-in controller
			// and still return null, so no page opens from here.
			if (controller.isGuestRestricted()) {
				return page;
			}
			controller.getCheckInController().startCheckIn(CAMPUS_EVENT, campusLink.getAttendVerificationData());
			
		} else if (CHECK_IN_USER_EVENT.matches(campusLink)) {

			if (controller.isGuestRestricted()) {
				return page;
			}
			controller.getCheckInController().startCheckIn(USER_EVENT, campusLink.getAttendVerificationData());
			
		} else if (CHECK_IN_SERVICE_PROVIDER.matches(campusLink)) {

			if (controller.isGuestRestricted()) {
				return page;
			}
			controller.getCheckInController().startCheckIn(CAMPUS_SERVICE_PROVIDER, campusLink.getAttendVerificationData());
		}
		
		
		return page;
	}
	
	
	/**
	 * Chooses what to open and how to label it: the launch intent under the app name when one
	 * exists; otherwise a Play Store details URL, labelled Play Store; otherwise any URL with an
	 * http or https scheme, labelled as the browser. With none of these the error dialog appears
	 * immediately instead of the confirmation.
	 */
	private static void confirmOpenExternalApp(@NonNull final MainView mainView, @NonNull final String appName, @Nullable final Intent intentToOpen, @Nullable final String urlForWebSiteToOpen) {
		final Activity activity = mainView.getController().getMainActivity();

		final Pair<String, Runnable> openData;
		if (intentToOpen == null) {
			// no launch intent: fall back to the Play Store page or the browser
			
			if (urlForWebSiteToOpen != null && urlForWebSiteToOpen.startsWith("https://play.google.com/store/apps/details?id=")) {
				openData = new Pair<String, Runnable> ("Play Store", new Runnable() {
					@Override
					public void run() {
						mainView.getController().openURL(urlForWebSiteToOpen);
					}
				});
			} else if (urlForWebSiteToOpen != null && (urlForWebSiteToOpen.startsWith("http://") || urlForWebSiteToOpen.startsWith("https://"))) {
				// open in browser
				openData = new Pair<String, Runnable> (activity.getString(R.string.app_open_option_browser), new Runnable() {
					@Override
					public void run() {
						mainView.getController().openURL(urlForWebSiteToOpen);
					}
				});
			} else {
				openData = null;
			}
			
		} else {
			openData = new Pair<String, Runnable> (appName, new Runnable() {
				@Override
				public void run() {
					activity.startActivity(intentToOpen);
				}
			});
		}
		
		
		if (openData == null) {
			showExternalAppError(activity);
			return;
		}
		
		// The confirmation names the app being left and the chosen target label; only the positive
		// button runs the chosen action.
		ViewUtils.showDialog (new DialogBuilder(activity)
		.setTitle(activity.getString(R.string.app_open_leave_x_app, WhiteLabelConfig.getAppLabel(activity)))
		.setMessage(activity.getString(R.string.app_open_open_this_page_in_x_app, openData.getFirst()))
		.setPositiveButton(R.string.app_open_action_open)
		.setNegativeButton(R.string.cancel)
		.setPositiveAction(new Runnable() {
			@Override
			public void run() {
				// Failures such as an activity that cannot be started are caught here and turned
				// into the same error dialog used when nothing can be opened.
				try {
					openData.getSecond().run();
				} catch (Throwable t) {
					t.printStackTrace();
					showExternalAppError(activity);
				}
			}
		})
		);
	}
	
	private static void showExternalAppError (@NonNull final Activity activity) {
		ViewUtils.showErrorDialog (activity, R.string.error_message_could_not_open_external_app);
	}

	/**
	 * The link's external app data pairs a package name with an optional fallback URL; a missing
	 * pair or an empty package name fails immediately with the error dialog.
	 */
	private static void openExternalApp (@NonNull final MainView mainView, @NonNull final CampusLink campusLink) {
		final Activity activity = mainView.getController().getMainActivity();
		
		final Pair<String, String> campusLinkExternalAppData = campusLink.getExternalAppData();
		if (campusLinkExternalAppData == null || StringUtils.isNullOrEmpty (campusLinkExternalAppData.getFirst())) {
			showExternalAppError(activity);
			return;
		}
		
		Intent intentToOpen;
		try {
			// Android returns null here when the package has no launchable activity, for example
			// when the app is not installed; exceptions are treated the same way, which leads to
			// the URL fallback.
			intentToOpen = activity.getPackageManager().getLaunchIntentForPackage(campusLinkExternalAppData.getFirst());
		} catch (Throwable t) {
			t.printStackTrace();
			intentToOpen = null;
		}
		
		
		
		String urlForWebSiteToOpen;
		// An empty fallback URL is normalized to null so confirmOpenExternalApp only checks for
		// null before its prefix tests.
		if (!StringUtils.isNullOrEmpty(campusLinkExternalAppData.getSecond())) {
			urlForWebSiteToOpen = campusLinkExternalAppData.getSecond();
		} else {
			urlForWebSiteToOpen = null;
		}
		
		
		confirmOpenExternalApp (mainView, campusLink.name, intentToOpen, urlForWebSiteToOpen);
	}
	
}
