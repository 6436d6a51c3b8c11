/*
 * Request for the courier company list, scoped by community id. User id, session key and call
 * source identify the caller.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：获取快递公司列表请求
 *
 */
public class HttpGetLogistics extends BaseObject {

	private static final long serialVersionUID = 7559671235719589202L;

	//用户id
	private String userId;
	//小区id
	private String communityId;
	//sessionKey
	private String sessionKey;
	//来源
	private String callSource;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * The only field that is not about the caller. It has the same caller fields as
	 * HttpGoodsCountItem, minus userOrgId.
	 */
	public String getCommunityId() {
		return communityId;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
}
