/*
 * Runs UIBPagingRecyclerAdapter inside the app against the backend's campus links, through a test
 * page that records each range it requests. LinksPage builds a pull-to-refresh list and gives it
 * an adapter whose loadPage asks the server for one range and hands the result to the adapter's
 * callback. reload starts the loading. Each test logs in through the login screen, opens the page,
 * then reads the visible texts recursively to check their order, duplicates, the empty state and
 * the refresh offer after a failed load. A page size of two keeps each range small, so the number
 * of requests shows in requestedRanges.
 */
package com.jalladex.view.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.PagingRecyclerAdapter.LoadCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 84: a list of UI-block rows loaded page by page from the backend stand-in, in the running app (the campus links list). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
@SuppressWarnings("rawtypes")
public class UIBPagingRecyclerAdapterTest {
	
	/** A page listing the campus links (of one category, if given), two per page. */
	static class LinksPage extends SubPage {
		/**
		 * Null requests every category, and a list limits the request to those ids.
		 */
		@Nullable private final List<Integer> categoryIds;
		/**
		 * Holds each request as "since-until" in call order, for example 1-2 and then 3-4.
		 */
		final List<String> requestedRanges = Collections.synchronizedList(new ArrayList<>());
		UIBPagingRecyclerAdapter<CampusLink> adapter;
		REPullRecyclerView list;
		/**
		 * Set by the click listener to the params of the tapped row.
		 */
		@Nullable AbstractUIBParams clicked;
		
		LinksPage(@NonNull MainView mainView, @Nullable List<Integer> categoryIds) {
			super(mainView);
			this.categoryIds = categoryIds;
		}
		
		@Override
		protected int getLayoutID() {
			return R.layout.subpage_bitmap;
		}
		
		@Override
		protected void initComponents(View view) {
			ViewGroup root = (ViewGroup) view;
			// Clears the inflated layout's children so that the list is the root's only child and
			// fills it.
			root.removeAllViews();
			list = new REPullRecyclerView(view.getContext());
			root.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The params class given here matches the UIBImageRowItem.Params that createUIBParams
			// returns for each link.
			adapter = new UIBPagingRecyclerAdapter<CampusLink>(controller.getMainActivity(), list, UIBImageRowItem.Params.class) {
				@Override
				protected void loadPage(int since, int until, @NonNull LoadCallback callback) {
					// Recorded before the request is sent, so a request that fails still shows up
					// in the list.
					requestedRanges.add(since + "-" + until);
					controller.getServerRequestController().fetchCampusLinks(since, until, categoryIds, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
						@Override
						protected void requestResult(@Nullable ResourcesListResource<CampusLink> result) {
							// The result is handed on unchanged, null included.
							callback.onResult(result);
						}
					});
				}
				
				@Override
				protected int getItemKey(@NonNull CampusLink link) {
					// The link id is the key that lets the adapter keep one params object per item
					// across redraws, which the assertSame check relies on.
					return link.id;
				}
				
				@Override
				protected AbstractUIBParams createUIBParams(@NonNull CampusLink link) {
					return new UIBImageRowItem.Params(controller.getMainActivity()).setTitle(link.name);
				}
				
				@Override
				protected View createEmptyStateView() {
					TextView empty = new TextView(controller.getMainActivity());
					empty.setText("No links");
					return empty;
				}
				
				@Override
				protected int getPageSize() {
					// Two items per request. With the eight links listed below, requests 1-2
					// through 7-8 each come back full and 9-10 comes back empty.
					return 2;
				}
				
				@Override
				protected int getRefreshSize() {
					// Refresh also asks for two items, so a reload begins again at range 1-2.
					return 2;
				}
			};
			list.setAdapter(adapter);
			adapter.setItemClickListener(new ItemClickListener<AbstractUIBParams>() {
				@Override
				public void onItemClick(@Nullable AbstractUIBParams params, @NonNull ClickEvent event) {
					clicked = params;
				}
			});
			// Starts the first request as soon as the views exist.
			adapter.reload();
		}
		
		@NonNull
		@Override
		public AnalyticsContext getAnalyticsCurrentContext() {
			return AnalyticsContext.CAMPUS_LINK_LIST;
		}
	}
	
	/**
	 * The expected links in backend order. Eight of them at two per page give the five ranges the
	 * first test asserts.
	 */
	private static final List<String> LINKS = Arrays.asList("Library", "Events", "Campus Transit", "Campus Transit for iPhone", "Campus Cloud Drive", "Course Registration",
			"Show my Campus Pass", "Start the Daily Health Check");
	
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private LinksPage openLinks(@Nullable List<Integer> categoryIds) throws Exception {
		// The app opens on its login screen, which the next lines fill in and submit.
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		// Waits for the login to finish before the main view is read.
		app.settle(2000);
		MainView mainView = app.activity.get().getController().getMainView();
		LinksPage page = new LinksPage(mainView, categoryIds);
		mainView.openPage(page);
		// Allows time for all five page requests to complete.
		app.settle(3000);
		return page;
	}
	
	/** The texts the list shows, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Views that are not visible, and all of their children, contribute no text.
		if (view.getVisibility() != View.VISIBLE) return texts;
		// TextViews with empty text are left out, so only strings actually shown are counted.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
	
	@Test
	public void loadsPageAfterPageUntilTheEndShowsEachItemOnceAndHandsTheClickedItemBack() throws Exception {
		LinksPage page = openLinks(null);
		// Paging stops after the first range that returns fewer than two items; here 9-10 returns
		// none.
		assertEquals("pages follow each other until a short one", Arrays.asList("1-2", "3-4", "5-6", "7-8", "9-10"), page.requestedRanges);
		assertEquals(LINKS, texts(page.list));
		
		
		RecyclerView recycler = page.list.getRecyclerView();
		// Child 1 is the second row, Events. getAssociatedObject recovers the CampusLink the
		// params were built from.
		recycler.getChildAt(1).performClick();
		CampusLink clicked = AbstractUIBParams.getAssociatedObject(page.clicked);
		assertEquals("Events", clicked.name);
		AbstractUIBParams firstClick = page.clicked;
		// A full rebind must reuse the params kept under each link id, so the second tap hands
		// back the same instance.
		page.adapter.notifyDataSetChanged();
		app.settle(300);
		page.list.getRecyclerView().getChildAt(1).performClick();
		assertSame("an item keeps its params across redraws", firstClick, page.clicked);
		
		// Cleared so that the first entry after the reload shows where paging restarts.
		page.requestedRanges.clear();
		page.adapter.reload();
		app.settle(3000);
		assertEquals("a reload starts again from the first page", "1-2", page.requestedRanges.get(0));
		assertEquals(LINKS, texts(page.list));
	}
	
	@Test
	public void anEmptyFirstPageShowsTheEmptyStateView() throws Exception {
		// Category 999 holds no links, so the first request returns nothing and no second request
		// follows.
		LinksPage page = openLinks(Collections.singletonList(999));
		assertEquals(Collections.singletonList("1-2"), page.requestedRanges);
		assertEquals(Collections.singletonList("No links"), texts(page.list));
	}
	
	@Test
	public void aListThatFailsToLoadOffersToRefreshIt() throws Exception {
		LinksPage page = openLinks(null);
		// With the backend stopped the reload fails, and the list then shows only the refresh
		// label.
		app.standIn.stop();
		page.adapter.reload();
		app.settle(3000);
		assertEquals(Collections.singletonList(app.activity.get().getString(R.string.refresh)), texts(page.list));
	}
}
