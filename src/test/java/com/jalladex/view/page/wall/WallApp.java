/*
 * Test helper that wraps a started AppHost after logging in through the login screen, for the wall
 * tests. Lookups walk the top page's view tree and skip any view that is not VISIBLE, along with
 * its subtree. Clicks are followed by a fixed settle, so queued work finishes before assertions.
 * Dialog helpers read Robolectric's latest dialog, and stored reads records back from host.standIn
 * by id.
 */
package com.jalladex.view.page.wall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.AppHost;
import com.jalladex.controller.AppController;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.oohlala.neumann.R;

import org.json.JSONObject;

/** The running app with Ann logged in, against the stand-in, for the wall's tests. */
public final class WallApp {
	/**
	 * Exposed so tests can reach the activity and the standIn store directly.
	 */
	public final AppHost host;
	
	private WallApp(AppHost host) {
		this.host = host;
	}
	
	public static WallApp startAsAnn() throws Exception {
		return startAs("ann@campus.edu", "campus123");
	}
	
	/**
	 * Types the credentials, clicks login and waits 2500 ms. Nothing checks that login succeeded,
	 * so a bad password shows up later as missing views.
	 */
	public static WallApp startAs(String username, String password) throws Exception {
		AppHost host = AppHost.start(null);
		View screen = host.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText(username);
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText(password);
		screen.findViewById(R.id.page_login_button).performClick();
		host.settle(2500);
		return new WallApp(host);
	}
	
	public AppController controller() {
		return host.activity.get().getController();
	}
	
	public MainView mainView() {
		return controller().getMainView();
	}
	
	public BasePage topPage() {
		return mainView().getPagesContainer().getTopPage();
	}
	
	/**
	 * Formats with args the way Context.getString does, so tests can match resource texts that
	 * take placeholders.
	 */
	public String string(int resId, Object... args) {
		return host.activity.get().getString(resId, args);
	}
	
	/** Opens the page on top and lets it load. */
	public <P extends BasePage> P open(P page) throws InterruptedException {
		// The same page object is returned, so callers keep a typed reference to it.
		mainView().openPage(page);
		settle(1500);
		return page;
	}
	
	public void settle(long millis) throws InterruptedException {
		host.settle(millis);
	}
	
	/**
	 * Goes through the activity, so whichever page or overlay handles back receives it.
	 */
	public void back() throws InterruptedException {
		host.activity.get().onBackPressed();
		settle(500);
	}
	
	/**
	 * Exact match against host.texts(); only part of a text does not count, unlike
	 * showsContaining.
	 */
	public boolean shows(String text) {
		return host.texts().contains(text);
	}
	
	public void assertShows(String text) {
		if (!shows(text)) throw new AssertionError("no \"" + text + "\" in " + host.texts());
	}
	
	public boolean showsContaining(String part) {
		for (String text : host.texts()) if (text.contains(part)) return true;
		return false;
	}
	
	/** The n-th (from 0) visible view with this id in the top page. */
	public View view(int id, int n) {
		java.util.List<View> found = new java.util.ArrayList<>();
		collect(topPage().getView(), id, found);
		// Returns null instead of throwing when fewer than n+1 views match, so callers can assert
		// absence. Matches are numbered in depth-first, pre-order order.
		return n < found.size() ? found.get(n) : null;
	}
	
	/** The visible view with this id that holds (or is) a text view showing the text. */
	public View viewNear(String text, int id) {
		// From each match, climbs to the child directly under the nearest AbsListView, or to the
		// top of the view tree outside a list, and looks for the text in that row. This ties a
		// button to the row showing a given post or comment; the first match whose row holds the
		// text wins.
		java.util.List<View> found = new java.util.ArrayList<>();
		collect(topPage().getView(), id, found);
		for (View v : found) {
			View row = v;
			while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AbsListView)) row = (View) row.getParent();
			if (holds(row, text)) return v;
		}
		return null;
	}
	
	public void click(int id, int n) throws InterruptedException {
		// A missing view makes this throw NullPointerException.
		view(id, n).performClick();
		settle(1200);
	}
	
	/** Clicks the visible text view showing exactly the text. */
	public void clickText(String text) throws InterruptedException {
		// Searches host.screen() rather than the top page's view.
		View v = findText(host.screen(), text);
		if (v == null) throw new AssertionError("no " + text + " in " + host.texts());
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		settle(1200);
	}
	
	/** The options of the latest (multiple choice) dialog. */
	public java.util.List<String> options() {
		java.util.List<String> labels = new java.util.ArrayList<>();
		// Reads the item labels through the dialog's shadow; it throws if the latest dialog is not
		// an AlertDialog.
		for (CharSequence item : org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getItems()) labels.add(item.toString());
		return labels;
	}
	
	/** Chooses the option of the latest (multiple choice) dialog with this label. */
	public void chooseOption(String label) throws InterruptedException {
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		CharSequence[] items = org.robolectric.Shadows.shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (label.contentEquals(items[i].toString())) {
				// Clicking by index through the shadow runs the dialog's item listener; only the
				// first matching label is chosen.
				org.robolectric.Shadows.shadowOf(dialog).clickOnItem(i);
				settle(800);
				return;
			}
		}
		throw new AssertionError("no option " + label + " in " + java.util.Arrays.toString(items));
	}
	
	/** Answers yes to the latest dialog. */
	public void confirm() throws InterruptedException {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits longer than a plain click does, for the work a confirmation starts.
		settle(1500);
	}
	
	public JSONObject stored(String resource, int id) throws Exception {
		// Linear scan on "id". getInt throws JSONException for a record without an id, and null
		// means no record matched.
		for (JSONObject object : host.standIn.list(resource)) if (object.getInt("id") == id) return object;
		return null;
	}
	
	public void stop() {
		host.stop();
	}
	
	private static boolean holds(View view, String text) {
		return findText(view, text) != null;
	}
	
	private static View findText(View view, String text) {
		// An invisible view hides its whole subtree; contentEquals compares the full character
		// sequence, ignoring spans.
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
	
	private static void collect(View view, int id, java.util.List<View> found) {
		// Same visibility rule as findText, so views inside GONE or INVISIBLE containers are never
		// collected.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view.getId() == id) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
		}
	}
}
