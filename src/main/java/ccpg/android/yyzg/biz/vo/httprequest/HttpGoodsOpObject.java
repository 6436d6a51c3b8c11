/*
 * Request wrapper for an operator action on a home buying goods order, holding one untyped
 * parameter object that is stored and returned unchanged.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：上门帮买商品运营操作
 *	 
 */
public class HttpGoodsOpObject extends BaseObject {
	private static final long serialVersionUID = 4395813790329181234L;
	private Object productOrderOpParam;
	public Object getProductOrderOpParam() {
		return productOrderOpParam;
	}
	public void setProductOrderOpParam(Object productOrderOpParam) {
		this.productOrderOpParam = productOrderOpParam;
	}
	
}
