/*
 * Hosts a WebView inside a sub page and connects it to the app: the subclass supplies the view id,
 * initComponents configures the settings and installs chrome and view clients, and those clients
 * send geolocation prompts, file choosers, special URL schemes and SSL errors through app dialogs
 * and activity calls. Page progress events reach the navigation controls only after getNavControls
 * has built them, and onPageLoaded is the subclass hook after each finished load. File chooser
 * results come back through an activity listener matched on the same request code the image picker
 * was started with. Granted location origins are cached for the life of the page, and
 * getNavControls binds to webView as it stands, so it belongs after initComponents.
 */
package com.jalladex.view.page.campuslink;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.logging.Logger;
import com.jalladex.logging.Logger.LogCategory;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.mainactivity.listeners.MainActivityListener;
import com.jalladex.controller.mainactivity.actions.PendingAction.ActivityResult;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.Set;
import java.util.TreeSet;

public abstract class WebPage extends SubPage {
	
	
	/**
	 * Assigned in initComponents and null until then, which is why interceptBackButtonAction and
	 * kill check it.
	 */
	protected WebView webView;
	
	/**
	 * Built on the first getNavControls call; while it is null the web view client skips
	 * forwarding page progress.
	 */
	@Nullable
	private UIBWebBrowserNavControls navControls;
	/**
	 * Pending callback from the last onShowFileChooser that opened the image picker, answered when
	 * an activity result with request code 4 arrives.
	 */
	@Nullable
	private ValueCallback<Uri[]> fileChooserCallback = null;
	
