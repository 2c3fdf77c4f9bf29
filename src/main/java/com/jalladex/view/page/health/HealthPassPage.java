/*
 * Shows the user's health pass fetched from the server. A banner gradient, status icon, date,
 * colour label, name and description are all chosen from the pass state. `refreshUIImpl` requests
 * the pass. A null result closes the page with the HTTP status code; otherwise `bindPass` runs on
 * the UI thread. `bindPass` starts a one-second countdown from at least 60 seconds.
 * `HealthPassHandler` delivers each tick back to `onCountdownTick`, which decrements and
 * reschedules until zero and then closes the page. Ticks stop once the page is killed.
 */
package com.jalladex.view.page.health;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;

public class HealthPassPage extends SubPage {

	private View topBanner;
	private ImageView statusIcon;
	private View bannerSeparator;
	private TextView colorText;
	private TextView dateText;

	private TextView titleText;

	private View descriptionContainer;
	private TextView descriptionText;

	/**
	 * How many seconds this pass is valid for.
	 */
	private int secondsRemaining = Integer.MAX_VALUE;
	/**
	 * Carries countdown ticks back to this page. It reaches the page through a reference it checks
	 * before each tick.
	 */
	private final MainActivity.WeakReferenceHandler<HealthPassPage> handler = new HealthPassHandler(this);

	public HealthPassPage(@NonNull MainView mainView) {
		super(mainView);
	}

	/**
	 * Called when the countdown messages ticks.
	 *
	 * <p>Closes the page once the remaining validity countdown reaches zero.
	 */
	private void onCountdownTick() {
		// Stops the tick chain once the page is killed, so no further ticks are scheduled.
		if (isKilled()) {
			return;
		}

		// Example: with `valid_for` = 30, binding sets 60 and the first tick runs at once. Ticks
		// then see 60, 59 … 1, 0, one second apart, and the page closes on the tick that sees 0,
		// about 60 seconds after binding.
		if (secondsRemaining <= 0) {
			// Close this page since our pass has expired.
			closeSubPageAsAutomaticAction();
		} else {
			secondsRemaining--;
			// Schedules the next tick 1000 ms later through the handler.
			handler.sendDelayed(1000L);
		}
	}

	private void bindPass(@NonNull HealthPass pass) {
		// Floor on the countdown: a `valid_for` of 0, a negative value or 30 all become 60, while
		// 300 stays 300.
		int minimum = 60; // 1 minute

		// Wait at least 1 minute before reloading/refreshing the health pass.
		secondsRemaining = Math.max(minimum, pass.valid_for);
		// Runs the first tick immediately, which starts the one-second chain.
		onCountdownTick();

		// State color
		ViewUtils.setBackground(topBanner, ViewUtils.getDrawable(controller.getMainActivity(), getGradientResId(pass)));
		// Status icon
		ImageLoader.loadResource(controller.getMainActivity(), statusIcon, getStatusIconResId(pass));

		// If the pass does not have a date or status color, the pass is considered no pass.
		String dateStr = getDateText(pass);
		// The date is null only for the no-pass state, so such a pass hides the separator, date
		// and colour label together.
		if (StringUtils.isNullOrEmpty(dateStr)) {
			bannerSeparator.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
			colorText.setVisibility(View.GONE);
		} else {
			bannerSeparator.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.VISIBLE);
			colorText.setVisibility(View.VISIBLE);

			dateText.setText(dateStr);
			// The colour label comes from the same state as the gradient and icon.
			colorText.setText(controller.getMainActivity().getString(getStatusColorResId(pass)));
		}

		// Pass name
		titleText.setText(pass.name);

		// Pass description
		if (StringUtils.isNullOrEmpty(pass.description)) {
			descriptionContainer.setVisibility(View.GONE);
		} else {
			descriptionContainer.setVisibility(View.VISIBLE);
			descriptionText.setText(pass.description);
		}

