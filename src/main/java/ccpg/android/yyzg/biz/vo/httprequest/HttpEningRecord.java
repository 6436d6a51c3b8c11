/*
 * Request parameters for querying the record list, with cashier, receipt code, organization id and
 * paging values.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：记录列表请求参数实体对象
 *	
 */
public class HttpEningRecord extends BaseObject{

	private static final long serialVersionUID = 1144813790300181235L;
	private String Cashier;
	/**
	 * PageIndex and PageSize are strings, not numbers, so a caller sets values such as "1" and
	 * "20", and no parsing or range check happens here.
	 */
	private String PageIndex;
	private String PageSize;
	private String ReceiptCode;
	private String OrganizationId;
	public String getCashier() {
		return Cashier;
	}
	public void setCashier(String cashier) {
		Cashier = cashier;
	}
	public String getOrganizationId() {
		return OrganizationId;
	}
	public void setOrganizationId(String organizationId) {
		OrganizationId = organizationId;
	}
	public String getReceiptCode() {
		return ReceiptCode;
	}
	public void setReceiptCode(String receiptCode) {
		ReceiptCode = receiptCode;
	}
	public String getPageIndex() {
		return PageIndex;
	}
	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}
	public String getPageSize() {
		return PageSize;
	}
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}
	
	
}
