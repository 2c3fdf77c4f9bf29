/*
 * Covers composing and editing campus posts. The first test starts from a channel feed and checks
 * which channels offer posting, then opens the composer. It shows that an empty post is refused
 * and the field caps input at POST_CHAR_LIMIT, adds a picture through a simulated gallery result,
 * and posts. It then follows the post's link on the community tab and checks the logged visit. The
 * second test edits an existing post from its more menu. Stored threads are found by message text
 * in host.standIn.
 */
package com.jalladex.view.page.wall.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.view.page.wall.WallApp;
import com.jalladex.view.page.wall.WallPageBase;
import com.oohlala.neumann.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 37 to 39: a new campus post (channel picker, char limit, refused empty post, a picture, a link) and editing one's own post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class CampusWallPostPageTest {
	/**
	 * Its URL becomes a link in the shown post; the test expects the first URLSpan to open exactly
	 * that URL.
	 */
	private static final String PIZZA = "Free pizza in the hall, menu at https://pizza.campus.edu";
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private EditText textField() {
		return (EditText) app.view(R.id.new_message_textfield, 0);
	}
	
	/**
	 * Returns the first stored thread whose message equals the text, or null.
	 */
	private JSONObject threadWithMessage(String message) throws Exception {
		for (JSONObject thread : app.host.standIn.list("campus_wall_thread")) if (message.equals(thread.optString("message"))) return thread;
		return null;
	}
	
	/** The gallery app (the device's): the user picks a picture, which the media store serves. */
	private void galleryPicksAPicture() throws Exception {
		Activity activity = app.host.activity.get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(300);
		Uri picture = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Builds a 20 by 20 PNG in memory with ImageIO and registers it for the content URI, so
		// the app can read bytes when it opens the returned URI.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Delivers RESULT_OK, with the URI as data, to the intent the app started, as if the user
		// chose that image.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
		app.settle(1500);
	}
	
	@Test
	public void postsInTheChosenChannelWithinTheLimitAndRefusesAnEmptyPost() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new WallCategoryPage(app.mainView()));
		assertTrue("a postable channel with its call to action", app.shows(app.string(R.string.share_something)) && app.shows(app.string(R.string.in_channel_x, "General")));
		app.assertShows("Housing");
		assertFalse("not postable", app.shows("Campus news"));
		app.clickText(app.string(R.string.share_something));
		assertTrue(app.topPage() instanceof CampusWallPostPage);
		app.assertShows("General");
		
		// The validate button starts disabled; clicking it anyway must leave the composer open.
		assertFalse("an empty post cannot be sent", app.view(R.id.header_validate_button, 0).isEnabled());
		app.click(R.id.header_validate_button, 0);
		assertTrue("and is not sent", app.topPage() instanceof CampusWallPostPage);
		
		StringBuilder tooLong = new StringBuilder();
		while (tooLong.length() <= WallPageBase.POST_CHAR_LIMIT) tooLong.append("x");
		textField().setText(tooLong);
		assertEquals(WallPageBase.POST_CHAR_LIMIT, textField().getText().length());
		textField().setText(PIZZA);
		app.clickText(app.string(R.string.add_picture));
		galleryPicksAPicture();
		app.click(R.id.header_validate_button, 0);
		app.settle(1500);
		// The thread is found by its text; null here means the post was not stored.
		JSONObject posted = threadWithMessage(PIZZA);
		assertEquals(1, posted.getInt("post_type"));
		assertEquals(1, posted.getInt("user_id"));
		assertEquals("stored with its picture", 1, posted.getJSONArray("image_list").length());
		assertTrue("the page and the channel picker close", app.topPage() instanceof com.jalladex.view.page.home.HomePage);
		
		// on the community tab, the post's link opens, and its visit is logged
		app.clickText(app.string(R.string.community));
		app.settle(1500);
		TextView message = (TextView) app.viewNear(PIZZA, R.id.component_wallpost_message_content_text);
		((Spannable) message.getText()).getSpans(0, message.length(), URLSpan.class)[0].onClick(message);
		app.settle(1000);
		assertEquals("https://pizza.campus.edu", shadowOf(app.host.activity.get()).getNextStartedActivity().getDataString());
		JSONObject visit = app.host.standIn.list("link_visit_log").get(0);
		// The visit record's related_obj_id must equal the new thread's id, tying the log to this
		// post.
		assertEquals(posted.getInt("id"), visit.getInt("related_obj_id"));
		assertEquals("https://pizza.campus.edu", visit.getString("link_url"));
	}
	
	@Test
	public void editsTheUsersOwnPost() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new com.jalladex.view.page.wall.WallCategoryPage(app.mainView(), 2, null));
		// The more button is taken from the row showing the user's post in that channel; its menu
		// offers the edit option.
		app.viewNear("Looking for a roommate near campus from January.", R.id.component_wallpost_more_button).performClick();
		app.settle(500);
		app.chooseOption(app.string(R.string.edit_post));
		assertTrue(app.topPage() instanceof CampusWallPostPage);
		assertEquals("Looking for a roommate near campus from January.", textField().getText().toString());
		textField().setText("Roommate found, thanks!");
		app.click(R.id.header_validate_button, 0);
		app.settle(1500);
		// The edit is written to campus_wall_thread 3. The composer then closes back to the
		// channel feed, which shows the new text.
		assertEquals("Roommate found, thanks!", app.stored("campus_wall_thread", 3).getString("message"));
		assertTrue(app.topPage() instanceof com.jalladex.view.page.wall.WallCategoryPage);
		app.assertShows("Roommate found, thanks!");
	}
}
