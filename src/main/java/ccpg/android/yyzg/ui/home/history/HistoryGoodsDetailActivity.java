/*
 * Shows the detail of one past goods order. onCreate takes the order from the launching intent,
 * reads the session key and user id from preferences, binds the views, and then calls getData.
 * getData either shows the offline panel, or shows a loading dialog and sends a detail request
 * through GoodsBiz. The reply comes back through handleMessage, which parses the JSON and fills
 * the header, address, payment and delivery views. It then hands the item and operation lists to
 * their adapters.
 */
package ccpg.android.yyzg.ui.home.history;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.vo.GoodsDeliveryDetailObject;
import ccpg.android.yyzg.biz.vo.GoodsItemListObject;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.RemarkListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsDetailItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsOpObject;
import ccpg.android.yyzg.ui.adapter.GoodsDetailItemAdapter;
import ccpg.android.yyzg.ui.adapter.RemarksAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.ListViewForScrollView;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Its view fields are bound once in init. The order fields orderStatus, orderFee and payMethod,
 * and the two lists, are set only when a successful detail reply is parsed.
 */
public class HistoryGoodsDetailActivity extends BaseExActivity {

    private Context mContext;
    private LinearLayout main_head;
    private TextView tv;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private ScrollView goods_sv;
    private TextView history_goods_detail_id;
    private TextView history_goods_detail_order_time;
    private ImageView history_goods_detail_state_iv;
    private TextView history_goods_detail_name;
    private TextView history_goods_detail_tel;
    private TextView history_goods_detail_address_tv1;
    private TextView history_goods_detail_address_tv2;
    private ListViewForScrollView history_goods_detail_lv;
    private TextView history_goods_detail_orderfee;
    private TextView history_goods_detail_note;
    private TextView history_goods_delivery_method;
    private TextView history_goods_delivery_name;
    private TextView history_goods_delivery_tel;
    private TextView history_goods_delivery_date;

    /**
     * sessionKey and userId are read from the "yyzg" preferences in onCreate and are sent with
     * every detail request; orderId comes from the launching intent.
     */
    private String sessionKey;
    private String userId;
    private String orderId;
    private String callSource;
    private String qrString;
    private ListViewForScrollView history_goods_remarks_lv;
    private RemarksAdapter remarksAdapter;
    private FrameLayout error_frame;
    private Button error_network_retry_btn;
    private AlertView mAlertView;
    private String cashResult;
    private String scanResult;
    private String deliveryResult;
    private ArrayList<GoodsItemListObject> goodsItemListObjects;
    private GoodsDetailItemAdapter goodsDetailItemAdapter;
    private LinearLayout history_goods_detail_remarks_ll;
    private GoodsListItemObject goodsObj;
    private TextView history_goods_detail_pay_method;
    private TextView history_goods_delivery_name_tv;
    private TextView history_goods_delivery_tel_tv;
    private LinearLayout goods_bottom_ll;
    private LinearLayout goods_content;
    private LinearLayout error_network_retry_ll;

    private GoodsDeliveryDetailObject deliveryDetailObject;//配货单详情

