/*
 * Shows one goods order that is awaiting confirmation and lets the user accept it or close it.
 * onCreate reads the order item from the intent and the user id and session key from preferences,
 * then binds views, requests the order detail and wires the click handlers, in that order. Each
 * request is a Message posted to GoodsBiz.handleMessage; the answer comes back through
 * handleMessage, which switches on msg.what and either fills the views from the JSON response or
 * reacts to the close or accept result. Every request first shows a loading dialog, and the
 * matching response case dismisses it.
 */
package ccpg.android.yyzg.ui.goodsorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.vo.GoodsConfirmDetailObject;
import ccpg.android.yyzg.biz.vo.GoodsItemListObject;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsDetailItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsDetailRefuseItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsOpObject;
import ccpg.android.yyzg.ui.adapter.GoodsDetailItemAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.ListViewForScrollView;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.android.yyzg.view.alertview.OnDismissListener;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Implements both alert listener interfaces so that the confirmation AlertView built in init
 * reports its button clicks and its dismissal back to this activity.
 */
public class ConfirmGoodsDetailActivity extends BaseExActivity implements OnAlertItemClickListener, OnDismissListener{
    private LinearLayout main_head;
    private TextView tv;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private FrameLayout error_frame;
    private LinearLayout confirm_goods_bottom_ll;
    private LinearLayout goods_content;
    private LinearLayout error_network_retry_ll;
    private Button error_network_retry_btn;

    private Context mContext = null;
    private TextView goods_detail_id;
    private TextView confirm_goods_detail_order_time;
    private ImageView confirm_goods_detail_state_iv;
    private TextView confirm_goods_detail_name;
    private TextView confirm_goods_detail_tel;
    private TextView confirm_goods_detail_address_tv1;
    private TextView confirm_goods_detail_address_tv2;
    private ListViewForScrollView confirm_goods_detail_lv;
    private TextView confirm_goods_detail_pay_method;
    private TextView confirm_goods_detail_note;
    private EditText confirm_goods_detail_remark_edt;
    private TextView confirm_goods_detail_orderfee;
    private Button confirm_goods_detail_refuse;
    private Button confirm_goods_detail_accept;
    private AlertView mAlertView;

    /**
     * Order item passed in under "goods_item". Its order id keys every request, and after a
     * successful accept the same object is forwarded to ShipGoodsDetailActivity.
     */
    private GoodsListItemObject goodsObj;
    /**
     * Raw response string of the most recent response, overwritten by each response case.
     */
    private String result = null;
    private GoodsConfirmDetailObject confirmGoodsObj;
    private ArrayList<GoodsItemListObject> goodsItemListObjects;
    private GoodsDetailItemAdapter goodsDetailItemAdapter;

    /**
     * Status taken from the detail response and handed to the item adapter together with the goods
     * list.
     */
    private String orderStatus;
    private String orderId;
    private String userId;
    private String callSource;
    private String sessionKey;
    /**
     * Remark text captured on each refuse or accept tap and sent as the note of that request.
     */
    private String note;

