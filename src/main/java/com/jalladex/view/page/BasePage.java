/*
 * Base class for pages shown in the main view's page stack: getView inflates the subclass layout
 * once, binds the shared header widgets and routes their clicks to overridable action hooks.
 * Listeners and resources registered through the add methods are recorded so kill can unregister
 * and kill them. A killed flag, checked under the page monitor, turns later registrations into
 * no-ops. refreshUI merges overlapping requests into at most one queued rerun of refreshUIRun on
 * the UI thread. Most header setters post their change to the UI thread and do nothing when the
 * layout lacks that view.
 */
package com.jalladex.view.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.oohlala.neumann.R;
import com.jalladex.ActivityUiHelper;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;
import com.jalladex.androidutils.accessibility.AccessibilityHelper.AccessibilityMode;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.mainactivity.listeners.ActivityListener;
import com.jalladex.controller.service.ViewedNotifications;
import com.jalladex.controller.service.ViewedNotifications.ViewedNotification;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.location.LocationListener;
import com.jalladex.controller.service.reschedule.listeners.ScheduleListener;
import com.jalladex.controller.service.session.listeners.SessionManagerListener;
import com.jalladex.controller.service.settings.SettingsListener;
import com.jalladex.model.listeners.ModelListener2;
import com.jalladex.utils.Killable;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.AnalyticsSession;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.MainView;
import com.jalladex.view.search.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as a page within the main view.
 */
public abstract class BasePage {
	
	/**
	 * Animation codes returned by getInAnimation and getOutAnimation; ANIMATION_NONE (-1) sits
	 * outside this 0..4 range.
	 */
	public final static int ANIMATION_BOTH_PAGES_SLIDE_LEFT	= 0;
	public final static int ANIMATION_BOTH_PAGES_SLIDE_RIGHT	= 1;
	public final static int ANIMATION_TOP_PAGE_SLIDES_UP		= 2;
	public final static int ANIMATION_TOP_PAGE_SLIDES_DOWN		= 3;
	public final static int ANIMATION_TOP_PAGE_FADE 			= 4;
	
	protected final static int ANIMATION_NONE = -1;
	
	/**
	 * Shared duration value for page transitions, kept as a long so it can be passed straight to
	 * duration setters.
	 */
	public final static long PAGE_ANIMATION_DURATION = 300;
	
	protected final AppController controller;
	/**
	 * Each list records what this page registered with a controller service, so kill can remove
	 * exactly those registrations.
	 */
	private final List<ActivityListener> activityListenerList;
	private final List<SessionManagerListener> sessionManagerListenerList;
	private final List<ModelListener2> modelListenerList;
	private final List<ScheduleListener> scheduleListenerList;
	private final List<SettingsListener> settingsListenerList;
	/**
	 * Resources whose kill runs when the page is killed, or at once if they are added after that.
	 */
	private final List<Killable> killableResourceList;
	
	/**
	 * Page stack that openPage pushes onto and the close methods pop this page from.
	 */
	protected final MainViewPagesContainer parent;
	protected final MainView mainView;

	/**
	 * When set and intercepting, interceptBackButtonAction reports that the back action is claimed
	 * by the search.
	 */
	private @Nullable SearchInfo titleSearchInfo = null;
	/**
	 * Guards only the two refreshUI flags; refreshUIRun itself runs outside it, on the UI thread.
	 */
	private final Object refreshUIMutex = new Object();
	
	/**
	 * Set once by kill and never cleared; the add methods read it under the page monitor so
	 * nothing registers after kill.
	 */
	protected boolean killed = false;

	/**
	 * Header widgets found by id in initCommonComponents; each stays null when the page layout has
	 * no such view, and the setters treat null as nothing to do.
	 */
	private @Nullable TextView titleView;
	private @Nullable View titleViewContainer;
	
	private @Nullable View backButton;
	private @Nullable View closeButton;
	private @Nullable View validateButton;
	private @Nullable View editButton;
	private @Nullable View settingsButton;
	private @Nullable View contextButton;
	private @Nullable View searchButton;
	private @Nullable View addButton;
	private @Nullable View infoButton;
	private @Nullable View helpButton;
	private @Nullable RETextView unreadDotLeft;
	private @Nullable RETextView unreadDotRight;
	private @Nullable View qrButton;
	private @Nullable View securityButton;
	private @Nullable ViewGroup headerAvatarButton;
	private @Nullable WebRoundImageView headerAvatarButtonImage;
	private @Nullable REIconButton refreshButton;
	private @Nullable View headerAvatarButtonBadge;
	private @Nullable View filtersButton;
	private @Nullable View emailButton;

	/**
	 * Stays null unless the layout holds the wait component.
	 */
	private @Nullable View waitView;

	/**
	 * The page view is always the first root searched; addViewToFindViewsById appends more roots
	 * after it.
	 */
	private final @NonNull List<View> usedViewsToFindViewsById = new ArrayList<>(); //used for the findViewById method
	/**
	 * Null until the first getView call inflates the layout.
	 */
	protected View view = null;
	/**
	 * Explicit fullscreen request; isFullScreen also reports true whenever a close button exists.
	 */
	private boolean fullscreen = false;
	/**
	 * Explicit title that takes precedence over getTitleStringResId in getTitleString.
	 */
	private @Nullable String titleString = null;

