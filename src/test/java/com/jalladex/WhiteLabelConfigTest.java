/*
 * Checks that WhiteLabelConfig reads the bundled config, and that for the generic app's package
 * name it applies override files saved to external storage. WhiteLabelConfig caches its loaded
 * JSON and its override list in static fields, so each test clears them first, and the generic
 * test writes its files before any getter loads the config.
 */
package com.jalladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteLabelConfigTest {
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Before
	public void forgetLoadedConfig() throws Exception {
		// Clears the cached config JSON by reflection and empties the override list, so the next
		// getter reads the files again instead of reusing an earlier test's result.
		Field config = WhiteLabelConfig.class.getDeclaredField("configJson");
		config.setAccessible(true);
		config.set(null, null);
		WhiteLabelConfig.overrides.clear();
	}
	
	@Test
	public void readsTheRawConfig() {
		assertEquals("http://127.0.0.1:8765/", WhiteLabelConfig.getApiUrl(context));
		assertEquals("campus-dev-key", WhiteLabelConfig.getApiKey(context));
		assertEquals(Integer.valueOf(1), WhiteLabelConfig.getClientId(context));
		assertEquals("market://details?id=com.google.android.gms", WhiteLabelConfig.getMarketUrl(context));
		assertEquals(2, WhiteLabelConfig.getDebugLogsVerboseLevel(context));
		assertEquals("???", WhiteLabelConfig.getRegion(context));
		assertNull(WhiteLabelConfig.getEnforcedLocale(context));
		assertEquals("Campus", WhiteLabelConfig.getAppLabel(context));
		assertFalse(WhiteLabelConfig.isGenericApp(context));
	}
	
	@Test
	public void theGenericAppAppliesAndSavesOverrideFiles() throws Exception {
		// Wraps the application context under another package name; the test expects that name to
		// make the config look for override files.
		Context generic = new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "com.readyeducation.generic.debug";
			}
		};
		// Runs before saving, so the override files have a folder to go into.
		WhiteLabelConfig.ensureOverridesDirectory();
		// Saves an override with its own API URL and key together with client id 42, which the
		// getters below read back.
		WhiteLabelConfig.saveOverrideFiles(new WhiteLabelConfig.WhiteLabelOverride(new org.json.JSONObject(
				"{\"name\":\"canada\",\"api_env_url\":\"https://canapi.example.com/\",\"api_key\":\"k2\"}")), 42);
		WhiteLabelConfig.saveForcedLanguage("fr");
		File dir = new File(Environment.getExternalStorageDirectory(), "com.readyeducation/7264616637");
		// A credentials file in this folder fills the overrides list; the first entry's first
		// element is the username written here.
		Files.write(new File(dir, "credentials.json").toPath(), "[[\"ann\",\"secret\"]]".getBytes(StandardCharsets.UTF_8));
		
		assertEquals("https://canapi.example.com/", WhiteLabelConfig.getApiUrl(generic));
		assertEquals("CAN", WhiteLabelConfig.getRegion(generic));
		assertEquals("k2", WhiteLabelConfig.getApiKey(generic));
		assertEquals(Integer.valueOf(42), WhiteLabelConfig.getClientId(generic));
		assertEquals("fr", WhiteLabelConfig.getEnforcedLocale(generic));
		assertTrue(WhiteLabelConfig.overrideActive);
		assertEquals("ann", WhiteLabelConfig.overrides.get(0).getFirst());
		
		// Saving null drops the overrides; the cache must be forgotten again, or the getter would
		// still answer from the overrides it already loaded.
		WhiteLabelConfig.saveOverrideFiles(null, null);
		forgetLoadedConfig();
		assertEquals("http://127.0.0.1:8765/", WhiteLabelConfig.getApiUrl(generic));
	}
}
