/*
 * The stand-in's rules beyond plain fields (see CampusApiStandIn): the named actions, the filters on relations kept by
 * the store, the fields computed into answers, what a created object gets beside what the app sent, and how the search
 * reads each kind of object.
 * Actions ("action" of a PUT body; of the query for GET /form_block/): user block, unblock, unfriend (user_id),
 * change_password (old_password, new_password: MD5), add_secondary_email, remove_secondary_email,
 * send_verification_link (email); friend_request accept, decline; user_favorite reorder (user_favorite_ids);
 * user_notification_setting update_settings (notification_category_id, settings [{id, is_enabled}]); user_calendar
 * subscribe, unsubscribe; event, user_event, campus_service_provider_scan check_in (attendance_method, barcode); event,
 * user_event, campus_service_provider feedback (review_feedback, review_text); school_course add_times (user_calendar_id,
 * time_info), remove_times (user_calendar_id, school_course_time_ids); form_block next; academic_account authenticate
 * (username, password); app_configuration request_reset_password (client_id, email).
 * Relation filters: user blocked_by_current_user, friend_of_user_id; user_chat_message chat_with_user_id (reading the messages sent to the reader); event,
 * user_event, campus_service_provider attended; campus_service_provider rated; campus_wall_thread, social_group_thread mine.
 */
package campusapi;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import campusapi.CampusApiStandIn.Call;

import static campusapi.CampusApiStandIn.ids;
import static campusapi.CampusApiStandIn.intOrNull;
import static campusapi.CampusApiStandIn.setMember;
import static campusapi.CampusApiStandIn.truth;

final class StandInActions {
	
	/** What the search reads of each kind: resource, Search obj_type, name, description, image and category fields. */
	static final String[][] SEARCHED = {
			{"user", "user", "", "looking_for", "avatar_thumb_url", ""},
			{"store", "store", "name", "description", "logo_url", "category_id"},
			{"event", "event", "title", "description", "poster_thumb_url", "category_id"},
			{"campus_link", "campus_link", "name", "description", "img_url", "link_type"},
			{"campus_service", "campus_service", "name", "description", "img_url", "category_id"},
			{"job_listing", "job_listing", "title", "description", "store_logo_url", "store_id"},
			{"campus_poi", "campus_poi", "name", "description", "image_url", "category_id"},
			{"campus_wall_thread", "campus_thread", "display_name", "message", "avatar_thumb", "post_type"},
			{"campus_wall_comment", "campus_comment", "display_name", "comment", "avatar_thumb", "campus_thread_id"},
			{"social_group_thread", "group_thread", "display_name", "message", "avatar_thumb", "group_id"},
			{"social_group_comment", "group_comment", "display_name", "comment", "avatar_thumb", "group_thread_id"}};
	
	/** The wall posts and comments, and the field of the objects that count as their comments (with that field naming their id). */
	static final Map<String, String[]> WALL = Map.of("campus_wall_thread", new String[] {"campus_wall_comment", "campus_thread_id"},
			"campus_wall_comment", new String[0], "social_group_thread", new String[] {"social_group_comment", "group_thread_id"},
			"social_group_comment", new String[] {"social_group_sub_comment", "group_comment_id"});
	
	private interface Action {
		Object run(Call c, JSONObject target) throws JSONException;
	}
	
	private final CampusApiStandIn standIn;
	/** The actions by "resource/name". */
	private final Map<String, Action> actions = new HashMap<>();
	
