package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

/** GET of forms: one form by its id given as text (/form/<id>), or a filtered list (/form/). */
public class FormGetRequestParamSet extends AbstractGetRequestParamSet<Form> {
	
	private final AbstractHTTPRequestPathParam<String> formId = new AbstractHTTPRequestPathParam<String>() {};
	
	public FormGetRequestParamSet() {
	}
	
	/** The form to get, by its id as the callers have it (text). */
	public FormGetRequestParamSet setId(@Nullable String form_id) {
		formId.setValue(form_id);
		return this;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
		pathParamsList.add(formId);
		super.fillListWithRequestPathParams(pathParamsList);
	}
}
