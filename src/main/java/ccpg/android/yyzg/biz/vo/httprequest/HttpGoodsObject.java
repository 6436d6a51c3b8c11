/*
 * Request wrapper for fetching the goods order list of the home buying service, holding one
 * parameter object of any type.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：获取上门帮买商品订单列表
 *	 
 */
public class HttpGoodsObject extends BaseObject {
	private static final long serialVersionUID = 4295813790329181234L;
	private Object productOrderParam;

	public Object getProductOrderParam() {
		return productOrderParam;
	}
	public void setProductOrderParam(Object productOrderParam) {
		this.productOrderParam = productOrderParam;
	}
}
