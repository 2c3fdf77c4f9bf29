/*
 * Wraps a list of resources together with previous and next page links parsed from an HTTP Link
 * header string. The constructor hands the list to ResourcesListResource and passes the header to
 * getPrevNextLinksFromHeadersLinkString, which splits it into two parts, picks the prev part by
 * its rel attribute, and extracts each URL between angle brackets with getLinkFromHeaderLinkPart.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.Pair;

import java.util.List;

public class PaginatedResourcesListResource<T extends AbstractResource> extends ResourcesListResource<T> {

    @Nullable
    public final String prevLink; //prevLink and nextLink are both null when the header is missing or malformed; a part without <...> gives ""

    @Nullable
    public final String nextLink;

    public PaginatedResourcesListResource(@NonNull List<T> resourcesList, @Nullable String linkString) {
        super(resourcesList);

        final Pair<String,String> prevNextPair = getPrevNextLinksFromHeadersLinkString(linkString);

        if (prevNextPair == null) {
            this.prevLink =     null;
            this.nextLink =     null;
        } else {
            this.prevLink =     prevNextPair.getFirst();
            this.nextLink =     prevNextPair.getSecond();
        }
    }

    //=== HELPERS ===//

    @NonNull private static String getLinkFromHeaderLinkPart(@NonNull String partString) {
        // Takes the text between the first "<" and the first ">", e.g. " <api/x?page_n=4>;
        // rel="next"" gives "api/x?page_n=4".
        final int firstIndex = partString.indexOf("<");
        final int endIndex = partString.indexOf(">");

        return firstIndex == -1 || endIndex == -1 ? "" : partString.substring(firstIndex + 1, endIndex);
    }

    //=== HEADER LINK METHOD ==//

    //Link: <api/student/user_information//group_threads_information/1/?page_n=2&page_s=10&repr_params-lang=fr&reversed=false&sort_mode=none>; rel="prev",
    //      <api/student/user_information//group_threads_information/1/?page_n=4&page_s=10&repr_params-lang=fr&reversed=false&sort_mode=none>; rel="next"
    @Nullable
    private static Pair<String,String> getPrevNextLinksFromHeadersLinkString(@Nullable String headerString) {
        if (StringUtils.isNullOrEmpty(headerString)) {
            return null;
        }

        final String[] parts = headerString.split(",");

        // Exactly two comma-separated parts are required, so a header holding a single link, or a
        // URL that itself contains a comma, yields null here.
        if (parts.length != 2) {
            return null;
        }

        //the part not marked rel="prev" is taken as the next link
        final String part1 = parts[0];
        final String part2 = parts[1];

        final String part1PrevNextLink = getLinkFromHeaderLinkPart(part1);
        final String part2PrevNextLink = getLinkFromHeaderLinkPart(part2);

        final String prevLink, nextLink;
        // Only the first part's rel is checked: if it lacks rel="prev", the second part becomes
        // prev whatever its own rel says.
        if (part1.contains("rel=\"prev\"")) {
            prevLink = part1PrevNextLink;
            nextLink = part2PrevNextLink;
        } else {
            prevLink = part2PrevNextLink;
            nextLink = part1PrevNextLink;
        }

        return new Pair<>(prevLink, nextLink);
    }

}
