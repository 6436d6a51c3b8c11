/*
 * Extends the pending-confirmation order detail with a list of handling remarks and reuses every
 * inherited field unchanged.
 */
package ccpg.android.yyzg.biz.vo;

import java.util.ArrayList;

/**
 * 描述：待收货商品订单（配货单）详情：待确认订单的内容加经办备注
 *
 */
public class GoodsDeliveryDetailObject extends GoodsConfirmDetailObject {

	private static final long serialVersionUID = 6418204861421624996L;

	//经办备注列表
	private ArrayList<RemarkListItemObject> operations;

	/**
	 * Returns the stored list itself, and null until it is set.
	 */
	public ArrayList<RemarkListItemObject> getOperations() {
		return operations;
	}
	public void setOperations(ArrayList<RemarkListItemObject> operations) {
		this.operations = operations;
	}
}