	StandInActions(CampusApiStandIn standIn) {
		this.standIn = standIn;
		actions.put("user/block", (c, me) -> {
			int other = c.body.getInt("user_id");
			setMember(me, "blocked_ids", other, true);
			befriend(me, standIn.objects("user").get(other), false);
			return standIn.view("user", me, c.userId);
		});
		actions.put("user/unblock", (c, me) -> {
			setMember(me, "blocked_ids", c.body.getInt("user_id"), false);
			return standIn.view("user", me, c.userId);
		});
		actions.put("user/unfriend", (c, me) -> {
			befriend(me, standIn.objects("user").get(c.body.getInt("user_id")), false);
			return standIn.view("user", me, c.userId);
		});
		actions.put("user/change_password", (c, me) -> {
			if (!me.optString("password_md5").equalsIgnoreCase(c.body.optString("old_password"))) return refuse(c);
			me.put("password_md5", c.body.getString("new_password").toLowerCase());
			return standIn.view("user", me, c.userId);
		});
		actions.put("user/add_secondary_email", (c, me) -> {
			removeSecondaryEmail(me, c.body.getString("email"));
			me.put("secondary_emails", me.optJSONArray("secondary_emails") == null ? new JSONArray() : me.getJSONArray("secondary_emails"));
			me.getJSONArray("secondary_emails").put(new JSONObject().put("secondary_email", c.body.getString("email")).put("status", 0));
			return standIn.view("user", me, c.userId);
		});
		actions.put("user/remove_secondary_email", (c, me) -> {
			removeSecondaryEmail(me, c.body.getString("email"));
			return standIn.view("user", me, c.userId);
		});
		actions.put("user/send_verification_link", (c, me) -> {
			JSONObject user = me != null ? me : userWithEmail(c.body.optString("email"));
			if (user == null) return missing(c);
			standIn.put("verification_link", new JSONObject().put("user_id", user.getInt("id")).put("email", c.body.optString("email")));
			return "A verification link was sent to " + c.body.optString("email");
		});
		actions.put("friend_request/accept", (c, request) -> answerFriendRequest(c, request, true));
		actions.put("friend_request/decline", (c, request) -> answerFriendRequest(c, request, false));
		actions.put("user_favorite/reorder", (c, none) -> {
			JSONArray order = c.body.getJSONArray("user_favorite_ids");
			for (int i = 0; i < order.length(); i++) {
				JSONObject favorite = standIn.objects("user_favorite").get(order.getInt(i));
				if (favorite != null && standIn.isOwnedBy("user_favorite", favorite, c.userId)) favorite.put("rank", i + 1);
			}
			return standIn.list(new Call("GET", "user_favorite", null, c.userId, new HashMap<>(), new JSONObject()));
		});
		actions.put("user_notification_setting/update_settings", (c, none) -> {
			JSONArray settings = c.body.getJSONArray("settings");
			for (int i = 0; i < settings.length(); i++) {
				JSONObject change = settings.getJSONObject(i);
				for (JSONObject setting : standIn.objects("user_notification_setting").values()) {
					if (CampusApiStandIn.matches(setting, "notification_category_id", c.body.optString("notification_category_id"))) {
						enable(setting, change.getInt("id"), c.userId, truth(change.opt("is_enabled")));
					}
				}
			}
			return "Notification settings saved";
		});
		actions.put("user_calendar/subscribe", (c, calendar) -> subscribe(c, calendar, true));
		actions.put("user_calendar/unsubscribe", (c, calendar) -> subscribe(c, calendar, false));
		for (String resource : new String[] {"event", "user_event", "campus_service_provider_scan"}) actions.put(resource + "/check_in", this::checkIn);
		for (String resource : new String[] {"event", "user_event", "campus_service_provider"}) actions.put(resource + "/feedback", this::feedback);
		actions.put("school_course/add_times", (c, course) -> {
			if (course == null) return missing(c);
			JSONArray times = c.body.getJSONArray("time_info");
			JSONObject calendars = mine(course, c.userId, "time_calendars");
			for (int i = 0; i < times.length(); i++) {
				JSONObject time = times.getJSONObject(i);
				if (!hasTime(course, time.getInt("id"))) course.getJSONArray("time_info").put(new JSONObject(time.toString()).put("calendar_id", JSONObject.NULL));
				calendars.put(String.valueOf(time.getInt("id")), c.body.getInt("user_calendar_id"));
			}
			return standIn.view("school_course", course, c.userId);
		});
		actions.put("school_course/remove_times", (c, course) -> {
			if (course == null) return missing(c);
			JSONArray ids = c.body.getJSONArray("school_course_time_ids");
			for (int i = 0; i < ids.length(); i++) mine(course, c.userId, "time_calendars").remove(ids.getString(i));
			return standIn.view("school_course", course, c.userId);
		});
		actions.put("form_block/next", (c, none) -> nextFormBlock(c));
		actions.put("academic_account/authenticate", (c, account) -> {
			if (account == null) return missing(c);
			boolean right = md5(c.body.optString("password")).equalsIgnoreCase(account.optString("password_md5"))
					&& (!c.body.has("username") || c.body.getString("username").equalsIgnoreCase(account.optString("username")));
			JSONObject user = standIn.objects("user").get(intOrNull(account.opt("user_id")));
			if (!right) return refuse(c);
			if (user == null) return missing(c);
			String temp = md5(UUID.randomUUID().toString());
			user.put("temp_password_md5", temp);
			return standIn.view("academic_account", account, c.userId).put("app_account_email", user.getString("email")).put("temp_password", temp);
		});
		actions.put("app_configuration/request_reset_password", (c, none) -> {
			JSONObject user = userWithEmail(c.body.optString("email"));
			if (user == null) return missing(c);
			standIn.put("password_reset_request", new JSONObject().put("user_id", user.getInt("id")).put("client_id", c.body.opt("client_id")));
			return "A password reset email was sent to " + c.body.optString("email");
		});
	}
	
