/*
 * Wraps one string as a resource, calling the no-argument AbstractResource constructor instead of
 * parsing JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

public class PlainTextResource extends AbstractResource {

    public final String stringValue;

    public PlainTextResource(String stringValue) {
        this.stringValue = stringValue;
    }
}
