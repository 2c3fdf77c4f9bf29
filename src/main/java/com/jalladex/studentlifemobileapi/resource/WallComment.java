/*
 * Read-only view of a wall comment: id, reply count, time, text and author name.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface WallComment extends WallPost {

    int getId();

    int getSubCommentsCount();

    long getAddedTimeEpochSeconds();

    String getCommentHtmlText();

    String getCommentRawText();

    String getDisplayName();

}
