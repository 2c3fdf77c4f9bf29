package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.utils.StringUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs one HTTP request of the API with OkHttp and parses the answer.
 * <p>
 * URL: the param set's full URL override if any; otherwise (WS URL override or base URL, without trailing "/")
 * + resource path ("/user/", "/ns_user/") + path param ("12/") + "?" + query params.
 * <p>
 * Authentication: every request carries the API key (the param set's override, else the app's) in {@link #HEADER_API_KEY};
 * a request whose param set needs SESSION authentication also carries the session key (Session.id) in {@link #HEADER_SESSION_ID}.
 * TOKEN requests (the "/ns_" ones and those overriding getAuthenticationType) carry the API key only.
 * <p>
 * Verb: POST, PUT and DELETE for the edit param sets (with their JSON body), GET otherwise.
 * Answer: parsed only when its status is the param set's success code; a JSON array into a ResourcesListResource
 * (or PaginatedResourcesListResource, with the Link header) of the param set's resource class, the raw body into a
 * PlainTextResource, otherwise a JSON object into the return class. No answer gives status -1, an unparsable one -2.
 */
final class SLMAPIWebServiceCaller {
	
	/** Header of the app's API key. */
	static final String HEADER_API_KEY = "X-Api-Key";
	/** Header of the session key (Session.id). */
	static final String HEADER_SESSION_ID = "X-Session-Id";
	/** Header of the prev/next page links of a paginated list. */
	static final String HEADER_LINK = "Link";
	
	@NonNull
	private final OkHttpClient httpClient = new OkHttpClient();
	@NonNull
	private final String baseURL;
	@Nullable
	private final String apiKey;
	private volatile boolean killed = false;
	
	SLMAPIWebServiceCaller(@NonNull String baseURL, @Nullable String apiKey) {
		this.baseURL = baseURL.endsWith("/") ? baseURL.substring(0, baseURL.length() - 1) : baseURL;
		this.apiKey = apiKey;
	}
	
	/** Cancels the requests in flight; later requests fail as network errors. */
	void kill() {
		killed = true;
		httpClient.dispatcher().cancelAll();
		httpClient.connectionPool().evictAll();
	}
	
	@NonNull
	<T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResponse<R> performRequest(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull AbstractHTTPRequestParamSet<T> params, @Nullable String sessionAuthenticationKey) {
		String url = null;
		SLMAPIHTTPRequestResponse rawResponse;
		try {
			url = getURL(params);
			if (killed) {
				throw new IOException("the API bridge is killed");
			}
			try (Response response = httpClient.newCall(buildRequest(url, params, sessionAuthenticationKey)).execute()) {
				Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				for (String name : response.headers().names()) {
					headers.put(name, response.header(name));
				}
				ResponseBody body = response.body();
				rawResponse = new SLMAPIHTTPRequestResponse(url, response.code(), headers, body == null ? null : body.string());
			}
		}
		catch (IOException | RuntimeException e) {
			e.printStackTrace();
			rawResponse = new SLMAPIHTTPRequestResponse(url, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK, null, null);
		}
		
		if (rawResponse.responseCode != params.getExpectedHttpResponseCodeForSuccess()) {
			return new SLMAPIRequestResponse<>(rawResponse, null);
		}
		try {
			return new SLMAPIRequestResponse<>(rawResponse, parseResource(targetClass, returnClass, rawResponse));
		}
		catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<>(new SLMAPIHTTPRequestResponse(url, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, rawResponse.responseHeadersMap, rawResponse.responseBody), null);
		}
	}
	
	@NonNull
	private String getURL(@NonNull AbstractHTTPRequestParamSet<?> params) {
		String fullURLOverride = params.getFullHttpURLOverride();
		if (fullURLOverride != null) {
			return fullURLOverride;
		}
		String base = params.getWSURLOverride();
		if (base == null) {
			base = baseURL;
		} else if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		StringBuilder url = new StringBuilder(base).append(params.getResourcePath()).append(params.getPathParams());
		String query = params.getQueryStringParams();
		if (!query.isEmpty()) {
			url.append('?').append(query.startsWith("&") ? query.substring(1) : query);
		}
		return url.toString();
	}
	
	@NonNull
	private Request buildRequest(@NonNull String url, @NonNull AbstractHTTPRequestParamSet<?> params, @Nullable String sessionAuthenticationKey) {
		Request.Builder builder = new Request.Builder().url(url);
		String key = params.getAPIKeyOverride() != null ? params.getAPIKeyOverride() : apiKey;
		if (key != null) {
			builder.header(HEADER_API_KEY, key);
		}
		if (params.isAuthenticationNeeded() && sessionAuthenticationKey != null) {
			builder.header(HEADER_SESSION_ID, sessionAuthenticationKey);
		}
		RequestBody body = params instanceof AbstractEditRequestParamSet ? ((AbstractEditRequestParamSet<?>) params).getRequestBody() : null;
		return builder.method(getHttpMethod(params), body).build();
	}
	
	@NonNull
	private static String getHttpMethod(@NonNull AbstractHTTPRequestParamSet<?> params) {
		if (params instanceof AbstractPostRequestParamSet) {
			return "POST";
		}
		if (params instanceof AbstractDeleteRequestParamSet) {
			return "DELETE";
		}
		if (params instanceof AbstractEditRequestParamSet) {
			return "PUT";
		}
		return "GET";
	}
	
	@Nullable
	private static <T extends AbstractResource, R extends AbstractResource> R parseResource(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull SLMAPIHTTPRequestResponse rawResponse) throws JSONException {
		String body = rawResponse.responseBody;
		if (PlainTextResource.class.equals(returnClass)) {
			return returnClass.cast(new PlainTextResource(body == null ? "" : body));
		}
		if (StringUtils.isNullOrBlank(body)) {
			return null;
		}
		if (PaginatedResourcesListResource.class.equals(returnClass)) {
			return returnClass.cast(new PaginatedResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(targetClass, body), rawResponse.responseHeadersMap.get(HEADER_LINK)));
		}
		if (ResourcesListResource.class.equals(returnClass)) {
			return returnClass.cast(new ResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(targetClass, body)));
		}
		return ResourceFactory.createResourceFromJSON(returnClass, new JSONObject(body));
	}
	
	/** The answer to one request: the raw HTTP answer and the resource parsed from it (null on failure or empty body). */
	static final class SLMAPIRequestResponse<R extends AbstractResource> {
		
		@NonNull
		final SLMAPIHTTPRequestResponse rawHttpResponse;
		@Nullable
		final R resource;
		
		SLMAPIRequestResponse(@NonNull SLMAPIHTTPRequestResponse rawHttpResponse, @Nullable R resource) {
			this.rawHttpResponse = rawHttpResponse;
			this.resource = resource;
		}
		
		@NonNull
		String toLogString(@NonNull AbstractHTTPRequestParamSet<?> params, int remainingAttemptsCount, long durationMillis) {
			return "[" + rawHttpResponse.responseCode + "] " + getHttpMethod(params) + " " + rawHttpResponse.initialQueryURL
					+ " (" + durationMillis + " ms, " + remainingAttemptsCount + " retries left)\n"
					+ params + "\n| response body : " + rawHttpResponse.responseBody;
		}
	}
}
