/*
 * Turns goods-order request messages into HTTP POST calls and turns the replies back into response
 * messages. handleMessage reads message.what, takes a Serializable request object out of the
 * message's Bundle under a key tied to that code, and hands it to one private method per endpoint.
 * Each method serializes the object to JSON with fastjson, wraps it with the URL through
 * XutilsHelper.setParams, and posts it with xUtils. The callback fills a Message obtained from App
 * with the matching RESP_ code, a status in arg1 and the response body in obj, then passes it to
 * CoreModel.notifyOutboxHandlers. The static requestParams and bundle fields are shared by every
 * request and overwritten on each one.
 */
package ccpg.android.yyzg.biz.bo;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.vo.httprequest.HttpDeliveryObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsOpObject;
import ccpg.android.yyzg.http.CCPGResponse;
import ccpg.android.yyzg.model.CoreModel;
import ccpg.android.yyzg.utils.XutilsHelper;
import ccpg.core.mvc.BaseBiz;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 货单类网络请求事务处理类
 */

public class GoodsBiz extends BaseBiz {
    private static final String TAG = GoodsBiz.class.getSimpleName();
    /**
     * Holds the parameters of the most recently started request. Every request method reassigns it
     * just before posting, and no callback reads it back.
     */
    private static RequestParams requestParams;
    /**
     * Holds the Bundle of the last message handled. Each case reassigns it and reads the request
     * object from it at once, so nothing depends on its value between calls.
     */
    private static Bundle bundle;

