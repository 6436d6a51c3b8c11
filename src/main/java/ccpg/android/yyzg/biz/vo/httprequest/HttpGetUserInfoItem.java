/*
 * Request for the user's profile, identified by user id and sent with session key and call source.
 * HttpUpdateUserInfoItem carries these same three fields plus the profile values to change.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：获取用户信息请求
 *
 */
public class HttpGetUserInfoItem extends BaseObject {

	private static final long serialVersionUID = 3471902816696921513L;

	//来源
	private String callSource;
	//sessionKey
	private String sessionKey;
	//用户id
	private String userId;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