	/**
	 * True while a refresh is posted or running; a refreshUI call made then only sets
	 * refreshUIQueued.
	 */
	private boolean refreshUIInProgress = false;
	/**
	 * At most one pending refresh is kept, so several calls made during a refresh collapse into
	 * one rerun.
	 */
	private boolean refreshUIQueued = false;
	
	/**
	 * Package-private, so only classes in this package can extend the page; the controller and
	 * container are read from the main view once here.
	 */
	BasePage(@NonNull final MainView mainView) {
		this.mainView = mainView;
		this.controller = mainView.getController();
		this.parent = mainView.getPagesContainer();
		activityListenerList = new ArrayList<>();
		sessionManagerListenerList = new ArrayList<>();
		modelListenerList = new ArrayList<>();
		scheduleListenerList = new ArrayList<>();
		settingsListenerList = new ArrayList<>();
		
		killableResourceList = new ArrayList<>();
	}
	
	/**
	 * Initialize all of the components of this class.
	 */
	protected abstract void initComponents(View pageLinearLayout);
	
	/**
	 * Subclasses rebuild their UI here; it is always called on the UI thread through
	 * refreshUIImpl.
	 */
	protected void refreshUIRun() {
	}
	
	/**
	 * Default is an opaque page; subclasses return true when the page below should show through.
	 */
	public boolean isTransparent() {
		return false;
	}
	
	/**
	 * Visible pages get mode NO; hidden ones get NO_HIDE_DESCENDANTS so their subtree is left out
	 * of accessibility. A null page is ignored, but a page whose view is not yet inflated is
	 * inflated by getView here.
	 */
	public static void setVisibleToAccessibility(@Nullable BasePage page, final boolean isVisible) {
		if(page == null) {
			return;
		}
		// The visible case maps to NO and the hidden case to NO_HIDE_DESCENDANTS.
		final AccessibilityMode accessibilityMode = isVisible ?
				AccessibilityMode.NO :
					AccessibilityMode.NO_HIDE_DESCENDANTS;
		
		AccessibilityHelper.setAccessibilityMode(page.getView(), accessibilityMode);
	}
	
	/**
	 * Hides status and navigation bars with sticky immersive flags and locks the activity to
	 * sensor landscape. Below API 23 (M) it changes nothing.
	 */
	public static void switchSystemUiToImmersiveLandscapeFullScreen(@NonNull Activity activity) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		
			// These flags replace every UI visibility flag on the decor view, so viewDisplayed
			// must set its own flags again when a non-immersive page is shown.
			int uiVisibility = 
			         View.SYSTEM_UI_FLAG_LOW_PROFILE | 
			         View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | 
			         View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
			         View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
			         View.SYSTEM_UI_FLAG_FULLSCREEN | 
			         View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
			         View.SYSTEM_UI_FLAG_IMMERSIVE;
		    
			activity.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
	
	/**
	 * A page that has a close button counts as fullscreen even if setFullScreen was never called.
	 */
	public boolean isFullScreen() {
		return fullscreen || closeButton != null;
	}
	
	/**
	 * Removes the bottom margin kept for the tabs container while the page is fullscreen.
	 */
	public void setFullScreen(boolean fullscreen) {
		// A repeated value returns early, so the layout params are only rewritten on an actual
		// change.
		if(this.fullscreen == fullscreen) {
			return;
		}
		this.fullscreen = fullscreen;
		// If the view is not yet attached only the flag is stored; the margin is applied only when
		// the view already has a parent at the time of the change.
		if(view != null && view.getParent() != null) {
			// The cast requires the page view's parent to give it FrameLayout params.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			if(layoutParams == null) {
				return;
			}
			// Fullscreen removes the bottom margin; otherwise the margin equals the tabs container
			// height so the page ends above the tabs.
			layoutParams.bottomMargin = fullscreen ? 0 : controller.getMainActivity().getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
			view.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Applies this page's soft input mode to the shared activity window, replacing whatever the
	 * previous page set.
	 */
	public final void applySoftInputMode() {
		controller.getMainActivity().getWindow().setSoftInputMode(getSoftInputMode());
	}
	/**
	 * Default resizes the window when the keyboard opens; subclasses may return another
	 * WindowManager soft input mode.
	 */
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}
	
	/**
	 * True makes viewDisplayed request dark status bar icons through the light status bar flag.
	 */
	protected boolean isSystemBarColorLight() {
		return true;
	}
	/**
	 * Color that viewDisplayed gives the status bar when the page is not immersive.
	 */
	protected @ColorInt int getSystemBarColor() {
		return ViewUtils.getColor(controller.getMainActivity(), R.color.app_system_status_bar_background_color);
	}
	
	/**
	 * When true, viewDisplayed switches to immersive landscape instead of setting the status bar
	 * color.
	 */
	protected boolean isImmersiveLandscapeFullScreen() {
		return false;
	}
	
	/**
	 * Subclasses add the notifications shown by the page; they are marked as viewed when the page is displayed.
	 */
	protected void getViewedNotification(List<Pair<ViewedNotification, Integer>> viewedNotifications) {
	}
		
