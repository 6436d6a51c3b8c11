/*
 * Login request: user name, password, device IMEI and call source. Unlike most requests here, it
 * carries no session key or user id.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：登录请求
 *
 */
public class HttpLoginObject extends BaseObject {

	private static final long serialVersionUID = 876448854689784673L;

	//来源
	private String callSource;
	//密码（MD5）
	private String password;
	//用户名
	private String userName;
	//设备imei
	private String imei;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * The field note calls for the MD5 digest rather than the plain text. The setter stores
	 * whatever it is given, and nothing here hashes the value.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}
