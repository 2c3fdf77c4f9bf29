package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A group with a wall (a store's club, a calendar's group...); related_obj_id is the store or calendar it belongs to. */
public class SocialGroup extends AbstractResource {
	
	/** The highest member_type a member can have (the special members of User.isSpecialMember). */
	private static final int HIGHEST_MEMBER_TYPE = 2;
	
	public final int id;
	public final String name;
	public final int group_type;
	public final int related_obj_id;
	public final boolean is_member;
	public final int member_type;
	public final int min_posting_member_type;
	public final int min_commenting_member_type;
	/** Changed on the device when the user changes the visibility of the membership. */
	@Nullable public Boolean is_membership_visible;
	
	public SocialGroup(@NonNull JSONObject o) throws JSONException {
		super(o);
		id = o.getInt("id");
		name = o.getString("name");
		group_type = StringUtils.getInt(o, "group_type", 0);
		related_obj_id = StringUtils.getInt(o, "related_obj_id", 0);
		is_member = StringUtils.getBoolean(o, "is_member");
		member_type = StringUtils.getInt(o, "member_type", 0);
		min_posting_member_type = StringUtils.getInt(o, "min_posting_member_type", 0);
		min_commenting_member_type = StringUtils.getInt(o, "min_commenting_member_type", 0);
		is_membership_visible = StringUtils.getOptionalBoolean(o, "is_membership_visible");
	}
	
	/** True when no member may post nor comment on the group's wall. */
	public static boolean isWallDisabled(@NonNull SocialGroup group) {
		return group.min_posting_member_type > HIGHEST_MEMBER_TYPE && group.min_commenting_member_type > HIGHEST_MEMBER_TYPE;
	}
	
	/** The kinds of groups; code is the value of group_type. */
	public enum SocialGroupType {
		TYPE_STORE_CLUB(1),
		TYPE_CALENDAR(2);
		
		public final int code;
		
		SocialGroupType(int code) {
			this.code = code;
		}
		
		@Nullable
		public static SocialGroupType getSocialGroupType(@Nullable SocialGroup group) {
			if (group == null) {
				return null;
			}
			for (SocialGroupType type : values()) {
				if (type.code == group.group_type) {
					return type;
				}
			}
			return null;
		}
	}
}
