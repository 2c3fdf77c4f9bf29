/*
 * Reads one comment of a group wall post from JSON and serves it through WallComment. The image
 * and metadata lists and the admin data come from ResourceFactory. The lists are empty rather than
 * null when their keys are absent or null, and the admin data is then null. user_like and likes
 * are the only non-final fields, the two the device can change after parsing.
 */
package com.jalladex.studentlifemobileapi.resource;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A comment on a group wall post. */
public class SocialGroupComment extends AbstractResource implements WallComment {
	
	public final int id;
	public final int group_thread_id;
	public final int user_id;
	public final String display_name;
	public final String avatar_thumb;
	public final String comment;
	public final long added_time;
	public final boolean has_image;
	public final boolean is_hidden;
	@NonNull public final List<WallImage> image_list;
	@NonNull public final List<MetadataInformation> metadata;
	public final int comment_count;
	/** 1 when the user likes it; changed on the device when the user likes or unlikes it. */
	public int user_like;
	public int likes;
	@Nullable public final CCAdminData related_cc_admin_data;
	
	public SocialGroupComment(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		group_thread_id = o.getInt("group_thread_id");
		user_id = o.getInt("user_id");
		display_name = StringUtils.getStringOrDefault(o, "display_name", "");
		avatar_thumb = StringUtils.getStringOrDefault(o, "avatar_thumb", "");
		comment = StringUtils.getStringOrDefault(o, "comment", "");
		// added_time is required: getLong throws JSONException when it is missing or not numeric,
		// unlike the counters, which fall back to 0.
		added_time = o.getLong("added_time");
		has_image = StringUtils.getBoolean(o, "has_image");
		is_hidden = StringUtils.getBoolean(o, "is_hidden");
		image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, o, "image_list");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, o, "metadata");
		comment_count = StringUtils.getInt(o, "comment_count", 0);
		user_like = StringUtils.getInt(o, "user_like", 0);
		likes = StringUtils.getInt(o, "likes", 0);
		related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, o, "related_cc_admin_data");
	}
	
	@Override
	public boolean hasAuthorCCUserBadge() {
		// Null admin data means no badge; otherwise the nested show_badge flag decides.
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public int getSubCommentsCount() {
		// Reports comment_count, which is 0 when the JSON gives none.
		return comment_count;
	}
	
	@Override
	public long getAddedTimeEpochSeconds() {
		return added_time;
	}
	
	/** The comment as HTML: line breaks become <br>. */
	@Override
	public String getCommentHtmlText() {
		// Escaping runs before the newline swap, so characters the user typed are escaped while
		// the inserted <br> tags stay markup; for example "a<b\nc" becomes "a&lt;b<br>c".
		return TextUtils.htmlEncode(comment).replace("\n", "<br>");
	}
	
	@Override
	public String getCommentRawText() {
		return comment;
	}
	
	@Override
	public String getDisplayName() {
		return display_name;
	}
}
