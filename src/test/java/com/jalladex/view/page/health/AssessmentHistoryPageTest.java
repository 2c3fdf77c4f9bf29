/*
 * Checks the page that lists completed health form responses. It logs in and opens
 * AssessmentHistoryPage directly, checks that its list holds responses from two forms, and uses
 * the title as a filter. Tapping the title opens a SelectorPage with "All history" and one option
 * per form. Picking an option closes the selector, renames the page and narrows the list, and
 * tapping a listed response opens a FormResponsePage with its answers. The second test sets one
 * form's form_type to 0 before opening, and the title tap then opens nothing.
 */
package com.jalladex.view.page.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.form.FormResponsePage;
import com.jalladex.view.page.selector.SelectorPage;
import com.oohlala.neumann.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 76: the completed health forms, the form picker, and a completed response opened read-only. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class AssessmentHistoryPageTest {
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
	 * Logs in first and builds the page afterwards. It returns that instance so tests can compare
	 * it with the top page and reach its title view and list container.
	 */
	private AssessmentHistoryPage openHistory() throws Exception {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		AssessmentHistoryPage page = new AssessmentHistoryPage(controller().getMainView());
		controller().getMainView().openPage(page);
		app.settle(1500);
		return page;
	}
	
	/** Taps the clickable row holding the text, under the view. */
	private void tapRow(View under, String text) throws Exception {
		View view = find(under, text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
		app.settle(1000);
	}
	
	/**
	 * A depth-first walk that returns the first TextView whose whole text equals the argument, or
	 * null if there is none.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
	
	@Test
	public void listsTheResponsesPicksAFormAndOpensAResponse() throws Exception {
		app = AppHost.start(null);
		AssessmentHistoryPage page = openHistory();
		View list = page.getView().findViewById(R.id.subpage_health_history_main_list_container);
		// With no filter set, rows from both forms are listed.
		assertTrue(find(list, "Daily Health Check") != null && find(list, "Symptom Log") != null);
		
		page.getTitleView().performClick();
		app.settle(1000);
		assertTrue(topPage() instanceof SelectorPage);
		List<String> options = app.texts();
		assertTrue(options.contains("All history") && options.contains("Daily Health Check") && options.contains("Symptom Log"));
		tapRow(topPage().getView(), "Symptom Log");
		// After a pick the selector is closed and the same page instance is back on top, not a new
		// one.
		assertSame(page, topPage());
		assertEquals("Symptom Log", page.getTitleView().getText().toString());
		// list is the container found before filtering and is searched again here, so the filter
		// updates that container's rows in place.
		assertTrue(find(list, "Symptom Log") != null);
		assertTrue(find(list, "Daily Health Check") == null);
		
		// Tapping the response row opens its FormResponsePage, which shows the question, the text
		// answer, the chosen symptom and the closing text.
		tapRow(list, "Symptom Log");
		assertTrue(topPage() instanceof FormResponsePage);
		List<String> response = app.texts();
		assertTrue(response.contains("What is your temperature today?") && response.contains("36.6"));
		assertTrue(response.contains("Headache") && response.contains("Your log is saved."));
	}
	
	@Test
	public void withOneHealthFormThePickerStaysClosed() throws Exception {
		app = AppHost.start(null);
		// form_type 0 on form index 2 is set before the page loads. After that the title tap
		// leaves the page on top and shows no "All history" option.
		app.standIn.list("form").get(2).put("form_type", 0);
		AssessmentHistoryPage page = openHistory();
		page.getTitleView().performClick();
		app.settle(1000);
		assertSame(page, topPage());
		assertFalse(app.texts().contains("All history"));
	}
}