    private int isOperation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_goods_detail_activity);
        mContext = this;

        // The order id is read right away, so this activity needs the "goods_item" extra to be
        // present when it is started.
        goodsObj = (GoodsListItemObject)getIntent().getSerializableExtra("goods_item");
        orderId = goodsObj.getOrderId();
        // The user id and session key are read from the "yyzg" preferences once, at creation, and
        // every request built later reuses these copies.
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        callSource = ConstantUtil.callSource;
        sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");

        // init must run first because getData changes the visibility of views that init looks up,
        // and setClickListen attaches handlers to buttons that init binds.
        init();
        getData();
        setClickListen();

    }

    private void init(){
        main_head = (LinearLayout)findViewById(R.id.goods_detail_main_head);
        tv = (TextView)main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView)main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView)main_head.findViewById(R.id.main_head_search);

        // INVISIBLE hides the search icon but keeps its space in the header, which GONE would not.
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Besides finishing, the activity is also removed from the App instance's activity
                // tracking.
                App.getInstance().removeActivity(ConfirmGoodsDetailActivity.this);
            }
        });
        tv.setText("商品订单详情");
        goods_detail_id = (TextView)findViewById(R.id.confirm_goods_detail_id);
        confirm_goods_detail_order_time = (TextView)findViewById(R.id.confirm_goods_detail_order_time);
        confirm_goods_detail_state_iv = (ImageView)findViewById(R.id.confirm_goods_detail_state_iv);
        confirm_goods_detail_name = (TextView)findViewById(R.id.confirm_goods_detail_name);
        confirm_goods_detail_tel = (TextView)findViewById(R.id.confirm_goods_detail_tel);
        confirm_goods_detail_address_tv1 = (TextView)findViewById(R.id.confirm_goods_detail_address_tv1);
        confirm_goods_detail_address_tv2 = (TextView)findViewById(R.id.confirm_goods_detail_address_tv2);
        confirm_goods_detail_lv = (ListViewForScrollView)findViewById(R.id.confirm_goods_detail_lv);
        confirm_goods_detail_pay_method = (TextView)findViewById(R.id.confirm_goods_detail_pay_method);
        confirm_goods_detail_note = (TextView)findViewById(R.id.confirm_goods_detail_note);
        confirm_goods_detail_remark_edt = (EditText)findViewById(R.id.confirm_goods_detail_remark_edt);
        confirm_goods_detail_orderfee = (TextView)findViewById(R.id.confirm_goods_detail_orderfee);
        confirm_goods_detail_refuse = (Button)findViewById(R.id.confirm_goods_detail_refuse);
        confirm_goods_detail_accept = (Button)findViewById(R.id.confirm_goods_detail_accept);

        // The alert has a cancel button and one confirm button, and this activity acts as its
        // listener. onAlertItemClick treats position 0 as the confirm choice and sends the accept
        // request then.
        mAlertView = new AlertView("温馨提示","确认接受订单吗？确认后该订单将变为待发货订单",
        "取消",
        new String[]{"确认"},
        null,
        this,
        AlertView.Style.Alert, this)
        .setCancelable(false)
        .setOnDismissListener(this);

        error_frame = (FrameLayout)findViewById(R.id.error_frame);
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent();

                // Tapping the error frame opens the system Wi-Fi picker through an explicit
                // component of the settings app, started by ActivityUtils.
                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });

        confirm_goods_bottom_ll=(LinearLayout) findViewById(R.id.confirm_goods_bottom_ll);
        goods_content = (LinearLayout)findViewById(R.id.goods_content);

        error_network_retry_ll = (LinearLayout)findViewById(R.id.error_network_retry_ll);
        // setMinimumHeight takes pixels, so if getScreenHeight returns 1920 the retry area is at
        // least 1820 tall and fills most of the screen.
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext) - 100);
        error_network_retry_btn = (Button)findViewById(R.id.error_network_retry_btn);
    }

    private void setClickListen(){
        confirm_goods_detail_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                note = confirm_goods_detail_remark_edt.getText().toString();
                // Closing an order needs a non-empty remark, which serves as the close reason.
                // Otherwise a toast asks for one and no request is sent.
                if(!MethodUtil.judgeEmpty(note)){
                    // The loading dialog is shown before the request goes out and is dismissed in
                    // the RESP_CONFIRM_GOODS_ORDER_CLOSE case.
                    EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
                    refuseGoodsOrder();
                }else{
                    Toast.makeText(mContext, "请在订单备注填写关闭理由", Toast.LENGTH_LONG).show();
                }
            }
        });

        confirm_goods_detail_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is captured when accept is tapped, before the alert opens, so the text
                // sent is whatever was in the box at that moment.
                note = confirm_goods_detail_remark_edt.getText().toString();
                mAlertView.show();
            }
        });

        error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the full getData again, which checks connectivity again before it
                // sends anything.
                getData();
            }
        });

        confirm_goods_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If callPermitted reports no permission, the tap does nothing. ACTION_CALL places
                // the call directly, using the number that handleMessage wrote into this view from
                // the detail response.
                if (!ActivityUtils.callPermitted(ConfirmGoodsDetailActivity.this)) {
                    return;
                }
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + confirm_goods_detail_tel.getText().toString()));
                startActivity(intent);
            }
        });
    }

    private void getData(){
        // When offline, the content and bottom buttons are hidden, the error frame and retry area
        // are shown, and no request is sent.
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            confirm_goods_bottom_ll.setVisibility(View.GONE);
            goods_content.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
        }else{
            // When online, only the error frame is hidden here. The content, buttons and retry
            // area are left for the detail response case to switch.
            error_frame.setVisibility(View.GONE);
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            HttpGoodsDetailItem httpGoodsDetailItem = new HttpGoodsDetailItem();
            httpGoodsDetailItem.setCallSource(callSource);
            httpGoodsDetailItem.setSessionKey(sessionKey);
            httpGoodsDetailItem.setOrderId(orderId);
            httpGoodsDetailItem.setUserId(userId);
            HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
            // The request item is wrapped as productOrderOpParam and placed in the bundle under
            // "goods_detail". GoodsBiz dispatches on msg.what, and the answer arrives as
            // RESP_CONFIRM_GOODS_ORDER_DETAIL.
            httpGoodsOpObject.setProductOrderOpParam(httpGoodsDetailItem);

            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods_detail", httpGoodsOpObject);
            msg.setData(bundle);
            msg.what = YSMSG.REQ_CONFIRM_GOODS_ORDER_DETAIL;
            GoodsBiz.handleMessage(msg);
        }
    }

    /**
     * 关闭订单
     */
    private void refuseGoodsOrder(){
        // Same fields as the detail request plus the note, sent under bundle key
        // "goods_order_close" with REQ_CONFIRM_GOODS_ORDER_CLOSE.
        HttpGoodsDetailRefuseItem httpGoodsDetailRefuseItem = new HttpGoodsDetailRefuseItem();
        httpGoodsDetailRefuseItem.setCallSource(callSource);
        httpGoodsDetailRefuseItem.setSessionKey(sessionKey);
        httpGoodsDetailRefuseItem.setOrderId(orderId);
        httpGoodsDetailRefuseItem.setUserId(userId);
        httpGoodsDetailRefuseItem.setNote(note);
        HttpGoodsOpObject httpGoodsCloseObject = new HttpGoodsOpObject();
        httpGoodsCloseObject.setProductOrderOpParam(httpGoodsDetailRefuseItem);

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_order_close", httpGoodsCloseObject);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_CONFIRM_GOODS_ORDER_CLOSE;
        GoodsBiz.handleMessage(msg);
    }

    private void acceptGoodsOrder(){
        // Accepting reuses the HttpGoodsDetailRefuseItem type with the same fields. Only the
        // bundle key "goods_order_accept" and the message code REQ_CONFIRM_GOODS_ORDER_ACCEPT
        // differ from closing.
        HttpGoodsDetailRefuseItem httpGoodsDetailAcceptItem = new HttpGoodsDetailRefuseItem();
        httpGoodsDetailAcceptItem.setCallSource(callSource);
        httpGoodsDetailAcceptItem.setSessionKey(sessionKey);
        httpGoodsDetailAcceptItem.setOrderId(orderId);
        httpGoodsDetailAcceptItem.setUserId(userId);
        httpGoodsDetailAcceptItem.setNote(note);
        HttpGoodsOpObject httpGoodsAcceptOpObject = new HttpGoodsOpObject();
        httpGoodsAcceptOpObject.setProductOrderOpParam(httpGoodsDetailAcceptItem);

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_order_accept", httpGoodsAcceptOpObject);
        msg.setData(bundle);
        msg.what = YSMSG.REQ_CONFIRM_GOODS_ORDER_ACCEPT;
        GoodsBiz.handleMessage(msg);

    }


    /**
     * Nothing is reset when the alert is dismissed.
     */
    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onAlertItemClick(Object o, int position) {
        // 点击事件回调
        if (position == 0) {
            // Only position 0 sends the accept request. Any other position shows no dialog and
            // sends nothing.
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            acceptGoodsOrder();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each response case first dismisses the loading dialog. arg1 300 is handled as a timeout
        // and arg1 200 means a body in msg.obj to parse.
        switch(msg.what) {
            case YSMSG.RESP_CONFIRM_GOODS_ORDER_DETAIL:
                EningDialogHelper.dismissDialog(mContext);
                // On timeout the content and buttons are hidden and the retry area is shown, while
                // the error frame stays hidden.
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    confirm_goods_bottom_ll.setVisibility(View.GONE);
                    goods_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                } else if(msg.arg1 == 200){
                    goods_content.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);
                    confirm_goods_bottom_ll.setVisibility(View.VISIBLE);
                    result = (String) msg.obj;
                    Log.e("orderdebug", "RESP_CONFIRM_GOODS_ORDER_DETAIL:"+result);
                    JSONObject resultObject = (JSONObject)JSON.parse(result);
                    // Only resultCode "1", compared ignoring case, fills the views. resultValue is
                    // itself a JSON string, which is parsed again into GoodsConfirmDetailObject.
                    if(resultObject.getString("resultCode").equalsIgnoreCase("1")){
                        confirmGoodsObj = JSON.parseObject(resultObject.getString("resultValue"),GoodsConfirmDetailObject.class);
                        if(confirmGoodsObj != null){
                            goods_detail_id.setText(confirmGoodsObj.getOrderNum());
                            confirm_goods_detail_order_time.setText(MethodUtil.getShortDateTime(confirmGoodsObj.getOrderTime()));
                            orderStatus = confirmGoodsObj.getOrderStatus();
                            // The state icon is set only for the status "待确认". Any other status
                            // keeps the icon the layout already shows.
                            if(confirmGoodsObj.getOrderStatus().equalsIgnoreCase("待确认")){
                                confirm_goods_detail_state_iv.setImageResource(R.mipmap.pending_confirm_icon);
                            }
                            confirm_goods_detail_name.setText(confirmGoodsObj.getConsignee());
                            confirm_goods_detail_tel.setText(confirmGoodsObj.getTelPhone());
                            // The four address parts are joined with no separator, so "A", "B",
                            // "C" and "D" become "ABCD". The street address goes on the second
                            // line.
                            confirm_goods_detail_address_tv1.setText(confirmGoodsObj.getProvinceName() + confirmGoodsObj.getCityName() + confirmGoodsObj.getDistrictName() + confirmGoodsObj.getCommunityName());
                            confirm_goods_detail_address_tv2.setText(confirmGoodsObj.getAddress());
                            confirm_goods_detail_pay_method.setText(confirmGoodsObj.getPayMethod());
                            confirm_goods_detail_note.setText(confirmGoodsObj.getNote());
                            // The fee is shown with a yen sign in front, so an orderFee of 12.5 is
                            // shown as "¥12.5".
                            confirm_goods_detail_orderfee.setText("¥"+confirmGoodsObj.getOrderFee());
                            goodsItemListObjects = confirmGoodsObj.getItemList();

                            // isOperation 0 makes the order read-only: both buttons turn INVISIBLE
                            // and the remark box stops taking focus. Any other value shows both
                            // buttons.
                            if(confirmGoodsObj.getIsOperation() == 0){
                                confirm_goods_detail_refuse.setVisibility(View.INVISIBLE);
                                confirm_goods_detail_accept.setVisibility(View.INVISIBLE);
                                confirm_goods_detail_remark_edt.setFocusable(false);
                            }else{
                                confirm_goods_detail_refuse.setVisibility(View.VISIBLE);
                                confirm_goods_detail_accept.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is built on every successful load, so a retry replaces
                            // the list contents rather than appending to them.
                            initItemList();
                        }
                    }
                }
                break;

            case YSMSG.RESP_CONFIRM_GOODS_ORDER_CLOSE:
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else if(msg.arg1 == 200){
                    result = (String) msg.obj;
                    Log.e("orderdebug", "RESP_CONFIRM_GOODS_ORDER_CLOSE:"+result);
                    JSONObject resultObject = (JSONObject)JSON.parse(result);
                    // On success the activity shows a toast and finishes. Any other resultCode
                    // shows the server's resultMsg, and any arg1 other than 200 or 300 shows a
                    // generic close-failure toast.
                    if(resultObject.getString("resultCode").equalsIgnoreCase("1")){
                        Toast.makeText(mContext, "关闭订单成功", Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(mContext, resultObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext, "关闭订单失败", Toast.LENGTH_LONG).show();
                }
                break;

            case YSMSG.RESP_CONFIRM_GOODS_ORDER_ACCEPT:
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else if(msg.arg1 == 200){
                    result = (String) msg.obj;
                    Log.e("orderdebug", "RESP_CONFIRM_GOODS_ORDER_ACCEPT:"+result);
                    JSONObject resultObject = (JSONObject)JSON.parse(result);
                    // On success the shipping detail screen opens with the same order item, and
                    // this screen finishes so that back does not return to the confirmation view.
                    if(resultObject.getString("resultCode").equalsIgnoreCase("1")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ShipGoodsDetailActivity.class);
                        intent.putExtra("goods_item",goodsObj);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(mContext, resultObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Any arg1 other than 200 or 300 shows a generic accept-failure toast.
                    Toast.makeText(mContext, "接受订单失败", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    private void initItemList(){
        // The adapter receives the goods list and the status saved from the latest detail
        // response, so it must be built after those fields are set.
        goodsDetailItemAdapter = new GoodsDetailItemAdapter(mContext,goodsItemListObjects,orderStatus);
        confirm_goods_detail_lv.setAdapter(goodsDetailItemAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted; key repeats from a held key go straight to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 如果提示框正在显示，先关闭提示框
            if (mAlertView != null && mAlertView.isShowing()) {
                // While the alert is showing, back only closes it. Returning without calling super
                // keeps the activity open.
                mAlertView.dismiss();
                // 不调用super.onKeyDown()
                return false;

            }

        }
        // In every other case, the key goes to the default handling, which closes the screen on
        // back.
        return super.onKeyDown(keyCode, event);
    }
}
