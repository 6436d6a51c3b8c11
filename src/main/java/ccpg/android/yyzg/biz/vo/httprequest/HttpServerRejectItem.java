package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：服务订单拒单请求
 *
 */
public class HttpServerRejectItem extends BaseObject {

	private static final long serialVersionUID = 2865670983550582840L;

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
