/*
 * Request parameters for the app version check: the application name and a platform type string.
 * Both are sent as set and stay null if not set.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：检查App版本号的参数
 *
 */
public class HttpCheckAppVersionParam extends BaseObject {

	private static final long serialVersionUID = 7653507098585928485L;

	//应用名称
	private String appName;
	//平台类型
	private String type;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
