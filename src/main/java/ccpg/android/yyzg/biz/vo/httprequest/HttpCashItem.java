/*
 * Collects the fields of a cash entry for an order: order id, spare money, service and material
 * amounts, invoice, dispatch number, note, user id and the operating service contact. All values,
 * money included, are held as strings and passed through the getters and setters unchanged.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

public class HttpCashItem extends BaseObject{

	private static final long serialVersionUID = 4394813790329181236L;
	//订单号
	private String orderId;
	//零用金
	private String spareMoney;
	//服务项目金
	private String servicePay;
	//   材料费
	private String materialPay;
	//   开票
	private String invoice;
	//   派工单号
	private String dispatchingNum;
	//   备注
	private String note;
	//   用户id
	private String userId;
	//运营服务名称
	private String operatingName;
	//运营服务手机
	private String operatingPhone;
	/**
	 * Accessors appear in a different order from the fields, but each getter returns exactly what
	 * its matching setter stored, or null until it is set.
	 */
	public String getDispatchingNum() {
		return dispatchingNum;
	}
	public void setDispatchingNum(String dispatchingNum) {
		this.dispatchingNum = dispatchingNum;
	}
	public String getInvoice() {
		return invoice;
	}
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	/**
	 * Money amounts such as materialPay are strings, so they are not parsed or range-checked here,
	 * and a caller adding them up must convert them itself.
	 */
	public String getMaterialPay() {
		return materialPay;
	}
	public void setMaterialPay(String materialPay) {
		this.materialPay = materialPay;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getOperatingName() {
		return operatingName;
	}
	public void setOperatingName(String operatingName) {
		this.operatingName = operatingName;
	}
	public String getOperatingPhone() {
		return operatingPhone;
	}
	public void setOperatingPhone(String operatingPhone) {
		this.operatingPhone = operatingPhone;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getServicePay() {
		return servicePay;
	}
	public void setServicePay(String servicePay) {
		this.servicePay = servicePay;
	}
	public String getSpareMoney() {
		return spareMoney;
	}
	public void setSpareMoney(String spareMoney) {
		this.spareMoney = spareMoney;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
