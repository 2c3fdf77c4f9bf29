/*
 * Wraps the server API bridge for the app: nearly every public method forwards a request to the
 * bridge and fills in context the caller does not pass, such as the current user id, the school,
 * the login client id or the current persona. initialize must run first, because it takes the
 * bridge from the service, registers session and activity listeners, and loads the current user.
 * After that, many wrappers add a callback that updates shared state when a request succeeds, such
 * as the session user, the favorites model, the campus wall and social caches, or the POI store.
 * User-changing requests hold a session-manager lock until their result arrives. The login flow
 * authenticates an academic account, logs in, and then waits for the session before it may show
 * the home page.
 */
package com.jalladex.controller;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.mainactivity.listeners.ActivityListener;
import com.jalladex.controller.mainactivity.listeners.MainActivityListener;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.session.listeners.SessionListener;
import com.jalladex.core.AppCore;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.LinkVisitLogPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.ResultCallback2;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.ErrorResult;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainView;
import com.jalladex.view.page.home.HomePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements methods to fetch some resources from the server.
 */
public class ServerRequestController extends BaseController {
    
    /**
     * Set once by release and never cleared, so initialize returns early on a released controller
     * and the teardown in release runs at most once.
     */
    private boolean released = false;
    
    /**
     * Bridge obtained from the service in initialize; it stays null until then, so every
     * forwarding method here needs initialize to have run first.
     */
    private SLMAPIBridge api;
    /**
     * Kept in a field so release can remove exactly the instance that initialize registered with
     * the session manager.
     */
    private SessionListener sessionListener;
    /**
     * Kept for the same reason as the session listener: release removes this instance from the
     * main activity.
     */
    private ActivityListener navigationListener;
    
    /**
     * Package-private, so only controller code builds it; the bridge is not available until
     * initialize is called.
     */
    ServerRequestController(AppController appController, AppCore core) {
        super(appController, core);
    }
    
    /**
     * The early return on a released controller keeps a late initialize call from registering
     * listeners that release would never remove.
     */
    public void initialize(final REService service) {
        
        if (released) {
            return;
        }
        
        // The bridge must be set before the listeners are registered and before reloadCurrentUser,
        // since both go through it.
        api = service.getApiBridge();
        
        // Runs on every session state change, but acts only when the state equals 2; it then
        // notifies the app controller first and resets the pages container after that.
        sessionListener = new SessionListener() {
            @Override
            public void onSessionStateChanged() {
                if (appController.getSessionManager().getState() == 2) {
                    appController.onSessionReady();
                    appController.getMainView().getPagesContainer().reset();
                }
            }
        };
        appController.getSessionManager().addListener(sessionListener);
        
        
        // Routes activity results from picture pickers: request code 1 uploads the bitmap as the
        // cover picture, code 2 as the profile picture, and any other code is ignored.
        navigationListener = new MainActivityListener() {
            @Override
            public void onActivityResult(@NonNull com.jalladex.controller.mainactivity.actions.PendingAction.ActivityResult result) {
                if (result.requestCode == 1) {
                    // A null bitmap is accepted here; the upload method returns without a request,
                    // and no callback is given, so nothing is reported.
                    uploadCoverPicture(result.bitmap);
                    
                } else if (result.requestCode == 2) {
                    uploadProfilePicture(result.bitmap);
                }
            }
            
            // Only a transition to logged in triggers work; a logout event passes through this
            // listener without any effect.
            @Override
            public void onLoginStateChanged(boolean isLoggedIn) {
                if (isLoggedIn) {
                    //on login update user to make sure user is loaded on init
                    reloadCurrentUser();
                    appController.getMainView().getPagesContainer().reset();
                    service.getNotificationController().refresh();
                }
            }
        };
        appController.getMainActivity().addListener(navigationListener);
        
        // Requests the current user once at start-up, so the session user is filled in even when
        // the app is already logged in and no login event follows.
        reloadCurrentUser();
    }
    
    /**
     * Does nothing if initialize never ran, because api is null, and released then stays false.
     * With logout true it also ends the server session through the bridge after the listeners are
     * detached.
     */
    @Override
    void release(boolean logout) {
        if (!released && api != null) {
            released = true;
            appController.getSessionManager().removeListener(sessionListener);
            appController.getMainActivity().removeListener(navigationListener);
            if (logout) {
                api.logout();
            }
        }
    }
    
    @Deprecated
    public SLMAPIBridge getApi() {
        // Returns null before initialize has run.
        return api;
    }
    
    /**
     * @param data - the picture data or null
     */
    private void uploadProfilePicture(Bitmap data) {
        // Uses progress display and no result callback, so failures are not reported to anyone
        // from this path.
        uploadProfilePictureAndSave(data, true, null);
    }
    
    /**
     * @param data - the picture data or null
     */
    private void uploadCoverPicture(@Nullable Bitmap data) {
        // Same as the profile path: progress is shown, no callback is given, and a null bitmap
        // returns without any request.
        uploadCoverPictureAndSave(data, true, null);
    }
    
    /**
     * Fetches the specified account from the server and tries to log in to the
     * app.
     *
     * @param academicAccountId - the academic account to log in to
     * @param optUserName       - the optional username
     * @param password          - the password
     * @param callback          - receives the academic account or the error code
     */
    public void connectWithProgress(final int academicAccountId, @Nullable final String optUserName,
                                    @NonNull final String password,
                                    @Nullable final ResultCallback2<ErrorResult<AcademicAccount, Integer>> callback) {
        // The task action runs two blocking steps in order: authentication and login first, then
        // polling until the session is usable. Since the second step posts its page change with
        // runOnUiThread, the action is expected to run off the UI thread.
        appController.startTask(
                new AppController.TaskBuilder()
                        .setMessage(R.string.connecting)
                        .setAction(() -> {
                            authenticateAcademicAccount(academicAccountId, optUserName, password, callback);
                            // Runs whether or not authentication succeeded; if the session state
                            // is 0 at that point, it returns at once without showing anything.
                            waitForSessionAndShowHome();
                        })
        );
    }
    
    /**
     * Fetches the specified account from the server and tries to log in with it.
     *
     * This method blocks until the request and the login attempt are done.
     *
     * @param academicAccountId - the academic account to log in to
     * @param optUserName       - the optional username
     * @param password          - the password
     * @param callback          - receives an ErrorResult with the academic account in case of success and an error code in case of failure
     */
    private void authenticateAcademicAccount(final int academicAccountId, @Nullable String optUserName,
                                             @NonNull String password,
                                             @Nullable ResultCallback2<ErrorResult<AcademicAccount, Integer>> callback) {
        
        //send authentication request to server
        final AcademicAccount[] authenticatedAccount = {null};
        final Integer[] errorCode = {null};
        PutRequestCallBack<AcademicAccount> authCallBack = new PutRequestCallBack<AcademicAccount>() {
            @Override
            protected void requestResult(@Nullable AcademicAccount ret, int responseCode, String errorString) {
                authenticatedAccount[0] = ret;
                errorCode[0] = responseCode;
            }
        };
        // Sends the auth request and then blocks until its callback has run, so both arrays hold
        // the server's answer when the next check reads them.
        api.putAcademicAccountForAuth(academicAccountId, optUserName, password, authCallBack);
        authCallBack.waitForRequestCompletion();
        
        // A null account means authentication failed; the caller gets a null account with the
        // response code, and no login is attempted.
        if (authenticatedAccount[0] == null) {
            if (callback != null) {
                callback.result(new ErrorResult<>(null, errorCode[0]));
            }
            return;
        }
        
        //waiting for login to finish
        final Boolean[] loginFinished = {null};
        appController.getSessionManager().addListener(new SessionListener() {
            
            @Override
            public void onSessionStateChanged() {
                byte state = appController.getSessionManager().getState();
                loginFinished[0] = state != 1;
                if (loginFinished[0]) {
                    appController.getSessionManager().removeListener(this);
                }
                // Wakes the thread waiting below after every state change; that thread rechecks
                // the flag, so a state-1 notification just makes it wait again.
                synchronized (loginFinished) {
                    loginFinished.notifyAll();
                }
            }
        });
        
        // Attempts a login
        synchronized (loginFinished) {
            // Logs in with the email and temporary password from the authenticated account, not
            // with the user's own password.
            connectMd5(authenticatedAccount[0].app_account_email, authenticatedAccount[0].temp_password);
            synchronized (loginFinished) {
                // Loops until the flag is exactly TRUE, so a null value, meaning nothing seen yet,
                // and FALSE both keep waiting.
                while (!Boolean.TRUE.equals(loginFinished[0])) {
                    StringUtils.waitOn(loginFinished);
                }
            }
        }
        authCallBack.waitForRequestCompletion();
        
        //call end of auth callback
        if (callback != null) {
            // Reports success with the authenticated account and the response code of the auth
            // request.
            callback.result(new ErrorResult<>(authenticatedAccount[0], errorCode[0]));
        }
    }
    
