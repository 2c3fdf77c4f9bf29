/*
 * Reads a store from JSON and offers two static checks that accept a null store. Only id and name
 * are required, and every other field has a fallback. The metadata list is empty rather than null
 * when absent, and twitter_info is null when its key is absent or null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.StoreTwitterInfo;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A store: a club, a campus service or a business with deals. */
public class Store extends AbstractResource {
	
	public final int id;
	public final String name;
	public final String description;
	public final String logo_url;
	public final String email;
	public final String phone;
	public final String website;
	public final String address;
	public final double latitude;
	public final double longitude;
	public final int category_id;
	/** The id of the store's social group, 0 when it has none. */
	public final int group_id;
	public final boolean has_event_attendance_log;
	public final boolean isService;
	public final boolean is_deals_store;
	@NonNull public final List<MetadataInformation> metadata;
	@Nullable public final StoreTwitterInfo twitter_info;
	
	public Store(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		// getString throws JSONException when name is missing, so a store without a name fails to
		// parse.
		name = o.getString("name");
		description = StringUtils.getStringOrDefault(o, "description", "");
		logo_url = StringUtils.getStringOrDefault(o, "logo_url", "");
		email = StringUtils.getStringOrDefault(o, "email", "");
		phone = StringUtils.getStringOrDefault(o, "phone", "");
		website = StringUtils.getStringOrDefault(o, "website", "");
		address = StringUtils.getStringOrDefault(o, "address", "");
		latitude = StringUtils.getValueOrDefault(o, "latitude", 0.0);
		longitude = StringUtils.getValueOrDefault(o, "longitude", 0.0);
		category_id = StringUtils.getInt(o, "category_id", 0);
		group_id = StringUtils.getInt(o, "group_id", 0);
		has_event_attendance_log = StringUtils.getBoolean(o, "has_event_attendance_log");
		// The is_service key feeds a field named isService, unlike the other fields, which keep
		// their JSON key names.
		isService = StringUtils.getBoolean(o, "is_service");
		is_deals_store = StringUtils.getBoolean(o, "is_deals_store");
		// ResourceFactory returns a new empty list for an absent or null key, which keeps metadata
		// non-null.
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, o, "metadata");
		twitter_info = ResourceFactory.createResourceFromJSON(StoreTwitterInfo.class, o, "twitter_info");
	}
	
	/** The store's address, "" when it has none. */
	@NonNull
	public static String getLocationString(@Nullable Store store) {
		// Returns "" for a null store and also when address itself is null, so callers can use the
		// result directly.
		return store == null || store.address == null ? "" : store.address;
	}
	
	/** True for a business store whose page shows deals rather than events. */
	public static boolean isDealsStore(@Nullable Store store) {
		// A null store counts as not a deals store, so callers need no null check.
		return store != null && store.is_deals_store;
	}
}
