/*
 * Carries one row of a receipt record list: identifiers, status, organization, fee, cashier,
 * payment type, dates and a note. Each field is set and read back unchanged through its accessor
 * pair, and no validation or conversion happens here.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：记录列表实体对象
 * 
 */
public class RecordListItemObject extends BaseObject {

	private static final long serialVersionUID = 4001813790119170305L;
	
	private String Id;
	private String ReceiptCode;
	private String ReceiptStatus;
	private String Organization;
	/**
	 * TotalFee is the only numeric field, and as a primitive double it reads 0.0 when never set,
	 * while the string fields stay null.
	 */
	private double TotalFee;
	private String Cashier;
	private String PayType;
	/**
	 * ReceiptDate and CreatedOn are kept as strings, so any parsing or checking of their date
	 * format is left to callers.
	 */
	private String ReceiptDate;
	private String Note;
	private String CreatedOn;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getReceiptCode() {
		return ReceiptCode;
	}
	public void setReceiptCode(String receiptCode) {
		ReceiptCode = receiptCode;
	}
	public String getReceiptStatus() {
		return ReceiptStatus;
	}
	public void setReceiptStatus(String receiptStatus) {
		ReceiptStatus = receiptStatus;
	}
	public String getOrganization() {
		return Organization;
	}
	public void setOrganization(String organization) {
		Organization = organization;
	}
	public double getTotalFee() {
		return TotalFee;
	}
	public void setTotalFee(double totalFee) {
		TotalFee = totalFee;
	}
	public String getCashier() {
		return Cashier;
	}
	public void setCashier(String cashier) {
		Cashier = cashier;
	}
	public String getPayType() {
		return PayType;
	}
	public void setPayType(String payType) {
		PayType = payType;
	}
	public String getReceiptDate() {
		return ReceiptDate;
	}
	public void setReceiptDate(String receiptDate) {
		ReceiptDate = receiptDate;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getCreatedOn() {
		return CreatedOn;
	}
	public void setCreatedOn(String createdOn) {
		CreatedOn = createdOn;
	}

}
