/*
 * Minimal request carrying a user id and an order id, with no session key or call source. Unset
 * ids stay null.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：用户id和订单id请求
 *
 */
public class HttpIdItem extends BaseObject {

	private static final long serialVersionUID = 6398369571487776706L;

	//用户id
	private String userId;
	//订单id
	private String orderId;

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
}
