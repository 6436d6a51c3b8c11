/*
 * Shows one served service order and lets the worker refuse it or go on to finish it. onCreate
 * reads the order item from the "service_item" extra and the userId from preferences. It then
 * binds views and builds the refuse dialog in init, and sends a detail request through
 * ServiceBiz.handleMessage. Replies come back to handleMessage as RESP_ messages, with arg1 as a
 * status code and obj as a JSON string. A good detail reply fills the views and the remarks list,
 * and its raw JSON is kept in result for the finish screen. A confirmed refusal with a typed
 * reason sends a reject request, and a successful reply closes the activity.
 */
package ccpg.android.yyzg.ui.serviceorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.RemarkListItemObject;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpIdItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpServerRejectItem;
import ccpg.android.yyzg.ui.adapter.RemarksAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.CustomBitmapCallBack;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.ListViewForScrollView;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.android.yyzg.view.alertview.OnDismissListener;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.x;

public class ServedServiceDetailActivity extends BaseExActivity implements OnAlertItemClickListener, OnDismissListener {
    private Context mContext;
    private ScrollView respond_service_sv;
    private LinearLayout main_head;
    private TextView tv;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private AlertView mAlertViewExt;//拒绝订单确认窗口
    private EditText alertEdt;
    private InputMethodManager imm;
    private FrameLayout error_frame;
    private LinearLayout error_network_retry_ll;
    private Button error_network_retry_btn;
    private LinearLayout respond_service_content;
    private ServiceListItemObject serviceListItemObject;
    private TextView served_detail_id;
    private TextView served_detail_order_time;
    private ImageView served_detail_state_iv;
    private TextView served_detail_name;
    private TextView served_detail_tel;
    private TextView served_detail_address_tv1;
    private TextView served_detail_address_tv2;
    private TextView served_detail_price;
    private TextView served_detail_booking_time;
    private ImageView served_detail_service_iv;
    private TextView served_detail_service_title;
    private TextView served_detail_pay_method;
    private TextView served_detail_note;
    private ListViewForScrollView served_detail_remarks_lv;
    private Button served_detail_refuse_btn;
    private Button served_detail_finish_btn;
    private LinearLayout served_detail_bottom_ll;
    private LinearLayout served_detail_remarks_out_ll;
    private LinearLayout served_detail_remarks_ll;
    /**
     * Taken from the intent's order item and sent with both the detail and reject requests.
     */
    private String orderId;
    private String userId;
    /**
     * Raw JSON of the last detail reply whose resultCode was "1"; it is set to null on an error
     * code, and the finish button only opens FinishServiceActivity while this is non-empty.
     */
    private String result;
    /**
     * Kept from the detail reply and handed to RemarksAdapter together with the remark rows.
     */
    private String consignee;

    private RemarksAdapter remarksAdapter;