    /**
     * Routes a request message by its what code. A code with no case falls through the switch and
     * is ignored: no request is posted and no response message is sent. If the object stored under
     * the key is not of the cast type, the cast throws ClassCastException here, before any network
     * call.
     */
    public static void handleMessage(Message message)
    {
        switch (message.what)
        {
            // List, search, history, count, status and QR-result requests carry an
            // HttpGoodsObject. REQ_GET_LOGISTICS carries an HttpDeliveryObject. All other codes
            // carry an HttpGoodsOpObject.
            case YSMSG.REQ_GOODS_ORDER_LIST:
                bundle = message.getData();
                HttpGoodsObject httpObject = (HttpGoodsObject) bundle.getSerializable("goods_order_list");
                getGoodsOrderList(httpObject);
                break;
            case YSMSG.REQ_CONFIRM_GOODS_ORDER_DETAIL:
                bundle = message.getData();
                HttpGoodsOpObject httpGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_detail");
                getConfirmGoodsDetail(httpGoodsOpObject);
                break;
            // Close and accept both take an HttpGoodsOpObject but read different keys,
            // goods_order_close and goods_order_accept. A sender must store the object under the
            // key that matches the code it sets.
            case YSMSG.REQ_CONFIRM_GOODS_ORDER_CLOSE:
                bundle = message.getData();
                HttpGoodsOpObject goodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_order_close");
                closeGoodsOrder(goodsOpObject);
                break;
            case YSMSG.REQ_CONFIRM_GOODS_ORDER_ACCEPT:
                bundle = message.getData();
                HttpGoodsOpObject orderConfirmHttpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_order_accept");
                acceptGoodsOrder(orderConfirmHttpObject);
                break;
            // REQ_SHIP_GOODS_ORDER_DETAIL leads to getDeliveryGoodsDetail, which posts to
            // getDeliveryOrderDetails. REQ_DELIVERY_GOODS_ORDER_DETAIL below leads to
            // getShipOrderDetails. The ship and delivery names are crossed between request code
            // and endpoint, so follow this mapping rather than the names.
            case YSMSG.REQ_SHIP_GOODS_ORDER_DETAIL:
                bundle = message.getData();
                HttpGoodsOpObject getShipGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("ship_goods_detail");
                getDeliveryGoodsDetail(getShipGoodsOpObject);
                break;
            case YSMSG.REQ_SELF_DISTRIBUTION:
                bundle = message.getData();
                HttpGoodsOpObject orderDeliveryOpObject = (HttpGoodsOpObject) bundle.getSerializable("self_distribution");
                selfDistribution(orderDeliveryOpObject);
                break;
            case YSMSG.REQ_EXPRESS_DELIVERY:
                bundle = message.getData();
                HttpGoodsOpObject expressDeliveryGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("express_delivery");
                expressDelivery(expressDeliveryGoodsOpObject);
                break;
            case YSMSG.REQ_GET_LOGISTICS:
                bundle = message.getData();
                HttpDeliveryObject httpDeliveryObject = (HttpDeliveryObject) bundle.getSerializable("get_logistics");
                getLogistics(httpDeliveryObject);
                break;
            case YSMSG.REQ_DELIVERY_GOODS_ORDER_DETAIL:
                bundle = message.getData();
                HttpGoodsOpObject httpShipGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("delivery_goods_detail");
                getShipOrderDetails(httpShipGoodsOpObject);
                break;
            case YSMSG.REQ_GOODS_ORDER_SCAN:
                bundle = message.getData();
                HttpGoodsOpObject generateQRCodeGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_detail_scan");
                orderQRCode(generateQRCodeGoodsOpObject);
                break;
            case YSMSG.REQ_GOODS_ORDER_CASH:
                bundle = message.getData();
                HttpGoodsOpObject orderCashGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_detail_cash");
                orderCash(orderCashGoodsOpObject);
                break;
            // Reads the key search_goods_list, the same key read by REQ_SEARCH_GOODS_ORDER_LIST
            // below. Only message.what decides which search endpoint receives the object.
            case YSMSG.REQ_GOODS_ORDER_SEARCH:
                bundle = message.getData();
                HttpGoodsObject searchGoodsOrderHttpObject = (HttpGoodsObject) bundle.getSerializable("search_goods_list");
                searchPendingOrderList(searchGoodsOrderHttpObject);
                break;
            case YSMSG.REQ_GOODS_ORDER_HISTORY_LIST:
                bundle = message.getData();
                HttpGoodsObject historyGoodsOrderHttpObject = (HttpGoodsObject) bundle.getSerializable("goods_order_history_list");
                getOrderHistoryList(historyGoodsOrderHttpObject);
                break;
            case YSMSG.REQ_GOODS_ORDER_COUNT:
                bundle = message.getData();
                HttpGoodsObject goodsOrderCountHttpObject = (HttpGoodsObject) bundle.getSerializable("goods_order_count");
                getPendingOrderCount(goodsOrderCountHttpObject);
                break;
            // The status request is read under result_qrcode_goods, a key not named after its
            // code, so a sender must use exactly this string.
            case YSMSG.REQ_GOODS_ORDER_STATUS:
                bundle = message.getData();
                HttpGoodsObject goodsOrderStatusHttpObject = (HttpGoodsObject) bundle.getSerializable("result_qrcode_goods");
                getOrderStatus(goodsOrderStatusHttpObject);
                break;
            // Unlike REQ_GOODS_ORDER_SEARCH, this code leads to the searchOrderList endpoint and
            // answers with RESP_SEARCH_GOODS_ORDER_LIST, even though both read the same bundle
            // key.
            case YSMSG.REQ_SEARCH_GOODS_ORDER_LIST:
                bundle = message.getData();
                HttpGoodsObject searchOrderListHttpObject = (HttpGoodsObject) bundle.getSerializable("search_goods_list");
                searchGoodsOrderList(searchOrderListHttpObject);
                break;
            case YSMSG.REQ_GOODS_FINISHED:
                bundle = message.getData();
                HttpGoodsOpObject goodsOpObjectFinish = (HttpGoodsOpObject) bundle.getSerializable("goods_detail_finished");
                orderFinished(goodsOpObjectFinish);
                break;
            case YSMSG.REQ_GOODS_QRCODE_RESULT:
                bundle = message.getData();
                HttpGoodsObject httpObjectResult = (HttpGoodsObject) bundle.getSerializable("order_qrcode_result");
                orderQRCodeResult(httpObjectResult);
                break;
        }
    }


