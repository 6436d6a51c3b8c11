/*
 * Cashier screen that turns an amount typed in yuan into a payment QR code and then watches for
 * the payment. Pressing the make-code button converts the amount to fen, sends a pay-URL request
 * through UserBiz.handleMessage and starts a Timer that asks for the receipt's payment state.
 * Replies come back into handleMessage. The pay-URL reply stores receiptCode and draws the QR code
 * from payUrl. The query reply, once isPay is true, stops the Timer, opens
 * CollectionSuccessActivity and clears the form. The delete button and onDestroy also stop the
 * polling.
 */
package ccpg.android.yyzg.ui.eningcount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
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
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.android.yyzg.biz.vo.httprequest.HttpEningCountWechatItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpReceiptOrderQueryItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpWechatQRCodeItem;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.sweepcode.CollectionSuccessActivity;
import ccpg.android.yyzg.utils.Arith;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.utils.QRcodeHelper;
import ccpg.android.yyzg.view.EditInputFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class EningCountActivity extends BaseExActivity {

    private TextView tv,ening_count_bld;
    private LinearLayout main_head;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private ImageView ening_count_img;
    private LinearLayout ening_count_countent_ll;
    private EditText ening_count_money,ening_count_note;
    private Button ening_count_make_code,ening_count_delete_code;
    /**
     * receiptCode is written by the pay-URL reply and cleared on each make-code press; the polling
     * task reads it on every run.
     */
    private  String receiptId,receiptCode,payUrl;
    private String orgId,userId,sessionKey,orgName;

    /**
     * Both are set to "1" in onCreate; codeType goes into the pay-URL request and payType into
     * each receipt query.
     */
    private String codeType,payType;
    private Context mContext;
    private  String payurlResult;
    private  String receiptOrderResult;
    /**
     * mTimer and mTimerTask are set together on each make-code press and cleared together wherever
     * polling stops.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mTimerID = 0;
    /**
     * totalFee holds the amount in fen as a double; totalFeeInt is that value cast to int, and it
     * is what the request sends as the total fee.
     */
    private double totalFee;
    private int totalFeeInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ening_count_activity);
        mContext= this;
        // Values saved in the "yyzg" preferences: userId, orgId and sessionKey go into the
        // requests built here, and orgName is shown in ening_count_bld.
        userId= PreferencesUtils.getFieldStringValue("yyzg","userId");
        orgId=PreferencesUtils.getFieldStringValue("yyzg","orgId");
        sessionKey= PreferencesUtils.getFieldStringValue("yyzg","sessionKey");
        orgName=PreferencesUtils.getFieldStringValue("yyzg","orgName");
        codeType="1";
        if(codeType.equalsIgnoreCase("1")){
            payType="1";
        }
        init();
        setClick();
    }

    private void init(){
        main_head=(LinearLayout)findViewById(R.id.ening_count_main_head);
        tv=(TextView)main_head.findViewById(R.id.main_head_tv);
        main_head_back=(ImageView)main_head.findViewById(R.id.main_head_back);
        main_head_search=(ImageView)main_head.findViewById(R.id.main_head_search);
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                App.getInstance().removeActivity(EningCountActivity.this);
            }
        });
        tv.setText("收银台");

        ening_count_bld=(TextView)findViewById(R.id.ening_count_bld);
        ening_count_money=(EditText)findViewById(R.id.ening_count_money);
        ening_count_note=(EditText)findViewById(R.id.ening_count_note);
        ening_count_make_code=(Button)findViewById(R.id.ening_count_make_code);
        ening_count_delete_code=(Button)findViewById(R.id.ening_count_delete_code);

        ening_count_img=(ImageView)findViewById(R.id.ening_count_img);

        ening_count_countent_ll=(LinearLayout)findViewById(R.id.ening_count_countent_ll);
        // Keeps the content area at least half the screen height.
        ening_count_countent_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext)/2);

        ening_count_bld.setText(orgName);
        InputFilter[] filters={new EditInputFilter()};
        ening_count_money.setFilters(filters);

    }

    private void setClick(){
        ening_count_make_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amountText=ening_count_money.getText().toString();
                // An empty amount shows one prompt and a zero amount another; neither sends a
                // request or starts polling.
                if(!MethodUtil.judgeEmpty(amountText)){
                    double amount=Double.parseDouble(amountText);
                    if(amount>0){
                        // amount entered in yuan, sent in fen
                        totalFee=Arith.mul(amount,100);
                        // The cast truncates toward zero: 1234.0 gives 1234, and 1234.6 would also
                        // give 1234.
                        totalFeeInt=(int)totalFee;
                        // The last receipt, maybe paid already, is not polled for this new amount.
                        receiptCode=null;
                        // Only the request goes out here; receiptCode stays null until its reply
                        // arrives, so any poll that runs before then sends a null code.
                        getWeChatQRCode();

                        // poll the payment state of the receipt; a poll still running from an
                        // earlier press is stopped first, as nothing else could stop it
                        if(mTimer!=null){
                            mTimer.cancel();
                        }
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                mTimerID += 1;
                                // Passes the receiptCode field as it is at run time, so each poll
                                // uses the code from the latest pay-URL reply.
                                receiptOrderQuery(receiptCode);
                            }
                        };
                        mTimer = new Timer();
                        // The first poll runs 3 s after the press and then every 5 s on the
                        // Timer's own thread, until the Timer is cancelled.
                        mTimer.schedule(mTimerTask, 3000, 5000);
                    }else {
                        Toast.makeText(mContext,"应收金额为0.00元，不能使用扫码收款",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext,"请填写应收金额",Toast.LENGTH_LONG).show();
                }
            }
        });
        ening_count_delete_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears and hides the QR code, swaps the buttons back and stops any polling, so a
                // payment for the discarded code is no longer watched.
                ening_count_img.setImageBitmap(null);
                ening_count_img.setVisibility(View.GONE);
                ening_count_make_code.setVisibility(View.VISIBLE);
                ening_count_delete_code.setVisibility(View.GONE);

                if(mTimer!=null&&mTimerTask!=null) {
                    mTimer.cancel();
                    mTimerTask = null;
                    mTimer = null;
                }
            }
        });
    }

    /**
     * Builds a nested request: the amount in fen, the note text and a fixed body go into the
     * wechat item. That item sits with the session and org fields inside the app parameters of an
     * HttpObject, which is sent under the key "ening_generate_payurl". Its reply is handled in
     * handleMessage under RESP_ENING_GENERATE_PAYURL.
     */
    private void getWeChatQRCode(){
        HttpWechatQRCodeItem wechatQRCodeItem=new HttpWechatQRCodeItem();
        wechatQRCodeItem.setBody("示例收银台");
        wechatQRCodeItem.setRemark(ening_count_note.getText().toString());
        wechatQRCodeItem.setTotalFee(totalFeeInt+"");

        HttpEningCountWechatItem httpEningCountWechatItem=new HttpEningCountWechatItem();
        httpEningCountWechatItem.setCallSource(ConstantUtil.callSource);
        httpEningCountWechatItem.setCodeType(codeType);
        httpEningCountWechatItem.setOrgId(orgId);
        httpEningCountWechatItem.setSessionKey(sessionKey);
        httpEningCountWechatItem.setUserId(userId);
        httpEningCountWechatItem.setWechat(wechatQRCodeItem);

        HttpObject httpObject=new HttpObject();
        httpObject.setAppParam(httpEningCountWechatItem);


        Message msg= Message.obtain();
        Bundle bundle=new Bundle();
        bundle.putSerializable("ening_generate_payurl",httpObject);
        msg.setData(bundle);
        // request for the pay URL
        msg.what=YSMSG.REQ_ENING_GENERATE_PAYURL;

        UserBiz.handleMessage(msg);

    }

    @Override
    public void handleMessage(Message msg){
        switch (msg.what){
            // pay URL result
            case YSMSG.RESP_ENING_GENERATE_PAYURL:
                payurlResult=(String)msg.obj;

                Log.e("EningCount","payurlResult:"+payurlResult);
                JSONObject payurlresultJson = (JSONObject) JSON.parse(payurlResult);

                // Only resultCode "1" carries resultValue; any other code shows the server's
                // resultMsg instead, and no reply (arg1 300, obj null) shows 超时.
                if(payurlresultJson==null){
                    Toast.makeText(mContext,"超时",Toast.LENGTH_LONG).show();
                }else if(payurlresultJson.getString("resultCode").equalsIgnoreCase("1")){
                    JSONObject resultvalueJson = (JSONObject)payurlresultJson.get("resultValue");
                    receiptId=resultvalueJson.getString("receiptId");
                    receiptCode=resultvalueJson.getString("receiptCode");
                    payUrl=resultvalueJson.getString("payUrl");
                    // The QR code is drawn half the screen width by a third of its height, and the
                    // make-code button stays hidden until the code is deleted or paid.
                    Bitmap returnBitmap= QRcodeHelper.createQRImage(payUrl,MethodUtil.getScreenWidth(mContext)/2,MethodUtil.getScreenHeight(mContext)/3) ;
                    ening_count_img.setImageBitmap(returnBitmap);
                    ening_count_img.setVisibility(View.VISIBLE);
                    ening_count_delete_code.setVisibility(View.VISIBLE);
                    ening_count_make_code.setVisibility(View.GONE);
                }else{
                    Toast.makeText(mContext,payurlresultJson.getString("resultMsg"),Toast.LENGTH_LONG).show();
                }
                break;
            // receipt order query result
            case 166:
                receiptOrderResult=(String)msg.obj;
                Log.e("EningCount","serviceQRResult:"+receiptOrderResult);
                JSONObject receiptOrderJson = (JSONObject) JSON.parse(receiptOrderResult);
                if(receiptOrderJson!=null&&receiptOrderJson.getString("resultCode").equalsIgnoreCase("1")){
                    JSONObject resultvalueJson = receiptOrderJson.getJSONObject("resultValue");
                        // Polling goes on until isPay is true; unpaid replies change nothing, and
                        // so does a paid reply handled after an earlier one stopped the polling.
                        if(resultvalueJson!=null&&resultvalueJson.getBoolean("isPay")&&mTimer!=null){

                            mTimer.cancel();
                            mTimerTask=null;
                            mTimer=null;
                            Intent intent = new Intent();
                            // The success screen gets "count" as its source, the server's totalFee
                            // as a string and the server's payType.
                            intent.setClass(mContext, CollectionSuccessActivity.class);
                            intent.putExtra("from","count");
                            intent.putExtra("orderFee",resultvalueJson.getIntValue("totalFee")+"");
                            Log.e("EningCount","totalFee:"+resultvalueJson.getIntValue("totalFee"));

                            intent.putExtra("payType",resultvalueJson.getString("payType"));
                            startActivity(intent);
                            // Clearing both fields and restoring the make-code button leaves the
                            // screen ready for the next amount.
                            ening_count_money.setText("");
                            ening_count_note.setText("");

                            ening_count_make_code.setVisibility(View.VISIBLE);
                            ening_count_img.setImageBitmap(null);
                            ening_count_delete_code.setVisibility(View.GONE);
                        }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field, so the code sent is the one the timer task passed in. The
     * request goes under the key "receipt_order_query" with code 165, and its reply is handled as
     * 166 in handleMessage.
     */
    private void receiptOrderQuery(String receiptCode){
        HttpReceiptOrderQueryItem queryItem=new HttpReceiptOrderQueryItem();
        queryItem.setCallSource("3");
        queryItem.setSessionKey(sessionKey);
        queryItem.setUserId(userId);
        queryItem.setReceiptCode(receiptCode);
        queryItem.setPayType(payType);


        HttpObject httpObject=new HttpObject();
        httpObject.setAppParam(queryItem);


        Message msg= Message.obtain();
        Bundle bundle=new Bundle();
        bundle.putSerializable("receipt_order_query",httpObject);
        msg.setData(bundle);
        // request for the receipt order state
        msg.what=165;

        UserBiz.handleMessage(msg);

    }



    @Override
    protected void onDestroy() {
        // Stops the polling so no further query is sent once the screen is destroyed.
        if(mTimer!=null&&mTimerTask!=null) {
            mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
        }
        super.onDestroy();
    }
}
