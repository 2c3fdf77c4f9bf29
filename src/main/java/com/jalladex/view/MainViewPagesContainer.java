package com.jalladex.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.oohlala.neumann.R;
import com.jalladex.view.page.BasePage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of pages: each page's view is a child of this layout, the top page last. It drives the pages' life-cycle
 * (viewAdded, applySoftInputMode, viewDisplayed once shown, viewRemoved, viewAnimationRemovalOver and kill once gone)
 * and plays the pages' in and out animations. Its public methods may be called from any thread.
 */
public class MainViewPagesContainer extends FrameLayout {
	
	private final MainView mainView;
	private final List<BasePage> pages = new ArrayList<>();
	
	public MainViewPagesContainer(@NonNull MainView mainView) {
		super(mainView.getController().getMainActivity());
		this.mainView = mainView;
	}
	
	/** The page on top of the stack, or null when there is none. */
	@Nullable
	public BasePage getTopPage() {
		synchronized (pages) {
			return pages.isEmpty() ? null : pages.get(pages.size() - 1);
		}
	}
	
	/** The page just below the top page, or null when there is none. */
	@Nullable
	public BasePage getSecondTopPage() {
		synchronized (pages) {
			return pages.size() < 2 ? null : pages.get(pages.size() - 2);
		}
	}
	
