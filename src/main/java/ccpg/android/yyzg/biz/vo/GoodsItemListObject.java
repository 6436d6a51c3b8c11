/*
 * Describes one goods line in an order detail: picture, name, specifications, unit price, quantity
 * and delivery data. deliveryType holds Express or Delivery. The courier company and tracking
 * number fields sit next to the delivery person's name and phone, and all of them are kept as
 * strings. Nothing here checks which group is filled in for a given type.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

import java.util.ArrayList;

/**
 * 描述：商品订单详情中的商品
 *
 */
public class GoodsItemListObject extends BaseObject {

	private static final long serialVersionUID = 7993788405184598860L;

	//商品图片路径
	private String imgUrl;
	//商品名称
	private String productName;
	//规格列表
	private ArrayList<GoodsItemSpecifsObject> specifs;
	//单价
	private double unitPrice;
	//数量
	private int qty;
	//配送方式，Express：快递发货，Delivery：自营配送
	private String deliveryType;
	//快递公司名称
	private String logisticsName;
	//快递单号
	private String logisticsNo;
	//配送人
	private String deliveryPersonName;
	//配送人电话
	private String deliveryPersonTel;
	//配送时间
	private String deliveryTime;

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * Holds the list by reference, and it may be null.
	 */
	public ArrayList<GoodsItemSpecifsObject> getSpecifs() {
		return specifs;
	}
	public void setSpecifs(ArrayList<GoodsItemSpecifsObject> specifs) {
		this.specifs = specifs;
	}
	/**
	 * No line total is stored. If one is needed it is unitPrice * qty; for example, 12.5 * 3 gives
	 * 37.5.
	 */
	public double getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	/**
	 * Compare with exact spelling: "Express".equals("express") is false.
	 */
	public String getDeliveryType() {
		return deliveryType;
	}
	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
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
