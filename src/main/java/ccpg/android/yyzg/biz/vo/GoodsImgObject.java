/*
 * Carries one goods picture for an order list row: the image address and the goods title, held as
 * plain properties.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单列表中的商品图片
 *
 */
public class GoodsImgObject extends BaseObject {

	private static final long serialVersionUID = 3905404853373036133L;

	//图片地址
	private String imgUrl;
	//商品名称
	private String title;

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
}
