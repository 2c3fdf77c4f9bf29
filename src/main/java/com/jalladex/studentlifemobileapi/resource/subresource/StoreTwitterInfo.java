/*
 * Reads the Twitter handle of a store from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The Twitter account of a store (Store.twitter_info). */
public class StoreTwitterInfo extends AbstractResource.AbstractSubResource {
	
	/** Without the "@". */
	@Nullable public final String twitter_handle;
	
	public StoreTwitterInfo(@NonNull JSONObject o) throws JSONException {
		super(o);
		// getOptionalString can leave the handle null, as its @Nullable annotation says, so
		// callers must check it before use.
		twitter_handle = StringUtils.getOptionalString(o, "twitter_handle");
	}
}
