/*
 * Tests the profile editing page end to end. The user record is given a read-only last name before
 * login, then the page is opened and checked for the current values. editField opens the
 * text-field subpage for a button, types, validates, and waits to return; after that both the
 * record and the screen show the new value. The read-only field raises an alert instead of a
 * subpage, and the persona list omits one option. The cover and profile pictures arrive as
 * activity results queued on the activity.
 */
package com.jalladex.view.page.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.actions.PendingAction;
import com.jalladex.view.page.BasePage;
import com.oohlala.neumann.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 54: Ann edits her names, bio and persona, is refused a read-only field, and changes her cover and profile pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class EditProfilePageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private BasePage topPage() {
		return app.activity.get().getController().getMainView().getPagesContainer().getTopPage();
	}
	
	/**
	 * The first user record is the logged-in account, so reading it after an edit shows what the
	 * app saved.
	 */
	private JSONObject ann() throws Exception {
		return app.standIn.list("user").get(0);
	}
	
	/**
	 * Asserts both that the button pushed the text-field subpage and that validating returned to
	 * the profile page.
	 */
	private void editField(int buttonId, String value) throws Exception {
		app.screen().findViewById(buttonId).performClick();
		app.settle(500);
		assertTrue(topPage() instanceof EditTextFieldPage);
		((EditText) app.screen().findViewById(R.id.subpage_edit_text_field_edittext)).setText(value);
		app.screen().findViewById(R.id.header_validate_button).performClick();
		app.settle(1500);
		assertTrue(topPage() instanceof EditProfilePage);
	}
	
	@Test
	public void editsNamesBioPersonaAndPicturesButNotAReadOnlyField() throws Exception {
		app = AppHost.start(null);
		// Set before login, so the profile the app loads already marks the last name read-only.
		ann().put("read_only_fields", new JSONArray().put("lastname"));
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2500);
		AppController controller = app.activity.get().getController();
		controller.getMainView().openPage(new EditProfilePage(controller.getMainView()));
		app.settle(1000);
		assertTrue(app.texts().containsAll(Arrays.asList("Ann", "Lee", "Study partners", "Student")));
		
		editField(R.id.subpage_user_profile_edit_first_name_button, "Annie");
		editField(R.id.subpage_user_profile_edit_bio_button, "Lab partners");
		assertEquals("Annie", ann().getString("firstname"));
		// The bio button saves into the looking_for field.
		assertEquals("Lab partners", ann().getString("looking_for"));
		assertTrue(app.texts().containsAll(Arrays.asList("Annie", "Lab partners")));
		
		app.screen().findViewById(R.id.subpage_user_profile_edit_last_name_button).performClick();
		app.settle(500);
		// The expected message is the formatted string with the integration's name filled in.
		assertEquals(app.activity.get().getString(R.string.you_can_only_modify_your_information_from_integration_x, "Campus SIS"),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(topPage() instanceof EditProfilePage);
		
		app.screen().findViewById(R.id.subpage_user_profile_edit_school_persona_button).performClick();
		app.settle(500);
		RecyclerView personas = app.screen().findViewById(R.id.subpage_list_and_close_listview);
		// Two rows are offered; tapping the second one stores persona id 2.
		assertEquals("the guest persona is not offered", 2, personas.getAdapter().getItemCount());
		personas.getChildAt(1).performClick();
		app.settle(1500);
		assertEquals(2, ann().getInt("school_persona_id"));
		assertTrue(topPage() instanceof EditProfilePage);
		
		app.screen().findViewById(R.id.subpage_user_profile_edit_profile_cover_button).performClick();
		// Only that some activity was started is checked, not which one.
		assertNotNull("the gallery opens", shadowOf(app.activity.get()).getNextStartedActivity());
		// Two 8 by 8 bitmaps are queued, differing only in the last argument (1, then 2). After
		// both, the cover and avatar URLs both point at uploaded images.
		app.activity.get().queueAction(new PendingAction.ActivityResult(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1));
		app.settle(2000);
		app.activity.get().queueAction(new PendingAction.ActivityResult(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2));
		app.settle(2000);
		assertTrue(ann().getString("cover_photo_url").contains("/uploaded_image/"));
		assertTrue(ann().getString("avatar_url").contains("/uploaded_image/"));
	}
}
