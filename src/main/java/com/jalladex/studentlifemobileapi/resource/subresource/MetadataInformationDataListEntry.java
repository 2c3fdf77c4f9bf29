/*
 * Reads one candidate value of a link preview; only its source is kept, with "" as the default
 * when the JSON gives none.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** One value (title, description, image url) found for a link preview. */
public class MetadataInformationDataListEntry extends AbstractResource.AbstractSubResource {
	
	public final String source;
	
	public MetadataInformationDataListEntry(@NonNull JSONObject o) throws JSONException {
		super(o);
		source = StringUtils.getStringOrDefault(o, "source", "");
	}
}
