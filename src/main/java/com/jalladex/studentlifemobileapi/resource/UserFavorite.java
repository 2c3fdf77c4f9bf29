/*
 * Holds one favorite entry read from JSON: an optional id, the id and numeric type of the
 * referenced object, a rank and the untyped obj_data. getObjAsCampusLink turns obj_data into a
 * CampusLink, whether obj_data is already a CampusLink, a CampusGuideTile, or a JSONObject that
 * obj_type says how to parse.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFavorite extends AbstractResource {

    public static final int TYPE_CAMPUS_GUIDE_TILE = 1;
    public static final int TYPE_CAMPUS_LINK       = 2;

    @Nullable public final Integer id;
    public final           int     obj_id;
    public final           int     obj_type;
    public final           int     rank;

    @Deprecated
    @Nullable public final Object obj_data;

    /**
     * Only the object id is set; obj_type 0 matches neither type constant and obj_data is null, so
     * getObjAsCampusLink returns null for such an instance.
     */
    public UserFavorite(int obj_id) {
        this.id = null;
        this.obj_id = obj_id;
        this.obj_type = 0;
        this.rank = 0;
        this.obj_data = null;
    }

    public UserFavorite(JSONObject obj) throws JSONException {
        super(obj);

        // org.json's isNull is true both for a missing key and for a JSON null, so either case
        // gives a null id.
        this.id = obj.isNull("id") ? null : obj.getInt("id");
        this.obj_id = obj.getInt("obj_id");
        this.obj_type = obj.getInt("obj_type");
        // get throws if "obj_data" is absent; the value is kept as whatever type org.json
        // produced.
        this.obj_data = obj.get("obj_data");
        this.rank = obj.getInt("rank");
    }

    @Nullable
    public CampusLink getObjAsCampusLink() {
        if (obj_data == null) {
            return null;
        }

        if (obj_data instanceof CampusLink) {
            return (CampusLink) obj_data;
        }

        if (obj_data instanceof CampusGuideTile) {
            return ((CampusGuideTile) obj_data).getSingleCampusLinkFromExtraInfo();
        }


        // Raw JSON is parsed by obj_type; any other type, such as the 0 from the id-only
        // constructor, gives null.
        if (obj_data instanceof JSONObject) {
            try {
                switch (obj_type) {
                    case UserFavorite.TYPE_CAMPUS_LINK:

                        return new CampusLink((JSONObject) obj_data);

                    case UserFavorite.TYPE_CAMPUS_GUIDE_TILE: {
                        return new CampusGuideTile((JSONObject) obj_data).getSingleCampusLinkFromExtraInfo();
                    }

                    default:

                        return null;
                }
            } catch (Throwable e) {
                // parsing issue, just return null then
                e.printStackTrace();
            }
        }

        // Reached when obj_data is of some other type or when parsing threw.
        return null;
    }
}
