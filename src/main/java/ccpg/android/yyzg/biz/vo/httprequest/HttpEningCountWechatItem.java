/*
 * Request fields for settling by scanning a QR code: call source, code type, organization id,
 * session key, user id and a WeChat value.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：扫描二维码结算
 *	
 */
public class HttpEningCountWechatItem extends BaseObject{

	private static final long serialVersionUID = 3214813690329181235L;
	
	//来源
	private String callSource;
	//类型
	private String codeType;
	//机构id
	private String orgId;
	//seesionKey
	private String sessionKey;
	//用户id
	private String userId;
	//微信号
	private Object wechat;
	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getCodeType() {
		return codeType;
	}
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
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
	/**
	 * wechat is typed Object rather than String, so it may hold a structured value, and nothing
	 * here checks its type or content; it stays null until set.
	 */
	public Object getWechat() {
		return wechat;
	}
	public void setWechat(Object wechat) {
		this.wechat = wechat;
	}

}
