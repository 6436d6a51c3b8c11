/*
 * Request to record payment received for one goods order. It carries the order id, a note, and the
 * collecting user's id, session key and call source. It has no amount field, so this request does
 * not set the amount.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单收款请求
 *
 */
public class HttpGoodsPayItem extends BaseObject {

	private static final long serialVersionUID = 5581407794407684823L;

	//来源
	private String callSource;
	//用户id
	private String userId;
	//订单id
	private String orderId;
	//备注
	private String note;
	//sessionKey
	private String sessionKey;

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
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
}
