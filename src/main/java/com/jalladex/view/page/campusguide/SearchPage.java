/*
 * Plugs the Search result type into the hooks of AbstractSearchSubPage to give a global search
 * page. A query is sent to the server request controller, and the returned list, or null, is
 * handed to the base class's callback; isValidFor then filters items, and name, description, type
 * label and image supply what each row shows. Label and placeholder icon are both chosen by
 * branching on obj_type, and for stores on category. openResult also branches on obj_type: some
 * types open a page at once by id, while the rest first fetch the full resource and open a page
 * only when that fetch returns an object.
 */
package com.jalladex.view.page.campusguide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslink.CampusLinkPage;
import com.jalladex.view.page.services.CampusServicePage;
import com.jalladex.view.page.events.EventPage;
import com.jalladex.view.page.jobs.JobListingSubPage;
import com.jalladex.view.page.map.MapPageParams;
import com.jalladex.view.page.map.MapSubPage;
import com.jalladex.view.page.search.AbstractSearchSubPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;
import com.jalladex.view.page.wall.comments.WallThreadCommentsSubPage;

import java.util.List;

public class SearchPage extends AbstractSearchSubPage<Search> {

    public SearchPage(MainView mainView) {
        super(mainView);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.GLOBAL_SEARCH;
    }

    @Override
    @NonNull
    protected String getTitle() {
        return controller.getMainActivity().getString(R.string.search);
    }

    @Override
    protected String getName(@NonNull Search item) {

        return item.name;
    }

    @Override
    protected void loadSearchResults(String query, ResultCallback<List<Search>> callback) {

        controller.getServerRequestController().fetchSearch(query, new GetRequestCallBack<ResourcesListResource<Search>>() {

            @Override
            protected void requestResult(ResourcesListResource<Search> resource) {

                // A failed fetch passes null on to the base class rather than an empty list, so
                // the callback sees a failure apart from an empty result.
                if (resource == null) {
                    callback.result(null);
                }
                else {
                    callback.result(resource.resourcesList);
                }
            }
        });
    }

    // the user's own profile is left out of the results
    @Override
    protected boolean isValidFor(int currentUserId, Search item) {

        // Worked cases with currentUserId 42: a "user" item with id 42 gives false, a "user" item
        // with id 7 gives true, an "event" item with id 42 gives true because the id check applies
        // only to users, and a null item gives false.
        return (item != null && (!"user".equals(item.obj_type) || item.id != currentUserId));
    }

    @Nullable
    @Override
    protected String getEmptyMessage() {

        return controller.getMainActivity().getString(R.string.no_search_results);
    }

    @Override
    protected String getResultTypeLabel(@NonNull Search item) {

        // -1 marks that no branch matched, so an unknown obj_type yields an empty label instead of
        // a string lookup.
        int textID = -1;
        if (item.obj_type.equals("campus_service")) {
            textID = R.string.search_result_type_campus_service;
        }
        else if (item.obj_type.equals("event")) {
            textID = R.string.search_result_type_event;
        }
        else if (item.obj_type.equals("job_listing")) {
            textID = R.string.search_result_type_job_opportunity;
        }
        else if (item.obj_type.equals("campus_link")) {
            textID = R.string.search_result_type_link;
        }
        else if (item.obj_type.equals("store")) {
            // Example: a "store" item with category 16 gets the athletics club label, one with
            // category -1 the campus club label, and one with category 5 the plain store label.
            if (item.category == -1) {
                textID = R.string.search_result_type_campus_club;
            }
            else if (item.category == 16) {
                textID = R.string.search_result_type_athletics_club;
            }
            else {
                textID = R.string.search_result_type_store;
            }
        }
        else if (item.obj_type.equals("campus_poi")) {
            // Category 3 picks the bus route label and every other campus_poi category the
            // location label; getSearchPlaceholderIcon has no campus_poi branch, so these items
            // fall back to the generic placeholder icon.
            if (item.category == 3) {
                textID = R.string.search_result_type_bus_route;
            }
            else {
                textID = R.string.search_result_type_location;
            }
        }
        else if (item.obj_type.equals("user")) {
            textID = R.string.search_result_type_profile;
        }
        else if (item.obj_type.equals("campus_thread") || item.obj_type.equals("group_thread")) {
            textID = R.string.search_result_type_wall_post;
        }
        else if (item.obj_type.equals("campus_comment") || item.obj_type.equals("group_comment")) {
            textID = R.string.search_result_type_wall_post_comment;
        }

        return textID == -1 ? "" : controller.getMainActivity().getString(textID);
    }

