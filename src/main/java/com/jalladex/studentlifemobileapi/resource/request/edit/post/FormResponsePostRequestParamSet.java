package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import org.json.JSONArray;

import java.util.List;

/**
 * POST of form responses (success 201): POST /form_response/ with form_id opens a response of the current user to a form;
 * POST /form_response/<id> with form_block_response_list submits the answers of that response.
 */
public class FormResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormResponse> {
	
	/** The response the answers are for; none to open a new response. */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditIntegerParam form_id = new HTTPRequestEditIntegerParam("form_id");
	private final AbstractHTTPRequestEditParam<JSONArray> form_block_response_list = new AbstractHTTPRequestEditParam<JSONArray>("form_block_response_list") {};
	
	public FormResponsePostRequestParamSet() {
	}
	
	/** The answers, each as a JSON object of its fields (form_block_id, response_form_block_content_ids, response_data). */
	public void setFormBlockResponses(@NonNull List<FormBlockResponse> responses) {
		form_block_response_list.setValue(AbstractResource.resourceListToJSONArray(responses));
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		pathParamsList.add(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(form_id);
		bodyParamsList.add(form_block_response_list);
	}
}
