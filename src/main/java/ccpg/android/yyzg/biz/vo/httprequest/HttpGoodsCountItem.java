/*
 * Request for goods order counts, scoped by user id and the user's organization id and sent with
 * call source and session key. It carries no status or paging fields, although it shares all four
 * of these fields with HttpGoodsListItem.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：获取商品订单数量请求
 *
 */
public class HttpGoodsCountItem extends BaseObject {

	private static final long serialVersionUID = 7083885102923041804L;

	//用户id
	private String userId;
	//用户机构id
	private String userOrgId;
	//来源
	private String callSource;
	//sessionKey
	private String sessionKey;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserOrgId() {
		return userOrgId;
	}
	public void setUserOrgId(String userOrgId) {
		this.userOrgId = userOrgId;
	}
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
}