    /**
     * Polls every 15 ms while the session state is not 0 until the app configuration, the session
     * user and the current persona are all present. For example, with state 2, a config and a
     * persona but no user yet, it sleeps and checks again. Once all three exist, it shows the home
     * page only if the configuration makes home the default tab, and then it stops.
     */
    private void waitForSessionAndShowHome() {
        boolean loading = true;
        while (appController.getSessionManager().getState() != 0) {
            AppConfiguration appConfig = appController.getModel().getConfig().getAppConfiguration();
            User user = appController.getSessionManager().getUser();
            SchoolPersona persona = appController.getPersonaStore().getCurrentPersona();
            if ((appConfig == null) || (user == null) || (persona == null)) {
                StringUtils.sleep(15);
            } else {
                loading = false;
                // When home is not the default tab, nothing is shown, but the loop still exits
                // because loading is now false.
                if (appConfig.is_home_default_tab) {
                    // Building the page touches views, so it is posted to the UI thread instead of
                    // running on the polling thread.
                    appController.getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainView mainView = appController.getMainView();
                            mainView.showPage(new HomePage(mainView));
                        }
                    });
                }
            }
            // loading turns false only in the else branch, so this break is the one exit besides
            // the session state reaching 0.
            if (!loading) {
                break;
            }
        }
    }
    
    /**
     * Stores the username on the app controller before the login request, so it is already set
     * when session callbacks fire. Each id may be null and is passed through that way.
     */
    public void connect(@Nullable Integer opt_client_id, @Nullable Integer opt_school_id,
                        @Nullable Integer opt_persona_id, String username,
                        String passwordMD5) {
        appController.loginUsername = username;
        api.connectMD5(opt_client_id, opt_school_id, opt_persona_id, username, passwordMD5);
    }
    
    /**
     * Fills in the login context itself: the client id from the app controller, the school id from
     * the configured school or null, and the persona id from getLoginPersonaId.
     */
    public void connectWithCredentials(final String username, final String passwordMD5) {
        final Integer opt_client_id = appController.getLoginClientId();
        final School school = appController.getModel().getConfig().getSchool();
        
        connect(opt_client_id, school == null ? null : school.id, getLoginPersonaId(), username, passwordMD5);
    }
    
    /**
     * Builds the same login context as connectWithCredentials and calls the bridge directly; the
     * authentication flow above logs in through this method.
     */
    public void connectMd5(final String username, final String passwordMD5) {
        appController.loginUsername = username;
        
        final School school = appController.getModel().getConfig().getSchool();
        final Integer opt_persona_id = getLoginPersonaId();
        
        api.connectMD5(appController.getLoginClientId(), school == null ? null : school.id, opt_persona_id, username, passwordMD5);
    }
    
    /**
     * @return the login persona id or null if none is required
     */
    @Nullable
    private Integer getLoginPersonaId() {
        
        // A missing persona, or one whose login_requirement is -1, yields null so no persona id is
        // sent with the login. A persona with id 7 and any other requirement yields 7.
        final SchoolPersona persona = appController.getPersonaStore().getCurrentPersona();
        if ((persona == null) || (persona.login_requirement == -1)) {
            return null;
        }
        return persona.id;
    }
    
    /**
     * Passes no extra callback; the only effect is the session-user update in loadCurrentUser.
     */
    void reloadCurrentUser() {
        loadCurrentUser(null);
    }
    
    void shutdownBridge() {
        // Calls through api, so it needs initialize to have run.
        api.kill();
    }
    
    /**
     * Reload current user information
     *
     * @param callBack - the call back
     */
    private void loadCurrentUser(@Nullable final GetRequestCallBack<User> callBack) {
        // The internal callback stores a non-null user in the session manager; the caller's
        // callback is handed to the bridge next to it. On failure the session user is left as it
        // was.
        api.getCurrentUser(new GetRequestCallBack<User>() {
            @Override
            public void requestResult(@Nullable User user, int errorCode, String errorString) {
                if (user != null) {
                    appController.getSessionManager().setUser(user);
                }
            }
        }, callBack);
    }
    
    /**
     * From here on, most fetch methods forward their arguments unchanged to the bridge method of
     * the same resource.
     */
    public void fetchCourseQuiz(int quiz_id, GetRequestCallBack<CourseQuiz> rcb) {
        api.getCourseQuiz(quiz_id, rcb);
    }
    
    public void fetchCourseRoster(int course_rostor_id, GetRequestCallBack<ResourcesListResource<CourseRosterItem>> rcb) {
        api.getSchoolCourseRoster(course_rostor_id, rcb);
    }
    
    public void fetchCourseAnnouncement(int course_announcement_id, GetRequestCallBack<SchoolCourseAnnouncement> rcb) {
        api.getSchoolCourseAnnouncement(course_announcement_id, rcb);
    }
    
    public void fetchAllSchoolPersonas(int school_id, GetRequestCallBack<ResourcesListResource<SchoolPersona>> rcb) {
        api.getAllSchoolPersonas(school_id, rcb);
    }
    
    public void fetchCampusServices(String schoolLat, String schoolLng, String order_by, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<CampusService>> rcb) {
        // Adds the current user id, which may be null, to the caller's location, ordering and
        // paging values.
        api.getCampusServices(getCurrentUserId(), schoolLat, schoolLng, order_by, page, num_results_per_page, rcb);
    }
    
    public void fetchCampusTours(int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<CampusTour>> rcb) {
        api.getCampusTours(getCurrentUserId(), page, num_results_per_page, rcb);
    }
    
    /**
     * Read from the session manager on each call, so it follows login and logout; it is null when
     * the session has no user id, and callers pass that null on to the bridge.
     */
    private Integer getCurrentUserId() {
        return appController.getSessionManager().getUserId();
    }
    
    public void fetchCampusTour(int tour_id, GetRequestCallBack<CampusTour> rcb) {
        api.getCampusTour(getCurrentUserId(), tour_id, rcb);
    }
    
    public void fetchCampusService(int service_id, GetRequestCallBack<CampusService> rcb) {
        api.getCampusService(getCurrentUserId(), service_id, rcb);
    }
    
    public void fetchCampusPois(int page, int num_results_per_page, String search, GetRequestCallBack<ResourcesListResource<CampusPOI>> rcb) {
        api.getCampusPOIs(getCurrentUserId(), page, num_results_per_page, search, rcb);
    }
    
    /**
     * Sends both the session user id and the caller's optional user id; the two are separate
     * parameters of the bridge call.
     */
    public void fetchCampusPoi(int poi_id, Integer opt_user_id, GetRequestCallBack<CampusPOI> rcb) {
        api.getCampusPOI(getCurrentUserId(), poi_id, opt_user_id, rcb);
    }
    
    /**
     * The extra callback is created only for page 1; for later pages null is passed in its place.
     * A non-null first page tells the campus wall cache that the thread's comments were loaded.
     */
    public void fetchSocialGroupThreadComments(final int social_group_thread_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SocialGroupComment>> rcb) {
        GetRequestCallBack<ResourcesListResource<SocialGroupComment>> firstPageCallBack = null;
        if (page == 1) {
            firstPageCallBack = new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
                @Override
                protected void requestResult(ResourcesListResource<SocialGroupComment> result) {
                    if (result == null) {
                        return;
                    }
                    appController.getCampusWallCache().onSocialGroupCommentsLoaded(social_group_thread_id);
                }
            };
        }
        api.getSocialGroupThreadComments(social_group_thread_id, page, num_results_per_page, rcb, firstPageCallBack);
    }
    
    /**
     * Same first-page rule as for social group comments, but the campus wall cache is told about
     * campus wall comments.
     */
    public void fetchCampusWallComments(final int campus_wall_thread_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<CampusWallComment>> rcb) {
        GetRequestCallBack<ResourcesListResource<CampusWallComment>> firstPageCallBack = null;
        if (page == 1) {
            firstPageCallBack = new GetRequestCallBack<ResourcesListResource<CampusWallComment>>() {
                @Override
                protected void requestResult(ResourcesListResource<CampusWallComment> result) {
                    if (result == null) {
                        return;
                    }
                    appController.getCampusWallCache().onCampusWallCommentsLoaded(campus_wall_thread_id);
                }
            };
        }
        api.getCampusWallComments(campus_wall_thread_id, page, num_results_per_page, rcb, firstPageCallBack);
    }
    
    public void fetchDeals(@Nullable Integer opt_provider_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<Deal>> rcb) {
        api.getDeals(getCurrentUserId(), opt_provider_id, page, num_results_per_page, rcb);
    }
    
    public void fetchDealById(int deal_id, GetRequestCallBack<Deal> rcb) {
        api.getDealById(getCurrentUserId(), deal_id, rcb);
    }
    
    public void fetchAllSocialGroupCommentSubComments(int social_group_comment_id, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> rcb) {
        api.getAllSocialGroupCommentSubComments(social_group_comment_id, rcb);
    }
    
    public void fetchSocialGroupCommentSubComments(int social_group_comment_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> rcb) {
        api.getSocialGroupCommentSubComments(social_group_comment_id, page, num_results_per_page, rcb);
    }
    
    public void fetchSchoolCampaigns(int school_id, int page, GetRequestCallBack<ResourcesListResource<SchoolCampaign>> rcb) {
        api.getSchoolCampaigns(getCurrentUserId(), school_id, page, rcb);
    }
    
    public void fetchSchoolCampaign(int school_campaign_id, GetRequestCallBack<SchoolCampaign> rcb) {
        api.getSchoolCampaign(getCurrentUserId(), school_campaign_id, rcb);
    }
    
    /**
     * The extra callback is always passed but does nothing for failed results or pages other than
     * 1, so the social cache hears only about a loaded first page.
     */
    public void fetchSocialGroupThreads(int social_group_id, final int page, int num_results_per_page, String search, GetRequestCallBack<ResourcesListResource<SocialGroupThread>> rcb) {
        api.getSocialGroupThreads(social_group_id, page, num_results_per_page, search, rcb, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
            @Override
            protected void requestResult(ResourcesListResource<SocialGroupThread> result) {
                if (result == null || page != 1) {
                    return;
                }
                appController.getSocialCache().onSocialGroupThreadsFirstPageLoaded();
            }
        });
    }
    
    /**
     * The first-page notification goes to the campus wall tracker and, unlike the other first-page
     * hooks, fires even when the result is null.
     */
    public void fetchCampusWallThreads(final int page, int num_results_per_page, String search, String orderBy, boolean option,
                                       GetRequestCallBack<ResourcesListResource<CampusWallThread>> rcb) {
        api.getCampusWallThreads(page, num_results_per_page, search, orderBy, option, rcb, new GetRequestCallBack<ResourcesListResource<CampusWallThread>>() {
            @Override
            protected void requestResult(ResourcesListResource<CampusWallThread> result) {
                if (page == 1) {
                    appController.campusWallTracker.onThreadsFirstPageLoaded();
                }
            }
        });
    }
    
    public void fetchCampusWallThread(int campus_wall_thread_id, GetRequestCallBack<CampusWallThread> rcb) {
        api.getCampusWallThread(campus_wall_thread_id, rcb);
    }
    
    public void fetchFriendRequestsIncoming(int my_user_from_id, GetRequestCallBack<ResourcesListResource<FriendRequest>> rcb) {
        api.getFriendRequestIncoming(my_user_from_id, rcb);
    }
    
    public void fetchUserEventsForCalendar(int user_calendar_id, GetRequestCallBack<ResourcesListResource<UserEvent>> rcb) {
        api.getAllUserEventsForCalendarId(getCurrentUserId(), user_calendar_id, rcb);
    }
    
    public void fetchAttendedUserEventsForCalendar(int user_calendar_id, GetRequestCallBack<ResourcesListResource<UserEvent>> rcb) {
        api.getAllAttendedUserEventsForCalendar(getCurrentUserId(), user_calendar_id, rcb);
    }
    
    public void fetchAttendedServiceProvidersByServiceId(int selectedCampusServiceID, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> rcb) {
        api.getAllAttendedServiceProvidersByServiceId(selectedCampusServiceID, rcb);
    }
    
    public void fetchCampusServiceByStoreId(int store_id, GetRequestCallBack<CampusService> rcb) {
        api.getCampusServiceByStoreId(getCurrentUserId(), store_id, rcb);
    }
    
    /**
     * Any number of callbacks is forwarded as one varargs array; the bridge receives all of them
     * for the single request.
     */
    public void fetchSocialGroupsByStoreId(int store_id, int total_num_check_per_network, GetRequestCallBack<ResourcesListResource<SocialGroup>>... rcbs) {
        api.getSocialGroupByStoreId(store_id, total_num_check_per_network, rcbs);
    }
    
    public void fetchEventsForStoreId(int store_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<Event>> rcb) {
        api.getEventsForStoreId(getCurrentUserId(), store_id, page, num_results_per_page, rcb);
    }
    
    public void fetchAttendedEventsForStoreId(int store_id, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> rcb) {
        api.getAllAttendedEventsForStoreId(store_id, rcb);
    }
    
    public void fetchStoreAnnouncements(int store_id, int page, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> rcb) {
        api.getStoreAnnouncements(getCurrentUserId(), store_id, page, rcb);
    }
    
    public void fetchSocialGroupsBySchoolCourseId(int school_course_id, GetRequestCallBack<ResourcesListResource<SocialGroup>>... rcbs) {
        api.getSocialGroupBySchoolCourseId(school_course_id, rcbs);
    }
    
    public void fetchSocialGroupsByCalendarId(int user_calendar_id, GetRequestCallBack<ResourcesListResource<SocialGroup>>... rcbs) {
        api.getSocialGroupByCalendarId(user_calendar_id, rcbs);
    }
    
    public void fetchUsersFromSocialGroupId(int social_group_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<User>> rcb) {
        api.getUsersFromSocialGroupId(social_group_id, page, num_results_per_page, rcb);
    }
    
    public void fetchUsersByName(String name, GetRequestCallBack<ResourcesListResource<User>> rcb) {
        // Asks for at most 50 matching users; the limit is fixed here, not chosen by the caller.
        api.getUserListFromName(name, 50, rcb);
    }
    
    public void fetchCampusLinks(int what, int page, List<Integer> categoryIds, GetRequestCallBack<ResourcesListResource<CampusLink>> rcb) {
        api.getCampusLinks(getCurrentUserId(), what, page, categoryIds, rcb);
    }
    
    public void fetchCampusLink(int campus_link_id, GetRequestCallBack<CampusLink> rcb) {
        api.getCampusLink(getCurrentUserId(), campus_link_id, rcb);
    }
    
    public void fetchCampusLinkFromDeepLink(@NonNull String deep_link, GetRequestCallBack<CampusLink> rcb) {
        api.getCampusLinkFromDeepLink(getCurrentUserId(), deep_link, rcb);
    }
    
    public void fetchSocialGroup(int social_group_id, GetRequestCallBack<SocialGroup> rcb) {
        api.getSocialGroup(social_group_id, rcb);
    }
    
    public void fetchSocialGroupThreadLikes(int social_group_thread_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SimpleUser>> rcb) {
        api.getSocialGroupThreadLikes(social_group_thread_id, page, num_results_per_page, rcb);
    }
    
    public void fetchSocialGroupThread(int social_group_thread_id, GetRequestCallBack<SocialGroupThread> rcb) {
        api.getSocialGroupThread(social_group_thread_id, rcb);
    }
    
    public void fetchSocialGroupThreadCommentLikes(int social_group_thread_comment_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SimpleUser>> rcb) {
        api.getSocialGroupThreadCommentLikes(social_group_thread_comment_id, page, num_results_per_page, rcb);
    }
    
    public void fetchCampusWallThreadLikes(int campus_wall_thread_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SimpleUser>> rcb) {
        api.getCampusWallThreadLikes(campus_wall_thread_id, page, num_results_per_page, rcb);
    }
    
    public void fetchCampusWallCommentLikes(int campus_wall_comment_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SimpleUser>> rcb) {
        api.getCampusWallCommentLikes(campus_wall_comment_id, page, num_results_per_page, rcb);
    }
    
    public void fetchSocialGroupThreadComment(int social_group_thread_comment_id, GetRequestCallBack<SocialGroupComment> rcb) {
        api.getSocialGroupThreadComment(social_group_thread_comment_id, rcb);
    }
    
    public void fetchSchoolCourseMaterials(Set<String> schoolCourseIdentifiers, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>> rcb) {
        // Besides the user id, this request carries the session id from the session manager and
        // the set of course identifiers.
        api.getSchoolCourseMaterial(getCurrentUserId(), appController.getSessionManager().getSessionId(), schoolCourseIdentifiers, rcb);
    }
    
    public void fetchUserEvent(int user_event_id, GetRequestCallBack<UserEvent> rcb) {
        // Passes only whether a user id exists in the session, not the id itself.
        api.getUserEvent(getCurrentUserId() != null, user_event_id, rcb);
    }
    
    public void fetchEvent(int event_id, GetRequestCallBack<Event> rcb) {
        api.getEvent(getCurrentUserId(), event_id, rcb);
    }
    
    public void fetchCampusEvents(int what, int page, String campusLinkCategoryId, GetRequestCallBack<ResourcesListResource<Event>> rcb) {
        api.getCampusEvents(getCurrentUserId(), what, page, campusLinkCategoryId, rcb);
    }
    
    public void fetchAdvisors(int what, int page, Integer opt_course_id, GetRequestCallBack<ResourcesListResource<Advisor>> rcb) {
        api.getAdvisors(what, page, opt_course_id, rcb);
    }
    
    public void fetchJobListings(int page, int num_results_per_page, @Nullable String key_word, GetRequestCallBack<ResourcesListResource<JobListing>> rcb) {
        api.getJobListings(page, num_results_per_page, key_word, rcb);
    }
    
    public void fetchJobListing(int job_listing_id, GetRequestCallBack<JobListing> rcb) {
        // Uses the overload of getJobListings that takes a single listing id.
        api.getJobListings(job_listing_id, rcb);
    }
    
    public void fetchUserCalendarsByType(int what, GetRequestCallBack<ResourcesListResource<UserCalendar>> rcb) {
        api.getUserCalendarsByType(what, rcb);
    }
    
    public void fetchSchoolCalendars(int school_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<UserCalendar>> rcb) {
        api.getSchoolCalendars(getCurrentUserId(), school_id, page, num_results_per_page, rcb);
    }
    
    public void fetchUserCalendar(int user_calendar_id, GetRequestCallBack<UserCalendar> rcb) {
        api.getUserCalendar(getCurrentUserId(), user_calendar_id, rcb);
    }
    
    public void fetchAllUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>> rcb) {
        api.getAllUserCalendars(rcb);
    }
    
    public void fetchAllUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>> rcb) {
        api.getAllUserEvents(rcb);
    }
    
    /**
     * Lets the bridge fetch every page through the fetcher, which requests each page of verified
     * attended user events, and then filters the combined list. Only events whose
     * rating_scale_maximum is not -1 are kept: events with 5, -1 and 10 give a list of the first
     * and third. A failed fetch reports null, not an empty list.
     */
    public void fetchVerifiedAttendedUserEvents(final ResultCallback<List<UserEvent>> rcb) {
        api.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<UserEvent>() {
            @Override
            public void getResourceList(int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<UserEvent>> pageCallBack) {
                api.getUserEventVerifiedAttended(page, num_results_per_page, pageCallBack);
            }
        }, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserEvent> result) {
                List<UserEvent> res = null;
                if (result == null) {
                    res = null;
                } else {
                    res = new ArrayList<>();
                    for (UserEvent userEvent : result.resourcesList) {
                        //keep only the events that have a rating scale
                        if (userEvent.rating_scale_maximum != -1) {
                            res.add(userEvent);
                        }
                    }
                }
                rcb.result(res);
            }
        });
    }
    
    public void fetchUnifiedAttendanceLogs(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType what, @Nullable Integer opt_entry_id, String atendee_types, int start_time_min, int start_time_max, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> rcb) {
        api.getUnifiedAttendanceLog(what, opt_entry_id, atendee_types, start_time_min, start_time_max, rcb);
    }
    
    public void fetchUserFriends(int user_id, int page, int num_results_per_page, int total_num_check_per_network, GetRequestCallBack<ResourcesListResource<User>> rcb) {
        api.getUserFriends(user_id, page, num_results_per_page, total_num_check_per_network, rcb);
    }
    
    public void fetchUserById(int user_id, GetRequestCallBack<User> rcb) {
        // When the id is the current session user's, the request goes through loadCurrentUser, so
        // the session user is refreshed as well; any other id is a plain lookup.
        if ((appController.getSessionManager().getUser() != null) && (appController.getSessionManager().getUser().id == user_id)) {
            loadCurrentUser(rcb);
        } else {
            api.getUserFromId(user_id, rcb);
        }
    }
    
    public void fetchCurrentUserBlockList(GetRequestCallBack<ResourcesListResource<User>> rcb) {
        api.getCurrentUserBlockList(rcb);
    }
    
    public void fetchCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>> rcb) {
        api.getCurrentUserSchoolCourses(rcb);
    }
    
    /**
     * Same full-list filtering as for user events, applied to events; the sentinel is compared as
     * the long -1L.
     */
    public void fetchVerifiedAttendedEvents(final ResultCallback<List<Event>> rcb) {
        api.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<Event>() {
            @Override
            public void getResourceList(int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<Event>> pageCallBack) {
                api.getEventVerifiedAttended(page, num_results_per_page, pageCallBack);
            }
        }, new GetRequestCallBack<ResourcesListResource<Event>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<Event> result) {
                List<Event> res = null;
                if (result == null) {
                    res = null;
                } else {
                    res = new ArrayList<>();
                    for (Event event : result.resourcesList) {
                        //keep only the events that have a rating scale
                        if (event.rating_scale_maximum != -1L) {
                            res.add(event);
                        }
                    }
                }
                rcb.result(res);
            }
        });
    }
    
    public void fetchUserFinance(GetRequestCallBack<UserFinance> rcb) {
        api.getUserFinance(rcb);
    }
    
    /**
     * Reads only the first page of up to 100 inboxes and adds up their unread counts, so inboxes
     * 3, 0 and 2 give 5 and inboxes past the first 100 are not counted. A failed request reports
     * 0, not null; the callback may be null.
     */
    void fetchUnreadInboxCount(final ResultCallback2<Integer> rcb) {
        api.getCurrentUserInboxList(1, 100, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
            @Override
            protected void requestResult(ResourcesListResource<UserInbox> result) {
                if (result == null) {
                    if (rcb != null) {
                        rcb.result(0);
                    }
                    return;
                }
                int count = 0;
                for (UserInbox inbox : result.resourcesList) {
                    count += inbox.num_unread;
                }
                if (rcb != null) {
                    rcb.result(count);
                }
            }
        });
    }
    
    /**
     * Coordinates are sent only when storeType is null or is neither 0 nor 16. In that case they
     * come from the configured school, or are 0.0 and 0.0 without a school. For types 0 and 16
     * both stay null. For example, type 5 with a configured school sends that school's latitude
     * and longitude.
     */
    public void fetchStores(Integer storeType, int total_num_check_per_network, int num_results_per_page, final String order_by, GetRequestCallBack<ResourcesListResource<Store>> rcb) {
        Double lat = null;
        Double lon = null;
        if ((storeType == null) || ((storeType != 0) && (storeType != 16))) {
            School school = appController.getModel().getConfig().getSchool();
            if (school == null) {
                lat = 0.0;
                lon = 0.0;
            } else {
                lat = school.latitude;
                lon = school.longitude;
            }
        }
        api.getStores(getCurrentUserId(), storeType, lat, lon, total_num_check_per_network, num_results_per_page, order_by, rcb);
    }
    
    public void fetchStore(int store_id, final GetRequestCallBack<Store> rcb) {
        api.getStore(getCurrentUserId(), store_id, rcb);
    }
    
    public void fetchUserCurriculum(int user_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<UserCurriculum>> rcb) {
        api.getUserCurriculum(user_id, page, num_results_per_page, rcb);
    }
    
    public void fetchUserNotificationCategories(@NonNull GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> rcb) {
        api.getUserNotificationCategories(rcb);
    }
    
    public void fetchUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>> rcb) {
        api.getUserNotificationSettings(rcb);
    }
    
    public void fetchHealthPass(GetRequestCallBack<HealthPass> rcb) {
        api.getHealthPass(rcb);
    }
    
    public void fetchCompletedFormResponses(@Nullable Integer user_id, int total_num_check_per_network, int num_results_per_page, @Nullable Collection<Integer> blockTypePrefixIds, GetRequestCallBack<ResourcesListResource<FormResponse>> rcb) {
        api.getCompletedFormResponses(user_id, total_num_check_per_network, num_results_per_page, blockTypePrefixIds, rcb);
    }
    
    public void fetchCompletedForms(@Nullable Collection<Integer> formBlockResponseFormId, GetRequestCallBack<ResourcesListResource<Form>> rcb) {
        api.getCompletedForms(formBlockResponseFormId, rcb);
    }
    
    public void fetchGetForm(@NonNull String form_id, GetRequestCallBack<Form> rcb) {
        api.getForm(form_id, rcb);
    }
    
    public void fetchFormBlocks(int form_id, GetRequestCallBack<ResourcesListResource<FormBlock>> rcb) {
        api.getFormBlocks(form_id, rcb);
    }
    
    public void fetchFormResponse(int form_response_id, GetRequestCallBack<FormResponse> rcb) {
        api.getFormResponse(form_response_id, rcb);
    }
    
    public void fetchNextFormBlock(int form_response_id, int block_response_id, String block_response_results, GetRequestCallBack<FormBlockId> rcb) {
        api.getNextFormBlock(form_response_id, block_response_id, block_response_results, rcb);
    }
    
    public void fetchNextFormBlockByContentId(int form_block_content_id, int form_response_id, Collection<Integer> choiceIds, GetRequestCallBack<FormBlockId> rcb) {
        api.getNextFormBlockByBlockContentId(form_block_content_id, form_response_id, choiceIds, rcb);
    }
    
    public void fetchInboxById(int user_inbox_id, GetRequestCallBack<UserInbox> rcb) {
        api.getCurrentUserInboxById(user_inbox_id, rcb);
    }
    
    public void fetchSchoolCourseExamTimes(Set<Integer> school_course_ids, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> rcb) {
        api.getSchoolCourseExamTimes(getCurrentUserId(), school_course_ids, rcb);
    }
    
    public void fetchSchoolCourseExamTimesByName(String course_name, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> rcb) {
        api.getSchoolCourseExamTimes(getCurrentUserId(), course_name, rcb);
    }
    
    public void fetchSchoolTerms(GetRequestCallBack<ResourcesListResource<SchoolTerm>> rcb) {
        api.getSchoolTerms(rcb);
    }
    
    public void fetchClient(int client_id, @NonNull GetRequestCallBack<Client> rcb) {
        api.getClient(client_id, rcb);
    }
    
    public void fetchSchoolCoursesByName(String opt_name, GetRequestCallBack<ResourcesListResource<SchoolCourse>> rcb) {
        api.getSchoolCoursesByName(opt_name, rcb);
    }
    
    public void fetchSchoolCourseById(int school_course_id, GetRequestCallBack<SchoolCourse> rcb) {
        api.getSchoolCoursesById(school_course_id, rcb);
    }
    
    public void fetchCourseAnnouncements(int school_course_id, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> rcb) {
        api.getSchoolCourseAnnouncements(school_course_id, page, num_results_per_page, rcb);
    }
    
    public void fetchCurrentUserInboxList(int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<UserInbox>> rcb) {
        api.getCurrentUserInboxList(page, num_results_per_page, rcb);
    }
    
    public void fetchFollettBookstore(int school_bookstore_id, GetRequestCallBack<FollettBookstore> rcb) {
        api.getFollettBookstore(school_bookstore_id, rcb);
    }
    
    public void fetchAllGrades(@NonNull Set<Integer> schoolCourseClientIds, @Nullable GetRequestCallBack<ResourcesListResource<Grade>> rcb) {
        api.getAllGrades(schoolCourseClientIds, rcb);
    }
    
    public void fetchSchoolCourseAnnouncements(Set<Integer> school_course_ids, int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> rcb) {
        api.getSchoolCourseAnnouncements(school_course_ids, page, num_results_per_page, rcb);
    }
    
    public void fetchSchools(int school_id, GetRequestCallBack<School>... net_callbacks) {
        // Every given callback is forwarded for the one school request.
        api.getSchool(school_id, net_callbacks);
    }
    
    void fetchSchoolOnOtherEnv(String name, String envUrl, int id, GetRequestCallBack<School> rcb) {
        api.getSchoolOnOtherEnv(name, envUrl, id, rcb);
    }
    
    /**
     * Resolves a school, then its client and integration data, and reports them as a triple of
     * client, school and data list. A missing school, or a client_id that is null or 0, reports
     * null. fetchClientForLogin first prefers a client already held by the persona store, so the
     * client in the triple can come from there.
     */
    public void fetchSchoolWithIntegration(int school_id, @NonNull final ResultCallback<Triple<Client, School, List<IntegrationData>>> rcb) {
        api.getSchool(school_id, new GetRequestCallBack<School>() {
            @Override
            protected void requestResult(@Nullable final School school) {
                if ((school == null) || ((school.client_id == null) || (school.client_id == 0))) {
                    rcb.result(null);
                } else {
                    fetchClientForLogin(school.client_id, null, null, new ResultCallback<Pair<Client, List<IntegrationData>>>() {
                        @Override
                        public void result(@Nullable Pair<Client, List<IntegrationData>> result) {
                            if (result == null) {
                                rcb.result(null);
                            } else {
                                rcb.result(new Triple<>(result.getFirst(), school, result.getSecond()));
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Runs two requests in sequence, the school and then all its personas; a failure of either
     * reports null and the pair is built only when both succeed.
     */
    public void fetchSchoolWithPersonas(final int school_id, @NonNull final ResultCallback<Pair<School, List<SchoolPersona>>> rcb) {
        api.getSchool(school_id, new GetRequestCallBack<School>() {
            @Override
            protected void requestResult(@Nullable final School school) {
                if (school == null) {
                    rcb.result(null);
                } else {
                    api.getAllSchoolPersonas(school_id, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
                        @Override
                        protected void requestResult(@Nullable final ResourcesListResource<SchoolPersona> personas) {
                            if (personas == null) {
                                rcb.result(null);
                            } else {
                                rcb.result(new Pair<>(school, personas.resourcesList));
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Selects the login persona with the lowest rank for the given school and sets it on the user.
     */
    @Deprecated
    void selectDefaultPersona(final int tempSchoolId, final ResultCallback2<Pair<SchoolPersona, List<SchoolPersona>>> rcb) {
        api.getAllSchoolPersonas(tempSchoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<SchoolPersona> personas) {
                if (personas == null) {
                    return;
                }
                
                final List<SchoolPersona> academicPersonas = new ArrayList<>();
                
                //We need to get rid of non login and find a "default" persona
                SchoolPersona tempDefault = null;
                for (SchoolPersona persona : personas.resourcesList) {
                    if (persona.login_requirement == -1) {
                        continue;
                    }
                    academicPersonas.add(persona);
                    if ((tempDefault == null) || (tempDefault.rank > persona.rank)) {
                        tempDefault = persona;
                    }
                }
                if (tempDefault == null) {
                    return;
                }
                
                final SchoolPersona defaultPersona = tempDefault;
                // createUserUpdateCallback takes its lock as soon as it is called, here before the
                // request is sent, and stores the returned user in the session manager.
                api.putUserSchoolId(tempSchoolId, defaultPersona.id, createUserUpdateCallback(), new PutRequestCallBack<User>() {
                    @Override
                    protected void requestResult(@Nullable User user) {
                        if (user == null) {
                            return;
                        }
                        rcb.result(new Pair<>(defaultPersona, academicPersonas));
                    }
                });
            }
        });
    }
    
    /**
     * Uses the login client id from the app controller and relays the result, error code and
     * reason unchanged to the caller's callback through requestCompleted.
     */
    public void fetchAppConfiguration(@Nullable Integer school_id, final GetRequestCallBack<AppConfiguration> rcb) {
        api.getAppConfiguration(appController.getLoginClientId(), school_id, new GetRequestCallBack<AppConfiguration>() {
            @Override
            protected void requestResult(@Nullable AppConfiguration res, int errorCode, String errorReason) {
                rcb.requestCompleted(res, errorCode, errorReason);
            }
        });
    }
    
    public void fetchAppConfigurationByIds(int client_id, int school_id, GetRequestCallBack<AppConfiguration> rcb) {
        // Unlike fetchAppConfiguration, both ids come from the caller and the callback goes
        // straight to the bridge.
        api.getAppConfiguration(client_id, school_id, rcb);
    }
    
    /**
     * Tries sources in this order: a client already held by the persona store, using its first
     * sandbox school group; then a given client id, using its first production school group; then
     * a given school id, whose client id is looked up. With neither id, the result is null. An
     * HTTP 401 calls rcbWhenUnauthorized instead of rcb when that callback is given; without it, a
     * 401 reports null through rcb.
     */
    public void fetchClientForLogin(@Nullable Integer client_id, @Nullable final Integer school_id,
                                    @Nullable final ResultCallback<Void> rcbWhenUnauthorized,
                                    @NonNull final ResultCallback<Pair<Client, List<IntegrationData>>> rcb) {
        
        Client client = appController.getPersonaStore().getCurrentClient();
        if (client != null) {
            fetchIntegrationData(client, client.getFirstSandboxSchoolGroup(), rcb);
            return;
        }
        
        if (((client_id == null) && (school_id == null))) {
            rcb.result(null);
            return;
        }
        
        if (client_id == null) {
            // Looks up the school only to learn its client id, then recurses with a null school
            // id. If the school has no client id, the recursion hits the both-null case and
            // reports null.
            api.getSchool(school_id, new GetRequestCallBack<School>() {
                @Override
                protected void requestResult(@Nullable School school, int errorCode, String errorReason) {
                    if ((rcbWhenUnauthorized != null) && (errorCode == 401)) {
                        rcbWhenUnauthorized.result(null);
                    } else if (school != null) {
                        fetchClientForLogin(school.client_id, null, rcbWhenUnauthorized, rcb);
                    } else {
                        rcb.result(null);
                    }
                }
            });
            return;
        }
        
        api.getClient(client_id, new GetRequestCallBack<Client>() {
            @Override
            protected void requestResult(@Nullable Client client, int errorCode, String errorReason) {
                if ((rcbWhenUnauthorized != null) && (errorCode == 401)) {
                    rcbWhenUnauthorized.result(null);
                } else if (client != null) {
                    // A fetched client uses its production school group, while a client held by
                    // the persona store above uses the sandbox group.
                    fetchIntegrationData(client, client.getFirstProdSchoolGroup(), rcb);
                } else {
                    rcb.result(null);
                }
            }
        });
    }
    
    /**
     * Needs both a client and a school group; if either is missing, null is reported without a
     * request. Otherwise the integration data list of the group is paired with the client.
     */
    private void fetchIntegrationData(@Nullable final Client client, @Nullable SchoolGroup schoolGroup,
                                      @NonNull final ResultCallback<Pair<Client, List<IntegrationData>>> rcb) {
        
        if (client == null || schoolGroup == null) {
            rcb.result(null);
            return;
        }
        
        api.getAllIntegrationData(schoolGroup.id, new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<IntegrationData> dataList) {
                if (dataList == null) {
                    rcb.result(null);
                    return;
                }
                
                rcb.result(new Pair<>(client, dataList.resourcesList));
            }
        });
    }
    
    public void fetchSchoolByName(String name, GetRequestCallBack<ResourcesListResource<School>> rcb) {
        api.getSchool(name, rcb);
    }
    
    public void fetchCampusServiceCategories(GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> rcb) {
        api.getCampusServicesCategories(getCurrentUserId(), rcb);
    }
    
    /**
     * Fetches every page of social groups with no search filter and reports the combined list, or
     * null on failure.
     */
    void fetchAllSocialGroups(final ResultCallback<List<SocialGroup>> rcb) {
        api.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<SocialGroup>() {
            @Override
            public void getResourceList(int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<SocialGroup>> pageCallBack) {
                api.getSocialGroups(page, num_results_per_page, null, pageCallBack);
            }
        }, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<SocialGroup> result) {
                if (result == null) {
                    rcb.result(null);
                } else {
                    rcb.result(result.resourcesList);
                }
            }
        });
    }
    
    public void fetchSearch(final String query, GetRequestCallBack<ResourcesListResource<Search>> rcb) {
        // The flag sent to the search is the inverse of the configuration's restricted setting.
        api.getSearch(getCurrentUserId(), query, !appController.getModel().getConfig().isRestricted(), rcb);
    }
    
    void fetchUserFavorites(boolean clientRequestedReorder, GetRequestCallBack<ResourcesListResource<UserFavorite>>... rcbs) {
        // All given callbacks are forwarded together with the reorder flag for one request.
        api.getUserFavorites(clientRequestedReorder, rcbs);
    }
    
    void fetchUserNotifications(GetRequestCallBack<ResourcesListResource<UserNotification>> rcb) {
        api.getUserNotifications(rcb);
    }
    
    void fetchSocialPostCategories(GetRequestCallBack<ResourcesListResource<SocialPostCategory>> rcb) {
        // Asks for page 1 with up to 1000 categories, so a single request covers the list for the
        // campus feed.
        api.getSocialPostCategoriesForCampusFeed(1, 1000, rcb);
    }
    
    /**
     * The first-page hook uses the three-argument result form, but only the result and the
     * captured page matter: the social cache is told only about a loaded first page.
     */
    public void fetchUserChatMessages(int chat_with_user_id, final int page, int num_results_per_page, GetRequestCallBack<ResourcesListResource<UserChatMessage>> rcb) {
        GetRequestCallBack<ResourcesListResource<UserChatMessage>> requestCallback = new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
            @Override
            public void requestResult(ResourcesListResource<UserChatMessage> result, int responseCode, String errorReason) {
                if (result == null || page != 1) {
                    return;
                }

                appController.getSocialCache().onChatMessagesFirstPageLoaded();
            }
        };
    
        api.getUserChatMessages(chat_with_user_id, page, num_results_per_page, rcb, requestCallback);
    }
    
    /**
     * Adapts the list resource to a plain list for the caller, reporting null when the request
     * fails.
     */
    public void fetchUnratedServiceProviderFeedback(final ResultCallback<List<CampusServiceProvider>> rcb) {
        GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> cb = new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<CampusServiceProvider> result) {
                if (result == null) {
                    rcb.result(null);
                } else {
                    rcb.result(result.resourcesList);
                }
            }
        };
        api.getAllServiceProviderFeedbackNotRated(cb);
    }
    
    /**
     * Fetches POI categories and POIs.
     * Then keeps only the building, dining and location categories that contain POIs,
     * and only the POIs of the kept categories.
     */
    @SuppressWarnings({ "unchecked", "rawtypes", })
    public void fetchCampusPoiCategoriesAndPois(final ResultCallback<Pair<List<CampusPOICategory>, List<CampusPOI>>> rcb) {
        final Integer userId = getCurrentUserId();
        api.getCampusPOICategories(userId, new GetRequestCallBack<ResourcesListResource<CampusPOICategory>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<CampusPOICategory> poiCategories) {
                if (poiCategories == null) {
                    rcb.result(null);
                    return;
                }
                
                api.getAllCampusPOIs(userId, new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<CampusPOI> pois) {
                        if (pois == null) {
                            rcb.result(null);
                            return;
                        }
                        
                        Pair<List<CampusPOICategory>, List<CampusPOI>> res = filterPoiCategories(poiCategories, pois);
                        appController.getPoiStore().update(res.getFirst());
                        rcb.result(res);
                    }
                });
            }
        });
    }
    
    /**
     * @return a filtered pair of categories, pois
     */
    @NonNull
    private Pair<List<CampusPOICategory>, List<CampusPOI>> filterPoiCategories(@NonNull ResourcesListResource<CampusPOICategory> poiCategories,
                                                                               @NonNull ResourcesListResource<CampusPOI> poisResource) {
        
        // Works in place on the lists held by both resources: the removals below change them, and
        // the same list objects are returned.
        List<CampusPOICategory> categories = poiCategories.resourcesList;
        List<CampusPOI> pois = poisResource.resourcesList;
        
        //ids of the categories that contain pois
        Set<Integer> categoryIds = new TreeSet<>();
        for (CampusPOI poi : pois) {
            categoryIds.add(poi.category_id);
        }
        
        //filter the categories that contain no pois or are not of a supported type
        Iterator<CampusPOICategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            CampusPOICategory category = iterator.next();
            if (categoryIds.contains(category.id)) {
                if ((category.category_type_id == CampusPOICategory.CategoryType.BUILDING.categoryTypeId)
                        || (category.category_type_id == CampusPOICategory.CategoryType.DINING.categoryTypeId)
                        || (category.category_type_id == CampusPOICategory.CategoryType.LOCATION.categoryTypeId)) {
                    continue;
                }
            }
            iterator.remove();
            categoryIds.remove(category.id);
        }
        Iterator<CampusPOI> poiIterator = pois.iterator();
        while (poiIterator.hasNext()) {
            CampusPOI poi = poiIterator.next();
            if (categoryIds.contains(poi.category_id)) {
                continue;
            }
            poiIterator.remove();
        }
        
        return new Pair<>(categories, pois);
    }
    
    public void deleteUserFavorite(final int favorite_id, @Nullable DeleteRequestCallBack<UserFavorite> rcb) {
        // A fresh object serves as the lock key, so this acquire pairs only with the release in
        // this request's callback.
        final Object resultListener = new Object();
        appController.getSessionManager().acquireLock(resultListener);
        api.deleteUserFavorite(favorite_id, new DeleteRequestCallBack<UserFavorite>() {
            @Override
            public void requestResult(boolean succeeded) {
                // The favorite leaves the local model only when the server confirms the delete;
                // the lock is released in either case.
                if (succeeded) {
                    appController.getModel().getFavorites().removeFavorite(favorite_id);
                }
                appController.getSessionManager().releaseLock(resultListener);
            }
        }, rcb);
    }
    
    /**
     * The cache callback removes the thread from the campus wall cache only after a successful
     * delete.
     */
    public void deleteCampusWallThread(final int campus_wall_thread_id, @NonNull DeleteRequestCallBack<CampusWallThread> rcb) {
        api.deleteCampusWallThread(campus_wall_thread_id, rcb, new DeleteRequestCallBack<CampusWallThread>() {
            @Override
            public void requestResult(boolean succeeded) {
                if (succeeded) {
                    appController.getCampusWallCache().onCampusWallThreadDeleted(campus_wall_thread_id);
                }
            }
        });
    }
    
    /**
     * The thread id is not sent to the server; it is needed only to locate the comment in the
     * campus wall cache.
     */
    public void deleteCampusWallComment(final int campus_wall_thread_id, final int campus_wall_comment_id, DeleteRequestCallBack<CampusWallComment> rcb) {
        api.deleteCampusWallComment(campus_wall_comment_id, new DeleteRequestCallBack<CampusWallComment>() {
            @Override
            public void requestResult(boolean succeeded) {
                if (succeeded) {
                    appController.getCampusWallCache().onCampusWallCommentDeleted(campus_wall_thread_id, campus_wall_comment_id);
                }
            }
        }, rcb);
    }
    
    /**
     * On success the campus wall cache drops the social group thread.
     */
    public void deleteSocialGroupThread(final int social_group_thread_id, @NonNull DeleteRequestCallBack<SocialGroupThread> rcb) {
        api.deleteSocialGroupThread(social_group_thread_id, rcb, new DeleteRequestCallBack<SocialGroupThread>() {
            @Override
            public void requestResult(boolean succeeded) {
                if (succeeded) {
                    appController.getCampusWallCache().onSocialGroupThreadDeleted(social_group_thread_id);
                }
            }
        });
    }
    
    /**
     * As with campus wall comments, the thread id serves only the cache update on success.
     */
    public void deleteSocialGroupThreadComment(final int social_group_thread_id, final int social_group_comment_id, @NonNull DeleteRequestCallBack<SocialGroupComment> rcb) {
        api.deleteSocialGroupThreadComment(social_group_comment_id, rcb, new DeleteRequestCallBack<SocialGroupComment>() {
            @Override
            public void requestResult(boolean succeeded) {
                if (succeeded) {
                    appController.getCampusWallCache().onSocialGroupCommentDeleted(social_group_thread_id, social_group_comment_id);
                }
            }
        });
    }
    
    public void deleteChatMessage(int user_chat_message_id, DeleteRequestCallBack<UserChatMessage> rcb) {
        api.deleteChatMessage(user_chat_message_id, rcb);
    }
    
    public void deleteChatMessageBulk(int user_id, DeleteRequestCallBack<UserChatMessage> rcb) {
        api.deleteChatMessageBulk(user_id, rcb);
    }
    
    public void postUserChatMessage(int to_user_id, @NonNull String message, @Nullable String image_url, PostRequestCallBack<UserChatMessage> rcb) {
        api.postUserChatMessage(to_user_id, message, image_url, rcb);
    }
    
    public void fetchCampusWallComment(int comment_id, GetRequestCallBack<CampusWallComment> rcb) {
        api.getCampusWallComment(comment_id, rcb);
    }
    
    public void putAcademicAccountForAuth(int academic_account_id, @Nullable String username,
                                          @NonNull String password, PutRequestCallBack<AcademicAccount> rcb) {
        
        api.putAcademicAccountForAuth(academic_account_id, username, password, rcb);
    }
    
    public void postUserWithDetails(int school_association_id,
                                    String first_name,
                                    String last_name,
                                    String client_api_email,
                                    String password,
                                    PostRequestCallBack<User> net_callback) {
        // The persona id from the persona store may be null and is sent as optional.
        Integer optPersonaId = appController.getPersonaStore().getCurrentPersonaId();
        api.postUser(school_association_id, optPersonaId, first_name, last_name, client_api_email, password, net_callback);
    }
    
    /**
     * Sends the block responses of a form.
     * 
     * @param form_id - the id of the form
     * @param form_response_results - the block responses
     * @param net_callback - the notification call back
     */
    public void postFormBlockResponses(int form_id,
                                       @NonNull List<FormBlockResponse> form_response_results,
                                       PostRequestCallBack<PlainTextResource> net_callback) {
        api.postFormBlockResponses(form_id, form_response_results, net_callback);
    }
    
    public void postFriendRequest(int friend_user_id, PostRequestCallBack<FriendRequest> rcb) {
        api.postFriendRequest(friend_user_id, rcb);
    }
    
    public void deleteCurrentUser(String client_api_password, DeleteRequestCallBack<User> rcb) {
        api.deleteCurrentUser(client_api_password, rcb);
    }
    
    public void postFormResponse(int form_id, PostRequestCallBack<FormResponseId> rcb) {
        api.postFormResponse(form_id, rcb);
    }
    
    public void postLinkVisitLog(@NonNull LinkVisitLogPostRequestParamSet.LinkVisitorLogInfo linkVisitorLogInfo) {
        api.postLinkVisitLog(linkVisitorLogInfo);
    }
    
    void postAppEvents(@NonNull AppEventPostRequestParamSet.AppEventPostBatchedParams batchedParams, @Nullable Integer deviceIdentifier, @NonNull List<AppEvent> appEvents) {
        api.postAppEvents(batchedParams, deviceIdentifier, appEvents);
    }
    
    public void postExternalSession(PostRequestCallBack<ExternalSession> net_callback) {
        api.postExternalSession(net_callback);
    }
    
    public void postUserFavorite(@NonNull UserFavorite favorite, @Nullable final PostRequestCallBack<UserFavorite> rcb) {
        // Wraps the one favorite in a list and adapts the list result back to a single item: the
        // first element when the list is non-empty, otherwise null with the same error code.
        // Without a caller callback, the result is dropped.
        postUserFavorites(Collections.singletonList(favorite), new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserFavorite> result, int errorCode, String errorString) {
                if (rcb == null) {
                    return;
                }
                if (result != null && !result.resourcesList.isEmpty()) {
                    rcb.requestCompleted(result.resourcesList.get(0), errorCode, errorString);
                } else {
                    rcb.requestCompleted(null, errorCode, errorString);
                }
            }
        });
    }
    
    public void postUserFavorites(@NonNull List<UserFavorite> favorites,
                                  @Nullable PostRequestCallBack<ResourcesListResource<UserFavorite>> rcb) {
        // The lock is held until the server answers, and the returned favorites are added to the
        // model before it is released.
        final Object resultListener = new Object();
        appController.getSessionManager().acquireLock(resultListener);
        List<Pair<Integer, Integer>> favoriteKeys = new ArrayList<>();
        for (UserFavorite favorite : favorites) {
            // Only the object type and object id of each favorite are sent, as pairs; other fields
            // are not part of the request.
            favoriteKeys.add(new Pair<>(Integer.valueOf(favorite.obj_type), Integer.valueOf(favorite.obj_id)));
        }
        api.postUserFavorite(favoriteKeys, new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserFavorite> result, int errorCode, String errorString) {
                if (result != null) {
                    for (UserFavorite favorite : result.resourcesList) {
                        appController.getModel().getFavorites().addFavorite(favorite);
                    }
                }
                appController.getSessionManager().releaseLock(resultListener);
            }
        }, rcb);
    }
    
    public void putConfigurationResetPassword(String client_api_email, PutRequestCallBack<PlainTextResource> rcb) {
        // The client id may be null and is passed as it is.
        Integer client_id = appController.getLoginClientId();
        api.putAppConfigurationRequestResetPassword(client_id, client_api_email, rcb);
    }
    
    public void setMembershipVisibility(int social_group_id) {
        // The user update callback stores the returned user in the session manager; no caller
        // callback is offered.
        api.putCurrentUserMemberShipVisibility(social_group_id, createUserUpdateCallback());
    }
    
    /**
     * An accepted request that succeeds reloads the current user. The pages container is refreshed
     * after every outcome, including failures and declines.
     */
    public void putFriendRequest(final int friend_user_id, final boolean is_accept, PutRequestCallBack<PlainTextResource> rcb) {
        
        api.putFriendRequest(friend_user_id, is_accept, new PutRequestCallBack<PlainTextResource>() {
            @Override
            public void requestResult(PlainTextResource result, int errorCode, String errorString) {
                //we need to update user or group
                if (is_accept && (result != null)) {
                    reloadCurrentUser();
                }
                appController.getMainView().getPagesContainer().refresh();
            }
        }, rcb);
    }
    
    @SuppressWarnings("unchecked")
    public void putUserUnfriend(final int user_friend_id, PutRequestCallBack<User> rcb) {
        // A successful unfriend reloads the current user, so the session user reflects the change.
        api.putUserUnfriend(user_friend_id, new PutRequestCallBack<User>() {
            @Override
            public void requestResult(User user, int errorCode, String errorString) {
                if (user != null) {
                    reloadCurrentUser();
                }
            }
        }, rcb);
    }
    
    @SuppressWarnings("unchecked")
    public void putUserBlock(final int user_blocked_id, PutRequestCallBack<User> rcb) {
        // A successful block reloads the current user as well.
        api.putUserBlock(user_blocked_id, new PutRequestCallBack<User>() {
            @Override
            public void requestResult(User user, int errorCode, String errorString) {
                if (user != null) {
                    reloadCurrentUser();
                }
            }
        }, rcb);
    }
    
    @SuppressWarnings("unchecked")
    public void putUserUnblock(final int user_block_id, PutRequestCallBack<User> rcb) {
        // Unlike block and unfriend, unblocking does not reload the current user here.
        api.putUserUnblock(user_block_id, rcb);
    }
    
    public void putUserLookingFor(String looking_for, PutRequestCallBack<User> rcb) {
        // The returned user replaces the session user through the shared user update callback.
        api.putUserLookingFor(looking_for, createUserUpdateCallback(), rcb);
    }
    
    private void putUserProfilePicture(String imageUrl, String imageThumbUrl, PutRequestCallBack<User> rcb) {
        api.putUserProfilePicture(imageUrl, imageThumbUrl, createUserUpdateCallback(), rcb);
    }
    
    /**
     * Acquires a new session lock at creation, not when the request is sent. The lock is released
     * only when this callback runs, so each returned callback must go to a request that completes.
     * On a result, the lock is released first and then a non-null user is stored in the session
     * manager.
     */
    private PutRequestCallBack<User> createUserUpdateCallback() {
        final Object lock = new Object();
        appController.getSessionManager().acquireLock(lock);
        return new PutRequestCallBack<User>() {
            @Override
            public void requestResult(User user, int errorCode, String errorString) {
                appController.getSessionManager().releaseLock(lock);
                if (user != null) {
                    appController.getSessionManager().setUser(user);
                }
            }
        };
    }
    
    private void putUserCoverPicture(String imageUrl, PutRequestCallBack<User> rcb) {
        // Only the full image URL is sent; unlike the profile picture, there is no thumbnail URL.
        api.putUserCoverPicture(imageUrl, createUserUpdateCallback(), rcb);
    }
    
    /**
     * The caller receives only the error code. A non-null result replaces the whole favorites
     * model with the server's ordered list before the lock is released.
     */
    public void putUserFavoritesOrder(@NonNull List<Integer> userFavoriteIds, @Nullable final ResultCallback2<Integer> rcb) {
        final Object resultListener = new Object();
        appController.getSessionManager().acquireLock(resultListener);
        api.putUserFavoritesOrder(userFavoriteIds, new PutRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserFavorite> result, int errorCode, String errorString) {
                if (rcb != null) {
                    rcb.result(errorCode);
                }
                if (result != null) {
                    appController.getModel().getFavorites().setFavorites(result.resourcesList);
                }
                appController.getSessionManager().releaseLock(resultListener);
            }
        });
    }
    
    public void putUserSchoolId(int school_association_id, int school_persona_id, @Nullable PutRequestCallBack<User> rcb) {
        // Three callbacks run for one request: the session-user update, a pages refresh that runs
        // even on failure, and the caller's optional callback.
        api.putUserSchoolId(school_association_id, school_persona_id, createUserUpdateCallback(), new PutRequestCallBack<User>() {
            @Override
            protected void requestResult(@Nullable User result) {
                appController.getMainView().getPagesContainer().refresh();
            }
        }, rcb);
    }
    
    public void putUserSchoolPersonaId(int school_persona_id, PutRequestCallBack<User> rcb) {
        api.putUserSchoolPersonaId(school_persona_id, createUserUpdateCallback(), rcb);
    }
    
    public void putUserLastName(String last_name, PutRequestCallBack<User> rcb) {
        api.putUserLastName(last_name, createUserUpdateCallback(), rcb);
    }
    
    public void putUserFirstName(String first_name, PutRequestCallBack<User> rcb) {
        api.putUserFirstName(first_name, createUserUpdateCallback(), rcb);
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes", })
    public void putUserPassword(String old_password, String new_password, final PutRequestCallBack<User> rcb) {
        
        api.putUserPassword(old_password, new_password, rcb);
    }
    
    /**
     * Joins or leaves the social group, then refreshes the social data before reporting success.
     */
    public void setSocialGroupMembership(int social_group_id, boolean is_member, final ResultCallback<Boolean> rcb) {
        final Object lock = new Object();
        appController.getSessionManager().acquireLock(lock);
        setSocialGroupMembershipIfValid(social_group_id, is_member, new ResultCallback<Boolean>() {
            @Override
            public void result(@Nullable Boolean succeeded) {
                if (Boolean.TRUE.equals(succeeded)) {
                    appController.getSocialCache().refresh(new ResultCallback<Void>() {
                        @Override
                        public void result(@Nullable Void ignored) {
                            appController.getSessionManager().releaseLock(lock);
                            rcb.result(Boolean.TRUE);
                        }
                    });
                } else {
                    appController.getSessionManager().releaseLock(lock);
                    rcb.result(succeeded);
                }
            }
        });
    }
    
    /**
     * An id of 0 or below reports FALSE at once without sending a request.
     */
    private void setSocialGroupMembershipIfValid(int social_group_id, boolean is_member, ResultCallback<Boolean> rcb) {
        if (social_group_id <= 0) {
            rcb.result(Boolean.FALSE);
            return;
        }
        requestSocialGroupMembership(social_group_id, is_member, rcb);
    }
    
    private void requestSocialGroupMembership(int social_group_id, boolean is_member, final ResultCallback<Boolean> rcb) {
        putSocialGroupMembership(social_group_id, is_member, new PutRequestCallBack<SocialGroup>() {
            @Override
            protected void requestResult(SocialGroup group) {
                // Success means the server returned a group; a null group maps to false.
                rcb.result(group != null);
            }
        });
    }
    
    private void putSocialGroupMembership(int social_group_id, boolean is_member, PutRequestCallBack<SocialGroup> rcb) {
        api.putSocialGroupMembership(social_group_id, is_member, rcb);
    }
    
    public void putSocialGroupMembershipVisibility(int social_group_id, boolean is_visible, PutRequestCallBack<SocialGroup> rcb) {
        api.putSocialGroupMembershipVisibility(social_group_id, is_visible, rcb);
    }
    
    public void putEventBasicFeedback(int school_event_id, int review_feedback, String review_text, PutRequestCallBack<Event> rcb) {
        api.putEventBasicFeedback(school_event_id, review_feedback, review_text, rcb);
    }
    
    public void putUserEventBasicFeedback(int user_event_id, int review_feedback, String review_text, PutRequestCallBack<UserEvent> rcb) {
        api.putUserEventBasicFeedback(user_event_id, review_feedback, review_text, rcb);
    }
    
    public void putCampusServiceProviderFeedback(int service_id, int provider_id, int review_feedback, @Nullable String review_text, PutRequestCallBack<CampusServiceProvider> rcb) {
        api.putCampusServiceProviderFeedback(service_id, provider_id, review_feedback, review_text, rcb);
    }
    
    /**
     * The like flag may be null and is passed through; every given callback is forwarded.
     */
    public void putCampusWallThreadLike(int campus_wall_thread_id, @Nullable Boolean is_like, PutRequestCallBack<CampusWallThread>... rcbs) {
        api.putCampusWallThreadLike(campus_wall_thread_id, is_like, rcbs);
    }
    
    public void putCampusWallThreadCommentLike(int campus_wall_comment_id, @Nullable Boolean is_like, PutRequestCallBack<CampusWallComment>... rcbs) {
        api.putCampusWallThreadCommentLike(campus_wall_comment_id, is_like, rcbs);
    }
    
    public void putSocialGroupThreadLike(int social_group_thread_id, @Nullable Boolean is_like, PutRequestCallBack<SocialGroupThread>... rcbs) {
        api.putSocialGroupThreadLike(social_group_thread_id, is_like, rcbs);
    }
    
    public void putSocialGroupThreadCommentLike(int social_group_thread_comment_id, @Nullable Boolean is_like, PutRequestCallBack<SocialGroupComment>... rcbs) {
        api.putSocialGroupThreadCommentLike(social_group_thread_comment_id, is_like, rcbs);
    }
    
    public void putSocialGroupThreadComment(int social_group_thread_id, String text, List<String> uploadedImgUrls, PutRequestCallBack<SocialGroupComment> rcb) {
        // A non-null edited comment updates the campus wall cache; a failed edit leaves it as it
        // was.
        api.putSocialGroupThreadComment(social_group_thread_id, text, uploadedImgUrls, new PutRequestCallBack<SocialGroupComment>() {
            @Override
            protected void requestResult(@Nullable SocialGroupComment item) {
                if (item == null) {
                    return;
                }
                
                appController.getCampusWallCache().onSocialGroupCommentUpdated(item);
            }
        }, rcb);
    }
    
    public void putSocialGroupThread(int social_group_thread_id, String text, List<String> uploadedImgUrls, PutRequestCallBack<SocialGroupThread> rcb) {
        // The edited thread goes into the cache only when the server returns it.
        api.putSocialGroupThread(social_group_thread_id, text, uploadedImgUrls, new PutRequestCallBack<SocialGroupThread>() {
            @Override
            protected void requestResult(@Nullable SocialGroupThread item) {
                if (item == null) {
                    return;
                }
                
                appController.getCampusWallCache().onSocialGroupThreadUpdated(item);
            }
        }, rcb);
    }
    
    public void putCampusWallThreadContent(int campus_wall_thread_id, String text, List<String> uploadedImgUrls, PutRequestCallBack<CampusWallThread> rcb) {
        // Same cache rule, using the three-argument result form; a null thread is ignored.
        api.putCampusWallThreadContent(campus_wall_thread_id, text, uploadedImgUrls, new PutRequestCallBack<CampusWallThread>() {
            @Override
            protected void requestResult(@Nullable CampusWallThread item, int errorCode, String errorString) {
                if (item == null) {
                    return;
                }
                
                appController.getCampusWallCache().onCampusWallThreadUpdated(item);
            }
        }, rcb);
    }
    
    public void putCampusWallThreadComment(int campus_wall_comment_id, String text, List<String> uploadedImgUrls, PutRequestCallBack<CampusWallComment> rcb) {
        // The edited campus wall comment updates the cache on success only.
        api.putCampusWallThreadComment(campus_wall_comment_id, text, uploadedImgUrls, new PutRequestCallBack<CampusWallComment>() {
            @Override
            protected void requestResult(@Nullable CampusWallComment item) {
                if (item == null) {
                    return;
                }
                
                appController.getCampusWallCache().onCampusWallCommentUpdated(item);
            }
        }, rcb);
    }
    
    public void putCurrentUserSecondaryEmailAdd(String email, PutRequestCallBack<User> rcb) {
        // The returned user replaces the session user.
        api.putCurrentUserSecondaryEmailAdd(email, createUserUpdateCallback(), rcb);
    }
    
    public void putCurrentUserSecondaryEmailRemove(String email) {
        // No caller callback is offered; the session user is updated through the shared callback.
        api.putCurrentUserSecondaryEmailRemove(email, createUserUpdateCallback());
    }
    
    void putSendVerificationLink(String emailTofetch, PutRequestCallBack<PlainTextResource> rcb) {
        // The session id comes from the session manager and may be null.
        Integer sessionId = appController.getSessionManager().getSessionId();
        api.putSendVerificationLinkRequest(sessionId, emailTofetch, rcb);
    }
    
    public void putEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendance_method, String barcode, PutRequestCallBack<Event> rcb) {
        api.putEventAttendance(attendance_method, barcode, rcb);
    }
    
    public void putUserEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendance_method, String barcode, PutRequestCallBack<UserEvent> rcb) {
        api.putUserEventAttendance(attendance_method, barcode, rcb);
    }
    
    public void putCampusServiceProviderAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendance_method, String barcode, PutRequestCallBack<CampusServiceProviderScan> rcb) {
        api.putCampusServiceProviderAttendance(attendance_method, barcode, rcb);
    }
    
    public void putUserTouAccepted(long user_tou_accepted, @NonNull PutRequestCallBack<User> rcb) {
        // The returned user updates the session user before the caller's callback result is used.
        api.putUserTOUAccepted(user_tou_accepted, createUserUpdateCallback(), rcb);
    }
    
    public void putUserNotificationSettings(int notification_category_id, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> settingParams, PutRequestCallBack<PlainTextResource> rcb) {
        api.putUserNotificationSettings(notification_category_id, settingParams, rcb);
    }
    
    public void postCampusWallThread(int social_group_id, String content, List<String> optUploadedImgUrls, PostRequestCallBack<CampusWallThread> wallPostNetCallback) {
        // A newly posted thread is added to the campus wall cache only when the server returns it.
        api.postCampusWallThread(social_group_id, content, optUploadedImgUrls, new PostRequestCallBack<CampusWallThread>() {
            @Override
            protected void requestResult(CampusWallThread item) {
                if (item == null) {
                    return;
                }
                appController.getCampusWallCache().onCampusWallThreadPosted(item);
            }
        }, wallPostNetCallback);
    }
    
    public void postCampusWallComment(int campus_wall_thread_id, String campus_wall_comment, List<String> optUploadedImgUrls, PostRequestCallBack<CampusWallComment> commentPostNetCallback) {
        // A posted comment goes into the campus wall cache on success.
        api.postCampusWallComment(campus_wall_thread_id, campus_wall_comment, optUploadedImgUrls, new PostRequestCallBack<CampusWallComment>() {
            @Override
            protected void requestResult(CampusWallComment item) {
                if (item == null) {
                    return;
                }
                appController.getCampusWallCache().onCampusWallCommentPosted(item);
            }
        }, commentPostNetCallback);
        
    }
    
    public void postSocialGroup(String name, int group_type, int related_obj_id, PostRequestCallBack<SocialGroup> rcb) {
        api.postSocialGroup(name, group_type, related_obj_id, rcb);
    }
    
    public void postSocialGroupThread(int social_group_id, String content, List<String> optUploadedImgUrls, PostRequestCallBack<SocialGroupThread> rcb) {
        // A posted social group thread is added to the campus wall cache on success.
        api.postSocialGroupThread(social_group_id, content, optUploadedImgUrls, new PostRequestCallBack<SocialGroupThread>() {
            @Override
            protected void requestResult(SocialGroupThread item) {
                if (item == null) {
                    return;
                }
                appController.getCampusWallCache().onSocialGroupThreadPosted(item);
            }
        }, rcb);
    }
    
    public void postSocialGroupThreadComment(@Nullable Integer social_group_id, int social_group_thread_id, String content, List<String> optUploadedImgUrls, PostRequestCallBack<SocialGroupComment> rcb) {
        // The group id is optional and passed as it is; a posted comment updates the cache.
        api.postSocialGroupThreadComment(social_group_id, social_group_thread_id, content, optUploadedImgUrls, new PostRequestCallBack<SocialGroupComment>() {
            @Override
            protected void requestResult(SocialGroupComment item) {
                if (item == null) {
                    return;
                }
                appController.getCampusWallCache().onSocialGroupCommentPosted(item);
            }
        }, rcb);
    }
    
    public void postSocialGroupThreadSubComment(@Nullable Integer social_group_id, int social_group_comment_id, String content, PostRequestCallBack<SocialGroupSubComment> rcb) {
        // A posted sub-comment is handed to the campus wall cache when the server returns it.
        api.postSocialGroupThreadSubComment(social_group_id, social_group_comment_id, content, new PostRequestCallBack<SocialGroupSubComment>() {
            @Override
            protected void requestResult(@Nullable SocialGroupSubComment item) {
                if (item == null) {
                    return;
                }
                appController.getCampusWallCache().onSubCommentPosted(item);
            }
        }, rcb);
    }
    
    public void uploadImage(int progressId, Bitmap bitmap, int file_type, PostRequestCallBack<UploadedImage> net_callback) {
        // Delegates with progress display turned on.
        uploadImage(progressId, bitmap, file_type, true, net_callback);
    }
    
    /**
     * Compresses the bitmap to a temporary PNG file in the background and uploads it,
     * optionally reporting the upload progress under the given id.
     */
    public void uploadImage(final int progressId, final Bitmap bitmap, final int file_type, final boolean showProgress,
                            final PostRequestCallBack<UploadedImage> net_callback) {
        if (showProgress) {
            // Shows progress at 0 right away on the calling thread, before compression starts in
            // the background.
            appController.showProgress(progressId, 0);
        }
        appController.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The image is written to a temporary PNG file; deleteOnExit removes it at VM
                    // exit if the explicit delete below does not.
                    File imgFile = File.createTempFile("img", ".png");
                    imgFile.deleteOnExit();
                    boolean compressed;
                    // try-with-resources closes the stream before the upload starts. PNG is
                    // lossless, so the quality value 100 has no effect on the output.
                    try (FileOutputStream stream = new FileOutputStream(imgFile)) {
                        compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    if (compressed) {
                        // The internal callback hides progress when the upload ends and reports
                        // each progress value under the same id; the caller's callback is
                        // forwarded after it.
                        api.postImage(imgFile, file_type, new PostRequestCallBack<UploadedImage>() {
                            @Override
                            public void requestResult(UploadedImage image, int errorCode, String errorString) {
                                if (showProgress) {
                                    appController.hideProgress(progressId);
                                }
                            }
                            
                            @Override
                            public void requestProgress(int progress) {
                                if (showProgress) {
                                    appController.showProgress(progressId, progress);
                                }
                            }
                        }, net_callback);
                        // postImage has read the file
                        imgFile.delete();
                    } else {
                        // Failed compression is thrown so it shares the catch path: progress is
                        // hidden and the caller gets a result.
                        throw new IOException("the bitmap could not be compressed");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (showProgress) {
                        appController.hideProgress(progressId);
                    }
                    net_callback.requestCompleted(null, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK, null);
                }
            }
        });
    }
    
    /**
     * A null bitmap reports FALSE without taking the lock. Otherwise the lock is held across the
     * upload and the profile update, and it is released on every path whose callback runs: a
     * failed upload, or the put result.
     */
    public void uploadProfilePictureAndSave(Bitmap bitmap, boolean showProgress, @Nullable final ResultCallback2<Boolean> rcb) {
        if (bitmap == null) {
            if (rcb != null) {
                rcb.result(Boolean.FALSE);
            }
            return;
        }
        final Object lock = new Object();
        appController.getSessionManager().acquireLock(lock);
        uploadImage(3, bitmap, 2, showProgress, new PostRequestCallBack<UploadedImage>() {
            @Override
            public void requestResult(UploadedImage image, int errorCode, String errorString) {
                if (image == null) {
                    appController.getSessionManager().releaseLock(lock);
                    if (rcb != null) {
                        rcb.result(Boolean.FALSE);
                    }
                    return;
                }
                // Sends both the full and thumbnail URLs; the put also replaces the session user
                // through the shared user update callback.
                appController.getServerRequestController().putUserProfilePicture(image.image_url, image.image_thumb_url, new PutRequestCallBack<User>() {
                    @Override
                    public void requestResult(User user, int responseCode, String errorReason) {
                        appController.getSessionManager().releaseLock(lock);
                        if (rcb != null) {
                            rcb.result(user != null);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Mirrors the profile flow with its own progress id and file type. The put stores only the
     * cover image URL, and the caller gets true only when the user update returns a user.
     */
    public void uploadCoverPictureAndSave(@Nullable Bitmap bitmap, boolean showProgress, @Nullable final ResultCallback2<Boolean> rcb) {
        if (bitmap == null) {
            if (rcb != null) {
                rcb.result(Boolean.FALSE);
            }
            return;
        }
        final Object lock = new Object();
        appController.getSessionManager().acquireLock(lock);
        appController.getServerRequestController().uploadImage(4, bitmap, 3, showProgress, new PostRequestCallBack<UploadedImage>() {
            @Override
            public void requestResult(UploadedImage image, int errorCode, String errorString) {
                if (image == null) {
                    appController.getSessionManager().releaseLock(lock);
                    if (rcb != null) {
                        rcb.result(Boolean.FALSE);
                    }
                    return;
                }
                appController.getServerRequestController().putUserCoverPicture(image.image_url, new PutRequestCallBack<User>() {
                    @Override
                    protected void requestResult(User user) {
                        appController.getSessionManager().releaseLock(lock);
                        if (rcb != null) {
                            rcb.result(user != null);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Like postUserWithDetails, the optional persona id is read from the persona store; this form
     * also sends an account id, a username and a password.
     */
    public void postUser(int school_association_id, int account_id, String username,
                         String password, PostRequestCallBack<User> net_callback) {
        Integer optPersonaId = appController.getPersonaStore().getCurrentPersonaId();
        
        api.postUser(school_association_id, optPersonaId, account_id, username, password, net_callback);
    }
    
}
