/*
 * Service order search: every field of the service list request plus a keyWord.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

/**
 * 描述：搜索服务订单请求：服务订单列表请求加搜索关键字
 *
 */
public class HttpSearchServerItem extends HttpServerListItem {

	private static final long serialVersionUID = 1250839691789098209L;

	//搜索关键字
	private String keyWord;

	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
