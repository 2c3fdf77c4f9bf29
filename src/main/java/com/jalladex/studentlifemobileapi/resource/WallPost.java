/*
 * Marks wall content able to report an author badge.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface WallPost {

    boolean hasAuthorCCUserBadge();

}