	/**
	 * Origins the user has already allowed, matched by exact string so a repeat prompt for the
	 * same origin skips the dialog.
	 */
	private final Set<String> grantedLocationOrigins = new TreeSet<>();
	
	
	protected WebPage(MainView mainView) {
		super(mainView);
	}
	
	
	/**
	 * An unrecognized primary error leaves the label empty, and a null error logs only the prefix
	 * followed by "null" from string concatenation.
	 */
	private void logSslError(@Nullable SslError error) {
		String errorText = "";
		if (error != null) {
			if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
				errorText = "SSL_NOTYETVALID - The certificate is not yet valid";
			} else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
				errorText = "SSL_EXPIRED - The certificate has expired";
			} else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
				errorText = "SSL_IDMISMATCH - Hostname mismatch";
			} else if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
				errorText = "SSL_UNTRUSTED - The certificate authority is not trusted";
			} else if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
				errorText = "SSL_DATE_INVALID - The date of the certificate is invalid";
			} else if (error.getPrimaryError() == SslError.SSL_INVALID) {
				errorText = "SSL_INVALID - A generic error occurred";
			}
			errorText += "\n";
		}
		Logger.log(LogCategory.WEBVIEW, "Received an SSL error:\n" + errorText + error);
	}
	
	
	/**
	 * Request the user permission to use its location
	 */
	private void requestGeolocationPermission(@NonNull String url, @NonNull GeolocationPermissions.Callback callback) {
		// The third argument false tells the WebView not to retain the decision, so later prompts
		// come back here and this set answers them.
		if (grantedLocationOrigins.contains(url)) {
			callback.invoke(url, true, false);
			return;
		}
		
		String message = controller.getMainActivity().getString(R.string.x_webpage_location_permission_request, url);
		// Shared by the No button and dialog cancel so the callback is answered however the dialog
		// closes without a yes.
		final Runnable denyAction = new Runnable() {
			@Override
			public void run() {
				callback.invoke(url, false, false);
			}
		};
		
		ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
				
				.setMessage(message)
				
				.setPositiveButton(R.string.yes)
				.setNegativeButton(R.string.no)
				.setNegativeAction(denyAction)
				.setCancelAction(denyAction)
				
				.setPositiveAction(new Runnable() {
					@Override
					public void run() {
						// After the in-app yes, the system permission is requested; a grant leads
						// to grantGeolocation and a refusal to the same denyAction.
						controller.getMainActivity().getPermissionHelper().requestPermission(1, true, new Runnable() {
							@Override
							public void run() {
								grantGeolocation(url, callback);
							}
						}, denyAction);
					}
				})
				);
	}
	
	
	private void grantGeolocation(@NonNull String origin, @NonNull GeolocationPermissions.Callback callback) {
		// When device location is off the settings prompt is shown but not awaited; the grant
		// below happens either way.
		if (!ViewUtils.isLocationEnabled(controller.getMainActivity())) {
			ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
					.setMessage(R.string.system_location_settings_enable_prompt_message)
					.setPositiveButton(R.string.yes)
					.setNegativeButton(R.string.no)
					.setPositiveAction(new Runnable() {
						@Override
						public void run() {
							ViewUtils.openLocationSettings(controller.getMainActivity());
						}
					})
					);
		}
		
		callback.invoke(origin, true, false);
		// Recorded after answering so the next prompt for this origin is granted without a dialog.
		grantedLocationOrigins.add(origin);
	}
	
	
	/**
	 * Returns true only when the parsed intent carries a browser_fallback_url, which is loaded in
	 * this web view instead; a parse failure or missing extra returns false so the WebView handles
	 * the original URL.
	 */
	private boolean handleIntentUrl(@NonNull String url) {
		Logger.log(LogCategory.WEBVIEW, "Attempting to override intent URL: " + url);
		String fallbackUrl = null;
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			fallbackUrl = intent.getStringExtra("browser_fallback_url");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		if (fallbackUrl == null) {
			Logger.log(LogCategory.WEBVIEW, "Failed to parse intent URL");
			return false;
		}
		
		Logger.log(LogCategory.WEBVIEW, "Successfully parsed intent for URL, requesting web view to load the browser_fallback_url: "+fallbackUrl);
		webView.loadUrl(fallbackUrl);
		return true;
	}
	
	
	/**
	 * This function checks to see if we have to deal with some special
	 * URLs, like tel:, mailto: or intent:// URLs
	 */
	private boolean handleSpecialUrl(@Nullable String url) {
		Logger.log(LogCategory.WEBVIEW, "Starting to load URL: " + url);
		// A null URL is never treated as special.
		if (url == null) {
			return false;
		}
		
		// For example "tel:123" opens the dialer with that number and returns true so the WebView
		// does not navigate; any exception shows an error dialog and returns false.
		try {
			if (url.startsWith("mailto:")) {
				controller.getMainActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
				return true;
			}
			if (url.startsWith("tel:")) {
				controller.getMainActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				return true;
			}
			
			if (url.startsWith("intent://")) {
				return handleIntentUrl(url);
			}
			
		} catch (Throwable t) {
			t.printStackTrace();
			ViewUtils.showErrorDialog(controller.getMainActivity(), t.getMessage());
			return false;
		}
		// Ordinary schemes such as http fall through here and load in the WebView.
		return false;
	}
	
	
	
	/**
	 * Resource id of the WebView inside the view passed to initComponents.
	 */
	protected abstract int getWebViewId();
	

	/**
	 * Called when a page has finished loading; does nothing by default, subclasses may override
	 */
	protected void onPageLoaded(String url) {}

	
	protected UIBWebBrowserNavControls getNavControls() {
		if (navControls != null) {
			return navControls;
		}
		
		//we only synchronize when the view is null, to avoid synchronizing every time and for performance.
		//if speeding up the process is not necessary, we could also synchronize the whole method without fearing performance issue that much
		synchronized (this) {
			//anything can have happened while we were waiting to get the synchronization, including the view being set
			if (navControls != null) {
				return navControls;
			}

			UIBWebBrowserNavControls newNavControls = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBWebBrowserNavControls.class);
			newNavControls.initWithWebView(webView);

			// Assigned only after initWithWebView, so the client callbacks that forward when
			// navControls is non-null reach a bound instance.
			navControls = newNavControls;
		}
		
		return navControls;
	}



	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initComponents(View initView) {
		webView = (WebView) initView.findViewById(getWebViewId());
		
		// use software rendering for the web view on API 16 to 18
		if(Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		addActivityListener(new MainActivityListener() {
			@Override
			public void onActivityResult(@NonNull ActivityResult result) {
				// Code 4 matches the startImagePicker call in onShowFileChooser; other results
				// belong to other listeners.
				if (result.requestCode != 4) {
					return; //ignore
				}
				
				if (fileChooserCallback == null) {
					return; //ignore
				}
				
				Uri data = result.getUri();
				
				// An empty array still answers the callback, reporting that no file was chosen.
				if (data == null) {
					fileChooserCallback.onReceiveValue(new Uri[] {});
				} else {
					fileChooserCallback.onReceiveValue(new Uri[] {data});
				}
			}
			
			@Override
			public void onResumeStateChanged(boolean isResumed) {
				// Pausing the web view while the page is not resumed and resuming it afterwards
				// keeps it in step with the activity.
				if (isResumed) {
					webView.onResume();
				} else {
					webView.onPause();
				}
			}
		});
		
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Wide viewport with overview mode starts pages zoomed out to fit the content width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		try {
			// may throw depending on the device; safe to just catch it and log it.
			webSettings.setSavePassword(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// With no origin or callback there is nothing to ask about or answer.
				if (callback == null || origin == null) {
					return;
				}
				
				requestGeolocationPermission(origin, callback);
			}
			
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Cleared first so that when the request goes to the default handling below, a
				// later activity result cannot reach an old callback.
				fileChooserCallback = null;
				// Both open modes go to a single image picker, so even open-multiple returns at
				// most one Uri; other modes fall to the default.
				if (Build.VERSION.SDK_INT < 21 || fileChooserParams.getMode() == FileChooserParams.MODE_OPEN || fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
					fileChooserCallback = filePathCallback;
					
					//TODO support the file chooser params to choose audio files, video files, and so forth
					
					controller.getMainActivity().startImagePicker(4, false);
					// True tells the WebView that this page will invoke filePathCallback itself.
					return true;
				} else {
					return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
				}
			}

		});
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
	       	public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				if (navControls != null) {
					navControls.onPageStarted();
				}
	       	}
			
			@Override
			public void onLoadResource (WebView view, String url) {
				super.onLoadResource(view, url);
				
				if (navControls != null) {
					navControls.onResourceLoaded();
				}
			}
			
			@Override
	       	public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
	
				if (navControls != null) {
					navControls.onPageFinished();
				}
				
				Logger.log(LogCategory.WEBVIEW, "Finished loading URL: "+url);
				// The subclass hook runs before the wait view is hidden.
				onPageLoaded(url);
				
	            setWaitViewVisible(false); //hide wait view because the page is ready
	       	}
			
			@TargetApi(24)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				if (request != null) {
					Uri uri = request.getUrl();
					// Overload used on newer platforms; a handled special URL returns true so the
					// WebView does not load it.
					if (uri != null && handleSpecialUrl(uri.toString())) {
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
			
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Older overload with the same rule: a handled special URL stops loading,
				// otherwise default behavior applies.
				return handleSpecialUrl(url) || super.shouldOverrideUrlLoading(view, url);
			}
		
	        
	        @Override
	        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	        	logSslError(error);
	        	
            	// Proceeding needs yes on two non-cancelable dialogs in turn; No or Cancel on
            	// either calls handler.cancel, so the handler is always answered.
            	ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
    					.setTitle(R.string.website_security_error)
    					.setMessage(R.string.website_security_error_message)
    					.setPositiveButton(R.string.yes_continue)
    					.setNegativeButton(R.string.cancel)
    					.setCancelable(false)
    					.setPositiveAction(new Runnable() {
    						@Override
    						public void run() {
    			            	ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity())
    									.setMessage(R.string.website_security_error_message2)
    	    							.setPositiveButton(R.string.yes)
    	    							.setNegativeButton(R.string.no)
    	    							.setCancelable(false)
    	    							.setPositiveAction(new Runnable() {
    	    								@Override
    	    								public void run() {
    	    									handler.proceed();
    	    								}
    									})
    	    							.setNegativeAction(new Runnable() {
    	    								@Override
    	    								public void run() {
    	    									handler.cancel();
    	    								}
    									}));
    						}
    					})
    					.setNegativeAction(new Runnable() {
							@Override
							public void run() {
								handler.cancel();
							}
						})
				);
	        }
		});
	}
	
	
	@Override
	public boolean interceptBackButtonAction() {
		// Back first steps through the web history and only falls to the sub page's handling when
		// there is none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true; //consume event
		}
		
		return super.interceptBackButtonAction();
	}
	
	
	@Override
	public synchronized void kill() {
		super.kill();
		if (webView != null) {
			webView.destroy();
		}
	}

}
