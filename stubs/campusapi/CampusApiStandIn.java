/*
 * Stand-in for the campus API server, which can't be had: a small REST server on the JDK's HTTP server, keeping its
 * data in memory, seeded from stubs/seed.json. Every answer is computed from that store and from what the app sent.
 * Paths (ResourceFactory.getResourcePath): GET /<resource>/ lists, GET /<resource>/<id> gives one object, POST
 * /<resource>/ creates (201, a new id, user_id = the session's user), PUT /<resource>/<id> changes fields (200),
 * DELETE /<resource>/<id> deletes (204); /ns_<resource>/ is the same without a session. PUT and DELETE /user/ (no id)
 * address the session's user. Lists take start/end (a 1-based inclusive range of items), search (a text some string
 * field holds) and filters (any other query param: a field's value, comma-joined values, or a value of an array field);
 * lists of the PER_USER resources hold only the session user's objects; the SINGLE resources, and lists asked with
 * single=true, answer their first object. POST /<resource>/ with an array "<resource>s" creates one object of each
 * element; POST /<resource>/<id> adds fields to an object; DELETE /<resource>/ with a body deletes the session user's
 * objects matching it.
 * Likes and flags ({"user_like": 1|0|-1}) and group memberships ({"is_member": b}, {"is_membership_visible": b}) are kept per user
 * and answered as likes/user_like and is_member/member_count; GET /user/?liked_<resource>_id= and
 * ?member_of_social_group_id= list the likers and members (403 "Forbidden" to a non-member). A body (or a GET query)
 * with "action" runs a named action; StandInActions holds those, the other filters on relations, the fields computed
 * into answers (authors, comment counts, friends, inboxes, each user's check-ins and ratings) and what created
 * objects get beside what the app sent. GET /search/?search= computes Search objects from the store.
 * POST /uploaded_image/ keeps a base64 PNG, served at GET /uploaded_image/<id>.png.
 * Every request needs the API key (X-Api-Key); all but the ns_ ones, the app events and the images need a session
 * (X-Session-Id), opened by POST /session/ with a user's email and MD5 password, closed by DELETE /session/; 401
 * without. A restricted user is refused (403 user_restricted), and so is a user whose email is not verified (403
 * user_verify), except to read their own account. Users are never answered with their password.
 * Run alone: java campusapi.CampusApiStandIn [port] [seed file] (with org.json on the class path).
 */
package campusapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampusApiStandIn {
	static final String HEADER_API_KEY = "X-Api-Key";
	static final String HEADER_SESSION_ID = "X-Session-Id";
	
	/** Resources whose lists hold only the session user's objects (see isOwnedBy). */
	static final Set<String> PER_USER = new HashSet<>(Arrays.asList("user_favorite", "user_inbox", "user_chat_message", "user_calendar",
			"user_event", "user_notification", "form_response", "health_pass", "unified_attendance_log", "user_finance", "friend_request", "grade"));
	/** Resources a list request answers with one object (the first of the list; 404 for none), as any list asked with single=true. */
	static final Set<String> SINGLE = new HashSet<>(Arrays.asList("user_finance", "app_configuration", "health_pass"));
	/** Query params that filter nothing. */
	static final Set<String> OPTIONS = new HashSet<>(Arrays.asList("start", "end", "search", "single", "action", "order_by", "integration_env_status"));
	/** What the store keeps beside an object's fields, never answered: passwords, likers, members, friends, blocks, each user's fields. */
	static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("password_md5", "temp_password_md5", "liker_ids", "member_ids",
			"hidden_member_ids", "friend_ids", "blocked_ids", "subscriber_ids", "enrolled_ids", "per_user", "flagger_ids"));
	/** The order of lists: by a field, "-" for the largest first (the store keeps objects in the order they came). */
	static final Map<String, String> ORDER = Map.of("campus_wall_thread", "-added_time", "social_group_thread", "-added_time",
			"campus_wall_comment", "-added_time", "social_group_comment", "-added_time", "user_chat_message", "time",
			"user_inbox", "-last_message_time", "user_notification", "-content_updated_time_epoch", "user_favorite", "rank");
	private static final Pattern LIKED = Pattern.compile("liked_([a-z_]+)_id");
	
	private final HttpServer server;
	private final String apiKey;
	private final Map<String, Map<Integer, JSONObject>> store = new HashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<Integer, byte[]> images = new HashMap<>();
	private final StandInActions actions = new StandInActions(this);
	private int nextId = 1000;
	
	/** One request: what the app sent and the status of the answer. */
	static final class Call {
		final String method;
		final String resource;
		final Integer id;
		final Integer userId;
		final Map<String, String> query;
		final JSONObject body;
		/** The named action asked: "action" of the body, or of the query of a GET. */
		final String action;
		int code = 200;
		
		Call(String method, String resource, Integer id, Integer userId, Map<String, String> query, JSONObject body) {
			this.method = method;
			this.resource = resource;
			this.id = id;
			this.userId = userId;
			this.query = query;
			this.body = body;
			this.action = method.equals("GET") ? query.get("action") : body.optString("action", null);
		}
	}
	
	private CampusApiStandIn(int port, String seed) throws IOException, JSONException {
		JSONObject data = new JSONObject(seed);
		apiKey = data.getString("api_key");
		for (String resource : keys(data)) {
			if (resource.equals("api_key")) continue;
			JSONArray objects = data.getJSONArray(resource);
			for (int i = 0; i < objects.length(); i++) put(resource, objects.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}
	
	/** Starts the stand-in on 127.0.0.1 (port 0: any free port) with the data of the seed file. */
	public static CampusApiStandIn start(int port, String seedFile) throws IOException, JSONException {
		return new CampusApiStandIn(port, new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
	}
	
	public static void main(String[] args) throws Exception {
		CampusApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/seed.json");
		System.out.println("campus API stand-in on http://127.0.0.1:" + standIn.getPort() + "/");
	}
	
	public int getPort() {
		return server.getAddress().getPort();
	}
	
	public void stop() {
		server.stop(0);
	}
	
	/** What the stand-in keeps of a resource, as the app sent or was given it. */
	public synchronized List<JSONObject> list(String resource) {
		return new ArrayList<>(objects(resource).values());
	}
	
	Map<Integer, JSONObject> objects(String resource) {
		return store.computeIfAbsent(resource, r -> new LinkedHashMap<>());
	}
	
	synchronized JSONObject put(String resource, JSONObject object) throws JSONException {
		if (!object.has("id")) object.put("id", nextId++);
		objects(resource).put(object.getInt("id"), object);
		return object;
	}
	
	private void handle(HttpExchange exchange) throws IOException {
		int code;
		Object answer = null;
		String contentType = "application/json";
		try {
			synchronized (this) {
				String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
				String resource = path[0];
				boolean withoutSession = resource.startsWith("ns_");
				if (withoutSession) resource = resource.substring(3);
				String method = exchange.getRequestMethod();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Integer userId = sessions.get(exchange.getRequestHeaders().getFirst(HEADER_SESSION_ID));
				if (resource.equals("uploaded_image") && method.equals("GET") && path.length > 1 && path[1].endsWith(".png")) {
					answer = images.get(Integer.valueOf(path[1].substring(0, path[1].length() - 4)));
					code = answer == null ? 404 : 200;
					contentType = "image/png";
				}
				else if (!apiKey.equals(exchange.getRequestHeaders().getFirst(HEADER_API_KEY))) {
					code = 403;
					answer = "Forbidden";
				}
				else if (resource.equals("session")) {
					if (method.equals("POST")) {
						answer = openSession(new JSONObject(body));
						code = answer == null ? 401 : 201;
					}
					else {
						sessions.remove(exchange.getRequestHeaders().getFirst(HEADER_SESSION_ID));
						code = 204;
					}
				}
				else if (!withoutSession && !resource.equals("app_event") && userId == null) {
					code = 401;
				}
				else if (userId != null && (answer = refusal(userId, method, resource, path.length > 1 ? path[1] : null)) != null) {
					code = 403;
				}
				else {
					Call call = new Call(method, resource, path.length > 1 ? Integer.valueOf(path[1]) : null, withoutSession ? null : userId,
							query(exchange), body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
					answer = serve(call);
					code = call.code;
				}
			}
		}
		catch (StandInActions.Refusal e) {
			code = 403;
			answer = e.getMessage();
		}
		catch (RuntimeException | JSONException e) {
			code = 400;
			answer = String.valueOf(e.getMessage());
		}
		byte[] bytes = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
		if (answer instanceof String) contentType = "text/plain; charset=utf-8";
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
	
	private JSONObject openSession(JSONObject login) throws JSONException {
		for (JSONObject user : list("user")) {
			String password = login.optString("password");
			if (user.optString("email").equalsIgnoreCase(login.optString("username")) && !password.isEmpty()
					&& (user.optString("password_md5").equalsIgnoreCase(password) || user.optString("temp_password_md5").equalsIgnoreCase(password))) {
				String key = UUID.randomUUID().toString();
				sessions.put(key, user.getInt("id"));
				return new JSONObject().put("id", key).put("user_id", user.getInt("id"));
			}
		}
		return null;
	}
	
	/** Closes the sessions of a user (whose account is gone). */
	void closeSessions(int userId) {
		sessions.values().removeIf(id -> id == userId);
	}
	
	/** 403 for a restricted user, and for a user whose email is not verified except to read their own account. */
	private String refusal(int userId, String method, String resource, String id) {
		JSONObject user = objects("user").get(userId);
		if (user.optBoolean("restricted")) return "user_restricted";
		boolean ownAccount = method.equals("GET") && resource.equals("user") && (id == null || id.equals(String.valueOf(userId)));
		if (!user.optBoolean("primary_email_verified", true) && !ownAccount) return "user_verify";
		return null;
	}
	
	private Object serve(Call c) throws JSONException {
		if (c.action != null) return actions.run(c, target(c));
		switch (c.method) {
			case "GET":
				return get(c);
			case "POST":
				return create(c);
			case "PUT":
				return update(c);
			default:
				return delete(c);
		}
	}
	
	/** The object a request addresses: /<resource>/<id>, or the session's user for /user/; null for none. */
	JSONObject target(Call c) {
		if (c.id != null) return objects(c.resource).get(c.id);
		return c.resource.equals("user") && c.userId != null ? objects("user").get(c.userId) : null;
	}
	
	private Object get(Call c) throws JSONException {
		if (c.id != null || (c.resource.equals("user") && c.query.keySet().stream().allMatch("integration_env_status"::equals))) {
			JSONObject object = target(c);
			if (object == null) c.code = 404;
			return object == null ? null : view(c.resource, object, c.userId);
		}
		Integer group = intOrNull(c.query.get("member_of_social_group_id"));
		if (c.resource.equals("user") && group != null && !ids(objects("social_group").get(group), "member_ids").contains(c.userId)) {
			c.code = 403;
			return "Forbidden";
		}
		JSONArray list = list(c);
		if (!SINGLE.contains(c.resource) && !"true".equals(c.query.get("single"))) return list;
		if (list.length() == 0) c.code = 404;
		return list.length() == 0 ? null : list.get(0);
	}
	
	/** The list a GET of the resource answers: the user's objects (PER_USER; but the calendars with a school_id when asked by school_id, and the events of such a calendar), in ORDER (a group's special members first), searched, filtered, then start..end. */
	JSONArray list(Call c) throws JSONException {
		boolean schoolCalendars = c.resource.equals("user_calendar") && c.query.containsKey("school_id");
		boolean schoolEvents = c.resource.equals("user_event") && objects("user_calendar").getOrDefault(intOrNull(c.query.get("calendar_id")), new JSONObject()).has("school_id");
		boolean perUser = PER_USER.contains(c.resource) && !schoolCalendars && !schoolEvents;
		List<JSONObject> answered = new ArrayList<>();
		if (c.resource.equals("search")) {
			answered = search(c.userId, c.query.getOrDefault("search", ""));
		}
		else {
			for (JSONObject object : objects(c.resource).values()) {
				if ((!perUser || isOwnedBy(c.resource, object, c.userId)) && (!schoolCalendars || object.has("school_id"))) answered.add(view(c.resource, object, c.userId));
			}
		}
		String order = ORDER.get(c.resource);
		if (order != null) {
			String field = order.replace("-", "");
			// objects of the same time (made in the same second) come in the order they were made
			Comparator<JSONObject> byField = Comparator.<JSONObject>comparingDouble(o -> o.optDouble(field, 0)).thenComparingInt(o -> o.optInt("id"));
			answered.sort(order.startsWith("-") ? byField.reversed() : byField);
		}
		if (c.query.containsKey("member_of_social_group_id")) answered.sort(Comparator.comparing(user -> user.optInt("member_type") != 2));
		return page(c.query, filter(c, answered));
	}
	
	/** Whether an object of a PER_USER resource is the user's: its user_id, either side of a chat message, the receiver of a friend request, a subscribed calendar and its events. */
	boolean isOwnedBy(String resource, JSONObject object, Integer userId) {
		if (userId == null) return false;
		if (resource.equals("friend_request")) return userId.equals(intOrNull(object.opt("to_user_id")));
		if (userId.equals(intOrNull(object.opt("user_id")))) return true;
		if (resource.equals("user_chat_message")) return userId.equals(intOrNull(object.opt("to_user_id")));
		if (resource.equals("user_event")) {
			JSONObject calendar = objects("user_calendar").get(intOrNull(object.opt("calendar_id")));
			return calendar != null && isOwnedBy("user_calendar", calendar, userId);
		}
		return resource.equals("user_calendar") && ids(object, "subscriber_ids").contains(userId);
	}
	
	/**
	 * POST: a new object (201) of what the app sent; a body holding "<resource>s", an array, creates one object of each element and
	 * answers them; POST /<resource>/<id> adds the fields sent to that object (201).
	 */
	private Object create(Call c) throws JSONException {
		if (c.id != null) {
			Object updated = update(c);
			if (c.code == 200) c.code = 201;
			return updated;
		}
		if (c.resource.equals("app_event")) {
			keepAppEvents(c.body);
			c.code = 201;
			return null;
		}
		if (c.resource.equals("uploaded_image")) return upload(c);
		JSONArray batch = c.body.optJSONArray(c.resource + "s");
		c.code = c.resource.equals("link_visit_log") ? 204 : 201;
		if (batch == null) {
			JSONObject created = create(c, c.body);
			return c.resource.equals("link_visit_log") ? null : view(c.resource, created, c.userId);
		}
		JSONArray created = new JSONArray();
		for (int i = 0; i < batch.length(); i++) created.put(view(c.resource, create(c, batch.getJSONObject(i)), c.userId));
		return created;
	}
	
	/** Keeps a new object of the fields sent (a new id; user_id = the session's user if absent; what StandInActions adds). */
	private JSONObject create(Call c, JSONObject fields) throws JSONException {
		JSONObject object = new JSONObject();
		for (String key : keys(fields)) {
			if (!HIDDEN.contains(key)) object.put(key, fields.get(key));
		}
		object.put("id", nextId++);
		if (c.userId != null && !object.has("user_id")) object.put("user_id", c.userId);
		actions.completeCreated(c, object);
		return put(c.resource, object);
	}
	
	/** Each app event of the batch is kept with the batch's device, client, school and user. */
	private void keepAppEvents(JSONObject batch) throws JSONException {
		JSONArray events = batch.getJSONArray("app_events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			for (String key : new String[] {"device_identifier", "client_id", "school_id", "user_id"}) {
				if (batch.has(key)) event.put(key, batch.get(key));
			}
			put("app_event", event);
		}
	}
	
	/** Keeps the PNG of {"file_type": n, "data": "<base64>"}; answers where it is served. */
	private Object upload(Call c) throws JSONException {
		byte[] png = Base64.getMimeDecoder().decode(c.body.getString("data"));
		JSONObject image = put("uploaded_image", new JSONObject().put("file_type", c.body.optInt("file_type")).put("user_id", c.userId));
		String url = "http://127.0.0.1:" + getPort() + "/uploaded_image/" + image.getInt("id") + ".png";
		image.put("url", url).put("image_url", url).put("image_thumb_url", url);
		images.put(image.getInt("id"), png);
		c.code = 201;
		return view("uploaded_image", image, c.userId);
	}
	
	/** PUT: changes the fields sent; user_like and the memberships are kept per user. */
	private Object update(Call c) throws JSONException {
		JSONObject object = target(c);
		if (object == null) {
			c.code = 404;
			return null;
		}
		for (String key : keys(c.body)) {
			Object value = c.body.get(key);
			if (key.equals("user_like")) {
				setMember(object, "liker_ids", c.userId, truth(value) && !"-1".equals(value.toString()));
				setMember(object, "flagger_ids", c.userId, "-1".equals(value.toString()));
			}
			else if (c.resource.equals("social_group") && key.equals("is_member")) {
				setMember(object, "member_ids", c.userId, truth(value));
				if (!truth(value)) setMember(object, "hidden_member_ids", c.userId, false);
			}
			else if (key.equals("is_membership_visible") && (c.resource.equals("social_group") || c.resource.equals("user"))) {
				for (JSONObject group : c.resource.equals("user") ? objects("social_group").values() : List.of(object)) {
					if (ids(group, "member_ids").contains(c.userId)) setMember(group, "hidden_member_ids", c.userId, !truth(value));
				}
				if (c.resource.equals("user")) object.put(key, truth(value));
			}
			else if (!HIDDEN.contains(key) && !key.equals("id")) {
				object.put(key, value);
				actions.completeUpdated(c.resource, object, key);
			}
		}
		return view(c.resource, object, c.userId);
	}
	
	/** DELETE: the object (204; 404 if unknown); /user/ the session's user (the reason kept); /<resource>/ with a body the session user's objects matching it as filters. */
	private Object delete(Call c) throws JSONException {
		if (c.id == null && !c.resource.equals("user")) {
			Map<String, String> filters = new LinkedHashMap<>();
			for (String key : keys(c.body)) filters.put(key, String.valueOf(c.body.get(key)));
			if (filters.isEmpty()) throw new IllegalArgumentException("no filter to delete by");
			JSONArray doomed = list(new Call("GET", c.resource, null, c.userId, filters, new JSONObject()));
			for (int i = 0; i < doomed.length(); i++) {
				JSONObject object = objects(c.resource).get(doomed.getJSONObject(i).getInt("id"));
				if (isOwnedBy(c.resource, object, c.userId)) objects(c.resource).remove(object.getInt("id"));
			}
			actions.completeDeleted(c);
			c.code = 204;
			return null;
		}
		JSONObject object = target(c);
		if (object == null) {
			c.code = 404;
			return null;
		}
		objects(c.resource).remove(object.getInt("id"));
		if (c.resource.equals("user") && c.id == null) {
			JSONObject kept = new JSONObject(object.toString()).put("reason", c.body.optString("reason"));
			objects("deleted_user").put(kept.getInt("id"), kept);
			closeSessions(kept.getInt("id"));
		}
		c.code = 204;
		return null;
	}
	
	/** The object as answered to the user: without what the store keeps beside it, with what is computed from the store. */
	JSONObject view(String resource, JSONObject object, Integer userId) throws JSONException {
		JSONObject view = new JSONObject();
		for (String key : keys(object)) {
			if (!HIDDEN.contains(key)) view.put(key, object.get(key));
		}
		if (!resource.equals("user")) {
			Set<Integer> likers = ids(object, "liker_ids");
			boolean flagged = ids(object, "flagger_ids").contains(userId);
			view.put("likes", likers.size()).put("user_like", likers.contains(userId) ? 1 : flagged ? -1 : 0);
			if (flagged) view.put("is_hidden", true);
		}
		if (resource.equals("social_group")) {
			Set<Integer> members = ids(object, "member_ids");
			view.put("is_member", members.contains(userId)).put("member_count", members.size()).put("member_type", members.contains(userId) ? 1 : 0);
			if (members.contains(userId)) view.put("is_membership_visible", !ids(object, "hidden_member_ids").contains(userId));
		}
		actions.completeView(resource, object, userId, view);
		return view;
	}
	
	/** Keeps the objects holding the search text and matching every filter of the query. */
	private List<JSONObject> filter(Call c, List<JSONObject> objects) throws JSONException {
		String text = c.query.get("search");
		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject object : objects) {
			boolean keep = text == null || c.resource.equals("search") || holds(object, text);
			for (Map.Entry<String, String> filter : c.query.entrySet()) {
				if (!keep || OPTIONS.contains(filter.getKey())) continue;
				Boolean related = relation(c, object, filter.getKey(), filter.getValue());
				keep = related != null ? related : matches(object, filter.getKey(), filter.getValue());
			}
			if (keep) kept.add(object);
		}
		return kept;
	}
	
	/** The filters on what the store keeps beside the fields (likers, members), on ranges (<field>_min, <field>_max) or on actions' relations; null when the key names none. */
	private Boolean relation(Call c, JSONObject object, String key, String value) throws JSONException {
		String field = key.replaceAll("_(min|max)$", "");
		if (!field.equals(key) && !object.has(key)) {
			if (!object.has(field)) return true;
			int side = new BigDecimal(object.get(field).toString()).compareTo(new BigDecimal(value));
			return key.endsWith("_min") ? side >= 0 : side <= 0;
		}
		Matcher liked = LIKED.matcher(key);
		if (c.resource.equals("user") && liked.matches()) {
			return ids(objects(liked.group(1)).get(intOrNull(value)), "liker_ids").contains(object.getInt("id"));
		}
		if (c.resource.equals("user") && key.equals("member_of_social_group_id")) {
			JSONObject group = objects("social_group").get(intOrNull(value));
			int id = object.getInt("id");
			return ids(group, "member_ids").contains(id) && (!ids(group, "hidden_member_ids").contains(id) || c.userId == id);
		}
		return actions.relation(c, object, key, value);
	}
	
	/** Whether a field of the object holds the text (case-insensitive); a user's friend list is no field of its own. */
	static boolean holds(JSONObject object, String text) {
		String wanted = text.toLowerCase(Locale.ROOT);
		for (String key : keys(object)) {
			Object value = key.equals("friend_list") ? null : object.opt(key);
			if (value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains(wanted)) return true;
		}
		return false;
	}
	
	/** A field filter: the field's value (or a value of an array field) is one of the comma-joined values; an object without the field is kept. */
	static boolean matches(JSONObject object, String key, String values) {
		if (!object.has(key)) return true;
		Object field = object.opt(key);
		List<Object> fieldValues = new ArrayList<>();
		if (field instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) field).length(); i++) fieldValues.add(((JSONArray) field).opt(i));
		}
		else {
			fieldValues.add(field);
		}
		for (Object fieldValue : fieldValues) {
			if (same(fieldValue, values)) return true;
			for (String value : values.split(",")) {
				if (same(fieldValue, value.trim())) return true;
			}
		}
		return false;
	}
	
	private static boolean same(Object field, String value) {
		if (field == null || field == JSONObject.NULL) return value.isEmpty() || value.equals("null");
		if (field instanceof Boolean) return field.toString().equalsIgnoreCase(value) || value.equals((Boolean) field ? "1" : "0");
		if (field instanceof Number) {
			try {
				return new BigDecimal(field.toString()).compareTo(new BigDecimal(value)) == 0;
			}
			catch (NumberFormatException e) {
				return false;
			}
		}
		return field.toString().equals(value);
	}
	
	/** Items start..end (1-based, inclusive) of the list; all of them without start and end. */
	private static JSONArray page(Map<String, String> query, List<JSONObject> list) {
		int from = query.containsKey("start") ? Math.max(1, Integer.parseInt(query.get("start"))) : 1;
		int to = query.containsKey("end") ? Math.min(list.size(), Integer.parseInt(query.get("end"))) : list.size();
		JSONArray page = new JSONArray();
		for (int i = from; i <= to; i++) page.put(list.get(i - 1));
		return page;
	}
	
	/** The Search objects of what holds the text: users, stores, events, campus links, services, jobs, places, wall posts and comments. */
	private List<JSONObject> search(Integer userId, String text) throws JSONException {
		List<JSONObject> results = new ArrayList<>();
		for (String[] kind : StandInActions.SEARCHED) {
			for (JSONObject stored : objects(kind[0]).values()) {
				JSONObject object = view(kind[0], stored, userId);
				if (!holds(object, text) || object.optBoolean("is_hidden")) continue;
				results.add(new JSONObject().put("id", object.getInt("id")).put("obj_type", kind[1])
						.put("name", kind[0].equals("user") ? object.optString("firstname") + " " + object.optString("lastname") : object.optString(kind[2]))
						.put("description", object.optString(kind[3])).put("img_url", object.optString(kind[4]))
						.put("latitude", object.optDouble("latitude", 0)).put("longitude", object.optDouble("longitude", 0))
						.put("start", object.optInt("start", 0)).put("end", object.optInt("end", 0)).put("category", object.optInt(kind[5], 0)));
			}
		}
		return results;
	}
	
	/** The ids held in an array field of an object (none for a null object). */
	static Set<Integer> ids(JSONObject object, String key) {
		Set<Integer> ids = new LinkedHashSet<>();
		JSONArray array = object == null ? null : object.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optInt(i));
		return ids;
	}
	
	/** Adds the id to (or takes it out of) an array field of an object. */
	static void setMember(JSONObject object, String key, Integer id, boolean member) throws JSONException {
		Set<Integer> ids = ids(object, key);
		if (id == null) return;
		if (member) ids.add(id);
		else ids.remove(id);
		object.put(key, new JSONArray(ids));
	}
	
	static boolean truth(Object value) {
		if (value instanceof Boolean) return (Boolean) value;
		if (value instanceof Number) return ((Number) value).doubleValue() != 0;
		return value != null && (value.toString().equalsIgnoreCase("true") || value.toString().equals("1"));
	}
	
	static Integer intOrNull(Object value) {
		if (value instanceof Number) return ((Number) value).intValue();
		try {
			return value == null ? null : Integer.valueOf(value.toString().trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
	
	static List<String> keys(JSONObject object) {
		List<String> keys = new ArrayList<>();
		JSONArray names = object.names();
		for (int i = 0; names != null && i < names.length(); i++) keys.add(names.optString(i));
		return keys;
	}
	
	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}
}
