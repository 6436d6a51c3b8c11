/*
 * Represents one row of the goods order list. A row holds order id and number, time, status, fee,
 * the delivery address split into five parts, and the pictures of the goods in the order. All
 * values are kept exactly as received, with no parsing or checks.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

import java.util.ArrayList;

/**
 * 描述：商品订单列表项
 *
 */
public class GoodsListItemObject extends BaseObject {

	private static final long serialVersionUID = 614361481081019148L;

	//订单id
	private String orderId;
	//订单号
	private String orderNum;
	//下单时间
	private String orderTime;
	//订单状态
	private String orderStatus;
	//订单金额
	private String orderFee;
	//省
	private String provinceName;
	//市
	private String cityName;
	//区
	private String districtName;
	//小区
	private String communityName;
	//详细地址
	private String address;
	//商品图片列表
	private ArrayList<GoodsImgObject> picList;

	/**
	 * orderId is the value the detail, pay and ship request objects in this package carry in their
	 * own orderId fields. orderNum is a separate field.
	 */
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	/**
	 * The fee is a String here, whereas the detail objects use a double. Convert it with
	 * Double.parseDouble before doing arithmetic; a null value throws NullPointerException and
	 * non-numeric text throws NumberFormatException.
	 */
	public String getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	/**
	 * A full address is provinceName, cityName, districtName, communityName and address joined in
	 * that order. Plain string concatenation turns any null part into the text "null".
	 */
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Returns the stored list, not a copy, and null until it is set.
	 */
	public ArrayList<GoodsImgObject> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<GoodsImgObject> picList) {
		this.picList = picList;
	}
}
