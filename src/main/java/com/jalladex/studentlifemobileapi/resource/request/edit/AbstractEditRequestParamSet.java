package com.jalladex.studentlifemobileapi.resource.request.edit;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/** Param set of a request that sends a JSON body (POST, PUT, DELETE). */
public abstract class AbstractEditRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
	
	@NonNull
	protected abstract AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter();
	
	@NonNull
	private String getBodyContent() {
		return createBodyContentPrinter().printBodyContent(this);
	}
	
	/** The body of the request, as JSON. */
	@NonNull
	public final RequestBody getRequestBody() {
		return RequestBody.create(MEDIA_TYPE_JSON, getBodyContent());
	}
	
	@Override
	public String toString() {
		return super.toString() + "\n| request body : " + getBodyContent();
	}
	
	/** Writes the body of a param set. */
	public abstract static class AbstractBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> {
		
		@NonNull
		public abstract String printBodyContent(@NonNull P paramSet);
	}
	
	/** Writes the body as one JSON object holding the listed params, in list order; params without value are left out. */
	public abstract static class SimpleBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {
		
		protected abstract void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList);
		
		@NonNull
		@Override
		public String printBodyContent(@NonNull P paramSet) {
			List<AbstractHTTPRequestEditParam<?>> bodyParamsList = new ArrayList<>();
			fillListWithRequestEditParams(bodyParamsList);
			
			JSONObject body = new JSONObject();
			for (AbstractHTTPRequestEditParam<?> param : bodyParamsList) {
				try {
					param.addToJSONBody(body);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return body.toString();
		}
	}
}
