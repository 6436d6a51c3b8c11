/*
 * Express shipping details: delivery date and time, courier company name and tracking number. It
 * has no order or user fields, so on its own it does not identify an order. HttpGoodsShipObject's
 * Object-typed deliveryInfo field is one place to attach an instance.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：快递发货信息实体对象
 *
 */
public class HttpGoodsExpressDeliveryObject extends BaseObject {

	private static final long serialVersionUID = 6565640547167649506L;

	//配送日期
	private String deliveryDate;
	//快递公司名称
	private String logisticsName;
	//快递单号
	private String logisticsNo;
	//配送时间
	private String deliveryTime;

	/**
	 * Date and time are separate strings; nothing here joins or validates them.
	 */
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	public String getLogisticsName() {
		return logisticsName;
	}
	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
	}
	public String getLogisticsNo() {
		return logisticsNo;
	}
	public void setLogisticsNo(String logisticsNo) {
		this.logisticsNo = logisticsNo;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
}