	/** Closes every page above this one, which becomes the top page (nothing happens when it is not in the stack). */
	public void goBackToPage(@NonNull final BasePage page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BasePage top;
				while (pages.contains(page) && (top = getTopPage()) != page && top != null) {
					popPageRun(top, false);
				}
			}
		});
	}
	
	/** The page at the bottom of the stack (the root page), or null when there is none. */
	@Nullable
	BasePage getRootPage() {
		synchronized (pages) {
			return pages.isEmpty() ? null : pages.get(0);
		}
	}
	
	/** Opens the page on top of the stack, unless the top page is the same page (same unique ID, e.g. a double tap). */
	public void pushPage(@NonNull final BasePage page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pushPageRun(page, true);
			}
		});
	}
	
	/** Closes the page, with its out animation when it is the top page. */
	public void popPage(@NonNull final BasePage page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popPageRun(page, true);
			}
		});
	}
	
	public void popPageWithoutAnimation(@NonNull final BasePage page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popPageRun(page, false);
			}
		});
	}
	
	/** Closes every page above the bottom (root) page. */
	public void reset() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BasePage top;
				while ((top = getTopPage()) != null && top != getRootPage()) {
					popPageRun(top, false);
				}
			}
		});
	}
	
	/** Closes every page and shows this one as the only (root) page. */
	public void showRootPage(@NonNull final BasePage page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final List<BasePage> removedPages;
				synchronized (pages) {
					removedPages = new ArrayList<>(pages);
					pages.clear();
				}
				for (int i = removedPages.size() - 1; i >= 0; i--) {
					final BasePage removedPage = removedPages.get(i);
					removedPage.viewRemoved();
					removePageView(removedPage);
				}
				pushPageRun(page, false);
			}
		});
	}
	
	/** Refreshes every page of the stack. */
	public void refresh() {
		final List<BasePage> stack;
		synchronized (pages) {
			stack = new ArrayList<>(pages);
		}
		for (BasePage page : stack) {
			page.refreshUI();
		}
	}
	
	/**
	 * The back press, on the UI thread: the top page takes it, or is closed when its back or close button is shown.
	 *
	 * @return false when nothing took it (the app then leaves)
	 */
	@UiThread
	public boolean back() {
		final BasePage top = getTopPage();
		if (top == null) {
			return false;
		}
		if (top.interceptBackButtonAction()) {
			return true;
		}
		if (top.canBeClosedWithBackButton()) {
			top.closeSubPage();
			return true;
		}
		return false;
	}
	
	private void runOnUiThread(@NonNull Runnable runnable) {
		mainView.getController().getMainActivity().runOnUiThread(runnable);
	}
	
	@UiThread
	private void pushPageRun(@NonNull final BasePage page, boolean animated) {
		final BasePage below = getTopPage();
		if (below == page || (below != null && below.getPageUniqueID().equals(page.getPageUniqueID()))) {
			if (below != page) {
				page.kill();
			}
			return;
		}
		
		final View view = page.getView();
		synchronized (pages) {
			pages.add(page);
		}
		// a page leaves room for the tabs, unless it is full screen or there are no tabs (before the log-in)
		final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final boolean tabs = !page.isFullScreen() && mainView.isTabPage(getRootPage());
		layoutParams.bottomMargin = tabs ? getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height) : 0;
		addView(view, layoutParams);
		page.viewAdded();
		page.applySoftInputMode();
		mainView.onTopPageChanged(page);
		
		final Runnable displayed = new Runnable() {
			@Override
			public void run() {
				updateVisibility();
				if (getTopPage() == page && !page.isKilled()) {
					page.viewDisplayed();
				}
			}
		};
		if (below == null || !animated) {
			displayed.run();
		}
		else {
			animate(page, below, page.getInAnimation(), true, displayed);
		}
	}
	
	@UiThread
	private void popPageRun(@NonNull final BasePage page, boolean animated) {
		final boolean wasTop;
		synchronized (pages) {
			final int index = pages.indexOf(page);
			if (index < 0) {
				return;
			}
			wasTop = index == pages.size() - 1;
			pages.remove(index);
		}
		page.viewRemoved();
		if (!wasTop) {
			removePageView(page);
			updateVisibility();
			return;
		}
		
		final BasePage newTop = getTopPage();
		mainView.onTopPageChanged(newTop);
		if (newTop != null) {
			newTop.getView().setVisibility(View.VISIBLE);
			newTop.applySoftInputMode();
		}
		final Runnable removed = new Runnable() {
			@Override
			public void run() {
				removePageView(page);
				updateVisibility();
				if (newTop != null && getTopPage() == newTop && !newTop.isKilled()) {
					newTop.viewDisplayed();
				}
			}
		};
		if (newTop == null || !animated) {
			removed.run();
		}
		else {
			animate(page, newTop, page.getOutAnimation(), false, removed);
		}
	}
	
	@UiThread
	private void removePageView(@NonNull BasePage page) {
		removeView(page.getView());
		page.viewAnimationRemovalOver();
		page.kill();
	}
	
	/** Shows the top page and, under each transparent page, the page below it; only the top page is seen by accessibility. */
	@UiThread
	private void updateVisibility() {
		final List<BasePage> stack;
		synchronized (pages) {
			stack = new ArrayList<>(pages);
		}
		boolean visible = true;
		for (int i = stack.size() - 1; i >= 0; i--) {
			final BasePage page = stack.get(i);
			final View view = page.getView();
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			view.setTranslationX(0);
			view.setTranslationY(0);
			view.setAlpha(1);
			BasePage.setVisibleToAccessibility(page, i == stack.size() - 1);
			visible = visible && page.isTransparent();
		}
	}
	
	/**
	 * Plays a BasePage.ANIMATION_* between the moving page and the other page (the one below it), then runs the end action.
	 * A push brings the moving page in; a pop takes it out. Slides move the content the way their name says.
	 */
	@UiThread
	private void animate(@NonNull BasePage movingPage, @NonNull BasePage otherPage, int animation, boolean push, @NonNull Runnable endAction) {
		final View movingView = movingPage.getView();
		final View otherView = otherPage.getView();
		float dx = 0;
		float dy = 0;
		boolean bothPages = false;
		switch (animation) {
			case BasePage.ANIMATION_BOTH_PAGES_SLIDE_LEFT:
				dx = -getWidth();
				bothPages = true;
				break;
			case BasePage.ANIMATION_BOTH_PAGES_SLIDE_RIGHT:
				dx = getWidth();
				bothPages = true;
				break;
			case BasePage.ANIMATION_TOP_PAGE_SLIDES_UP:
				dy = -getHeight();
				break;
			case BasePage.ANIMATION_TOP_PAGE_SLIDES_DOWN:
				dy = getHeight();
				break;
			case BasePage.ANIMATION_TOP_PAGE_FADE:
				break;
			default:
				endAction.run();
				return;
		}
		final float hiddenAlpha = animation == BasePage.ANIMATION_TOP_PAGE_FADE ? 0 : 1;
		if (push) {
			// the moving page comes from the side the content moves away from
			movingView.setTranslationX(-dx);
			movingView.setTranslationY(-dy);
			movingView.setAlpha(hiddenAlpha);
			movingView.animate().translationX(0).translationY(0).alpha(1).setDuration(BasePage.PAGE_ANIMATION_DURATION).withEndAction(endAction);
			if (bothPages) {
				otherView.animate().translationX(dx).setDuration(BasePage.PAGE_ANIMATION_DURATION);
			}
		}
		else {
			movingView.animate().translationX(dx).translationY(dy).alpha(hiddenAlpha).setDuration(BasePage.PAGE_ANIMATION_DURATION).withEndAction(endAction);
			if (bothPages) {
				otherView.setTranslationX(-dx);
				otherView.animate().translationX(0).setDuration(BasePage.PAGE_ANIMATION_DURATION);
			}
		}
	}
}