	/** Runs the body's named action on the object the request addresses (null for none); 400 for an unknown action. */
	Object run(Call c, JSONObject target) throws JSONException {
		Action action = actions.get(c.resource + "/" + c.action);
		if (action == null) {
			c.code = 400;
			return "Unknown action " + c.action + " on " + c.resource;
		}
		return action.run(c, target);
	}
	
	/** The filters on relations: users blocked by the session's user or friends of a user, a chat with a user, the session user's own posts; null when the key names none. */
	Boolean relation(Call c, JSONObject object, String key, String value) throws JSONException {
		Map<Integer, JSONObject> users = standIn.objects("user");
		switch (c.resource + "/" + key) {
			case "user/blocked_by_current_user":
				return ids(users.get(c.userId), "blocked_ids").contains(object.getInt("id")) == truth(value);
			case "user/friend_of_user_id":
				return ids(users.get(intOrNull(value)), "friend_ids").contains(object.getInt("id"));
			case "user_chat_message/chat_with_user_id":
				if (chatsWith(object, c.userId, intOrNull(value)) && c.userId.equals(intOrNull(object.opt("to_user_id")))) standIn.objects(c.resource).get(object.getInt("id")).put("is_read", true);
				return chatsWith(object, c.userId, intOrNull(value));
			case "event/attended":
			case "user_event/attended":
			case "campus_service_provider/attended":
				return object.optLong("check_in_time_epoch", -1) > 0 == truth(value);
			case "campus_service_provider/rated":
				return object.optInt("user_rating_percent", -1) != -1 == truth(value);
			case "campus_wall_thread/mine":
			case "social_group_thread/mine":
				return !truth(value) || object.optInt("user_id") == c.userId;
			default:
				return null;
		}
	}
	
	/** Whether a chat message is between the two users. */
	static boolean chatsWith(JSONObject message, Integer me, Integer other) {
		Integer from = intOrNull(message.opt("from_user_id")), to = intOrNull(message.opt("to_user_id"));
		return me != null && other != null && ((me.equals(from) && other.equals(to)) || (other.equals(from) && me.equals(to)));
	}
	
