/*
 * Shows the given personas as radio rows, with the user's current persona checked, and sets the
 * user's persona on the server when another one is tapped. initComponents builds the rows once
 * from the constructor list, and each row carries its persona. onItemClicked reads the persona
 * back and closes at once for the current one. For any other persona it sends the change and
 * closes only when the server returns the user.
 */
package com.jalladex.view.page.userprofile;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItemRadio;

import java.util.ArrayList;
import java.util.List;

/** The personas the user may be, theirs checked: a tap makes the user that persona, then the page closes. */
@SuppressWarnings("rawtypes")
public class SchoolPersonaSelectionPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	/**
	 * Null when the user has no persona, so no row is checked.
	 */
	@Nullable
	private final SchoolPersona initialPersona;
	/**
	 * Shown in this order, and the page does not reload it.
	 */
	@NonNull
	private final List<SchoolPersona> personas;
	
	public SchoolPersonaSelectionPage(@NonNull MainView mainView, @Nullable SchoolPersona initialPersona, @NonNull List<SchoolPersona> personas) {
		super(mainView);
		this.initialPersona = initialPersona;
		this.personas = personas;
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBImageRowItemRadio.Params.class);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_PERSONA_SELECTION;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.school_persona;
	}
	
	@Override
	protected void initComponents(View contentView) {
		super.initComponents(contentView);
		final List<AbstractUIBParams> rows = new ArrayList<>();
		for (SchoolPersona persona : personas) {
			// Personas are matched by id, not by reference, so another object for the same persona
			// still shows as checked.
			rows.add(new UIBImageRowItemRadio.Params(controller.getMainActivity()).setTitle(persona.name)
					.setSelected(initialPersona != null && initialPersona.id == persona.id).setAssociatedObject(persona));
		}
		setItems(rows);
	}
	
	@Override
	protected void onItemClicked(@Nullable AbstractUIBParams item) {
		final SchoolPersona persona = AbstractUIBParams.getAssociatedObject(item);
		if (persona == null) {
			return;
		}
		// Tapping the persona that is already set sends nothing and just closes the page.
		if (initialPersona != null && initialPersona.id == persona.id) {
			closeSubPage();
			return;
		}
		controller.getServerRequestController().putUserSchoolPersonaId(persona.id, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User user) {
				// A null user means the change failed. A toast shows and the page stays open for
				// another try.
				if (user == null) {
					ViewUtils.showToast(controller.getMainActivity(), R.string.internal_error);
				}
				else {
					closeSubPage();
				}
			}
		});
	}
}
