package com.jalladex.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.tuple.ErrorResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Static helpers for strings, files, threads and the JSON read by the API resources. */
public final class StringUtils {
	/**
	 * Upper bound on the hops resolveUrl follows, so a redirect loop ends.
	 */
	private static final int MAX_REDIRECTS = 10;
	
	private StringUtils() {
	}
	
	// ===== strings and values =====
	
	public static boolean isNullOrEmpty(@Nullable String s) {
		return s == null || s.isEmpty();
	}
	
	public static boolean isNullOrBlank(@Nullable String s) {
		// Whitespace-only text counts as blank.
		return s == null || s.trim().isEmpty();
	}
	
	public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
		return a == null ? b == null : a.equals(b);
	}
	
	/** Case-insensitive order, null first. */
	public static int compareStrings(@Nullable String a, @Nullable String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		// compareToIgnoreCase folds case per character, so "abc" and "ABC" compare as 0.
		return a.compareToIgnoreCase(b);
	}
	
	@NonNull
	public static String collectionToString(@Nullable Collection<?> collection) {
		if (collection == null) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		// Elements are joined with a bare comma and no space; a null element appears as "null".
		for (Object o : collection) {
			if (result.length() > 0) {
				result.append(',');
			}
			result.append(o);
		}
		return result.toString();
	}
	
	/** The items separated by commas. */
	@NonNull
	public static String join(@NonNull String[] items) {
		StringBuilder result = new StringBuilder();
		for (String item : items) {
			if (result.length() > 0) {
				result.append(',');
			}
			result.append(item);
		}
		return result.toString();
	}
	
	/** The items separated by commas. */
	@NonNull
	public static String join(@NonNull Collection<String> items) {
		return join(items.toArray(new String[0]));
	}
	
	/** The view ids as an array, in the list's order. */
	@NonNull
	public static int[] joinIds(@NonNull List<Integer> ids) {
		// Each Integer is unboxed in list order.
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}
	
	/** Lower case letters and digits only, so that "UserEvent", "user_event" and "user-event" match. */
	@NonNull
	public static String normalizeName(@Nullable String name) {
		if (name == null) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (char c : name.toCharArray()) {
			// Character.isLetterOrDigit also keeps non-ASCII letters and digits; spaces, "_" and
			// "-" are dropped.
			if (Character.isLetterOrDigit(c)) {
				result.append(c);
			}
		}
		// Locale.ROOT keeps the result the same whatever the device language.
		return result.toString().toLowerCase(Locale.ROOT);
	}
	
	/** Follows the HTTP redirects of the url and returns the final url (the url itself when it does not redirect or can't be reached). Blocking: call it off the UI thread. */
	@Nullable
	public static String resolveUrl(@Nullable String url) {
		String current = url;
		// Only http and https urls are requested; any other scheme, or null, is returned
		// unchanged. After ten hops the last Location is returned without being requested.
		for (int i = 0; i < MAX_REDIRECTS && current != null && current.matches("(?i)https?://.*"); i++) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(current).openConnection();
				// Redirects are followed by hand so that each hop and its Location header can be
				// read.
				connection.setInstanceFollowRedirects(false);
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				// HEAD fetches only the headers, without the body.
				connection.setRequestMethod("HEAD");
				int code = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				// Any answer outside 3xx, or a 3xx without Location, ends the walk at the current
				// url.
				if (code < 300 || code >= 400 || location == null) {
					break;
				}
				current = new URL(new URL(current), location).toString();
			}
			catch (Throwable t) {
				// Any failure ends the walk and returns the last url reached, not null.
				break;
			}
			finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return current;
	}
	
	/** The local midnight that starts the day holding the given time. */
	public static long getDayStartMillis(long millis) {
		// Calendar.getInstance uses the device time zone and locale, so the midnight is local to
		// the device.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/** The class given as type argument to the nearest parameterized superclass of the class, e.g. {@code User} for {@code class X extends AbstractPostRequestParamSet<User>}. */
	@Nullable
	public static Class<?> getTypeArgumentClass(@NonNull Class<?> clazz) {
		// Walks up the superclasses until one has a class (or a generic class, given by its raw
		// type) as first type argument; a type variable argument is skipped and the search goes on
		// upward. Returns null if none is found.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Type superType = c.getGenericSuperclass();
			if (superType instanceof ParameterizedType) {
				Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
				if (argument instanceof Class) {
					return (Class<?>) argument;
				}
				if (argument instanceof ParameterizedType) {
					return (Class<?>) ((ParameterizedType) argument).getRawType();
				}
			}
		}
		return null;
	}
	
	// ===== files and streams =====
	
	/** The file's content as UTF-8 text, or null if the file does not exist. */
	@Nullable
	public static String readFile(@NonNull File file) throws IOException {
		// The whole file is read into memory.
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		finally {
			closeQuietly(in);
		}
	}
	
	/** Creates or replaces the file at the path with the given content. */
	public static void writeFile(@NonNull String path, @NonNull byte[] content) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content);
		}
		finally {
			// close is not quiet here, so a write that only fails on close is still reported.
			out.close();
		}
	}
	
	public static void closeQuietly(@Nullable Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			// Only IOException is swallowed; other exceptions from close propagate.
			closeable.close();
		}
		catch (IOException e) {
			// nothing to do
		}
	}
	
	// ===== threads =====
	
	public static void sleep(long millis) {
		try {
			// An interrupt ends the sleep early and is swallowed, so the thread's interrupt flag
			// stays cleared.
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {
			// callers check their own condition again
		}
	}
	
	/** {@code lock.wait()}; the caller holds the lock's monitor and checks its condition again after the call. */
	public static void waitOn(@NonNull Object lock) {
		try {
			// Throws IllegalMonitorStateException if the caller does not hold the lock's monitor;
			// an interrupt returns early and the flag stays cleared.
			lock.wait();
		}
		catch (InterruptedException e) {
			// callers check their own condition again
		}
	}
	
	// ===== JSON: an absent key and a JSON null both give the default =====
	
	public static boolean getBoolean(@NonNull JSONObject o, @NonNull String key) {
		return getBoolean(o, key, false);
	}
	
	/** Accepts true/false, numbers (non-zero is true) and the strings "true"/"false"/"1"/"0". */
	public static boolean getBoolean(@NonNull JSONObject o, @NonNull String key, boolean defaultValue) {
		Boolean value = getOptionalBoolean(o, key);
		return value == null ? defaultValue : value;
	}
	
	public static int getInt(@NonNull JSONObject o, @NonNull String key, int defaultValue) {
		return o.isNull(key) ? defaultValue : o.optInt(key, defaultValue);
	}
	
	public static long optLong(@NonNull JSONObject o, @NonNull String key, long defaultValue) {
		return o.isNull(key) ? defaultValue : o.optLong(key, defaultValue);
	}
	
	public static String getStringOrDefault(@NonNull JSONObject o, @NonNull String key, String defaultValue) {
		return o.isNull(key) ? defaultValue : o.optString(key, defaultValue);
	}
	
	/** The value read as the default's type (Boolean, Integer, Long, Double or String; a null default reads a String), or the default. */
	@SuppressWarnings("unchecked")
	public static <T> T getValueOrDefault(@NonNull JSONObject o, @NonNull String key, @Nullable T defaultValue) {
		if (o.isNull(key)) {
			return defaultValue;
		}
		final Object value;
		if (defaultValue instanceof Boolean) {
			// Booleans go through getBoolean, so "1", "0" and numbers are accepted too.
			value = getBoolean(o, key, (Boolean) defaultValue);
		}
		else if (defaultValue instanceof Integer) {
			value = o.optInt(key, (Integer) defaultValue);
		}
		else if (defaultValue instanceof Long) {
			value = o.optLong(key, (Long) defaultValue);
		}
		else if (defaultValue instanceof Double) {
			value = o.optDouble(key, (Double) defaultValue);
		}
		else {
			// A String or null default reads the value's text form, so a number comes back as its
			// digits.
			value = o.optString(key);
		}
		return (T) value;
	}
	
	@Nullable
	public static String getOptionalString(@NonNull JSONObject o, @NonNull String key) {
		return getStringOrDefault(o, key, null);
	}
	
	@Nullable
	public static Boolean getOptionalBoolean(@NonNull JSONObject o, @NonNull String key) {
		if (o.isNull(key)) {
			return null;
		}
		Object value = o.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Any non-zero number is true, including 0.5.
			return ((Number) value).doubleValue() != 0;
		}
		String s = value.toString();
		if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
			return false;
		}
		// Other text, such as "yes" or "2", gives null, so getBoolean falls back to its default.
		return null;
	}
	
	@Nullable
	public static Integer getOptionalInteger(@NonNull JSONObject o, @NonNull String key) {
		if (o.isNull(key)) {
			return null;
		}
		// Long.MIN_VALUE marks a value that is not a number, which then gives null.
		long value = o.optLong(key, Long.MIN_VALUE);
		return value == Long.MIN_VALUE ? null : (int) value;
	}
	
	/** The JSON array of numbers under the key; empty when absent or null. */
	@NonNull
	public static List<Integer> getIntegerList(@NonNull JSONObject o, @NonNull String key) {
		List<Integer> result = new ArrayList<>();
		JSONArray array = o.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Null entries are skipped, so list positions can differ from array positions; a
				// non-numeric entry becomes 0.
				if (!array.isNull(i)) {
					result.add(array.optInt(i));
				}
			}
		}
		return result;
	}
	
	/** The JSON array of strings under the key; empty when absent or null. */
	@NonNull
	public static List<String> getStringList(@NonNull JSONObject o, @NonNull String key) {
		List<String> result = new ArrayList<>();
		JSONArray array = o.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Null entries are skipped; a non-string entry is kept as its text form.
				if (!array.isNull(i)) {
					result.add(array.optString(i));
				}
			}
		}
		return result;
	}
	
	/** The JSON object of strings under the key; empty when absent or null (a JSON null value maps to null). */
	@NonNull
	public static Map<String, String> getStringMap(@NonNull JSONObject o, @NonNull String key) {
		Map<String, String> result = new HashMap<>();
		JSONObject map = o.optJSONObject(key);
		if (map != null) {
			for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
				String k = keys.next();
				result.put(k, getOptionalString(map, k));
			}
		}
		return result;
	}
	
	/** The JSON array of [string, string] pairs under the key; empty when absent or null. */
	@NonNull
	public static List<ErrorResult<String, String>> getErrorResultStringList(@NonNull JSONObject o, @NonNull String key) {
		List<ErrorResult<String, String>> result = new ArrayList<>();
		JSONArray array = o.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONArray pair = array.optJSONArray(i);
				// Entries that are not arrays are skipped; a missing or null element of a pair
				// gives null.
				if (pair != null) {
					result.add(new ErrorResult<>(pairString(pair, 0), pairString(pair, 1)));
				}
			}
		}
		return result;
	}
	
	/** The JSON array of [string, integer] pairs under the key; empty when absent or null. */
	@NonNull
	public static List<ErrorResult<String, Integer>> getErrorResultIntegerList(@NonNull JSONObject o, @NonNull String key) {
		List<ErrorResult<String, Integer>> result = new ArrayList<>();
		JSONArray array = o.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONArray pair = array.optJSONArray(i);
				if (pair != null) {
					// A missing or null second element gives null, and a non-numeric one gives 0.
					Integer second = pair.isNull(1) ? null : pair.optInt(1);
					result.add(new ErrorResult<>(pairString(pair, 0), second));
				}
			}
		}
		return result;
	}
	
	@Nullable
	private static String pairString(@NonNull JSONArray pair, int index) {
		// isNull is also true for an index past the end, so a short pair gives null.
		return pair.isNull(index) ? null : pair.optString(index);
	}
}
