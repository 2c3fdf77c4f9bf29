/*
 * Embeds a YouTube player in a UI block and carries the playback position and playing flag from
 * one block to another for the same video. The blocks share one static state with a two-second
 * lifetime, so a block built soon after another was playing resumes from the same point. An inline
 * block that is asked for full screen opens a full screen sub page instead, stops publishing its
 * state while that page is open, and reloads the published state when the page closes. While a
 * video plays, each second the block checks that it is on the top page, the drawer is closed and
 * at least half of it is visible, and pauses otherwise. Play, pause and full screen taps are
 * logged as analytics events.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.oohlala.neumann.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.AnalyticsSession;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.subpage.YoutubeFullscreenSubPage;

import java.util.List;

public class UIBYoutubePlayer extends AbstractUIB<UIBYoutubePlayer.Params> {

	private @Nullable YouTubePlayerView youTubePlayerView;
	private @Nullable View waitIndicator;
	private @Nullable YouTubePlayer youTubePlayer;
	private @Nullable DefaultPlayerUiController playerUiController;
	private @Nullable YouTubePlayerTracker playerTracker;
	private @Nullable View.OnClickListener playButtonClickListener;
	private @Nullable View.OnClickListener pauseButtonClickListener;
	
	/**
	 * Set and cleared by the attach listener; onStateChange only publishes while the player view
	 * is attached.
	 */
	private boolean playerViewAttached = false;

	/**
	 * True while a full screen page owns the shared state, or after this full screen block has
	 * exited; it stops onStateChange from turning publishing back on. Only the close callback of
	 * the full screen page clears it.
	 */
	private boolean broadCastStateChangesLocked = false;
	/**
	 * Turned on at the first PLAYING state while the view is shown and not locked. Turned off on
	 * detach and when full screen is entered or exited.
	 */
	private boolean broadCastStateChanges = false;
	
	/**
	 * May be the same object as the shared active state, so onCurrentSecond and onStateChange edit
	 * the shared state directly; broadCastStateChanged re-registers it and refreshes its edit
	 * time.
	 */
	private @NonNull UIBYoutubePlayerState currentState = new UIBYoutubePlayerState();
	
	public UIBYoutubePlayer(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	private static final class UIBYoutubePlayerState {
		
		/**
		 * Two seconds, in milliseconds.
		 */
		private static final long PLAYER_STATE_TTL = 2 * 1000;
		/**
		 * Static, so every block instance in the process reads and replaces this one state.
		 */
		private static @NonNull UIBYoutubePlayerState activePlayerState = new UIBYoutubePlayerState();
		
		/**
		 * Refreshed only by updateActivePlayerState, not by edits to the other fields.
		 */
		private long lastEditTimeEpochMillis = System.currentTimeMillis();

		private @Nullable String videoId;
		private float playTime = 0;
		private boolean isPlaying = false;
		
		UIBYoutubePlayerState() {}
		UIBYoutubePlayerState(@Nullable String videoId) {
			this.videoId = videoId;
		}
		
		/**
		 * Returns the shared state only for the same video edited within the TTL. Edited at 10000
		 * and asked at 11500: 10000 < 9500 is false, so the shared object is returned. Asked at
		 * 12500: 10000 < 10500, so a fresh state at time 0, not playing, is returned. A null id
		 * always gives a fresh state.
		 */
		static @NonNull UIBYoutubePlayerState getStateForVideoId(@Nullable String videoId) {
			if (videoId == null || !StringUtils.areEqual(activePlayerState.videoId, videoId)) {
				return new UIBYoutubePlayerState(videoId);
			}
			
			long currentTimeMillis = System.currentTimeMillis();
			if (activePlayerState.lastEditTimeEpochMillis < currentTimeMillis - PLAYER_STATE_TTL) {
				return new UIBYoutubePlayerState(videoId);
			}
			
			return activePlayerState;
		}
		
		/**
		 * Forces updating the active player state for this view player
		 * @param state the new state to set
		 */
		static void updateActivePlayerState(@NonNull UIBYoutubePlayerState state) {
			// The given object itself becomes the shared state, so later edits made through the
			// caller's reference are seen by any block that picks it up.
			activePlayerState = state;
			activePlayerState.lastEditTimeEpochMillis = System.currentTimeMillis();
		}

	}
	
	//################################
	//Params
	//################################
	
	public static final class Params extends AbstractUIBParams<UIBYoutubePlayer> {
		
		private boolean isFullScreenView;
		private @Nullable MetadataInformation metadataInformation;
		/**
		 * The default has a null video id, so setPlayerState stops early and broadCastStateChanged
		 * publishes nothing.
		 */
		private @NonNull UIBYoutubePlayerState initialState = new UIBYoutubePlayerState();
		private @Nullable Runnable onFullScreenExited;
		
		@RequiresApi (api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setFullScreenView(boolean isFullScreenView) {
			this.isFullScreenView = isFullScreenView;
			return this;
		}
		
		/**
		 * The TTL is checked here, when the setter runs, not when the params are applied. Null
		 * metadata keeps the previous initial state.
		 */
		public Params setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
			this.metadataInformation = metadataInformation;
			if (metadataInformation != null) {
				initialState = UIBYoutubePlayerState.getStateForVideoId(metadataInformation.external_id);
			}
			return this;
		}
		
		public Params setOnFullScreenExited(@Nullable Runnable onFullScreenExited) {
			this.onFullScreenExited = onFullScreenExited;
			return this;
		}
		
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Also called again from onReady. Before the player is ready this call only sets
		// currentState.
		setPlayerState(params.initialState, params.isFullScreenView);
	}
	
	//################################
	//View init
	//################################

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_youtube_player;
	}

	@Override
	protected void initView(View view) throws Throwable {
		
		// Without a controller no view or listener is set up, and youTubePlayerView stays null.
		AppController controller = AppController.getInstance(context);
		if (controller == null) {
			return;
		}
		
		youTubePlayerView = view.findViewById(R.id.ui_block_youtube_player_main_view);
		waitIndicator = view.findViewById(R.id.page_wait_component);
		setWaitIndicatorVisible(false);
		
		youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
			
			@Override
			public void onYouTubePlayerEnterFullScreen() {
				// Only the inline block redirects a full screen request to a separate page. The
				// full screen block ignores it.
				Params params = UIBYoutubePlayer.this.params;
				if (params == null || params.isFullScreenView) {
					return;
				}
				
				String videoId = currentState.videoId;
				if (videoId == null) {
					return;
				}
				
				MetadataInformation information = params.metadataInformation;
				if (information == null) {
					return;
				}
				
				// Leaves the library's own full screen mode and publishes the current state, so
				// the page's Params can pick it up through getStateForVideoId. Broadcasting is
				// then locked so events from this inline player cannot overwrite the state while
				// the page is open.
				youTubePlayerView.exitFullScreen();
				broadCastStateChanged();
				broadCastStateChangesLocked  = true;
				broadCastStateChanges = false;
				BasePage.switchSystemUiToImmersiveLandscapeFullScreen(controller.getMainActivity());
				
				AnalyticsSession analyticsSession = controller.getAnalyticsSession();
				
				controller.getMainView().openPage(new YoutubeFullscreenSubPage(controller.getMainView(), information) {

					@Override
					protected void onYoutubeFullScreenPlayerPageClosed() {
						broadCastStateChangesLocked  = false;
						// Broadcasting is unlocked and the state left by the page is reloaded,
						// provided it was edited within the last two seconds. Otherwise the video
						// restarts at 0, paused.
						setPlayerState(UIBYoutubePlayerState.getStateForVideoId(videoId), false);
					}
					
				});
				
				AppController.logAnalyticsEvent(context, analyticsSession, AnalyticsAction.YOUTUBE_PLAYER_ENTER_FULLSCREEN, null);
			}

			@Override
			public void onYouTubePlayerExitFullScreen() {
				// Only the full screen block reacts to leaving full screen.
				if (currentState.videoId == null || params == null || !params.isFullScreenView) {
					return;
				}
				
				// Puts the view back into full screen mode; the exit itself is done by
				// performFullScreenExit, which runs the page's callback.
				youTubePlayerView.enterFullScreen();
				AnalyticsSession analyticsSession = controller.getAnalyticsSession();
				performFullScreenExit();
				AppController.logAnalyticsEvent(context, analyticsSession, AnalyticsAction.YOUTUBE_PLAYER_EXIT_FULLSCREEN, null);
			}
			
		});
		
		//ensure the player view's lifecycle is managed properly
		controller.getMainActivity().getLifecycle().addObserver(youTubePlayerView);
		
		youTubePlayerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			
			@Override
			public void onViewAttachedToWindow(View view) {
				playerViewAttached = true;
				// Puts the view back under the activity lifecycle each time it is attached again.
				controller.getMainActivity().getLifecycle().addObserver(youTubePlayerView);
			}
			
			@Override
			public void onViewDetachedFromWindow(View view) {
				playerViewAttached = false;
				// Publishing stops on detach and resumes only after a new PLAYING state is seen
				// while the view is shown.
				broadCastStateChanges = false;
				
				if (youTubePlayer != null) {
					youTubePlayer.pause();
				}
				// detached (its page closed), the view leaves the activity's lifecycle until it is attached again
				controller.getMainActivity().getLifecycle().removeObserver(youTubePlayerView);
			}
		});
		
		youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {

			@Override
			public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
				// The play time is stored only while publishing. Each update also refreshes the
				// shared edit time, which keeps the state within its TTL.
				if (broadCastStateChanges) {
					currentState.playTime = second;
					broadCastStateChanged();
				}
				
				if (currentState.isPlaying) { //only check visibility while the player is playing
					checkAndPauseIfNeeded();
				}
			}
			
			@Override
			public void onReady(@NonNull YouTubePlayer youTubePlayer) {
				// setPlayerState needs both this player and the view, so nothing is cued before
				// this point.
				UIBYoutubePlayer.this.youTubePlayer = youTubePlayer;
				
				//the player's UI controller is made once the player is ready
				playerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
				youTubePlayerView.setCustomPlayerUi(playerUiController.getRootView());
				playerTracker = new YouTubePlayerTracker();
				youTubePlayer.addListener(playerTracker);
				// The play/pause button is found in the controller's root view by its id.
				listenToPlayPauseButton(playerUiController.getRootView().findViewById(R.id.play_pause_button));
				
				UIBYoutubePlayer.this.youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
					
					@Override
					public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
						// Durations above MAX_VIDEO_DURATION get the live UI. Other durations get
						// back the time, duration and seek bar that setPlayerState hid.
						if (duration > MAX_VIDEO_DURATION) {
							playerUiController.enableLiveVideoUi(true);
						} else {
							playerUiController.enableLiveVideoUi(false);
							playerUiController.showCurrentTime(true);
							playerUiController.showDuration(true);
							playerUiController.showSeekBar(true);
						}
						
						playerUiController.showFullscreenButton(true);
					}
				});
				
				Params params = UIBYoutubePlayer.this.params;
				if (params != null) {
					// Re-applies the params now that the player exists, so the initial state's
					// video is cued.
					applyParams(params);
				}
			}
			
			@Override
			public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
				if (playerState == PlayerConstants.PlayerState.PLAYING) {
					// Hides the wait indicator that setPlayerState shows when it resumes playback.
					setWaitIndicatorVisible(false);
				}
				
				// Broadcasting starts only at a PLAYING state while the view is shown and
				// unlocked.
				if (!broadCastStateChanges && !broadCastStateChangesLocked && playerState == PlayerConstants.PlayerState.PLAYING && youTubePlayerView.isShown()) {					
					broadCastStateChanges = true;
				}
				
				// Only PLAYING and PAUSED change isPlaying. Other player states return without
				// publishing.
				if (broadCastStateChanges && playerViewAttached) {
					if (playerState == PlayerConstants.PlayerState.PLAYING) {
						currentState.isPlaying = true;
					} else if (playerState == PlayerConstants.PlayerState.PAUSED) {
						currentState.isPlaying = false;
					} else {
						return;
					}
					broadCastStateChanged();
				}
			}
		});

	}
	
	/**
	 * Updates the active player state for this view player
	 */
	private void broadCastStateChanged() {
		Params _params = params;
		// A block whose initial state has no video id never publishes.
		if (_params == null || _params.initialState.videoId == null) {
			return;
		}
		UIBYoutubePlayerState.updateActivePlayerState(currentState);
	}
	
	@UiThread
	private void setWaitIndicatorVisible(boolean visible) {
		View _waitIndicator = this.waitIndicator;
		if (_waitIndicator == null) {
			return;
		}
		_waitIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	//################################
	//Restore state
	//################################

	private void setPlayerState(@NonNull UIBYoutubePlayerState state, boolean isFullScreen) {
		
		// Stored before the readiness check, so callbacks that run before onReady still use this
		// state.
		currentState = state;
		if (youTubePlayerView == null || youTubePlayer == null) {
			return;
		}
		
		String videoId = currentState.videoId;
		if (videoId == null) {
			return;
		}
		
		// The controls stay hidden until onVideoDuration shows them for the newly cued video.
		playerUiController.showCurrentTime(false);
		playerUiController.showDuration(false);
		playerUiController.showSeekBar(false);
		playerUiController.showFullscreenButton(false);
		
		// Each call replaces both analytics listeners.
		setPlayButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppController.logAnalyticsEvent(context, null, AnalyticsAction.YOUTUBE_PLAYER_PLAY_BUTTON, null);
			}
		});
		
		setPauseButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppController.logAnalyticsEvent(context, null, AnalyticsAction.YOUTUBE_PLAYER_PAUSE_BUTTON, null);
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Cues the video at playTime seconds without starting it.
			youTubePlayer.cueVideo(videoId, currentState.playTime);
		}
		
		if (isFullScreen) {
			setWaitIndicatorVisible(false);
			youTubePlayerView.enterFullScreen();
			// Playback is started. If the state was playing, the wait indicator stays up until
			// PLAYING hides it; otherwise playback is paused at once.
			youTubePlayer.play();
			if (currentState.isPlaying) {				
				setWaitIndicatorVisible(true);
			} else {
				youTubePlayer.pause();
			}
		} else {
			// Runs later on the UI thread, through the view's message queue.
			youTubePlayerView.post(new Runnable() {
				@Override
				public void run() {
					setWaitIndicatorVisible(false);
					
					//Do not resume playback here while the full screen player page is on top
					MainViewPagesContainer mainViewPagesContainer = ViewUtils.findParentOfClass(youTubePlayerView, MainViewPagesContainer.class);
					BasePage topPage = mainViewPagesContainer == null ? null : mainViewPagesContainer.getTopPage();
					if (topPage instanceof YoutubeFullscreenSubPage) {
						return;
					}
					
					if (currentState.isPlaying) {								
						youTubePlayer.play();
						setWaitIndicatorVisible(true);
						
					} else if (currentState.playTime != 0) {
						youTubePlayer.play();
						youTubePlayer.pause();
					}
				}
			});
		}
	}
	
	/**
	 * The player's UI controller has no play or pause click hook: these listeners are told of the taps on its
	 * play/pause button, the play one when the video is not playing, the pause one when it is.
	 */
	private void setPlayButtonClickListener(@Nullable View.OnClickListener listener) {
		playButtonClickListener = listener;
	}
	
	private void setPauseButtonClickListener(@Nullable View.OnClickListener listener) {
		pauseButtonClickListener = listener;
	}
	
	/** Tells the play or pause button click listener of each tap on the button, which keeps its own action. */
	private void listenToPlayPauseButton(@NonNull View playPauseButton) {
		playPauseButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener is chosen by the tracker state at finger-up. Because the touch is
				// not consumed, the button's own click still runs and toggles playback.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && playerTracker != null) {
					View.OnClickListener listener = playerTracker.getState() == PlayerConstants.PlayerState.PLAYING ? pauseButtonClickListener : playButtonClickListener;
					if (listener != null) {
						listener.onClick(v);
					}
				}
				// Returning false leaves the touch to the button's normal handling.
				return false;
			}
		});
	}
	
	/**
	 * In seconds, compared with the duration passed to onVideoDuration.
	 */
	private static final long MAX_VIDEO_DURATION = 86400;
	
	//################################
	//Video pause listener
	//################################
	
	/**
	 * Called on each playback second update to verify if the player should still be playing for the current user, or if we should pause the video.
	 * 
	 * The logic takes the path up to the main view pages container, checks the drawer, and verifies that 
	 * the player belongs to the top page and that at least half of the player view is visible. 
	 * 
	 * If everything is OK, nothing will be done.
	 * Otherwise, the video will be paused. 
	 * 
	 */
	private void checkAndPauseIfNeeded() {
		if (!shouldPausePlayer()) {
			return;
		}
		
		if (youTubePlayer != null) {
			youTubePlayer.pause();
		}
	}
	
	/**
	 * Returns true when the block cannot be placed on the top page. The path runs from this
	 * block's root view up to the pages container, and the container is the last entry.
	 */
	private boolean shouldPausePlayer() {
		View _rootView = getInflatedView();
		if (_rootView == null) {
			return true;
		}
		
		List<View> viewPath = ViewUtils.getPathToParentOfClass(_rootView, MainViewPagesContainer.class);
		
		if (viewPath == null || viewPath.isEmpty()) {
			return true;
		}
		
		VDrawer drawerView = ViewUtils.findFirstOfClass(viewPath, VDrawer.class);
		
		if (drawerView != null && !drawerView.isClosed()) {
			return true; //hide player if drawer is shown
		}
		
		// Removes the container from the end, leaving the top page view, possibly a sub page view
		// under it, and the views below.
		View topLevelView = viewPath.remove(viewPath.size() - 1);
		if (!(topLevelView instanceof MainViewPagesContainer)) {
			return true;
		}
		
		BasePage topPage = ((MainViewPagesContainer)topLevelView).getTopPage();
		if (topPage == null) { 
			return true;
		}
		
		View topPageView = topPage.getView();
		if (viewPath.isEmpty()) {
			return true;
		}
		
		//top page or sub page view
		if (viewPath.get(viewPath.size() - 1) != topPageView) viewPath.remove(viewPath.size() - 1);
		
		// At most one view sitting directly under the container (a sub page view) is dropped
		// before the top page check.
		if (viewPath.isEmpty()) {
			return true;
		}
		
		// The next view up the path must be the top page's own view, or the block is on a covered
		// page.
		if (topPageView != viewPath.remove(viewPath.size() - 1)) {
			return true;
		}
		
		// The measured height is compared with the height of the part left visible inside the
		// local visible rect.
		int totalHeight = _rootView.getMeasuredHeight();
		Rect r = new Rect();
		boolean visible  = _rootView.getLocalVisibleRect(r);
		
		if (!visible) {
			return true;
		}
		
		int visibleHeight = r.bottom - r.top;
		// With a height of 400, a visible height of 199 gives 199 < 200 and pauses, while 200
		// keeps playing. Integer division makes a height of 401 also give 200.
		return visibleHeight < totalHeight / 2;
	}
	
	/**
	 * Called when the full screen block leaves full screen. It publishes the state for the inline
	 * block, then locks publishing so later events cannot overwrite it, then runs the exit
	 * callback.
	 */
	void performFullScreenExit() {
		if (currentState.videoId == null || params == null || !params.isFullScreenView) {
			return;
		}
		broadCastStateChanged();
		broadCastStateChangesLocked = true;
		broadCastStateChanges = false;
		if (params.onFullScreenExited != null) {
			params.onFullScreenExited.run();
		}
	}
	
}
