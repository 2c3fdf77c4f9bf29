/*
 * Parses a link preview from JSON into the link, an optional external id, a list of actions and up
 * to three optional lists of candidate titles, descriptions and image urls. ResourceFactory builds
 * each list entry from the matching array, with the entry class passed in.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The preview data of a link found in a text (web page, video, online meeting). */
public class MetadataInformation extends AbstractResource.AbstractSubResource {
	
	public final String link_url;
	/** The id of the linked object on its site (e.g. a YouTube video id). */
	@Nullable public final String external_id;
	@NonNull public final List<MetadataInformationActionListEntry> action_list;
	@Nullable public final List<MetadataInformationDataListEntry> title_data_list;
	@Nullable public final List<MetadataInformationDataListEntry> description_data_list;
	@Nullable public final List<MetadataInformationDataListEntry> image_url_data_list;
	
	public MetadataInformation(@NonNull JSONObject o) throws JSONException {
		super(o);
		link_url = StringUtils.getStringOrDefault(o, "link_url", "");
		external_id = StringUtils.getOptionalString(o, "external_id");
		// Unlike the three data lists below, this list is read without a null check and is kept as
		// a @NonNull field.
		action_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationActionListEntry.class, o, "action_list");
		title_data_list = getOptionalList(o, "title_data_list");
		description_data_list = getOptionalList(o, "description_data_list");
		image_url_data_list = getOptionalList(o, "image_url_data_list");
	}
	
	/**
	 * Returns null without calling the factory when the key is absent or holds JSON null, because
	 * isNull covers both cases. Callers can then tell a list that was not given from one that was.
	 */
	@Nullable
	private static List<MetadataInformationDataListEntry> getOptionalList(@NonNull JSONObject o, @NonNull String key) throws JSONException {
		return o.isNull(key) ? null : ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, o, key);
	}
}
