/*
 * Models one event from the student-life API. It can be built from a JSON object, from a JSON
 * string parsed into one, or from a few values for an event made locally. The JSON constructor
 * first hands the object to the superclass. It then reads required keys with org.json getters,
 * which throw JSONException when a key is missing or has the wrong type, and reads optional keys
 * through StringUtils helpers with explicit fallbacks. Getters expose the fields through the two
 * interfaces, and the image getters choose between poster and store-logo URLs.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends AbstractResourceWithLocation implements AttendanceEntryInterface, EventInterface
{
    public final int id;
    public final int store_id;
    @Nullable public final String store_name;
    @Deprecated @Nullable public final String store_logo_url;
    
    public final boolean is_all_day;
    
    public final String title;
    public final String description;
    @Deprecated public final String poster_thumb_url;
    @Deprecated public final String poster_url;
    
    @NonNull public final List<MetadataInformation> metadata;
    
    public final long      start;
    public final long      end;
    public final String    room_data;
    public final String    location;
    /**
     * The only field that is not final, so it can be reassigned after construction; it may hold
     * null.
     */
    @Nullable public MetadataInformation virtual_location_metadata;
    public final double    latitude;
    public final double    longitude;
    public final int       likes;
    public final int       dislikes;
    public final int       rating_scale_maximum;
    @Nullable public final String            custom_basic_feedback_label;
    @Nullable public final List<Integer>     attend_verification_methods;
    @Nullable public final String            address;
    @Nullable public final Integer           user_like;
    /**
     * Holds -1 when the user has given no rating; both constructors use that sentinel.
     */
    public final           int               user_rating_percent;
    @Nullable public final String            user_feedback_text;
    /**
     * Check-in and check-out times hold -1 when no time is recorded; both constructors use that
     * value.
     */
    public final           long              check_in_time_epoch;
    public final           long              check_out_time_epoch;
    
    /**
     * Sets only the id, poster thumbnail, title, description and times. Other strings become
     * empty, coordinates and counts zero, optional fields null, and rating and check times -1. It
     * calls no superclass constructor explicitly, so the superclass's no-argument constructor
     * runs.
     */
    public Event(final int eventId, final String posterThumbUrl, final String title, final String description, final long start, final long end)
    {
        this.id                          = eventId;
        this.store_id                    = 0;
        this.store_name                  = "";
        this.store_logo_url              = "";
        this.is_all_day                  = false;
        this.title                       = title;
        this.description                 = description;
        this.poster_thumb_url            = posterThumbUrl;
        this.poster_url                  = "";
        // A fresh empty list keeps the @NonNull contract on metadata.
        this.metadata                    = new ArrayList<>();
        this.start                       = start;
        this.end                         = end;
        this.room_data                   = "";
        this.location                    = "";
        this.latitude                    = 0.0;
        this.longitude                   = 0.0;
        this.likes                       = 0;
        this.dislikes                    = 0;
        this.rating_scale_maximum        = 0;
        this.custom_basic_feedback_label = null;
        this.attend_verification_methods = null;
        this.address                     = null;
        this.user_like                   = null;
        this.user_rating_percent         = -1;
        this.user_feedback_text          = null;
        this.check_in_time_epoch         = -1;
        this.check_out_time_epoch        = -1;
    }
    
    /**
     * Malformed text throws JSONException while parsing, before any field is assigned.
     */
    public Event(final String resourceNodeJson) throws JSONException { this(new JSONObject(resourceNodeJson)); }
    
    public Event(final JSONObject o) throws JSONException
    {
        // Java requires this call first; the superclass reads its own keys from the same object
        // before this class reads its fields.
        super(o);
        
        id            = o.getInt("id");
        store_id      = o.getInt("store_id");
        store_name    = StringUtils.getOptionalString(o, "store_name");
        store_logo_url    = StringUtils.getOptionalString(o, "store_logo_url");
        // Passes false as the fallback for is_all_day.
        is_all_day    = StringUtils.getValueOrDefault(o, "is_all_day", false);
        title         = o.getString("title");
        description   = o.getString("description");
        poster_thumb_url   = o.getString("poster_thumb_url");
        poster_url    = o.getString("poster_url");
        // Builds the metadata list through ResourceFactory from the "metadata" key.
        metadata      = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class,   o, "metadata");
        start         = o.getLong("start");
        end           = o.getLong("end");
        room_data     = o.getString("room_data");
        location      = o.getString("location");
        // Builds a single optional MetadataInformation from its own key, separate from the
        // metadata list.
        virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class,   o, "virtual_location_metadata");
        latitude      = o.getDouble("latitude");
        longitude     = o.getDouble("longitude");
        likes         = o.getInt("likes");
        dislikes      = o.getInt("dislikes");
        rating_scale_maximum = o.getInt("rating_scale_maximum");
        // The cast to String picks the String overload of getValueOrDefault, since a bare null
        // would not settle which overload to call.
        custom_basic_feedback_label = StringUtils.getValueOrDefault(o, "custom_basic_feedback_label", (String)null);
        attend_verification_methods = StringUtils.getIntegerList(o, "attend_verification_methods");
        address       = StringUtils.getOptionalString(o, "address");
        user_like     = StringUtils.getOptionalInteger(o, "user_like");
        // The int literal -1 and, below, the long literal -1L select the overloads that match each
        // field's type, giving the same sentinels as the simple constructor.
        user_rating_percent = StringUtils.getValueOrDefault(o, "user_rating_percent", -1);
        user_feedback_text  = StringUtils.getOptionalString(o, "user_feedback_text");
        check_in_time_epoch  = StringUtils.getValueOrDefault(o, "check_in_time_epoch", -1L);
        check_out_time_epoch  = StringUtils.getValueOrDefault(o, "check_out_time_epoch", -1L);
    }
    
    @Override public @Nullable String  getAddress()                 { return address; }
    @Override public                   long  getCheckinTimeEpoch()  { return check_in_time_epoch; }
    @Override public                   long  getCheckoutTimeEpoch() { return check_out_time_epoch; }
    @Override public                   String   getDescription()           { return description; }
    /**
     * Prefers the store logo and falls back to the poster thumbnail, the reverse of
     * getThumbImageUrl. With a null logo and a thumbnail "t", it returns "t".
     */
    public String getHostThumbImageUrl() { return StringUtils.isNullOrEmpty(store_logo_url) ? poster_thumb_url : store_logo_url; }
    @Override public                   int      getId()                    { return id; }
    /**
     * Returns poster_url unless it is null or empty, then falls back to store_logo_url, which may
     * itself be null or empty.
     */
    public                   String getImageUrl()                { return StringUtils.isNullOrEmpty(poster_url) ? store_logo_url : poster_url; }
    @Override public @Nullable String  getLocation()                { return location; }
    @Override public @Nullable String  getRoom()                    { return room_data; }
    @Override public                   long  getStart()                   { return start; }
    /**
     * Returns the poster thumbnail unless it is null or empty, then falls back to store_logo_url.
     * For an event built by the simple constructor with an empty thumbnail, the result is the
     * empty logo string.
     */
    @Override public                   String   getThumbImageUrl()         { return StringUtils.isNullOrEmpty(poster_thumb_url) ? store_logo_url : poster_thumb_url; }
    @Override public                   String   getTitle()                 { return title; }
    /**
     * Returns -1 when the user has not rated the event.
     */
    @Override public                   int      getUserFeedbackRatingPercent(){ return user_rating_percent; }
    @Override public String getUserFeedbackText() { return user_feedback_text; }
    @Override public boolean isAllDay() { return is_all_day; }
}
