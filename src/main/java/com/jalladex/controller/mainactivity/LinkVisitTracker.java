/*
 * Supplies the app-specific analytics hooks for the shared tracking base class. Each entry point
 * looks up the AppController for the given context and returns early when there is none. Logged
 * actions go to the controller's logAction, and the session defaults to the controller's current
 * one. A text-link click with click info is tracked as its specific action and may also post a
 * link-visit log to the server. The remaining overrides map gestures (scrolls, refresh, row
 * selection, tab change, search clear, dialog buttons) to fixed actions.
 */
package com.jalladex.controller.mainactivity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.analytics.tracking.TrackingEvents;
import com.jalladex.controller.AppController;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.LinkVisitLogPostRequestParamSet;
import com.jalladex.utils.analytics.core.model.types.AnalyticsEvent;
import com.jalladex.utils.analytics.core.model.types.AnalyticsSession;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;

class LinkVisitTracker extends TrackingEvents {

	/**
	 * Maps a link-click action to the numeric link type sent in the visit log by comparing
	 * identity against each known action. For example, LINK_CLICK_STORE gives 7, and any action
	 * not listed gives null, which stops the visit log from being posted.
	 */
	@Nullable
	private Integer toLinkType(final AnalyticsEvent linkAction) {
        final int linkType;
		if (linkAction == AnalyticsAction.LINK_CLICK_CAMPUS_WALL_THREAD) {
            linkType = 1;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_CAMPUS_WALL_COMMENT) {
            linkType = 2;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_SOCIAL_GROUP_THREAD) {
            linkType = 3;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_SOCIAL_GROUP_COMMENT) {
            linkType = 4;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_SERVICE) {
            linkType = 6;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_STORE) {
            linkType = 7;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_CAMPUS_EVENT) {
            linkType = 8;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_USER_EVENT) {
            linkType = 9;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_CAMPUS_POI) {
            linkType = 10;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_CAMPUS_ANNOUNCEMENT) {
            linkType = 11;
		} else if (linkAction == AnalyticsAction.LINK_CLICK_USER_NOTIFICATION) {
            linkType = 12;
		} else {
			return null;
		}
        return linkType;

    }

    /**
     * Each required value is checked in turn, and the first missing one drops the log silently.
     * These are the target, the click position, the device identifier and a known link type. Only
     * when all four are present is a single post request sent through the server request
     * controller.
     */
    private void logLinkVisit(@NonNull final AppController controller, @Nullable final String target, @NonNull final LinkClickAnalytics info) {
        if (target == null) return;

        final Integer position = info.position;
        if (position == null) return;

        final DeviceIdentifier deviceIdentifier = controller.getUserDevice().getIdentifier();
        if (deviceIdentifier == null) return;

        final Integer linkType = toLinkType(info.type);
        if (linkType == null) return;

        controller.getServerRequestController().postLinkVisitLog(
                new LinkVisitLogPostRequestParamSet.LinkVisitorLogInfo(linkType, position, target, deviceIdentifier.id));
    }

    /**
     * Returns null when no controller exists for the context, so the base class gets no default
     * session.
     */
    @Nullable
    @Override
    protected AnalyticsSession resolveTarget(@NonNull final Context context) {
        AppController controller = AppController.getInstance(context);
        if(controller == null) return null;

        return controller.getAnalyticsSession();
    }

    @Override
    protected void dispatchAction(@NonNull final Context context, @Nullable AnalyticsSession source, final AnalyticsEvent evt, @Nullable AnalyticsSession target, final Integer value) {
        AppController controller = AppController.getInstance(context);
        if(controller == null) return ;

        controller.logAction(context, source, evt, target, value);
    }

    @Override
    protected void onTextLinkClick(@NonNull final View view, @Nullable AnalyticsSession source , final @Nullable String target, final @Nullable LinkClickAnalytics info) {
        AppController controller = AppController.getInstance(view.getContext());
        if(controller == null) return ;

		// Without click info only the generic text-link event is recorded. With info, the specific
		// action and position are tracked first and a visit log is then attempted, which may still
		// be skipped.
		if (info == null) {
            trackEvent(controller.getMainActivity(), AnalyticsAction.TEXT_LINK_CLICK);
		} else {
            trackAction(controller.getMainActivity(), source, info.type, info.position);
			logLinkVisit(controller, target, info);
		}
	}

    @Override
    protected void dispatchOnUiThread(@NonNull final View view, @Nullable final AnalyticsSession session, @NonNull final AnalyticsEvent evt, @Nullable final AnalyticsSession target, @Nullable final Integer value) {
        final AppController controller = AppController.getInstance(view.getContext());
        if(controller == null) return ;

		// Logging is deferred to the main activity's UI thread, so the session fallback below is
		// read when the runnable runs, not when the event arrives.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AnalyticsSession ss = session;
				// A null session falls back to the controller's current session. If that is also
				// null, nothing is logged.
				if (ss == null) {
					ss = controller.getAnalyticsSession();
				}
                if (ss == null) {
                    return;
                }
                controller.logAction(controller.getMainActivity(), ss, evt, target, value);
			}
		});
	}

	/**
	 * Scroll, refresh and row-selection gestures each map to one fixed action.
	 */
	@Override
	protected AnalyticsEvent getHorizontalScrollAction() {
		return AnalyticsAction.HORIZONTAL_SCROLL;
	}

	@Override
	protected AnalyticsEvent getVerticalScrollAction() {
		return AnalyticsAction.VERTICAL_SCROLL;
	}

	@Override
	protected AnalyticsEvent getPullToRefreshAction() {
		return AnalyticsAction.PULL_DOWN_TO_REFRESH;
	}

	@Override
	protected AnalyticsEvent getRowSelectionAction() {
		return AnalyticsAction.ROW_SELECTION;
	}

	@NonNull
	@Override
	protected AnalyticsEvent getTabChangedAction() {
		return AnalyticsAction.SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED;
	}

	@NonNull
	@Override
	protected AnalyticsEvent getSearchClearAction() {
		return AnalyticsAction.SEARCH_CLEAR;
	}

	/**
	 * The three dialog getters map positive, negative and cancel buttons to separate actions. The
	 * positive button uses the combined OK/yes action.
	 */
	@NonNull
	@Override
	protected AnalyticsEvent getDialogOkAction() {
		return AnalyticsAction.DIALOG_OK_YES;
	}

	@NonNull
	@Override
	protected AnalyticsEvent getDialogNoAction() {
		return AnalyticsAction.DIALOG_NO;
	}

	@NonNull
	@Override
	protected AnalyticsEvent getDialogCancelAction() {
		return AnalyticsAction.DIALOG_CANCEL;
	}
}
