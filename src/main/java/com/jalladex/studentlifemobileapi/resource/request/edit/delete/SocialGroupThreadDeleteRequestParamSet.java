/*
 * Ties a delete request to SocialGroupThread; the constructor passes the post id unchanged to
 * AbstractDeleteByIntIdRequestParamSet, which owns its use.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/** DELETE /social_group_thread/id; answered 204. */
public class SocialGroupThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupThread> {
	
	public SocialGroupThreadDeleteRequestParamSet(int id) {
		super(id);
	}
}
