package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/** A named value of the JSON body of a POST, PUT or DELETE request. */
public abstract class AbstractHTTPRequestEditParam<V> {
	
	@NonNull
	public final String name;
	
	@Nullable
	private V value = null;
	
	protected AbstractHTTPRequestEditParam(@NonNull String name) {
		this.name = name;
	}
	
	public void setValue(@Nullable V value) {
		this.value = value;
	}
	
	@Nullable
	public V getValue() {
		return value;
	}
	
	/** The value as put in the JSON body. */
	@NonNull
	protected Object toJSONValue(@NonNull V value) {
		return value;
	}
	
	/** Puts "name": value in the body; a param without value is left out. */
	public void addToJSONBody(@NonNull JSONObject body) throws JSONException {
		if (value != null) {
			body.put(name, toJSONValue(value));
		}
	}
}
