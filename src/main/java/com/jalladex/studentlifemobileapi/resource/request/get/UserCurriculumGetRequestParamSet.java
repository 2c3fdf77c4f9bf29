package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCurriculum;

/** GET of curriculums: items start..end of a user's (filter user_id). */
public class UserCurriculumGetRequestParamSet extends AbstractGetRequestParamSet<UserCurriculum> {
	
	public UserCurriculumGetRequestParamSet() {
	}
}
