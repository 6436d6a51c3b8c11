/*
 * Request for the list of payment-received records. Call source, user id and session key identify
 * the caller, and search carries the query conditions.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：收款记录列表请求
 *
 */
public class HttpEningRecordItem extends BaseObject {

	private static final long serialVersionUID = 3213672806955107832L;

	//来源
	private String callSource;
	//用户id
	private String userId;
	//sessionKey
	private String sessionKey;
	//查询条件
	private Object search;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	/**
	 * search is typed Object, so any value can be attached, and the compiler does not check its
	 * shape. What goes over the wire depends on the runtime type of that value.
	 */
	public Object getSearch() {
		return search;
	}
	public void setSearch(Object search) {
		this.search = search;
	}
}
