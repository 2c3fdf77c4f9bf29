/*
 * Turns JSON into resource objects by calling each resource class's (JSONObject) constructor
 * through reflection, and maps each class to its REST path. Single objects, keyed children and
 * arrays all end in the one-object createResourceFromJSON. An installed DataMutator therefore sees
 * every resource, nested ones included, just before it is built. Constructor failures are
 * unwrapped, so callers see the original JSONException or runtime exception. The path table is
 * filled once during class initialization and only read afterwards.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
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
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.LinkVisitLog;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.Session;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Builds resources from JSON (through each class's (JSONObject) constructor) and gives each resource's REST path. */
public final class ResourceFactory {
	
	/** The REST path of each resource class, relative to the API base URL. A request's path parameter is appended to it. */
	private static final Map<Class<? extends AbstractResource>, String> RESOURCE_PATHS = new HashMap<>();
	
	static {
		// Each class maps to one path. A class missing here gets null from getResourcePath, and a
		// later put for the same class would replace the earlier one.
		RESOURCE_PATHS.put(AcademicAccount.class, "/academic_account/");
		RESOURCE_PATHS.put(Advisor.class, "/advisor/");
		RESOURCE_PATHS.put(AppConfiguration.class, "/app_configuration/");
		RESOURCE_PATHS.put(AppEvent.class, "/app_event/");
		RESOURCE_PATHS.put(CampusLink.class, "/campus_link/");
		RESOURCE_PATHS.put(CampusPOI.class, "/campus_poi/");
		RESOURCE_PATHS.put(CampusPOICategory.class, "/campus_poi_category/");
		RESOURCE_PATHS.put(CampusService.class, "/campus_service/");
		RESOURCE_PATHS.put(CampusServiceCategory.class, "/campus_service_category/");
		RESOURCE_PATHS.put(CampusServiceProvider.class, "/campus_service_provider/");
		RESOURCE_PATHS.put(CampusServiceProviderScan.class, "/campus_service_provider_scan/");
		RESOURCE_PATHS.put(CampusTour.class, "/campus_tour/");
		RESOURCE_PATHS.put(CampusWallComment.class, "/campus_wall_comment/");
		RESOURCE_PATHS.put(CampusWallThread.class, "/campus_wall_thread/");
		RESOURCE_PATHS.put(Client.class, "/client/");
		RESOURCE_PATHS.put(CourseQuiz.class, "/course_quiz/");
		RESOURCE_PATHS.put(CourseRosterItem.class, "/course_roster_item/");
		RESOURCE_PATHS.put(Deal.class, "/deal/");
		RESOURCE_PATHS.put(DeviceIdentifier.class, "/device_identifier/");
		RESOURCE_PATHS.put(Event.class, "/event/");
		RESOURCE_PATHS.put(ExternalSession.class, "/external_session/");
		RESOURCE_PATHS.put(FCMRegistrationID.class, "/fcm_registration_id/");
		RESOURCE_PATHS.put(FollettBookstore.class, "/follett_bookstore/");
		RESOURCE_PATHS.put(Form.class, "/form/");
		RESOURCE_PATHS.put(FormBlock.class, "/form_block/");
		RESOURCE_PATHS.put(FormResponse.class, "/form_response/");
		RESOURCE_PATHS.put(FriendRequest.class, "/friend_request/");
		RESOURCE_PATHS.put(Grade.class, "/grade/");
		RESOURCE_PATHS.put(HealthPass.class, "/health_pass/");
		RESOURCE_PATHS.put(IntegrationData.class, "/integration_data/");
		RESOURCE_PATHS.put(JobListing.class, "/job_listing/");
		RESOURCE_PATHS.put(LinkVisitLog.class, "/link_visit_log/");
		RESOURCE_PATHS.put(School.class, "/school/");
		RESOURCE_PATHS.put(SchoolCampaign.class, "/school_campaign/");
		RESOURCE_PATHS.put(SchoolCourse.class, "/school_course/");
		RESOURCE_PATHS.put(SchoolCourseAnnouncement.class, "/school_course_announcement/");
		RESOURCE_PATHS.put(SchoolCourseExamTime.class, "/school_course_exam_time/");
		RESOURCE_PATHS.put(SchoolCourseMaterial.class, "/school_course_material/");
		RESOURCE_PATHS.put(SchoolPersona.class, "/school_persona/");
		RESOURCE_PATHS.put(SchoolTerm.class, "/school_term/");
		RESOURCE_PATHS.put(Search.class, "/search/");
		RESOURCE_PATHS.put(Session.class, "/session/");
		// SimpleUser and User share "/user/", so getResourcePath gives the same path for either
		// class.
		RESOURCE_PATHS.put(SimpleUser.class, "/user/");
		RESOURCE_PATHS.put(SocialGroup.class, "/social_group/");
		RESOURCE_PATHS.put(SocialGroupComment.class, "/social_group_comment/");
		RESOURCE_PATHS.put(SocialGroupSubComment.class, "/social_group_sub_comment/");
		RESOURCE_PATHS.put(SocialGroupThread.class, "/social_group_thread/");
		RESOURCE_PATHS.put(SocialPostCategory.class, "/social_post_category/");
		RESOURCE_PATHS.put(Store.class, "/store/");
		RESOURCE_PATHS.put(StoreAnnouncement.class, "/store_announcement/");
		RESOURCE_PATHS.put(UnifiedAttendanceLog.class, "/unified_attendance_log/");
		RESOURCE_PATHS.put(UploadedImage.class, "/uploaded_image/");
		RESOURCE_PATHS.put(User.class, "/user/");
		RESOURCE_PATHS.put(UserCalendar.class, "/user_calendar/");
		RESOURCE_PATHS.put(UserChatMessage.class, "/user_chat_message/");
		RESOURCE_PATHS.put(UserCurriculum.class, "/user_curriculum/");
		RESOURCE_PATHS.put(UserEvent.class, "/user_event/");
		RESOURCE_PATHS.put(UserFavorite.class, "/user_favorite/");
		RESOURCE_PATHS.put(UserFinance.class, "/user_finance/");
		RESOURCE_PATHS.put(UserInbox.class, "/user_inbox/");
		RESOURCE_PATHS.put(UserNotification.class, "/user_notification/");
		RESOURCE_PATHS.put(UserNotificationCategory.class, "/user_notification_category/");
		RESOURCE_PATHS.put(UserNotificationSetting.class, "/user_notification_setting/");
	}
	
