/*
 * Builds the body of a token-authenticated POST that uploads a batch of app events. The ids shared
 * by the whole batch (client, school, user) live in AppEventPostBatchedParams and are taken from
 * one reference event. setAppEventsList packs each event's time, contexts, action and extra value
 * into a JSONObject inside a single array parameter. The body parameter list holds
 * device_identifier, then the shared ids, then app_events. matches lets a caller check whether
 * another event belongs with the same batch.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AppEventPostRequestParamSet extends AbstractPostRequestParamSet<AppEvent> {

	public final HTTPRequestEditIntegerParam device_identifier = new HTTPRequestEditIntegerParam("device_identifier");
	/**
	 * Private, so it is filled only through setAppEventsList.
	 */
	private final HTTPRequestEditArrayParam app_events; // json array
	@NonNull
	private final AppEventPostBatchedParams batchedParams;

	// the params of this request are sent in a fixed order; this class holds the ones shared by a batch of app events
	public static final class AppEventPostBatchedParams {

		final HTTPRequestEditIntegerParam client_id = new HTTPRequestEditIntegerParam("client_id");
		final HTTPRequestEditIntegerParam school_id;
		final HTTPRequestEditIntegerParam user_id;

		/**
		 * Takes its three ids from a single reference event; callers can use matches to test
		 * whether later events share them.
		 */
		public AppEventPostBatchedParams(@NonNull AppEvent refAppEvent) {
			client_id.setValue(refAppEvent.client_id);
			school_id = new HTTPRequestEditIntegerParam("school_id");
			school_id.setValue(refAppEvent.school_id);
			user_id = new HTTPRequestEditIntegerParam("user_id");
			user_id.setValue(refAppEvent.user_id);
		}

		void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
			bodyParamsList.add(client_id);
			bodyParamsList.add(school_id);
			bodyParamsList.add(user_id);
		}

		public boolean matches(@Nullable AppEvent theAppEvent) {
			if (theAppEvent == null) {
				return false;
			}
			// Each stored id is compared with the event's through StringUtils.areEqual; all three
			// must agree, and a null event never matches.
			return StringUtils.areEqual(client_id.getValue(), theAppEvent.client_id) && StringUtils.areEqual(school_id.getValue(), theAppEvent.school_id) && StringUtils.areEqual(user_id.getValue(), theAppEvent.user_id);
		}

		@Override
		public String toString() {
			return "{ client_id: " + client_id.getValue() + ", school_id: " + school_id.getValue() + ", user_id:" + user_id.getValue() + "}";
		}
	}

	/**
	 * The batched params are kept by reference, so several param sets can share one instance.
	 */
	public AppEventPostRequestParamSet(@NonNull AppEventPostBatchedParams initBatchedParams) {
		this.batchedParams = initBatchedParams;
		this.app_events = new HTTPRequestEditArrayParam("app_events");
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(device_identifier);
		batchedParams.fillListWithRequestEditParams(bodyParamsList);
		bodyParamsList.add(app_events);
	}

	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}

	/**
	 * Replaces the whole events array on each call rather than appending; e.g. two events yield an
	 * array of two objects, each with keys time, current_context_id, action_id, next_context_id
	 * and extra_int.
	 */
	public void setAppEventsList(List<AppEvent> appEventsList) {
		PrimitiveObjectsArray value = new PrimitiveObjectsArray();
		for (AppEvent appEvent : appEventsList) {
			// Any failure while building one entry, including a null event in the list, is printed
			// and that event is skipped, so the array can hold fewer entries than the list while
			// the rest are still set.
			try {
				JSONObject appEventEntry = new JSONObject();
				appEventEntry.put("time", appEvent.time);
				appEventEntry.put("current_context_id", appEvent.current_context_id);
				appEventEntry.put("action_id", appEvent.action_id);
				appEventEntry.put("next_context_id", appEvent.next_context_id);
				appEventEntry.put("extra_int", appEvent.extra_int);
				value.addJSONObject(appEventEntry);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		app_events.setValue(value);
	}
}
