package com.jalladex.controller.service.reschedule.sync.task.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.ResultCallback;

/**
 * A change to send to the server, with the callback that gets the object the server answers (null on failure).
 *
 * @param <T> the request's own class, which the fluent setters return
 * @param <C> the object the server answers
 */
public abstract class CallbackRequest<T extends CallbackRequest, C extends AbstractResource> {
	
	@Nullable
	public ResultCallback<C> callback;
	
	@NonNull
	@SuppressWarnings("unchecked")
	public T setCallback(@Nullable ResultCallback<C> callback) {
		this.callback = callback;
		return (T) this;
	}
}
