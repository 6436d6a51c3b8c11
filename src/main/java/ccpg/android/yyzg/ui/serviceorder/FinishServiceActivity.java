/*
 * Lets a worker close out a service order and collect its fee in cash or by scan code. onCreate
 * reads the order JSON from the "result" extra and the worker's saved name and phone. init fills
 * the form and adds watchers that keep the payable total and the shared spareMoney and remainPay
 * fields in step with the two cost inputs. The cash button asks for confirmation before sending a
 * request through ServiceBiz, while the scan button sends its request at once. handleMessage
 * handles both replies and opens a receipt screen after cash or a QR collection screen after scan.
 */
package ccpg.android.yyzg.ui.serviceorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.httprequest.HttpCashItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.sweepcode.CollectionSuccessActivity;
import ccpg.android.yyzg.ui.sweepcode.SweepCodeCollectionActivity;
import ccpg.android.yyzg.utils.Arith;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.EditInputFilter;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.android.yyzg.view.alertview.OnDismissListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;

import java.math.BigDecimal;

/**
 * Acts as the listener for its own confirm dialog: onAlertItemClick sends the cash request, and
 * onDismiss does nothing.
 */
public class FinishServiceActivity extends BaseExActivity implements OnAlertItemClickListener, OnDismissListener {

    private ImageView main_head_back;
    private ImageView main_head_search;
    private TextView tv;
    private LinearLayout main_head;

    private EditText finish_service_name;
    private EditText finish_service_phone;
    private EditText finish_service_service_cost;
    private EditText finish_service_material_cost;
    private EditText finish_service_invoice;
    private EditText finish_service_work_order;
    private EditText finish_service_remark;
    private TextView finish_service_prepaid_booking;
    private TextView finish_service_payable;
    private Button finish_service_cash_collection;
    private Button finish_service_scan_collection;

    /**
     * Raw JSON text of the order from the launching intent; init parses it, so it must hold an
     * object with a "resultValue" object.
     */
    private String result;
    /**
     * Parsed from the order's "price" and only logged here; the payable total does not subtract
     * it.
     */
    private double prepaidBook;
    private String prepaidBooking;
    /**
     * Unrounded sum of service and material cost from the latest edit; the scan button requires it
     * to be above zero.
     */
    private double remainPay = 0;
    /**
     * String form of the same sum, e.g. "15.5". It stays null until either cost field is first
     * edited, which blocks both collection paths until then.
     */
    private String spareMoney;

    private String userId;
    private String name;
    private String tel;
    private String servicePay;
    private String materialPay;
    private String note;

    private String consignee;
    private String dispatchingNum;
    private String invoice;
    private String orderId;
    private String operatingName;
    private String operatingPhone;
    private Context mContext;

    /**
     * Stays null if the UTF-8 conversion throws, and then null is passed on to the collection
     * screen.
     */
    private String qrString;
    private String cashResult;
    private String scanResult;

    /**
     * Kept in a field so onKeyDown can close the dialog on back.
     */
    private AlertView mAlertView;

