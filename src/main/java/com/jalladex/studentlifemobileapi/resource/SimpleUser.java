/*
 * Short user record that serves the UserInterface getters, built either directly from values or
 * from JSON. The JSON path requires id and username and defaults the avatar url to "". It reads
 * the nested admin data through ResourceFactory, which leaves it null when that key is absent or
 * null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The short form of a user (e.g. in the lists of who liked a post). */
public class SimpleUser extends AbstractResource implements UserInterface {
	
	public final int id;
	public final String username;
	public final String avatar_thumb_url;
	@Nullable public final CCAdminData related_cc_admin_data;
	
	/**
	 * Builds the user from values already at hand; no JSON is read.
	 */
	public SimpleUser(int id, String username, String avatar_thumb_url, @Nullable CCAdminData related_cc_admin_data) {
		this.id = id;
		this.username = username;
		this.avatar_thumb_url = avatar_thumb_url;
		this.related_cc_admin_data = related_cc_admin_data;
	}
	
	public SimpleUser(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		username = o.getString("username");
		avatar_thumb_url = StringUtils.getStringOrDefault(o, "avatar_thumb_url", "");
		related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, o, "related_cc_admin_data");
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public String getUserName() {
		return username;
	}
	
	@Override
	public String getAvatarThumbUrl() {
		return avatar_thumb_url;
	}
	
	@Override
	public boolean hasCCUserBadge() {
		// A badge needs both the nested admin data and its show_badge flag, so a user with no
		// admin data never shows one.
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}
}
