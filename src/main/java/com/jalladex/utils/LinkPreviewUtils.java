package com.jalladex.utils;

import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a link preview shows of a web page: its title and icon, read from the page over HTTP and kept for the app's
 * lifetime.
 */
public final class LinkPreviewUtils {
	
	/** A page's title and icon address, each null when the page does not give it (or could not be read). */
	public static final class LinkPreviewData {
		@Nullable public final String imageUrl;
		@Nullable public final String title;
		
		public LinkPreviewData(@Nullable String imageUrl, @Nullable String title) {
			this.imageUrl = imageUrl;
			this.title = title;
		}
	}
	
	private static final int MAX_PAGE_BYTES = 256 * 1024;
	private static final int TIMEOUT_MS = 10000;
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern LINK_TAG = Pattern.compile("<link\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE);
	
	// the pages read so far, by link
	private static final Map<String, LinkPreviewData> previews = new HashMap<>();
	
	private LinkPreviewUtils() {}
	
	/** The data already read for the link, or null when it has not been read yet. */
	@Nullable
	public static LinkPreviewData getPreviewData(@NonNull MetadataInformation metadataInformation) {
		synchronized (previews) {
			return previews.get(metadataInformation.link_url);
		}
	}
	
	/**
	 * Reads the link's page on a background thread and gives its data to the callback, on that thread. A page that
	 * cannot be read gives data with no title and no icon, and is read again next time.
	 */
	public static void fetchPreviewData(@NonNull AppController controller, @NonNull final MetadataInformation metadataInformation, @NonNull final ResultCallback<LinkPreviewData> callback) {
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				String url = metadataInformation.link_url;
				LinkPreviewData data = readPage(url);
				if (data != null) {
					synchronized (previews) {
						previews.put(url, data);
					}
				}
				callback.result(data != null ? data : new LinkPreviewData(null, null));
			}
		});
	}
	
	/** A title for a link whose page gives none: its host, without "www.". */
	@NonNull
	public static String getTitleFromUrl(@NonNull String url) {
		String host;
		try {
			host = new URI(url.trim()).getHost();
		}
		catch (Exception e) {
			host = null;
		}
		if (host == null) {
			return url;
		}
		return host.startsWith("www.") ? host.substring(4) : host;
	}
	
	@Nullable
	private static LinkPreviewData readPage(@NonNull String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			String html = readText(connection);
			// icons are relative to the page reached, after redirects
			return parsePage(connection.getURL().toString(), html);
		}
		catch (IOException | RuntimeException e) {
			return null;
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	@NonNull
	private static String readText(@NonNull HttpURLConnection connection) throws IOException {
		Charset charset = StandardCharsets.UTF_8;
		String contentType = connection.getContentType();
		Matcher m = contentType == null ? null : CHARSET.matcher(contentType);
		if (m != null && m.find() && Charset.isSupported(m.group(1))) {
			charset = Charset.forName(m.group(1));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[8192];
			int n;
			while (out.size() < MAX_PAGE_BYTES && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		return new String(out.toByteArray(), charset);
	}
	
	@NonNull
	private static LinkPreviewData parsePage(@NonNull String pageUrl, @NonNull String html) {
		String title = null;
		Matcher titleMatcher = TITLE.matcher(html);
		if (titleMatcher.find()) {
			title = Html.fromHtml(titleMatcher.group(1), Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\s+", " ").trim();
			if (title.isEmpty()) {
				title = null;
			}
		}
		
		String imageUrl = null;
		Matcher linkMatcher = LINK_TAG.matcher(html);
		while (imageUrl == null && linkMatcher.find()) {
			String tag = linkMatcher.group();
			String rel = getAttribute(tag, "rel");
			String href = getAttribute(tag, "href");
			if (rel == null || href == null || !rel.toLowerCase(Locale.US).contains("icon")) {
				continue;
			}
			try {
				imageUrl = URI.create(pageUrl).resolve(Html.fromHtml(href, Html.FROM_HTML_MODE_LEGACY).toString().trim()).toString();
			}
			catch (IllegalArgumentException e) {
				// not a usable address: look further
			}
		}
		return new LinkPreviewData(imageUrl, title);
	}
	
	@Nullable
	private static String getAttribute(@NonNull String tag, @NonNull String name) {
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(tag);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
	}
}
