package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A named value of the query string of a request. */
public abstract class AbstractHTTPRequestQueryStringParam<V> {
	
	@NonNull
	public final String name;
	
	@Nullable
	private V value = null;
	
	protected AbstractHTTPRequestQueryStringParam(@NonNull String name) {
		this.name = name;
	}
	
	public void setValue(@Nullable V value) {
		this.value = value;
	}
	
	@Nullable
	public V getValue() {
		return value;
	}
	
	/** "&name=value", URL-encoded (the params of a request are concatenated as they are), or null when no value is set. */
	@Nullable
	public String paramToString() {
		if (value == null) {
			return null;
		}
		try {
			return "&" + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
