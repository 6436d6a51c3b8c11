/*
 * Sends a cash-service request for an order to the server and reports the outcome through
 * CoreModel's outbox handlers. handleMessage is the entry point: for REQ_SERVED_CASH_SERVICE it
 * reads userId, orderId and note from the message's Bundle and calls cashService. cashService
 * takes a Message from App first, then asynchronously POSTs the JSON {"appParam":{userId, orderId,
 * note}} through xUtils. The callback fills that same Message with RESP_SERVED_CASH_SERVICE before
 * notifying. arg1 is 200 with the response body in obj on success, 0 with a null obj when the
 * result is null, and 300 on error.
 */
package ccpg.android.yyzg.biz.bo;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.http.CCPGResponse;
import ccpg.android.yyzg.model.CoreModel;
import ccpg.core.mvc.BaseBiz;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServedCashServiceBiz extends BaseBiz {
    private final static String TAG = ServedCashServiceBiz.class.getSimpleName();
    /**
     * Returns at once, and the outcome arrives later in the callback. Success and error each send
     * the response message, while cancellation only shows a toast.
     */
    public static void cashService(final String userId,final String orderId,final String note){
        // The Message is taken before the request so the anonymous callback can capture it as a
        // final local. The null checks in the callback cover the case where App hands back none.
        final Message message = App.getInstance().obtainMessage();
        String url = "https://203.0.113.1:9000/ShoperServiceOrder/CashService";

        RequestParams entity = new RequestParams(url);
        // Marks the body as JSON content so the string set below is posted as the request body.
        entity.setAsJsonContent(true);
        entity.setMethod(HttpMethod.POST);
        JSONObject json = new JSONObject();
        JSONObject appParam = new JSONObject();
        Log.e("ysdebug",userId);
        Log.e("ysdebug",orderId);
        // A JSONException is only printed. The request still goes out with whatever fields were
        // put before the failure.
        try {
            appParam.put("userId",userId);
            appParam.put("orderId",orderId);
            appParam.put("note",note);
            json.put("appParam", appParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        entity.setBodyContent(json.toString());

        // xUtils converts the HTTP response into a CCPGResponse before calling onSuccess. All four
        // callback methods run after cashService has already returned.
        x.http().post(entity, new Callback.CommonCallback<CCPGResponse>() {

            // 请求成功成功
            @Override
            public void onSuccess(CCPGResponse result) {

                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_CASH_SERVICE;
                    // A null result is still reported, with arg1 0, so listeners for
                    // RESP_SERVED_CASH_SERVICE must check arg1 before reading obj.
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    }
                    else {
                        message.arg1 = 200;
                        message.obj = result.getBody();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            // 出现异常时
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("ysdebug", "onError:"+ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_CASH_SERVICE;
                    // 300 marks a failed request. obj is not set on this path, so listeners should
                    // not read a body from it.
                    message.arg1 = 300;
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            // 请求被停止时
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // 请求完成后最后被调用。一般都不做处理
            @Override
            public void onFinished() {

            }
        });

    }


    public static void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.REQ_SERVED_CASH_SERVICE:

                Log.e("ysdebug","REQ_SERVED_CASH_SERVICE");
                // The values come from the Bundle attached with setData. Bundle.getString returns
                // null for a key that is absent.
                Bundle data = msg.getData();
                Log.e("ysdebug",msg.toString());
                Log.e("ysdebug",data.getString("userId"));
                String dispatchingNum = data.getString("dispatchingNum");
                String invoice = data.getString("invoice");
                String materialPay = data.getString("materialPay");
                String note = data.getString("note");
                String operatingName = data.getString("operatingName");
                String operatingPhone = data.getString("operatingPhone");
                String orderId = data.getString("orderId");
                String servicePay = data.getString("servicePay");
                String spareMoney = data.getString("spareMoney");
                String userId = data.getString("userId");
                cashService(userId,orderId,note);
                break;


        }
    }
}
