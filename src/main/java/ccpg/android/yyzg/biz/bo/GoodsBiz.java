package ccpg.android.yyzg.biz.bo;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ccpg.android.yyzg.App;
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
    private static RequestParams requestParams;
    private static Bundle bundle;

    public static void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 123:
                bundle = message.getData();
                HttpGoodsObject httpObject = (HttpGoodsObject) bundle.getSerializable("goods_order_list");
                getGoodsOrderList(httpObject);
                break;
            case 125:
                bundle = message.getData();
                HttpGoodsOpObject httpGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_detail");
                getConfirmGoodsDetail(httpGoodsOpObject);
                break;
            case 127:
                bundle = message.getData();
                HttpGoodsOpObject goodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_order_close");
                closeGoodsOrder(goodsOpObject);
                break;
            case 129:
                bundle = message.getData();
                HttpGoodsOpObject orderConfirmHttpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_order_accept");
                acceptGoodsOrder(orderConfirmHttpObject);
                break;
            case 131:
                bundle = message.getData();
                HttpGoodsOpObject getShipGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("ship_goods_detail");
                getDeliveryGoodsDetail(getShipGoodsOpObject);
                break;
            case 133:
                bundle = message.getData();
                HttpGoodsOpObject orderDeliveryOpObject = (HttpGoodsOpObject) bundle.getSerializable("self_distribution");
                selfDistribution(orderDeliveryOpObject);
                break;
            case 135:
                bundle = message.getData();
                HttpGoodsOpObject expressDeliveryGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("express_delivery");
                expressDelivery(expressDeliveryGoodsOpObject);
                break;
            case 137:
                bundle = message.getData();
                HttpDeliveryObject httpDeliveryObject = (HttpDeliveryObject) bundle.getSerializable("get_logistics");
                getLogistics(httpDeliveryObject);
                break;
            case 139:
                bundle = message.getData();
                HttpGoodsOpObject httpShipGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("delivery_goods_detail");
                getShipOrderDetails(httpShipGoodsOpObject);
                break;
            case 141:
                bundle = message.getData();
                HttpGoodsOpObject generateQRCodeGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_detail_scan");
                orderQRCode(generateQRCodeGoodsOpObject);
                break;
            case 143:
                bundle = message.getData();
                HttpGoodsOpObject orderCashGoodsOpObject = (HttpGoodsOpObject) bundle.getSerializable("goods_detail_cash");
                orderCash(orderCashGoodsOpObject);
                break;
            case 145:
                bundle = message.getData();
                HttpGoodsObject searchGoodsOrderHttpObject = (HttpGoodsObject) bundle.getSerializable("search_goods_list");
                searchPendingOrderList(searchGoodsOrderHttpObject);
                break;
            case 147:
                bundle = message.getData();
                HttpGoodsObject historyGoodsOrderHttpObject = (HttpGoodsObject) bundle.getSerializable("goods_order_history_list");
                getOrderHistoryList(historyGoodsOrderHttpObject);
                break;
            case 153:
                bundle = message.getData();
                HttpGoodsObject goodsOrderCountHttpObject = (HttpGoodsObject) bundle.getSerializable("goods_order_count");
                getPendingOrderCount(goodsOrderCountHttpObject);
                break;
            case 151:
                bundle = message.getData();
                HttpGoodsObject goodsOrderStatusHttpObject = (HttpGoodsObject) bundle.getSerializable("result_qrcode_goods");
                getOrderStatus(goodsOrderStatusHttpObject);
                break;
            case 163:
                bundle = message.getData();
                HttpGoodsObject searchGoodsOrderritmHttpObject = (HttpGoodsObject) bundle.getSerializable("search_goods_list");
                searchGoodsOrderList(searchGoodsOrderritmHttpObject);
                break;
            case 171:
                bundle = message.getData();
                HttpGoodsOpObject goodsOpObjectFinish = (HttpGoodsOpObject) bundle.getSerializable("goods_detail_finished");
                orderFinished(goodsOpObjectFinish);
                break;
            case 173:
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
        String params = JSON.toJSONString(obj);
        String url = "https://api.example/ShoperProductOrder/getPendingOrderList";
        final Message message = App.getInstance().obtainMessage();
        requestParams = XutilsHelper.setParams(url, params);
        x.http().post(requestParams, new Callback.CommonCallback<CCPGResponse>()
        {
            @Override
            public void onSuccess(CCPGResponse result)
            {
                if (message != null)
                {
                    //成功取出后，设置消息和结果码，并派发给各观察者
                    message.what = 124;
                    if (result == null)
                    {
                        message.arg1 = 0;
                        message.obj = null;
                    }
                    else
                    {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 124;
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
     * 契约收货（获取订单详细信息）
     *
     * @param obj
     */
    private static void getConfirmGoodsDetail(HttpGoodsOpObject obj) {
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
                    message.what = 126;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 126;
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
     * 关闭订单
     *
     * @param obj
     */
    private static void closeGoodsOrder(HttpGoodsOpObject obj) {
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
                    message.what = 128;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 128;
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
                    message.what = 130;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 130;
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
                    message.what = 132;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 132;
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
                    message.what = 134;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 134;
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
                    message.what = 136;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 136;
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
                    message.what = 138;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 138;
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
                    message.what = 140;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 140;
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
                    message.what = 142;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 142;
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
                    message.what = 144;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 144;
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
                    message.what = 146;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 146;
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
                    message.what = 148;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 148;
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
                    message.what = 154;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 154;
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
                    message.what = 152;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 152;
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
                    message.what = 164;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 164;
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
                    message.what = 172;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 172;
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
     * 获取订单二维码结果
     * @param obj
     */
    private static void orderQRCodeResult(HttpGoodsObject obj) {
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
                    message.what = 174;
                    if (result == null) {
                        message.arg1 = 0;
                        message.obj = null;
                    } else {
                        message.arg1 = 200;
                        message.obj = result.getTest();
                    }
                    CoreModel.getInstance().notifyOutboxHandlers(message);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e("debug", "onError:" + ex.getMessage());
                if (message != null) {
                    message.what = 174;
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



}
