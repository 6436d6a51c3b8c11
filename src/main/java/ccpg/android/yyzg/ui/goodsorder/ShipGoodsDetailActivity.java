/*
 * Shows the shipping detail of one goods order and lets the user pick how to ship it. onCreate
 * reads the order list item from the intent and the stored user id and session key. init binds the
 * views, then getData either shows the network-error panel or sends a REQ_SHIP_GOODS_ORDER_DETAIL
 * message to GoodsBiz. handleMessage takes the RESP_SHIP_GOODS_ORDER_DETAIL reply, fills the views
 * and keeps payMethod, orderStatus and the first item's delivery person. The ship button opens an
 * AlertView, and onAlertItemClick starts the express or self-delivery screen with that state plus
 * the typed note.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.vo.GoodsItemListObject;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.GoodsShipDetailObject;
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
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 商品发货详情界面
 */
public class ShipGoodsDetailActivity extends BaseExActivity implements OnAlertItemClickListener {

    /**
     * Points to the most recently created instance, since onCreate overwrites it every time, until
     * that instance is destroyed.
     */
    public static ShipGoodsDetailActivity shipGoodsDetailActivityInstance = null;

    private Context mContext;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private LinearLayout main_head;
    private TextView tv;
    private LinearLayout  error_network_retry_ll;//网络错误
    private LinearLayout goods_bottom_ll;
    private LinearLayout goods_content;

    //本页面组件
    private ScrollView goods_sv;
    private TextView ship_goods_detail_id;
    private TextView ship_goods_detail_order_time;
    private ImageView ship_goods_detail_state_iv;
    private TextView ship_goods_detail_name;
    private TextView ship_goods_detail_tel;
    private TextView ship_goods_detail_address_tv1;
    private TextView ship_goods_detail_address_tv2;
    private ListViewForScrollView ship_goods_detail_lv;
    private TextView ship_goods_detail_pay_method;
    private TextView ship_goods_detail_note;
    private LinearLayout ship_goods_detail_remarks_ll;
    private ListViewForScrollView ship_goods_detail_remarks_lv;
    private EditText ship_goods_detail_remark_edt;
    private TextView ship_goods_detail_orderfee;
    private Button ship_goods_detail_ship;

    //网络错误界面
    private FrameLayout error_frame;//整个网络错误的界面(除去导航头)
    private Button error_network_retry_btn;//重试按钮


    /**
     * Order list item received under the "goods_item" extra; onAlertItemClick forwards it
     * unchanged under the same key.
     */
    private GoodsListItemObject goodsObj;
    /**
     * Parsed "resultValue" of the detail reply; it is assigned only when resultCode is "1".
     */
    private GoodsShipDetailObject shipGoodsObj;
    private String orderId;
    private String userId;
    private String callSource;
    private String sessionKey;
    /**
     * Raw JSON text of the last successful detail reply, kept after parsing.
     */
    private String shipResult;

    //商品列表
    private GoodsDetailItemAdapter goodsDetailItemAdapter;
    private ArrayList<GoodsItemListObject> goodsItemListObjects;
    //备注列表
    private RemarksAdapter remarksAdapter;
    private ArrayList<RemarkListItemObject> operationObjects;