		// Binding is the end of the load, so the wait view is hidden here.
		setWaitViewVisible(false);
	}

	@DrawableRes
	private int getGradientResId(@NonNull HealthPass pass) {
		// Low, medium and high risk map to green, yellow and red. No pass and any other state both
		// get the gray gradient.
		if (pass.state == HealthPass.HEALTH_PASS_STATE_LOW_RISK) {
			return R.drawable.health_pass_green_gradient;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_MEDIUM_RISK) {
			return R.drawable.health_pass_yellow_gradient;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_HIGH_RISK) {
			return R.drawable.health_pass_red_gradient;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_NO_PASS) {
			// No pass
			return R.drawable.health_pass_gray_gradient;
		}
		// Default pass
		return R.drawable.health_pass_gray_gradient;
	}

	private String getDateText(@NonNull HealthPass pass) {
		// If no pass, we won't show a date (return null).
		if (pass.state == HealthPass.HEALTH_PASS_STATE_NO_PASS) {
			return null;
		}
		// The date shown is the device's current date, not a date from the pass.
		return RETimeFormatter.dateToString(controller.getMainActivity(), System.currentTimeMillis(), false);
	}

	@StringRes
	private int getStatusColorResId(HealthPass pass) {
		// Only low and medium risk get their own labels. High risk and every other state fall
		// through to red. `bindPass` never asks for the no-pass state, because that state hides
		// the label.
		if (pass.state == HealthPass.HEALTH_PASS_STATE_LOW_RISK) {
			return R.string.campus_pass_status_color_green;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_MEDIUM_RISK) {
			return R.string.campus_pass_status_color_yellow;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_HIGH_RISK) {
			// red: same as the default
		}
		// Default pass
		return R.string.campus_pass_status_color_red;
	}
	@DrawableRes
	private int getStatusIconResId(HealthPass pass) {
		if (pass.state == HealthPass.HEALTH_PASS_STATE_LOW_RISK) {
			return R.drawable.ic_health_pass_green;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_MEDIUM_RISK) {
			return R.drawable.ic_health_pass_yellow;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_HIGH_RISK) {
			return R.drawable.ic_health_pass_red;
		}
		if (pass.state == HealthPass.HEALTH_PASS_STATE_NO_PASS) {
			return R.drawable.ic_health_pass_nopass;
		}
		return R.color.light_gray;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_PASS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_health_pass;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_campus_pass;
	}

	@Override
	protected void initComponents(View view) {
		// Views are looked up once here and reused by every later `bindPass`.
		topBanner = view.findViewById(R.id.subpage_health_pass_top_banner);
		statusIcon = view.findViewById(R.id.subpage_health_pass_status_icon);
		bannerSeparator = view.findViewById(R.id.subpage_health_pass_banner_separator);
		colorText = view.findViewById(R.id.subpage_health_pass_color_textview);
		dateText = view.findViewById(R.id.subpage_health_pass_date_textview);
		titleText = view.findViewById(R.id.subpage_health_pass_title);
		descriptionContainer = view.findViewById(R.id.subpage_health_pass_description_container);
		descriptionText = view.findViewById(R.id.subpage_health_pass_description);
	}

	@Override
	protected void refreshUIImpl(@NonNull Runnable asyncUpdatesCallback) {
		controller.getServerRequestController().fetchHealthPass(new GetRequestCallBack() {

			@Override
			protected void requestResult(@Nullable Object object, int statusCode, String resultInfo) {
				// The generic callback hands back an untyped object, which is cast to the pass
				// type.
				HealthPass pass = (HealthPass) object;

				if (pass == null) {
					// With no pass, nothing is bound and no countdown starts; the page closes,
					// passing the request's status code.
					closeSubPageWithHttpErrorCode(statusCode);
					return;
				}

				// On UI thread
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindPass(pass);
					}
				});
			}
		});
	}
	@Override
	public void viewAdded() {
		super.viewAdded();

		// The pass is fetched again each time the page is added.
		refreshUI();
	}

	private static class HealthPassHandler extends MainActivity.WeakReferenceHandler<HealthPassPage> {

		HealthPassHandler(HealthPassPage reference) {
			super(reference);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			HealthPassPage parent = reference.get();
			// A cleared reference or a killed page drops the tick, ending the countdown chain.
			if (parent == null || parent.killed) return;

			parent.onCountdownTick();
		}
	}
}