	/** What a created object gets beside what the app sent (the sender is the session's user). */
	void completeCreated(Call c, JSONObject object) throws JSONException {
		if (WALL.containsKey(c.resource)) {
			object.put("added_time", System.currentTimeMillis() / 1000).put("metadata", new JSONArray()).put("is_hidden", false);
			if (!object.has("image_url_list")) object.put("image_url_list", new JSONArray());
			completeUpdated(c.resource, object, "image_url_list");
		}
		switch (c.resource) {
			case "user":
				register(c, object);
				break;
			case "friend_request":
				object.remove("user_id");
				object.put("from_user_id", c.userId);
				break;
			case "user_chat_message":
				object.put("from_user_id", c.userId).put("time", System.currentTimeMillis() / 1000).put("is_read", false);
				defaults(object, "message", "", "image_url", "", "message_ref_id", "");
				inbox(c.userId, intOrNull(object.opt("to_user_id")));
				inbox(intOrNull(object.opt("to_user_id")), c.userId);
				break;
			case "user_calendar":
				defaults(object, "creator_id", c.userId, "active_from", -1, "active_until", -1, "status", 1, "privilege_level", 2, "description", "",
						"metadata", new JSONArray());
				object.put("last_content_edit_time", System.currentTimeMillis() / 1000);
				break;
			case "user_event":
				defaults(object, "is_recurring", false, "description", "", "image_url", "", "location", "", "latitude", 0, "longitude", 0,
						"alert_time", -1, "status", 1, "extra_id", 0, "ref_id", 0, "extra_status", 0, "rank", 0, "metadata", new JSONArray());
				break;
			case "form_response":
				JSONObject form = standIn.objects("form").get(intOrNull(object.opt("form_id")));
				defaults(object, "form_name", form == null ? "" : form.optString("name"), "form_description", form == null ? "" : form.optString("description"),
						"terminal_form_block_id", 0, "terminal_form_block_text", "", "collection_method", 1, "response_completed_epoch", 0,
						"form_block_response_list", new JSONArray());
				break;
			case "user_favorite":
				int rank = 0;
				for (JSONObject favorite : standIn.objects("user_favorite").values()) {
					if (standIn.isOwnedBy("user_favorite", favorite, c.userId)) rank = Math.max(rank, favorite.optInt("rank"));
				}
				object.put("rank", rank + 1);
				break;
			default:
				break;
		}
	}
	
	/** Puts the values of the (key, value) pairs the object lacks. */
	private static void defaults(JSONObject object, Object... pairs) throws JSONException {
		for (int i = 0; i < pairs.length; i += 2) {
			if (!object.has((String) pairs[i])) object.put((String) pairs[i], pairs[i + 1]);
		}
	}
	
	/** Keeps the inbox row of the user for the chat with the other user (its last message and unread count are computed). */
	private void inbox(Integer user, Integer other) throws JSONException {
		for (JSONObject inbox : standIn.objects("user_inbox").values()) {
			if (intOrNull(inbox.opt("user_id")).equals(user) && intOrNull(inbox.opt("other_user_id")).equals(other)) return;
		}
		standIn.put("user_inbox", new JSONObject().put("user_id", user).put("other_user_id", other).put("last_message_time", -1).put("last_message", "")
				.put("last_message_is_image", false).put("num_unread", 0));
	}
	
	/** What changing a field changes beside it: a form response's answers complete it at the last block answered. */
	void completeUpdated(String resource, JSONObject object, String key) throws JSONException {
		JSONArray answers = resource.equals("form_response") && key.equals("form_block_response_list") ? object.optJSONArray(key) : null;
		if (answers != null && answers.length() > 0) {
			int last = answers.getJSONObject(answers.length() - 1).getInt("form_block_id");
			JSONObject block = standIn.objects("form_block").get(last);
			object.put("response_completed_epoch", System.currentTimeMillis() / 1000).put("terminal_form_block_id", last)
					.put("terminal_form_block_text", block == null ? "" : block.optString("text"));
		}
		if (resource.equals("user") && key.equals("user_tou_accepted")) object.put("has_accepted_latest_tos", true);
		if (resource.equals("user") && key.equals("avatar_url")) object.put("has_avatar", !object.optString("avatar_url").isEmpty());
		if (WALL.containsKey(resource) && key.equals("image_url_list")) {
			JSONArray urls = object.optJSONArray("image_url_list"), images = new JSONArray();
			for (int i = 0; urls != null && i < urls.length(); i++) images.put(new JSONObject().put("image_url", urls.getString(i)).put("image_thumb_url", urls.getString(i)));
			object.remove("image_url_list");
			object.put("image_list", images).put("has_image", images.length() > 0);
		}
	}
	
