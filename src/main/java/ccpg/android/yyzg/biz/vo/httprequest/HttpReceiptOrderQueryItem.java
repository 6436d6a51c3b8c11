/*
 * Request fields for looking up bill data from a scanned receipt code, with call source, payment
 * type, session key and user id.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：扫码查询账单数据
 *	
 */
public class HttpReceiptOrderQueryItem extends BaseObject{

	private static final long serialVersionUID = 3311813000010181237L;
	
	//来源
	private String callSource;
	//支付类型
	private String payType;
	//收款码
	private String receiptCode;
	//sessionKey
	private String sessionKey;
	//用户id
	private String userId;
	
	/**
	 * receiptCode carries the scanned code as a string, and payType is also a free string, so this
	 * class does not enforce which values are accepted.
	 */
	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getReceiptCode() {
		return receiptCode;
	}
	public void setReceiptCode(String receiptCode) {
		this.receiptCode = receiptCode;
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
	
}
