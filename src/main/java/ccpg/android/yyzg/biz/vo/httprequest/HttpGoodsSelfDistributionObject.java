/*
 * Holds the details of a delivery done by the seller itself: date, time, and the delivering
 * person's name and phone.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：自己配送信息实体对象
 *	 
 */
public class HttpGoodsSelfDistributionObject extends BaseObject {
	private static final long serialVersionUID = 3295813756327180234L;

	/**
	 * Date and time are kept in separate string fields, so combining them or checking their format
	 * falls to whoever reads them; all four fields stay null until set.
	 */
	private String deliveryDate;
	private String deliveryPersonName;
	private String deliveryPersonTel;
	private String deliveryTime;
	
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	
	public String getDeliveryPersonName() {
		return deliveryPersonName;
	}
	public void setDeliveryPersonName(String deliveryPersonName) {
		this.deliveryPersonName = deliveryPersonName;
	}
	public String getDeliveryPersonTel() {
		return deliveryPersonTel;
	}
	public void setDeliveryPersonTel(String deliveryPersonTel) {
		this.deliveryPersonTel = deliveryPersonTel;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	
}
