/*
 * Checks the meeting link preview block on a blocks page of the running app: its texts, the
 * colours of its action button taken from the server's action, and the link opened by each tap.
 * One preview is rebound with setParams to cover a missing action, blank colours and params
 * without metadata. Each time the same button view is read back.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.oohlala.neumann.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Meeting link previews on a blocks page of the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class UIBLinkPreviewMeetingTest {
	/**
	 * Serves as the metadata link, as an expected screen text and as the data of each started
	 * intent.
	 */
	private static final String URL = "https://meet.campus.edu/j/123456";
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private static JSONArray sources(String value) throws Exception {
		// Wraps one value as a list holding a single object with a source field, the shape used by
		// the title and description lists.
		return new JSONArray().put(new JSONObject().put("source", value));
	}
	
	@Test
	public void showsTheMeetingWithTheServersButtonColoursAndOpensIt() throws Exception {
		app = AppHost.start(null);
		UIBlocksTestPage page = UIBlocksTestPage.open(app);
		MetadataInformation meeting = new MetadataInformation(new JSONObject().put("link_url", URL)
				.put("title_data_list", sources("Study group")).put("description_data_list", sources("Meeting ID 123 456"))
				.put("action_list", new JSONArray().put(new JSONObject().put("text", "Join").put("color", "#FF000000").put("bg_color", "#FF00AA00"))));
		UIBLinkPreviewMeeting preview = page.blocks.addUIBlockItem(page.activity(), new UIBLinkPreviewMeeting.Params(page.activity()).setMetadataInformation(meeting));
		app.settle(300);
		// containsAll ignores order, so this only checks that each text appears somewhere on
		// screen.
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("Meeting ID 123 456", "Join", "Study group", URL)));
		TextView button = preview.getInflatedView().findViewById(R.id.component_ui_block_link_preview_meeting_action_button);
		// The action's color #FF000000 is opaque black.
		assertEquals(Color.BLACK, button.getCurrentTextColor());
		// bg_color becomes the fill of the button's GradientDrawable background.
		assertEquals(0xFF00AA00, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
		
		// Both the button and the bottom row open the meeting link.
		button.performClick();
		app.settle(200);
		assertEquals(Uri.parse(URL), shadowOf(page.activity()).getNextStartedActivity().getData());
		preview.getInflatedView().findViewById(R.id.component_ui_block_link_preview_meeting_bottom_row_container).performClick();
		app.settle(200);
		assertEquals(Uri.parse(URL), shadowOf(page.activity()).getNextStartedActivity().getData());
		
		// without a server action: white on the app's colour; without metadata: hidden
		preview.setParams(new UIBLinkPreviewMeeting.Params(page.activity()).setMetadataInformation(
				new MetadataInformation(new JSONObject().put("link_url", URL).put("action_list", new JSONArray()))));
		// The button found before rebinding is read again, so setParams must update the existing
		// views.
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		assertEquals(AppColors.getPrimaryColor(page.activity()), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
		// blank server colours: the same
		preview.setParams(new UIBLinkPreviewMeeting.Params(page.activity()).setMetadataInformation(new MetadataInformation(new JSONObject().put("link_url", URL)
				.put("action_list", new JSONArray().put(new JSONObject().put("text", "Join").put("color", "").put("bg_color", " "))))));
		// An empty colour and a single space both fall back exactly as a missing action does.
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		assertEquals(AppColors.getPrimaryColor(page.activity()), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
		// Params with no metadata set hide the whole block.
		preview.setParams(new UIBLinkPreviewMeeting.Params(page.activity()));
		assertEquals(View.GONE, preview.getInflatedView().getVisibility());
	}
}
