/*
 * Collects a delivery person, phone, date and time for one order and sends them to GoodsBiz as a
 * ship request. The order arrives as a goods item under "goods_item". The name and phone are
 * prefilled from per-user preferences, and the date and time default to now and can be changed
 * with two pickers. The confirm button checks that all four fields are filled, then shows an
 * alert; its first item opens a loading dialog and calls requestData, which nests the values into
 * a request message. handleMessage reads the reply and, on success, opens the delivery detail
 * screen and closes the ship detail screen and this one.
 */
package ccpg.android.yyzg.ui.goodsorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsOpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsSelfDistributionObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsShipObject;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;
import ccpg.android.yyzg.view.alertview.OnDismissListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

public class SelfDistributionActivity extends BaseExActivity implements
		OnAlertItemClickListener, OnDismissListener {
	private Context mContext;
	private TextView self_distribution_date;
	private TextView self_distribution_time;
	private EditText self_distribution_name;
	private EditText self_distribution_tel;
	private Button self_distribution_sure_btn;
	/**
	 * Prefill values for the name and phone fields, read in onCreate before init puts them into
	 * the form.
	 */
	private String deliveryPersonName; // 配送人员姓名
	private String deliveryPersonTel; // 配送人员电话
	/**
	 * date, time, name and tel are copied from the form when the confirm button passes its check,
	 * and requestData reads them later, after the alert is confirmed.
	 */
	private String date; // 配送日期
	private String time; // 配送时间
	private String callSource;
	private String name;
	private String tel;
	private String orderId;
	private String userId;
	/**
	 * Taken from the launching intent's "note" extra and sent unchanged with the request.
	 */
	private String note;
	private String sessionKey;
	private String result;
	private LinearLayout main_head;
	private TextView tv;
	private ImageView main_head_back;
	private ImageView main_head_search;
	private AlertView alertView;
	private GoodsListItemObject goodsObj; 

	/**
	 * Pickers built in init: pvTime sets the hour-minute field and pvDateTime the date field.
	 */
	TimePickerView pvTime;
	TimePickerView pvDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_distribution_activity);
		mContext = this;
		Intent intent = getIntent();
		// The goods item is required here, since its order id is read at once; the same object is
		// passed on to the delivery detail screen after success.
		goodsObj = (GoodsListItemObject) intent.getSerializableExtra("goods_item");
		this.orderId = goodsObj.getOrderId();
		this.note = intent.getStringExtra("note");
		callSource = ConstantUtil.callSource;
		this.sessionKey = PreferencesUtils.getFieldStringValue("yyzg",
				"sessionKey");
		userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
		// Name and phone preferences are keyed by the user id plus "name" or "tel", so each user
		// id gets its own prefill.
		deliveryPersonName=  PreferencesUtils.getFieldStringValue("yyzg", userId + "name");
		deliveryPersonTel = PreferencesUtils.getFieldStringValue(
				"yyzg", userId+"tel");
		init();
		setClickListen();
	}

	private void init() {
		main_head = (LinearLayout) findViewById(R.id.self_distribution_main_head);
		tv = (TextView) main_head.findViewById(R.id.main_head_tv);
		main_head_back = (ImageView) main_head
				.findViewById(R.id.main_head_back);
		main_head_search = (ImageView) main_head
				.findViewById(R.id.main_head_search);
		// INVISIBLE hides the header's search icon while keeping its space in the header layout.
		main_head_search.setVisibility(View.INVISIBLE);
		main_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				App.getInstance().removeActivity(SelfDistributionActivity.this);
			}
		});
		tv.setText("自营配送");
		self_distribution_name = (EditText) findViewById(R.id.self_distribution_name);
		self_distribution_name.setText(deliveryPersonName);
		self_distribution_tel = (EditText) findViewById(R.id.self_distribution_tel);
		self_distribution_tel.setText(deliveryPersonTel);
		self_distribution_date = (TextView) findViewById(R.id.self_distribution_date);
		self_distribution_time = (TextView) findViewById(R.id.self_distribution_time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Calendar.MONTH counts from 0, hence the +1; day and month are not zero-padded, so the
		// seventh of January shows as year-1-7.
		self_distribution_date
				.setText(year + "-" + String.valueOf(month + 1) + "-" + day);
		// Minutes under 10 get a leading zero, e.g. 9 and 5 give 9:05 while 14 and 30 give 14:30;
		// hours are not padded.
		if (minute < 10) {
			self_distribution_time.setText(hours + ":0" + minute);
		} else {
			self_distribution_time.setText(hours + ":" + minute);
		}
		self_distribution_sure_btn = (Button) findViewById(R.id.self_distribution_sure_btn);
		/*
		 * 时间选择器 ：时：分
		 */
		pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		// Both pickers open on the current moment, and their callbacks replace the field text
		// through the MethodUtil formatters.
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				self_distribution_time.setText(MethodUtil.getHMTime(date));
			}
		});

		/*
		 * 时间选择器 ：年月日
		 */
		pvDateTime = new TimePickerView(this,
				TimePickerView.Type.YEAR_MONTH_DAY);
		pvDateTime.setTime(new Date());
		pvDateTime.setCyclic(false);
		pvDateTime.setCancelable(true);
		// 时间选择后回调
		pvDateTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				self_distribution_date.setText(MethodUtil.getYMDTime(date));
			}
		});
	}

	private void setClickListen() {
		self_distribution_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvDateTime.show();
				// The keyboard from the name or phone field is hidden while the picker shows.
				MethodUtil.hideKeyboard(SelfDistributionActivity.this);
			}
		});
		self_distribution_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvTime.show();
				MethodUtil.hideKeyboard(SelfDistributionActivity.this);
			}
		});
		self_distribution_sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = self_distribution_name.getText().toString();
				tel = self_distribution_tel.getText().toString();
				date = self_distribution_date.getText().toString();
				time = self_distribution_time.getText().toString();
				// All four values must pass MethodUtil.judgeEmpty as non-empty; otherwise a toast
				// asks to complete the form and nothing is sent.
				if (!MethodUtil.judgeEmpty(name)
						&& !MethodUtil.judgeEmpty(tel)
						&& !MethodUtil.judgeEmpty(date)
						&& !MethodUtil.judgeEmpty(time)) {

					// The alert reports clicks to onAlertItemClick and dismissal to onDismiss on
					// this activity, and is kept in a field so onKeyDown can close it.
					alertView = new AlertView("温馨提示", "确定货品已发出？确认后将变为待配送订单",
							"取消", new String[] { "确认" }, null,
							SelfDistributionActivity.this, AlertView.Style.Alert,
							SelfDistributionActivity.this)
							.setCancelable(true)
							.setOnDismissListener(
									SelfDistributionActivity.this);
					alertView.show();

				} else {
					Toast.makeText(mContext, "请完善配送信息",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onAlertItemClick(Object o, int position) {
		// Only position 0 sends the request; the loading dialog shown here is closed in
		// handleMessage when the reply arrives.
		if (position == 0) {
			EningDialogHelper.createLoadingDialog(mContext, "加载中",
					true, R.anim.ening_loading).show();
			requestData();
		}
	}

	@Override
	public void onDismiss(Object o) {

	}

	private void requestData() {
		// The form values go into a delivery-info object nested in the ship object, which is
		// nested again in the op object stored in the bundle under "self_distribution".
		HttpGoodsSelfDistributionObject httpGoodsSelfDistributionObject = new HttpGoodsSelfDistributionObject();
		httpGoodsSelfDistributionObject.setDeliveryDate(date);
		httpGoodsSelfDistributionObject.setDeliveryPersonName(name);
		httpGoodsSelfDistributionObject.setDeliveryPersonTel(tel);
		httpGoodsSelfDistributionObject.setDeliveryTime(time);
		HttpGoodsShipObject httpGoodsShipObject = new HttpGoodsShipObject();
		httpGoodsShipObject.setCallSource(callSource);
		httpGoodsShipObject.setNote(note);
		httpGoodsShipObject.setOrderId(orderId);
		httpGoodsShipObject.setSessionKey(sessionKey);
		httpGoodsShipObject.setUserId(userId);
		httpGoodsShipObject.setDeliveryInfo(httpGoodsSelfDistributionObject);
		HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
		httpGoodsOpObject.setProductOrderOpParam(httpGoodsShipObject);
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("self_distribution", httpGoodsOpObject);
		msg.setData(bundle);
		msg.what = YSMSG.REQ_SELF_DISTRIBUTION;
		GoodsBiz.handleMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case YSMSG.RESP_SELF_DISTRIBUTION:
			EningDialogHelper.dismissDialog(mContext);
			// On arg1 300 only a timeout toast shows, and the form stays open for another try.
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else {
				result = (String) msg.obj;
				Log.e("SelfDistribution", "RESP_SELF_DISTRIBUTION:" + result);
				JSONObject responseObject = (JSONObject) JSON.parse(result);
				if (responseObject.getString("resultCode")
						.equalsIgnoreCase("1")) {
					Intent intent = new Intent(mContext,
							DeliveryGoodsDetailActivity.class);
					intent.putExtra("goods_item", goodsObj);
					startActivity(intent);
					// The ship detail screen is reached through its static instance and finished
					// if it is still set, so neither it nor this form remains behind the delivery
					// screen.
					if(ShipGoodsDetailActivity.shipGoodsDetailActivityInstance != null){
						ShipGoodsDetailActivity.shipGoodsDetailActivityInstance.finish();
					}
					finish();
				} else if (responseObject.getString("resultCode")
						.equalsIgnoreCase("0")) {
					Toast.makeText(mContext,
							responseObject.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the alert is showing, the first back press closes only the alert, and returning
		// false without calling super keeps the activity open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (alertView != null && alertView.isShowing()) {
				alertView.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