    /**
     * Operation records of the order; when this is null or empty, initOperationList hides the
     * remarks block instead of filling it.
     */
    private ArrayList<RemarkListItemObject> operationObjects;
    /**
     * Status string from the last parsed reply; it is also passed to GoodsDetailItemAdapter, so it
     * must be set before initItemList runs.
     */
    private String orderStatus;
    private String orderFee;
    private String payMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_goods_detail_activity);
        mContext = this;
        // The intent must carry a GoodsListItemObject under "goods_item"; only its order id is
        // used here, to build the detail request.
        goodsObj = (GoodsListItemObject) getIntent().getSerializableExtra("goods_item");
        orderId = goodsObj.getOrderId();
        callSource = ConstantUtil.callSource;
        sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        // The order of these calls matters: init binds the views that getData changes, and
        // setClickListen needs the phone view to be bound already.
        init();
        getData();
        setClickListen();
    }

    private void init() {
        // The header is a shared layout, so its title, back and search views are looked up inside
        // it; the search icon is made INVISIBLE rather than GONE, so it still takes its space.
        main_head = (LinearLayout) findViewById(R.id.history_goods_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides finishing, the back button removes the activity from the App's activity
                // list.
                finish();
                App.getInstance().removeActivity(HistoryGoodsDetailActivity.this);
            }
        });
        tv.setText("商品订单详情");

        goods_sv = (ScrollView) findViewById(R.id.goods_sv);
        history_goods_detail_id = (TextView) findViewById(R.id.history_goods_detail_id);
        history_goods_detail_order_time = (TextView) findViewById(R.id.history_goods_detail_order_time);
        history_goods_detail_state_iv = (ImageView) findViewById(R.id.history_goods_detail_state_iv);
        history_goods_detail_name = (TextView) findViewById(R.id.history_goods_detail_name);
        history_goods_detail_tel = (TextView) findViewById(R.id.history_goods_detail_tel);
        history_goods_detail_address_tv1 = (TextView) findViewById(R.id.history_goods_detail_address_tv1);
        history_goods_detail_address_tv2 = (TextView) findViewById(R.id.history_goods_detail_address_tv2);

        history_goods_detail_lv = (ListViewForScrollView) findViewById(R.id.history_goods_detail_lv);

        history_goods_detail_pay_method = (TextView) findViewById(R.id.history_goods_detail_pay_method);
        history_goods_delivery_method = (TextView) findViewById(R.id.history_goods_delivery_method);
        history_goods_delivery_name_tv = (TextView) findViewById(R.id.history_goods_delivery_name_tv);
        history_goods_delivery_name = (TextView) findViewById(R.id.history_goods_delivery_name);
        history_goods_delivery_tel_tv = (TextView) findViewById(R.id.history_goods_delivery_tel_tv);
        history_goods_delivery_tel = (TextView) findViewById(R.id.history_goods_delivery_tel);
        history_goods_delivery_date = (TextView) findViewById(R.id.history_goods_delivery_date);

        history_goods_detail_note = (TextView) findViewById(R.id.history_goods_detail_note);
        history_goods_detail_remarks_ll = (LinearLayout) findViewById(R.id.history_goods_detail_remarks_ll);
        history_goods_remarks_lv = (ListViewForScrollView) findViewById(R.id.history_goods_remarks_lv);
        history_goods_detail_orderfee = (TextView) findViewById(R.id.history_goods_detail_orderfee);

        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        // Tapping the error frame opens the system Wi-Fi picker by explicit component name. On a
        // device without that settings activity, the Wi-Fi settings open instead.
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });

        goods_bottom_ll = (LinearLayout) findViewById(R.id.goods_bottom_ll);
        goods_content = (LinearLayout) findViewById(R.id.goods_content);
        error_network_retry_ll = (LinearLayout) findViewById(R.id.error_network_retry_ll);
        // The retry panel is made at least one screen tall so it fills the view while the order
        // content is hidden.
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext));
        error_network_retry_btn = (Button) findViewById(R.id.error_network_retry_btn);
        error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole request; each tap builds a new request from the same
                // session key, user id and order id.
                getData();
            }
        });

    }

    private void setClickListen() {
        // Tapping the consignee phone dials whatever the view shows: after a reply that is the
        // order's phone number, before one it is the layout's own text.
        history_goods_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check returns false the tap does nothing; ACTION_CALL places
                // the call directly with no confirmation screen, so the check has to come first.
                if (!ActivityUtils.callPermitted(HistoryGoodsDetailActivity.this)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + history_goods_detail_tel.getText().toString()));
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // Offline, nothing is sent and no dialog opens: the error frame and retry panel are shown,
        // and the order content and bottom bar stay hidden until a later retry succeeds.
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            goods_bottom_ll.setVisibility(View.GONE);
            goods_content.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
        } else {
            error_frame.setVisibility(View.GONE);
            // The loading dialog is dismissed only when a detail reply is handled. If no reply comes,
            // it stays up.
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            HttpGoodsDetailItem httpGoodsDetailItem = new HttpGoodsDetailItem();
            httpGoodsDetailItem.setCallSource(callSource);
            httpGoodsDetailItem.setSessionKey(sessionKey);
            httpGoodsDetailItem.setOrderId(orderId);
            httpGoodsDetailItem.setUserId(userId);
            // The detail item is wrapped in an op object and stored in the message bundle under
            // "delivery_goods_detail", the key GoodsBiz receives it under.
            HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
            httpGoodsOpObject.setProductOrderOpParam(httpGoodsDetailItem);

            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("delivery_goods_detail", httpGoodsOpObject);
            msg.setData(bundle);
            // request code for the goods order detail; the reply arrives as RESP_DELIVERY_GOODS_ORDER_DETAIL
            msg.what = YSMSG.REQ_DELIVERY_GOODS_ORDER_DETAIL;
            GoodsBiz.handleMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the detail reply is handled here; every other message is ignored.
        switch (msg.what) {
            case YSMSG.RESP_DELIVERY_GOODS_ORDER_DETAIL:
                EningDialogHelper.dismissDialog(mContext);
                // arg1 300 shows the timeout toast and the retry panel, and 200 shows the content
                // and parses the reply; any other value only closes the dialog and leaves the
                // views as they were.
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    goods_bottom_ll.setVisibility(View.GONE);
                    goods_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                } else if (msg.arg1 == 200) {
                    // The content panels are made visible before the result code is checked, so a
                    // reply whose resultCode is not "1" shows the layout with its initial text.
                    goods_bottom_ll.setVisibility(View.VISIBLE);
                    goods_content.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);

                    deliveryResult = (String) msg.obj;
                    Log.e("orderlog", "HistoryGoodsDetailActivity RESP_DELIVERY_GOODS_ORDER_DETAIL:" + deliveryResult);
                    JSONObject responseObject = (JSONObject) JSON.parse(deliveryResult);
                    if (responseObject.getString("resultCode").equalsIgnoreCase("1")) {
                        // The order itself is the JSON string under resultValue, so it is parsed a
                        // second time into GoodsDeliveryDetailObject.
                        deliveryDetailObject = JSON.parseObject(responseObject.getString("resultValue"), GoodsDeliveryDetailObject.class);

                        if (deliveryDetailObject != null) {
                            history_goods_detail_id.setText(deliveryDetailObject.getOrderNum());
                            history_goods_detail_order_time.setText(MethodUtil.getShortDateTime(deliveryDetailObject.getOrderTime()));
                            orderStatus = deliveryDetailObject.getOrderStatus();
                            // Each of the three status strings picks its own icon; any other
                            // status leaves the image as the layout set it.
                            if (deliveryDetailObject.getOrderStatus().equalsIgnoreCase("已完成")) {
                                history_goods_detail_state_iv.setImageResource(R.mipmap.finished_icon);
                            } else if (deliveryDetailObject.getOrderStatus().equalsIgnoreCase("已取消")) {
                                history_goods_detail_state_iv.setImageResource(R.mipmap.cancelled_icon);
                            } else if (deliveryDetailObject.getOrderStatus().equalsIgnoreCase("已关闭")) {
                                history_goods_detail_state_iv.setImageResource(R.mipmap.closed_icon);
                            }
                            history_goods_detail_name.setText(deliveryDetailObject.getConsignee());
                            history_goods_detail_tel.setText(deliveryDetailObject.getTelPhone());
                            // The four address parts are joined with no separator, so parts "A",
                            // "B", "C" and "D" show as "ABCD"; the street address goes on the
                            // second line.
                            history_goods_detail_address_tv1.setText(deliveryDetailObject.getProvinceName() + deliveryDetailObject.getCityName() + deliveryDetailObject.getDistrictName() + deliveryDetailObject.getCommunityName());
                            history_goods_detail_address_tv2.setText(deliveryDetailObject.getAddress());

                            payMethod = deliveryDetailObject.getPayMethod();
                            history_goods_detail_pay_method.setText(deliveryDetailObject.getPayMethod());
                            history_goods_detail_note.setText(deliveryDetailObject.getNote());
                            // The fee is kept as a string and shown with a yuan sign in front; a
                            // fee of 12.5 shows as "¥12.5".
                            orderFee = deliveryDetailObject.getOrderFee() + "";
                            history_goods_detail_orderfee.setText("¥" + deliveryDetailObject.getOrderFee());
                            goodsItemListObjects = deliveryDetailObject.getItemList();
                            operationObjects = deliveryDetailObject.getOperations();
                            // Only the first item decides the delivery block, so an order whose
                            // items have different delivery types still shows the first item's
                            // method, names and time.
                            GoodsItemListObject goodsItemListObject = goodsItemListObjects.get(0);

                            // "Express" and "Delivery" are matched ignoring case and switch the
                            // labels to courier or own delivery; any other type, null included, is
                            // shown as it is, with the delivery person labels.
                            if (goodsItemListObject.getDeliveryType() != null && goodsItemListObject.getDeliveryType().equalsIgnoreCase("Express")) {
                                history_goods_delivery_method.setText("快递发货");
                                history_goods_delivery_name_tv.setText("快递公司：");
                                history_goods_delivery_name.setText(goodsItemListObject.getLogisticsName());
                                history_goods_delivery_tel_tv.setText("快递单号：");
                                history_goods_delivery_tel.setText(goodsItemListObject.getLogisticsNo());
                            } else if (goodsItemListObject.getDeliveryType() != null && goodsItemListObject.getDeliveryType().equalsIgnoreCase("Delivery")) {
                                history_goods_delivery_method.setText("自营配送");
                                history_goods_delivery_name_tv.setText("配送人：");
                                history_goods_delivery_name.setText(goodsItemListObject.getDeliveryPersonName());
                                history_goods_delivery_tel_tv.setText("联系电话：");
                                history_goods_delivery_tel.setText(goodsItemListObject.getDeliveryPersonTel());
                            } else {
                                history_goods_delivery_method.setText(goodsItemListObject.getDeliveryType());
                                history_goods_delivery_name_tv.setText("配送人：");
                                history_goods_delivery_name.setText(goodsItemListObject.getDeliveryPersonName());
                                history_goods_delivery_tel_tv.setText("联系电话：");
                                history_goods_delivery_tel.setText(goodsItemListObject.getDeliveryPersonTel());
                            }
                            // The delivery time also comes from the first item only.
                            history_goods_delivery_date.setText(MethodUtil.getShortDateTime(goodsItemListObject.getDeliveryTime()));
                            // The lists are built only after every field above is set, since
                            // initItemList needs orderStatus.
                            initItemList();
                            initOperationList();
                        }
                    }
                }
                break;
        }
    }


    private void initItemList() {
        if (goodsItemListObjects != null) {
            // A new adapter is built on each successful reply, so a retry replaces the list rather
            // than adding to it.
            goodsDetailItemAdapter = new GoodsDetailItemAdapter(mContext, goodsItemListObjects, orderStatus);
            history_goods_detail_lv.setAdapter(goodsDetailItemAdapter);
            // After the item list is set, the scroll view goes back to the top, so the page opens
            // at the order header.
            goods_sv.smoothScrollTo(0, 0);
        }
    }

    private void initOperationList() {
        if (operationObjects != null && operationObjects.size() > 0) {
            remarksAdapter = new RemarksAdapter(mContext, operationObjects);
            history_goods_remarks_lv.setAdapter(remarksAdapter);
        } else {
            // With no operations, the whole remarks block is hidden, not only its list.
            history_goods_detail_remarks_ll.setVisibility(View.GONE);
        }
    }


}
