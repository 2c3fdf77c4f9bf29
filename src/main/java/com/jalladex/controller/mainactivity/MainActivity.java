package com.jalladex.controller.mainactivity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.oohlala.neumann.R;
import com.jalladex.WhiteLabelConfig;
import com.jalladex.androidutils.ThemeHelper;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.controller.AppController;
import com.jalladex.controller.PermissionHelper;
import com.jalladex.controller.mainactivity.actions.ActionQueue;
import com.jalladex.controller.mainactivity.actions.PendingAction;
import com.jalladex.controller.service.REService;
import com.jalladex.logging.Logger;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.concurrent.SerialQueue;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewBottomTab;
import com.jalladex.view.page.crop.BitmapPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class MainActivity extends AbstractMainActivity {
	
	static {
		// The static block runs once per class load, before any instance, and replaces any tracker
		// already installed.
		TrackingEvents.instance = new LinkVisitTracker();
	}
	
	@SuppressLint("NewApi")
	private static void doNothing() {
	}
	
	// hold all activity result actions until we are ready to resume them
	private final ActionQueue actionQueue = new ActionQueue(this::getListeners);
	
	// a reference to the service connection used to connect to REService
	private ServiceConnection serviceConnection = null;
	// a reference to the REService if bound
	private REService reService = null;
	// a reference to the controller, when it is started
	@Nullable
	private AppController activityController = null;
	// indicate if activity is destroyed
	private boolean destroyed = false;
	// indicate if the activity is currently resumed
	private boolean resumed = false;
	// helper for permission
	private PermissionHelper permissionHelper;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The light status bar flag needs API 23, so the whole status bar setup is gated on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ViewUtils.getColor(this, R.color.app_system_status_bar_background_color));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		
		doNothing();
		
		permissionHelper = new PermissionHelper(this);
		
		// apply theme before super.onCreate is called
		ThemeHelper.applyTheme(this);
		// The logger is set before super.onCreate, so logs from creation already reach logcat. The
		// tag is the entry's level name.
		Logger.level = WhiteLabelConfig.getDebugLogsVerboseLevel(this);
		Logger.listener = new Logger.Listener() {
			@Override
			public void onLog(final Logger.LoggerEntry entry) {
				final String text = entry.message;
				if (entry.isError) {
					Log.e(entry.level.name(), text);
				}
				else {
					Log.i(entry.level.name(), text);
				}
			}
		};
		
		super.onCreate(savedInstanceState);
		
		// check that google play services is available and up to date
		if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			// The method returns before the service starts. serviceConnection stays null, so
			// onDestroy skips unbinding, and the activity ends only through the dialog.
			showPlayServicesFixDialog();
			return;
		}
		
		// start the REService on this activity
		startService(new Intent(this, REService.class));
		
		// bind to the REService to get its instance
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (destroyed) {
					// our activity is already destroyed, release the binding
					unbindService(this);
				}
				else {
					reService = ((REService.LocalBinder) service).getService();
					startControllerAsync();
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		int count = 0;
		// count counts failed bindService calls. Three failures in a row leave it at 3.
		while (count < 3 && !bindService(new Intent(this, REService.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
			count++;
		}
		if (3 == count) {
			// fails to bind after 3 retries, exit immediately
			finish();
		}
	}
	
	/**
	 * Shared by every MainActivity instance. createDestroyReady stays false from the moment one
	 * instance claims it until that instance's onDestroy. A recreated activity therefore builds
	 * its controller only after the previous one has closed.
	 */
	private static final SerialQueue createDestroyQueue = new SerialQueue("MainActivity-Create-Destroy-Queue");
	private static final Object createDestroyLock = new Object();
	private static boolean createDestroyReady = true;
	
	private void startControllerAsync() {
		// take the queue that ensures we start one controller at a time
		createDestroyQueue.post(new Runnable() {
			@Override
			public void run() {
				synchronized (createDestroyLock) {
					// wait for the lock to be available
					while (!createDestroyReady) {
						// The loop re-checks the flag after every wake-up, since notifyAll in
						// onDestroy wakes all waiters but only one may claim it. The wait blocks
						// the queue thread, not the UI thread.
						StringUtils.waitOn(createDestroyLock);
					}
					if (destroyed) {
						// the activity was destroyed meanwhile: it starts no controller
						return;
					}
					// The flag is claimed inside the lock, so only one instance passes at a time.
					createDestroyReady = false;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// onDestroy ran between claiming the flag and this point, and it has
						// already reset the flag.
						if (destroyed) {
							// onDestroy has already made the lock available
							return;
						}
						// if we hit this code, reService will not be null
						startWithIntent(getIntent());
						// The service sees the activity only after the controller exists.
						reService.setActivity(MainActivity.this);
						onControllerStarted();
					}
				});
			}
		});
	}
	
	private void startWithIntent(final Intent intent) {
		// faking a view until we launch the controller
		setContentView(new View(this));
		// The controller is created before handleDeepLink so navigation has a target. Extras are
		// handled only when the intent carries no data Uri.
		activityController = new AppController(this);
		if (!handleDeepLink(intent)) {
			handleExtrasIntent(intent);
		}
	}
	
	private void closeController(final boolean immediate, final boolean exiting) {
		if (activityController == null) {
			return;
		}
		activityController.close(immediate, exiting);
		activityController = null;
	}
	
	// receiving intent not opened through a link
	private void handleExtrasIntent(@Nullable final Intent intent) {
		if (intent == null) {
			return;
		}
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		forwardControllerEvent(AppController.EVENT_OPENED_WITH_EXTRAS, extras, true);
	}
	
	// receiving intent just opened through a link
	private boolean handleDeepLink(@Nullable final Intent intent) {
		if (intent == null) {
			return false;
		}
		
		final Uri data = intent.getData();
		if (data == null) {
			return false;
		}
		
		final String uri = data.toString();
		// An empty Uri still counts as handled, so the extras are skipped and nothing navigates.
		if (StringUtils.isNullOrEmpty(uri)) {
			return true;
		}
		
		// A deep link arriving through onNewIntent before the controller starts is dropped.
		if (activityController != null) {
			activityController.getNavigator().navigate(uri);
		}
		return true;
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		
		// When the activity is already running, onNewIntent is called instead of onCreate.
		// We use this to handle deep links.
		handleDeepLink(intent);
	}
	
	/**
	 * The order matters. destroyed is set before the controller closes and the service unbinds,
	 * and the flag is released last. A waiting instance starts only once this controller is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// prevents the service from receiving any calls that may come in the meantime
		destroyed = true;
		if (reService != null) {
			reService.setActivity(null);
		}
		closeController(false, false);
		// unbind from the service
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		synchronized (createDestroyLock) {
			createDestroyReady = true;
			createDestroyLock.notifyAll();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dispatchActivityResult(requestCode, data);
	}
	
	/**
	 * This reposts itself on the main looper until the controller exists, with no retry limit. It
	 * stops as soon as the activity is destroyed.
	 */
	private void dispatchActivityResult(final int requestCode, final Intent data) {
		if (destroyed) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				
				if (activityController == null) {
					// the controller is not started yet, retry later
					new Handler(getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							dispatchActivityResult(requestCode, data);
						}
					});
					return;
				}
				
				processPictureResult(requestCode, data);
			}
		});
	}
	
	private void processPictureResult(final int requestCode, final Intent data) {
		// pre-process some image that are returned as Uri
		switch (requestCode) {
			// image picked from the gallery
			case 11: {
				if (data != null) {
					InputStream inputStream = null;
					FileOutputStream outputStream = null;
					try {
						final Uri selectedImage = data.getData();
						inputStream = getContentResolver().openInputStream(selectedImage);
						final File tempFile = File.createTempFile("image", "", getExternalCacheDir());
						outputStream = new FileOutputStream(tempFile);
						final byte[] buff = new byte[2048];
						int read;
						while ((read = inputStream.read(buff)) != -1) {
							outputStream.write(buff, 0, read);
						}
						// file is duplicated, we will use it in all sub-cases
						ViewUtils.setStringPreference(this, "UIState", "ActivityResultFileAbsPath", tempFile.getAbsolutePath());
					}
					catch (final Throwable e) {
						e.printStackTrace();
						ViewUtils.setStringPreference(this, "UIState", "ActivityResultFileAbsPath", "");
					}
					finally {
						StringUtils.closeQuietly(inputStream);
						StringUtils.closeQuietly(outputStream);
					}
				}
			}
				break;
			default:
				break;
		}
		
		// by default, we will use a sub-sampled image
		Bitmap bitmap = null;
		try {
			bitmap = loadCapturedBitmap();
		}
		catch (final Throwable e) {
			e.printStackTrace();
		}
		
		// This holds the caller's request code saved by startCameraCapture or startImagePicker,
		// not the activity request code. A value of -1 means no picture is expected, and nothing
		// is queued.
		final int imageType = ViewUtils.getIntPreference(this, "UIState", "ActivityResultExpectedPictureType", -1);
		final boolean crop = ViewUtils.getBooleanPreference(this, "UIState", "ActivityResultExpectedCropping", false);
		
		if (imageType != -1) {
			// The expectation is reset before queuing, so a later result is not handled as this
			// picture again.
			ViewUtils.setIntPreference(this, "UIState", "ActivityResultExpectedPictureType", -1);
			ViewUtils.setBooleanPreference(this, "UIState", "ActivityResultExpectedCropping", false);
			ViewUtils.setStringPreference(this, "UIState", "ActivityResultFileAbsPath", "");
			if (crop) {
				// Without a controller or bitmap, the result is queued as is and no crop page is
				// shown.
				if (activityController == null || bitmap == null) {
					actionQueue.queueAction(new PendingAction.ActivityResult(data, bitmap, imageType));
				}
				else {
					final MainView mainView = activityController.getMainView();
					mainView.runWhenLoaded(new BitmapPage(mainView, bitmap) {
						@Override
						protected void onBitmap(final Bitmap bitmap) {
							actionQueue.queueAction(new PendingAction.ActivityResult(data, bitmap, imageType));
						}
					});
				}
			}
			else {
				actionQueue.queueAction(new PendingAction.ActivityResult(data, bitmap, imageType));
			}
		}
	}
	
	private Bitmap loadCapturedBitmap() {
		final String absPath = ViewUtils.getStringPreference(this, "UIState", "ActivityResultFileAbsPath", "");
		// if no path is stored, there is no bitmap
		if (StringUtils.isNullOrEmpty(absPath)) {
			return null;
		}
		final File file = new File(absPath);
		// get dimensions of the image
		final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// This pass reads only the dimensions and allocates no pixels. If decoding fails, outWidth
		// and outHeight stay non-positive and no sampling is applied.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
		final BitmapFactory.Options options;
		// let's sub-sample if either dimension is greater than 2048
		if (bitmapOptions.outWidth > 2048 || bitmapOptions.outHeight > 2048) {
			// let's compute a sampling ratio
			final double xRatio = bitmapOptions.outWidth / (double) 2048;
			final double yRatio = bitmapOptions.outHeight / (double) 2048;
			// we sub-sample if we will be really scaling on at least one axis
			if (xRatio > 1 || yRatio > 1) {
				// For example, 5000x3000 gives ratios 2.44 and 1.46, and ceil(2.44) gives a sample
				// size of 3.
				final int sampleSize = (int) Math.ceil(Math.max(xRatio, yRatio));
				
				options = new BitmapFactory.Options();
				options.inScaled = true;
				options.inSampleSize = sampleSize;
			}
			else {
				// we don't resize or sample
				options = new BitmapFactory.Options();
			}
		}
		else {
			// we don't resize or sample
			options = new BitmapFactory.Options();
		}
		return ViewUtils.decodeBitmap(file, options);
	}
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
	}
	
	
	@Override
	public void onBackPressed() {
		if (activityController == null) {
			finish();
		}
		else {
			activityController.handleBack(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		actionQueue.setResumed(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		actionQueue.setResumed(false);
		REService reService = getReService();
		if (reService != null) {
			// Notifications are cleared whenever the activity leaves the foreground.
			reService.getNotifier().clearNotifications();
		}
	}
	
	private void showPlayServicesFixDialog() {
		// This is an array so the runnables can share a mutable flag. After OK, a later cancel no
		// longer finishes the activity, even while the failure dialog is shown.
		final boolean[] ignoreCancel = new boolean[] { false };
		final Runnable cancel = new Runnable() {
			@Override
			public void run() {
				if (ignoreCancel[0]) {
					return;
				}
				finish();
			}
		};
		final Runnable ok = new Runnable() {
			@Override
			public void run() {
				ignoreCancel[0] = true;
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(WhiteLabelConfig.getMarketUrl(MainActivity.this)));
					startActivity(intent);
					finish();
				}
				catch (final Throwable t) {
					t.printStackTrace();
					showPlayServicesFailureDialog();
				}
			}
		};
		
		ViewUtils.showDialog(new ViewUtils.DialogBuilder(this).setMessage(R.string.need_fix_google_play_services).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).setCancelable(false).setPositiveAction(ok)
		        .setNegativeAction(cancel));
	}
	
	private void showPlayServicesFailureDialog() {
		final Runnable ok = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		final Runnable cancel = new Runnable() {
			@Override
			public void run() {
				AppController.openFeedback(MainActivity.this);
				finish();
			}
		};
		// The positive button, contact support, opens feedback and then finishes. The negative
		// button, OK, only finishes.
		ViewUtils.showDialog(new ViewUtils.DialogBuilder(this).setMessage(getString(R.string.cannot_fix_google_play_services, WhiteLabelConfig.getSupportEmail(this))).setPositiveButton(getString(R.string.contact_support))
		        .setNegativeButton(getString(R.string.ok)).setCancelable(false).setPositiveAction(cancel).setNegativeAction(ok));
	}
	
	@Override
	public void setContentView(final int layoutResID) {
		ThemeHelper.beginContentView();
		super.setContentView(layoutResID);
		ThemeHelper.endContentView();
	}
	
	@Override
	@NonNull
	public LayoutInflater getLayoutInflater() {
		return ThemeHelper.wrapInflater(this, super.getLayoutInflater());
	}
	
	@Override
	protected void styleView(@Nullable final View view) {
		super.styleView(view);
		if (view == null) {
			return;
		}
		// specific way to style views
		if (view.getId() == R.id.component_header_container) {
			view.setBackgroundColor(AppColors.getHeaderColor(view.getContext()));
		}
		else if (view instanceof MainViewBottomTab) {
			((MainViewBottomTab) view).refresh();
		}
	}
	
	@Override
	protected void attachBaseContext(final Context newBase) {
		super.attachBaseContext(ViewUtils.wrapContext(newBase, WhiteLabelConfig.getEnforcedLocale(newBase)));
	}
	
	// the bound REService, or null if not bound yet
	public REService getReService() {
		return reService;
	}
	
	public void queueAction(final PendingAction action) {
		actionQueue.queueAction(action);
	}
	
	public void removeAction(final PendingAction action) {
		actionQueue.removeAction(action);
	}
	
	/**
	 * The target is held weakly, so pending messages do not keep it alive.
	 */
	public static abstract class WeakReferenceHandler<T> extends Handler {
		
		protected final WeakReference<T> reference;
		
		public WeakReferenceHandler(final T reference) {
			this(new WeakReference<T>(reference));
		}
		
		WeakReferenceHandler(final WeakReference<T> reference) {
			this.reference = reference;
		}
		
		public final void sendDelayed(final long initial) {
			// At most one message 0 is pending, and each call restarts the delay.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), initial);
		}
	}
	
	private File getImageCacheDir() {
		// Below API 24 the external cache dir is used. From 24 on, a Files folder under the
		// external files dir is used, shared through AppController.getUriForFile.
		if (Build.VERSION.SDK_INT < 24) {
			return getExternalCacheDir();
		}
		return new File(getExternalFilesDir(null) + "/Files");
	}
	
	public void startCameraCapture(final int requestCode, final boolean crop) {
		try {
			final File dir = getImageCacheDir();
			if (dir != null) {
				if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new RuntimeException("Could not create dir: " + dir);
				}
			}
			// When dir is null, File.createTempFile uses the default temp directory.
			final File file = File.createTempFile("image", ".png", dir);
			// remove the placeholder, the camera app writes the file
			file.delete();
			final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			final Uri imageUri = AppController.getUriForFile(this, file);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// These are stored as preferences, not fields, so processPictureResult reads them back
			// when the result arrives.
			ViewUtils.setIntPreference(this, "UIState", "ActivityResultExpectedPictureType", requestCode);
			ViewUtils.setBooleanPreference(this, "UIState", "ActivityResultExpectedCropping", crop);
			ViewUtils.setStringPreference(this, "UIState", "ActivityResultFileAbsPath", file.getAbsolutePath());
			// Request code 10 needs no copy step, because the camera writes straight to the stored
			// path.
			startActivityForResult(cameraIntent, 10);
		}
		catch (final Throwable e) {
			e.printStackTrace();
			ViewUtils.showToast(this, R.string.internal_error);
		}
	}
	
	public void startImagePicker(final int requestCode, final boolean crop) {
		try {
			final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			ViewUtils.setIntPreference(this, "UIState", "ActivityResultExpectedPictureType", requestCode);
			ViewUtils.setBooleanPreference(this, "UIState", "ActivityResultExpectedCropping", crop);
			// No path is stored here. The case 11 branch in processPictureResult fills it in from
			// the returned Uri.
			startActivityForResult(photoPickerIntent, 11);
		}
		catch (final Throwable e) {
			ViewUtils.showToast(this, R.string.internal_error);
			e.printStackTrace();
		}
	}
	
	public void reload() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// on UI thread
				closeController(true, false);
				// A null intent means a reload replays no deep link or extras.
				startWithIntent(null);
			}
		});
	}
	
	public boolean hasCameraApp() {
		return getPackageManager().queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
	
	public void exitApp(@NonNull final Runnable r) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeController(true, true);
				// r runs after the controller closes, and before the service stops and the process
				// exits.
				r.run();
				// stop the service
				getReService().stopSelf();
				System.exit(0);
			}
		});
	}
	
	
	/**
	 * @return whether the activity is currently resumed
	 */
	public boolean isActivityResumed() {
		return resumed;
	}
	
	/**
	 * Get a reference to the controller. This will be null until the controller is started or after it is closed.
	 * 
	 * @return the controller
	 */
	@Nullable
	public AppController getController() {
		return activityController;
	}
	
	/**
	 * Forward a specific event to our controller if it is available.
	 * 
	 * @param what the event code
	 * @param extras the event extras, must not be null
	 * @param fromIntent flag forwarded to the controller
	 */
	public void forwardControllerEvent(final int what, @NonNull final Bundle extras, boolean fromIntent) {
		if (activityController != null) {
			activityController.handleEvent(what, extras, fromIntent);
		}
	}
	
	public PermissionHelper getPermissionHelper() {
		return permissionHelper;
	}
	
	
}
