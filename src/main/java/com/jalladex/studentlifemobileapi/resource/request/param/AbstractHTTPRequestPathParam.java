package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A value appended to the resource path of a request, as "value/". Path params have no name. */
public abstract class AbstractHTTPRequestPathParam<V> {
	
	@Nullable
	private V value = null;
	
	public void setValue(@Nullable V value) {
		this.value = value;
	}
	
	@Nullable
	public V getValue() {
		return value;
	}
	
	/** The URL-encoded value followed by "/", or null when no value is set. */
	@Nullable
	public String paramToString() {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20") + "/";
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
