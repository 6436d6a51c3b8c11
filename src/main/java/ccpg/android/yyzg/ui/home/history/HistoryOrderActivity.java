/*
 * Entry screen for past orders: a header with a back button and two rows, one opening the service
 * order list and one opening the goods order list. Both rows open their list screen with
 * "isHistory" set to true.
 */
package ccpg.android.yyzg.ui.home.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.goodsorder.GoodsOrderActivity;
import ccpg.android.yyzg.ui.serviceorder.ServiceOrderActivity;

/*
 * 历史订单主页
 * */
public class HistoryOrderActivity extends BaseExActivity {

    private LinearLayout main_head;
    private TextView tv;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private LinearLayout history_service_order;
    private Context mContext;
    private LinearLayout history_goods_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_home);
        mContext=this;
        init();
    }

    /**
     * Binds the shared header inside history_main_head, hides its search icon while keeping its
     * space, and sets the listeners of the two rows.
     */
    private void init(){
        main_head=(LinearLayout)findViewById(R.id.history_main_head);
        tv=(TextView)main_head.findViewById(R.id.main_head_tv);
        main_head_back=(ImageView)main_head.findViewById(R.id.main_head_back);
        main_head_search=(ImageView)main_head.findViewById(R.id.main_head_search);
        main_head_search.setVisibility(View.INVISIBLE);
        // Back finishes this screen and also removes it from the App's activity list.
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                App.getInstance().removeActivity(HistoryOrderActivity.this);
            }
        });
        tv.setText("历史订单");

        history_service_order=(LinearLayout)findViewById(R.id.history_service_order);
        history_service_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ServiceOrderActivity.class);
                // Each row starts its list screen with the boolean extra "isHistory" set to true;
                // the row that is tapped only decides which screen opens.
                intent.putExtra("isHistory",true);
                startActivity(intent);
            }
        });

        history_goods_order=(LinearLayout)findViewById(R.id.history_goods_order);
        history_goods_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, GoodsOrderActivity.class);
                intent.putExtra("isHistory",true);
                startActivity(intent);
            }
        });

    }
}
