/*
 * Keeps back, forward and reload/stop buttons in step with one WebView. The page callbacks set a
 * loading flag, and they, the web view setter and the stop button all end in refreshButtons.
 * refreshButtons reads canGoBack and canGoForward and swaps reload for stop while a page loads.
 * initView must run before any other method, because each of them touches the buttons.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;

/**
 * The back, forward and reload buttons under a web page. The page tells it when a page starts, loads a resource and
 * finishes, and it enables the buttons that can act; while a page loads, reload stops it.
 */
public class UIBWebBrowserNavControls extends AbstractUIB<UIBWebBrowserNavControls.Params> {
	
	private View backButton;
	private View forwardButton;
	private View reloadButton;
	private View stopButton;
	@Nullable
	private WebView webView;
	/**
	 * False until onPageStarted and cleared by onPageFinished or a stop tap; only this flag
	 * decides whether reload or stop is visible.
	 */
	private boolean loading = false;
	
	UIBWebBrowserNavControls(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_web_browser_nav_controls;
	}
	
	@Override
	protected void initView(View view) {
		backButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_back_button);
		forwardButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_forward_button);
		reloadButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_reload_button);
		stopButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_stop_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every listener checks the web view, since initWithWebView may not have been
				// called yet or may have been given null.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null && webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.reload();
				}
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.stopLoading();
				}
				// Cleared here rather than waiting for onPageFinished, so reload comes back right
				// after the tap.
				loading = false;
				refreshButtons();
			}
		});
		refreshButtons();
	}
	
	/** The web view the buttons act on. */
	public void initWithWebView(@Nullable WebView webView) {
		this.webView = webView;
		refreshButtons();
	}
	
	public void onPageStarted() {
		loading = true;
		refreshButtons();
	}
	
	public void onResourceLoaded() {
		// Rechecks back and forward without touching the loading flag.
		refreshButtons();
	}
	
	public void onPageFinished() {
		loading = false;
		refreshButtons();
	}
	
	private void refreshButtons() {
		backButton.setEnabled(webView != null && webView.canGoBack());
		forwardButton.setEnabled(webView != null && webView.canGoForward());
		reloadButton.setVisibility(loading ? View.GONE : View.VISIBLE);
		// Reload is disabled when there is no web view, while stop stays tappable and just clears
		// the loading state.
		reloadButton.setEnabled(webView != null);
		stopButton.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
	
	public static final class Params extends AbstractUIBParams<UIBWebBrowserNavControls> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
