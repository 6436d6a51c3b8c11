/*
 * Shows the result screen after a payment has been collected. It reads the source ("from"), the
 * amount and the payment type from the starting intent, and closes the served-service detail
 * screen if its static instance is set. It then fills the header and the two result labels. How
 * the labels are filled depends on the source: "service" shows the type and amount as given,
 * "goods" maps known payment type codes to display names, and "count" parses the amount and passes
 * it through Arith.div before showing it.
 */
package ccpg.android.yyzg.ui.sweepcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.serviceorder.ServedServiceDetailActivity;
import ccpg.android.yyzg.utils.Arith;

public class CollectionSuccessActivity extends BaseExActivity {

    private LinearLayout main_head;
    private TextView tv;// 标题
    private TextView pay_way,pay_money;

    private ImageView main_head_back;
    private ImageView main_head_search;

    private String orderFee;
    private String payType;
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_success_activity);

        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        orderFee = intent.getStringExtra("orderFee");
        payType = intent.getStringExtra("payType");

        // Finished before the views are set up, so the served-order detail screen is removed from
        // the task and back navigation from here does not return to it.
        if(ServedServiceDetailActivity.servedServiceDetailActivityInstance != null){
            ServedServiceDetailActivity.servedServiceDetailActivityInstance.finish();
        }
        init();
    }

    private void init(){
        main_head = (LinearLayout) findViewById(R.id.collection_success_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                App.getInstance().removeActivity(CollectionSuccessActivity.this);
            }
        });

        tv.setText("收款成功");

        pay_way = (TextView) findViewById(R.id.pay_way);
        pay_money = (TextView) findViewById(R.id.pay_money);

        // from must be non-null, because every branch calls equalsIgnoreCase on it. A value
        // matching none of the three sources leaves both labels with their layout text.
        if(from.equalsIgnoreCase("service")){
            pay_way.setText(payType);
            pay_money.setText("¥"+orderFee);

        }else if(from.equalsIgnoreCase("goods")){
            // Codes are compared case-insensitively, so "cashpay" still selects the cash label. A
            // code not listed here leaves pay_way with its layout text, while the amount below is
            // still shown.
            if(payType.equalsIgnoreCase("QRCodeWeChat")){
                pay_way.setText("微信扫码支付");
            }else if(payType.equalsIgnoreCase("AppQRCodeAliPay")){
                pay_way.setText("App扫码-支付宝");
            }else if(payType.equalsIgnoreCase("AppQRCodeBestPay")){
                pay_way.setText("App扫码-网银");
            }else if(payType.equalsIgnoreCase("AppQRCodeWeChat")){
                pay_way.setText("App扫码-微信");
            }else if(payType.equalsIgnoreCase("CashPay")){
                pay_way.setText("现金支付");
            }else if(payType.equalsIgnoreCase("WechatPay")){
                pay_way.setText("微信");
            }else if(payType.equalsIgnoreCase("BestPay")){
                pay_way.setText("翼支付");
            }else if(payType.equalsIgnoreCase("Bill99")){
                pay_way.setText("快钱");
            }else if(payType.equalsIgnoreCase("Alipay")){
                pay_way.setText("支付宝");
            }else if(payType.equalsIgnoreCase("CashOnDelivery")){
                pay_way.setText("货到付款");
            }else if(payType.equalsIgnoreCase("Tenpay")){
                pay_way.setText("APP扫码-微信");
            }
            pay_money.setText("¥"+orderFee);
        }else if(from.equalsIgnoreCase("count")){
            pay_way.setText(payType);
            // orderFee must be a numeric string here, since Double.parseDouble throws on null or
            // non-numeric text. Unlike the other branches, which show orderFee unchanged, this one
            // shows the result of Arith.div applied with 100.0.
            double feeYuan = Double.parseDouble(orderFee);
            Log.e("yanhui","feeYuan"+feeYuan);
            feeYuan = Arith.div(feeYuan, 100.0, 100);
            pay_money.setText("¥"+feeYuan);
        }

    }
}
