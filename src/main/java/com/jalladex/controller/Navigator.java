package com.jalladex.controller;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.logging.Logger;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslink.CampusLinkPage;
import com.jalladex.view.page.home.HomePage;

/**
 * Opens the app's deep links: neumann://&lt;internal page name&gt; (CampusLink.CampusLinkAppInternalURLS) or any other
 * name a campus link answers to. An empty one opens the home page; another one opens the campus link the server gives
 * for it, or the app's own page of that name, through CampusLinkPage.openCampusLink.
 */
public class Navigator {
	
	/** The scheme of the app's links. */
	static final String APP_SCHEME = "neumann";
	
	@NonNull
	private final AppController controller;
	
	/** A link that came without a session: it opens once the session is ready. */
	@Nullable
	private volatile String pendingUri;
	
	public Navigator(@NonNull AppController controller) {
		this.controller = controller;
	}
	
	/** The session is ready: the link that came before it opens. */
	void navigatePending() {
		final String uri = pendingUri;
		pendingUri = null;
		if (uri != null) {
			navigate(uri);
		}
	}
	
	public void navigate(@NonNull String uri) {
		final String deepLink = getDeepLink(uri);
		if (controller.getSessionManager().getState() != 2) {
			// without a session, the log-in page stays; the home page, and the link, follow the log-in
			pendingUri = deepLink.isEmpty() ? null : uri;
			return;
		}
		if (deepLink.isEmpty()) {
			final MainView mainView = controller.getMainView();
			mainView.showPage(new HomePage(mainView));
			return;
		}
		controller.getServerRequestController().fetchCampusLinkFromDeepLink(deepLink, new GetRequestCallBack<CampusLink>() {
			@Override
			protected void requestResult(@Nullable CampusLink campusLink) {
				openCampusLink(deepLink, campusLink);
			}
		});
	}
	
	// the server's link for the name, or else the app's own page of that name (CampusLinkAppInternalURLS), as from a Home favourite
	private void openCampusLink(@NonNull String deepLink, @Nullable CampusLink campusLink) {
		final CampusLink link = campusLink != null ? campusLink : getInternalLink(deepLink);
		if (link == null) {
			Logger.log(Logger.LogCategory.MISC, "deep link not opened: " + deepLink);
			return;
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CampusLinkPage.openCampusLink(controller.getMainView(), link);
			}
		});
	}
	
	@Nullable
	private static CampusLink getInternalLink(@NonNull String deepLink) {
		final CampusLink link = new CampusLink(null, CampusLink.CampusLinkType.TYPE_APP_INTERNAL.code, APP_SCHEME + "://" + deepLink);
		for (CampusLink.CampusLinkAppInternalURLS page : CampusLink.CampusLinkAppInternalURLS.values()) {
			if (page.matches(link)) {
				return link;
			}
		}
		return null;
	}
	
	/** The link's name: what follows "scheme://", without the slashes around it. */
	@NonNull
	private static String getDeepLink(@NonNull String uri) {
		final Uri parsed = Uri.parse(uri);
		final String host = parsed.getHost() == null ? "" : parsed.getHost();
		final String path = parsed.getPath() == null ? "" : parsed.getPath();
		String link = host + path;
		while (link.startsWith("/")) {
			link = link.substring(1);
		}
		while (link.endsWith("/")) {
			link = link.substring(0, link.length() - 1);
		}
		return link;
	}
}
