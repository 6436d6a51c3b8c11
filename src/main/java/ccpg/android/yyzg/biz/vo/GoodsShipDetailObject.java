package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

import java.util.ArrayList;

/**
 * 描述：待发货商品订单详情
 *
 */
public class GoodsShipDetailObject extends BaseObject {

	private static final long serialVersionUID = 6220373630236679771L;

	//订单号
	private String orderNum;
	//下单时间
	private String orderTime;
	//订单状态
	private String orderStatus;
	//收货人
	private String consignee;
	//联系电话
	private String telPhone;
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
	//付款方式
	private String payMethod;
	//备注
	private String note;
	//订单金额
	private double orderFee;
	//商品列表
	private ArrayList<GoodsItemListObject> itemList;
	//经办备注列表
	private ArrayList<RemarkListItemObject> operations;
	//是否可操作，1：可操作，0：不可操作
	private int isOperation;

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
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public double getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(double orderFee) {
		this.orderFee = orderFee;
	}
	public ArrayList<GoodsItemListObject> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<GoodsItemListObject> itemList) {
		this.itemList = itemList;
	}
	public ArrayList<RemarkListItemObject> getOperations() {
		return operations;
	}
	public void setOperations(ArrayList<RemarkListItemObject> operations) {
		this.operations = operations;
	}
	public int getIsOperation() {
		return isOperation;
	}
	public void setIsOperation(int isOperation) {
		this.isOperation = isOperation;
	}
}
