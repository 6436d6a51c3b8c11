/*
 * Ship request for a goods order: order id, note, caller fields and deliveryInfo. deliveryInfo is
 * typed Object, so an HttpGoodsExpressDeliveryObject or any other value can be attached, and the
 * compiler does not check which.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单发货请求
 *
 */
public class HttpGoodsShipObject extends BaseObject {

	private static final long serialVersionUID = 3854352684560854801L;

	//来源
	private String callSource;
	//备注
	private String note;
	//订单id
	private String orderId;
	//sessionKey
	private String sessionKey;
	//用户id
	private String userId;
	//配送信息
	private Object deliveryInfo;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Object getDeliveryInfo() {
		return deliveryInfo;
	}
	/**
	 * Stores the given reference, so later changes to that object are visible through this
	 * request.
	 */
	public void setDeliveryInfo(Object deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}
}
