/*
 * Accept request for a service order: user id, order id and a note. HttpServerRejectItem inherits
 * all three, so fields added here also appear on reject requests.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：服务订单接单请求
 *
 */
public class HttpServerAcceptItem extends BaseObject {

	private static final long serialVersionUID = 1972082665712176084L;

	//用户id
	private String userId;
	//订单id
	private String orderId;
	//备注
	private String note;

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
}
