/*
 * Request carrying only a user id; if unset, it stays null.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：用户id请求
 *
 */
public class HttpUserIdItem extends BaseObject {

	private static final long serialVersionUID = 3794891758723939577L;

	//用户id
	private String userId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
