/*
 * Shows one pending service order and lets the user accept it. onCreate reads the list item passed
 * as the "service_item" extra, takes its order id and the stored user id, binds the views, then
 * posts a detail request to ServiceBiz; handleMessage fills the views from the JSON reply or shows
 * the retry row instead. Tapping accept opens a confirm AlertView, whose confirm button posts an
 * accept request carrying the remark text. A successful accept reply opens
 * ServedServiceDetailActivity with the same item and closes this screen. Both requests check the
 * network first and show the Wi-Fi error frame when it is down.
 */
package ccpg.android.yyzg.ui.serviceorder;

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
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpIdItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpServerAcceptItem;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.CustomBitmapCallBack;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.android.yyzg.view.alertview.OnDismissListener;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.x;

/**
 * Implements both AlertView listeners so the confirm dialog reports its button taps and its
 * closing back to this activity.
 */
public class RespondServiceDetailActivity extends BaseExActivity implements OnAlertItemClickListener, OnDismissListener {
    private Context mContext;
    private TextView respond_detail_id, respond_detail_order_time,
            respond_detail_name, respond_detail_tel, respond_detail_address_tv1,
            respond_detail_address_tv2, respond_detail_price, respond_detail_booking_time,
            respond_detail_service_title, respond_detail_pay_method, respond_detail_note;
    private ImageView respond_detail_state_iv, respond_detail_service_iv;
    private EditText respond_detail_remark_edt;
    private TextView tv;
    private Button respond_detail_accept_btn;
    /**
     * Set once in onCreate and sent unchanged with both the detail request and the accept request.
     */
    private String orderId, userId;
    private AlertView mAlertView;
    /**
     * Raw JSON text of the last detail reply; it is only read inside handleMessage.
     */
    private String result;
    private ImageView main_head_back, main_head_search;
    private FrameLayout error_frame;
    private LinearLayout main_head, error_network_retry_ll, service_content, respond_service_bottom_ll;
    private Button error_network_retry_btn;
    /**
     * Kept from the launching intent so the same item can be forwarded to
     * ServedServiceDetailActivity after a successful accept.
     */
    private ServiceListItemObject serviceListItemObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.respond_service_detail_activity);
        mContext = this;
        Intent intent = getIntent();
        // The extra must be present: the cast result is dereferenced on the next line, so a launch
        // without "service_item" stops onCreate with a NullPointerException.
        serviceListItemObject = (ServiceListItemObject) intent.getSerializableExtra("service_item");
        orderId = serviceListItemObject.getOrderId();
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        // init must run before getData, which reads error_frame and the content layouts that init
        // looks up.
        init();
        getData();
        setClickListen();
    }

    private void init() {
        main_head = (LinearLayout) findViewById(R.id.respond_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Besides finishing, the back arrow hands this screen to
                // App.getInstance().removeActivity, which the hardware Back key in this class does
                // not do.
                App.getInstance().removeActivity(RespondServiceDetailActivity.this);
            }
        });
        tv.setText("服务订单详情");
        respond_detail_id = (TextView) findViewById(R.id.respond_detail_id);
        respond_detail_order_time = (TextView) findViewById(R.id.respond_detail_order_time);
        respond_detail_state_iv = (ImageView) findViewById(R.id.respond_detail_state_iv);
        respond_detail_name = (TextView) findViewById(R.id.respond_detail_name);
        respond_detail_tel = (TextView) findViewById(R.id.respond_detail_tel);
        respond_detail_address_tv1 = (TextView) findViewById(R.id.respond_detail_address_tv1);
        respond_detail_address_tv2 = (TextView) findViewById(R.id.respond_detail_address_tv2);
        respond_detail_price = (TextView) findViewById(R.id.respond_detail_price);
        respond_detail_booking_time = (TextView) findViewById(R.id.respond_detail_booking_time);
        respond_detail_service_iv = (ImageView) findViewById(R.id.respond_detail_service_iv);
        respond_detail_service_title = (TextView) findViewById(R.id.respond_detail_service_title);
        respond_detail_pay_method = (TextView) findViewById(R.id.respond_detail_pay_method);
        respond_detail_note = (TextView) findViewById(R.id.respond_detail_note);
        respond_detail_remark_edt = (EditText) findViewById(R.id.respond_detail_remark_edt);
        respond_detail_accept_btn = (Button) findViewById(R.id.respond_detail_accept_btn);
        respond_service_bottom_ll = (LinearLayout) findViewById(R.id.respond_service_bottom_ll);
        // Built once and reused for every accept tap. onAlertItemClick treats position 0 as the
        // "确认" button; the dialog is cancelable, and its dismissal is reported to onDismiss.
        mAlertView = new AlertView("温馨提示", "确认接受订单吗？确认后该订单将变为待服务订单", "取消", new String[]{"确认"}, null, this, AlertView.Style.Alert, this).setCancelable(true).setOnDismissListener(this);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                // This opens the system Wi-Fi picker by explicit component; where the settings
                // package lacks that activity, its Wi-Fi settings open instead.
                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });
        error_network_retry_ll = (LinearLayout) findViewById(R.id.error_network_retry_ll);
        // Stretches the retry row to 100 short of the screen height that MethodUtil reports, e.g.
        // 1920 gives a minimum of 1820.
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext) - 100);
        error_network_retry_btn = (Button) findViewById(R.id.error_network_retry_btn);

        service_content = (LinearLayout) findViewById(R.id.service_content);
    }

    private void getData() {
        // Offline: hide the order and its action bar, show the error frame and retry row, and send
        // nothing; the retry button calls this method again.
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            respond_service_bottom_ll.setVisibility(View.GONE);
            service_content.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
        } else {
            error_frame.setVisibility(View.GONE);
            // The loading dialog is dismissed in handleMessage when the detail reply arrives,
            // whatever its arg1.
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            HttpIdItem httpIdItem = new HttpIdItem();
            httpIdItem.setUserId(userId);
            httpIdItem.setOrderId(orderId);

            HttpObject httpObject = new HttpObject();
            httpObject.setAppParam(httpIdItem);
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("respond_order_detail", httpObject);
            msg.setData(bundle);
            // request order detail; the answer comes back as 114
            msg.what = YSMSG.REQ_RESPOND_ORDER_DETAIL;
            ServiceBiz.handleMessage(msg);
        }
    }

    private void setClickListen() {
        respond_detail_accept_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirm dialog; the accept request itself is sent from
                // onAlertItemClick.
                mAlertView.show();
            }
        });
        respond_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials without further user confirmation and needs the call
                // permission, so without it the tap does nothing.
                if (!ActivityUtils.callPermitted(RespondServiceDetailActivity.this)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Dials whatever text the phone view holds, which is the telPhone value once a
                // detail reply has been shown and the layout's own text before that.
                Uri data = Uri.parse("tel:" + respond_detail_tel.getText().toString());
                intent.setData(data);
                startActivity(intent);
            }
        });
        error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Both reply cases dismiss the loading dialog first, then branch on arg1: an arg1 other
        // than 300 or 200 counts as a failure for the detail reply and is ignored for the accept
        // reply.
        switch (msg.what) {
            case YSMSG.RESP_RESPOND_ORDER_DETAIL:
                EningDialogHelper.dismissDialog(mContext);
                // arg1: 300 = timeout, 200 = success
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    respond_service_bottom_ll.setVisibility(View.GONE);
                    service_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                } else if (msg.arg1 == 200) {
                    service_content.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);
                    result = (String) msg.obj;
                    Log.e("svc_debug", "RESP_SERVED_ORDER_DETAIL result:" + result);

                    // The reply must be a JSON object whose "resultValue" is itself an object
                    // holding the order fields read below. Any resultCode other than "1" carries
                    // none: its message is shown with the retry row instead.
                    JSONObject jsonObject = (JSONObject) JSON.parse(result);
                    if (!jsonObject.getString("resultCode").equalsIgnoreCase("1")) {
                        Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                        respond_service_bottom_ll.setVisibility(View.GONE);
                        service_content.setVisibility(View.GONE);
                        error_network_retry_ll.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Each field is read by name; a missing field gives null, which appears as the
                    // text "null" where it is concatenated, as in the first address line and the
                    // price.
                    JSONObject valueObj = (JSONObject) jsonObject.get("resultValue");
                    Log.e("svc_debug", "valueObj:" + valueObj.getString("consignee"));
                    respond_detail_id.setText(valueObj.getString("orderNum"));
                    respond_detail_order_time.setText(MethodUtil.getShortDateTime(valueObj.getString("orderTime")));
                    respond_detail_name.setText(valueObj.getString("consignee"));
                    respond_detail_tel.setText(valueObj.getString("telPhone"));
                    String provincName = valueObj.getString("provinceName");
                    String cityName = valueObj.getString("cityName");
                    String districtName = valueObj.getString("districtName");
                    String communityName = valueObj.getString("communityName");
                    // Province, city, district and community are joined with no separator into the
                    // first address line; the street address goes on the second.
                    respond_detail_address_tv1.setText(provincName + cityName + districtName + communityName);
                    respond_detail_address_tv2.setText(valueObj.getString("address"));
                    respond_detail_price.setText("¥" + valueObj.getString("price"));
                    // xUtils loads the image asynchronously into the service image view, with
                    // CustomBitmapCallBack receiving the load result for that view.
                    x.image().bind(respond_detail_service_iv, valueObj.getString("imgUrl"), new CustomBitmapCallBack(respond_detail_service_iv));
                    respond_detail_booking_time.setText(MethodUtil.getShortDateTime(valueObj.getString("preServiceTime")));
                    respond_detail_service_title.setText(valueObj.getString("title"));
                    // judgeEmpty chooses between the server's pay method and the fixed
                    // free-booking label.
                    if (!MethodUtil.judgeEmpty(valueObj.getString("payMethod"))) {
                        respond_detail_pay_method.setText(valueObj.getString("payMethod"));
                    } else {
                        respond_detail_pay_method.setText("免费预约");
                    }
                    respond_detail_note.setText(valueObj.getString("note"));
                    // When isOperation is "0" the accept bar is hidden and the remark box stops
                    // taking focus, so no accept can be sent from this screen; any other value
                    // shows the bar.
                    if (valueObj.getString("isOperation").equalsIgnoreCase("0")) {
                        respond_service_bottom_ll.setVisibility(View.GONE);
                        respond_detail_remark_edt.setFocusable(false);
                    } else {
                        respond_service_bottom_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                    respond_service_bottom_ll.setVisibility(View.GONE);
                    service_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                }
                break;
            case YSMSG.RESP_SERVED_ORDER_DETAIL_ACCEPT:
                EningDialogHelper.dismissDialog(mContext);
                String result_accept_order;
                // A timeout only shows a toast; the confirm dialog has already closed and the user
                // can tap accept again.
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else if (msg.arg1 == 200) {
                    result_accept_order = (String) msg.obj;
                    Log.e("svc_debug", "RESP_SERVED_ORDER_DETAIL_ACCEPT:" + result_accept_order);
                    JSONObject jsonObject = (JSONObject) JSON.parse(result_accept_order);
                    // Code "1" shows the server message, opens the served-order screen with the
                    // same list item and finishes this one so Back does not return to it. Code "0"
                    // only shows the message; any other code shows nothing.
                    if (jsonObject.getString("resultCode").equalsIgnoreCase("1")) {
                        Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(mContext, ServedServiceDetailActivity.class);
                        intent.putExtra("service_item", serviceListItemObject);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                        Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlertItemClick(Object o, int position) {
        // Only position 0, the confirm button, sends a request; other positions send nothing.
        if (position == 0) {
            if (!MethodUtil.networkConnected(mContext)) {
                error_frame.setVisibility(View.VISIBLE);
            } else {
                error_frame.setVisibility(View.GONE);
                EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
                HttpServerAcceptItem httpServerAcceptItem = new HttpServerAcceptItem();
                httpServerAcceptItem.setUserId(userId);
                httpServerAcceptItem.setOrderId(orderId);
                // The remark box text travels as the accept note; an empty box sends an empty
                // string.
                httpServerAcceptItem.setNote(respond_detail_remark_edt.getText().toString());

                HttpObject httpObject = new HttpObject();
                httpObject.setAppParam(httpServerAcceptItem);
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("accept_service", httpObject);
                msg.setData(bundle);
                // accept the order; the answer comes back as 116
                msg.what = YSMSG.REQ_SERVED_ORDER_DETAIL_ACCEPT;
                ServiceBiz.handleMessage(msg);
            }
        }
    }

    /**
     * Required by the listener interface; closing the dialog triggers no action here.
     */
    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the confirm dialog is showing, the first Back press only closes it, and
        // super.onKeyDown is not called, so the base class's key handling is bypassed for that
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