    /**
     * 获取货单列表
     *
     * @param obj
     */
    private static void getGoodsOrderList(HttpGoodsObject obj) {
        // Every request method follows these steps: serialize the request object to a JSON string,
        // wrap it with the URL through XutilsHelper.setParams, post it with xUtils, and answer
        // through a CommonCallback typed to CCPGResponse. This one sends the goods_order_list
        // object to getPendingOrderList and answers with RESP_GOODS_ORDER_LIST.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/getPendingOrderList";
        // The reply Message is obtained before the post and declared final so that the anonymous
        // callback can capture it. Whichever callback runs fills in and dispatches this one
        // instance. Each call obtains its own message, so overlapping requests never share one.
        final Message message = App.getInstance().obtainMessage();
        // Reassigns the shared static field. The post below receives the reference held now, so a
        // later request that replaces the field does not change what this post sends.
        requestParams = XutilsHelper.setParams(url, params);
        // post returns at once, and the outcome arrives later in one of the callbacks.
        // handleMessage therefore finishes before any reply exists, and callers learn the result
        // only through the outbox handlers.
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                // If App hands back no message, the reply is dropped and no observer hears about
                // this request.
                if (message != null)
                {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_LIST;
                    // arg1 carries the outcome: 200 when a CCPGResponse arrived and obj holds its
                    // body, 0 when the result is null and obj is cleared, and 300 from onError.
                    // For example, a parsed reply gives what = RESP_GOODS_ORDER_LIST, arg1 = 200,
                    // obj = result.getBody().
                    if (result == null)
                    {
                        message.arg1 = 0;
                        message.obj = null;
                    }
                    else
                    {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    // Observers tell replies apart only by what, so each request method must pair
                    // its endpoint with its own RESP_ code.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Only the exception text is logged, under the tag debug and without a stack
                // trace. isOnCallback is not consulted.
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    // Failure reuses the success code, so observers must read arg1 (300 here) to
                    // tell a failed request from a good one. This path does not set obj, so obj
                    // keeps whatever the obtained message held.
                    message.what = YSMSG.RESP_GOODS_ORDER_LIST;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                // A cancelled request shows a Toast on the application context and sends no
                // message. An observer waiting on RESP_GOODS_ORDER_LIST therefore gets no reply at
                // all in this case.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // Left empty, because all outcome handling happens in the callbacks above.
            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 契约收货（获取订单详细信息）
     *
     * @param obj
     */
    private static void getConfirmGoodsDetail(HttpGoodsOpObject obj) {
        // Posts the goods_detail object to getConfirmOrderDetails and answers with
        // RESP_CONFIRM_GOODS_ORDER_DETAIL. Apart from the URL and the response code, it matches
        // getGoodsOrderList step for step.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/getConfirmOrderDetails";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_CONFIRM_GOODS_ORDER_DETAIL;
                    // A null result still counts as delivered: what =
                    // RESP_CONFIRM_GOODS_ORDER_DETAIL, arg1 = 0, obj = null. Observers must handle
                    // this apart from the 300 failure case.
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_CONFIRM_GOODS_ORDER_DETAIL;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                // Cancellation is only shown to the user; no RESP_CONFIRM_GOODS_ORDER_DETAIL
                // message is sent.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 关闭订单
     *
     * @param obj
     */
    private static void closeGoodsOrder(HttpGoodsOpObject obj) {
        // Sends the goods_order_close object to orderClosed. The reply code
        // RESP_CONFIRM_GOODS_ORDER_CLOSE shares its CONFIRM_ prefix with the receipt responses, so
        // observers must match the full code, not a prefix.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderClosed";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_CONFIRM_GOODS_ORDER_CLOSE;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_CONFIRM_GOODS_ORDER_CLOSE;
                    // A failed close arrives under the same code as a successful one, with arg1 =
                    // 300. An observer must check arg1 before treating the order as closed.
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 契约收货（确认收货）
     *
     * @param obj
     */
    private static void acceptGoodsOrder(HttpGoodsOpObject obj) {
        // Sends the goods_order_accept object to orderConfirm and answers with
        // RESP_CONFIRM_GOODS_ORDER_ACCEPT. The endpoint says confirm while the request code says
        // accept, so use this mapping when searching for either.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderConfirm";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_CONFIRM_GOODS_ORDER_ACCEPT;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    // Dispatched once per request. A later call never reuses this message, because
                    // each call obtains its own.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_CONFIRM_GOODS_ORDER_ACCEPT;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 获取送货信息
     *
     * @param httpObject
     */
    private static void getDeliveryGoodsDetail(HttpGoodsOpObject httpObject) {
        // Reached from REQ_SHIP_GOODS_ORDER_DETAIL with the ship_goods_detail object, yet it posts
        // to getDeliveryOrderDetails. The reply goes out as RESP_SHIP_GOODS_ORDER_DETAIL, so
        // observers keyed on the ship code receive data from the delivery-details endpoint.
        String params = JSON.toJSONString(httpObject);
        String url = "https://api.example/ShoperProductOrder/getDeliveryOrderDetails";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_SHIP_GOODS_ORDER_DETAIL;
                    // For example, a null result yields arg1 = 0 and obj = null under
                    // RESP_SHIP_GOODS_ORDER_DETAIL, not a 300 failure.
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_SHIP_GOODS_ORDER_DETAIL;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 自营配送
     *
     * @param obj
     */
    private static void selfDistribution(HttpGoodsOpObject obj) {
        // Sends the self_distribution object to orderDelivery and answers with
        // RESP_SELF_DISTRIBUTION. The endpoint carries the delivery name even though the request
        // code speaks of self distribution.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderDelivery";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_SELF_DISTRIBUTION;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    // On failure, observers get RESP_SELF_DISTRIBUTION with arg1 = 300 and no body
                    // set by this path.
                    message.what = YSMSG.RESP_SELF_DISTRIBUTION;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 快递配送
     *
     * @param obj
     */
    private static void expressDelivery(HttpGoodsOpObject obj) {
        // Sends the express_delivery object to orderExpress and answers with
        // RESP_EXPRESS_DELIVERY. The flow matches selfDistribution except for the URL and the
        // code.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderExpress";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_EXPRESS_DELIVERY;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // The log line carries neither URL nor request code, so failures from different
                // endpoints look the same in the log.
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_EXPRESS_DELIVERY;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



    /**
     * 请求物流信息
     * @param obj
     */
    private static void getLogistics(HttpDeliveryObject obj){
        // This is the only request built from an HttpDeliveryObject (bundle key get_logistics),
        // and the only one posted under the Delivery path rather than ShoperProductOrder. It
        // answers with RESP_GET_LOGISTICS.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/Delivery/getLogistics";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GET_LOGISTICS;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // obj receives result.getBody() as it is. Any reading of the logistics
                        // data is left to the observers of RESP_GET_LOGISTICS.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GET_LOGISTICS;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



    /**
     * 物流配送（获取订单详细信息）
     *
     * @param obj
     */
    private static void getShipOrderDetails(HttpGoodsOpObject obj) {
        // Reached from REQ_DELIVERY_GOODS_ORDER_DETAIL with the delivery_goods_detail object, and
        // posts to getShipOrderDetails, the mirror image of getDeliveryGoodsDetail. The reply is
        // RESP_DELIVERY_GOODS_ORDER_DETAIL.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/getShipOrderDetails";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_DELIVERY_GOODS_ORDER_DETAIL;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    // A failure here reaches only observers of RESP_DELIVERY_GOODS_ORDER_DETAIL,
                    // not those listening for the ship-detail code.
                    message.what = YSMSG.RESP_DELIVERY_GOODS_ORDER_DETAIL;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



    /**
     * 生成收货二维码
     *
     * @param obj
     */
    private static void orderQRCode(HttpGoodsOpObject obj) {
        // Sends the goods_detail_scan object to orderQRCode and answers with
        // RESP_GOODS_ORDER_SCAN. The related orderStatus and orderQRCodeResult endpoints are
        // called by getOrderStatus and orderQRCodeResult below, each under its own request code.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderQRCode";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_SCAN;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // The body is handed on unparsed, so any reading of the returned data
                        // happens in the observer.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_ORDER_SCAN;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 现金收款
     *
     * @param obj
     */
    private static void orderCash(HttpGoodsOpObject obj) {
        // Sends the goods_detail_cash object to orderCash and answers with RESP_GOODS_ORDER_CASH.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderCash";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_CASH;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                // The error path attaches no body, so this message carries only the code and arg1
                // = 300.
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_ORDER_CASH;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }


    /**
     * 搜索相应结果
     * @param obj
     */
    private static void searchPendingOrderList(HttpGoodsObject obj) {
        // Reached from REQ_GOODS_ORDER_SEARCH with the HttpGoodsObject stored under
        // search_goods_list. It posts to searchPendingOrderList and answers with
        // RESP_GOODS_ORDER_SEARCH.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/searchPendingOrderList";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_SEARCH;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_ORDER_SEARCH;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }




    /**
     * 获取历史记录
     * @param obj
     */
    private static void getOrderHistoryList(HttpGoodsObject obj) {
        // Sends the goods_order_history_list object to getOrderHistoryList and answers with
        // RESP_GOODS_ORDER_HISTORY_LIST. This method adds nothing to the request beyond the
        // serialized object and the URL.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/getOrderHistoryList";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_HISTORY_LIST;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_ORDER_HISTORY_LIST;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



    /**
     * 获取待处理订单数
     * @param obj
     */
    private static void getPendingOrderCount(HttpGoodsObject obj) {
        // Sends the goods_order_count object to getPendingOrderCount. The count comes back only
        // inside result.getBody() under RESP_GOODS_ORDER_COUNT. arg1 never holds the count, only
        // the 200, 0 or 300 status.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/getPendingOrderCount";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_COUNT;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_ORDER_COUNT;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



    /**
     * 获取二维码扫描返回结果
     * @param obj
     */
    private static void getOrderStatus(HttpGoodsObject obj) {
        // Reached from REQ_GOODS_ORDER_STATUS with the object stored under result_qrcode_goods. It
        // posts to orderStatus and answers with RESP_GOODS_ORDER_STATUS.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderStatus";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_ORDER_STATUS;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_ORDER_STATUS;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 搜索订单列表
     * @param obj
     */
    private static void searchGoodsOrderList(HttpGoodsObject obj) {
        // Reached from REQ_SEARCH_GOODS_ORDER_LIST. It reads the same search_goods_list key as
        // searchPendingOrderList but posts to searchOrderList and answers with
        // RESP_SEARCH_GOODS_ORDER_LIST, so the two searches differ only by request code.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/searchOrderList";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_SEARCH_GOODS_ORDER_LIST;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Failure is reported under RESP_SEARCH_GOODS_ORDER_LIST, kept apart from the
                // pending-order search code RESP_GOODS_ORDER_SEARCH.
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_SEARCH_GOODS_ORDER_LIST;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }





    /**
     * 完成提货
     * @param obj
     */
    private static void orderFinished(HttpGoodsOpObject obj) {
        // Sends the goods_detail_finished object to orderFinished and answers with
        // RESP_GOODS_FINISHED.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderFinished";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_FINISHED;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_FINISHED;
                    message.arg1 = 300;
                    // A failed finish is reported under the same code with arg1 = 300, so the
                    // order state must not be assumed from what alone.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



    /**
     * 获取订单二维码结果
     * @param obj
     */
    private static void orderQRCodeResult(HttpGoodsObject obj) {
        // Reached from REQ_GOODS_QRCODE_RESULT with the order_qrcode_result object. It posts to
        // orderQRCodeResult and answers with RESP_GOODS_QRCODE_RESULT.
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/orderQRCodeResult";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null) {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = YSMSG.RESP_GOODS_QRCODE_RESULT;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_GOODS_QRCODE_RESULT;
                    message.arg1 = 300;
                    // Failure goes out under RESP_GOODS_QRCODE_RESULT with arg1 = 300, matching
                    // every other method's error path.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished()
            {

            }
        });
    }



}
