/*
 * Verifies that MyFeedPostsPage lists only the logged-in user's campus posts and loads them in
 * pages. It first checks the seeded post, the absence of another user's post and of the compose
 * header. It then creates 55 more posts through the server request controller, reopens the page,
 * and counts loaded rows before and after scrolling to the bottom.
 */
package com.jalladex.view.page.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.oohlala.neumann.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 48 (and the paging of job 35): the user's own campus posts, 50 a page; Ann logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class, qualifiers = "w400dp-h3000dp")
public class MyFeedPostsPageTest {
	private WallApp app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	/**
	 * Counts posts by probing getItem from 0 until it returns null, on the adapter wrapped under
	 * the list's header adapter. This relies on the wrapped adapter answering null past its last
	 * item rather than throwing.
	 */
	private int posts(ListView list) {
		ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int count = 0;
		while (adapter.getItem(count) != null) count++;
		return count;
	}
	
	@Test
	public void showsOnlyTheUsersPostsPageByPage() throws Exception {
		app = WallApp.startAsAnn();
		app.open(new MyFeedPostsPage(app.mainView()));
		app.assertShows("Looking for a roommate near campus from January.");
		assertFalse("another user's post", app.shows("Anyone up for a study group on Thursday?"));
		assertFalse("no compose header", app.shows(app.string(R.string.whats_on_your_mind_question)));
		app.back();
		
		for (int i = 1; i <= 55; i++) {
			PostRequestCallBack<CampusWallThread> posted = new PostRequestCallBack<>();
			app.controller().getServerRequestController().postCampusWallThread(1, "Post number " + i, null, posted);
			// Blocks until each request ends, so all 55 posts exist before the page reopens.
			posted.waitForRequestCompletion();
		}
		app.open(new MyFeedPostsPage(app.mainView()));
		ListView list = ((PullToRefreshListViewContainer) app.view(R.id.page_wall_threads_list, 0)).getListView();
		// The 55 new posts plus the seeded one make 56; the first request brings back only 50 of
		// them.
		assertEquals("the first page", 50, posts(list));
		// The last post created is in the first page, so the list starts from the newest.
		app.assertShows("Post number 55");
		// Selecting the last row scrolls to the end, which triggers the next page load; 2500 ms
		// lets it arrive.
		list.setSelection(list.getCount() - 1);
		app.settle(2500);
		// 50 + 6 = 56: the second page holds the remaining six, and no more.
		assertEquals("the second page, to the end", 56, posts(list));
	}
}
