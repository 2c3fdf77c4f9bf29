package com.jalladex.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.inbox.InboxPage;
import com.jalladex.view.page.wall.CommunityPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's content: the stack of pages over a bar of bottom tabs that reach the top-level pages.
 */
public class MainView {
	
	private final AppController controller;
	private final FrameLayout rootView;
	private final LinearLayout tabsContainer;
	private final MainViewPagesContainer pagesContainer;
	private final List<MainViewBottomTab> tabs = new ArrayList<>();
	private final List<BasePage> pagesWaitingForLoad = new ArrayList<>();
	
	public MainView(@NonNull AppController controller) {
		this.controller = controller;
		final MainActivity activity = controller.getMainActivity();
		rootView = new FrameLayout(activity);
		rootView.setBackgroundColor(ViewUtils.getColor(activity, R.color.page_background_color));
		
		// the tabs lie under the pages: a page that is not full screen leaves them room at the bottom
		tabsContainer = new LinearLayout(activity);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setBackgroundColor(ViewUtils.getColor(activity, R.color.main_view_tabs_background_color));
		tabsContainer.setVisibility(View.GONE);
		final int tabsHeight = activity.getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
		rootView.addView(tabsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabsHeight, Gravity.BOTTOM));
		
		pagesContainer = new MainViewPagesContainer(this);
		rootView.addView(pagesContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// one line per top-level page
		addTab(R.string.home, HomePage.class);
		addTab(R.string.community, CommunityPage.class);
		addTab(R.string.inbox, InboxPage.class);
	}
	
	private void addTab(@StringRes int titleResId, @NonNull final Class<? extends BasePage> pageClass) {
		final MainViewBottomTab tab = new MainViewBottomTab(controller.getMainActivity(), titleResId, pageClass);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(tab.createPage(MainView.this));
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		tabs.add(tab);
	}
	
	/** The view to set as the activity's content. */
	@NonNull
	public View getView() {
		return rootView;
	}
	
	@NonNull
	public AppController getController() {
		return controller;
	}
	
	@NonNull
	public MainViewPagesContainer getPagesContainer() {
		return pagesContainer;
	}
	
	/** Opens the page on top of the current one. */
	public void openPage(@NonNull BasePage page) {
		pagesContainer.pushPage(page);
	}
	
	/** Makes the page the only one of the stack (a root page, as a tab shows), and selects its tab. */
	public void showPage(@NonNull final BasePage page) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pagesContainer.showRootPage(page);
				for (MainViewBottomTab tab : tabs) {
					tab.setSelected(tab.isFor(page));
					tab.refresh();
				}
			}
		});
	}
	
	/** Opens the page once the main view shows its first page (at once when it already does). */
	public void runWhenLoaded(@NonNull final BasePage page) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pagesContainer.getTopPage() == null) {
					pagesWaitingForLoad.add(page);
				}
				else {
					pagesContainer.pushPage(page);
				}
			}
		});
	}
	
	/** Whether the page is a tab's page. */
	boolean isTabPage(@Nullable BasePage page) {
		if (page == null) {
			return false;
		}
		for (MainViewBottomTab tab : tabs) {
			if (tab.isFor(page)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Called by the pages container, on the UI thread, each time another page comes on top. The tabs show under a page
	 * that is not full screen, when the root page is a tab's page (not before the log-in).
	 */
	void onTopPageChanged(@Nullable BasePage topPage) {
		tabsContainer.setVisibility(topPage != null && !topPage.isFullScreen() && isTabPage(pagesContainer.getRootPage()) ? View.VISIBLE : View.GONE);
		if (topPage != null && !pagesWaitingForLoad.isEmpty()) {
			final List<BasePage> pages = new ArrayList<>(pagesWaitingForLoad);
			pagesWaitingForLoad.clear();
			for (BasePage page : pages) {
				pagesContainer.pushPage(page);
			}
		}
	}
}
