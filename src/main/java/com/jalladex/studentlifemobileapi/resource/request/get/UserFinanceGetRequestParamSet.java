package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFinance;

/** GET /user_finance/: the current user's financial data, one object. */
public class UserFinanceGetRequestParamSet extends AbstractGetRequestParamSet<UserFinance> {
	
	public UserFinanceGetRequestParamSet() {
	}
}
