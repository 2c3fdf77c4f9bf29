/*
 * Stand-in for the campus API server, which can't be had: a small REST server on the JDK's HTTP server, keeping its
 * data in memory, seeded from stubs/seed.json. It answers the paths the app's API client requests
 * (ResourceFactory.getResourcePath): /<resource>/ for the list, /<resource>/<id> for one object, /ns_<resource>/ for
 * the requests made without a session. Every request needs the API key (X-Api-Key); all but the ns_ ones need a
 * session (X-Session-Id), opened by POST /session/ with a user's name and MD5 password, closed by DELETE /session/.
 * App events (POST /app_event/) need only the API key. A restricted user is refused (403 user_restricted), and so is a
 * user whose email is not verified (403 user_verify), except to read their own account.
 * Run alone: java campusapi.CampusApiStandIn [port] (with org.json on the class path).
 */
package campusapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampusApiStandIn {
	static final String HEADER_API_KEY = "X-Api-Key";
	static final String HEADER_SESSION_ID = "X-Session-Id";
	
	private final HttpServer server;
	private final String apiKey;
	private final Map<String, Map<Integer, JSONObject>> store = new HashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private int nextId = 1000;
	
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
		return new ArrayList<>(store.getOrDefault(resource, new LinkedHashMap<>()).values());
	}
	
	private synchronized JSONObject put(String resource, JSONObject object) throws JSONException {
		if (!object.has("id")) object.put("id", nextId++);
		store.computeIfAbsent(resource, r -> new LinkedHashMap<>()).put(object.getInt("id"), object);
		return object;
	}
	
	private void handle(HttpExchange exchange) throws IOException {
		int code;
		Object answer = null;
		try {
			synchronized (this) {
				String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
				String resource = path[0];
				boolean withoutSession = resource.startsWith("ns_");
				if (withoutSession) resource = resource.substring(3);
				Integer id = path.length > 1 ? Integer.valueOf(path[1]) : null;
				String method = exchange.getRequestMethod();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Integer userId = sessions.get(exchange.getRequestHeaders().getFirst(HEADER_SESSION_ID));
				Map<String, Integer> result = new HashMap<>();
				if (!apiKey.equals(exchange.getRequestHeaders().getFirst(HEADER_API_KEY))) {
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
				else if (userId != null && (answer = refusal(userId, method, resource, id)) != null) {
					code = 403;
				}
				else {
					answer = serve(method, resource, id, userId, query(exchange), body.isEmpty() ? new JSONObject() : new JSONObject(body), result);
					code = result.get("code");
				}
			}
		}
		catch (RuntimeException | JSONException e) {
			code = 400;
			answer = String.valueOf(e.getMessage());
		}
		byte[] bytes;
		try {
			bytes = answer == null ? new byte[0] : publicView(answer).getBytes(StandardCharsets.UTF_8);
		}
		catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
	
	private JSONObject openSession(JSONObject login) throws JSONException {
		for (JSONObject user : list("user")) {
			if (user.getString("username").equalsIgnoreCase(login.optString("username"))
					&& user.optString("password_md5").equalsIgnoreCase(login.optString("password"))) {
				String key = UUID.randomUUID().toString();
				sessions.put(key, user.getInt("id"));
				return new JSONObject().put("id", key).put("user_id", user.getInt("id"));
			}
		}
		return null;
	}
	
	/** 403 for a restricted user, and for a user whose email is not verified except to read their own account. */
	private String refusal(int userId, String method, String resource, Integer id) {
		JSONObject user = store.get("user").get(userId);
		if (user.optBoolean("restricted")) return "user_restricted";
		boolean ownAccount = method.equals("GET") && resource.equals("user") && (id == null || id == userId);
		if (!user.optBoolean("primary_email_verified", true) && !ownAccount) return "user_verify";
		return null;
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
	
	private Object serve(String method, String resource, Integer id, Integer userId, Map<String, String> query, JSONObject body, Map<String, Integer> result) throws JSONException {
		Map<Integer, JSONObject> objects = store.getOrDefault(resource, new LinkedHashMap<>());
		JSONObject object = id == null ? null : objects.get(id);
		result.put("code", 200);
		switch (method) {
			case "GET":
				if (id != null) {
					if (object == null) result.put("code", 404);
					return object;
				}
				if (resource.equals("user") && query.isEmpty()) return objects.get(userId);
				JSONArray list = new JSONArray();
				for (JSONObject candidate : objects.values()) {
					if (matches(candidate, query)) list.put(candidate);
				}
				return list;
			case "POST":
				if (resource.equals("app_event")) {
					keepAppEvents(body);
					result.put("code", 201);
					return null;
				}
				JSONObject created = put(resource, body);
				result.put("code", resource.equals("link_visit_log") ? 204 : 201);
				return resource.equals("link_visit_log") ? null : created;
			case "PUT":
				if (object == null) {
					result.put("code", 404);
					return null;
				}
				for (String key : keys(body)) object.put(key, body.get(key));
				return object;
			default:
				result.put("code", object != null && objects.remove(id) != null ? 204 : 404);
				return null;
		}
	}
	
	private static List<String> keys(JSONObject object) throws JSONException {
		List<String> keys = new ArrayList<>();
		JSONArray names = object.names();
		for (int i = 0; names != null && i < names.length(); i++) keys.add(names.getString(i));
		return keys;
	}
	
	private static boolean matches(JSONObject object, Map<String, String> query) {
		for (Map.Entry<String, String> filter : query.entrySet()) {
			if (object.has(filter.getKey()) && !String.valueOf(object.opt(filter.getKey())).equals(filter.getValue())) return false;
		}
		return true;
	}
	
	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}
	
	/** The answer as sent: users' passwords stay on the server. */
	private static String publicView(Object answer) throws JSONException {
		if (answer instanceof JSONObject) {
			JSONObject copy = new JSONObject(answer.toString());
			copy.remove("password_md5");
			return copy.toString();
		}
		if (answer instanceof JSONArray) {
			JSONArray copy = new JSONArray();
			for (int i = 0; i < ((JSONArray) answer).length(); i++) copy.put(new JSONObject(publicView(((JSONArray) answer).get(i))));
			return copy.toString();
		}
		return answer.toString();
	}
}
