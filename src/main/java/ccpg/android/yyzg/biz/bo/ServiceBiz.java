/*
 * Turns service-order request messages into asynchronous JSON POST calls and reports each outcome
 * as a response message. handleMessage picks the request by msg.what, reads a serialized
 * HttpObject from the bundle under a key tied to that request, and calls the matching method. Each
 * method serializes the object with fastjson, posts it through xUtils and, in the callback, fills
 * one Message from App with the paired response code and a status in arg1 before passing it to
 * CoreModel's outbox handlers. The static fields are shared by every call and overwritten on each
 * one.
 */
package ccpg.android.yyzg.biz.bo;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.http.CCPGResponse;
import ccpg.android.yyzg.model.CoreModel;
import ccpg.android.yyzg.utils.XutilsHelper;
import ccpg.core.mvc.BaseBiz;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no instance state; every member is static, so callers use the class directly and every
 * request shares the fields below.
 */
public class ServiceBiz extends BaseBiz{

    private static final String TAG = ServiceBiz.class.getSimpleName();

	/**
	 * Replaced by each request method just before its post, so it only ever points at the most
	 * recently built request.
	 */
	private static RequestParams requestParams;
    // The following are the properties in the class.
    private static HttpObject httpObject;
    /**
     * Together with httpObject, keeps the data of the last message handled; each case in
     * handleMessage reassigns both before calling a request method.
     */
    private static Bundle bundle;

    /**
     * Dispatches on msg.what. A code with no case here falls through the switch and nothing is
     * sent. Every case follows the same order: read the bundle, cast the entry stored under its
     * own key, then start the request.
     */
    public static void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.REQ_SERVER_ORDER_LIST:
                //get the parameter
                bundle = msg.getData();
                // The bundle key must match the key the sender used for this request code; a wrong
                // key yields null, and an entry of another type makes the cast throw
                // ClassCastException.
                httpObject=(HttpObject)bundle.getSerializable("server_order_list");
                //进行网络请求
                getServerOrderList(httpObject);
                break;
            case YSMSG.REQ_SERVED_ORDER_DETAIL:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("server_order_detail");
                //进行网络请求
                getServedServerDetail(httpObject);
                break;
            case YSMSG.REQ_RESPOND_ORDER_DETAIL:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("respond_order_detail");
                //进行网络请求
                getRespondServerDetail(httpObject);
                break;
            case YSMSG.REQ_SERVED_SCAN_SERVICE:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("scan_service");
                //进行网络请求
                scanServer(httpObject);
                break;

            case YSMSG.REQ_SERVED_CASH_SERVICE:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("cash_service");
                //进行网络请求
                cashServer(httpObject);
                break;

            case YSMSG.REQ_SERVED_ORDER_DETAIL_REJECT:
                // Only this case logs on entry, under the "devtrace" tag, along with the full
                // message text on the next log call.
                Log.e("devtrace","REQ_SERVED_ORDER_DETAIL_REJECT");
                //get the parameter
                bundle = msg.getData();
                Log.e("devtrace",msg.toString());
                httpObject=(HttpObject)bundle.getSerializable("reject_service");
                //进行网络请求
                rejectServerDetail(httpObject);
                break;
            case YSMSG.REQ_SERVED_ORDER_DETAIL_ACCEPT:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("accept_service");
                //进行网络请求
                acceptServerDetail(httpObject);
                break;
            case YSMSG.REQ_SERVICE_HISTORY_DETAIL:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("history_detail");
                //进行网络请求
                historyServerDetail(httpObject);
                break;

            case YSMSG.REQ_RESULT_QRCODE_SERVICE:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("result_qrcode_service");
                //进行网络请求
                resultQRCodeService(httpObject);
                break;
            case YSMSG.REQ_SEARCH_SERVICE_LIST:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("search_service_list");
                //进行网络请求
                searchServiceList(httpObject);
                break;

