/*
 * Carries one plain string through PlainTextResource and defines REL_OBJ_TYPE_ integer codes for
 * related object kinds; the class itself never reads those codes.
 */
package com.jalladex.studentlifemobileapi.resource;

public class LinkVisitLog extends PlainTextResource {

    public static final int REL_OBJ_TYPE_CAMPUS_THREAD =    1;
    public static final int REL_OBJ_TYPE_CAMPUS_COMMENT =   2;
    public static final int REL_OBJ_TYPE_GROUP_THREAD =     3;
    /**
     * The codes skip 5: GROUP_COMMENT is 4 and CAMPUS_SERVICE is 6.
     */
    public static final int REL_OBJ_TYPE_GROUP_COMMENT =    4;
    public static final int REL_OBJ_TYPE_CAMPUS_SERVICE =   6;
    public static final int REL_OBJ_TYPE_STORE =            7;
    public static final int REL_OBJ_TYPE_EVENT =            8;
    public static final int REL_OBJ_TYPE_USER_EVENT =       9;
    public static final int REL_OBJ_TYPE_SCHOOL_LOCATION =  10;
    public static final int REL_OBJ_TYPE_STORE_ANNOUNCEMENT=11;
    public static final int REL_OBJ_TYPE_USER_NOTIFICATION= 12;

    public LinkVisitLog(String stringValue) {
        super(stringValue);
    }
}
