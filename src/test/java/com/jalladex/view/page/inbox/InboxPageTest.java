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

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.oohlala.neumann.R;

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
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private BasePage topPage() {
		return app.activity.get().getController().getMainView().getPagesContainer().getTopPage();
	}
	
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
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserInbox && ((UserInbox) item).other_user_id == otherUserId) return i;
		}
		return -1;
	}
	
	@Test
	public void listsTheConversationsOpensOneAndDeletesAnotherOnceConfirmed() throws Exception {
		app = AppHost.start(null);
		for (JSONObject message : app.standIn.list("user_chat_message")) {
			if (message.getInt("id") == 4) message.put("message", "Hiking tomorrow? :smile:");
		}
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2500);
		findText(app.screen(), app.activity.get().getString(R.string.inbox)).performClick();
		app.settle(1500);
		assertTrue(topPage() instanceof InboxPage);
		assertTrue(app.texts().contains("Sure, see you Friday."));
		assertTrue("the emoji alias is shown as the emoji", app.texts().contains("Hiking tomorrow? \uD83D\uDE04"));
		ListView list = ((PullToRefreshListViewContainer) app.screen().findViewById(R.id.page_inbox_list)).getListView();
		int bob = positionOf(list, 2), eli = positionOf(list, 5);
		assertTrue("the latest conversation first", eli >= 0 && bob > eli);
		View bobRow = list.getChildAt(bob - list.getFirstVisiblePosition());
		assertEquals("1", ((TextView) bobRow.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview)).getText().toString());
		
		list.performItemClick(bobRow, bob, list.getAdapter().getItemId(bob));
		app.settle(1500);
		assertTrue(topPage() instanceof UserProfilePage);
		assertEquals(2, ((UserProfilePage) topPage()).getUserId());
		assertTrue(app.texts().contains("Are you coming to the tournament?"));
		app.activity.get().onBackPressed();
		app.settle(500);
		
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(eli - list.getFirstVisiblePosition()), eli, list.getAdapter().getItemId(eli));
		app.settle(300);
		ShadowAlertDialog options = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		options.clickOnItem(0);
		app.settle(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(2000);
		assertEquals(-1, positionOf(list, 5));
		assertTrue(positionOf(list, 2) >= 0);
		for (JSONObject message : app.standIn.list("user_chat_message")) {
			assertFalse(message.getInt("from_user_id") == 5 && message.getInt("to_user_id") == 1);
		}
	}
}
