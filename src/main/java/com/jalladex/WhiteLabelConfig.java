/*
 * Loads the app's configuration JSON from a raw resource once, caches it, and answers typed
 * lookups for the API URL, API key, client id, enforced locale and other settings. Only when the
 * package is one of the generic builds, the loaded JSON is first patched from plain-text files in
 * a directory on external storage, and credential pairs from a JSON file there are collected into
 * overrides. saveOverrideFiles and saveForcedLanguage write those files, but the cached JSON is
 * never rebuilt in this class, so their changes are seen only by a later first load.
 * ensureOverridesDirectory has to create the directory before the save methods or getOverrides can
 * work; otherwise they throw.
 */
package com.jalladex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteLabelConfig {
	
	/**
	 * Set on the first config load from isGenericApp; it stays false if reading the raw resource
	 * fails, since the override step is then never reached.
	 */
	public static boolean overrideActive = false;
	/**
	 * Username/password pairs read from credentials.json; filled at most once, during the first
	 * load that reads the raw resource successfully.
	 */
	public static final List<Pair<String, String>> overrides = new ArrayList<>();
	/**
	 * Volatile so the double-checked locking in loadConfig publishes the fully built object to
	 * other threads.
	 */
	private static volatile JSONObject configJson = null;
	/**
	 * Path relative to the external storage root, shared by every method that reads or writes
	 * override files.
	 */
	private static final String overrideDirName = "com" + '.' + "readyeducation" + File.separator + "7264616637";
	
	/**
	 * getString throws JSONException when any of the three keys is missing, so one incomplete
	 * entry aborts the list that getOverrides is building.
	 */
	public static final class WhiteLabelOverride {
		public final String name, apiEnvUrl, apiKey;
		WhiteLabelOverride(JSONObject json) throws JSONException {
			this.name = json.getString("name");
			this.apiEnvUrl = json.getString("api_env_url");
			this.apiKey = json.getString("api_key");
		}
	}
	
	/**
	 * Exact match against three fixed package names: a base name plus its debug and beta variants.
	 */
	public static boolean isGenericApp(Context context) {
		final String myPackageName = getPackageName(context);
		return "com.readyeducation.generic".equals(myPackageName)
				|| "com.readyeducation.generic.debug".equals(myPackageName)
				|| "com.readyeducation.generic.beta".equals(myPackageName);
	}
	
	/**
	 * Creates the override directory and any parents; it returns silently when external storage is
	 * missing, and a failed mkdirs goes unreported.
	 */
	public static void ensureOverridesDirectory() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null || !root.isDirectory()) {
			
			return;
		}
		File dir = new File(root.getAbsolutePath() + File.separator + overrideDirName);
		if(!dir.isDirectory()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * Unlike ensureOverridesDirectory this never creates anything; it returns null when either the
	 * storage root or the directory is missing.
	 */
	private static String getOverridesDirectory() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null || !root.isDirectory()) {
			
			return null;
		}
		File dir = new File(root.getAbsolutePath() + File.separator + overrideDirName);
		if(!dir.isDirectory()) {
			
			return null;
		}
		return dir.getAbsolutePath();
	}
	
	/**
	 * Patches json in place. A client_id.txt holding non-numeric text makes parseInt throw, which
	 * loadConfig catches, so the locale, URL and key patches after it are skipped.
	 */
	private static void applyOverrideFiles(Context context, @NonNull final JSONObject json) throws IOException, JSONException {
		
		overrideActive = isGenericApp(context);
		if(!overrideActive) {
			return;
		}
		final String _path = getOverridesDirectory();
		overrides.addAll(readCredentials());
		String env = StringUtils.readFile(new File(_path + File.separator + "env_url.txt"));
		String apikey = StringUtils.readFile(new File(_path + File.separator + "api_key.txt"));
		String propclient = StringUtils.readFile(new File(_path + File.separator + "client_id.txt"));
		
		Integer clientId = StringUtils.isNullOrEmpty(propclient)? null:Integer.parseInt(propclient);
		File fLocale = new File(_path + File.separator + "forced_language.txt");
		// Only the file's existence is checked, so even an empty file replaces the enforced locale
		// with whatever readFile returns for it.
		if(fLocale.exists()) {//locale=/forced_language.txt
			String locale = StringUtils.readFile(fLocale);
			json.put("com.jalladex.enforced_locale", locale);
		}
		// URL, key and client id are replaced together and only when both URL and key are
		// non-empty; a null client id makes org.json remove the key, so getClientId then returns
		// null.
		if(!StringUtils.isNullOrEmpty(env) && !StringUtils.isNullOrEmpty(apikey)) {
			json.put("com.jalladex.ws.apikey", apikey);
			json.put("com.jalladex.ws.url", env);
			json.put("com.jalladex.clientid", clientId);
		}
	}

	/**
	 * A null language writes an empty file instead of deleting it, so the file still exists and is
	 * applied on the next load.
	 */
	public static void saveForcedLanguage(@Nullable String language) throws IOException {
		final String _path = getOverridesDirectory();
		if (_path == null) {
			throw new RuntimeException("Can't find wl override files directory");
		}
		StringUtils.writeFile(_path + File.separator + "forced_language.txt", (language == null? "" : language).getBytes());
	}
	
	/**
	 * A null override deletes the three files so the next load uses the raw config as is;
	 * otherwise it writes them, with an empty client id file when client_id is null, which reads
	 * back as no client id.
	 */
	public static void saveOverrideFiles(@Nullable WhiteLabelOverride wl_override, @Nullable Integer client_id) throws IOException {
		
		String _path = getOverridesDirectory();
		if (_path == null) {
			throw new RuntimeException("Can't find wl override files directory");
		}
		
		String env_path = _path + File.separator + "env_url.txt";
		String key_path = _path + File.separator + "api_key.txt";
		String client_path = _path + File.separator + "client_id.txt";
		
		if (wl_override == null) {
			
			// Return values are ignored, so files that are already gone are not an error.
			new File(env_path).delete();
			new File(key_path).delete();
			new File(client_path).delete();
		}
		else {
			StringUtils.writeFile(env_path, wl_override.apiEnvUrl.getBytes());
			StringUtils.writeFile(key_path, wl_override.apiKey.getBytes());
			StringUtils.writeFile(client_path, (client_id == null ? "" : Integer.toString(client_id)).getBytes());
		}
	}
	
	/**
	 * Expects an array of two-element arrays, each username then password. A parse error stops the
	 * loop but keeps the pairs added so far: [["a","b"],["c"]] yields one pair, because the second
	 * entry has no index 1.
	 */
	@NonNull
	private static List<Pair<String, String>> readCredentials() {
		List<Pair<String, String>> credentials = new ArrayList<>();
		
		String _path = getOverridesDirectory();
		if(_path == null) {
			return credentials;
		}
		File creds = new File(_path + File.separator + "credentials.json");
		if(!creds.exists()) {
			return credentials;
		}
		try {
			JSONArray fileContent = new JSONArray(StringUtils.readFile(creds));
			for(int i = 0; i < fileContent.length(); i++) {
				JSONArray credpair = fileContent.getJSONArray(i); // 1 inner array with 2 elements
				String username = credpair.getString(0);
				String password = credpair.getString(1);
				credentials.add(new Pair<String, String>(username, password));
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
		
		return credentials;
	}
	
	
	public static String getAppLabel(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
	}
	
	/**
	 * Takes the text before the first space, drops the dots and then the first two digits: "4.12.3
	 * beta" gives "4.12.3", then "4123", then "23", so 23. Any failure, such as the "???"
	 * fallback, returns 0.
	 */
	public static int getVersionNumber(Context context) {
		try {
			final String version = WhiteLabelConfig.getAppVersionString(context);
			String num = version.split(" ")[0];
			num = num.replaceAll("\\.", "");
			num = num.substring(2);
			return Integer.parseInt(num);
		}
		catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static String getMarketUrl(Context context) {
		return getConfigString(context, "com.jalladex.googleplayservices.marketurl");
	}
	
	/**
	 * Returns "???" when the package info can't be read.
	 */
	public static String getAppVersionString(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionName;
		}catch (Throwable e) {
			e.printStackTrace();
			return "???";
		}
	}
	
	public static String getVersionName(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionName;
		}
		catch (Throwable e) {
			e.printStackTrace();
			return "???";
		}
	}
	
	public static String getSupportEmail(Context context) {
		return getConfigString(context, "com.jalladex.support.email");
	}
	
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	
	public static String getApiKey(Context context) {
		return getConfigString(context, "com.jalladex.ws.apikey");
	}
	
	public static String getApiUrl(Context context) {
		return getConfigString(context, "com.jalladex.ws.url");
	}
	
	@NonNull
	public static String getRegion(Context context) {
		String url = getApiUrl(context);
		if (url.startsWith("https://api")) {
			return "US";
		}
		else if (url.startsWith("https://usstagingapi")) {
			return "STG";
		}
		else if (url.startsWith("https://canapi")) {
			return "CAN";
		}
		else {
			return "???";
		}
	}
	
	@Nullable
	public static Integer getClientId(Context context) {
		return getConfigInt(context, "com.jalladex.clientid");
	}
	
	public static String getEnforcedLocale(Context context) {
		return getConfigString(context, "com.jalladex.enforced_locale");
	}
	
	/**
	 * Missing or non-integer values fall back to 0.
	 */
	public static int getDebugLogsVerboseLevel(Context context) {
		Integer val = getConfigInt(context, "com.jalladex.debuglogsverboselevel");
		return val == null ? 0 : val;
	}
	
	public static String getPrivacyPolicyUrl(Context context) {
		return getConfigString(context, "com.jalladex.privacypolicy.url");
	}
	
	/**
	 * Double-checked locking builds the config once. The finally block caches json even when
	 * applying overrides fails, so a partly patched config is kept; only a failed resource read
	 * leaves it null, and the next call then tries again.
	 */
	private static JSONObject loadConfig(Context context) {
		try {
			if(configJson == null) {
				synchronized (WhiteLabelConfig.class) {
					if(configJson == null) {
						JSONObject json = null;
						try { // error-safe code
							json = new JSONObject(ViewUtils.readRawResource(context, R.raw.wl_config));
							applyOverrideFiles(context, json);
						} catch(Throwable t) {
							t.printStackTrace();
						} finally {
							configJson = json;
						}
					}
				}
			}
		}catch(Throwable t) {
			throw t;
		}
		return configJson;
	}
	
	/**
	 * Reads the cached configJson without loading it, so if no getter has loaded the config yet,
	 * the resulting NullPointerException is caught and the list comes back empty; it throws only
	 * when the override directory is missing.
	 */
	public static List<WhiteLabelOverride> getOverrides() {
		String _path = getOverridesDirectory();
		if (_path == null) {
			throw new RuntimeException("Can't find wl override files directory");
		}
		List<WhiteLabelOverride> result = new ArrayList<>();
		
		try {
			JSONArray array = configJson.getJSONArray("com.jalladex.wl.overrides");
			
			for (int i = 0; i < array.length(); i++) {
				result.add(new WhiteLabelOverride(array.getJSONObject(i)));
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Returns null when the config failed to load or lacks the key; org.json's getString also
	 * turns numbers into their text.
	 */
	private static String getConfigString(Context context, String key) {
		JSONObject json = loadConfig(context);
		if (json == null || !json.has(key)) {
			return null;
		}
		
		try {
			return json.getString(key);
		}
		catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * getInt also accepts numeric strings; other values are logged and give null.
	 */
	@Nullable
	private static Integer getConfigInt(Context context, String key) {
		JSONObject json = loadConfig(context);
		if (json == null || !json.has(key)) {
			return null;
		}
		
		try {
			return json.getInt(key);
		}
		catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}
