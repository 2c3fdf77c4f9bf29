/*
 * Checks the new-message page. After login as user 1, the inbox title's action button opens
 * NewMessagePage, whose empty search lists only friends. Typing a surname replaces them with the
 * matching users, and tapping the single result opens the chat with that user.
 */
package com.jalladex.view.page.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 58: a new message from the inbox: Ann's friends for an empty text, users by name, the chat with the one picked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class NewMessagePageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private BasePage topPage() {
		return app.activity.get().getController().getMainView().getPagesContainer().getTopPage();
	}
	
	@Test
	public void listsFriendsSearchesByNameAndOpensTheChat() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2500);
		AppController controller = app.activity.get().getController();
		// Puts the inbox up directly with showPage instead of through its tab.
		controller.getMainView().showPage(new InboxPage(controller.getMainView()));
		app.settle(1500);
		app.screen().findViewById(R.id.component_simple_list_element_title_action_button).performClick();
		app.settle(1500);
		assertTrue(topPage() instanceof NewMessagePage);
		assertTrue(app.texts().contains(app.activity.get().getString(R.string.message_to)));
		assertTrue("Ann's friend", app.texts().contains("Bob Ng"));
		// User 5 is absent because an empty search lists the user's friends only.
		assertFalse(app.texts().contains("Eli Moreau"));
		
		((EditText) app.screen().findViewById(R.id.subpage_user_search_edittext)).setText("Moreau");
		app.settle(1500);
		assertTrue(app.texts().contains("Eli Moreau"));
		assertFalse(app.texts().contains("Bob Ng"));
		RecyclerView users = app.screen().findViewById(R.id.subpage_user_search_list);
		// Exactly one match, so child 0 of the RecyclerView is user 5.
		assertEquals(1, users.getAdapter().getItemCount());
		users.getChildAt(0).performClick();
		app.settle(2000);
		assertTrue(topPage() instanceof UserProfilePage);
		// The chat is a UserProfilePage for id 5 that shows that user's earlier message.
		assertEquals(5, ((UserProfilePage) topPage()).getUserId());
		assertTrue(app.texts().contains("Hi Ann, want to join the hiking club?"));
	}
}
