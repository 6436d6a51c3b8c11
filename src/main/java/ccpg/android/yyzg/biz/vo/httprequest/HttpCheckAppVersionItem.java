/*
 * Request body for an app version check, bundling call source, client ip, a parameter, session key
 * and user id.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：检查App版本号
 *	
 */
public class HttpCheckAppVersionItem extends BaseObject{

	private static final long serialVersionUID = 5577813710203081235L;
	
	//来源
	private String callSource;
	//ip
	private String ip;
	//参数
	private Object param;
	//seesionKey
	private String sessionKey;
	//用户id
	private String userId;
	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * param is typed Object, so any value, a nested object or null included, can be stored, and
	 * its shape is decided by the caller.
	 */
	public Object getParam() {
		return param;
	}
	public void setParam(Object param) {
		this.param = param;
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