    /**
     * Stays null until a detail reply succeeds. The ship button and onAlertItemClick both branch
     * on whether it equals "货到付款", ignoring case.
     */
    private String payMethod;
    /**
     * Copied from the detail reply and handed to GoodsDetailItemAdapter so item rows can depend on
     * the order state.
     */
    private String orderStatus;
    /**
     * Taken from the first entry of the item list only, then passed to the next screen along with
     * the tel field below.
     */
    private String deliveryPersonName;
    private String deliveryPersonTel;
    private int isOperation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_goods_detail_activity);
        mContext=this;
        shipGoodsDetailActivityInstance=this;
        Intent intent = getIntent();
        // The caller must put a GoodsListItemObject under "goods_item", because its order id is
        // read on the next line.
        goodsObj = (GoodsListItemObject) intent.getSerializableExtra("goods_item");
        orderId=goodsObj.getOrderId();
        // userId and sessionKey come from the "yyzg" preferences and are sent with every detail
        // request made by getData.
        userId= PreferencesUtils.getFieldStringValue("yyzg","userId");
        callSource=ConstantUtil.callSource;
        sessionKey=PreferencesUtils.getFieldStringValue("yyzg","sessionKey");
        //初始化
        init();
        getData();
        setClickListen();
    }



    /**
     * 初始化
     */
    private void init() {

        //初始化导航
        main_head = (LinearLayout) findViewById(R.id.goods_detail_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        // INVISIBLE rather than GONE, so the header keeps the search icon's space and the title
        // stays where it is.
        main_head_search.setVisibility(View.INVISIBLE);

        // Besides finishing, the back arrow also removes this activity from the App-wide activity
        // list.
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShipGoodsDetailActivity.this.finish();
                App.getInstance().removeActivity(ShipGoodsDetailActivity.this);
            }
        });
        //标题
        tv.setText("商品订单详情");

        //初始化本页元素
        goods_sv = (ScrollView) findViewById(R.id.goods_sv);
        ship_goods_detail_id= (TextView) findViewById(R.id.ship_goods_detail_id);
        ship_goods_detail_order_time= (TextView) findViewById(R.id.ship_goods_detail_order_time);
        ship_goods_detail_state_iv= (ImageView) findViewById(R.id.ship_goods_detail_state_iv);
        ship_goods_detail_name= (TextView) findViewById(R.id.ship_goods_detail_name);
        ship_goods_detail_tel= (TextView) findViewById(R.id.ship_goods_detail_tel);
        ship_goods_detail_address_tv1= (TextView) findViewById(R.id.ship_goods_detail_address_tv1);
        ship_goods_detail_address_tv2= (TextView) findViewById(R.id.ship_goods_detail_address_tv2);
        ship_goods_detail_lv = (ListViewForScrollView) findViewById(R.id.ship_goods_detail_lv);
        ship_goods_detail_pay_method = (TextView) findViewById(R.id.ship_goods_detail_pay_method);
        ship_goods_detail_note = (TextView) findViewById(R.id.ship_goods_detail_note);
        ship_goods_detail_remarks_ll = (LinearLayout) findViewById(R.id.ship_goods_detail_remarks_ll);
        ship_goods_detail_remarks_lv = (ListViewForScrollView) findViewById(R.id.ship_goods_detail_remarks_lv);
        ship_goods_detail_remark_edt = (EditText) findViewById(R.id.ship_goods_detail_remark_edt);
        ship_goods_detail_orderfee = (TextView) findViewById(R.id.ship_goods_detail_orderfee);
        ship_goods_detail_ship = (Button) findViewById(R.id.ship_goods_detail_ship);


        /**
         * 网络错误导航
         */
        error_frame= (FrameLayout) findViewById(R.id.error_frame);
        // Tapping anywhere on the error frame builds an explicit intent for the system Wi-Fi
        // picker, and ActivityUtils.startWifiPicker launches it.
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setComponent(new ComponentName("com.android.settings",  "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });


        goods_bottom_ll = (LinearLayout) findViewById(R.id.goods_bottom_ll);
        goods_content = (LinearLayout) findViewById(R.id.goods_content);


        //网络错误界面 布局
        error_network_retry_ll = (LinearLayout) findViewById(R.id.error_network_retry_ll);
        //设置手机高度
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext) - 100);



        // Its click listener is attached in setClickListen, which reruns getData.
        error_network_retry_btn = (Button) findViewById(R.id.error_network_retry_btn);


    }

    /**
     * 获取数据
     */
    private void getData() {
        //判断有无网络
        if(!MethodUtil.networkConnected(mContext)){
            //当前网络有错
            error_frame.setVisibility(View.VISIBLE);
            // When offline, no request is sent. The content and bottom bar are hidden and the
            // retry panel is shown until the retry button is pressed.
            goods_bottom_ll.setVisibility(View.GONE);
            goods_content.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
        }else{
            // Only the error frame is hidden here. The content and bottom bar become visible again
            // only when a reply with arg1 200 arrives.
            error_frame.setVisibility(View.GONE);
            //加载对话等待，进入连接服务器获得数据
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            //请求对象，嵌入请求信息的json
            HttpGoodsDetailItem httpGoodsDetailItem = new HttpGoodsDetailItem();

            // The request carries the call source, session key, order id and user id, read in
            // onCreate.
            httpGoodsDetailItem.setCallSource(callSource);
            httpGoodsDetailItem.setSessionKey(sessionKey);
            httpGoodsDetailItem.setOrderId(orderId);
            httpGoodsDetailItem.setUserId(userId);


            // The detail item is wrapped as the ProductOrderOpParam of an HttpGoodsOpObject, which
            // travels in the message bundle.
            HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
            //编辑参数的json
            httpGoodsOpObject.setProductOrderOpParam(httpGoodsDetailItem);

            // The request goes to GoodsBiz as a Message with what REQ_SHIP_GOODS_ORDER_DETAIL and
            // the object under "ship_goods_detail". handleMessage handles the
            // RESP_SHIP_GOODS_ORDER_DETAIL case as its reply.
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ship_goods_detail", httpGoodsOpObject);
            msg.setData(bundle);
            msg.what = YSMSG.REQ_SHIP_GOODS_ORDER_DETAIL;
            GoodsBiz.handleMessage(msg);

        }

    }


    /**
     * 设置点击监听
     */
    private void setClickListen() {
        // Option order matters. Cash on delivery offers only "自营配送" at index 0. Otherwise index 0
        // is "快递发货" and index 1 is "自营配送", which onAlertItemClick maps to screens by position.
        ship_goods_detail_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //详情未成功加载时付款方式未知，不能发货
                if(payMethod == null){
                    return;
                }
                // A new AlertView replaces mAlertView on each press, so onKeyDown always checks
                // the most recent dialog.
                if(payMethod.equalsIgnoreCase("货到付款")){
                    //物流不可选
                    mAlertView = new AlertView(null, null, null, null, new String[]{"自营配送"}, ShipGoodsDetailActivity.this, AlertView.Style.Alert, ShipGoodsDetailActivity.this);
                    mAlertView.show();
                }else {
                    //有选择
                    mAlertView = new AlertView(null, null, null, null, new String[]{"快递发货", "自营配送"}, ShipGoodsDetailActivity.this, AlertView.Style.Alert, ShipGoodsDetailActivity.this);
                    mAlertView.show();
                }
            }
        });

        //重试
        error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each retry repeats the network check and, when online, shows a new loading
                // dialog and sends a new request.
                getData();

            }
        });

        //点击电话跳转
        ship_goods_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without dialing when ActivityUtils.callPermitted reports no permission.
                if (!ActivityUtils.callPermitted(ShipGoodsDetailActivity.this)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number dialed is whatever text the phone view shows, which a successful
                // detail reply sets to the consignee's phone.
                intent.setData(Uri.parse("tel:" +ship_goods_detail_tel.getText().toString()));
                startActivity(intent);
            }
        });
    }



    @Override
    public void handleMessage(Message msg) {


        switch (msg.what) {
            case YSMSG.RESP_SHIP_GOODS_ORDER_DETAIL:
                //收到网络
                //关闭等待动画
                EningDialogHelper.dismissDialog(mContext);
                // arg1 300 is treated as a timeout: a toast plus the retry panel. For any arg1
                // other than 300 or 200, only the loading dialog is dismissed.
                if(msg.arg1==300){
                    //网络超时
                    Toast.makeText(mContext,"超时",Toast.LENGTH_LONG).show();

                    goods_bottom_ll.setVisibility(View.GONE);
                    goods_content.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                }else if(msg.arg1 == 200){
                    // With arg1 200, the content and bottom bar are shown before the body is
                    // parsed. If resultCode is not "1", the views keep their previous text.
                    goods_bottom_ll.setVisibility(View.VISIBLE);
                    goods_content.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);


                    //网路连接没问题
                    shipResult = (String) msg.obj;
                    Log.e("dev_log", "RESP_SHIP_GOODS_ORDER_DETAIL:"+shipResult);
                    // The body is JSON whose "resultCode" equal to "1" means success and whose
                    // "resultValue" string holds the GoodsShipDetailObject.
                    JSONObject resultObject = (JSONObject) JSON.parse(shipResult);
                    String resultCode = resultObject.getString("resultCode");
                    if(resultCode.equalsIgnoreCase("1")){
                        //正常
                        shipGoodsObj = JSON.parseObject(resultObject.getString("resultValue"), GoodsShipDetailObject.class);
                        // A null parse result leaves every field and view unchanged, so payMethod
                        // can stay null and the ship button then does nothing.
                        if(shipGoodsObj!=null){
                            //拿到数据，解析填充
                            ship_goods_detail_id.setText(shipGoodsObj.getOrderNum());//订单号
                            // The order time is shown in the short form produced by
                            // MethodUtil.getShortDateTime.
                            ship_goods_detail_order_time.setText(MethodUtil.getShortDateTime(shipGoodsObj.getOrderTime()));//订单时间
                            //保存本单状态
                            orderStatus=shipGoodsObj.getOrderStatus();
                            //状态标签
                            if(shipGoodsObj.getOrderStatus().equalsIgnoreCase("待发货")){
                                // Only the "待发货" status sets a state icon. Any other status leaves
                                // the image as defined in the layout.
                                ship_goods_detail_state_iv.setImageResource(R.mipmap.pending_ship_icon);
                            }
                            ship_goods_detail_name.setText(shipGoodsObj.getConsignee());
                            ship_goods_detail_tel.setText(shipGoodsObj.getTelPhone());
                            // Province, city, district and community names are joined with no
                            // separator on the first line. The street address goes on the second
                            // line.
                            ship_goods_detail_address_tv1.setText(shipGoodsObj.getProvinceName() + shipGoodsObj.getCityName() + shipGoodsObj.getDistrictName() + shipGoodsObj.getCommunityName());
                            ship_goods_detail_address_tv2.setText(shipGoodsObj.getAddress());
                            // Storing payMethod here is what enables the ship button's listener,
                            // which returns early while it is null.
                            payMethod=shipGoodsObj.getPayMethod();
                            ship_goods_detail_pay_method.setText(shipGoodsObj.getPayMethod());
                            ship_goods_detail_note.setText(shipGoodsObj.getNote());
                            // The fee is shown as a yen sign followed by the raw getOrderFee
                            // value, with no formatting.
                            ship_goods_detail_orderfee.setText("¥"+shipGoodsObj.getOrderFee());

                            goodsItemListObjects = shipGoodsObj.getItemList();
                            operationObjects = shipGoodsObj.getOperations();
                            // The delivery person name and phone are read from the first item
                            // alone and later sent to the shipping screens.
                            GoodsItemListObject firstItem=goodsItemListObjects.get(0);
                            deliveryPersonName=firstItem.getDeliveryPersonName();
                            deliveryPersonTel=firstItem.getDeliveryPersonTel();

                            // isOperation 0 hides the ship button, keeping its space, and makes
                            // the remark field unfocusable. Any other value shows the button.
                            if(shipGoodsObj.getIsOperation()==0){
                                ship_goods_detail_ship.setVisibility(View.INVISIBLE);
                                //不可操作时备注不可编辑
                                ship_goods_detail_remark_edt.setFocusable(false);
                            }else{
                                //可以发货
                                ship_goods_detail_ship.setVisibility(View.VISIBLE);
                            }

                            //数据化列表
                            initItemList();
                            //二级列表。
                            initOperationList();

                        }
                    }
                }
                break;

        }
    }

    /**
     * Does nothing when the reply had no item list. Otherwise it builds the adapter with
     * orderStatus and returns the ScrollView to the top.
     */
    private void initItemList() {
        if(goodsItemListObjects!=null) {
            //实例化适配器
            goodsDetailItemAdapter = new GoodsDetailItemAdapter(mContext, goodsItemListObjects,orderStatus);
            ship_goods_detail_lv.setAdapter(goodsDetailItemAdapter);
            goods_sv.smoothScrollTo(0, 0);
        }
    }

    /**
     * A null or empty operations list hides the whole remarks section. No code in this class shows
     * it again after that.
     */
    private void initOperationList() {
        if(operationObjects!=null&&operationObjects.size()>0){
            //实例化适配器
            remarksAdapter = new RemarksAdapter(mContext, operationObjects);
            ship_goods_detail_remarks_lv.setAdapter(remarksAdapter);
        }else{
            ship_goods_detail_remarks_ll.setVisibility(View.GONE);
        }
    }

    /**
     * The last dialog created by the ship button. onKeyDown reads it to close the dialog on back.
     */
    private AlertView mAlertView;
    @Override
    public void onAlertItemClick(Object o, int position) {
        Intent intent = new Intent();
        intent.putExtra("goods_item",goodsObj);
        // The remark text typed on this screen is passed as "note", together with the delivery
        // person fields taken from the first item.
        intent.putExtra("note",ship_goods_detail_remark_edt.getText().toString());
        intent.putExtra("deliveryPersonName",deliveryPersonName);
        intent.putExtra("deliveryPersonTel",deliveryPersonTel);
        if(payMethod.equalsIgnoreCase("货到付款")){
            intent.setClass(mContext, SelfDistributionActivity.class);
        }else{
            if(position==0){
                //选择的是快递发货
                intent.setClass(mContext, ExpressDeliveryActivity.class);
            }else{
                //选择的是自营配送
                intent.setClass(mContext, SelfDistributionActivity.class);
            }
        }
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the alert is showing only dismisses the alert and returns
        // false. Repeated presses, or presses with no visible alert, go to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mAlertView != null && mAlertView.isShowing()){
                mAlertView.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points to this instance, so destroying
        // an older instance does not clear a newer one's reference.
        if(shipGoodsDetailActivityInstance == this){
            shipGoodsDetailActivityInstance = null;
        }
    }
}
