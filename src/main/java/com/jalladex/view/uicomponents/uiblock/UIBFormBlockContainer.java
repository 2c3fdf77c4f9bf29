package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;

/** One block of a form (its question and text), as a form page shows it. */
public class UIBFormBlockContainer extends AbstractUIB<UIBFormBlockContainer.Params> {
	
	/**
	 * What the Next button of a form block gave: the next block's id and the user's response, or (when they are null)
	 * the HTTP error of the request that failed.
	 */
	public static final class NextButtonActionResult {
		/**
		 * Null together with userResponse when the request failed; in that case httpErrorCode and
		 * responseBody are the fields to read.
		 */
		@Nullable public final Integer formBlockId;
		@Nullable public final FormBlockResponse userResponse;
		public final int httpErrorCode;
		public final String responseBody;
		
		public NextButtonActionResult(@Nullable Integer formBlockId, @Nullable FormBlockResponse userResponse, int httpErrorCode, String responseBody) {
			this.formBlockId = formBlockId;
			this.userResponse = userResponse;
			this.httpErrorCode = httpErrorCode;
			this.responseBody = responseBody;
		}
	}
	
	private TextView titleTextView;
	private TextView textView;
	
	/**
	 * Package-private, so blocks are created only within this package; it throws whatever
	 * AbstractUIB's constructor throws.
	 */
	UIBFormBlockContainer(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_form_block_container;
	}
	
	@Override
	protected void initView(View view) {
		titleTextView = (TextView) view.findViewById(R.id.component_ui_block_form_block_container_title_text);
		textView = (TextView) view.findViewById(R.id.component_ui_block_form_block_container_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		FormBlock formBlock = params.formBlock;
		// No resource id is passed, so both texts come only from the block; a null block sends
		// null to both views.
		setTextViewTextWithVisibility(titleTextView, null, formBlock == null ? null : formBlock.name);
		setTextViewTextWithVisibility(textView, null, formBlock == null ? null : formBlock.text);
	}
	
	public static final class Params extends AbstractUIBParams<UIBFormBlockContainer> {
		
		/**
		 * Package-private so applyParams can read it; may stay null, in which case neither the
		 * name nor the text is given.
		 */
		@Nullable FormBlock formBlock;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setFormBlock(@Nullable FormBlock formBlock) {
			this.formBlock = formBlock;
			return this;
		}
	}
}
