/*
 * Profile update request. User id, session key and call source identify the caller; name, gender,
 * phone and portrait address are the new values. Every field is a String and is stored exactly as
 * given.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：修改用户信息请求
 *
 */
public class HttpUpdateUserInfoItem extends BaseObject {

	private static final long serialVersionUID = 7708922436063776538L;

	//来源
	private String callSource;
	//sessionKey
	private String sessionKey;
	//性别，1：男，0：女
	private String gender;
	//姓名
	private String name;
	//头像地址
	private String portraitUrl;
	//电话
	private String tel;
	//用户id
	private String userId;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getGender() {
		return gender;
	}
	/**
	 * Per the field note, "1" means male and "0" means female. Any other string is stored
	 * unchanged, because nothing here checks the value.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPortraitUrl() {
		return portraitUrl;
	}
	/**
	 * An address string rather than image bytes, so the request refers to the picture instead of
	 * carrying it.
	 */
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