    public static FinishServiceActivity finishServiceActivityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finish_service_activity);
        mContext = this;
        // The static field holds the latest instance until onDestroy clears it.
        finishServiceActivityInstance = this;
        // init parses this extra with no null check, so the activity must be started with a
        // "result" string.
        result = getIntent().getStringExtra("result");
        Log.e("devlog","FinishServiceActivity:"+result);

        // The worker's name and phone are stored under keys that start with the user id, e.g. user
        // "42" reads "42name" and "42tel" from the "yyzg" file.
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        name = PreferencesUtils.getFieldStringValue("yyzg", userId + "name");
        tel = PreferencesUtils.getFieldStringValue("yyzg", userId + "tel");
        init();
        setClick();
    }

    /**
     * Binds the header and form views, fills them from the order JSON, and adds the two cost
     * watchers. Most fields set here are read later by the click handlers and handleMessage.
     */
    private void init() {
        main_head = (LinearLayout) findViewById(R.id.finish_service_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        main_head_search.setVisibility(View.INVISIBLE);
        // The header back arrow both finishes the activity and removes it from the App's activity
        // list. The hardware back key in onKeyDown only calls super.
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinishServiceActivity.this.finish();
                App.getInstance().removeActivity(FinishServiceActivity.this);
            }
        });
        tv.setText("完成服务");

        finish_service_name = (EditText) findViewById(R.id.finish_service_name);
        finish_service_name.setText(name);
        finish_service_phone = (EditText) findViewById(R.id.finish_service_phone);
        finish_service_phone.setText(tel);
        finish_service_service_cost = (EditText) findViewById(R.id.finish_service_service_cost);
        finish_service_material_cost = (EditText) findViewById(R.id.finish_service_material_cost);
        finish_service_invoice = (EditText) findViewById(R.id.finish_service_invoice);
        finish_service_work_order = (EditText) findViewById(R.id.finish_service_work_order);
        finish_service_remark = (EditText) findViewById(R.id.finish_service_remark);
        finish_service_prepaid_booking = (TextView) findViewById(R.id.finish_service_prepaid_booking);
        finish_service_payable = (TextView) findViewById(R.id.finish_service_payable);
        finish_service_cash_collection = (Button) findViewById(R.id.finish_service_cash_collection);
        finish_service_scan_collection = (Button) findViewById(R.id.finish_service_scan_collection);
        // Values from "resultValue" go into fields, and the invoice and dispatch number also fill
        // their inputs, which the user may still edit before sending.
        JSONObject detailJson = (JSONObject) JSON.parse(result);
        JSONObject valueObj = (JSONObject) detailJson.get("resultValue");
        consignee = valueObj.getString("consignee");
        dispatchingNum = valueObj.getString("dispatchingNum");
        invoice = valueObj.getString("invoice");
        finish_service_invoice.setText(invoice);
        finish_service_work_order.setText(dispatchingNum);
        orderId = valueObj.getString("orderId");

        // Double.parseDouble throws if "price" is missing or not numeric, which would abort
        // onCreate.
        prepaidBooking = valueObj.getString("price");
        finish_service_prepaid_booking.setText("¥"+prepaidBooking);
        prepaidBook = Double.parseDouble(prepaidBooking);
        Log.e("devlog", "prepaidBook:" + prepaidBook);

        // The same filter array is shared by both cost inputs, so they accept input under the same
        // rules.
        InputFilter[] filters = {new EditInputFilter()};
        finish_service_service_cost.setFilters(filters);
        finish_service_material_cost.setFilters(filters);


        finish_service_service_cost.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the service cost. It reads the material cost from the
                // other field so that the total always reflects both inputs. An empty field counts
                // as 0.
                String service_cost = s.toString();
                double sCost=0;
                double mCost=0;
                if (!MethodUtil.judgeEmpty(service_cost)) {
                    sCost = Double.parseDouble(service_cost);
                }
                String material_cost = finish_service_material_cost.getText().toString();
                if (!MethodUtil.judgeEmpty(material_cost)) {
                    mCost = Double.parseDouble(material_cost);
                }
                // Example: service "12.5" and material "3" give 15.5, so spareMoney becomes "15.5"
                // and the payable label shows "¥15.5".
                double spareDouMoney = Arith.add(sCost, mCost);
                spareMoney =spareDouMoney+"";
                remainPay = spareDouMoney;

                // Only the display is rounded to two places with HALF_UP. spareMoney and remainPay
                // keep the unrounded sum that is sent to the server. new BigDecimal(double) takes
                // the exact binary value, so a sum stored just below a half cent rounds down.
                BigDecimal spareDecimal = new BigDecimal(spareDouMoney);
                double roundedMoney = spareDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                finish_service_payable.setText("¥" + roundedMoney);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirror of the service-cost watcher with the roles swapped, so editing either field
        // updates the same three outputs.
        finish_service_material_cost.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String material_cost = s.toString();
                double mCost=0;
                double sCost=0;
                if (!MethodUtil.judgeEmpty(material_cost)) {
                    mCost = Double.parseDouble(material_cost);
                }
                String service_cost = finish_service_service_cost.getText().toString();
                if (!MethodUtil.judgeEmpty(service_cost)) {
                    sCost = Double.parseDouble(service_cost);
                }
                double spareDouMoney = Arith.add(sCost, mCost);
                spareMoney =spareDouMoney+"";
                remainPay = spareDouMoney;

                BigDecimal spareDecimal = new BigDecimal(spareDouMoney);
                double roundedMoney = spareDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                finish_service_payable.setText("¥" + roundedMoney);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Wires the two collection buttons. Both require name, phone and service cost to be non-empty,
     * but only the scan path also checks the total.
     */
    private void setClick() {
        finish_service_cash_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String service_cost = finish_service_service_cost.getText().toString();
                operatingName = finish_service_name.getText().toString();
                operatingPhone = finish_service_phone.getText().toString();

                // Material cost, invoice and remark are not required here. Material cost counts as
                // 0 in the total when empty.
                if (!MethodUtil.judgeEmpty(operatingName) && !MethodUtil.judgeEmpty(operatingPhone) && !MethodUtil.judgeEmpty(service_cost)) {
                    // The single "other" button in the dialog is reported to onAlertItemClick as
                    // position 0, and that is the only position that sends the cash request.
                    mAlertView = new AlertView("温馨提示", "确认已收取现金服务费？确认后订单将自动完成", "取消", new String[]{"确认"}, null, mContext
                            , AlertView.Style.Alert, FinishServiceActivity.this).setCancelable(true).setOnDismissListener(FinishServiceActivity.this);
                    mAlertView.show();
                } else {
                    Toast.makeText(mContext, "请完善服务信息", Toast.LENGTH_LONG).show();
                }

            }
        });

        finish_service_scan_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited values are copied back into fields before sending, so later screens
                // and the request use what the user typed rather than the values loaded in init.
                materialPay = finish_service_material_cost.getText().toString();
                note = finish_service_remark.getText().toString();
                String service_cost = finish_service_service_cost.getText().toString();
                String material_cost = finish_service_material_cost.getText().toString();
                Log.e("devlog", "spareMoney:" + spareMoney);

                operatingName = finish_service_name.getText().toString();
                operatingPhone = finish_service_phone.getText().toString();
                invoice = finish_service_invoice.getText().toString();
                dispatchingNum = finish_service_work_order.getText().toString();

                if (!MethodUtil.judgeEmpty(operatingName) && !MethodUtil.judgeEmpty(operatingPhone) && !MethodUtil.judgeEmpty(service_cost)) {
                    // remainPay > 0 rejects a zero total, e.g. service "0" with empty material. It
                    // also rejects the state where spareMoney is still null because no cost field
                    // was edited.
                    if(!MethodUtil.judgeEmpty(spareMoney)&&remainPay>0){
                        // The loading dialog stays up until handleMessage dismisses it on either
                        // reply code.
                        EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
                        HttpCashItem httpCashItem = new HttpCashItem();
                        httpCashItem.setDispatchingNum(dispatchingNum);
                        httpCashItem.setInvoice(invoice);
                        httpCashItem.setMaterialPay(material_cost);
                        httpCashItem.setNote(note);
                        httpCashItem.setOperatingName(operatingName);
                        httpCashItem.setOperatingPhone(operatingPhone);
                        httpCashItem.setOrderId(orderId);
                        httpCashItem.setServicePay(service_cost);
                        httpCashItem.setSpareMoney(spareMoney);
                        httpCashItem.setUserId(userId);

                        HttpObject httpObject = new HttpObject();
                        httpObject.setAppParam(httpCashItem);

                        // The request goes to ServiceBiz as a Message. Its what code selects the
                        // scan service, and its bundle carries the HttpObject under
                        // "scan_service", while the cash path uses "cash_service".
                        android.os.Message msg = android.os.Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("scan_service", httpObject);
                        msg.setData(bundle);
                        msg.what = YSMSG.REQ_SERVED_SCAN_SERVICE;
                        ServiceBiz.handleMessage(msg);

                    }

                    else {
                        Toast.makeText(mContext,"应付金额为0.00元，不能使用扫码收款",Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mContext, "请完善服务信息", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Handles the two reply codes. arg1 300 shows a timeout toast and 200 parses msg.obj as a JSON
     * string. Any other arg1 only dismisses the loading dialog.
     */
    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case YSMSG.RESP_SERVED_CASH_SERVICE:
                //现金回调
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    //加载失败
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else if (msg.arg1 == 200) {
                    cashResult = (String) msg.obj;
                    JSONObject responseObject = (JSONObject) JSON.parse(cashResult);
                    // resultCode "1" means success and "0" shows the server's own resultMsg. Any
                    // other code shows a fixed failure toast. A missing resultCode would throw
                    // here.
                    if (responseObject.getString("resultCode").equalsIgnoreCase("1")) {
                        String resultMsg = responseObject.getString("resultMsg");

                        Toast.makeText(mContext, resultMsg, Toast.LENGTH_LONG).show();
                        Log.e("devlog","resultValue:"+responseObject.get("resultValue"));
                        // resultValue is parsed only for logging. The receipt screen gets the
                        // locally held spareMoney as orderFee instead.
                        Object serviceOrder = responseObject.get("resultValue");
                        Log.e("devlog","serviceOrder:"+serviceOrder.toString());
                        JSONObject resultValue = (JSONObject) JSON.parse(serviceOrder.toString());
                        Log.e("devlog","orderFee:"+resultValue.toString());

                        Intent collection_receipt = new Intent();
                        collection_receipt.setClass(mContext, CollectionSuccessActivity.class);
                        collection_receipt.putExtra("from", "service");
                        collection_receipt.putExtra("orderFee", spareMoney);
                        collection_receipt.putExtra("payType", "现金支付");
                        startActivity(collection_receipt);
                        // After a cash payment this screen closes, so back from the receipt does
                        // not return to it.
                        finish();
                    } else if (responseObject.getString("resultCode").equalsIgnoreCase("0")) {

                        Toast.makeText(mContext, responseObject.getString("resultMsg"), Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(mContext, "现金支付失败", Toast.LENGTH_LONG).show();

                    }
                }
                break;

            // After a scan request succeeds this screen stays open beneath the collection screen,
            // unlike the cash path.
            case YSMSG.RESP_SERVED_SCAN_SERVICE:
                //扫码回调
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    //加载失败
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                } else if (msg.arg1 == 200) {

                    scanResult = (String) msg.obj;
                    JSONObject responseObject = (JSONObject) JSON.parse(scanResult);

                    if (responseObject.getString("resultCode").equalsIgnoreCase("1")) {
                        String resultMsg = responseObject.getString("resultMsg");
                        Toast.makeText(mContext, resultMsg, Toast.LENGTH_LONG).show();

                        // resultValue must be a JSON object with a "QRCodesString" entry.
                        JSONObject resultValue = (JSONObject) responseObject.get("resultValue");
                        String qrCodeString = resultValue.getString("QRCodesString");
                        // the QR code content arrives Base64-encoded
                        byte[] qrBytes = Base64.decodeFast(qrCodeString);
                        try {
                            qrString = new String(qrBytes, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Passes the decoded QR text, the order's consignee and id, the user id
                        // and the unrounded total to the scan collection screen.
                        Intent appoint_service_collection = new Intent();
                        appoint_service_collection.setClass(mContext, SweepCodeCollectionActivity.class);
                        appoint_service_collection.putExtra("from", "service");
                        appoint_service_collection.putExtra("qrString", qrString);
                        appoint_service_collection.putExtra("consignee", consignee);
                        appoint_service_collection.putExtra("spareMoney", spareMoney);
                        appoint_service_collection.putExtra("userId", userId);
                        appoint_service_collection.putExtra("orderId", orderId);
                        startActivity(appoint_service_collection);

                    } else if (responseObject.getString("resultCode").equalsIgnoreCase("0")) {

                        Toast.makeText(mContext, responseObject.getString("resultMsg"), Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(mContext, "扫码收款失败", Toast.LENGTH_LONG).show();

                    }

                }

                break;
        }
    }

    /**
     * Position 0 is the confirm button of the cash dialog. Other positions, such as cancel, do
     * nothing.
     */
    @Override
    public void onAlertItemClick(Object o, int position) {
        // Reads the form again at confirm time, so edits made while the dialog was open are
        // included.
        if (position == 0) {
            materialPay = finish_service_material_cost.getText().toString();
            note = finish_service_remark.getText().toString();
            String service_cost = finish_service_service_cost.getText().toString();
            String material_cost = finish_service_material_cost.getText().toString();
            Log.e("devlog", "spareMoney:" + spareMoney);

            operatingName = finish_service_name.getText().toString();
            operatingPhone = finish_service_phone.getText().toString();
            invoice = finish_service_invoice.getText().toString();
            dispatchingNum = finish_service_work_order.getText().toString();

            // Checks only that spareMoney is set. Unlike the scan path, a total of zero is still
            // sent as a cash request.
            if (!MethodUtil.judgeEmpty(spareMoney)) {
                EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
                HttpCashItem httpCashItem = new HttpCashItem();
                httpCashItem.setDispatchingNum(dispatchingNum);
                httpCashItem.setInvoice(invoice);
                httpCashItem.setMaterialPay(material_cost);
                httpCashItem.setNote(note);
                httpCashItem.setOperatingName(operatingName);
                httpCashItem.setOperatingPhone(operatingPhone);
                httpCashItem.setOrderId(orderId);
                httpCashItem.setServicePay(service_cost);
                httpCashItem.setSpareMoney(spareMoney);
                httpCashItem.setUserId(userId);

                HttpObject httpObject = new HttpObject();
                httpObject.setAppParam(httpCashItem);

                android.os.Message msg = android.os.Message.obtain();
                Bundle bundle = new Bundle();
                // Same request shape as the scan path, but with the "cash_service" key and
                // REQ_SERVED_CASH_SERVICE.
                bundle.putSerializable("cash_service", httpObject);
                msg.setData(bundle);
                msg.what = YSMSG.REQ_SERVED_CASH_SERVICE;
                ServiceBiz.handleMessage(msg);

            } else {
                Toast.makeText(mContext, "请完善服务信息", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears the static reference only when it still points to this instance, so a newer instance
     * created first keeps its reference.
     */
    @Override
    protected void onDestroy() {
        if (finishServiceActivityInstance == this) {
            finishServiceActivityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(Object o) {

    }

    /**
     * When the dialog is showing, the first back press closes only the dialog and skips super, so
     * the activity stays open. Repeated key events go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mAlertView != null && mAlertView.isShowing()) {
                mAlertView.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
