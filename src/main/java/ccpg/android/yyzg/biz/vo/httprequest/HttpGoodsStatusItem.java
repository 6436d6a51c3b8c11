/*
 * Asks for a goods order's status by order id and call source only. Unlike the detail request, it
 * sends no user id or session key.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：查询商品订单状态请求
 *
 */
public class HttpGoodsStatusItem extends BaseObject {

	private static final long serialVersionUID = 7007145164057095462L;

	//来源
	private String callSource;
	//订单id
	private String orderId;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