	/**
	 * volatile so a mutator set on one thread is seen by builds on other threads;
	 * createResourceFromJSON reads it only once per build.
	 */
	@Nullable
	private static volatile DataMutator dataMutator;
	
	/**
	 * No instances: every member is static.
	 */
	private ResourceFactory() {
	}
	
	/** The REST path of the resource class (starting and ending with "/"), or null if the class has none. */
	@Nullable
	public static String getResourcePath(@Nullable Class<? extends AbstractResource> resourceClass) {
		// HashMap.get returns null both for a null class and for a class with no entry.
		return RESOURCE_PATHS.get(resourceClass);
	}
	
	/** The rules applied to the JSON of every resource before it is built; null for none. */
	public static void setDataMutator(@Nullable DataMutator mutator) {
		// Replaces any previous mutator; passing null turns mutation off for builds that start
		// afterwards.
		dataMutator = mutator;
	}
	
	/** The resource built from the JSON object. */
	@NonNull
	public static <T extends AbstractResource> T createResourceFromJSON(@NonNull Class<T> resourceClass, @NonNull JSONObject o) throws JSONException {
		// Copying the volatile field to a local keeps the null check and the call on the same
		// mutator, even if setDataMutator runs in between.
		DataMutator mutator = dataMutator;
		if (mutator != null) {
			// The mutator gets the same JSONObject the constructor reads next, so whatever it
			// changes in place is what the resource is built from. Any such change also stays in
			// the caller's object.
			mutator.performMutation(resourceClass, o);
		}
		try {
			// Looks up the constructor taking exactly one JSONObject. getDeclaredConstructor finds
			// it whatever its access, and throws NoSuchMethodException when the class has none.
			Constructor<T> constructor = resourceClass.getDeclaredConstructor(JSONObject.class);
			// Needed so constructors that are not public can still be invoked.
			constructor.setAccessible(true);
			// A constructor that throws is reported as InvocationTargetException. That catch must
			// come before the ReflectiveOperationException one, because it is a subclass of it.
			return constructor.newInstance(o);
		}
		catch (InvocationTargetException e) {
			// The cause is the exception the resource constructor itself threw, for example a
			// JSONException from o.getInt on a missing key.
			Throwable cause = e.getCause();
			// Rethrown unchanged, so a parse failure reads the same as if the constructor had been
			// called directly.
			if (cause instanceof JSONException) {
				throw (JSONException) cause;
			}
			// Runtime exceptions such as NullPointerException also pass through unchanged.
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			// Anything else, a checked exception or an Error, becomes a JSONException naming the
			// class's simple name and the cause, to fit the method's throws clause.
			throw new JSONException("Could not build " + resourceClass.getSimpleName() + ": " + cause);
		}
		catch (ReflectiveOperationException e) {
			// Reached for NoSuchMethodException, an abstract class or refused access. It is thrown
			// as IllegalStateException because it depends on the class, not on the JSON.
			throw new IllegalStateException(resourceClass.getName() + " has no usable (JSONObject) constructor", e);
		}
	}
	
