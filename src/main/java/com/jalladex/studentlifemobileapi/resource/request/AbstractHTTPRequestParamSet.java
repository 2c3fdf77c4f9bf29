/*
 * Describes one API request for a resource type T. Subclasses fill lists of path and query-string
 * parameters, which getPathParams and getQueryStringParams join from each parameter's
 * paramToString, skipping nulls. The resource path comes from ResourceFactory, using T read from
 * the subclass's generic type argument. The nsRequest flag both prefixes that path with /ns_ and
 * switches authentication from SESSION to TOKEN. Optional overrides for the full URL, the
 * web-service URL and the API key can be set on a single request.
 */
package com.jalladex.studentlifemobileapi.resource.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.MediaType;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource> {

    public enum RequiredAuthenticationType { SESSION, TOKEN }

     protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null means no integration_env_status parameter is sent; setIntegrationDevEnv stores 0 or 1
     * here, and getQueryStringParamsList appends it after the subclass's own parameters.
     */
    @Nullable private Integer integrationEnvStatus = null;

    private List<AbstractHTTPRequestPathParam<?>> getPathParamsList() {
        List<AbstractHTTPRequestPathParam<?>> result = new ArrayList<AbstractHTTPRequestPathParam<?>>();
        fillListWithRequestPathParams(result);
        return result;
    }

    protected abstract void fillListWithRequestPathParams    (List<AbstractHTTPRequestPathParam<?>>  result);

    private List<AbstractHTTPRequestQueryStringParam<?>> getQueryStringParamsList() {
        List<AbstractHTTPRequestQueryStringParam<?>> result = new ArrayList<AbstractHTTPRequestQueryStringParam<?>>();
        fillListWithRequestQueryStringParams(result);

        if (integrationEnvStatus != null) {
            HTTPRequestQueryStringIntegerParam param = new HTTPRequestQueryStringIntegerParam("integration_env_status");
            param.setValue(integrationEnvStatus);
            result.add(param);
        }

        return result;
    }

    protected abstract void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> result);

    public String getQueryStringParams() {
        StringBuilder result = new StringBuilder();

        // Parameters are joined with no separator, so any delimiter must come from paramToString
        // itself; the list is rebuilt by the subclass on every call.
        for (AbstractHTTPRequestQueryStringParam<?> param: getQueryStringParamsList()) {
            String paramStr = param.paramToString();
            if (paramStr != null) {
                result.append(paramStr);
            }
        }

        return result.toString();
    }

    public String getPathParams() {
        StringBuilder result = new StringBuilder();

        for (AbstractHTTPRequestPathParam<?> param: getPathParamsList()) {
            String paramStr = param.paramToString();
            if (paramStr != null) {
               result.append(paramStr);
            }
        }

        return result.toString();
    }

    /**
     * Erasure hides T at run time, so its class is looked up from this.getClass() through
     * StringUtils.getTypeArgumentClass; the cast to Class<T> is unchecked.
     */
    @SuppressWarnings("unchecked")
    private Class<T> getResultingResourceClass() {
        return (Class<T>) StringUtils.getTypeArgumentClass(this.getClass());
    }

    public final String getResourcePath() {
        String resourcePath = ResourceFactory.getResourcePath(getResultingResourceClass());
        // A resource class with no path known to ResourceFactory yields an empty string rather
        // than null.
        if (resourcePath == null) {
            return "";
        }

        if (isNSRequest()) {
            // The first character is dropped and replaced, so a path such as /user_inbox becomes
            // /ns_user_inbox.
            resourcePath = "/ns_" + resourcePath.substring(1, resourcePath.length());
        }

        return resourcePath;
    }

    /**
     * Set by subclasses and read only through isNSRequest, which drives both the /ns_ path prefix
     * and TOKEN authentication.
     */
    protected boolean nsRequest = false;

    private boolean isNSRequest() {
        return nsRequest;
    }

    /**
     * Each subclass supplies the HTTP status code that counts as success for its request.
     */
    public abstract int getExpectedHttpResponseCodeForSuccess();

    /**
     * The default of null keeps the built path; a subclass that returns a URL here makes toString
     * show that URL instead of the path and query parameters.
     */
    @Nullable public String getFullHttpURLOverride() {
        return null;
    }

    public RequiredAuthenticationType getAuthenticationType() {
        if (isNSRequest()) {
            return RequiredAuthenticationType.TOKEN;
        }

        return RequiredAuthenticationType.SESSION;
    }

    /**
     * True only for SESSION, so an NS request, which uses TOKEN, reports that this authentication
     * is not needed.
     */
    public final boolean isAuthenticationNeeded() {
        return RequiredAuthenticationType.SESSION.equals(getAuthenticationType());
    }

    @Nullable
    private String wsURLOverride = null;

    public void setWSURLOverride(String wsURLOverride) {
        this.wsURLOverride = wsURLOverride;
    }

    @Nullable
    public String getWSURLOverride() {
        return wsURLOverride;
    }

    @Nullable
    private String apiKeyOverride = null;

    public void setAPIKeyOverride(String apiKeyOverride) {
        this.apiKeyOverride = apiKeyOverride;
    }

    @Nullable
    public String getAPIKeyOverride() {
        return apiKeyOverride;
    }

    protected final void setIntegrationDevEnv(@NonNull Boolean isIntegrationDevEnv) {
        // sent as 0 for the integration dev environment, 1 otherwise
        this.integrationEnvStatus = Boolean.TRUE.equals(isIntegrationDevEnv) ? 0 : 1;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // When set, the full URL override replaces both parameter lists in this description.
        String fullHttpURLOverride = getFullHttpURLOverride();
        if (fullHttpURLOverride == null) {
            result.append("| request path params : ").append(getPathParams()).append("\n")
                    .append("| request query params : ").append(getQueryStringParams());
        } else {
            result.append("| request overriden path: ").append(fullHttpURLOverride);
        }

        return result.toString();
    }
}
