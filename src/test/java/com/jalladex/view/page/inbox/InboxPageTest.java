/*
 * Runs the inbox through the real login and UI under Robolectric. It logs in as user 1, opens the
 * inbox tab, checks the conversation rows, opens one chat and sends a message, and deletes another
 * conversation through its long-press dialogs. It then posts as user 5 over HTTP and checks that
 * the conversation comes back. The helpers map a user id to an adapter position and then to the
 * visible child row, so rows are looked up again after every reload or navigation. Each settle
 * call gives asynchronous loads time to finish before the assertions read the screen.
 */
package com.jalladex.view.page.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.oohlala.neumann.R;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 57: Ann's inbox from its tab: conversations with their last message and unread count, one opened, one deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class InboxPageTest {
	/**
	 * Set inside the test, so it stays null if AppHost.start throws, which is why stop checks for
	 * null.
	 */
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * The page on top of the main view's page stack; reading it after a settle shows where a click
	 * has navigated.
	 */
	private BasePage topPage() {
		return app.activity.get().getController().getMainView().getPagesContainer().getTopPage();
	}
	
	/**
	 * Depth-first search of the view tree for a TextView whose whole text equals the given string;
	 * partial matches don't count, and null means no such view exists.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
	
	/** The list position of the conversation with the user. */
	private static int positionOf(ListView list, int otherUserId) {
		// Linear scan of the adapter; returns -1 when no item is a UserInbox for that user, which
		// the deletion check relies on.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserInbox && ((UserInbox) item).other_user_id == otherUserId) return i;
		}
		return -1;
	}
	
	/** The inbox page shown again (it loads its list), with its list. */
	private ListView showInbox() throws InterruptedException {
		// Putting up a new InboxPage builds a new list, so callers must replace any ListView they
		// held with the one returned here.
		app.activity.get().getController().getMainView().showPage(new InboxPage(app.activity.get().getController().getMainView()));
		app.settle(1500);
		return ((PullToRefreshListViewContainer) app.screen().findViewById(R.id.page_inbox_list)).getListView();
	}
	
	private static View row(ListView list, int otherUserId) {
		// ListView children exist only for visible rows, so the adapter position is shifted by the
		// first visible position; position 3 with first visible 1 is child 2. A missing user gives
		// a negative index, and getChildAt returns null for it.
		return list.getChildAt(positionOf(list, otherUserId) - list.getFirstVisiblePosition());
	}
	
	private static TextView unreadCounter(ListView list, int otherUserId) {
		return row(list, otherUserId).findViewById(R.id.component_inbox_list_element_display_unread_counter_textview);
	}
	
	/** A POST to the stand-in's API (in the session given), as another user's app sends it; answers its text. */
	private static String post(String path, @Nullable String session, JSONObject body) throws Exception {
		// Sends the JSON body with the API key header; the session header is added only when one
		// is given, as it is not for the login call. Returns the raw body text.
		HttpRequest.Builder post = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8765/" + path)).header("X-Api-Key", "campus-dev-key")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()));
		if (session != null) post.header("X-Session-Id", session);
		return HttpClient.newHttpClient().send(post.build(), HttpResponse.BodyHandlers.ofString()).body();
	}
	
	@Test
	public void listsTheConversationsOpensOneAndDeletesAnotherOnceConfirmed() throws Exception {
		// A fresh app per test; message 4 is rewritten with an emoji alias before login, so the
		// inbox loads the edited text.
		app = AppHost.start(null);
		for (JSONObject message : app.standIn.list("user_chat_message")) {
			if (message.getInt("id") == 4) message.put("message", "Hiking tomorrow? :smile:");
		}
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// Waits for login to complete before the tab is looked up by its exact label.
		app.settle(2500);
		findText(app.screen(), app.activity.get().getString(R.string.inbox)).performClick();
		app.settle(1500);
		assertTrue(topPage() instanceof InboxPage);
		assertTrue(app.texts().contains("Sure, see you Friday."));
		assertTrue("names, not emails", app.texts().containsAll(java.util.Arrays.asList("Bob Ng", "Eli Moreau")));
		// The alias must be rendered as the emoji character, written here as its UTF-16 surrogate
		// pair.
		assertTrue("the emoji alias is shown as the emoji", app.texts().contains("Hiking tomorrow? \uD83D\uDE04"));
		ListView list = ((PullToRefreshListViewContainer) app.screen().findViewById(R.id.page_inbox_list)).getListView();
		// Adapter positions of the conversations with users 2 and 5; user 5's must come first for
		// the newest-first check.
		int bob = positionOf(list, 2), eli = positionOf(list, 5);
		assertTrue("the latest conversation first", eli >= 0 && bob > eli);
		View bobRow = list.getChildAt(bob - list.getFirstVisiblePosition());
		// User 2's row shows one unread message before the chat is opened.
		assertEquals("1", ((TextView) bobRow.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview)).getText().toString());
		
		// Opening a conversation opens a UserProfilePage for the other user, which holds the chat.
		list.performItemClick(bobRow, bob, list.getAdapter().getItemId(bob));
		app.settle(1500);
		assertTrue(topPage() instanceof UserProfilePage);
		assertEquals(2, ((UserProfilePage) topPage()).getUserId());
		assertTrue(app.texts().contains("Are you coming to the tournament?"));
		assertTrue("the chat is titled with the name", findText(topPage().getView(), "Bob Ng") != null);
		// Reads the adapter item, not the row view, to show that the list's own model was set to
		// zero unread while the chat was open.
		assertEquals("the chat read, its row has no unread count, without a reload", 0, ((UserInbox) list.getAdapter().getItem(positionOf(list, 2))).num_unread);
		((EditText) topPage().getView().findViewById(R.id.subpage_other_user_chat_edittext)).setText("See you at six");
		topPage().getView().findViewById(R.id.subpage_other_user_chat_send_button).performClick();
		app.settle(1500);
		// Back returns to the same inbox page, so the ListView held from before is still valid.
		app.activity.get().onBackPressed();
		app.settle(500);
		assertTrue("back from the chat, its row shows the message sent", findText(row(list, 2), "See you at six") != null);
		assertEquals(View.GONE, unreadCounter(list, 2).getVisibility());
		
		// The long-click listener is called directly; the first option of its dialog is picked,
		// and a second dialog's positive button confirms the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(eli - list.getFirstVisiblePosition()), eli, list.getAdapter().getItemId(eli));
		app.settle(300);
		ShadowAlertDialog options = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		options.clickOnItem(0);
		app.settle(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(2000);
		// After deletion, user 5's conversation is gone from the adapter, user 2's remains, and no
		// stored message from user 5 to user 1 is left.
		assertEquals(-1, positionOf(list, 5));
		assertTrue(positionOf(list, 2) >= 0);
		for (JSONObject message : app.standIn.list("user_chat_message")) {
			assertFalse(message.getInt("from_user_id") == 5 && message.getInt("to_user_id") == 1);
		}
		
		// Logs in as user 5 through the session endpoint without a session header and keeps the
		// returned id for the next request.
		String eliSession = new JSONObject(post("session/", null, new JSONObject().put("username", "eli@campus.edu").put("password", "3e3ee89f99f6a621c7047006204a6d48"))).getString("id");
		// A new message from user 5 to user 1, so the deleted conversation has a reason to
		// reappear with one unread message.
		post("user_chat_message/", eliSession, new JSONObject().put("to_user_id", 1).put("message", "Trail on Saturday? :smile:"));
		// The list is reassigned because showInbox builds a new page and list.
		list = showInbox();
		assertEquals("Eli's new message brings the conversation back", "1", unreadCounter(list, 5).getText().toString());
		list.performItemClick(row(list, 5), positionOf(list, 5), list.getAdapter().getItemId(positionOf(list, 5)));
		app.settle(1500);
		assertTrue("the chat shows the emoji", findText(topPage().getView(), "Trail on Saturday? \uD83D\uDE04") != null);
		app.activity.get().onBackPressed();
		app.settle(500);
		// Reading the chat clears the counter, so the row hides it instead of showing zero.
		assertEquals(View.GONE, unreadCounter(list, 5).getVisibility());
	}
}