    @Override
    protected String getDescription(@NonNull Search item) {

        return item.description;
    }

    @Override
    protected String getImageUrl(@NonNull Search item) {

        // When img_url is null or empty, a reference to a local drawable is returned instead, so
        // every item gets an image string.
        if (!StringUtils.isNullOrEmpty(item.img_url)) {
            return item.img_url;
        }
        else {
            return ImageLoader.getResourceReference(getSearchPlaceholderIcon(item));
        }
    }

    @Override
    protected int getSearchId(@NonNull Search item) {

        return item.id;
    }

    @Override
    protected void openResult(@NonNull final Search item) {

        // campus_service, store, campus_poi and user open straight from item.id; every other
        // handled type fetches the full resource first, and an obj_type matching no branch opens
        // nothing.
        if (item.obj_type.equals("campus_service")) {
            openPage(new CampusServicePage(mainView, item.id));
        }
        else if (item.obj_type.equals("event")) {
            GetRequestCallBack<Event> callback = new GetRequestCallBack<Event>() {

                @Override
                protected void requestResult(@Nullable Event result, int response_code, String response_text) {

                    // A null result sends the response code to the controller's HTTP error
                    // handling and opens no page; each fetching branch below follows this same
                    // pattern.
                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    // The fetched event is not passed on: EventPage gets item.id, so the fetch
                    // here only has to succeed for the page to open.
                    openPage(new EventPage(mainView, item.id));
                }
            };
            controller.getServerRequestController().fetchEvent(item.id, callback);
            callback.waitForRequestCompletion();
        }
        else if (item.obj_type.equals("job_listing")) {
            GetRequestCallBack<JobListing> callback = new GetRequestCallBack<JobListing>() {

                @Override
                protected void requestResult(@Nullable JobListing result, int response_code, String response_text) {

                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    // Unlike the event branch, the job listing page receives the fetched object
                    // itself rather than an id.
                    openPage(new JobListingSubPage(mainView, result));
                }
            };
            controller.getServerRequestController().fetchJobListing(item.id, callback);
            callback.waitForRequestCompletion();
        }
        else if (item.obj_type.equals("campus_link")) {
            GetRequestCallBack<CampusLink> callback = new GetRequestCallBack<CampusLink>() {

                @Override
                protected void requestResult(@Nullable CampusLink result, int response_code, String response_text) {

                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    // The static helper on CampusLinkPage, not a new page built here, decides how
                    // the fetched link is opened.
                    CampusLinkPage.openCampusLink(mainView, result);
                }
            };
            controller.getServerRequestController().fetchCampusLink(item.id, callback);
            callback.waitForRequestCompletion();
        }
        else if (item.obj_type.equals("store")) {
            mainView.openPage(new StorePage(mainView, item.id));
        }
        else if (item.obj_type.equals("campus_poi")) {
            // The map subpage is opened with its params set to the item's id as the point of
            // interest.
            mainView.openPage(new MapSubPage(mainView, new MapPageParams().setPoiId(item.id)));
        }
        else if (item.obj_type.equals("user")) {
            UserProfilePage.openProfile(mainView, item.id);
        }
        else if (item.obj_type.equals("campus_thread")) {
            GetRequestCallBack<CampusWallThread> callback = new GetRequestCallBack<CampusWallThread>() {

                @Override
                protected void requestResult(@Nullable CampusWallThread result, int response_code, String response_text) {

                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    openPage(new WallThreadCommentsSubPage(mainView, result.id));
                }
            };
            controller.getServerRequestController().fetchCampusWallThread(item.id, callback);
            callback.waitForRequestCompletion();
        }
        else if (item.obj_type.equals("campus_comment")) {
            GetRequestCallBack<CampusWallComment> callback = new GetRequestCallBack<CampusWallComment>() {

                @Override
                protected void requestResult(@Nullable CampusWallComment result, int response_code, String response_text) {

                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    // The parent thread id is known only from the fetched comment. Example: a
                    // search item with id 77 whose fetched comment has campus_thread_id 12 opens
                    // the comments page for thread 12 with comment 77.
                    final int threadID = result.campus_thread_id;
                    final int commentID = result.id;
                    openPage(new WallThreadCommentsSubPage(mainView, threadID, commentID));
                }
            };
            controller.getServerRequestController().fetchCampusWallComment(item.id, callback);
            callback.waitForRequestCompletion();
        }
        else if (item.obj_type.equals("group_thread")) {
            GetRequestCallBack<SocialGroupThread> callback = new GetRequestCallBack<SocialGroupThread>() {

                @Override
                protected void requestResult(@Nullable SocialGroupThread result, int response_code, String response_text) {

                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    openPage(new SocialGroupThreadCommentsSubPage(mainView, result.id));
                }
            };
            controller.getServerRequestController().fetchSocialGroupThread(item.id, callback);
            callback.waitForRequestCompletion();
        }
        else if (item.obj_type.equals("group_comment")) {
            GetRequestCallBack<SocialGroupComment> callback = new GetRequestCallBack<SocialGroupComment>() {

                @Override
                protected void requestResult(@Nullable SocialGroupComment result, int response_code, String response_text) {

                    if (result == null) {
                        controller.handleHttpErrorCode(response_code);
                        return;
                    }

                    // Same as the campus comment branch, but the parent comes from group_thread_id
                    // and the page is the social group thread comments page.
                    final int threadID = result.group_thread_id;
                    final int commentID = result.id;
                    openPage(new SocialGroupThreadCommentsSubPage(mainView, threadID, commentID));
                }
            };
            controller.getServerRequestController().fetchSocialGroupThreadComment(item.id, callback);
            callback.waitForRequestCompletion();
        }
    }


