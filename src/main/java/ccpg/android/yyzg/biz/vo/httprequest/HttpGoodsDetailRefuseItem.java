package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单接单、拒单请求
 *
 */
public class HttpGoodsDetailRefuseItem extends BaseObject {

	private static final long serialVersionUID = 258092847045414605L;

	//来源
	private String callSource;
	//sessionKey
	private String sessionKey;
	//订单id
	private String orderId;
	//用户id
	private String userId;
	//备注
	private String note;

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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