	/** What deleting the objects matching a body deletes beside them: the inbox entry of a deleted chat. */
	void completeDeleted(Call c) throws JSONException {
		Integer other = intOrNull(c.body.opt("chat_with_user_id"));
		if (!c.resource.equals("user_chat_message") || other == null) return;
		standIn.objects("user_inbox").values().removeIf(inbox -> inbox.optInt("user_id") == c.userId && inbox.optInt("other_user_id") == other);
	}
	
	/**
	 * A registration keeps the MD5 password, takes names from the academic account (whose user it becomes), fills what a User
	 * needs (the school's first persona); 403 "username" for a taken name. Only an academic account's email counts as verified.
	 */
	private void register(Call c, JSONObject user) throws JSONException {
		user.remove("user_id");
		if (userWithEmail(user.optString("email", user.optString("username"))) != null) throw new Refusal("username");
		user.put("password_md5", user.optString("password").toLowerCase());
		user.remove("password");
		JSONObject account = standIn.objects("academic_account").get(intOrNull(user.opt("academic_account_id")));
		for (String key : new String[] {"firstname", "lastname", "email"}) {
			if (!user.has(key)) user.put(key, account != null ? account.optString(key) : "");
		}
		for (String key : new String[] {"avatar_url", "avatar_thumb_url", "cover_photo_url", "jid", "looking_for"}) {
			if (!user.has(key)) user.put(key, "");
		}
		user.put("status", 1).put("num_friends", 0).put("primary_email_verified", account != null);
		if (!user.has("school_id")) user.put("school_id", account != null ? account.optInt("school_id") : 0);
		for (JSONObject persona : standIn.objects("school_persona").values()) {
			boolean first = persona.optInt("school_id") == user.optInt("school_id") && persona.optInt("login_requirement", 1) != -1;
			if (first && !user.has("school_persona_id")) user.put("school_persona_id", persona.getInt("id"));
		}
		if (!user.has("school_persona_id")) user.put("school_persona_id", 0);
		user.put("username", user.optString("firstname") + " " + user.optString("lastname"));
		if (account != null) account.put("user_id", user.optInt("id", -1)).put("app_account_email", user.optString("email"));
	}
	