    /**
     * Returns a drawable ID for the image fallback in getImageUrl, hinting at the result's type. A
     * null item, a null or unknown obj_type, and campus_poi all get the generic placeholder; the
     * literals are the receivers of equals, so a null obj_type ends at the default instead of
     * throwing. Store categories split the same way as in getResultTypeLabel.
     */
    private static int getSearchPlaceholderIcon(Search item) {

        if (item == null) {
            return R.drawable.ic_search_result_placeholder;
        }

        int iconID = R.drawable.ic_search_result_placeholder;

        if ("campus_service".equals(item.obj_type)) {
            iconID = R.drawable.ic_search_result_placeholder_hint_service;
        }
        else if ("event".equals(item.obj_type)) {
            iconID = R.drawable.ic_search_result_placeholder_hint_event;
        }
        else if ("job_listing".equals(item.obj_type)) {
            iconID = R.drawable.ic_search_result_placeholder_hint_job;
        }
        else if ("campus_link".equals(item.obj_type)) {
            iconID = R.drawable.ic_search_result_placeholder_hint_link;
        }
        else if ("store".equals(item.obj_type)) {
            // category -1 is a campus club, 16 an athletics club
            if (item.category == -1) {
                iconID = R.drawable.ic_search_result_placeholder_hint_campus_club;
            }
            else if (item.category == 16) {
                iconID = R.drawable.ic_search_result_placeholder_hint_athletics_club;
            }
            else {
                iconID = R.drawable.ic_search_result_placeholder_hint_store;
            }
        }
        else if ("user".equals(item.obj_type)) {
            iconID = R.drawable.ic_search_result_placeholder_hint_user;
        }
        else if ("campus_thread".equals(item.obj_type) || "campus_comment".equals(item.obj_type) || "group_thread".equals(item.obj_type) || "group_comment".equals(item.obj_type)) {
            iconID = R.drawable.ic_search_result_placeholder_hint_post;
        }


        return iconID;
    }
}
