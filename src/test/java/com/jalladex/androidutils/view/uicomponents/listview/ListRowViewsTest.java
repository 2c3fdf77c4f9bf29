/*
 * Checks that ListRowViews binds list rows from builders and reuses views passed in, and that
 * title rows and drawer headers run their click action. Each bound row keeps its view holder as
 * its tag, which the tests read to reach the child views.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListRowViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	
	@Test
	public void aRowShowsWhatItsBuilderSetsAndIsReused() {
		FrameLayout parent = new FrameLayout(activity);
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ListRowViews.ListElement.ListElementBuilder builder = new ListRowViews.ListElement.ListElementBuilder()
				.setRowType(ListRowViews.RowType.BIG_ROW_ROUND)
				.setTitle("Chess club")
				.setLongDescription("Meets on Fridays")
				.setImage(new ImageLoader.ImageSource(picture));
		// With no view to reuse, bindListElement creates a new row for the given parent.
		View row = ListRowViews.bindListElement(activity, null, parent, builder);
		ListRowViews.ListElementViewHolder holder = (ListRowViews.ListElementViewHolder) row.getTag();
		assertEquals("Chess club", holder.title.getText().toString());
		// No short description was set, so its view is gone.
		assertEquals(View.GONE, holder.shortDescription.getVisibility());
		assertEquals("Meets on Fridays", holder.longDescription.getText().toString());
		assertEquals(View.VISIBLE, holder.imageContainer.getVisibility());
		assertSame(picture, ((BitmapDrawable) holder.image.getDrawable()).getBitmap());
		
		// Binding a second builder into the existing row returns the same view and hides what the
		// new builder leaves unset: the image container and the title.
		View reused = ListRowViews.bindListElement(activity, row, parent, new ListRowViews.ListElement.ListElementBuilder().setShortDescription("No picture"));
		assertSame(row, reused);
		assertEquals(View.GONE, holder.imageContainer.getVisibility());
		assertEquals(View.GONE, holder.title.getVisibility());
		assertEquals("No picture", holder.shortDescription.getText().toString());
	}
	
	@Test
	public void aTitleRowAndADrawerHeaderRunTheirAction() {
		final int[] clicks = {0};
		// Completes each ClickEvent and counts it in a one-element array, because the anonymous
		// class cannot assign a local int.
		ActionClickListener action = new ActionClickListener(null) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				clicks[0]++;
				event.complete();
			}
		};
		View title = ListRowViews.bindSimpleTitle(new ListRowViews.SimpleTitleViewHolder.SimpleTitleBuilder(activity)
				.setText("Upcoming").setActionTextRes(android.R.string.ok).setActionListener(action), null, null);
		ListRowViews.SimpleTitleViewHolder holder = (ListRowViews.SimpleTitleViewHolder) title.getTag();
		assertEquals("Upcoming", holder.titleView.getText().toString());
		// The action text was given as a string resource, so the check compares it with the
		// activity's string for that resource.
		assertEquals(activity.getString(android.R.string.ok), holder.actionButton.getText().toString());
		holder.actionButton.performClick();
		
		View drawerHeader = ListRowViews.createDrawerHeader(activity, "Messages", R.drawable.transparent_background_with_gray_border, action);
		drawerHeader.findViewById(R.id.component_simple_list_element_title_action_button).performClick();
		// One click on the title row's action button and one on the drawer header's make two.
		assertEquals(2, clicks[0]);
		
		View separator = ListRowViews.createSeparator(activity, null, null);
		// Passing an existing separator returns that same view instead of a new one.
		assertSame(separator, ListRowViews.createSeparator(activity, separator, null));
	}
}
