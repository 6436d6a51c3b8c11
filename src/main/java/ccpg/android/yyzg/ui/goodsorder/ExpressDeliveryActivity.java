/*
 * Lets the user record an express shipment for one goods order and submit it. onCreate reads the
 * order and note from the intent and the session fields from preferences, init fills date and time
 * with the current moment and builds two pickers, and setClickListen wires the buttons. Requests
 * go out as Messages to GoodsBiz, and replies come back through handleMessage, which either fills
 * logisticsArray and shows the courier list or opens the delivery detail screen. showPickView
 * decides whether the courier name is read from the picked label or the typed field.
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
import ccpg.android.yyzg.biz.vo.GoodsLogisticsObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpDeliveryObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGetLogistics;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsExpressDeliveryObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsOpObject;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//快递发货页面
public class ExpressDeliveryActivity extends BaseExActivity implements
		OnAlertItemClickListener, OnDismissListener {
	private ImageView main_head_back;//返回
	private ImageView main_head_search;
	private LinearLayout main_head;
	private EditText express_delivery_name_edt;//快递名称
	private TextView express_delivery_name_tv;//快递名称
	private EditText express_delivery_tel;//物流号
	private TextView express_delivery_date;//配送日期
	private TextView express_delivery_time;//配送时间
	private Button express_delivery_sure_btn;
	private TextView tv;
	/**
	 * Picks hour and minute into express_delivery_time.
	 */
	TimePickerView pvTime;
	/**
	 * Picks year, month and day into express_delivery_date.
	 */
	TimePickerView pvDateTime;
	private Context mContext;
	/**
	 * Raw JSON text of the latest reply, shared by both response cases in handleMessage.
	 */
	private String result;// 返回的数据
	private AlertView alertView;
	private String sessionKey;
	private String userId;
	private String callSource;
	private String orderId;
	private String logisticsName;
	private String logisticsNo;
	private String date;
	private String time;
	private String note;
	private String communityId;
	private GoodsListItemObject goodsObj;
	/**
	 * True while the courier name comes from the picker label; set false for good once 其他 is
	 * chosen, after which the typed field is used.
	 */
	private boolean showPickView=true;
	private ArrayList<GoodsLogisticsObject> logisticsLists;
	private AlertView logisticsAlertView;
	/**
	 * Courier names from the last reply plus a trailing 其他 entry; its indexes match the positions
	 * reported by logisticsAlertView.
	 */
	private String[] logisticsArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_delivery_activity);
		mContext=this;
		Intent intent=getIntent();
		// The goods_item extra must be present, since its order id is read at once and the object
		// is passed on after a successful shipment.
		goodsObj=(GoodsListItemObject) intent.getSerializableExtra("goods_item");
		orderId=goodsObj.getOrderId();
		note=intent.getStringExtra("note");
		callSource=ConstantUtil.callSource;
		// sessionKey and userId go into both requests; orgId is sent as the community id only when
		// fetching couriers.
		sessionKey = PreferencesUtils.getFieldStringValue("yyzg",
				"sessionKey");
		userId = PreferencesUtils.getFieldStringValue("yyzg",
				"userId");
		communityId=PreferencesUtils.getFieldStringValue("yyzg",
				"orgId");
		// init must run first because setClickListen attaches listeners to views and pickers that
		// init creates.
		init();//初始化
		setClickListen();//控件监听事件
	}


	/**初始化**/
	private void init() {
		main_head=(LinearLayout) findViewById(R.id.express_delivery_main_head);
		tv=(TextView) main_head.findViewById(R.id.main_head_tv); 
		main_head_back=(ImageView) main_head.findViewById(R.id.main_head_back);
		main_head_search=(ImageView) main_head.findViewById(R.id.main_head_search);
		// INVISIBLE hides the search icon but keeps its space in the header layout.
		main_head_search.setVisibility(View.INVISIBLE);
		main_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Also drops this screen from the App activity list kept by App.
				App.getInstance().removeActivity(ExpressDeliveryActivity.this);
			}
		});
		tv.setText("快递发货");
		express_delivery_name_edt = (EditText) findViewById(R.id.express_delivery_name_edt);
		express_delivery_name_tv = (TextView) findViewById(R.id.express_delivery_name_tv);
		express_delivery_tel=(EditText) findViewById(R.id.express_delivery_tel);
		express_delivery_date=(TextView) findViewById(R.id.express_delivery_date);
		express_delivery_time=(TextView) findViewById(R.id.express_delivery_time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence month + 1 below: March gives 2 and is shown as 3.
		// Day and hour are not zero-padded.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		express_delivery_date.setText(year + "-" + String.valueOf(month + 1) + "-"
						+ day);
		// Only minutes are padded: 9 hours and 5 minutes show as 9:05, while 14:30 needs no pad.
		if(minute<10){
			express_delivery_time.setText(hours+":0"+minute);
			
		}else{
			express_delivery_time.setText(hours+":"+minute);
			
		}
		express_delivery_sure_btn=(Button) findViewById(R.id.express_delivery_sure_btn);
		
		//时间选择器
		pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		pvTime.setTime(new Date());
		// Non-cyclic wheels stop at their ends instead of wrapping around.
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Replaces the initial time text with the picked time as formatted by MethodUtil.
				express_delivery_time.setText(MethodUtil.getHMTime(date));
			}
		});
		
		//日期选择器
		pvDateTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		pvDateTime.setTime(new Date());
		pvDateTime.setCyclic(false);
		pvDateTime.setCancelable(true);
		pvDateTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				express_delivery_date.setText(MethodUtil.getYMDTime(date));
			}
		});
	}

	/**控件监听事件**/
	private void setClickListen() {
		//配送日期选择按钮
		express_delivery_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pvDateTime.show();// 弹出时间选择器监听事件
				// 将软件盘隐藏掉
				MethodUtil.hideKeyboard(ExpressDeliveryActivity.this);
			}
		});
		//配送时间选择按钮
		express_delivery_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pvTime.show();// 弹出时间选择器监听事件
				// 将软件盘隐藏掉
				MethodUtil.hideKeyboard(ExpressDeliveryActivity.this);
			}
		});
		
		
		express_delivery_sure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The visible widget decides the source: the picked label, or the typed name after
				// 其他.
				if(showPickView){
					logisticsName=express_delivery_name_tv.getText().toString();
				}else{
					logisticsName=express_delivery_name_edt.getText().toString();
				}
				logisticsNo=express_delivery_tel.getText().toString();
				date=express_delivery_date.getText().toString();
				time=express_delivery_time.getText().toString();
				// If judgeEmpty reports any of the four values as empty, only a toast is shown and
				// nothing is sent.
				if(MethodUtil.judgeEmpty(logisticsName) || MethodUtil.judgeEmpty(logisticsNo) || MethodUtil.judgeEmpty(date) || MethodUtil.judgeEmpty(time)){
					Toast.makeText(mContext, "请完善配送信息",
							Toast.LENGTH_LONG).show();
				}else{
					// Shipping is sent only after this dialog is confirmed; requestData uses the
					// values captured above, not the fields as they are at confirm time.
					alertView = new AlertView("温馨提示",
							"确定货品已发出？确认后将变为待配送订单", "取消",
							new String[] { "确认" }, null, ExpressDeliveryActivity.this,
							AlertView.Style.Alert, ExpressDeliveryActivity.this)
							.setCancelable(true).setOnDismissListener(
									ExpressDeliveryActivity.this);
					alertView.show();
				}
			}
		});
		
		// The label reacts only while visible; once 其他 hides it, no further courier list can be
		// requested.
		express_delivery_name_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The loading dialog is dismissed in handleMessage case RESP_GET_LOGISTICS, on both
				// timeout and reply.
				EningDialogHelper.createLoadingDialog(mContext, "加载中", true,
						R.anim.ening_loading).show();
				getLogistics();
			}
		});
	}

	@Override
	public void onAlertItemClick(Object o, int position) {
		// Both dialogs report here, so the sender decides which action runs.
		if (o == alertView) {
			// Position 0 is the single 确认 entry; any other position leaves the order unchanged.
			if (position == 0) {
				EningDialogHelper.createLoadingDialog(mContext, "加载中", true,
						R.anim.ening_loading).show();
				requestData();
			}

		}else if(o==logisticsAlertView){
			// 选择"其他"时改为手动输入快递名称
			if(logisticsArray[position].equalsIgnoreCase("其他")){
				showPickView=false;
				express_delivery_name_edt.setVisibility(View.VISIBLE);
				express_delivery_name_tv.setVisibility(View.GONE);
			}
			// In the 其他 case the label is hidden and its text ignored, because showPickView is now
			// false.
			express_delivery_name_tv.setText(logisticsArray[position]);
		}
	}

	/**
	 * Dismissal needs no action; the listener is required by the dialog setup.
	 */
	@Override
	public void onDismiss(Object o) {

	}

	// 请求商品发货
	private void requestData() {

		// Delivery fields go in the innermost object, nested in a ship object with order and
		// session data, nested again in the op object sent under express_delivery.
		HttpGoodsExpressDeliveryObject httpGoodsExpressDeliveryObject = new HttpGoodsExpressDeliveryObject();
		httpGoodsExpressDeliveryObject.setDeliveryDate(date);
		httpGoodsExpressDeliveryObject.setLogisticsName(logisticsName);
		httpGoodsExpressDeliveryObject.setLogisticsNo(logisticsNo);
		httpGoodsExpressDeliveryObject.setDeliveryTime(time);
		

		HttpGoodsShipObject httpGoodsShipObject = new HttpGoodsShipObject();
		httpGoodsShipObject.setCallSource(callSource);
		httpGoodsShipObject.setNote(note);
		httpGoodsShipObject.setOrderId(orderId);
		httpGoodsShipObject.setSessionKey(sessionKey);
		httpGoodsShipObject.setUserId(userId);
		httpGoodsShipObject.setDeliveryInfo(httpGoodsExpressDeliveryObject);

		HttpGoodsOpObject httpGoodsOpObject = new HttpGoodsOpObject();
		httpGoodsOpObject.setProductOrderOpParam(httpGoodsShipObject);

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("express_delivery", httpGoodsOpObject);
		msg.setData(bundle);
		// The reply is handled in handleMessage case RESP_EXPRESS_DELIVERY.
		msg.what = YSMSG.REQ_EXPRESS_DELIVERY;
		GoodsBiz.handleMessage(msg);
	}

	private void getLogistics() {

		// The courier list query needs only session and community data, wrapped in
		// HttpDeliveryObject under get_logistics.
		HttpGetLogistics httpGetLogistics = new HttpGetLogistics();
		httpGetLogistics.setUserId(userId);
		httpGetLogistics.setCommunityId(communityId);
		httpGetLogistics.setSessionKey(sessionKey);
		httpGetLogistics.setCallSource(callSource);

		HttpDeliveryObject httpDeliveryObject = new HttpDeliveryObject();
		httpDeliveryObject.setDeliveryParam(httpGetLogistics);

		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("get_logistics", httpDeliveryObject);
		msg.setData(bundle);
		// The reply is handled in handleMessage case RESP_GET_LOGISTICS.
		msg.what = YSMSG.REQ_GET_LOGISTICS;
		GoodsBiz.handleMessage(msg);

	}

	@Override
	public void handleMessage(Message msg) {

		JSONObject resultObject;
		JSONArray logistics;
		switch (msg.what) {
		case YSMSG.RESP_EXPRESS_DELIVERY:
			// The loading dialog from the confirm step is closed on every reply, timeout included.
			EningDialogHelper.dismissDialog(mContext);
			// arg1 of 300 marks a timeout; otherwise msg.obj holds the JSON reply text.
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else {
				result = (String) msg.obj;
				Log.e("devlog", "RESP_EXPRESS_DELIVERY:" + result);
				resultObject =  (JSONObject) JSON.parse(result);
				// resultCode 1 means shipped: open the delivery detail for the same goods item,
				// close the ship detail screen if its static instance is set, and close this
				// screen so Back does not return here.
				if (resultObject.getString("resultCode").equalsIgnoreCase("1")) {
					Intent intent=new Intent(mContext,DeliveryGoodsDetailActivity.class);
					intent.putExtra("goods_item", goodsObj);
					startActivity(intent);
					if(ShipGoodsDetailActivity.shipGoodsDetailActivityInstance!=null){
						ShipGoodsDetailActivity.shipGoodsDetailActivityInstance.finish();
					}
					finish();
				} else {
					// Shows the server's own resultMsg text on failure.
					Toast.makeText(mContext, resultObject.getString("resultMsg"),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case YSMSG.RESP_GET_LOGISTICS:
			EningDialogHelper.dismissDialog(mContext);
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else {
				result = (String) msg.obj;
				Log.e("devlog", "RESP_GET_LOGISTICS:" + result);
				// The list is rebuilt on each reply, so repeated taps never append duplicates.
				logisticsLists=new ArrayList<GoodsLogisticsObject>();
				resultObject =  (JSONObject) JSON.parse(result);
				if (resultObject.getString("resultCode").equalsIgnoreCase("1")) {
					logistics=(JSONArray) resultObject.get("resultValue");
					// An empty resultValue shows no dialog at all, not even 其他.
					if(logistics.size()>0){
						// One slot more than the reply, for the trailing 其他 entry.
						logisticsArray=new String[logistics.size()+1];
						for(int i=0;i<logistics.size();i++){
							GoodsLogisticsObject logisticsObject=JSON.parseObject(logistics.get(i).toString(), GoodsLogisticsObject.class);  
							logisticsLists.add(logisticsObject);
							logisticsArray[i]=logisticsObject.getLogisticsName();
							
						}
						logisticsArray[logistics.size()]="其他";
						// The list is offered only while the label is still the input.
						if(showPickView){
							logisticsAlertView=new AlertView(
									"请选择快递公司",
									null, null, null,
									logisticsArray, mContext,
									AlertView.Style.Alert,
									ExpressDeliveryActivity.this);
							logisticsAlertView.show();
						}
						
					}
					
				} else {
					// A non-1 resultCode keeps the current courier choice and only reports the
					// failure.
					Toast.makeText(mContext, "获取快递公司失败",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}
	
	/**
	 * Back键按下时先关闭正在显示的弹窗
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is checked; held-key repeats go straight to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(alertView!=null && alertView.isShowing()){
				alertView.dismiss();
				// Skipping super keeps the screen open, so this press only closes the dialog.
				return false;
			}else if(logisticsAlertView!=null && logisticsAlertView.isShowing()){
				logisticsAlertView.dismiss();
				return false;
			}
		}
		// With no dialog showing, Back behaves as usual and closes the screen.
		return super.onKeyDown(keyCode, event);
	}
	
}
