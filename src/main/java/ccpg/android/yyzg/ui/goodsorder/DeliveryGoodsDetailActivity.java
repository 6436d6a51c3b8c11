/*
 * Shows the full detail of one goods order that is out for delivery, and lets the courier collect
 * payment or close the order. onCreate reads the order id from the intent and the session fields
 * from preferences. It then runs init, getData and setClickListen in that order, because the last
 * two use the views that init looks up. Each request is a Message passed to
 * GoodsBiz.handleMessage. Each reply comes back to handleMessage under a RESP code, with arg1 300
 * for a timeout or 200 for success, and JSON in msg.obj whose resultCode "1" means the server
 * accepted it. The detail reply fills the screen and decides which of the scan, cash and finish
 * buttons appear. Cash and finish are first confirmed through an AlertView and then sent from
 * onAlertItemClick.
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
import ccpg.android.yyzg.biz.vo.GoodsDeliveryDetailObject;
import ccpg.android.yyzg.biz.vo.GoodsItemListObject;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.RemarkListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsDetailItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsOpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsPayItem;
import ccpg.android.yyzg.ui.adapter.GoodsDetailItemAdapter;
import ccpg.android.yyzg.ui.adapter.RemarksAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.sweepcode.CollectionSuccessActivity;
import ccpg.android.yyzg.ui.sweepcode.SweepCodeCollectionActivity;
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
import com.alibaba.fastjson.util.Base64;

import java.util.ArrayList;

/**
 * Implements both alert listener interfaces so the two confirmation dialogs report their clicks
 * back to onAlertItemClick; onDismiss is present only to satisfy the interface.
 */
