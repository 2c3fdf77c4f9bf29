/*
 * Shows one campus link as a full-screen page that picks one of three display modes from the
 * link's resolved URL: a downloaded PDF with an open button, a Play Store button, or an inline web
 * view. initComponents binds the views and calls refreshUI. refreshUI resolves the URL on a
 * background thread, then returns to the UI thread to choose the mode. The PDF path asks for a
 * permission, downloads the file and ends in showPdfOpenButton, which offers either opening the
 * file or retrying the download.
 */
package com.jalladex.view.page.campuslink;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class CampusLinkDetailsPage extends WebPage {
	
	/**
	 * The link whose name, description and URL drive every mode below; its id also keys the page
	 * identity.
	 */
	@NonNull
	private final CampusLink campusLink;
	private LinearLayout containerLayout;
	private TextView descriptionView;
	private View openPlayStoreButton;
	/**
	 * Reused for two actions: opening the downloaded file or retrying a failed download, depending
	 * on the last download result.
	 */
	private TextView openPdfButton;

	
	public CampusLinkDetailsPage(MainView mainView, @NonNull CampusLink campusLink) {
		super(mainView);
		this.campusLink = campusLink;
	}
	
	
	
	@Override
	protected int getWebViewId() {
		return R.id.subpage_campus_link_details_webview;
	}

	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_LINK_OPEN;
	}
	
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_link_details;
	}
	
	
	@Override
	public String getPageUniqueID() {
		// Appending the link id keeps pages for different links distinct, e.g. link id 42 gives
		// the base ID followed by "42".
		return super.getPageUniqueID() + campusLink.id;
	}

	
	
	@Override
	public void initComponents(View inflatedView) {
		super.initComponents(inflatedView);
		
		// The link name is only a fallback, so a title set before the page was built is kept.
		if (StringUtils.isNullOrEmpty(getTitleString())) {
			setTitleComponentText(campusLink.name);
		}
		
		this.containerLayout = (LinearLayout) inflatedView.findViewById(R.id.subpage_campus_link_details_webview_container);
		this.descriptionView = (TextView) inflatedView.findViewById(R.id.subpage_campus_link_details_description_textview);
		this.openPlayStoreButton = inflatedView.findViewById(R.id.subpage_campus_link_details_open_play_store_button);
		this.openPdfButton = (TextView) inflatedView.findViewById(R.id.subpage_campus_link_details_open_pdf_button);
		
		
		setContextButtonVisible(false); //will set to true if the link can be opened in the web view, below
		
		refreshUI();
	}
	
	
	@Override
	public boolean isFullScreen() {
		return true;
	}

	
	@Override
	public void refreshUI() {
		// URL resolution runs off the UI thread, and the result is posted back because Android
		// views may only be changed on the UI thread.
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				String url = StringUtils.resolveUrl(campusLink.getWebLinkUrl());
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateViewForUrl(url);
					}
				});
			}
		});
	}
	
	
	
	private void updateViewForUrl(String url) {
		// The page can be killed while resolution is still running, so its views are left
		// untouched in that case.
		if (killed) {
			return;
		}
		
		if (url == null) {
			return;
		}
		
		// Checks run in this order and are case-sensitive, so a URL ending in ".PDF" falls through
		// to the web view, and a Play Store URL ending in ".pdf" takes PDF mode.
		if (url.endsWith(".pdf")) {
			showPdfMode();
		} else if (url.startsWith("market://") || url.startsWith("http://play.google.com/store/apps/") || url.startsWith("https://play.google.com/store/apps/")) {
			showPlayStoreButton();
		} else {
			showWebLinkView();
		}
	}
	
	
	private void showPdfMode() {
		setContextButtonVisible(false);
		descriptionView.setText(campusLink.description);
		webView.setVisibility(View.GONE);
		openPlayStoreButton.setVisibility(View.GONE);
		// The open button stays hidden until showPdfOpenButton decides between open and retry.
		openPdfButton.setVisibility(View.GONE);
		
		downloadPdf();
	}
	
	
	/**
	 * The download result and the permission refusal both arrive here, and a null path means
	 * failure; the hop to the UI thread lets either caller run on any thread.
	 */
	private void onPdfDownloaded(final String filePath) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPdfOpenButton(filePath);
			}
		});
	}
	
	
	private void downloadPdf() {
		setWaitViewVisible(true);
		
		// The first runnable runs when the permission is granted and starts the download; the
		// second reports a refusal as a failed download.
		controller.getMainActivity().getPermissionHelper().requestPermission(2, true, new Runnable() {
			@Override
			public void run() {
				controller.downloadFile(campusLink.getWebLinkUrl(), ".pdf", new ResultCallback<String>() {
					@Override
					public void result(@Nullable String filePath) {
						onPdfDownloaded(filePath);
					}
				});
			}
		}, new Runnable() {
			@Override
			public void run() {
				onPdfDownloaded(null);
			}
		});
	}
	
	
	private void showPdfOpenButton(final String filePath) {
		// A missing path and a path to a file that no longer exists are both treated as a failed
		// download.
		if (StringUtils.isNullOrEmpty(filePath) || !new File(filePath).exists()) {
			//if the file does not exist or has not been downloaded: show an error dialog and update the open button to open a download action
			ViewUtils.showErrorDialog(controller.getMainActivity(), R.string.download_failed);
			openPdfButton.setText(R.string.download);
			openPdfButton.setOnClickListener(new ActionClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PDF_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ClickEvent event) {
					event.complete();
					// Retrying goes back through downloadPdf, so the wait view and the permission
					// request repeat.
					downloadPdf();
				}
			});
		} else {
			//if the file has been downloaded, ensure the button has an open action
			openPdfButton.setText(R.string.open_pdf_file);
			openPdfButton.setOnClickListener(new ActionClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PDF_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ClickEvent event) {
					event.complete();
					try {
						// The more specific ActivityNotFoundException is caught first so that a
						// missing PDF viewer gets its own message; any other error shows a generic
						// one.
						controller.openPdf(filePath);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						ViewUtils.showErrorDialog(controller.getMainActivity(), R.string.no_applications_found_for_pdf_files);
					} catch (Throwable t) {
						t.printStackTrace();
						ViewUtils.showErrorDialog(controller.getMainActivity(), R.string.cannot_open_file);
					}
				}
			});
		}
		
		openPdfButton.setVisibility(View.VISIBLE);
		setWaitViewVisible(false); //hide wait view because the pdf is ready (or the error message is showing if it failed to download)
	}
	
	
	private void showPlayStoreButton() {
		setContextButtonVisible(false);
		descriptionView.setText(campusLink.description);
		webView.setVisibility(View.GONE);
		openPlayStoreButton.setOnClickListener(new ActionClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PLAY_STORE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ClickEvent event) {
				// Failures to open the store are only logged, and the click event is completed
				// either way.
				try {
					controller.openPlayStore(campusLink.getWebLinkUrl());
				} catch (Throwable t) {
					t.printStackTrace();
				}
				event.complete();
			}
		});
		
		openPdfButton.setVisibility(View.GONE);
		setWaitViewVisible(false); //hide wait view because we are all set
	}
	
	
	private void showWebLinkView() {
		setContextButtonVisible(true); //the web view is trying to open a link, we need the context button to be visible in that case
		descriptionView.setVisibility(View.GONE);
		openPlayStoreButton.setVisibility(View.GONE);
		openPdfButton.setVisibility(View.GONE);
		
		// The web view's navigation controls are added to the container at full width and content
		// height only in this mode.
		containerLayout.addView(getNavControls().getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		webView.loadUrl(campusLink.getWebLinkUrl());
		//the wait view will be hidden after the web page is ready in the onPageFinished method of the web view client
		
	}

}
