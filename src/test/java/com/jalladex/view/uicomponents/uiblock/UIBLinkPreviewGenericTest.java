/*
 * Checks generic link preview blocks against a local HTTP server that each test starts on a free
 * port. The server answers club pages with a title and a relative icon link, /bare with no head
 * section, /slow only after a delay, and any other path with 404. Each test adds preview blocks to
 * a blocks page of the running app and waits. It then reads the title and address text views, and
 * the preview data that LinkPreviewUtils keeps for each link.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.LinkPreviewUtils;
import com.oohlala.neumann.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Generic link previews on a blocks page of the running app, for pages served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class UIBLinkPreviewGenericTest {
	private HttpServer site;
	private String base;
	private AppHost app;
	private UIBlocksTestPage page;
	
	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which base reads back once the server has
		// started.
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String html = null;
			if (path.startsWith("/clubs/")) {
				// The newline, the padding and the &amp; entity in the title check trimming and
				// entity decoding. The stylesheet link placed before the icon checks that only the
				// icon rel is picked, and its href is relative to the page.
				html = "<html><head><title>\n Chess &amp; Go Club </title><link rel=\"stylesheet\" href=\"/s.css\">"
						+ "<link href='img/fav.png' rel='shortcut icon'></head><body>clubs</body></html>";
			}
			else if (path.equals("/bare")) {
				html = "<html><body>no head</body></html>";
			}
			else if (path.equals("/slow")) {
				try {
					// The delay holds the slow reply back until the reused block has already
					// switched to another link.
					Thread.sleep(1500);
				}
				catch (InterruptedException e) {
					// Gives up without sending a response when the handler thread is interrupted.
					return;
				}
				html = "<title>Slow page</title>";
			}
			// Unknown paths get a 404 status with a plain "not found" body.
			byte[] body = (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			// The body length is known before sending, so it is passed as the response length.
			exchange.sendResponseHeaders(html == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		site.start();
		base = "http://127.0.0.1:" + site.getAddress().getPort();
		app = AppHost.start(null);
		page = UIBlocksTestPage.open(app);
	}
	
	@After
	public void stop() {
		if (app != null) app.stop();
		// A delay of 0 stops the server without waiting for exchanges still in progress.
		site.stop(0);
	}
	
	private MetadataInformation link(String path) throws Exception {
		// An empty action_list gives metadata that carries only the link address.
		return new MetadataInformation(new JSONObject().put("link_url", base + path).put("action_list", new JSONArray()));
	}
	
	private UIBLinkPreviewGeneric.Params params(MetadataInformation link) {
		return new UIBLinkPreviewGeneric.Params(page.activity()).setMetadataInformation(link);
	}
	
	private static String title(UIBLinkPreviewGeneric preview) {
		return ((TextView) preview.getInflatedView().findViewById(R.id.component_ui_block_link_preview_title)).getText().toString();
	}
	
	@Test
	public void showsThePagesTitleIconAndAddressAndATapOpensTheLink() throws Exception {
		MetadataInformation club = link("/clubs/chess");
		UIBLinkPreviewGeneric preview = page.blocks.addUIBlockItem(page.activity(), params(club));
		// Until the page is fetched, the title shows the loading string.
		assertEquals(page.activity().getString(R.string.loading), title(preview));
		
		app.settle(1000);
		assertEquals("Chess & Go Club", title(preview));
		// The full link address appears among the texts on screen.
		assertTrue(app.texts().contains(base + "/clubs/chess"));
		// the icon's address is relative to the page
		assertEquals(base + "/clubs/img/fav.png", LinkPreviewUtils.getPreviewData(club).imageUrl);
		
		preview.getInflatedView().findViewById(R.id.component_ui_block_link_preview_main_container).performClick();
		app.settle(200);
		// The tap starts an activity whose data is the link, which Robolectric records as the next
		// started activity.
		assertEquals(Uri.parse(base + "/clubs/chess"), shadowOf(page.activity()).getNextStartedActivity().getData());
	}
	
	@Test
	public void withoutATitleShowsTheHostAndAReusedBlockIgnoresItsPreviousPage() throws Exception {
		MetadataInformation bare = link("/bare");
		MetadataInformation missing = link("/missing");
		UIBLinkPreviewGeneric barePreview = page.blocks.addUIBlockItem(page.activity(), params(bare));
		UIBLinkPreviewGeneric missingPreview = page.blocks.addUIBlockItem(page.activity(), params(missing));
		// shown again with another link before the first page arrives
		UIBLinkPreviewGeneric reused = page.blocks.addUIBlockItem(page.activity(), params(link("/slow")));
		// The block switches to /clubs/go while /slow is still pending, so the slow page's title
		// must not overwrite the later one.
		reused.setParams(params(link("/clubs/go")));
		// 2.5 seconds covers the 1.5-second delay, so the stale reply has arrived before the
		// assertions run.
		app.settle(2500);
		
		// A page without a title shows the link's host instead.
		assertEquals("127.0.0.1", title(barePreview));
		assertNull(LinkPreviewUtils.getPreviewData(bare).imageUrl);
		// a page that could not be read shows the host, and is read again next time
		assertEquals("127.0.0.1", title(missingPreview));
		// A 404 page leaves no preview data stored for its link.
		assertNull(LinkPreviewUtils.getPreviewData(missing));
		assertEquals("Chess & Go Club", title(reused));
		// The reused block's address text follows its latest link, not the first one.
		assertEquals(base + "/clubs/go", ((TextView) reused.getInflatedView().findViewById(R.id.component_ui_block_link_preview_domain_text)).getText().toString());
	}
}