	/** An answer the app treats as an error: the status and text of a refusal. */
	static final class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}
	
	/** Fields computed into an answer: authors and comment counts of wall posts, friends of users, chats of inboxes, what a favourite points at, notification settings of the user. */
	void completeView(String resource, JSONObject object, Integer userId, JSONObject view) throws JSONException {
		JSONObject mine = object.optJSONObject("per_user") == null ? null : object.getJSONObject("per_user").optJSONObject(String.valueOf(userId));
		for (String key : mine == null ? new ArrayList<String>() : CampusApiStandIn.keys(mine)) {
			if (!key.equals("time_calendars")) view.put(key, mine.get(key));
		}
		if (WALL.containsKey(resource)) {
			JSONObject author = standIn.objects("user").get(intOrNull(object.opt("user_id")));
			if (author != null) view.put("display_name", author.optString("firstname") + " " + author.optString("lastname")).put("avatar_thumb", author.optString("avatar_thumb_url"));
			String[] comments = WALL.get(resource);
			if (comments.length > 0) {
				int count = 0;
				for (JSONObject comment : standIn.objects(comments[0]).values()) {
					if (comment.optInt(comments[1]) == object.getInt("id")) count++;
				}
				view.put("comment_count", count);
			}
		}
		switch (resource) {
			case "user":
				Set<Integer> friends = ids(object, "friend_ids");
				view.put("num_friends", friends.size());
				if (userId != null && object.getInt("id") != userId) {
					view.put("is_friend", friends.contains(userId));
					view.put("is_blocked", ids(standIn.objects("user").get(userId), "blocked_ids").contains(object.getInt("id")));
					view.put("pending_friend_request_sent", friendRequest(userId, object.getInt("id")) != null);
					view.put("pending_friend_request_received", friendRequest(object.getInt("id"), userId) != null);
				}
				JSONArray list = new JSONArray();
				for (int friend : friends) {
					JSONObject user = standIn.objects("user").get(friend);
					if (user == null) continue;
					JSONObject friendView = new JSONObject(user.toString());
					for (String hidden : CampusApiStandIn.HIDDEN) friendView.remove(hidden);
					list.put(friendView.put("num_friends", ids(user, "friend_ids").size()));
				}
				view.put("friend_list", list.toString());
				break;
			case "user_inbox":
				completeInbox(object, view);
				break;
			case "user_calendar":
				view.put("is_subscribed", userId != null && (userId == object.optInt("creator_id") || standIn.isOwnedBy(resource, object, userId)));
				break;
			case "school_course":
				view.put("is_enrolled", ids(object, "enrolled_ids").contains(userId));
				JSONObject calendars = mine == null ? new JSONObject() : mine.optJSONObject("time_calendars");
				JSONArray times = new JSONArray();
				for (int i = 0; object.optJSONArray("time_info") != null && i < object.getJSONArray("time_info").length(); i++) {
					JSONObject time = new JSONObject(object.getJSONArray("time_info").getJSONObject(i).toString());
					times.put(time.put("calendar_id", calendars == null ? JSONObject.NULL : calendars.opt(String.valueOf(time.getInt("id")))));
				}
				view.put("time_info", times);
				break;
			case "form":
				int count = 0;
				for (JSONObject response : standIn.objects("form_response").values()) {
					if (response.optInt("form_id") == object.getInt("id") && response.optLong("response_completed_epoch") > 0 && standIn.isOwnedBy("form_response", response, userId)) count++;
				}
				view.put("user_response_count", count);
				break;
			case "user_favorite":
				JSONObject link = object.optInt("obj_type") == 2 ? standIn.objects("campus_link").get(object.optInt("obj_id")) : null;
				view.put("obj_data", link == null ? JSONObject.NULL : standIn.view("campus_link", link, userId));
				break;
			case "user_notification_setting":
				userSettings(view, userId);
				break;
			default:
				break;
		}
	}
	
	/** The other user of an inbox, and its last message and unread count from the chat messages kept. */
	private void completeInbox(JSONObject inbox, JSONObject view) throws JSONException {
		Integer me = intOrNull(inbox.opt("user_id")), other = intOrNull(inbox.opt("other_user_id"));
		JSONObject otherUser = standIn.objects("user").get(other);
		if (otherUser != null) view.put("other_user", standIn.view("user", otherUser, me));
		JSONObject last = null;
		int unread = 0;
		for (JSONObject message : standIn.objects("user_chat_message").values()) {
			if (!chatsWith(message, me, other)) continue;
			if (last == null || message.optLong("time") >= last.optLong("time")) last = message;
			if (me.equals(intOrNull(message.opt("to_user_id"))) && !truth(message.opt("is_read"))) unread++;
		}
		if (last == null) return;
		view.put("last_message", last.optString("message")).put("last_message_time", last.optLong("time"))
				.put("last_message_is_image", !last.optString("image_url").isEmpty()).put("num_unread", unread);
	}
	
	/** is_enabled of a setting and of its sub items, as the user set them (user_enabled, taken out), else as kept. */
	private static void userSettings(JSONObject setting, Integer userId) throws JSONException {
		JSONObject byUser = setting.optJSONObject("user_enabled");
		setting.remove("user_enabled");
		if (byUser != null && byUser.has(String.valueOf(userId))) setting.put("is_enabled", byUser.getBoolean(String.valueOf(userId)));
		JSONArray items = setting.optJSONArray("sub_items");
		if (items == null) return;
		JSONArray copies = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject copy = new JSONObject(items.getJSONObject(i).toString());
			userSettings(copy, userId);
			copies.put(copy);
		}
		setting.put("sub_items", copies);
	}
	
	/** Sets is_enabled for the user on the setting with the id, among the setting and its sub items. */
	private static void enable(JSONObject setting, int id, Integer userId, boolean enabled) throws JSONException {
		if (setting.optInt("id") == id) {
			if (setting.optJSONObject("user_enabled") == null) setting.put("user_enabled", new JSONObject());
			setting.getJSONObject("user_enabled").put(String.valueOf(userId), enabled);
		}
		JSONArray items = setting.optJSONArray("sub_items");
		for (int i = 0; items != null && i < items.length(); i++) enable(items.getJSONObject(i), id, userId, enabled);
	}
	
	/** The fields the object has for the user alone (check-ins, ratings), under per_user; under per_user.<key> for a key. */
	private static JSONObject mine(JSONObject object, Integer userId, String... key) throws JSONException {
		if (object.optJSONObject("per_user") == null) object.put("per_user", new JSONObject());
		JSONObject perUser = object.getJSONObject("per_user");
		if (perUser.optJSONObject(String.valueOf(userId)) == null) perUser.put(String.valueOf(userId), new JSONObject());
		JSONObject mine = perUser.getJSONObject(String.valueOf(userId));
		if (key.length == 0) return mine;
		if (mine.optJSONObject(key[0]) == null) mine.put(key[0], new JSONObject());
		return mine.getJSONObject(key[0]);
	}
	
	private Object subscribe(Call c, JSONObject calendar, boolean subscribed) throws JSONException {
		if (calendar == null) return missing(c);
		setMember(calendar, "subscriber_ids", c.userId, subscribed);
		return standIn.view("user_calendar", calendar, c.userId);
	}
	
	private static boolean hasTime(JSONObject course, int id) throws JSONException {
		if (course.optJSONArray("time_info") == null) course.put("time_info", new JSONArray());
		for (int i = 0; i < course.getJSONArray("time_info").length(); i++) {
			if (course.getJSONArray("time_info").getJSONObject(i).optInt("id") == id) return true;
		}
		return false;
	}
	
	/**
	 * CHECK_IN: the user checks in to the object whose barcode was scanned (then out, then no more), if its
	 * attend_verification_methods allow the method; for a campus_service_provider_scan, the barcode names a service provider.
	 */
	private Object checkIn(Call c, JSONObject none) throws JSONException {
		boolean scan = c.resource.equals("campus_service_provider_scan");
		String resource = scan ? "campus_service_provider" : c.resource;
		int method = c.body.optInt("attendance_method");
		JSONObject found = null;
		for (JSONObject object : standIn.objects(resource).values()) {
			boolean visible = !CampusApiStandIn.PER_USER.contains(resource) || standIn.isOwnedBy(resource, object, c.userId);
			if (visible && object.optString("barcode").equals(c.body.optString("barcode"))) found = object;
		}
		if (found == null) return missing(c);
		if (found.optJSONArray("attend_verification_methods") != null && !ids(found, "attend_verification_methods").contains(method)) {
			throw new Refusal(method == 1 ? "attend verification - qr disabled" : "attend verification - deep link disabled");
		}
		JSONObject mine = mine(found, c.userId);
		long now = System.currentTimeMillis() / 1000;
		if (mine.has("check_out_time_epoch")) throw new Refusal("attend verification - checked out");
		if (mine.has("check_in_time_epoch")) {
			mine.put("check_out_time_epoch", now);
		}
		else {
			mine.put("check_in_time_epoch", now);
			standIn.put("unified_attendance_log", new JSONObject().put("user_id", c.userId).put("type", scan ? 3 : resource.equals("event") ? 1 : 2)
					.put("entry_id", found.getInt("id")).put("store_id", found.optInt("store_id")).put("start_time", now).put("check_in_time_epoch", now));
		}
		if (!scan) return standIn.view(resource, found, c.userId);
		return standIn.view(c.resource, standIn.put(c.resource, new JSONObject().put("user_id", c.userId).put("campus_service_provider_id", found.getInt("id"))
				.put("campus_service_id", found.optInt("campus_service_id")).put("check_in_time_epoch", mine.getLong("check_in_time_epoch"))), c.userId);
	}
	
	/** FEEDBACK: the user's rating (in percent of the object's rating scale) and text. */
	private Object feedback(Call c, JSONObject object) throws JSONException {
		if (object == null) return missing(c);
		int rating = c.body.getInt("review_feedback"), scale = object.optInt("rating_scale_maximum");
		mine(object, c.userId).put("user_rating_percent", scale > 0 ? rating * 100 / scale : rating).put("user_feedback_text", c.body.optString("review_text"));
		return standIn.view(c.resource, object, c.userId);
	}
	
	/** NEXT_BLOCK: {"id"} of the block after the one answered: the chosen content's next_form_block_id, else the next block of the form by id. */
	private Object nextFormBlock(Call c) throws JSONException {
		Integer blockId = intOrNull(c.query.get("form_block_id")), contentId = intOrNull(c.query.get("form_block_content_id"));
		String chosen = "," + c.query.getOrDefault("response_form_block_content_ids", contentId == null ? "" : String.valueOf(contentId)) + ",";
		JSONObject block = null;
		for (JSONObject candidate : standIn.objects("form_block").values()) {
			JSONArray contents = candidate.optJSONArray("form_block_content_list");
			for (int i = 0; contents != null && i < contents.length(); i++) {
				if (contentId != null && contents.getJSONObject(i).optInt("id") == contentId) block = candidate;
			}
			if (blockId != null && candidate.getInt("id") == blockId) block = candidate;
		}
		if (block == null) return missing(c);
		JSONArray contents = block.optJSONArray("form_block_content_list");
		for (int i = 0; contents != null && i < contents.length(); i++) {
			JSONObject content = contents.getJSONObject(i);
			if (chosen.contains("," + content.optInt("id") + ",") && content.has("next_form_block_id")) return new JSONObject().put("id", content.getInt("next_form_block_id"));
		}
		JSONObject next = null;
		for (JSONObject candidate : standIn.objects("form_block").values()) {
			if (candidate.optInt("form_id") == block.optInt("form_id") && candidate.getInt("id") > block.getInt("id") && (next == null || candidate.getInt("id") < next.getInt("id"))) next = candidate;
		}
		return next == null ? missing(c) : new JSONObject().put("id", next.getInt("id"));
	}
	
	private Object answerFriendRequest(Call c, JSONObject request, boolean accept) throws JSONException {
		if (request == null || intOrNull(request.opt("to_user_id")) == null || !intOrNull(request.opt("to_user_id")).equals(c.userId)) return missing(c);
		standIn.objects("friend_request").remove(request.getInt("id"));
		if (accept) befriend(standIn.objects("user").get(c.userId), standIn.objects("user").get(request.optInt("from_user_id")), true);
		return accept ? "Friend request accepted" : "Friend request declined";
	}
	
	private JSONObject friendRequest(int from, int to) {
		for (JSONObject request : standIn.objects("friend_request").values()) {
			if (request.optInt("from_user_id") == from && request.optInt("to_user_id") == to) return request;
		}
		return null;
	}
	
	/** Makes two users friends, or ends their friendship. */
	private static void befriend(JSONObject a, JSONObject b, boolean friends) throws JSONException {
		if (a == null || b == null) return;
		setMember(a, "friend_ids", b.getInt("id"), friends);
		setMember(b, "friend_ids", a.getInt("id"), friends);
	}
	
	private static void removeSecondaryEmail(JSONObject user, String email) throws JSONException {
		JSONArray emails = user.optJSONArray("secondary_emails");
		JSONArray kept = new JSONArray();
		for (int i = 0; emails != null && i < emails.length(); i++) {
			if (!email.equalsIgnoreCase(emails.getJSONObject(i).optString("secondary_email"))) kept.put(emails.get(i));
		}
		user.put("secondary_emails", kept);
	}
	
	/** The user whose email is the text. */
	JSONObject userWithEmail(String email) {
		for (JSONObject user : standIn.objects("user").values()) {
			if (!email.isEmpty() && user.optString("email").equalsIgnoreCase(email)) return user;
		}
		return null;
	}
	
	private static Object refuse(Call c) {
		c.code = 403;
		return "Forbidden";
	}
	
	private static Object missing(Call c) {
		c.code = 404;
		return null;
	}
	
	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
