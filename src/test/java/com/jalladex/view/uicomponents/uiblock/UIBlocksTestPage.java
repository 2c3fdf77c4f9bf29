package com.jalladex.view.uicomponents.uiblock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.jalladex.AppHost;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.oohlala.neumann.R;

/** A sub-page made of UI blocks, as the app's block pages are: a UIBlocksContainer in a scroll view. */
class UIBlocksTestPage extends SubPage {
	/**
	 * Set in initComponents; null until the page has been opened.
	 */
	UIBlocksContainer blocks;
	
	private UIBlocksTestPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/** Logs Ann in on the running app and opens an empty blocks page on top of her home page. */
	static UIBlocksTestPage open(AppHost app) throws InterruptedException {
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		MainView mainView = app.activity.get().getController().getMainView();
		UIBlocksTestPage page = new UIBlocksTestPage(mainView);
		mainView.openPage(page);
		app.settle(500);
		return page;
	}
	
	MainActivity activity() {
		return controller.getMainActivity();
	}
	
	BasePage topPage() {
		return mainView.getPagesContainer().getTopPage();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_INFO;
	}
	
	@Override
	protected int getLayoutID() {
		// Used only as a root: its children are removed in initComponents, and the root must be a
		// ViewGroup for the cast there.
		return R.layout.subpage_bitmap;
	}
	
	@Override
	protected void initComponents(View view) {
		// the page's body is only its blocks
		ViewGroup root = (ViewGroup) view;
		// Removes the layout's own children so that the page shows only the blocks.
		root.removeAllViews();
		ScrollView scroll = new ScrollView(view.getContext());
		blocks = new UIBlocksContainer(view.getContext());
		scroll.addView(blocks);
		// MATCH_PARENT makes the scroll view fill the page, so blocks taller than the screen can
		// scroll.
		root.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
