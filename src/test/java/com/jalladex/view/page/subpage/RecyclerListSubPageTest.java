/*
 * Tests the generic recycler-list subpage through PickerPage. This subclass uses a UI-block
 * adapter for plain row items, records the tapped item, and opens setItems to the test. Each test
 * logs in, pushes a picker, and sets its rows from a separate thread that is joined before
 * settling, so the page has to hand the update to the UI thread. The first test checks that the
 * rows appear, that a tap reports the exact row object, that a shorter list replaces the old one,
 * that null empties the list, and that close pops the page. The second test checks rows are not
 * divided without selection mode.
 */
package com.jalladex.view.page.subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.oohlala.neumann.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 84: a list page of UI-block rows (as the post-category picker is), filled from a background thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
@SuppressWarnings("rawtypes")
public class RecyclerListSubPageTest {
	
	/** Picks one of a few rows. */
	static class PickerPage extends RecyclerListSubPage<AbstractUIBParams> {
		/**
		 * Returned by usesSelectionMode. With true the rows are laid out one pixel apart, with
		 * false they touch, as the two tests assert.
		 */
		private final boolean selectionMode;
		/**
		 * Written by onItemClicked and null until a row is tapped.
		 */
		@Nullable AbstractUIBParams picked;
		
		PickerPage(@NonNull MainView mainView, boolean selectionMode) {
			super(mainView);
			this.selectionMode = selectionMode;
		}
		
		@NonNull
		@Override
		protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
			// The adapter is given the params class of the row items that rows() builds.
			return new UIBRecyclerAdapter(controller.getMainActivity(), UIBBaseRowItem.Params.class);
		}
		
		@Override
		protected boolean usesSelectionMode() {
			return selectionMode;
		}
		
		@Override
		protected void onItemClicked(@Nullable AbstractUIBParams item) {
			picked = item;
		}
		
		/**
		 * Opens the protected setItems to the test, which calls it from a background thread.
		 */
		void show(@Nullable List<AbstractUIBParams> rows) {
			setItems(rows);
		}
		
		@NonNull
		@Override
		public AnalyticsContext getAnalyticsCurrentContext() {
			return AnalyticsContext.WRITE_POST_CATEGORY_SELECTION;
		}
	}
	
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage topPage() {
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	private PickerPage openPicker(boolean selectionMode) throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		PickerPage picker = new PickerPage(controller().getMainView(), selectionMode);
		controller().getMainView().openPage(picker);
		app.settle(500);
		return picker;
	}
	
	private List<AbstractUIBParams> rows() {
		return Arrays.<AbstractUIBParams>asList(new UIBBaseRowItem.Params(app.activity.get()).setTitle("Events"),
				new UIBBaseRowItem.Params(app.activity.get()).setTitle("Lost and found"),
				new UIBBaseRowItem.Params(app.activity.get()).setTitle("Housing"));
	}
	
	/** Sets the rows from a background thread, as a request's answer does. */
	private void showFromBackground(PickerPage picker, @Nullable List<AbstractUIBParams> rows) throws Exception {
		// join waits until the call has returned. settle then runs whatever it posted to the main
		// thread before the list is read.
		Thread thread = new Thread(() -> picker.show(rows));
		thread.start();
		thread.join();
		app.settle(500);
	}
	
	private RecyclerView list(PickerPage picker) {
		return picker.getView().findViewById(R.id.subpage_list_and_close_listview);
	}
	
	@Test
	public void showsTheRowsGivenFromAnyThreadAndTellsWhichOneIsTapped() throws Exception {
		PickerPage picker = openPicker(true);
		List<AbstractUIBParams> rows = rows();
		showFromBackground(picker, rows);
		assertTrue(app.texts().containsAll(Arrays.asList("Events", "Lost and found", "Housing")));
		RecyclerView list = list(picker);
		// A one-pixel gap between the first row's bottom and the second row's top is the divider.
		assertEquals("rows are divided", list.getChildAt(0).getBottom() + 1, list.getChildAt(1).getTop());
		
		list.getChildAt(1).performClick();
		// assertSame demands the very object passed in, not an equal copy.
		assertSame(rows.get(1), picker.picked);
		
		// subList(2, 3) holds only the Housing row, so exactly one child remains.
		showFromBackground(picker, rows.subList(2, 3));
		assertFalse(app.texts().contains("Events"));
		assertEquals(1, list.getChildCount());
		// Null empties the list rather than being ignored.
		showFromBackground(picker, null);
		assertEquals(0, list.getChildCount());
		
		picker.getView().findViewById(R.id.header_close_button).performClick();
		app.settle(500);
		assertFalse(topPage() instanceof PickerPage);
	}
	
	@Test
	public void withoutSelectionModeRowsAreNotDivided() throws Exception {
		PickerPage picker = openPicker(false);
		showFromBackground(picker, rows());
		RecyclerView list = list(picker);
		assertEquals(list.getChildAt(0).getBottom(), list.getChildAt(1).getTop());
	}
}