	/** The resource held under the key, or null when the key is absent or null. */
	@Nullable
	public static <T extends AbstractResource> T createResourceFromJSON(@NonNull Class<T> resourceClass, @NonNull JSONObject parent, @NonNull String key) throws JSONException {
		// JSONObject.isNull is true both when the key is absent and when it holds JSON null, so
		// either case gives null rather than an exception.
		if (parent.isNull(key)) {
			return null;
		}
		// getJSONObject throws JSONException when the value is present but not an object, for
		// example a string or a number.
		return createResourceFromJSON(resourceClass, parent.getJSONObject(key));
	}
	
	/** The resources of the array held under the key; empty when the key is absent or null. */
	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(@NonNull Class<T> resourceClass, @NonNull JSONObject parent, @NonNull String key) throws JSONException {
		// Same absent-or-null rule as the single-object variant, but the result is an empty
		// ArrayList, so callers can iterate without a null check.
		if (parent.isNull(key)) {
			return new ArrayList<>();
		}
		// getJSONArray throws JSONException when the value is not an array.
		return createResourcesListFromJSON(resourceClass, parent.getJSONArray(key));
	}
	
	/** The resources of the JSON array text. */
	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(@NonNull Class<T> resourceClass, @NonNull String json) throws JSONException {
		// new JSONArray throws JSONException when the text is malformed or is not an array.
		return createResourcesListFromJSON(resourceClass, new JSONArray(json));
	}
	
	/** The resources of the array (null elements are skipped); the list can be modified. */
	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(@NonNull Class<T> resourceClass, @NonNull JSONArray array) throws JSONException {
		// Sized to the array length, the most it can hold, since null elements are only skipped.
		List<T> result = new ArrayList<>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// JSON null elements are dropped, so the list may be shorter than the array:
			// [{"id":1}, null, {"id":2}] yields two resources.
			if (!array.isNull(i)) {
				// Each element goes through createResourceFromJSON, so it is mutated and built
				// like a single object. A non-object element makes getJSONObject throw, and no
				// partial list is returned.
				result.add(createResourceFromJSON(resourceClass, array.getJSONObject(i)));
			}
		}
		return result;
	}
}
