package com.jalladex.core;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;

/** The login context: the client (the school's app owner) and the persona the user logs in as. */
public class PersonaStore {
	
	@Nullable
	private volatile Client currentClient;
	@Nullable
	private volatile SchoolPersona currentPersona;
	
	@Nullable
	public Client getCurrentClient() {
		return currentClient;
	}
	
	public void setCurrentClient(@Nullable Client client) {
		currentClient = client;
	}
	
	@Nullable
	public SchoolPersona getCurrentPersona() {
		return currentPersona;
	}
	
	@Nullable
	public Integer getCurrentPersonaId() {
		final SchoolPersona persona = currentPersona;
		return persona == null ? null : persona.id;
	}
	
	public void setCurrentPersona(@Nullable SchoolPersona persona) {
		currentPersona = persona;
	}
}
