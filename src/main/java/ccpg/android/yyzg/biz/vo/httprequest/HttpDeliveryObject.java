/*
 * Wraps a single delivery parameter of any type in one field, set and returned unchanged through
 * its accessors.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

public class HttpDeliveryObject extends BaseObject {
	private static final long serialVersionUID = 4111233790329181234L;
	private Object deliveryParam;

	public Object getDeliveryParam() {
		return deliveryParam;
	}

	public void setDeliveryParam(Object deliveryParam) {
		this.deliveryParam = deliveryParam;
	}
	
}
