/*
 * Keyword search over goods orders. It has the same paging, sorting, isAll and caller fields as
 * HttpGoodsListItem, with keyWord in place of orderStatus. It does not extend that class, so
 * keeping the two aligned means editing both when a shared field changes.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：搜索商品订单请求
 *
 */
public class HttpGoodsSearchListItem extends BaseObject {

	private static final long serialVersionUID = 8073436077787560320L;

	//来源
	private String callSource;
	//搜索关键字
	private String keyWord;
	//页码
	private String pageNo;
	//每页条数
	private String pageSize;
	//sessionKey
	private String sessionKey;
	//排序字段
	private String sortBy;
	//用户id
	private String userId;
	//用户机构id
	private String userOrgId;
	//是否全部
	private String isAll;

	public String getCallSource() {
		return callSource;
	}
	public void setCallSource(String callSource) {
		this.callSource = callSource;
	}
	/**
	 * Sent as entered; nothing here trims the keyword or rejects an empty or null value.
	 */
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getPageNo() {
		return pageNo;
	}
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getSortBy() {
		return sortBy;
	}
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserOrgId() {
		return userOrgId;
	}
	public void setUserOrgId(String userOrgId) {
		this.userOrgId = userOrgId;
	}
	public String getIsAll() {
		return isAll;
	}
	public void setIsAll(String isAll) {
		this.isAll = isAll;
	}
}
