/*
 * Parses a persona record from JSON and sorts lists of personas in place by ascending rank. The
 * constructor reads id, name and rank with the throwing getters. It reads the other settings
 * through StringUtils helpers with explicit fallbacks: the login requirement falls back to
 * required and the three home flags fall back to true.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPersona extends AbstractResource {

    public static final int LOGIN_REQUIREMENT_FORBIDDEN = -1; //forbidden
    public static final int LOGIN_REQUIREMENT_OPTIONAL = 0; //optional
    public static final int LOGIN_REQUIREMENT_REQUIRED = 1; //required

    public final int id;

    public final String name;

    public final int rank;

    /**
     * Meant to hold one of the three LOGIN_REQUIREMENT constants, though the constructor does not
     * check the value it reads.
     */
    public final int login_requirement;

    public final boolean home_todays_schedule_enabled;

    public final boolean home_due_dates_enabled;

    public final boolean home_my_courses_enabled;

    public SchoolPersona(JSONObject jsonObj) throws JSONException {
        super(jsonObj);

        id = 								jsonObj.getInt("id");
        name = 								jsonObj.getString("name");
        rank =								jsonObj.getInt("rank");
      	login_requirement = 				    	StringUtils.getInt(jsonObj, "login_requirement", LOGIN_REQUIREMENT_REQUIRED);
        home_todays_schedule_enabled = 		StringUtils.getBoolean(jsonObj, "home_todays_schedule_enabled", true);
        home_due_dates_enabled = 		    		StringUtils.getBoolean(jsonObj, "home_due_dates_enabled", true);
        home_my_courses_enabled = 		    	StringUtils.getBoolean(jsonObj, "home_my_courses_enabled", true);
    }

    private static final Comparator<SchoolPersona> SCHOOL_PERSONA_COMPARATOR;
    static {
        SCHOOL_PERSONA_COMPARATOR = new Comparator<SchoolPersona>() {

            @Override
            public int compare(SchoolPersona sp1, SchoolPersona sp2) {
                // Puts null entries before any persona and treats identical references as equal,
                // so lists that contain nulls sort without throwing.
                if (sp1 == sp2) {
                    return 0;
                } else if (sp1 == null) {
                    return -1;
                } else if (sp2 == null) {
                    return 1;
                }
                // The rank difference gives ascending order: ranks 1 and 3 yield -2, which puts
                // rank 1 first.
                return sp1.rank - sp2.rank;
            }
        };
    }

    /**
     * Sorts the given list in place and returns that same reference. A null list comes back as
     * null, and an unmodifiable list makes Collections.sort throw.
     */
    public static List<SchoolPersona> sortListWithRank(@Nullable List<SchoolPersona> schoolPersonas) {
        if (schoolPersonas != null) {
            Collections.sort(schoolPersonas, SCHOOL_PERSONA_COMPARATOR);
        }
        return schoolPersonas;
    }

}
