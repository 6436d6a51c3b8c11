/*
 * Builds one fixed order-list query and posts it as JSON, reporting the reply as a
 * RESP_SERVER_ORDER_LIST message. handleMessage starts the request only for REQ_SERVER_ORDER_LIST;
 * getServerOrderList assembles an appParam object asking for the first page of ten orders in the
 * WaitDistributionState status, posts it, and fills a Message from App with 300, 0 or 200 in arg1.
 * Unlike ServiceBiz, the whole CCPGResponse goes in obj.
 */
package ccpg.android.yyzg.biz.bo;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.http.CCPGResponse;
import ccpg.android.yyzg.model.CoreModel;
import ccpg.core.mvc.BaseBiz;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServiceOrderListBiz extends BaseBiz {

    private static final String TAG = ServiceOrderListBiz.class.getSimpleName();

    // The following are the properties in the class.
    private static ArrayList<ServiceListItemObject> serviceLists;


    /**
     * Takes no arguments; every value in the query is fixed in the body below.
     */
    public static void getServerOrderList() {
        serviceLists=new ArrayList<ServiceListItemObject>();
		final Message message = App.getInstance().obtainMessage();
		String url="https://203.0.113.10:9000/ShoperServiceOrder/GetServiceOrderList";
		RequestParams requestParams=new RequestParams(url);
		// The request is sent as a JSON body by POST rather than as form fields.
		requestParams.setAsJsonContent(true);
		requestParams.setMethod(HttpMethod.POST);
		JSONObject params = new JSONObject();
		JSONObject param = new JSONObject();
		// The body has the shape {"appParam":{...}} with every value, numbers included, given as a
		// string; pageNo "1" with pageSize "10" asks for the first ten entries.
		try {
			params.put("userId", "7F5F8756-0665-4EAB-9DEC-562F34CBBCC4");
			params.put("isAll", "0");
			params.put("pageNo", "1");
			params.put("orderStatus", "WaitDistributionState");
			params.put("pageSize", "10");
			params.put("sortBy", "0");
			param.put("appParam",params);
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the request is still sent with
			// whatever was put before the failure.
			e.printStackTrace();
		}
		requestParams.setBodyContent(param.toString());
		
		x.http().post(requestParams,new Callback.CommonCallback<CCPGResponse>() {
			@Override
			public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("devtrace", "onError:" + ex.getMessage());
                // Unlike ServiceBiz, a failure also shows its error text in a toast before the
                // message with arg1=300 is sent.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
                if (message != null) {
                    message.what = YSMSG.RESP_SERVER_ORDER_LIST;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        // The whole response object is forwarded, not just its body, so listeners
                        // for this code must cast obj to CCPGResponse.
                        message.obj = result;
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }
		});
    }

    /**
     * Any code other than REQ_SERVER_ORDER_LIST is ignored; the message data is not read, since
     * the query needs no input.
     */
    public static void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.REQ_SERVER_ORDER_LIST:
                getServerOrderList();
                break;
        }
    }

}
