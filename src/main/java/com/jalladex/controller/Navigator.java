package com.jalladex.controller;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.logging.Logger;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.home.HomePage;

/**
 * Opens the app's deep links: neumann://&lt;internal page name&gt; (CampusLink.CampusLinkAppInternalURLS) or any other
 * name a campus link answers to. An empty one opens the home page; another one opens the campus link the server gives
 * for it when it is a web link. The app's own pages of campus links open when the campus-link page joins; until then
 * those links are left alone.
 */
public class Navigator {
	
	/** The scheme of the app's links. */
	static final String APP_SCHEME = "neumann";
	
	@NonNull
	private final AppController controller;
	
	public Navigator(@NonNull AppController controller) {
		this.controller = controller;
	}
	
	public void navigate(@NonNull String uri) {
		final String deepLink = getDeepLink(uri);
		if (deepLink.isEmpty()) {
			// without a session, the log-in page stays and the home page follows the log-in
			if (controller.getSessionManager().getState() == 2) {
				final MainView mainView = controller.getMainView();
				mainView.showPage(new HomePage(mainView));
			}
			return;
		}
		controller.getServerRequestController().fetchCampusLinkFromDeepLink(deepLink, new GetRequestCallBack<CampusLink>() {
			@Override
			protected void requestResult(@Nullable CampusLink campusLink) {
				openCampusLink(deepLink, campusLink);
			}
		});
	}
	
	private void openCampusLink(@NonNull String deepLink, @Nullable CampusLink campusLink) {
		final String url = campusLink == null ? null : campusLink.getWebLinkUrl();
		if (campusLink != null && campusLink.link_type == CampusLink.CampusLinkType.TYPE_HTTP.code && url != null && url.startsWith("http")) {
			controller.openURL(url);
		}
		else {
			Logger.log(Logger.LogCategory.MISC, "deep link not opened: " + deepLink);
		}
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
