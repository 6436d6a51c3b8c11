/*
 * Request for one goods order detail, keyed by order id and sent with user id, session key and
 * call source. HttpGoodsDetailRefuseItem extends this class, so any field added here is also
 * carried by that request.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单详情请求
 *
 */
public class HttpGoodsDetailItem extends BaseObject {

	private static final long serialVersionUID = 3501630693605827405L;

	//来源
	private String callSource;
	//sessionKey
	private String sessionKey;
	//订单id
	private String orderId;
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
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
