package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Client;

/** GET of one client by id. */
public class ClientGetRequestParamSet extends AbstractGetRequestParamSet<Client> {
	
	public ClientGetRequestParamSet() {
	}
}
