/*
 * One handling remark on an order: the operation performed, the handler's name, when it happened
 * and a free-text note, all stored as strings without parsing. GoodsDeliveryDetailObject holds
 * lists of these in its operations field.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：经办备注列表项
 *
 */
public class RemarkListItemObject extends BaseObject {

	private static final long serialVersionUID = 2483923017438247284L;

	//操作
	private String operation;
	//经办人
	private String userName;
	//经办时间
	private String time;
	//备注
	private String note;

	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
