/*
 * Inherits all four order detail fields and adds only a free-text note, which stays null if never
 * set.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

/**
 * 描述：商品订单接单、拒单请求：订单详情请求加备注
 *
 */
public class HttpGoodsDetailRefuseItem extends HttpGoodsDetailItem {

	private static final long serialVersionUID = 258092847045414605L;

	//备注
	private String note;

	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