public class DeliveryGoodsDetailActivity extends BaseExActivity implements
		OnAlertItemClickListener,OnDismissListener {

	/**
	 * Set in onCreate, so it always refers to the most recently created instance, and cleared when
	 * that instance is destroyed.
	 */
	public static DeliveryGoodsDetailActivity deliveryGoodsDetailActivityInstance = null;
	/**
	 * Holds this activity itself and is used as the context for dialogs, toasts, adapters and
	 * intents.
	 */
	private Context mContext;
	/**
	 * sessionKey and userId come from the "yyzg" preferences and callSource from ConstantUtil; all
	 * three are copied into every request built in this class.
	 */
	private String sessionKey, callSource, userId;
	/**
	 * The list item passed in under the "goods_item" extra; only its order id is read from it.
	 */
	private GoodsListItemObject goodsObj;

	private LinearLayout goods_bottom_ll, goods_content;

	private LinearLayout error_network_retry_ll;
	/**
	 * Both lists are replaced on each successful detail reply and read by initItemList and
	 * initOperationList right afterwards.
	 */
	private ArrayList<GoodsItemListObject> goodsItemListObjects;
	private ArrayList<RemarkListItemObject> operationObjects;
	private FrameLayout error_frame;
	private ScrollView goods_sv;
	private TextView delivery_goods_detail_id, delivery_goods_detail_order_time,
			delivery_goods_detail_name, 
			delivery_goods_detail_tel, delivery_goods_detail_address_tv1,
			delivery_goods_detail_address_tv2, delivery_goods_detail_pay_method,
			delivery_goods_delivery_method, delivery_goods_delivery_name,
			delivery_goods_delivery_tel, delivery_goods_delivery_date,
			delivery_goods_delivery_name_tv, delivery_goods_delivery_tel_tv,
			delivery_goods_detail_note,
			delivery_goods_detail_orderfee;

	private Button delivery_goods_detail_scan_btn,
			delivery_goods_detail_cash_btn;
	private Button delivery_goods_detail_finish_btn;	

	private Button error_network_retry_btn;

	private ImageView delivery_goods_detail_state_iv;

	private ListViewForScrollView delivery_goods_detail_lv;

	private GoodsDetailItemAdapter goodsDetailItemAdapter;

	/**
	 * Raw JSON text of the latest reply of each kind, kept for logging and parsing.
	 */
	private String deliveryResult, scanResult, cashResult, finishResult;

	/**
	 * Parsed detail from the last successful reply; left unchanged when a reply fails or times
	 * out.
	 */
	private GoodsDeliveryDetailObject deliveryDetailObject;

	private int isOperation;

	private LinearLayout delivery_goods_detail_remarks_ll;
	private ListViewForScrollView delivery_goods_remarks_lv;

	private RemarksAdapter remarksAdapter;

	private EditText delivery_goods_detail_remark_edt;

	/**
	 * qrString holds the decoded QR text for the scan screen; orderStatus goes to the item
	 * adapter; orderId keys every request; payMethod picks the buttons; orderFee is forwarded to
	 * the success screen as text.
	 */
	private String qrString, orderStatus, orderId, payMethod, orderFee;

	private LinearLayout main_head;
	private TextView tv;
	private ImageView main_head_back, main_head_search;
	
	/**
	 * The two dialogs are told apart in onAlertItemClick by identity, so each field must keep the
	 * instance that is currently showing.
	 */
	private AlertView mAlertView,finishAlertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since every findViewById there resolves against it.
		setContentView(R.layout.delivery_goods_detail_activity);


		mContext = this;
		deliveryGoodsDetailActivityInstance = this;

		// The caller must supply a GoodsListItemObject under "goods_item"; the cast and getOrderId
		// below run with no null check.
		goodsObj = (GoodsListItemObject) getIntent().getSerializableExtra(
				"goods_item");
		
		orderId = goodsObj.getOrderId();

		callSource = ConstantUtil.callSource;

        sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");

		// init fills the view fields that both getData and setClickListen use, so it must run
		// first.
		init();

		getData();

		setClickListen();
	}

	/**
	 * Looks up every view and wires the header and error-frame clicks; nothing is loaded here.
	 */
	private void init() {
		
		main_head = (LinearLayout) findViewById(R.id.delivery_goods_main_head);
		tv = (TextView) main_head.findViewById(R.id.main_head_tv);
		main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
		main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
		
		// INVISIBLE rather than GONE, so the search icon keeps its space and the header title
		// stays where the layout puts it.
		main_head_search.setVisibility(View.INVISIBLE);
		
		// The back arrow both finishes the activity and removes it from the App-wide activity
		// list.
		main_head_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DeliveryGoodsDetailActivity.this.finish();
				App.getInstance().removeActivity(DeliveryGoodsDetailActivity.this);
			}
		});
		
		tv.setText("商品订单");
		goods_sv = (ScrollView) findViewById(R.id.goods_sv);

		delivery_goods_detail_id = (TextView) findViewById(R.id.delivery_goods_detail_id);
		delivery_goods_detail_order_time = (TextView) findViewById(R.id.delivery_goods_detail_order_time);
		
		// 待收货图标
		delivery_goods_detail_state_iv = (ImageView) findViewById(R.id.delivery_goods_detail_state_iv);
		delivery_goods_detail_name = (TextView) findViewById(R.id.delivery_goods_detail_name);
		delivery_goods_detail_tel = (TextView) findViewById(R.id.delivery_goods_detail_tel);
		delivery_goods_detail_address_tv1 = (TextView) findViewById(R.id.delivery_goods_detail_address_tv1);
		delivery_goods_detail_address_tv2 = (TextView) findViewById(R.id.delivery_goods_detail_address_tv2);

		delivery_goods_detail_lv = (ListViewForScrollView) findViewById(R.id.delivery_goods_detail_lv);
		// 付款方式
		delivery_goods_detail_pay_method = (TextView) findViewById(R.id.delivery_goods_detail_pay_method);
		// 发货方式
		delivery_goods_delivery_method = (TextView) findViewById(R.id.delivery_goods_delivery_method);
		// 配送人或快递公司名称
		delivery_goods_delivery_name_tv = (TextView) findViewById(R.id.delivery_goods_delivery_name_tv);
		delivery_goods_delivery_name = (TextView) findViewById(R.id.delivery_goods_delivery_name);
		// 联系电话或快递单号
		delivery_goods_delivery_tel_tv = (TextView) findViewById(R.id.delivery_goods_delivery_tel_tv);
		delivery_goods_delivery_tel = (TextView) findViewById(R.id.delivery_goods_delivery_tel);
		// 配送时间
		delivery_goods_delivery_date = (TextView) findViewById(R.id.delivery_goods_delivery_date);
		// 订单备注
		delivery_goods_detail_note = (TextView) findViewById(R.id.delivery_goods_detail_note);
		// 经办备注
		delivery_goods_detail_remarks_ll = (LinearLayout) findViewById(R.id.delivery_goods_detail_remarks_ll);
		delivery_goods_remarks_lv = (ListViewForScrollView) findViewById(R.id.delivery_goods_remarks_lv);
		delivery_goods_detail_remark_edt = (EditText) findViewById(R.id.delivery_goods_detail_remark_edt);
		// 订单金额
		delivery_goods_detail_orderfee = (TextView) findViewById(R.id.delivery_goods_detail_orderfee);
		delivery_goods_detail_scan_btn = (Button) findViewById(R.id.delivery_goods_detail_scan_btn);
		delivery_goods_detail_cash_btn = (Button) findViewById(R.id.delivery_goods_detail_cash_btn);
		delivery_goods_detail_finish_btn = (Button) findViewById(R.id.delivery_goods_detail_finish_btn);
		
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		
		// Tapping the error frame opens the system Wi-Fi picker from the settings app, letting the
		// user reconnect before retrying.
		error_frame.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent();
				localIntent.setComponent(new ComponentName(
						"com.android.settings",
						"com.android.settings.wifi.WifiPickerActivity"));
				ActivityUtils.startWifiPicker(DeliveryGoodsDetailActivity.this, localIntent);
			}});
		
		goods_bottom_ll = (LinearLayout) findViewById(R.id.goods_bottom_ll);
		goods_content = (LinearLayout) findViewById(R.id.goods_content);

		error_network_retry_ll = (LinearLayout) findViewById(R.id.error_network_retry_ll);
		// Minimum height is the screen height from MethodUtil minus 100, so a 1920-pixel screen
		// gives 1820 and the retry block fills most of the page.
		error_network_retry_ll.setMinimumHeight(MethodUtil
				.getScreenHeight(mContext) - 100);
		error_network_retry_btn = (Button) findViewById(R.id.error_network_retry_btn);
	}

	/**
	 * 获得商品订单
	 */
	private void getData() {

		// With no network, no request is sent: content and bottom bar are hidden and the retry
		// block is shown, and its button calls getData again.
		if (!MethodUtil.networkConnected(mContext)) { // 如果网络不可用
			
			error_frame.setVisibility(View.VISIBLE);
			goods_bottom_ll.setVisibility(View.GONE);
			goods_content.setVisibility(View.GONE);
			error_network_retry_ll.setVisibility(View.VISIBLE);

		} else {

			error_frame.setVisibility(View.GONE);
			// The loading dialog opened here is closed by EningDialogHelper.dismissDialog at the
			// top of the RESP_DELIVERY_GOODS_ORDER_DETAIL case.
			EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading)
					.show();

			// The detail request carries the source, session, order and user ids, wrapped in an
			// HttpGoodsOpObject as its op parameter.
			HttpGoodsDetailItem httpGoodsDetailItem = new HttpGoodsDetailItem();
			httpGoodsDetailItem.setCallSource(callSource);
			httpGoodsDetailItem.setSessionKey(sessionKey);
			httpGoodsDetailItem.setOrderId(orderId);
			httpGoodsDetailItem.setUserId(userId);
			HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
			httpGoodsOpObject.setProductOrderOpParam(httpGoodsDetailItem);

			// Message.obtain reuses a pooled message; the request travels in its data bundle under
			// the key "delivery_goods_detail".
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putSerializable("delivery_goods_detail", httpGoodsOpObject);
			msg.setData(bundle);
			// The detail reply is handled under case RESP_DELIVERY_GOODS_ORDER_DETAIL in
			// handleMessage.
			msg.what = YSMSG.REQ_DELIVERY_GOODS_ORDER_DETAIL;
			GoodsBiz.handleMessage(msg);

		}

	}

	/**
	 * Wires the scan, cash, retry, call and finish controls; cash and finish only open
	 * confirmation dialogs, while scan sends its request right away.
	 */
	private void setClickListen() {

		// 扫码
		delivery_goods_detail_scan_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Scan sends at once with no confirmation; the loading dialog is closed in the
				// RESP_GOODS_ORDER_SCAN case.
				EningDialogHelper.createLoadingDialog(mContext, "加载中", true,
						R.anim.ening_loading).show();

				HttpGoodsPayItem httpGoodsPayItem = new HttpGoodsPayItem();

				httpGoodsPayItem.setCallSource(callSource);
				httpGoodsPayItem.setUserId(userId);
				httpGoodsPayItem.setOrderId(orderId);
				httpGoodsPayItem.setNote(delivery_goods_detail_remark_edt
						.getText().toString());
				httpGoodsPayItem.setSessionKey(sessionKey);

				HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
				httpGoodsOpObject.setProductOrderOpParam(httpGoodsPayItem);

				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods_detail_scan", httpGoodsOpObject);
				msg.setData(bundle);
				msg.what = YSMSG.REQ_GOODS_ORDER_SCAN;
				// The scan reply is handled under case RESP_GOODS_ORDER_SCAN, and the current remark
				// text travels as the note.
				GoodsBiz.handleMessage(msg);

			}
		});

		// 现金收款

		delivery_goods_detail_cash_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Position 0 in onAlertItemClick is the single confirm button passed in
						// the array; the cash request is only sent from there.
						mAlertView = new AlertView("温馨提示", "确认您已现金收款吗？确认后订单将自动完成",
								"取消", new String[] { "确认" }, null,
								mContext, AlertView.Style.Alert,
								DeliveryGoodsDetailActivity.this).setCancelable(
								true).setOnDismissListener(DeliveryGoodsDetailActivity.this);
						mAlertView.show();
					}
				});


		// 重试按钮
		error_network_retry_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rerunning getData checks the network again, so the retry either shows the error
				// block again or starts a new detail request.
				DeliveryGoodsDetailActivity.this.getData();
			}
		});

		// 联系收货方按钮
		delivery_goods_detail_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If ActivityUtils.callPermitted reports no permission, the tap does nothing.
				if (!ActivityUtils.callPermitted(DeliveryGoodsDetailActivity.this)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL);
				// Dials whatever the phone view shows, which a successful detail reply fills from
				// getTelPhone; before that it holds the layout's own text.
				intent.setData(Uri.parse("tel:"
						+ delivery_goods_detail_tel.getText().toString()));
				startActivity(intent);

			}
		});
		
		//完成订单
		delivery_goods_detail_finish_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same dialog setup as the cash one; only the prompt and the field it is stored in
				// differ.
				finishAlertView = new AlertView("温馨提示", "确认完成订单吗？",
						"取消", new String[] { "确认" }, null,
						mContext, AlertView.Style.Alert,
						DeliveryGoodsDetailActivity.this).setCancelable(
						true).setOnDismissListener(DeliveryGoodsDetailActivity.this);
				finishAlertView.show();
				
			}
			
		});
		
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// 订单详情
		case YSMSG.RESP_DELIVERY_GOODS_ORDER_DETAIL:

			EningDialogHelper.dismissDialog(mContext); // 关闭加载框
			// Only 300 (timeout) and 200 (success) are handled; any other arg1 just closes the
			// dialog and leaves the screen as it was.
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();

				// On timeout the content is swapped for the retry block, just as in the offline
				// branch of getData.
				goods_bottom_ll.setVisibility(View.GONE);
				goods_content.setVisibility(View.GONE);
				error_network_retry_ll.setVisibility(View.VISIBLE);

			} else if (msg.arg1 == 200) { // 成功

				goods_bottom_ll.setVisibility(View.VISIBLE);
				goods_content.setVisibility(View.VISIBLE);
				error_network_retry_ll.setVisibility(View.GONE);

				deliveryResult = (String) msg.obj;
				Log.e("devtag", "RESP_DELIVERY_GOODS_ORDER_DETAIL:"
						+ deliveryResult);

				// The reply is a JSON object whose resultValue holds the detail; with any
				// resultCode other than "1" the content is made visible but not filled.
				JSONObject deliveryJson = (JSONObject) JSON
						.parse(deliveryResult);
				if (deliveryJson.getString("resultCode").equalsIgnoreCase("1")) {

					deliveryDetailObject = JSON.parseObject(
							deliveryJson.getString("resultValue"),
							GoodsDeliveryDetailObject.class);

					if (deliveryDetailObject != null) {

						delivery_goods_detail_id.setText(deliveryDetailObject
								.getOrderNum());

						delivery_goods_detail_order_time
								.setText(MethodUtil
										.getShortDateTime(deliveryDetailObject
												.getOrderTime()));
						// Saved so initItemList can hand the status to GoodsDetailItemAdapter.
						orderStatus = deliveryDetailObject.getOrderStatus();
						// 待收货图标
						if (deliveryDetailObject.getOrderStatus()
								.equalsIgnoreCase("待收货"))
							delivery_goods_detail_state_iv
									.setImageResource(R.mipmap.pending_delivery_icon);
						delivery_goods_detail_name
								.setText(deliveryDetailObject.getConsignee());
						delivery_goods_detail_tel
								.setText(deliveryDetailObject.getTelPhone());
						// 省、市、区及小区
						delivery_goods_detail_address_tv1
								.setText(deliveryDetailObject.getProvinceName()
										+ deliveryDetailObject.getCityName()
										+ deliveryDetailObject.getDistrictName()
										+ deliveryDetailObject.getCommunityName());
						delivery_goods_detail_address_tv2
								.setText(deliveryDetailObject.getAddress());
						// 付款方式
						payMethod = deliveryDetailObject.getPayMethod();
						delivery_goods_detail_pay_method
								.setText(deliveryDetailObject.getPayMethod());
						// 订单备注
						delivery_goods_detail_note.setText(deliveryDetailObject
								.getNote());

						// Prefixing with "" turns the fee into text, so a fee of 25.5 becomes
						// "25.5" and the label reads "¥25.5".
						orderFee = "" + deliveryDetailObject.getOrderFee();

						delivery_goods_detail_orderfee.setText("¥"
								+ deliveryDetailObject.getOrderFee());

						// 商品列表
						goodsItemListObjects = deliveryDetailObject
								.getItemList();
						// 经办备注列表
						operationObjects = deliveryDetailObject.getOperations();

						// Delivery method, courier and time are all read from the first item only,
						// so the list is assumed to hold at least one item sharing one delivery.
						GoodsItemListObject goodsItemListObject = goodsItemListObjects
								.get(0);

						

						// The comparison ignores case, so "express" also matches; a null type
						// skips both named branches and lands in the fallback.
						if (goodsItemListObject.getDeliveryType() != null
								&& goodsItemListObject.getDeliveryType()
										.equalsIgnoreCase("Express")) { // 快递发货

							delivery_goods_delivery_method.setText("快递发货");
							delivery_goods_delivery_name_tv.setText("快递公司：");
							delivery_goods_delivery_name
									.setText(goodsItemListObject
											.getLogisticsName());
							delivery_goods_delivery_tel_tv.setText("快递单号：");
							delivery_goods_delivery_tel
									.setText(goodsItemListObject
											.getLogisticsNo());

						} else if (goodsItemListObject.getDeliveryType() != null
								&& goodsItemListObject.getDeliveryType()
										.equalsIgnoreCase("Delivery")) { // 自营配送

							delivery_goods_delivery_method.setText("自营配送");
							delivery_goods_delivery_name_tv.setText("配送人：");
							delivery_goods_delivery_name
									.setText(goodsItemListObject
											.getDeliveryPersonName());
							delivery_goods_delivery_tel_tv.setText("联系电话：");
							delivery_goods_delivery_tel
									.setText(goodsItemListObject
											.getDeliveryPersonTel());

						} else { // 其他配送方式

							// The fallback shows the raw type text as the method and reuses the
							// courier labels and fields of self delivery.
							delivery_goods_delivery_method
									.setText(goodsItemListObject
											.getDeliveryType());
							delivery_goods_delivery_name_tv.setText("配送人：");
							delivery_goods_delivery_name
									.setText(goodsItemListObject
											.getDeliveryPersonName());
							delivery_goods_delivery_tel_tv.setText("联系电话：");
							delivery_goods_delivery_tel
									.setText(goodsItemListObject
											.getDeliveryPersonTel());
						}

						delivery_goods_delivery_date
								.setText(MethodUtil.getShortDateTime(goodsItemListObject
										.getDeliveryTime()));

						// With isOperation 1 and pay method "货到付款" (cash on delivery), scan and
						// cash are shown and finish is hidden; with isOperation 1 and any other
						// method only finish shows; any other isOperation hides all three.
						if (deliveryDetailObject.getIsOperation() == 1) { 
							if(payMethod.equalsIgnoreCase("货到付款")){
								delivery_goods_detail_scan_btn
								.setVisibility(View.VISIBLE);
						delivery_goods_detail_cash_btn
								.setVisibility(View.VISIBLE);
						delivery_goods_detail_finish_btn
						.setVisibility(View.GONE);
							}else{
								delivery_goods_detail_scan_btn
								.setVisibility(View.GONE);
						delivery_goods_detail_cash_btn
								.setVisibility(View.GONE);
						delivery_goods_detail_finish_btn
								.setVisibility(View.VISIBLE);
							}
						} else{
							delivery_goods_detail_scan_btn
									.setVisibility(View.GONE);
							delivery_goods_detail_cash_btn
									.setVisibility(View.GONE);
							delivery_goods_detail_finish_btn
							.setVisibility(View.GONE);
						}

						// Both lists are built only after the fields above are set, since the item
						// adapter needs orderStatus.
						initItemList(); // 初始化商品列表
						initOperationList(); // 初始化经办备注列表
					}
				}
			}

			break;

		// 扫码收款
		case YSMSG.RESP_GOODS_ORDER_SCAN:

			// Scan reply: on success its resultValue carries a Base64 QR payload and the fee to
			// collect.
			EningDialogHelper.dismissDialog(mContext);
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else if (msg.arg1 == 200) {

				scanResult = (String) msg.obj;
				Log.e("devtag", "RESP_GOODS_ORDER_SCAN:" + scanResult);

				JSONObject scanJson = (JSONObject) JSON.parse(scanResult);
				if (scanJson.getString("resultCode").equalsIgnoreCase("1")) {

					JSONObject jsonObject = (JSONObject) scanJson
							.get("resultValue");
					String QRCodesString = jsonObject
							.getString("QRCodesString");

					// When MethodUtil.judgeEmpty finds no QR string, the server's resultMsg is
					// shown instead of opening the scan screen.
					if (!MethodUtil.judgeEmpty(QRCodesString)) {
						
						// The Base64 payload is decoded to bytes, then read as UTF-8; if that
						// conversion throws, qrString keeps its earlier value, which is null the
						// first time.
						byte[] arr = Base64.decodeFast(QRCodesString);
						try {
							qrString = new String(arr, "utf-8");

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The scan screen gets the source tag "goods", the QR text, the consignee
						// shown on screen, and the user and order ids.
						Intent intent = new Intent();
						intent.setClass(mContext,
								SweepCodeCollectionActivity.class);
						intent.putExtra("from", "goods");
						intent.putExtra("qrString", qrString);
						
						intent.putExtra("consignee",delivery_goods_detail_name.getText().toString());
						// The amount comes from this scan reply's orderFee, not from the detail
						// loaded earlier.
						intent.putExtra("spareMoney", jsonObject.getString("orderFee"));
						
						intent.putExtra("userId", userId);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
					} else {
					Toast.makeText(mContext, scanJson.getString("resultMsg"),
								Toast.LENGTH_LONG).show();
					}

				} else if (scanJson.getString("resultCode").equalsIgnoreCase(
						"0")) {

					Toast.makeText(mContext, scanJson.getString("resultMsg"),
							Toast.LENGTH_LONG).show();

				}
			}

			break;

		// 现金收款

		case YSMSG.RESP_GOODS_ORDER_CASH:

			// Cash reply: the server has recorded the cash payment when resultCode is "1".
			EningDialogHelper.dismissDialog(mContext);
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else if (msg.arg1 == 200) {

				cashResult = (String) msg.obj;
				Log.e("devtag", "RESP_GOODS_ORDER_CASH:" + cashResult);

				JSONObject cashJson = (JSONObject) JSON.parse(cashResult);
				if (cashJson.getString("resultCode").equalsIgnoreCase("1")) {

					Toast.makeText(mContext, "现金收款成功", Toast.LENGTH_LONG)
							.show();

					Intent intent = new Intent();
					intent.setClass(mContext, CollectionSuccessActivity.class);
					intent.putExtra("from", "goods");
					// orderFee is the text saved from the detail reply, and payType marks the
					// payment as cash for the success screen.
					intent.putExtra("orderFee", orderFee);
					intent.putExtra("payType", "CashPay");
					startActivity(intent);

					// finish removes this screen from the back stack, so leaving the success
					// screen does not return to the paid order.
					finish();

				} else {

					Toast.makeText(mContext, cashJson.getString("resultMsg"),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		// Finish reply: on success this screen just closes with a toast and opens no other screen.
		case YSMSG.RESP_GOODS_FINISHED:
			EningDialogHelper.dismissDialog(mContext);
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else if (msg.arg1 == 200) {

				finishResult = (String) msg.obj;
				Log.e("devtag", "RESP_GOODS_ORDER_CASH:" + finishResult);

				JSONObject finishJson = (JSONObject) JSON.parse(finishResult);
				if (finishJson.getString("resultCode").equalsIgnoreCase("1")) {

					Toast.makeText(mContext, "完成订单成功", Toast.LENGTH_LONG)
					.show();

					
					finish();

				} else {

					Toast.makeText(mContext, finishJson.getString("resultMsg"),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化商品列表
	 */
	private void initItemList() {

		if (goodsItemListObjects != null) {
			goodsDetailItemAdapter = new GoodsDetailItemAdapter(mContext,
					goodsItemListObjects,orderStatus);
			delivery_goods_detail_lv.setAdapter(goodsDetailItemAdapter);
			// The list sits inside a ScrollView, and scrolling to 0,0 after setting the adapter
			// keeps the page at the top once the list grows.
			goods_sv.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 经办备注列表
	 */
	private void initOperationList() {
		// Hidden when the list is null or empty; no branch makes the block visible again, so it
		// stays hidden on later reloads of this instance.
		if (operationObjects != null && operationObjects.size() > 0) {
			remarksAdapter = new RemarksAdapter(mContext, operationObjects);
			delivery_goods_remarks_lv.setAdapter(remarksAdapter);
		} else {
			delivery_goods_detail_remarks_ll.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAlertItemClick(Object o, int position) {
		if (o == mAlertView) {
			if (position == 0) {

				EningDialogHelper.createLoadingDialog(mContext, "加载中", true,
						R.anim.ening_loading).show();

				// Cash and finish send the same fields, with the current remark text as note. They
				// differ only in bundle key and what code: REQ_GOODS_ORDER_CASH is answered under case
				// RESP_GOODS_ORDER_CASH, and REQ_GOODS_FINISHED under case RESP_GOODS_FINISHED.
				HttpGoodsPayItem httpGoodsPayItem = new HttpGoodsPayItem();

				httpGoodsPayItem.setCallSource(callSource);
				httpGoodsPayItem.setUserId(userId);
				httpGoodsPayItem.setOrderId(orderId);
				httpGoodsPayItem.setNote(delivery_goods_detail_remark_edt
						.getText().toString());
				httpGoodsPayItem.setSessionKey(sessionKey);

				HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
				httpGoodsOpObject.setProductOrderOpParam(httpGoodsPayItem);

				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				// GoodsBiz reads the payload under this bundle key for REQ_GOODS_ORDER_CASH.
				bundle.putSerializable("goods_detail_cash", httpGoodsOpObject);
				msg.setData(bundle);
				msg.what = YSMSG.REQ_GOODS_ORDER_CASH;
				GoodsBiz.handleMessage(msg);
			}
		}else if(o==finishAlertView){
			// Confirming finish builds the same pay item as cash, so the remark text typed at that
			// moment is sent as the note.
			if (position == 0) {
				EningDialogHelper.createLoadingDialog(mContext, "加载中", true,
						R.anim.ening_loading).show();

				HttpGoodsPayItem httpGoodsPayItem = new HttpGoodsPayItem();

				httpGoodsPayItem.setCallSource(callSource);
				httpGoodsPayItem.setUserId(userId);
				httpGoodsPayItem.setOrderId(orderId);
				httpGoodsPayItem.setNote(delivery_goods_detail_remark_edt
						.getText().toString());
				httpGoodsPayItem.setSessionKey(sessionKey);

				HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
				httpGoodsOpObject.setProductOrderOpParam(httpGoodsPayItem);

				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				// Bundle key read for REQ_GOODS_FINISHED.
				bundle.putSerializable("goods_detail_finished", httpGoodsOpObject);
				msg.setData(bundle);
				msg.what = YSMSG.REQ_GOODS_FINISHED;
				GoodsBiz.handleMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mAlertView != null && mAlertView.isShowing()) {
				mAlertView.dismiss();
				return false;
			}else if(finishAlertView != null && finishAlertView.isShowing()){
				finishAlertView.dismiss();
				return false;
			}
			}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if the static still points here, so destroying an older instance does not
		// clear a newer one set in its onCreate.
		if (deliveryGoodsDetailActivityInstance == this) {
			deliveryGoodsDetailActivityInstance = null;
		}
	}
	

	@Override
	public void onDismiss(Object o) {
		
	}
}
