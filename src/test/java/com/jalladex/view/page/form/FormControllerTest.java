/*
 * Drives the filling of a form through FormResponsePage. Each test may first edit the form,
 * form_block or campus_link records, then logs in, opens a form by uid and steps through its
 * blocks with the next button, answering each dialog that appears. Index 2 of the form_response
 * list is read afterwards to check what was sent: the block entries in order, the chosen content
 * ids, the text answers and the terminal block id. Between them the tests cover choice and text
 * blocks, going back, the confirmation dialog, a double tap on done, and forms refused for their
 * version or their response limit.
 */
package com.jalladex.view.page.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.home.HomePage;
import com.oohlala.neumann.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 78: filling a form block by block (choice, text and terminal blocks), back, confirmation, submission, the checked errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class FormControllerTest {
	private AppHost app;
	
	@After
	public void stop() {
		// app stays null if AppHost.start throws, so the guard avoids a second failure during
		// teardown.
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage topPage() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	/**
	 * Logs in and pushes the form page straight onto the main view, then waits 1500 ms before the
	 * first block is read. Callers that change records do so before calling this.
	 */
	private void logInAndOpenForm(String uid) throws Exception {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		controller().getMainView().openPage(new FormResponsePage(controller().getMainView(), uid));
		app.settle(1500);
	}
	
	/**
	 * A depth-first walk that returns the first TextView whose whole text equals the argument; a
	 * partial match does not count. It returns null when nothing matches, so a caller that chains
	 * performClick on the result fails with a NullPointerException.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
	
	/**
	 * The same walk, but it returns the first EditText it meets. A view holding several fields
	 * yields only the first one.
	 */
	private static EditText answerField(View view) {
		if (view instanceof EditText) return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = answerField(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
	
	/**
	 * Looks the button up on the current top page on each call, because every block is its own
	 * page.
	 */
	private void next() throws Exception {
		topPage().getView().findViewById(R.id.subpage_form_block_next_button).performClick();
		app.settle(1000);
	}
	
	/** The message of the dialog shown, which is then closed with the button given. */
	private String answerDialog(int button) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		app.settle(1000);
		return message;
	}
	
	@Test
	public void aChoiceLeadsToItsTerminalBlockWhoseActionEndsTheForm() throws Exception {
		app = AppHost.start(null);
		// The first campus_link record is copied by parsing its JSON text again, so the stored
		// link is left unchanged. The copy gets open_in_browser set and becomes the custom action
		// of form_block index 2, which done later opens through an activity intent.
		JSONObject link = new JSONObject(app.standIn.list("campus_link").get(0).toString()).put("open_in_browser", true);
		app.standIn.list("form_block").get(2).put("custom_action", link);
		logInAndOpenForm("1");
		assertTrue(topPage() instanceof FormBlockSubPage);
		assertTrue(app.texts().contains("Do you have any symptoms today?"));
		next();
		// Pressing next with no choice made shows the required-answer dialog and leaves the block
		// in place; OK closes the dialog.
		assertEquals(app.activity.get().getString(R.string.form_answer_required), answerDialog(DialogInterface.BUTTON_POSITIVE));
		
		find(topPage().getView(), "No symptoms").performClick();
		next();
		// Choosing "No symptoms" goes straight to the terminal block, and the response is already
		// in the form_response list before done is pressed.
		assertTrue("no confirmation asked", app.texts().contains("You are cleared to come on campus."));
		JSONArray answers = app.standIn.list("form_response").get(2).getJSONArray("form_block_response_list");
		// Two entries: the choice block with content id 1 picked, then the terminal block, id 3.
		assertEquals(2, answers.length());
		assertEquals(1, answers.getJSONObject(0).getJSONArray("response_form_block_content_ids").getInt(0));
		assertEquals(3, answers.getJSONObject(1).getInt("form_block_id"));
		// On the terminal block the next button reads form_done; pressing it returns to home and
		// starts the block's custom action. getNextStartedActivity takes that intent off
		// Robolectric's queue.
		assertEquals(app.activity.get().getString(R.string.form_done), ((TextView) topPage().getView().findViewById(R.id.subpage_form_block_next_button)).getText().toString());
		
		next();
		assertTrue(topPage() instanceof HomePage);
		assertEquals(Uri.parse("https://library.campus.edu"), shadowOf(app.activity.get()).getNextStartedActivity().getData());
	}
	
	@Test
	public void aTextBlockThenBackThenTheConfirmedSubmission() throws Exception {
		app = AppHost.start(null);
		logInAndOpenForm("3");
		// The first block page is kept so the test can check later that back returns that same
		// instance.
		FormBlockSubPage first = (FormBlockSubPage) topPage();
		next();
		assertEquals(app.activity.get().getString(R.string.form_answer_required), answerDialog(DialogInterface.BUTTON_POSITIVE));
		answerField(first.getView()).setText("37.2");
		next();
		assertTrue(app.texts().contains("Which symptoms do you have?"));
		
		// Back from the second block shows the first block again with "37.2" still in its field,
		// so next moves on without the answer being typed again.
		app.activity.get().onBackPressed();
		app.settle(1000);
		assertTrue(topPage() == first);
		next();
		find(topPage().getView(), "Cough").performClick();
		next();
		// This form asks before submitting. NEGATIVE cancels and leaves the user on the last
		// answer block; the next press shows the dialog again, and POSITIVE submits.
		assertEquals(app.activity.get().getString(R.string.form_submission_confirmation_dialog_message), answerDialog(DialogInterface.BUTTON_NEGATIVE));
		assertTrue("cancel stays", app.texts().contains("Which symptoms do you have?"));
		next();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.texts().contains("Your log is saved."));
		JSONArray answers = app.standIn.list("form_response").get(2).getJSONArray("form_block_response_list");
		// Three entries in block order: the text answer, content id 5 chosen on the symptoms
		// block, and terminal block 7.
		assertEquals(3, answers.length());
		assertEquals("37.2", answers.getJSONObject(0).getString("response_data"));
		assertEquals(5, answers.getJSONObject(1).getJSONArray("response_form_block_content_ids").getInt(0));
		assertEquals(7, answers.getJSONObject(2).getInt("form_block_id"));
		
		app.activity.get().onBackPressed();
		app.settle(1000);
		assertTrue("back on the terminal block ends the form", topPage() instanceof HomePage);
	}
	
	@Test
	public void aFormWhoseOnlyBlockIsTerminalIsSubmittedByDone() throws Exception {
		app = AppHost.start(null);
		// Form 2's first block is terminal, so its single text answer becomes the only entry, and
		// the response names block 4 as its terminal block.
		logInAndOpenForm("2");
		answerField(topPage().getView()).setText("More tournaments");
		next();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		JSONObject response = app.standIn.list("form_response").get(2);
		assertEquals(4, response.getInt("terminal_form_block_id"));
		assertEquals(1, response.getJSONArray("form_block_response_list").length());
		assertEquals("More tournaments", response.getJSONArray("form_block_response_list").getJSONObject(0).getString("response_data"));
		assertTrue(topPage() instanceof HomePage);
	}
	
	@Test
	public void aDoubleTapOnDoneSubmitsTheFormOnce() throws Exception {
		app = AppHost.start(null);
		// With confirmation off, no dialog stands between the two clicks, and both reach done
		// before any settling. The custom action put on form_block index 3 makes each completion
		// start an activity that can be counted.
		app.standIn.list("form").get(1).put("is_confirmation_required", false);
		app.standIn.list("form_block").get(3).put("custom_action", new JSONObject(app.standIn.list("campus_link").get(0).toString()).put("open_in_browser", true));
		logInAndOpenForm("2");
		answerField(topPage().getView()).setText("More tournaments");
		View done = topPage().getView().findViewById(R.id.subpage_form_block_next_button);
		done.performClick();
		done.performClick();
		app.settle(1500);
		assertTrue(topPage() instanceof HomePage);
		// Each getNextStartedActivity call removes one intent from the queue, so non-null followed
		// by null means exactly one start.
		assertNotNull(shadowOf(app.activity.get()).getNextStartedActivity());
		assertNull("sent once, its action opens once", shadowOf(app.activity.get()).getNextStartedActivity());
	}
	
	@Test
	public void aFormTooRecentOrAlreadyAnsweredIsRefused() throws Exception {
		app = AppHost.start(null);
		JSONObject form = app.standIn.list("form").get(2);
		// form index 2, which is opened as uid "3", is refused as too recent when ver_required is
		// 2, and OK returns to home.
		form.put("ver_required", 2);
		logInAndOpenForm("3");
		assertEquals(app.activity.get().getString(R.string.form_version_too_recent), answerDialog(DialogInterface.BUTTON_POSITIVE));
		assertTrue(topPage() instanceof HomePage);
		
		// The same JSONObject is changed in place, so the next open sees ver_required cleared and
		// a limit of one response, and the test user's earlier response to this form uses that
		// limit up.
		form.put("ver_required", 0).put("user_response_limit", 1);
		controller().getMainView().openPage(new FormResponsePage(controller().getMainView(), "3"));
		app.settle(1500);
		assertEquals(app.activity.get().getString(R.string.form_response_limit_exceeded), answerDialog(DialogInterface.BUTTON_POSITIVE));
		assertFalse(topPage() instanceof FormBlockSubPage);
	}
}
