/*
 * Parses one user record from a server JSON object into a mostly immutable value, then answers a
 * few questions about it: which of the user's emails are verified, whether the user carries a
 * badge, and whether the member type marks a special member. The string constructor parses the
 * text and hands the object to the JSON constructor. That constructor reads required keys with
 * throwing getters and optional ones through StringUtils helpers, many given explicit defaults.
 * ResourceFactory builds the nested lists of secondary emails, addresses and friends, and the
 * admin record. The static getAddressToString formats a UserPersonalAddress on its own and needs
 * no User instance.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends AbstractResource implements UserInterface {

    /**
     * These are the values access_level can take. When the JSON has no usable access_level, optInt
     * falls back to ACCESS_LEVEL_GROUP_WIDE, which is 0.
     */
    public static final int ACCESS_LEVEL_GROUP_WIDE = 0;
    public static final int ACCESS_LEVEL_CLIENT_WIDE = 1;
    public static final int ACCESS_LEVEL_ACROSS_CLIENT = 2;

    public static final int LOOKING_FOR_MAX_CHAR_COUNT = 128;
    public static final String FIRST_NAME_FIELD_NAME = "firstname";
    public static final String LAST_NAME_FIELD_NAME = "lastname";
    public static final int FIRST_NAME_MAX_CHAR_COUNT = 60;
    public static final int LAST_NAME_MAX_CHAR_COUNT = 60;
    public static final String PASSWORD_FIELD_NAME = "password";
    public final int id;
    public final String username;
    public final String firstname;
    public final String lastname;
    public final int school_id;
    public final int school_persona_id;
    public final int status;
    public final boolean has_avatar;
    public final String avatar_url;
    public final String avatar_thumb_url;
    public final String cover_photo_url;
    public final String jid;
    public final String looking_for;
    public final int num_friends;
    @Nullable
    public final Boolean is_friend;
    @Nullable
    public final Boolean is_blocked;
    @Nullable
    public final Boolean pending_friend_request_sent;
    @Nullable
    public final Boolean pending_friend_request_received;
    @NonNull
    public final String email;
    public final boolean primary_email_verified;
    public final List<UserSecondaryEmail> secondary_emails;
    public final List<UserPersonalAddress> addresses;
    public final boolean is_facebook;
    @Nullable
    public final String jid_pass;
    @Nullable
    public final String academic_year;
    /**
     * The five notification flags and receive_app_social_emails are the only non-final fields, so
     * callers can change them on a parsed instance.
     */
    public boolean global_notify;
    public boolean campus_wall_notify;
    public boolean group_wall_notify;
    public boolean announcement_notify;
    public boolean chat_notify;
    public final boolean is_dev;
    public final int access_level;
    @NonNull
    public final List<String> read_only_fields;
    @Nullable
    public final Boolean is_membership_visible;
    public boolean receive_app_social_emails;
    @Nullable
    public final List<User> friend_list;
    @Nullable
    public final Integer member_type;
    @Nullable
    public final String member_position;
    public final String temp_password;
    public final boolean has_accepted_latest_tos;
    @Nullable
    public final CCAdminData related_cc_admin_data;

    public User(String string_JSON) throws JSONException {
        this(new JSONObject(string_JSON));
    }

    /**
     * Keys read with getInt or getString must be present: id, username, the names, the school ids,
     * status, the avatar and cover URLs, jid, looking_for and num_friends. If any is missing,
     * JSONException is thrown and no User is made. Every other key is read through a StringUtils
     * or ResourceFactory helper.
     */
    public User(JSONObject json_object) throws JSONException {
        id = json_object.getInt("id");
        username = json_object.getString("username");
        firstname = json_object.getString("firstname");
        lastname = json_object.getString("lastname");
        school_id = json_object.getInt("school_id");
        school_persona_id = json_object.getInt("school_persona_id");
        status = json_object.getInt("status");
        has_avatar = StringUtils.getBoolean(json_object, "has_avatar", false);
        avatar_url = json_object.getString("avatar_url");
        avatar_thumb_url = json_object.getString("avatar_thumb_url");
        cover_photo_url = json_object.getString("cover_photo_url");
        jid = json_object.getString("jid");
        looking_for = json_object.getString("looking_for");
        num_friends = json_object.getInt("num_friends");
        // These four are declared @Nullable Boolean, so a missing value can be told apart from
        // false. Unboxing one without a null check would throw NullPointerException.
        is_friend = StringUtils.getOptionalBoolean(json_object, "is_friend");
        is_blocked = StringUtils.getOptionalBoolean(json_object, "is_blocked");
        pending_friend_request_sent = StringUtils.getOptionalBoolean(json_object, "pending_friend_request_sent");
        pending_friend_request_received = StringUtils.getOptionalBoolean(json_object, "pending_friend_request_received");

        // email is @NonNull, so a missing key is replaced by the empty string. isEmailVerified
        // rejects an empty query before it compares against this value.
        email = StringUtils.getStringOrDefault(json_object, "email", "");
        primary_email_verified = StringUtils.getBoolean(json_object, "primary_email_verified", false);
        secondary_emails = ResourceFactory.createResourcesListFromJSON(UserSecondaryEmail.class, json_object, "secondary_emails");
        addresses = ResourceFactory.createResourcesListFromJSON(UserPersonalAddress.class, json_object, "addresses");

        is_facebook = StringUtils.getBoolean(json_object, "is_facebook", false);
        jid_pass = StringUtils.getOptionalString(json_object, "jid_pass");
        academic_year = StringUtils.getOptionalString(json_object, "academic_year");
        // Boolean.TRUE.equals turns both a null from getOptionalBoolean and an explicit false into
        // false, so these primitive flags never need a null check. For example, a null chat_notify
        // result gives chat_notify == false.
        global_notify = Boolean.TRUE.equals(StringUtils.getOptionalBoolean(json_object, "global_notify"));
        campus_wall_notify = Boolean.TRUE.equals(StringUtils.getOptionalBoolean(json_object, "campus_wall_notify"));
        group_wall_notify = Boolean.TRUE.equals(StringUtils.getOptionalBoolean(json_object, "group_wall_notify"));
        announcement_notify = Boolean.TRUE.equals(StringUtils.getOptionalBoolean(json_object, "announcement_notify"));
        chat_notify = Boolean.TRUE.equals(StringUtils.getOptionalBoolean(json_object, "chat_notify"));

        is_dev = StringUtils.getBoolean(json_object, "is_dev", false);

        access_level = json_object.optInt("access_level", ACCESS_LEVEL_GROUP_WIDE);

        read_only_fields = StringUtils.getStringList(json_object, "read_only_fields");

        is_membership_visible = StringUtils.getOptionalBoolean(json_object, "is_membership_visible");

        receive_app_social_emails = StringUtils.getBoolean(json_object, "receive_app_social_emails", false);

        // When the key is absent, the field gets an empty list rather than null, even though it is
        // declared @Nullable.
        friend_list = json_object.has("friend_list") ?  ResourceFactory.createResourcesListFromJSON(User.class,
                json_object.getString("friend_list")) : new ArrayList<>();

        member_type = StringUtils.getOptionalInteger(json_object, "member_type");

        member_position = StringUtils.getOptionalString(json_object, "member_position");

        temp_password = StringUtils.getOptionalString(json_object, "temp_password");

        // The default argument here is true, the reverse of the other boolean fields, so a payload
        // without this key counts as having accepted.
        has_accepted_latest_tos = StringUtils.getBoolean(json_object, "has_accepted_latest_tos", true);

        // The field is @Nullable, and hasCCUserBadge checks for null before reading show_badge.
        related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, json_object, "related_cc_admin_data");
    }

    /**
     * Joins the address parts in a fixed order, skipping any part for which
     * StringUtils.isNullOrEmpty is true. Each street line takes its own line; city, province and
     * country share one line joined by ", "; the postal code goes on the last line. Example:
     * address_1 "A1", city "C", province "P", country "K" and postal_code "Z" give A1, a line
     * break, "C, P, K", a line break, then Z. An address with every part empty gives "".
     */
    public static String getAddressToString(UserPersonalAddress address) {
        StringBuilder strBuilder = new StringBuilder();

        // The flag is set once any part has been written, so each later part knows whether it
        // needs a separator in front. The first part written never gets one.
        boolean alreadyDisplayedPart = false;

        if (!StringUtils.isNullOrEmpty(address.address_1)) {
            strBuilder.append(address.address_1);
            alreadyDisplayedPart = true;
        }

        if (!StringUtils.isNullOrEmpty(address.address_2)) {
            if (alreadyDisplayedPart) {
                strBuilder.append("\n");
            } else {
                alreadyDisplayedPart = true;
            }

            strBuilder.append(address.address_2);
        }

        if (!StringUtils.isNullOrEmpty(address.address_3)) {
            if (alreadyDisplayedPart) {
                strBuilder.append("\n");
            } else {
                alreadyDisplayedPart = true;
            }

            strBuilder.append(address.address_3);
        }

        if (!StringUtils.isNullOrEmpty(address.city)) {
            if (alreadyDisplayedPart) {
                strBuilder.append("\n");
            } else {
                alreadyDisplayedPart = true;
            }

            strBuilder.append(address.city);
        }

        if (!StringUtils.isNullOrEmpty(address.province)) {
            if (alreadyDisplayedPart) {
                // Province joins the city with ", " when a city was written. Without a city it
                // starts a new line after the street lines, e.g. address_1 "A1" and province "P"
                // give A1, a line break, then P.
                if (StringUtils.isNullOrEmpty(address.city)) {
                    strBuilder.append("\n");
                } else {
                    strBuilder.append(", ");
                }
            } else {
                alreadyDisplayedPart = true;
            }

            strBuilder.append(address.province);
        }

        if (!StringUtils.isNullOrEmpty(address.country)) {
            if (alreadyDisplayedPart) {
                // Country starts a new line only when neither city nor province was written;
                // otherwise it follows them after ", ".
                if (StringUtils.isNullOrEmpty(address.city) && StringUtils.isNullOrEmpty(address.province)) {
                    strBuilder.append("\n");
                } else {
                    strBuilder.append(", ");
                }
            } else {
                alreadyDisplayedPart = true;
            }

            strBuilder.append(address.country);
        }

        if (!StringUtils.isNullOrEmpty(address.postal_code)) {
            if (alreadyDisplayedPart) {
                strBuilder.append("\n");
            }

            strBuilder.append(address.postal_code);
        }

        return strBuilder.toString();
    }

    @Override
    public String getAvatarThumbUrl() {
        return avatar_thumb_url;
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
    public boolean hasCCUserBadge() {
        return related_cc_admin_data != null && related_cc_admin_data.show_badge;
    }

    /**
     * Returns false for a null or empty query. The primary email answers with
     * primary_email_verified, and a secondary email answers true only when its status equals 1.
     * Because the primary email is checked first, a secondary entry with the same address is never
     * consulted, and an address found nowhere gives false.
     */
    public boolean isEmailVerified(String email_address) {
        if (StringUtils.isNullOrEmpty(email_address)) {
            return false;
        }

        if (StringUtils.areEqual(email, email_address)) {
            return this.primary_email_verified;
        } else {
            for (UserSecondaryEmail secondary_email : secondary_emails) {
                if (StringUtils.areEqual(secondary_email.secondary_email, email_address)) {
                    return secondary_email.status == 1;
                }
            }
        }

        return false;
    }

    /**
     * Integer.valueOf(2).equals handles a null member_type by returning false, where unboxing
     * would throw.
     */
    public boolean isSpecialMember() {
        return Integer.valueOf(2).equals(member_type);
    }

}
