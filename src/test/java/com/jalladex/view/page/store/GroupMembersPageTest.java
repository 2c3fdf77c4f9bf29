/*
 * Opens GroupMembersPage for a store record taken from app.standIn after logging in as user 1,
 * then reads the screen texts in order. The first test makes the user at index 1 a leader titled
 * President. It expects the leaders header, that member with the position right after the name,
 * the members header, then ordinary members, with a hidden member left out. It then taps the first
 * row to open that profile. The second test expects a non-member to see the fans header joined to
 * a members-only notice and no names.
 */
package com.jalladex.view.page.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.oohlala.neumann.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 69: a group's members, leaders first with their position, as the store's members button opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class GroupMembersPageTest {
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private String string(int resId) {
		return app.activity.get().getString(resId);
	}
	
	/**
	 * Logs in first, so AppHost must already be started; storeIndex picks the stored store record
	 * and groupId the group passed to the page.
	 */
	private GroupMembersPage openMembers(int storeIndex, int groupId) throws Exception {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		GroupMembersPage page = new GroupMembersPage(controller().getMainView(), new Store(app.standIn.list("store").get(storeIndex)), groupId);
		controller().getMainView().openPage(page);
		app.settle(1500);
		return page;
	}
	
	@Test
	public void listsLeadersFirstWithTheirPositionThenMembersAndOpensAProfile() throws Exception {
		app = AppHost.start(null);
		// Set before login, so the members list loads this user with member type 2 and a position,
		// expected under the leaders header.
		app.standIn.list("user").get(1).put("member_type", 2).put("member_position", "President");
		GroupMembersPage page = openMembers(1, 1);
		List<String> texts = app.texts();
		// indexOf gives -1 for a missing text, so leaders >= 0 anchors the chain of comparisons;
		// the members header uses lastIndexOf.
		int leaders = texts.indexOf(string(R.string.store_executives)), bob = texts.indexOf("Bob Ng"), members = texts.lastIndexOf(string(R.string.members)), ann = texts.indexOf("Ann Lee");
		assertTrue("the special member first: " + texts, leaders >= 0 && leaders < bob && bob < members && members < ann);
		// The position is the very next text after the leader's name.
		assertEquals(bob + 1, texts.indexOf("President"));
		assertFalse("a hidden member is not listed", texts.contains("Eli Moreau"));
		
		RecyclerView list = page.getView().findViewById(R.id.pull_to_refresh_internal_view);
		// Adapter position 1 is the first row after the leaders header, user 2's, whose profile
		// must open.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		app.settle(1500);
		BasePage top = controller().getMainView().getPagesContainer().getTopPage();
		assertTrue(top instanceof UserProfilePage);
		assertEquals(2, ((UserProfilePage) top).getUserId());
	}
	
	@Test
	public void aNonMemberIsToldTheListIsForMembersAndATeamNamesItsFans() throws Exception {
		app = AppHost.start(null);
		openMembers(2, 2);
		List<String> texts = app.texts();
		// The header is the fans string, " - ", then the members-only string, and no member names
		// are shown.
		assertTrue(texts.toString(), texts.contains(string(R.string.store_fans) + " - " + string(R.string.visible_to_members)));
		assertFalse(texts.contains("Bob Ng"));
	}
}
