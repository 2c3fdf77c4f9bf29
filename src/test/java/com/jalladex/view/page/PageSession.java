package com.jalladex.view.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalladex.AppHost;
import com.jalladex.controller.AppController;
import com.jalladex.view.MainView;
import com.oohlala.neumann.R;

import campusapi.CampusApiStandIn;

import org.json.JSONException;
import org.json.JSONObject;

/** The running app against the stand-in, logged in as Ann through the login page, for driving pages by what they show. */
public final class PageSession {
	public final AppHost app;
	
	private PageSession(AppHost app) {
		this.app = app;
	}
	
	/** A change of the stand-in's seed, made before logging in. */
	public interface Seed {
		/**
		 * Runs after the app starts and before the login, so the logged-in app reads the changed
		 * store.
		 */
		void change(CampusApiStandIn standIn) throws Exception;
	}
	
	/** The object of the stand-in's store with this id (changes to it are the stand-in's). */
	public static JSONObject stored(CampusApiStandIn standIn, String resource, int id) throws JSONException {
		for (JSONObject object : standIn.list(resource)) {
			if (object.getInt("id") == id) return object;
		}
		// A wrong id fails the test here instead of later with a null.
		throw new AssertionError("no " + resource + " " + id);
	}
	
	/** Starts the app and logs in as Ann, after the seed change (if any). */
	public static PageSession logInAsAnn(@Nullable Seed seed) throws Exception {
		AppHost app = AppHost.start(null);
		if (seed != null) seed.change(app.standIn);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// Login goes through the real login page; 2500 ms lets it finish and the main view appear.
		app.settle(2500);
		return new PageSession(app);
	}
	
	public AppController controller() {
		return app.activity.get().getController();
	}
	
	public MainView mainView() {
		return controller().getMainView();
	}
	
	public BasePage topPage() {
		return mainView().getPagesContainer().getTopPage();
	}
	
	public void open(BasePage page) throws InterruptedException {
		mainView().openPage(page);
		app.settle(1500);
	}
	
	/** Taps the shown text (the nearest view around it that takes clicks). */
	public void click(String text) throws InterruptedException {
		// Text views in rows rarely take clicks themselves, so the search climbs parents until one
		// has a click listener.
		View view = findText(text);
		while (view != null && !view.hasOnClickListeners()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
		if (view == null) throw new AssertionError("nothing to tap at " + text);
		view.performClick();
		app.settle(1500);
	}
	
	public void back() throws InterruptedException {
		// Goes through the activity's back handling, which closes the top page.
		app.activity.get().onBackPressed();
		app.settle(800);
	}
	
	/** The visible text view showing exactly this text. */
	public TextView findText(String text) {
		TextView found = find(app.screen(), text);
		if (found == null) throw new AssertionError("not on screen: " + text + " in " + app.texts());
		return found;
	}
	
	@Nullable
	private static TextView find(View view, String text) {
		// Views that are not VISIBLE hide their whole subtree, so text under a hidden parent never
		// matches.
		if (view.getVisibility() != View.VISIBLE) return null;
		// Only an exact match of the whole text counts.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
		// Depth-first in child order, so the first match found wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
	
	public void stop() {
		app.stop();
	}
}
