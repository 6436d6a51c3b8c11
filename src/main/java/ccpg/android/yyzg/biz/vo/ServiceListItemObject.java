/*
 * One row of the service order list: ids, a single picture and title, price, order time, status
 * and the split address. Unlike the goods list row, it carries one image and title directly rather
 * than a picture list. Every value is a String exactly as received.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：服务订单列表项
 *
 */
public class ServiceListItemObject extends BaseObject {

	private static final long serialVersionUID = 2672024171614735723L;

	//订单id
	private String orderId;
	//订单号
	private String orderNum;
	//图片地址
	private String imgUrl;
	//服务名称
	private String title;
	//价格
	private String price;
	//下单时间
	private String orderTime;
	//订单状态
	private String orderStatus;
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
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The price is a String, so parse it before comparing or summing. As text,
	 * "9.00".compareTo("10.00") is positive, because '9' sorts after '1'.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Kept as text with no parsing. Text order matches time order only when every value uses the
	 * same fixed-width format.
	 */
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
	 * Together with the province, city, district and community fields, this forms the full
	 * address. Concatenating a null part yields the text "null".
	 */
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
