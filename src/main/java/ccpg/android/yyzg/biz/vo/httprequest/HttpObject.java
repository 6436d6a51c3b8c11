/*
 * Generic request wrapper holding one app parameter object of any type, stored and returned
 * unchanged.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

public class HttpObject extends BaseObject{
	private static final long serialVersionUID = 4394813790329181234L;

	private Object appParam;

	public Object getAppParam() {
		return appParam;
	}

	public void setAppParam(Object appParam) {
		this.appParam = appParam;
	}
	

}
