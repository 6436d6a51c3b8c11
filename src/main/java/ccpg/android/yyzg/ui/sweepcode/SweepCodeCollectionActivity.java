/*
 * Shows a two-page QR code screen for collecting a payment, then polls the back end until the
 * order is paid. onCreate reads the order data from the intent and splits the QR payload into an
 * app code string and a WeChat string. It builds the header and the pager, then starts a Timer
 * that sends a status query every five seconds. Replies arrive through handleMessage. On a
 * successful finished result it stops the timer, opens CollectionSuccessActivity with the amount
 * and payment type, finishes the detail screen whose static instance is set, and finishes itself.
 * The timer fields are shared by the poll, the reply handlers and onDestroy.
 */
package ccpg.android.yyzg.ui.sweepcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsPayItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsStatusItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpIdItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.goodsorder.DeliveryGoodsDetailActivity;
import ccpg.android.yyzg.ui.serviceorder.FinishServiceActivity;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.utils.QRcodeHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SweepCodeCollectionActivity extends BaseExActivity {
	private Context mContext;
	private LinearLayout main_head;
	private TextView tv;// 标题
	private TextView sweep_code_collection_name, sweep_code_collection_money;

	private ImageView main_head_back;
	private ImageView main_head_search;

	private ViewPager mPager;
	private List<View> viewList;
	private View appCodeView;
	private View wechatCodeView;

	private String from;
	private String spareMoney;
	private String qrString;
	private String wechatString;
	/**
	 * Holds the AppQRCode entry rewrapped with businessCode as JSON text. It stays null if the
	 * payload has no such entry.
	 */
	private String eningString;
	private String businessCode;
	private String consignee;
	private String orderId;
	private String userId;
	private String sessionKey;
	private boolean getQRCodeResult = true;

	private String goodsQRResult;
	private String serviceQRResult;
	private TimerTask mTimerTask;
	/**
	 * Non-null only while polling. The reply handlers check it, so only the first finished reply
	 * starts the success screen.
	 */
	private Timer mTimer;
	private int mTimerID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweep_code_collection_activity);
		mContext = this;
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		qrString = intent.getStringExtra("qrString");
		consignee = intent.getStringExtra("consignee");
		spareMoney = intent.getStringExtra("spareMoney");
		orderId = intent.getStringExtra("orderId");
		userId = intent.getStringExtra("userId");

		// Sent only with the goods status query.
		sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");

		// qrString must be JSON object text holding businessCode and a codeParameter array of
		// Key/Value objects; otherwise the cast or the loop below throws before any view is built.
		JSONObject qrObject = (JSONObject) JSON.parse(qrString);
		businessCode = qrObject.getString("businessCode");

		Log.e("yanhui", "businessCode:" + businessCode);
		JSONArray codeParameter = (JSONArray) qrObject.get("codeParameter");
		JSONObject qrObj;
		for (int i = 0; i < codeParameter.size(); i++) {
			qrObj = (JSONObject) codeParameter.get(i);
			String qrKey = qrObj.getString("Key");
			// Keys are matched case-insensitively. If a key appears twice, the later entry
			// overwrites the earlier one.
			if (qrKey.equalsIgnoreCase("WeChatQRCode")) {
				wechatString = qrObj.getString("Value");
			} else if (qrKey.equalsIgnoreCase("AppQRCode")) {
				// The array is replaced by a single object. Entry {Key:"AppQRCode",Value:"v"} with
				// businessCode "b" becomes
				// {"businessCode":"b","codeParameter":{"Key":"AppQRCode","Value":"v"}}.
				JSONObject eningObjOut = new JSONObject();
				JSONObject eningObjIn = new JSONObject();
				eningObjIn.put("Key", qrObj.getString("Key"));
				eningObjIn.put("Value", qrObj.getString("Value"));
				eningObjOut.put("businessCode", businessCode);
				eningObjOut.put("codeParameter", eningObjIn);
				eningString = JSON.toJSONString(eningObjOut);
				Log.e("yanhui", "eningString:" + eningString);
			}
		}
		// Must come after the loop, because InitViewPager encodes eningString and wechatString
		// into bitmaps.
		init();
		InitViewPager();

		// Runs on the Timer's own thread, not the UI thread. Any from other than "goods" sends the
		// service query.
		mTimerTask = new TimerTask() {
			public void run() {
				mTimerID++;
				if (from.equalsIgnoreCase("goods")) {
					orderQRCodeResult();
				} else {
					getServiceOrderStatus();
				}
			}
		};

		mTimer = new Timer();
		// 延迟3000ms后执行，之后执行间隔为5000ms
		mTimer.schedule(mTimerTask, 3000, 5000);
	}

	// 获取订单支付状态
	private void getGoodsOrderStatus() {
		// Builds a goods status query with call source "3" and only the order id, and dispatches
		// it to GoodsBiz as code 151.
		HttpGoodsStatusItem httpGoodsStatusItem = new HttpGoodsStatusItem();
		httpGoodsStatusItem.setCallSource("3");
		httpGoodsStatusItem.setOrderId(orderId);

		HttpGoodsObject httpGoodsObject = new HttpGoodsObject();
		httpGoodsObject.setProductOrderParam(httpGoodsStatusItem);

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result_qrcode_goods", httpGoodsObject);
		msg.setData(bundle);
		msg.what = 151;
		GoodsBiz.handleMessage(msg);
	}

	// 获取配送商品扫码订单支付状态
	private void orderQRCodeResult() {
		// The poll request for goods orders carries the user, order and stored session key with an
		// empty note, sent to GoodsBiz as code 173.
		HttpGoodsPayItem httpGoodsPayItem = new HttpGoodsPayItem();
		httpGoodsPayItem.setCallSource("3");
		httpGoodsPayItem.setUserId(userId);
		httpGoodsPayItem.setOrderId(orderId);
		httpGoodsPayItem.setNote("");
		httpGoodsPayItem.setSessionKey(sessionKey);

		HttpGoodsObject httpGoodsObject = new HttpGoodsObject();
		httpGoodsObject.setProductOrderParam(httpGoodsPayItem);

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("order_qrcode_result", httpGoodsObject);
		msg.setData(bundle);
		msg.what = 173;
		GoodsBiz.handleMessage(msg);
	}

	// 获取服务扫码订单支付状态
	private void getServiceOrderStatus() {
		// The poll request for service orders carries only the user and order ids, sent to
		// ServiceBiz as code 119.
		HttpIdItem httpIdItem = new HttpIdItem();
		httpIdItem.setUserId(userId);
		httpIdItem.setOrderId(orderId);

		HttpObject httpObject = new HttpObject();
		httpObject.setAppParam(httpIdItem);

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("result_qrcode_service", httpObject);
		msg.setData(bundle);
		msg.what = 119;
		ServiceBiz.handleMessage(msg);
	}

	private void init() {
		main_head = (LinearLayout) findViewById(R.id.sweep_code_main_head);
		tv = (TextView) main_head.findViewById(R.id.main_head_tv);
		main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
		main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
		main_head_search.setVisibility(View.INVISIBLE);
		main_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				App.getInstance().removeActivity(SweepCodeCollectionActivity.this);
			}
		});
		tv.setText("扫码收款");

		sweep_code_collection_money = (TextView) findViewById(R.id.sweep_code_collection_money);
		sweep_code_collection_name = (TextView) findViewById(R.id.sweep_code_collection_name);

		Log.e("yanhui", "consignee:" + consignee);
		// The sweep_code_hello string is used as a format pattern, with consignee filling its
		// placeholder.
		String name = String.format(getString(R.string.sweep_code_hello), consignee);
		sweep_code_collection_name.setText(name);
		sweep_code_collection_money.setText("¥" + spareMoney);
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes 120, 152 and 174 are handled; any other code is ignored.
		switch (msg.what) {
		// Success needs resultCode "1". Any other code, or a body that is no JSON object, leaves
		// the timer polling. A reply handled after the timer was stopped changes nothing.
		case 120:
			serviceQRResult = (String) msg.obj;
			Log.e("yanhui", "serviceQRResult:" + serviceQRResult);

			JSONObject scanResponseObject = parseObject(serviceQRResult);
			if (scanResponseObject != null && mTimer != null) {
				if (scanResponseObject.getString("resultCode").equalsIgnoreCase("1")) {
					JSONObject object = scanResponseObject.getJSONObject("resultValue");
					Toast.makeText(mContext, scanResponseObject.getString("resultMsg") + "---" + object.getString("payType"), Toast.LENGTH_LONG).show();
					mTimer.cancel();
					mTimerTask = null;
					mTimer = null;
					Intent intent = new Intent();
					intent.setClass(mContext, CollectionSuccessActivity.class);
					intent.putExtra("from", "service");
					intent.putExtra("orderFee", spareMoney);
					// The payment type comes from resultValue and is shown as given, since the
					// success screen's "service" branch does no mapping.
					intent.putExtra("payType", object.getString("payType"));
					startActivity(intent);
					if (FinishServiceActivity.finishServiceActivityInstance != null) {
						FinishServiceActivity.finishServiceActivityInstance.finish();
					}
					finish();
				}
			}
			break;
		case 152:
			goodsQRResult = (String) msg.obj;
			Log.e("yanhui", "goodsQRResult:" + goodsQRResult);

			JSONObject goodsScanObject = parseObject(goodsQRResult);
			// A reply that is not a JSON object, or one arriving after polling stopped, leaves
			// things as they are.
			if (goodsScanObject == null || mTimer == null)
				break;
			// Any result code other than "1" keeps polling.
			if (!goodsScanObject.getString("resultCode").equalsIgnoreCase("1"))
				break;
			JSONObject object = goodsScanObject.getJSONObject("resultValue");
			if (object.getString("orderStatusCode") == null)
				break;
			// Only "OrderFinished" ends polling; any other status, compared case-insensitively,
			// waits for the next tick.
			if (object.getString("orderStatusCode").equalsIgnoreCase("OrderFinished")) {
				// The timer is cancelled and nulled before navigating, so a reply already queued
				// finds mTimer null and does nothing.
				mTimer.cancel();
				mTimerTask = null;
				mTimer = null;

				Intent intent = new Intent();
				intent.setClass(mContext, CollectionSuccessActivity.class);
				intent.putExtra("from", "goods");
				intent.putExtra("orderFee", spareMoney);
				// paymentMethodType is passed raw and mapped on the success screen. For example,
				// "CashPay" is shown as the cash label there.
				intent.putExtra("payType", object.getString("paymentMethodType"));
				startActivity(intent);
				if (DeliveryGoodsDetailActivity.deliveryGoodsDetailActivityInstance != null) {
					DeliveryGoodsDetailActivity.deliveryGoodsDetailActivityInstance.finish();
				}
				finish();
			}
			break;
		// 获取订单支付状态--配送商品--查询订单状态
		case 174:
			goodsQRResult = (String) msg.obj;
			Log.e("yanhui", "goodsQRResult:" + goodsQRResult);

			JSONObject goodsQRObject = parseObject(goodsQRResult);

			// Applies the same checks as code 152 in nested form: result code "1", a non-null
			// orderStatusCode, then "OrderFinished".
			if (goodsQRObject != null && mTimer != null) {
				if (goodsQRObject.getString("resultCode").equalsIgnoreCase("1")) {
					JSONObject object1 = goodsQRObject.getJSONObject("resultValue");
					if (object1.getString("orderStatusCode") != null) {
						if (object1.getString("orderStatusCode").equalsIgnoreCase("OrderFinished")) {
							mTimer.cancel();
							mTimerTask = null;
							mTimer = null;
							Intent intent = new Intent();
							intent.setClass(mContext, CollectionSuccessActivity.class);
							intent.putExtra("from", "goods");
							intent.putExtra("orderFee", spareMoney);
							intent.putExtra("payType", object1.getString("paymentMethodType"));
							startActivity(intent);
							if (DeliveryGoodsDetailActivity.deliveryGoodsDetailActivityInstance != null) {
								DeliveryGoodsDetailActivity.deliveryGoodsDetailActivityInstance.finish();
							}
							finish();
						}
					}
				}
			}
			break;
		}
	}

	// 状态回复不是JSON对象（如出错页面、数组）时返回null，轮询继续
	private static JSONObject parseObject(String result) {
		try {
			return (JSONObject) JSON.parse(result);
		} catch (JSONException | ClassCastException e) {
			return null;
		}
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.sweep_code_collection_vp);
		// Minimum height is two thirds of the screen height, e.g. 1280 on a 1920-pixel-tall
		// screen.
		mPager.setMinimumHeight(MethodUtil.getScreenHeight(mContext) * 2 / 3);

		LayoutInflater inflater = LayoutInflater.from(this);
		appCodeView = inflater.inflate(R.layout.layout_yy_code, null);
		ImageView yy_code_img = (ImageView) appCodeView.findViewById(R.id.yy_code_img);

		// The bitmap is requested at half the screen width by a third of its height, e.g. 540 by
		// 640 on a 1080 by 1920 screen. Page 0 shows the app code and page 1 the WeChat code.
		Bitmap bitmap = QRcodeHelper.createQRImage(eningString, MethodUtil.getScreenWidth(mContext) / 2, MethodUtil.getScreenHeight(mContext) / 3);
		yy_code_img.setImageBitmap(bitmap);

		wechatCodeView = inflater.inflate(R.layout.layout_wx_code, null);
		ImageView wx_code_img = (ImageView) wechatCodeView.findViewById(R.id.wx_code_img);

		Bitmap wx_bitmap = QRcodeHelper.createQRImage(wechatString, MethodUtil.getScreenWidth(mContext) / 2, MethodUtil.getScreenHeight(mContext) / 3);
		wx_code_img.setImageBitmap(wx_bitmap);
		viewList = new ArrayList<View>();
		viewList.add(appCodeView);
		viewList.add(wechatCodeView);

		// Pages are the two prebuilt views. Each view is both added to the container and returned
		// as its own key, which is why isViewFromObject compares identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; it stays in viewList and is added again when the pager
				// instantiates that position.
				container.removeView(viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		mPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling when the screen closes without a finished payment, such as through the
		// back button. After a success both fields are already null, so nothing happens here.
		if (mTimer != null & mTimerTask != null) {
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
		}
	}
}