            case YSMSG.REQ_SERVICE_ORDER_COUNT:
                //get the parameter
                bundle = msg.getData();
                httpObject=(HttpObject)bundle.getSerializable("service_order_count");
                //进行网络请求
                getServiceOrderCount(httpObject);
                break;

        }
    }


    /**
     * Get the service order detail awaiting to be served
     * @param httpObject request object, sent as JSON
     */
    public static void getServedServerDetail(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Each request method differs mainly in this endpoint and in the response code it writes
        // into the message; the GetAwaitService path fetches the order detail waiting to be
        // served.
        String url="https://api.service.example/ShoperServiceOrder/GetAwaitService";
		// Obtained before the post and declared final so the anonymous callback can fill it later;
		// one message per request, sent at most once.
		final Message message = App.getInstance().obtainMessage();
        // XutilsHelper.setParams receives the endpoint and the JSON text and returns the
        // parameters passed to the post.
        requestParams= XutilsHelper.setParams(url,param);
		// The post returns at once; the outcome arrives through exactly one of onSuccess, onError
		// or onCancelled, followed by onFinished.
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                // Cancellation only shows a toast and sends no message, so a listener waiting for
                // RESP_SERVED_ORDER_DETAIL gets nothing in this case.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // ex.getMessage() can be null, in which case the log line reads "onError:null".
                Log.e("devtrace","onError:"+ex.getMessage());
                //如果网络请求失败时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL;
                    // 300 marks a failed request, kept apart from 200 and 0; obj is left as
                    // obtained. Example: a timeout lands here, so the listener receives
                    // what=RESP_SERVED_ORDER_DETAIL, arg1=300.
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            // Nothing to release here, since the message is sent from onSuccess or onError
            // themselves.
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                //如果网络请求成功时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL;
                    // A null response is reported with arg1=0 and obj=null, so listeners can tell
                    // an empty reply apart from a failure (300) and a normal reply (200).
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                            message.arg1 = 200;
                        // Only the body is forwarded, not the whole CCPGResponse, so listeners
                        // cast obj to whatever type getBody returns.
                        message.obj = result.getBody();
                    }
                    // Sending the message to CoreModel's outbox handlers is the only way a caller
                    // learns the result of this request.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }

    /**
     * Reject the service order
     * @param httpObject request object, sent as JSON
     */
    public static void rejectServerDetail(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Same request flow as getServedServerDetail; only the RejectService endpoint and the
        // RESP_SERVED_ORDER_DETAIL_REJECT code differ.
        String url="https://api.service.example/ShoperServiceOrder/RejectService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace","onError:"+ex.getMessage());
                //如果网络请求失败时的处理
                if (message != null) {
                    // Error path for a rejection: arg1=300 under RESP_SERVED_ORDER_DETAIL_REJECT,
                    // obj not set.
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL_REJECT;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                //如果网络请求成功时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL_REJECT;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        // A successful rejection reply carries its body in obj under arg1=200.
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }

    /**
     * Get the service order list
     * @param httpObject request object, sent as JSON
     */
    private static void getServerOrderList(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Serves REQ_SERVER_ORDER_LIST and answers with RESP_SERVER_ORDER_LIST, the same codes
        // ServiceOrderListBiz uses, though this version sends the body rather than the whole
        // response.
        String url="https://api.service.example/ShoperServiceOrder/GetServiceOrderList";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                //如果网络请求失败时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVER_ORDER_LIST;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {

                //如果网络请求成功时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVER_ORDER_LIST;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // obj holds result.getBody(); listeners that also handle
                        // ServiceOrderListBiz replies for this code receive a CCPGResponse there
                        // instead.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }
    /**
     * Send the cash request for the service order.
     * @param httpObject request object, sent as JSON
     */
    private static void cashServer(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Posts to the CashService endpoint; the reply comes back under RESP_SERVED_CASH_SERVICE.
        String url="https://api.service.example/ShoperServiceOrder/CashService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace","onError:"+ex.getMessage());
                //如果网络请求失败时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_CASH_SERVICE;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                //网络请求正常结束时进行的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_CASH_SERVICE;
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
		});
    }

    /**
     * Sends the scan-service request, with the QRCodeService endpoint, and reports under
     * RESP_SERVED_SCAN_SERVICE, using the same status values as the other request methods.
     */
    private static void scanServer(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        String url="https://api.service.example/ShoperServiceOrder/QRCodeService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                //如果网络请求失败时的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_SCAN_SERVICE;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                // The ternary keeps the debug log from calling getBody on a null result; the null
                // case is still reported below with arg1=0.
                Log.e("devtrace","result.getBody():"+(result == null ? null : result.getBody()));
                //网络请求正常结束时进行的处理
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_SCAN_SERVICE;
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
		});
    }
    /**
     * Get the service order detail awaiting to be respond
     * @param httpObject request object, sent as JSON
     */
    private static void getRespondServerDetail(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Fetches the order detail waiting for a response; the reply comes back under
        // RESP_RESPOND_ORDER_DETAIL.
        String url="https://api.service.example/ShoperServiceOrder/GetRespondService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_RESPOND_ORDER_DETAIL;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                // Logs the body before the message is filled, so the log shows exactly what
                // listeners will receive in obj.
                Log.e("devtrace","result.getBody():"+(result == null ? null : result.getBody()));

                if (message != null) {
                    message.what = YSMSG.RESP_RESPOND_ORDER_DETAIL;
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
		});
    }

    /**
     * Sends the accept request for a service order to the AcceptService endpoint and answers under
     * RESP_SERVED_ORDER_DETAIL_ACCEPT.
     */
    private static void acceptServerDetail(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        String url="https://api.service.example/ShoperServiceOrder/AcceptService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                if (message != null) {
                    // Failure of an accept is reported with arg1=300 and no obj, as in the other
                    // methods.
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL_ACCEPT;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                Log.e("devtrace","result.getBody():"+(result == null ? null : result.getBody()));
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL_ACCEPT;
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
		});
    }

    /**
     * Fetches a history service detail for REQ_SERVICE_HISTORY_DETAIL and answers under
     * RESP_SERVICE_HISTORY_DETAIL.
     */
    private static void historyServerDetail(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        String url="https://api.service.example/ShoperServiceOrder/GetHistoryService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_SERVICE_HISTORY_DETAIL;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                Log.e("devtrace","result.getBody():"+(result == null ? null : result.getBody()));
                if (message != null) {
                    message.what = YSMSG.RESP_SERVICE_HISTORY_DETAIL;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // The history body goes out unchanged in obj; its parsing is left to the
                        // listener.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }

    /**
     * Sends the QR-code service result request and answers under RESP_RESULT_QRCODE_SERVICE.
     */
    private static void resultQRCodeService(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        String url="https://api.service.example/ShoperServiceOrder/ResultQRCodeService";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_RESULT_QRCODE_SERVICE;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                Log.e("devtrace","result.getBody():"+(result == null ? null : result.getBody()));

                if (message != null) {
                    message.what = YSMSG.RESP_RESULT_QRCODE_SERVICE;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // arg1=200 here means only that a non-null response arrived; any status
                        // inside the body is not checked in this class.
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }

    /**
     * Search the service list
     * @param httpObject request object, sent as JSON
     */
    public static void searchServiceList(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Public like getServedServerDetail, so it can be called directly as well as through
        // handleMessage; a direct call still overwrites the shared requestParams.
        String url="https://api.service.example/ShoperServiceOrder/SearchServiceList";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                if (message != null) {
                    // The search reports failure as arg1=300 under RESP_SEARCH_SERVICE_LIST.
                    message.what = YSMSG.RESP_SEARCH_SERVICE_LIST;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {
                Log.e("devtrace","result.getBody():"+(result == null ? null : result.getBody()));
                if (message != null) {
                    message.what = YSMSG.RESP_SEARCH_SERVICE_LIST;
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
		});
    }
    /**
     * Get the service order count
     * @param httpObject request object, sent as JSON
     */
    public static void getServiceOrderCount(HttpObject httpObject) {
        // Initialization
        String param = JSON.toJSONString(httpObject);
        // Fetches the service order count and answers under RESP_SERVICE_ORDER_COUNT; it is also
        // public and callable without a message.
        String url="https://api.service.example/ShoperServiceOrder/GetServiceOrderCount";
		final Message message = App.getInstance().obtainMessage();
        requestParams= XutilsHelper.setParams(url,param);
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = YSMSG.RESP_SERVICE_ORDER_COUNT;
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(CCPGResponse result) {

                // Unlike several other methods, this success path logs nothing before filling the
                // message.
                if (message != null) {
                    message.what = YSMSG.RESP_SERVICE_ORDER_COUNT;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    // Last step of the request: the count reply, or its null case, is handed to
                    // the outbox handlers.
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }

}
