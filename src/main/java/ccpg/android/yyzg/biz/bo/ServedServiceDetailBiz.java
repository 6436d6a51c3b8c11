/*
 * Fetches the detail of a served order for a user and reports it through CoreModel's outbox
 * handlers. handleMessage handles REQ_SERVED_ORDER_DETAIL by reading userId and orderId from the
 * Bundle and calling getServedServerDetail. That method wraps both values in an HttpIdItem inside
 * an HttpObject, serializes the wrapper with fastjson, and hands the URL and JSON string to
 * XutilsHelper.setParams to build the POST. The reply comes back as RESP_SERVED_ORDER_DETAIL, with
 * arg1 200 and the body in obj, or arg1 0 and a null obj when the result is null. Errors and
 * cancellation only show a toast.
 */
package ccpg.android.yyzg.biz.bo;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.vo.httprequest.HttpIdItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.http.CCPGResponse;
import ccpg.android.yyzg.model.CoreModel;
import ccpg.android.yyzg.utils.XutilsHelper;
import ccpg.core.mvc.BaseBiz;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServedServiceDetailBiz extends BaseBiz {
    private final static String TAG = ServedServiceDetailBiz.class.getSimpleName();

    /**
     * Returns immediately, and the detail arrives later on the outbox as RESP_SERVED_ORDER_DETAIL.
     */
    public static void getServedServerDetail(final String userId,final String orderId){
        final Message message = App.getInstance().obtainMessage();
        String url = "https://203.0.113.1:9000/ShoperServiceOrder/GetAwaitService";

        HttpIdItem item = new HttpIdItem();
        item.setUserId(userId);
        item.setOrderId(orderId);
        HttpObject obj = new HttpObject();
        obj.setAppParam(item);
        // fastjson builds the string from the wrapper's bean properties rather than from a
        // hand-built JSONObject as in the cash and reject requests.
        String param = JSON.toJSONString(obj);
        Log.e("ysdebug",param);
        RequestParams entity = XutilsHelper.setParams(url, param);
        x.http().post(entity, new Callback.CommonCallback<CCPGResponse>() {

            // 请求成功成功
            @Override
            public void onSuccess(CCPGResponse result) {

                // The Message was obtained before posting, so this callback fills and sends the
                // same instance. Nothing is sent if App returned null.
                if (message != null) {
                    message.what = YSMSG.RESP_SERVED_ORDER_DETAIL;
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
                // On failure no response message is sent, so a screen waiting for the detail gets
                // only the toast.
                Log.e("ysdebug", "onError:"+ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
            case YSMSG.REQ_SERVED_ORDER_DETAIL:

                Log.e("ysdebug","REQ_SERVED_ORDER_DETAIL");
                // The userId and orderId keys must be set on the message's Bundle. A missing key
                // yields null from getString.
                Bundle data = msg.getData();
                Log.e("ysdebug",msg.toString());
                Log.e("ysdebug",data.getString("userId"));
                String userId = data.getString("userId");
                String orderId = data.getString("orderId");
                getServedServerDetail(userId,orderId);
                break;


        }
    }
}
