/*
 * Tests the YouTube player block and its full-screen page by playing the part of the player's web
 * page. A Robolectric shadow of WebView records every loadUrl call, so the commands the app sends
 * can be read as javascript: URLs. ready and playing call the library's JavaScript bridge to
 * report loading, state changes and the current second. Each test logs in and opens VideoPage,
 * where the player sits at the top of a tall scrolling column. It then follows the cue, play and
 * pause commands as the video goes full screen, comes back, scrolls partly out of view or is
 * covered by another page.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleRegistry;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.subpage.FullImageSubPage;
import com.jalladex.view.page.subpage.YoutubeFullscreenSubPage;
import com.oohlala.neumann.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 82: a YouTube video in a page of the running app, and its full-screen page. The player is a web page that does not
 * play here: the test speaks for it through the player's JavaScript bridge (ready, state, current second) and reads the
 * commands the app sends it (cue, play, pause).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowGoogleApiAvailability.class, UIBYoutubePlayerTest.ShadowPlayerWebView.class })
public class UIBYoutubePlayerTest {
	
	/** Keeps every URL the web view is told to load: the player's commands are "javascript:" URLs. */
	@Implements(WebView.class)
	public static class ShadowPlayerWebView extends ShadowWebView {
		/**
		 * Each shadow belongs to one web view, so the inline and full-screen players keep separate
		 * command histories.
		 */
		final List<String> commands = new ArrayList<>();
		
		@Implementation
		@Override
		protected void loadUrl(String url) {
			commands.add(url);
			// The URL is still passed to the normal shadow behaviour after being recorded.
			super.loadUrl(url);
		}
	}
	
	/** A page showing a video in a column taller than the screen, as a post or a store's page does with its link. */
	static class VideoPage extends SubPage {
		/**
		 * The metadata of the video that the block shows.
		 */
		private final MetadataInformation video;
		ScrollView scrollView;
		
		VideoPage(@NonNull MainView mainView, @NonNull MetadataInformation video) {
			super(mainView);
			this.video = video;
		}
		
		@Override
		protected int getLayoutID() {
			return R.layout.subpage_transparent_background;
		}
		
		@Override
		protected void initComponents(View view) {
			// The block is created on its own rather than inside a blocks container, so this page
			// places its view itself.
			UIBYoutubePlayer player = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBYoutubePlayer.Params(controller.getMainActivity()).setMetadataInformation(video));
			LinearLayout column = new LinearLayout(view.getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			column.addView(player.getInflatedView());
			// A 5000-pixel spacer under the player makes the column taller than the screen, so
			// scrolling can move the player partly out of sight.
			column.addView(new View(view.getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
			scrollView = new ScrollView(view.getContext());
			scrollView.addView(column);
			((ViewGroup) view).addView(scrollView);
		}
		
		@NonNull
		@Override
		public AnalyticsContext getAnalyticsCurrentContext() {
			return AnalyticsContext.HOME;
		}
	}
	
	private AppHost app;
	
	@After
	public void stop() {
		if (app != null) app.stop();
	}
	
	private AppController controller() {
		return app.activity.get().getController();
	}
	
	private BasePage topPage() {
		// Reads the top of the page stack to see which page a step left showing.
		return controller().getMainView().getPagesContainer().getTopPage();
	}
	
	private VideoPage openVideoPage() throws Exception {
		app = AppHost.start(null);
		View screen = app.screen();
		((EditText) screen.findViewById(R.id.page_login_username_edittext)).setText("ann@campus.edu");
		((EditText) screen.findViewById(R.id.page_login_password_edittext)).setText("campus123");
		screen.findViewById(R.id.page_login_button).performClick();
		app.settle(2000);
		// external_id is the video id that every cue command names.
		MetadataInformation video = new MetadataInformation(new JSONObject("{\"link_url\":\"https://youtu.be/M7lc1UVf-VE\",\"external_id\":\"M7lc1UVf-VE\",\"action_list\":[]}"));
		VideoPage page = new VideoPage(controller().getMainView(), video);
		controller().getMainView().openPage(page);
		app.settle(500);
		return page;
	}
	
	private static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first and returns the first match, or null if nothing in the tree
		// matches.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
	
	/** The player's web page, in the page's view. */
	private static WebViewYouTubePlayer renderer(BasePage page) {
		// Finds the player's web view inside the page's view tree.
		return find(page.getView(), WebViewYouTubePlayer.class);
	}
	
	private static List<String> commands(WebView renderer) {
		// Shadow.extract returns the ShadowPlayerWebView configured for this class, whose list
		// holds the URLs loaded by this web view.
		return ((ShadowPlayerWebView) Shadow.extract(renderer)).commands;
	}
	
	private static YouTubePlayerBridge bridge(WebView renderer) {
		// Looks up the bridge object the player registered under the name YouTubePlayerBridge.
		// Calling it here stands in for the page's JavaScript.
		return (YouTubePlayerBridge) shadowOf(renderer).getJavascriptInterface("YouTubePlayerBridge");
	}
	
	/**
	 * The device tells of its network (the player loads its web page once it hears the device is online), then the
	 * player's web page says it has loaded.
	 */
	private void ready(WebView renderer) throws InterruptedException {
		app.activity.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.settle(300);
		// The API-ready signal is sent first and the player-ready signal second.
		bridge(renderer).sendYouTubeIFrameAPIReady();
		bridge(renderer).sendReady();
		app.settle(300);
	}
	
	private void playing(WebView renderer, String second) throws InterruptedException {
		// Reports PLAYING and then a time, which gives the app both the state and the position it
		// later carries to the other player.
		bridge(renderer).sendStateChange("PLAYING");
		bridge(renderer).sendVideoCurrentTime(second);
		app.settle(300);
	}
	
	private static String last(List<String> commands) {
		// The most recent command. This throws if none has been sent.
		return commands.get(commands.size() - 1);
	}
	
	@Test
	public void theFullScreenPageContinuesTheVideoAndGivesItBackWhereItIs() throws Exception {
		VideoPage page = openVideoPage();
		WebViewYouTubePlayer inline = renderer(page);
		ready(inline);
		// Once ready, the inline player cues the video at 0 seconds without playing it.
		assertEquals("javascript:cueVideo('M7lc1UVf-VE', 0.0)", last(commands(inline)));
		playing(inline, "12.5");
		
		// the player's full-screen button
		find(page.getView(), YouTubePlayerView.class).enterFullScreen();
		app.settle(500);
		assertTrue(topPage() instanceof YoutubeFullscreenSubPage);
		// Full screen requests a landscape orientation that follows the sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.get().getRequestedOrientation());
		// The video moves to a separate page instead of keeping the inline view in the library's
		// full-screen mode.
		assertFalse("the inline player left the library's own full screen", find(page.getView(), YouTubePlayerView.class).isFullScreen());
		
		BasePage fullScreenPage = topPage();
		WebViewYouTubePlayer fullScreen = renderer(fullScreenPage);
		ready(fullScreen);
		// The full-screen player resumes at 12.5, the last time reported inline, and plays because
		// the inline video was playing.
		assertEquals(List.of("javascript:cueVideo('M7lc1UVf-VE', 12.5)", "javascript:playVideo()"), commands(fullScreen).subList(commands(fullScreen).size() - 2, commands(fullScreen).size()));
		assertTrue(find(fullScreenPage.getView(), YouTubePlayerView.class).isFullScreen());
		
		// the inline player, now behind the full-screen page, stops at its next second
		bridge(inline).sendVideoCurrentTime("13");
		app.settle(300);
		// The pause is sent on the time update, so nothing happens until the inline player reports
		// again.
		assertEquals("javascript:pauseVideo()", last(commands(inline)));
		
		playing(fullScreen, "40");
		// the full-screen button again, on the full-screen page
		find(fullScreenPage.getView(), YouTubePlayerView.class).exitFullScreen();
		app.settle(500);
		assertTrue(topPage() instanceof VideoPage);
		// Leaving full screen restores the unspecified orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, app.activity.get().getRequestedOrientation());
		List<String> back = commands(inline);
		// Back inline, the video is cued at 40, the last second reported by the full-screen
		// player, and played because it was playing.
		assertEquals(List.of("javascript:cueVideo('M7lc1UVf-VE', 40.0)", "javascript:playVideo()"), back.subList(back.size() - 2, back.size()));
	}
	
	@Test
	public void theSystemBackButtonLeavesTheFullScreenPageWithAPausedVideoKept() throws Exception {
		VideoPage page = openVideoPage();
		WebViewYouTubePlayer inline = renderer(page);
		ready(inline);
		// Lifecycle observer count taken before full screen, to check afterwards that the
		// full-screen player removed its own observer.
		int observers = ((LifecycleRegistry) app.activity.get().getLifecycle()).getObserverCount();
		find(page.getView(), YouTubePlayerView.class).enterFullScreen();
		app.settle(500);
		WebViewYouTubePlayer fullScreen = renderer(topPage());
		ready(fullScreen);
		// The inline video was only cued, so the full-screen player cues the video and then pauses
		// instead of playing it.
		assertEquals("not playing before: cued and paused", "javascript:pauseVideo()", last(commands(fullScreen)));
		playing(fullScreen, "7");
		// Pausing at second 7 sets the position and state that go back to the inline player.
		bridge(fullScreen).sendStateChange("PAUSED");
		app.settle(300);
		
		// The system back press pops the full-screen page.
		app.activity.get().onBackPressed();
		app.settle(500);
		assertTrue(topPage() instanceof VideoPage);
		assertEquals("the closed page's player left the activity", observers, ((LifecycleRegistry) app.activity.get().getLifecycle()).getObserverCount());
		List<String> back = commands(inline);
		// A paused video comes back as cue at 7, then play, then pause.
		assertEquals("cued where it was paused, its frame shown", List.of("javascript:cueVideo('M7lc1UVf-VE', 7.0)", "javascript:playVideo()", "javascript:pauseVideo()"), back.subList(back.size() - 3, back.size()));
	}
	
	@Test
	public void aPlayingVideoPausesWhenLessThanHalfOfItIsSeenOrAnotherPageCoversIt() throws Exception {
		VideoPage page = openVideoPage();
		WebViewYouTubePlayer inline = renderer(page);
		ready(inline);
		playing(inline, "1");
		// The visibility check runs on each time update, so a new second is reported after every
		// change.
		bridge(inline).sendVideoCurrentTime("2");
		app.settle(300);
		assertFalse("fully seen on the top page: it plays on", last(commands(inline)).contains("pause"));
		
		View player = find(page.getView(), YouTubePlayerView.class);
		// Scrolling by a third of the player's height hides its top third, leaving two thirds in
		// view.
		page.scrollView.scrollTo(0, player.getHeight() / 3);
		app.settle(300);
		bridge(inline).sendVideoCurrentTime("3");
		app.settle(300);
		assertFalse("two thirds seen: it plays on", last(commands(inline)).contains("pause"));
		
		// Two thirds scrolled leaves one third in view, under half, so the next time update pauses
		// the video.
		page.scrollView.scrollTo(0, player.getHeight() * 2 / 3);
		app.settle(300);
		bridge(inline).sendVideoCurrentTime("4");
		app.settle(300);
		assertEquals("a third seen", "javascript:pauseVideo()", last(commands(inline)));
		
		page.scrollView.scrollTo(0, 0);
		// Scrolled back fully into view and playing again, so only the covering page can cause the
		// next pause.
		playing(inline, "5");
		// A full-image page opened with a null argument covers the video page.
		controller().getMainView().openPage(new FullImageSubPage(controller().getMainView(), null));
		app.settle(500);
		bridge(inline).sendVideoCurrentTime("6");
		app.settle(300);
		assertEquals("covered by another page", "javascript:pauseVideo()", last(commands(inline)));
	}
}
