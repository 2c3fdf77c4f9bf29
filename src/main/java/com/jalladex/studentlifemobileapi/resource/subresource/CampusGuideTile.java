/*
 * Reads one campus guide tile from its JSON. At construction it pulls the single campus link out
 * of extra_info, so the getter only returns the stored value.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** A tile of the campus guide; a tile that opens one link holds it in extra_info.campus_link. */
public class CampusGuideTile extends AbstractResource.AbstractSubResource {
	
	@Nullable private final CampusLink singleCampusLink;
	
	public CampusGuideTile(@NonNull JSONObject o) throws JSONException {
		super(o);
		JSONObject extraInfo = o.optJSONObject("extra_info");
		// A missing extra_info object gives null without calling the factory; otherwise the
		// factory reads the campus_link key of extra_info.
		singleCampusLink = extraInfo == null ? null : ResourceFactory.createResourceFromJSON(CampusLink.class, extraInfo, "campus_link");
	}
	
	@Nullable
	public CampusLink getSingleCampusLinkFromExtraInfo() {
		return singleCampusLink;
	}
}