	/**
	 * True only when a close or back button exists and is currently VISIBLE; a hidden or gone
	 * button does not count.
	 */
	public boolean canBeClosedWithBackButton() {
		return (closeButton != null && closeButton.getVisibility() == View.VISIBLE) || (backButton != null && backButton.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Runs under the page monitor, the same one held by the add methods and the location task, so
	 * no registration can slip in between setting the flag and unregistering.
	 */
	public synchronized void kill() {
		killed = true;
		
		// Each registration is removed from the service it was added to; the lists are not
		// cleared, so a second kill repeats the removals and kills.
		for(ActivityListener activityListener : activityListenerList) {
			controller.getMainActivity().removeListener(activityListener);
		}
		for(SessionManagerListener sessionManagerListener : sessionManagerListenerList) {
			controller.getSessionManager().removeListener(sessionManagerListener);
		}
		for(ModelListener2 modelListener : modelListenerList) {
			controller.getModel().removeListener(modelListener);
		}
		for(ScheduleListener scheduleListener : scheduleListenerList) {
			controller.getRescheduleManager().removeListener(scheduleListener);
		}
		for(SettingsListener settingsListener : settingsListenerList) {
			controller.getSettingsManager().removeListener(settingsListener);
		}
		// Resources run their kill after every listener has been removed.
		for(Killable killableResource : killableResourceList) {
			killableResource.kill();
		}
	}
	
	/**
	 * Coalesces refreshes: if one is in progress the call only marks a rerun, otherwise it starts
	 * one. For example, three calls made while a refresh runs give one extra refreshUIRun, not
	 * three.
	 */
	public void refreshUI() {
		synchronized (refreshUIMutex) {
			// Several calls made during a refresh collapse into one queued rerun that reads the
			// latest state.
			if(refreshUIInProgress) { //queueing latest value
				refreshUIQueued = true;
				return;
			}
			// Claimed under the mutex so only one caller starts a refresh chain.
			refreshUIInProgress = true;
		}
		
		// This completion callback runs after each pass and either ends the chain or starts one
		// more pass.
		refreshUIImpl(new Runnable() {
			@Override
			public void run() {
				// The flag is decided under the mutex, but the rerun starts outside it so the
				// mutex is never held during UI work.
				boolean rerun = false;
				synchronized (refreshUIMutex) {
					// If nothing was queued this clears the in-progress flag and ends the chain;
					// if something was, the flag stays true and the queue is consumed by the
					// rerun.
					refreshUIInProgress = refreshUIQueued; // the queued refresh reruns now: still in progress
					if(refreshUIQueued) {
						refreshUIQueued = false;
						rerun = true;
					}
				}
				if(rerun) {
					// Passes this same callback again so the queue check repeats after the rerun.
					refreshUIImpl(this);
				}
			}
		});
	}
	
	/**
	 * Posts refreshUIRun to the UI thread and calls onDone right after it. Overrides must call
	 * onDone exactly once per pass; otherwise refreshUIInProgress stays true and later refreshUI
	 * calls only set the queued flag.
	 */
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUIRun();
				onDone.run();
			}
		});
	}
	
	/**
	 * The push is posted to the UI thread, so the page is on the stack only after the posted task
	 * runs, not when this returns.
	 */
	public final void openPage(final BasePage basePage) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.pushPage(basePage);
			}
		});
	}
	
	/**
	 * Inflates the page layout on first call and initializes its components.
	 */
	public final @NonNull View getView() {
		// Inflation and component setup happen only on the first call; later calls return the same
		// view.
		if(view == null) {
			// Inflated with a null root, so layout params come from the container when the view is
			// added, which setFullScreen later relies on.
			view = controller.getMainActivity().getLayoutInflater().inflate(getLayoutID(), null);
			// Registers the page view as the first root searched by findViewById, before
			// initComponents may call it.
			usedViewsToFindViewsById.add(view);
			// Raised around both init calls so closeSubPage can warn when it is called from inside
			// them.
			isCallingInitComponents = true;
			
			initCommonComponents(view);
            initComponents(view);
            
            isCallingInitComponents = false;
            
    		// Runs after the subclass has set up its components, so it sees the finished tree.
    		ViewUtils.prepareView(view);
		}
			
		return view;
	}
	
	/**
	 * Context in which analytics actions of this page are logged, including the automatic close.
	 */
	public abstract @NonNull AnalyticsContext getAnalyticsCurrentContext();
	
	/**
	 * Layout resource inflated by getView; its id also serves as getPageUniqueID.
	 */
	protected abstract int getLayoutID();
	
	/**
	 * Null before inflation or when the layout has no header title.
	 */
	public @Nullable TextView getTitleView() {
		return titleView;
	}
	
	/* ****************************
	 * Back Button and Close Button
	 * ****************************/
	/**
	 * Override in order to define the behavior of the back button.
	 */
	void actionBackButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	/**
	 * Hook run by the header close button click; the empty default leaves the page open.
	 */
	void actionCloseButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	/**
	 * Each header hook below is called by the click listener that initHeaderButtons set on the
	 * matching button, after the listener has its analytics action.
	 */
	protected void actionEditButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionSettingsButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionValidateButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionContextButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionSearchButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionAddButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionInfoButton(@NonNull ClickEvent clickEvent) {
		
	}
	protected void actionHelpButton(@NonNull ClickEvent clickEvent) {
		
	}

	protected void actionQRButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionSecurityButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionAvatarButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionFiltersButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionEmailButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	protected void actionRefreshButton(@NonNull ClickEvent clickEvent) {
		
	}
	
	/**
	 * Posts the pop of this page to the UI thread. Calling it from initComponents only prints a
	 * warning stack trace and still posts the pop.
	 */
	public void closeSubPage() {
		// True only while getView runs initCommonComponents and initComponents.
		if(isCallingInitComponents) {
			new RuntimeException("Attempting to close the page during initComponents! This will lead to buggy page behavior and you will not be able to close the page anymore!").printStackTrace();
		}
		
		// Posted so it may be called from any thread; the pop happens later on the UI thread.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.popPage(BasePage.this);
			}
		});
	}
	
	/**
	 * Closes the page; when it is the top page, the close is also logged as an automatic action.
	 */
	protected void closeSubPageAsAutomaticAction() {
		// Only the top page logs the automatic close; a page lower in the stack is popped without
		// logging.
		if(mainView.getPagesContainer().getTopPage() == this) {
			// Read before closing so the logged action carries this page's context.
			final AnalyticsContext analyticsCurrentContext = getAnalyticsCurrentContext();
			closeSubPage();
			final AnalyticsSession analyticsSession = controller.getAnalyticsSession();
			controller.logAction(controller.getMainActivity(), analyticsCurrentContext, AnalyticsAction.AUTOMATIC_PAGE_CLOSE, analyticsSession, null);
		}
		else {
			closeSubPage();
		}
	}
	
	/**
	 * Closes the page first, then lets the controller handle a non-null HTTP error code; null only
	 * closes.
	 */
	protected void closeSubPageWithHttpErrorCode(@Nullable Integer httpErrorCode) {
		closeSubPageAsAutomaticAction();
		if(httpErrorCode == null) {
			return;
		}
		controller.handleHttpErrorCode(httpErrorCode);
	}
	
	/**
	 * Same as closeSubPage but popped without the transition animation.
	 */
	public void closeSubPageWithoutAnimation() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.popPageWithoutAnimation(BasePage.this);
			}
		});
	}
	
	/* *****************
	 * Title Bar
	 * **************** */
	protected final void setTitleComponentText(int resIDTitle) {
		// Resolves the string on the UI thread and hands it to the String overload, which posts
		// again.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setTitleComponentText(controller.getMainActivity().getResources().getText(resIDTitle).toString());
			}
		});

	}
	
	/**
	 * Does nothing when the layout has no title view, so calling it before inflation has no
	 * effect.
	 */
	public final void setTitleComponentText(final String title) {	
		if(titleView == null) {
			return;
		}
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleView.setText(title);
			}
		});	
	}
	
	/**
	 * Overrides the primary color that initCommonComponents gave the header container; a missing
	 * container is ignored.
	 */
	protected final void setTitleComponentBackgroundColor(final @ColorInt int color) {
		if(titleViewContainer == null) {
			return;
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleViewContainer.setBackgroundColor(color);
			}
		});	
		
	}
	
	/**
	 * Indicate to the main view that the view has been added/inflated
	 */
	public void viewAdded() {
		// Reapplies the accessibility traversal order once the view is in the hierarchy.
		applyAccTravOrder();
	}
	
	/**
	 * Posts the order computation so it reads view visibility on the UI thread.
	 */
	public final void applyAccTravOrder() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyAccTravOrderRun();
			}
		});
	}
	/**
	 * Skipped entirely when accessibility is off; otherwise the ids gathered by
	 * getAccTravOrderViewIds are joined and applied to the page view.
	 */
	protected void applyAccTravOrderRun() {
		if(!AccessibilityHelper.isAccessibilityEnabled()) {
			return;
		}
		
		// Filled in traversal order; the first id is read first.
		final ArrayList<Integer> orderViewIds = new ArrayList<>();
		getAccTravOrderViewIds(orderViewIds);
		
		AccessibilityHelper.setTraversalOrder(view, StringUtils.joinIds(orderViewIds));
	}
	
	/**
	 * Adds the view's id only when the view exists, has an id and is VISIBLE, so hidden or gone
	 * buttons are skipped in the order.
	 */
	protected static void addViewToInitAccTravOrder(@NonNull List<Integer> ids, @Nullable View view) {
		if(view == null) {
			return;
		}
		final int id = view.getId();
		// A view without an id cannot be referenced in the order.
		if(id == View.NO_ID) {
			return;
		}
		if(view.getVisibility() != View.VISIBLE) {
			return;
		}
		ids.add(id);
	}
	
	/**
	 * Builds the order as header buttons in a fixed sequence, then the avatar, then the first body
	 * view; subclasses can append more after calling this.
	 */
	protected void getAccTravOrderViewIds(@NonNull List<Integer> ids) {
		if(!AccessibilityHelper.isAccessibilityEnabled()) {
			return;
		}
		//This does not have all the views in a page but it will get most of them
		
		//header
		addViewToInitAccTravOrder(ids, closeButton);
		// Close comes before back, so a page with both puts close first.
		addViewToInitAccTravOrder(ids, backButton);
		
		addViewToInitAccTravOrder(ids, qrButton);
		addViewToInitAccTravOrder(ids, securityButton);
		
		addViewToInitAccTravOrder(ids, titleView);
		addViewToInitAccTravOrder(ids, searchButton);
		addViewToInitAccTravOrder(ids, validateButton);
		addViewToInitAccTravOrder(ids, editButton);
		addViewToInitAccTravOrder(ids, settingsButton);
		addViewToInitAccTravOrder(ids, contextButton);
		addViewToInitAccTravOrder(ids, addButton);
		addViewToInitAccTravOrder(ids, infoButton);
		addViewToInitAccTravOrder(ids, helpButton);
		addViewToInitAccTravOrder(ids, refreshButton);
		addViewToInitAccTravOrder(ids, filtersButton);
		addViewToInitAccTravOrder(ids, emailButton);
		
		addViewToInitAccTravOrder(ids, headerAvatarButton);
		addViewToInitAccTravOrder(ids, headerAvatarButtonImage);
		
		
		//subclasses will add more on top
		final Integer id = getAccTravFirstBodyViewId();
		// Null means no body view is added to the order.
		if(id != null) {
			ids.add(id);
		}
	}
	
	/**
	 * Id of the view focused by focusAccessibilityOnFirstView; the default is the header title.
	 */
	@IdRes
	protected int getAccFirstViewId() {
		return R.id.header_title_textview;
	}
	
	/**
	 * Searches every registered root, so the id may belong to a view added through
	 * addViewToFindViewsById.
	 */
	public void focusAccessibilityOnFirstView() {
		// Null if no registered root holds that id.
		final View initialFocusView = findViewById(getAccFirstViewId());
		
		AccessibilityHelper.focusView(initialFocusView);
	}
	
	/**
	 * Returns the id of the first body view in the accessibility traversal order.
	 * Returns null if meant to be ignored
	 * Default is null
	 */
	public @IdRes @Nullable Integer getAccTravFirstBodyViewId() {
		// Subclasses return a body view id to place it after the header in the traversal order.
		return null;
	}
	
	/**
	 * Called when the view is actually displayed (animation is over)
	 */
	public void viewDisplayed() {
		// Notifications are marked as viewed only when the page is actually shown, not when it is
		// created.
		hideViewedNotification();
		// System bar changes need API 23 (M); below that only the notifications and accessibility
		// focus are handled.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final MainActivity activity = controller.getMainActivity();
			final Window window = activity.getWindow();
			if(isImmersiveLandscapeFullScreen()) {
				switchSystemUiToImmersiveLandscapeFullScreen(activity);
			}
			else {
				// Releases the landscape lock an immersive page may have set.
				controller.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				final @ColorInt int color = getSystemBarColor();
				window.setStatusBarColor(color);
				// The flags replace any immersive flags left by a previous page; a light bar gets
				// the light status bar flag for dark icons.
				int uiVisibility = isSystemBarColorLight() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_VISIBLE;
				window.getDecorView().setSystemUiVisibility(uiVisibility);
			}
		}
		// Focus moves after the bar setup, on every display of the page.
		focusAccessibilityOnFirstView();
	}
	
	/**
	 * Indicates to the page that its view is about to be removed from the view hierarchy, and an animation out might be done
	 */
	public void viewRemoved() {
		//clean up the view
		ViewUtils.cleanupView(controller.getMainActivity(), view);
	}
	
	/**
	 * Called when the view animation out is over
	 */
	public void viewAnimationRemovalOver() {
		
	}
	
	/**
	 * Allows specifying what kind of animation should be performed when opening a new page
	 * (which triggers an animation in on this page)
	 */
	public int getInAnimation() {
		// Pages without a back button slide up; pages with one fade in.
		return backButton == null ? ANIMATION_TOP_PAGE_SLIDES_UP : ANIMATION_TOP_PAGE_FADE;
	}
	
	/**
	 * Allows specifying what kind of animation should be performed when a page is exited
	 * (meaning the page is animated out while this page is animated in)
	 */
	public int getOutAnimation() {
		// Mirrors getInAnimation: slides down without a back button, fades with one.
		return backButton == null ? ANIMATION_TOP_PAGE_SLIDES_DOWN : ANIMATION_TOP_PAGE_FADE;
	}
	
	/**
	 * Returns a page unique ID
	 */
	public String getPageUniqueID() {
		// Built from the layout id alone, so two pages with the same layout get the same id unless
		// this is overridden.
		return Integer.toString(getLayoutID());
	}
	
	/**
	 * Null clears the search, so back is no longer intercepted.
	 */
	public void setTitleSearchInfo(SearchInfo titleSearchInfo) {
		this.titleSearchInfo = titleSearchInfo;
	}
	
	/**
	 * True only when search info is set and it reports that it intercepts back.
	 */
	public boolean interceptBackButtonAction() {
		return titleSearchInfo != null && titleSearchInfo.interceptsBack();
	}
	
	/**
	 * Records and registers the listener under the page monitor; after kill the call is ignored so
	 * nothing is left registered. The same pattern is used by the add methods below.
	 */
	public synchronized void addActivityListener(ActivityListener activityListener) {
		if (!killed) {
			activityListenerList.add(activityListener);
			controller.getMainActivity().addListener(activityListener);
		}
	}
	
	public synchronized void addSessionManagerListener(SessionManagerListener sessionManagerListener) {
		if (!killed) {
			sessionManagerListenerList.add(sessionManagerListener);
			
			controller.getSessionManager().addListener(sessionManagerListener);
		}
	}
	
	public synchronized void addModelListener(ModelListener2 modelListener) {
		if (!killed) {
			modelListenerList.add(modelListener);
			
			controller.getModel().addListener(modelListener);
		}
	}
	
	public synchronized void addScheduleListener(ScheduleListener scheduleListener) {
		if (!killed) {
			scheduleListenerList.add(scheduleListener);
			
			controller.getRescheduleManager().addListener(scheduleListener);
		}
	}
	
	public synchronized void addSettingsListener(SettingsListener settingsListener) {
		if (!killed) {
			settingsListenerList.add(settingsListener);
			
			controller.getSettingsManager().addListener(settingsListener);
		}
	}
	
	/**
	 * Null is ignored. If the page is already killed, the resource is killed at once instead of
	 * being stored, so late additions are still cleaned up.
	 */
	public synchronized void addKillableResource(@Nullable Killable killableResource) {
		if(killableResource == null) {
			return;
		}
		if (killed) {
			killableResource.kill();
		}
		else {
			killableResourceList.add(killableResource);
		}
	}
	
	/**
	 * Starts location updates from a background task and ties their removal to the page's kill.
	 */
	protected void addLocationListener(final LocationListener locationListener, @Nullable final com.google.android.gms.maps.GoogleMap map) {
		controller.getMainActivity().getPermissionHelper().runInBackground(1, false, new Runnable() {
			@Override
			public void run() {
				synchronized (BasePage.this) {
					// Holding the page monitor here means kill cannot run between this check and
					// the killable registration below.
					if (killed) { // this page might been killed since the task was started in background
						return;
					}
					
					// The map is optional; when given, it is enabled once ready.
					if(map != null) {
						ActivityUiHelper.enableMapWhenReady(controller.getMainActivity(), map);
					}
					
					// Any failure starting updates is caught and printed, and then no killable is
					// registered for this listener.
					try {
						controller.getMainActivity().getReService().getLocationService().requestLocationUpdates(2, locationListener);
						// Called while already holding the page monitor, which Java lets the same
						// thread take again.
						addKillableResource(new Killable() { // a killed page hears no more of the location
							@Override
							public void kill() {
								controller.getMainActivity().getReService().getLocationService().removeLocationUpdates(locationListener);
							}
						});
					}
					catch(Throwable t) {
						// The page stays open; it only does without location updates.
						t.printStackTrace();
					}
				}
			}
		}, null);
	}
	
	/**
	 * Read without the page monitor; a value true is final because killed is never reset.
	 */
	public boolean isKilled() {
		return killed;
	}
	
	/** The app controller, for the page's helpers in other packages (the field is protected). */
	@NonNull
	public AppController getController() {
		return controller;
	}
	
	/**
	 * Read only by getTitleString during initCommonComponents, so setting it after inflation does
	 * not change the shown title; use setTitleComponentText for that.
	 */
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	
	
	/**
	 * Collects the subclass's notification and id pairs and marks each as viewed with the service,
	 * passing the notification's enum name.
	 */
	private void hideViewedNotification() {
		final List<Pair<ViewedNotification, Integer>> viewedNotifications = new ArrayList<>();
		getViewedNotification(viewedNotifications);
		
		for(Pair<ViewedNotification, Integer> pair : viewedNotifications) {
			final ViewedNotification viewedNotification = pair.getFirst(); 
			final Integer id = pair.getSecond();	
			// The id comes from the pair's second element and may be null if the subclass added
			// one.
			ViewedNotifications.markAsViewed(controller.getMainActivity().getReService(), viewedNotification.name(), id);
		}
	}
	
	/**
	 * Called by getView after view is assigned, which getTitleString needs because it reads the
	 * view's context.
	 */
	protected final void initCommonComponents(View view) {
		titleViewContainer = view.findViewById(R.id.component_header_container);
		if(titleViewContainer != null) {
		    // Header containers always start with the app primary color;
		    // setTitleComponentBackgroundColor can change it later.
		    titleViewContainer.setBackgroundColor(AppColors.getPrimaryColor(controller.getMainActivity())); 
			
		}
		
		// Sets the initial title from the explicit title string or the title resource; a null
		// result leaves the layout's own text.
		titleView = (TextView) view.findViewById(R.id.header_title_textview);
		if(titleView != null) {
			final String titleString = getTitleString();
			if(titleString != null) {
				titleView.setText(titleString);
			}
		}
		
		
		// waitView is only assigned when found, so a missing component leaves the earlier value in
		// place.
		View waitView = view.findViewById(R.id.page_wait_component);
		if(waitView != null) {
			this.waitView = waitView;
		}
		
		// Buttons are bound after the title and wait view; all of these need the inflated view.
		initHeaderButtons(view);
		
		
	}
	
	/**
	 * Each header button found in the layout gets a listener that logs its analytics action and
	 * calls the matching action hook; missing buttons stay null.
	 */
	private void initHeaderButtons(View view) {
		backButton = view.findViewById(R.id.header_back_button);
		if(backButton != null) {
			// Back and close share the same analytics action but call different hooks.
			backButton.setOnClickListener(new ActionClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionBackButton(clickEvent);
				}
			});
		}
			
		closeButton = view.findViewById(R.id.header_close_button);
		if(closeButton != null) {
			closeButton.setOnClickListener(new ActionClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionCloseButton(clickEvent);
				}
			});
		}
		
		editButton = view.findViewById(R.id.header_edit_button);
		if(editButton != null) {
			editButton.setOnClickListener(new ActionClickListener(AnalyticsAction.EDIT_HEADER_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionEditButton(clickEvent);
				}
			});
			
		}
		
		settingsButton = view.findViewById(R.id.header_settings_button);
		if(settingsButton != null) {
			settingsButton.setOnClickListener(new ActionClickListener(AnalyticsAction.SETTINGS_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionSettingsButton(clickEvent);
				}
			});
		}
		
		validateButton = view.findViewById(R.id.header_validate_button);
		if(validateButton != null) {
			validateButton.setOnClickListener(new ActionClickListener(AnalyticsAction.SAVE_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionValidateButton(clickEvent);
				}
			});
		}
		
		contextButton = view.findViewById(R.id.header_context_button);
		if(contextButton != null) {
			contextButton.setOnClickListener(new ActionClickListener(AnalyticsAction.MORE_OPTIONS_TOP) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionContextButton(clickEvent);
				}
			});
		}
		
		searchButton = view.findViewById(R.id.header_search_button);
		if(searchButton != null) {
			searchButton.setOnClickListener(new ActionClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionSearchButton(clickEvent);
				}
			});
		}
		
		addButton = view.findViewById(R.id.header_add_button);
		if(addButton != null) {
			addButton.setOnClickListener(new ActionClickListener(AnalyticsAction.ADD_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionAddButton(clickEvent);
				}
			});
		}
		
		infoButton = view.findViewById(R.id.header_info_button);
		if(infoButton != null) {
			// The info button logs the same HELP action as the help button below.
			infoButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HELP) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionInfoButton(clickEvent);
				}
			});
		}
		helpButton = view.findViewById(R.id.header_help_button);
		if(helpButton != null) {
			helpButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HELP) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionHelpButton(clickEvent);
				}
			});
		}
		
		// Counter views get no click listener; they are shown and hidden through
		// setCounterViewValue.
		unreadDotLeft = (RETextView) view.findViewById(R.id.header_unread_counter_left);
		unreadDotRight = (RETextView) view.findViewById(R.id.header_unread_counter_right);
		
		qrButton = view.findViewById(R.id.header_qr_button);
		if(qrButton != null) {
			qrButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HEADER_QR) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionQRButton(clickEvent);
				}
			});
		}
		
		securityButton = view.findViewById(R.id.header_security_button);
		if(securityButton != null) {
			securityButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HEADER_SECURITY) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionSecurityButton(clickEvent);
				}
			});
		}
		
		headerAvatarButton = (ViewGroup) view.findViewById(R.id.header_avatar_button);
		// An avatar container with no children gets no listener and its image and badge stay null,
		// so the avatar setters do nothing.
		if(headerAvatarButton != null && headerAvatarButton.getChildCount() > 0) {
			headerAvatarButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HEADER_AVATAR) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionAvatarButton(clickEvent);
				}
			});
			// Searched inside the avatar container only, not the whole page.
			headerAvatarButtonImage = (WebRoundImageView) headerAvatarButton.findViewById(R.id.header_avatar_button_image);
			headerAvatarButtonBadge = headerAvatarButton.findViewById(R.id.header_avatar_button_badge);
		}
		
		refreshButton = (REIconButton) view.findViewById(R.id.header_refresh_button);
		if(refreshButton != null) {
			refreshButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HEADER_REFRESH) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionRefreshButton(clickEvent);
				}
			});
		}
		
		filtersButton = view.findViewById(R.id.header_filters_button);
		if(filtersButton != null) {
			filtersButton.setOnClickListener(new ActionClickListener(AnalyticsAction.HEADER_FILTER) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionFiltersButton(clickEvent);
				}
			});
		}
		
		emailButton = view.findViewById(R.id.header_email_button);
		if(emailButton != null) {
			emailButton.setOnClickListener(new ActionClickListener(AnalyticsAction.QUESTIONS_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent clickEvent) {
					actionEmailButton(clickEvent);
				}
			});
		}
	}
	
	/**
	 * -1 means the page has no title resource, and getTitleString then returns null.
	 */
	protected int getTitleStringResId() {
		return -1;
	}
	
	/**
	 * The explicit title string wins over the resource. Example: with no title string and a
	 * resource id of -1 the result is null; with a valid resource id its text is returned.
	 */
	protected String getTitleString() {
		if(titleString == null) {
			final int resID = getTitleStringResId();
			if(resID == -1) {
				return null;
			}
			// Needs view to be inflated, which holds while initCommonComponents runs.
			return view.getContext().getString(resID);
		}
		return titleString;
	}
	
	/**
	 * Searches the registered roots in insertion order and returns the first match. The cast is
	 * unchecked, so a wrong T fails at the caller's assignment.
	 */
	public <T extends View> T findViewById(@IdRes int id) {
		for(View view : usedViewsToFindViewsById) {
			View rez = view.findViewById(id);
			if(rez != null) {
				return (T) rez;
			}
		}
		// Also the result before getView has registered the page view.
		return null;
	}
	

	/**
	 * Adds another root for findViewById to search after the page view; null is ignored and a
	 * repeated view is stored again.
	 */
	protected void addViewToFindViewsById(@Nullable View view) {
		if(view == null) {
			return;
		}
		usedViewsToFindViewsById.add(view);
	}
	
	/**
	 * The visibility setters below post to the UI thread and do nothing when the layout lacks the
	 * button.
	 */
	protected void setAddButtonVisible(boolean visible) {
		setViewVisible(controller, addButton, visible);
	}
	
	/**
	 * Set only by getView around the init calls and read by closeSubPage.
	 */
	private boolean isCallingInitComponents = false;
	/**
	 * Takes a raw View visibility constant, so INVISIBLE can be used as well as VISIBLE and GONE.
	 */
	protected void setBackButtonVisibility(int visibility) {
		setViewVisible(controller, backButton, visibility);
	}

	protected void setEditButtonVisible(boolean visible) {
		setViewVisible(controller, editButton, visible);
	}

	protected void setContextButtonVisible(boolean visible) {
		setViewVisible(controller, contextButton, visible);
	}

	protected void setSettingsButtonVisible(boolean visible) {
		setViewVisible(controller, settingsButton, visible);
	}

	protected void setSearchButtonVisible(boolean visible) {
		setViewVisible(controller, searchButton, visible);
	}

	protected void setValidateButtonVisible(final boolean visible) {
		setViewVisible(controller, validateButton, visible);
	}
	
	/**
	 * Enables or disables the validate button without changing its visibility.
	 */
	protected void setValidateButtonEnabled(final boolean enable) {
		setViewEnabled(controller, validateButton, enable);
	}

	/**
	 * Positive values set the formatted text and show the counter; zero or negative hides it as
	 * GONE and keeps the old text. Example: 3 shows the counter with its formatted text, while 0
	 * only hides it.
	 */
	private void setCounterViewValue(@Nullable final RETextView counterView, final int value) {
		if(counterView == null) {
			return;
		}
		// A hidden counter skips the text update, since it is not shown.
		final boolean visible = value > 0;
		
		if(visible) {
			controller.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					counterView.setText(ViewUtils.formatCounter(value));
				}
			});
		}
		
		// The text update is posted first, so on the UI thread it runs before the counter becomes
		// visible.
		setViewVisible(controller, counterView, visible);
	}
	
	protected void setUnreadDotLeftCounter(int value) {
		setCounterViewValue(unreadDotLeft, value);
	}
	protected void setUnreadDotRightCounter(int value) {
		setCounterViewValue(unreadDotRight, value);
	}

	/**
	 * Shows or hides the page wait component; does nothing if the layout has none.
	 */
	public void setWaitViewVisible(final boolean visible) {
		setViewVisible(controller, waitView, visible);
	}
	
	public void setQRButtonVisible(final boolean visible) {
		setViewVisible(controller, qrButton, visible);
	}
	
	public void setSecurityButtonVisible(final boolean visible) {
		setViewVisible(controller, securityButton, visible);
	}
	
	/**
	 * Sets the URL directly rather than posting it, and does nothing when the avatar image was not
	 * bound.
	 */
	public void setHeaderAvatarButtonImage(@Nullable String url) {
		if(headerAvatarButtonImage == null) {
			return;
		}
		headerAvatarButtonImage.setBitmapUrl(url);
	}
	
	/**
	 * Calls setVisibility directly rather than posting, so it must be called on the UI thread; a
	 * missing badge is ignored.
	 */
	public void setHeaderAvatarButtonBadgeVisible(boolean visible) {
		if(headerAvatarButtonBadge ==  null) {
			return;
		}
		headerAvatarButtonBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Posts the change so it may be called from any thread.
	 */
	protected void setRefreshButtonAnimating(final boolean animating) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setRefreshButtonAnimatingRun(animating);
			}
		});
	}
	
	/**
	 * Disabling while animating keeps further refresh taps from reaching actionRefreshButton until
	 * the animation stops.
	 */
	@UiThread
	private void setRefreshButtonAnimatingRun(boolean animating) {
		if(refreshButton == null) {
			return;
		}
		refreshButton.setEnabled(!animating);
		refreshButton.setRotateAnimationOn(animating);
	}
	
	/**
	 * Hides as GONE when false, so the header lays out without the button.
	 */
	protected void setRefreshButtonVisible(final boolean visible) {
		setViewVisible(controller, refreshButton, visible);
	}
	
	/**
	 * Maps true to VISIBLE and false to GONE.
	 */
	private static void setViewVisible(@NonNull final AppController controller, @Nullable final View view, final boolean visible) {
		setViewVisible(controller, view, visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A null view returns before anything is posted; otherwise the visibility is applied later on
	 * the UI thread.
	 */
	private static void setViewVisible(@NonNull final AppController controller, @Nullable final View view, final int visible) {
		if(view == null) {
			return;
		}
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visible);
			}
		});
	}
	
	/**
	 * Same posting and null rules as setViewVisible, applied to the enabled state.
	 */
	private static void setViewEnabled(@NonNull final AppController controller, @Nullable final View view, final boolean enable) {
		if(view == null) {
			return;
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(enable);
			}
		});
	}
	
}