    private ArrayList<RemarkListItemObject> remarkDatas;
    /**
     * The "operations" array of the detail reply; refreshRemarksListview turns each element into a
     * remark row.
     */
    private JSONArray opers;
    public static ServedServiceDetailActivity servedServiceDetailActivityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.served_service_detail_activity);
        mContext=this;
        // Every onCreate overwrites this static reference, so it points to the most recently
        // created instance; onDestroy clears it.
        servedServiceDetailActivityInstance=this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent=this.getIntent();
        // The caller must put a serializable ServiceListItemObject under "service_item"; if it is
        // missing, the next line throws a NullPointerException.
        serviceListItemObject=(ServiceListItemObject) intent.getSerializableExtra("service_item");
        Log.e("devlog","serviceListItemObject:"+serviceListItemObject.getOrderNum());
        orderId=serviceListItemObject.getOrderId();
        // Read from the "yyzg" preferences under key "userId"; the request objects carry it as it
        // is, even if it is null.
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");

        // The order matters: init binds the views that getData and setClickListen use, so calling
        // either one first would dereference null fields.
        init();
        getData();
        setClickListen();
    }

    /**
     * Builds the refuse dialog with its reason field and binds every view; it loads no data.
     */
    private void init() {
        //初始化窗口
        mAlertViewExt = new AlertView("确认拒绝订单吗?拒绝后订单将移出待办列表", null, "取消", null,
                new String[]{"确认"}, mContext, AlertView.Style.Alert, this)
                .setCancelable(true);
        //拓展窗口：拒绝理由输入框
        LinearLayout extView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alertext_form, null);
        // The reason field; onAlertItemClick reads it, and its text is never cleared, so a reason
        // typed earlier is still there when the dialog opens again.
        alertEdt = (EditText) extView.findViewById(R.id.alert_edt);
        // Lifts the dialog while the reason field has focus and the input method is active, by a
        // twentieth of the screen height, e.g. 1920 / 20 = 96; otherwise the margin goes back to
        // 0.
        alertEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive();
                //该方法只可以判断输入法是否处于开启状态，却无法判断当前输入法处于显示or隐藏状态。
                mAlertViewExt.setMarginBottom(isOpen&&hasFocus ? (MethodUtil.getScreenHeight(mContext) / 20) : 0);
            }
        });
        // Puts the reason form inside the confirm dialog, so one confirm tap both accepts and
        // reads the reason.
        mAlertViewExt.addExtView(extView);

        respond_service_sv= (ScrollView) findViewById(R.id.served_service_sv);
        main_head=(LinearLayout)findViewById(R.id.served_main_head);
        tv=(TextView)main_head.findViewById(R.id.main_head_tv);
        main_head_back=(ImageView)main_head.findViewById(R.id.main_head_back);
        main_head_search=(ImageView)main_head.findViewById(R.id.main_head_search);
        // INVISIBLE rather than GONE, so the icon's space stays in the shared header layout.
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Besides finishing, drops this activity from the list that App keeps.
                App.getInstance().removeActivity(ServedServiceDetailActivity.this);
            }
        });
        tv.setText("服务订单详情");

        served_detail_id=(TextView) findViewById(R.id.served_detail_id);
        served_detail_order_time=(TextView) findViewById(R.id.served_detail_order_time);
        served_detail_state_iv=(ImageView) findViewById(R.id.served_detail_state_iv);
        served_detail_name=(TextView) findViewById(R.id.served_detail_name);
        served_detail_tel=(TextView) findViewById(R.id.served_detail_tel);
        served_detail_address_tv1=(TextView) findViewById(R.id.served_detail_address_tv1);
        served_detail_address_tv2=(TextView) findViewById(R.id.served_detail_address_tv2);
        served_detail_price=(TextView) findViewById(R.id.served_detail_price);
        served_detail_booking_time=(TextView) findViewById(R.id.served_detail_booking_time);
        served_detail_service_iv=(ImageView) findViewById(R.id.served_detail_service_iv);
        served_detail_service_title=(TextView) findViewById(R.id.served_detail_service_title);
        served_detail_pay_method=(TextView) findViewById(R.id.served_detail_pay_method);
        served_detail_note=(TextView) findViewById(R.id.served_detail_note);
        served_detail_remarks_lv=(ListViewForScrollView)findViewById(R.id.served_detail_remarks_lv);

        served_detail_refuse_btn=(Button)findViewById(R.id.served_detail_refuse_btn);
        served_detail_finish_btn=(Button)findViewById(R.id.served_detail_finish_btn);
        served_detail_bottom_ll=(LinearLayout)findViewById(R.id.served_detail_bottom_ll);
        served_detail_remarks_out_ll=(LinearLayout)findViewById(R.id.served_detail_remarks_out_ll);
        error_frame=(FrameLayout) findViewById(R.id.error_frame);
        // Tapping the offline banner builds an intent aimed at the system settings Wi-Fi picker
        // component and hands it to ActivityUtils.startWifiPicker.
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });
        error_network_retry_ll=(LinearLayout) findViewById(R.id.error_network_retry_ll);
        // Screen height minus 100 as the minimum, so the retry panel fills nearly the whole page.
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext) - 100);
        error_network_retry_btn=(Button)findViewById(R.id.error_network_retry_btn);
        respond_service_content=(LinearLayout)findViewById(R.id.respond_service_content);

    }

    /**
     * Also writes the title into the custom header, looking the header up again instead of using
     * the fields that init set.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        LinearLayout main_head=(LinearLayout) findViewById(R.id.served_main_head);
        TextView tv=(TextView)main_head.findViewById(R.id.main_head_tv);
        tv.setText(title);
    }

    /**
     * With no network, it shows the offline banner and the retry panel and sends nothing.
     * Otherwise it shows a loading dialog and puts an HttpIdItem inside an HttpObject under the
     * bundle key "server_order_detail". It then dispatches the request as REQ_SERVED_ORDER_DETAIL,
     * and handleMessage handles the reply as RESP_SERVED_ORDER_DETAIL.
     */
    private void getData(){
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            served_detail_bottom_ll.setVisibility(View.GONE);
            respond_service_content.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
        } else {
            error_frame.setVisibility(View.GONE);

            // Both reply branches in handleMessage close this dialog through
            // EningDialogHelper.dismissDialog.
            EningDialogHelper.createLoadingDialog(mContext,"加载中",true,R.anim.ening_loading).show();
            HttpIdItem httpIdItem=new HttpIdItem();
            httpIdItem.setUserId(userId);
            httpIdItem.setOrderId(orderId);
            HttpObject httpObject=new HttpObject();
            httpObject.setAppParam(httpIdItem);

            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("server_order_detail", httpObject);
            msg.setData(bundle);
            msg.what = YSMSG.REQ_SERVED_ORDER_DETAIL;
            ServiceBiz.handleMessage(msg);
        }

    }

    /**
     * Both reply types read arg1 as a status: 300 means a timeout, 200 means a body in obj to
     * parse, and any other value means failure.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.RESP_SERVED_ORDER_DETAIL:
                EningDialogHelper.dismissDialog(mContext);
                // A timeout shows a toast and swaps the content for the retry panel.
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    served_detail_bottom_ll.setVisibility(View.GONE);
                    respond_service_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);

                } else if (msg.arg1 == 200) {
                    respond_service_content.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);
                    // Stored before resultCode is checked; the error branch below sets it back to
                    // null.
                    result = (String) msg.obj;
                    Log.e("devlog","RESP_SERVED_ORDER_DETAIL result:"+result);
                    JSONObject jsonObject= (JSONObject)JSON.parse(result);
                    // A resultCode other than "1" carries no "resultValue": its message is shown
                    // with the retry panel, and result is dropped so the finish button does nothing.
                    if (!jsonObject.getString("resultCode").equalsIgnoreCase("1")) {
                        result = null;
                        Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                        served_detail_bottom_ll.setVisibility(View.GONE);
                        respond_service_content.setVisibility(View.GONE);
                        error_network_retry_ll.setVisibility(View.VISIBLE);
                        break;
                    }
                    // From here on, every field is read from "resultValue".
                    JSONObject valueObj= (JSONObject)jsonObject.get("resultValue");

                    served_detail_id.setText(valueObj.getString("orderNum"));
                    // The order and booking times both go through MethodUtil.getShortDateTime
                    // before display.
                    served_detail_order_time.setText(MethodUtil.getShortDateTime(valueObj.getString("orderTime")));
                    consignee=valueObj.getString("consignee");
                    served_detail_name.setText(valueObj.getString("consignee"));
                    served_detail_tel.setText(valueObj.getString("telPhone"));
                    // The four region names are joined with no separator, so the text reads
                    // province, city, district and community run together.
                    served_detail_address_tv1.setText(valueObj.getString("provinceName")+valueObj.getString("cityName")+
                            valueObj.getString("districtName")+valueObj.getString("communityName"));
                    served_detail_address_tv2.setText(valueObj.getString("address"));
                    // The price string gets a yuan sign in front, e.g. "30" is shown as "¥30".
                    served_detail_price.setText("¥"+valueObj.getString("price"));
                    served_detail_booking_time.setText(MethodUtil.getShortDateTime(valueObj.getString("preServiceTime")));

                    // When judgeEmpty says imgUrl is not empty, the path is joined to a fixed host
                    // prefix; otherwise the value is bound as it is. CustomBitmapCallBack gets the
                    // same ImageView in both cases.
                    if(!MethodUtil.judgeEmpty(valueObj.getString("imgUrl"))){
                        x.image().bind(served_detail_service_iv, "http://mall.example" + valueObj.getString("imgUrl"), new CustomBitmapCallBack(served_detail_service_iv));
                    }
                    else {
                        x.image().bind(served_detail_service_iv, valueObj.getString("imgUrl"), new CustomBitmapCallBack(served_detail_service_iv));
                    }
                    served_detail_service_title.setText(valueObj.getString("title"));
                    // An empty payMethod is replaced by a fixed label.
                    if(!MethodUtil.judgeEmpty(valueObj.getString("payMethod"))) {
                        served_detail_pay_method.setText(valueObj.getString("payMethod"));
                    }
                    else {
                        served_detail_pay_method.setText("免费预约");
                    }
                    served_detail_note.setText(valueObj.getString("note"));
                    // An isOperation of "0" hides the refuse and finish buttons; any other value
                    // shows them.
                    if(valueObj.getString("isOperation").equalsIgnoreCase("0")) {
                        served_detail_bottom_ll.setVisibility(View.GONE);
                    }
                    else {
                        served_detail_bottom_ll.setVisibility(View.VISIBLE);
                    }

                    // The remark list is rebuilt from this array on each good reply.
                    opers=valueObj.getJSONArray("operations");
                    refreshRemarksListview();

                } else {
                    // Any status other than 200 or 300 gets the same retry panel as a timeout, but
                    // with no toast.
                    served_detail_bottom_ll.setVisibility(View.GONE);
                    respond_service_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                }
                break;

            // Reply to a refusal sent from onAlertItemClick.
            case YSMSG.RESP_SERVED_ORDER_DETAIL_REJECT:
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();

                } else {
                    // This local result hides the field, so a reject reply never replaces the
                    // detail JSON that the finish button sends.
                    String result = (String) msg.obj;
                    Log.e("devlog","RESP_SERVED_ORDER_DETAIL_REJECT  result:"+result);
                    // A status other than 200 or 300 only closes the loading dialog and shows
                    // nothing more.
                    if (msg.arg1 == 200) {
                        JSONObject jsonObject = (JSONObject) JSON.parse((String) msg.obj);
                        if (jsonObject.getString("resultCode").equalsIgnoreCase("1")){
                            Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                            // On resultCode "1" the server message is shown and the activity
                            // closes; on any other code only the message is shown, and the page
                            // stays open.
                            finish();
                        }
                        else  {
                            Toast.makeText(mContext, jsonObject.getString("resultMsg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setClickListen() {
        served_detail_refuse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the dialog; the request is sent from onAlertItemClick.
                mAlertViewExt.show();
            }
        });

        served_detail_finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole detail JSON string to FinishServiceActivity under "result", so
                // that screen works from the same reply this page shows.
                if (!MethodUtil.judgeEmpty(result)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, FinishServiceActivity.class);
                    intent.putExtra("result", result);
                    startActivity(intent);
                }

            }
        });
        served_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityUtils.callPermitted must pass first; ACTION_CALL dials at once and needs
                // the CALL_PHONE permission.
                if (!ActivityUtils.callPermitted(ServedServiceDetailActivity.this)) {
                    return;
                }
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number comes from the displayed text, i.e. the telPhone of the last good
                // detail reply.
                intent.setData(Uri.parse("tel:" + served_detail_tel.getText().toString()));
                startActivity(intent);
            }
        });

        //------------------------------------------点击事件------------------------------------
        error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry runs the full getData again, including the network check.
                getData();
            }
        });
    }

    /**
     * Each element is turned back into text and parsed by fastjson into a RemarkListItemObject.
     * With at least one row, a new RemarksAdapter is set on the list. With none, the outer remarks
     * section is hidden. Both paths scroll the page back to the top.
     */
    private void refreshRemarksListview(){
        remarkDatas=new ArrayList<RemarkListItemObject>();
        for(int i=0;i<opers.size();i++){
            RemarkListItemObject remarkListItemObject = JSON.parseObject(opers.get(i).toString(), RemarkListItemObject.class);
            remarkDatas.add(remarkListItemObject);
        }
        if(remarkDatas.size()>0) {
            remarksAdapter = new RemarksAdapter(mContext, remarkDatas, consignee);
            served_detail_remarks_lv.setAdapter(remarksAdapter);
            respond_service_sv.smoothScrollTo(0, 0);
        }
        else {
            served_detail_remarks_out_ll.setVisibility(View.GONE);
            respond_service_sv.smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static still points here, so destroying an older instance leaves a
        // newer instance's reference in place.
        if (servedServiceDetailActivityInstance == this) {
            servedServiceDetailActivityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Dismissing the dialog needs no handling here; the typed reason stays in alertEdt.
     */
    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onAlertItemClick(Object o, int position) {
        // Only position 0 is handled as confirmation; any other position does nothing.
        if (position == 0) {
            String note = alertEdt.getText().toString();
            // An empty reason sends nothing: a toast asks for one and the dialog opens again, so
            // the user cannot refuse without a reason.
            if (!MethodUtil.judgeEmpty(note)) {
                EningDialogHelper.createLoadingDialog(mContext,"加载中",true,R.anim.ening_loading).show();

                HttpServerRejectItem httpServerRejectItem=new HttpServerRejectItem();
                httpServerRejectItem.setUserId(userId);
                httpServerRejectItem.setOrderId(orderId);
                // Reads the field again; this gives the same text as note.
                httpServerRejectItem.setNote(alertEdt.getText().toString());
                HttpObject httpObject=new HttpObject();
                httpObject.setAppParam(httpServerRejectItem);

                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // Sent under the bundle key "reject_service" as REQ_SERVED_ORDER_DETAIL_REJECT;
                // handleMessage handles the reply as RESP_SERVED_ORDER_DETAIL_REJECT.
                bundle.putSerializable("reject_service", httpObject);
                msg.setData(bundle);
                msg.what = YSMSG.REQ_SERVED_ORDER_DETAIL_REJECT;
                ServiceBiz.handleMessage(msg);

            } else {
                Toast.makeText(mContext, "请填写拒绝理由", Toast.LENGTH_LONG).show();
                mAlertViewExt.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press with the dialog open is caught, since repeat count 0 skips
        // held-key repeats; it then dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mAlertViewExt != null && mAlertViewExt.isShowing()) {
            mAlertViewExt.dismiss();
            // super.onKeyDown is skipped, so this press closes only the dialog and not the
            // activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
