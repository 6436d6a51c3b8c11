/*
 * Reject uses exactly the accept request's fields; no members are added.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

/**
 * 描述：服务订单拒单请求，与接单请求同构(userId、orderId、note)
 *
 */
public class HttpServerRejectItem extends HttpServerAcceptItem {

	private static final long serialVersionUID = 2865670983550582840L;

}
