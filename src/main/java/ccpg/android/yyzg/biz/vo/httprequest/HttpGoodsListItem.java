/*
 * Paged request for the goods order list. It filters by orderStatus and isAll, pages by pageNo and
 * pageSize, and sorts by sortBy. User id, organization id, session key and call source identify
 * the caller. Every field is a String and is sent exactly as set.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单列表请求
 *
 */
public class HttpGoodsListItem extends BaseObject {

	private static final long serialVersionUID = 2906351219169253942L;

	//用户id
	private String userId;
	//是否全部
	private String isAll;
	//页码
	private String pageNo;
	//订单状态
	private String orderStatus;
	//每页条数
	private String pageSize;
	//排序字段
	private String sortBy;
	//来源
	private String callSource;
	//sessionKey
	private String sessionKey;
	//用户机构id
	private String userOrgId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * A string flag; this class does not fix which values are accepted.
	 */
	public String getIsAll() {
		return isAll;
	}
	public void setIsAll(String isAll) {
		this.isAll = isAll;
	}
	/**
	 * The paging values are strings, not numbers. If pages count from 1, a pageSize of "10" and a
	 * pageNo of "3" cover rows 21 to 30.
	 */
	public String getPageNo() {
		return pageNo;
	}
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getSortBy() {
		return sortBy;
	}
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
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
	public String getUserOrgId() {
		return userOrgId;
	}
	public void setUserOrgId(String userOrgId) {
		this.userOrgId = userOrgId;
	}
}
