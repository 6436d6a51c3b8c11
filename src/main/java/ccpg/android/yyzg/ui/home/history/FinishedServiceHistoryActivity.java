/*
 * Shows the detail of one closed, finished or cancelled service order. onCreate reads the order
 * from the serialized ServiceListItemObject in the "service_item" extra and keeps its id and
 * status. init binds the views and picks the status icon, and getData sends a detail request
 * through ServiceBiz behind a loading dialog. The reply comes back through handleMessage as
 * RESP_SERVICE_HISTORY_DETAIL. A 200 reply with resultCode "1" fills the text views and rebuilds
 * the remarks list from its "operations" array, while a timeout or any other resultCode hides the
 * content and shows a retry row whose button calls getData again.
 */
package ccpg.android.yyzg.ui.home.history;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.RemarkListItemObject;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpIdItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.ui.adapter.RemarksAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.CustomBitmapCallBack;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.ListViewForScrollView;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.x;

/**
 *已完成的服务单详情信息页面
 */
public class FinishedServiceHistoryActivity extends BaseExActivity {
	
	private Context mContext;
	
	private LinearLayout main_head;
	private ImageView main_head_back;
	private TextView tv;
	private ImageView main_head_search;
	
	private ImageView history_service_detail_state_iv;
	private TextView history_service_detail_id;
	private TextView history_service_detail_time;
	
	private TextView history_service_detail_name;
	private TextView history_service_detail_tel;
	private TextView history_service_detail_address_tv1;
	private TextView history_service_detail_address_tv2;
	
	private TextView history_service_detail_price;
	
	private TextView history_service_detail_booking_time;

	private ImageView history_service_detail_iv;
	
	private TextView history_service_detail_title;
	private TextView history_service_detail_pay_method;
	private TextView history_service_detail_note;
	
	private LinearLayout history_service_detail_remarks_out_ll;
	private ListViewForScrollView history_service_detail_remarks_lv;	
	private RemarksAdapter remarksAdapter;	
	
	private TextView history_service_detail_deal_person;
	private TextView history_service_detail_deal_tel;
	private TextView history_service_detail_deal_collection_mode;
	private TextView history_service_detail_deal_collection_money;
	private TextView history_service_detail_deal_invoice;
	private TextView history_service_detail_deal_sendwork;
	
	private AlertView mAlertView;
	private Button respond_detail_accept_btn;
	private EditText respond_detail_remark_edt;
	
	/**
	 * Both come from the intent item. orderStatus is compared with Chinese status labels in init
	 * and again in handleMessage, so it must not be null.
	 */
	private String orderId;
	private String orderStatus;
	private ServiceListItemObject serviceListItemObject;
	private String result;
	
	private String userId;
	
	/**
	 * Set from the reply just before refreshRemarksListview, which reads it.
	 */
	private JSONArray opers;
	
	private ArrayList<RemarkListItemObject> remarkDatas;
	private FrameLayout error_frame;
	
	/**
	 * Kept from the reply so RemarksAdapter receives the customer name along with the remarks.
	 */
	private String consignee;
	
	/**
	 * The content block and the retry row take turns: each branch of getData and handleMessage
	 * that shows one hides the other.
	 */
	private LinearLayout history_service_content,error_network_retry_ll;
	private ScrollView history_service_sv;
	private Button error_network_retry_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_service_detail_activity);
		mContext = this;
		
		// The activity needs the "service_item" extra. Without it serviceListItemObject is null
		// and the next line throws.
		serviceListItemObject = (ServiceListItemObject) getIntent().getSerializableExtra("service_item");
		orderId = serviceListItemObject.getOrderId();
		orderStatus = serviceListItemObject.getOrderStatus();
		
		userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
		
		// init must run before getData, which toggles error_frame and the content views. It must
		// also run before setClickListen, which needs the phone view.
		init();
		
		getData();
		
		setClickListen();
	}
	
	

	private void init() {
		main_head =(LinearLayout) findViewById(R.id.history_service_main_head);
		tv = (TextView) main_head.findViewById(R.id.main_head_tv);
		main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
		
		main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
		main_head_search.setVisibility(View.INVISIBLE);
		
		main_head_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View w){
				finish();
				App.getInstance().removeActivity(FinishedServiceHistoryActivity.this);
			}
		});
		
		
		tv.setText("服务订单详情");
		
		history_service_sv = (ScrollView) findViewById(R.id.history_service_sv);
		history_service_detail_id = (TextView) findViewById(R.id.history_service_detail_id);
		history_service_detail_time = (TextView) findViewById(R.id.history_service_detail_time);
		history_service_detail_state_iv = (ImageView) findViewById(R.id.history_service_detail_state_iv);
		
		
		// The status is compared case-insensitively with three labels. Any other status leaves
		// whatever image the layout gives the view.
		if(orderStatus.equalsIgnoreCase("已关闭")){
			history_service_detail_state_iv.setImageResource(R.mipmap.closed_icon);
		}else if(orderStatus.equalsIgnoreCase("已完成")){
			history_service_detail_state_iv.setImageResource(R.mipmap.finished_icon);
		}else if(orderStatus.equalsIgnoreCase("已取消")){
			history_service_detail_state_iv.setImageResource(R.mipmap.cancelled_icon);
		}
		
		
		history_service_detail_name = (TextView) findViewById(R.id.history_service_detail_name);
		
		history_service_detail_tel = (TextView) findViewById(R.id.history_service_detail_tel);
		history_service_detail_address_tv1 = (TextView) findViewById(R.id.history_service_detail_address_tv1);
		history_service_detail_address_tv2 = (TextView) findViewById(R.id.history_service_detail_address_tv2);
		history_service_detail_price = (TextView) findViewById(R.id.history_service_detail_price);
		history_service_detail_booking_time = (TextView) findViewById(R.id.history_service_detail_booking_time);
		
		history_service_detail_iv = (ImageView) findViewById(R.id.history_service_detail_iv);
		history_service_detail_title = (TextView) findViewById(R.id.history_service_detail_title);
		history_service_detail_pay_method = (TextView) findViewById(R.id.history_service_detail_pay_method);
		
		history_service_detail_deal_person = (TextView) findViewById(R.id.history_service_detail_deal_person);
		history_service_detail_deal_tel = (TextView) findViewById(R.id.history_service_detail_deal_tel);
		history_service_detail_deal_collection_mode = (TextView) findViewById(R.id.history_service_detail_deal_collection_mode);
		history_service_detail_deal_collection_money = (TextView) findViewById(R.id.history_service_detail_deal_collection_money);
		history_service_detail_deal_invoice = (TextView) findViewById(R.id.history_service_detail_deal_invoice);
		history_service_detail_deal_sendwork = (TextView) findViewById(R.id.history_service_detail_deal_sendwork);
		
		history_service_detail_note = (TextView) findViewById(R.id.history_service_detail_note);

		history_service_detail_remarks_out_ll = (LinearLayout) findViewById(R.id.history_service_detail_remarks_out_ll);
		history_service_detail_remarks_lv = (ListViewForScrollView) findViewById(R.id.history_service_detail_remarks_lv);
		
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		
		error_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent();
				localIntent.setComponent(new ComponentName("com.android.settings",
						"com.android.settings.wifi.WifiPickerActivity"));
				ActivityUtils.startWifiPicker(mContext, localIntent);
			}
		});
		
		
		history_service_content = (LinearLayout)findViewById(R.id.history_service_content);
		error_network_retry_ll = (LinearLayout)findViewById(R.id.error_network_retry_ll);
		// A minimum of one screen height makes the retry row fill the scroll view even though it
		// has little content.
		error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext));
		error_network_retry_btn = (Button)findViewById(R.id.error_network_retry_btn);
		error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying repeats the full request. The content stays hidden until a 200 reply
				// arrives.
				getData();
			}
		});
		
	}

	private void getData() {
		// Offline, the content is swapped for the retry view. Online, the retry view stays as it
		// is until the reply decides.
		if (!MethodUtil.networkConnected(mContext)) {
			// Offline, no request and no dialog are made. The retry row takes the place of the
			// content so the user can try again after reconnecting through error_frame.
			error_frame.setVisibility(View.VISIBLE);
			history_service_content.setVisibility(View.GONE);
			error_network_retry_ll.setVisibility(View.VISIBLE);
		} else {
			error_frame.setVisibility(View.GONE);
			// handleMessage dismisses this dialog when the detail reply arrives.
			EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show(); 
			HttpIdItem httpIdItem = new HttpIdItem();
			httpIdItem .setUserId(userId);
			httpIdItem .setOrderId(orderId); 
			HttpObject httpObject = new HttpObject();
			httpObject .setAppParam(httpIdItem);
			
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putSerializable("history_detail", httpObject);
			msg.setData(bundle);
			// request code for the service history detail
			msg.what = YSMSG.REQ_SERVICE_HISTORY_DETAIL;
			ServiceBiz.handleMessage(msg);
		}
	}

	private void setClickListen() {
		history_service_detail_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call is made only when ActivityUtils.callPermitted allows it. Otherwise the
				// tap does nothing here.
				if (!ActivityUtils.callPermitted(FinishedServiceHistoryActivity.this)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL);
		        // Dials whatever the view shows: telPhone from the last reply, or the layout's own
		        // text before any reply.
		        intent.setData(Uri.parse("tel:"+history_service_detail_tel.getText().toString()));
		        startActivity(intent);
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// service history detail response
		case YSMSG.RESP_SERVICE_HISTORY_DETAIL:
			// Dismissing first closes the dialog on every path, including an arg1 other than 300
			// or 200. Such a reply leaves all views as they were.
			EningDialogHelper.dismissDialog(mContext);
			
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
				history_service_content.setVisibility(View.GONE);
				error_network_retry_ll.setVisibility(View.VISIBLE);
				
			} else if(msg.arg1 == 200){
				history_service_content.setVisibility(View.VISIBLE);
				error_network_retry_ll.setVisibility(View.GONE);
				Log.e("yanhui", "RESP_SERVICE_HISTORY_DETAIL");
				result = (String) msg.obj;
				Log.e("yanhui", "RESP_SERVICE_HISTORY_DETAIL result:"+result);
				JSONObject obj = (JSONObject)JSON.parse(result);
				// Only resultCode "1" carries the resultValue object read below; any other code
				// shows its message with the retry row.
				if (!obj.getString("resultCode").equalsIgnoreCase("1")) {
					Toast.makeText(mContext, obj.getString("resultMsg"), Toast.LENGTH_LONG).show();
					history_service_content.setVisibility(View.GONE);
					error_network_retry_ll.setVisibility(View.VISIBLE);
					break;
				}
				JSONObject orderDetail = (JSONObject) obj.get("resultValue");
				
				history_service_detail_id.setText(orderDetail.getString("orderNum"));
				history_service_detail_time.setText(MethodUtil.getShortDateTime(orderDetail.getString("orderTime")));
				
				consignee = orderDetail.getString("consignee");
				history_service_detail_name.setText(orderDetail.getString("consignee"));
				history_service_detail_tel.setText(orderDetail.getString("telPhone"));
				
				// A non-empty imgUrl is treated as a path and prefixed with the image host.
				// Otherwise the value is passed to bind unchanged.
				if(!MethodUtil.judgeEmpty(orderDetail.getString("imgUrl"))){
					x.image().bind(history_service_detail_iv, "http://images.example" +orderDetail.getString("imgUrl"),new CustomBitmapCallBack(history_service_detail_iv));
				}else{
					x.image().bind(history_service_detail_iv, orderDetail.getString("imgUrl"),new CustomBitmapCallBack(history_service_detail_iv));
				}
				String province = orderDetail.getString("provinceName");
				String city = orderDetail.getString("cityName");
				String district = orderDetail.getString("districtName");
				String communityName = orderDetail.getString("communityName");
				
				
				// The four address parts are joined with no separator. A missing part is
				// concatenated as the text "null", as Java string concatenation does.
				history_service_detail_address_tv1.setText(province+city+district+communityName);
				history_service_detail_address_tv2.setText(orderDetail.getString("address"));
				// The price is shown as sent, prefixed with the yuan sign and not reformatted.
				history_service_detail_price.setText("¥"+orderDetail.getString("price"));
				history_service_detail_booking_time.setText(MethodUtil.getShortDateTime(orderDetail.getString("preServiceTime")));
				
				history_service_detail_title.setText(orderDetail.getString("title"));
				// payMethod is shown when it is non-empty, or whenever the order is cancelled even
				// if it is empty. Example: an empty payMethod on a 已完成 order shows 免费预约, while the
				// same empty value on a 已取消 order shows an empty line.
				if(!MethodUtil.judgeEmpty(orderDetail.getString("payMethod")) || orderStatus.equalsIgnoreCase("已取消")){
					history_service_detail_pay_method.setText(orderDetail.getString("payMethod"));
				}else{
					history_service_detail_pay_method.setText("免费预约");
				}
				
				history_service_detail_note.setText(orderDetail.getString("note"));
				
				history_service_detail_deal_person.setText(orderDetail.getString("operatingName"));
				history_service_detail_deal_tel.setText(orderDetail.getString("operatingPhone"));
				history_service_detail_deal_collection_mode.setText(orderDetail.getString("receivingType"));
				// An empty orderFee is shown as ¥0.00. A non-empty value keeps the server's text,
				// e.g. "12.5" becomes ¥12.5.
				if(!MethodUtil.judgeEmpty(orderDetail.getString("orderFee"))){
					history_service_detail_deal_collection_money.setText("¥"+orderDetail.getString("orderFee"));
				}else{
					history_service_detail_deal_collection_money.setText("¥"+"0.00");
				}
				
				history_service_detail_deal_invoice.setText(orderDetail.getString("invoice"));
				history_service_detail_deal_sendwork.setText(orderDetail.getString("dispatchingNum"));
				
				// refreshRemarksListview reads opers right after this assignment, so opers must be
				// set first.
				opers = orderDetail.getJSONArray("operations");
				
				refreshRemarksListview();
			}
			break;
			
		}
	
	}
	
	/**
	 * Builds a new remarkDatas on each reply, one RemarkListItemObject per element of opers,
	 * parsing each element through its JSON string. With at least one remark, a new RemarksAdapter
	 * is set on the list. With none, the whole remarks block is hidden.
	 */
	private void refreshRemarksListview(){
		remarkDatas = new ArrayList<RemarkListItemObject>();
		for (int i = 0; i < opers.size(); i++) {
			RemarkListItemObject remarkListItemObject = JSON.parseObject(opers.get(i).toString(), RemarkListItemObject.class);
			remarkDatas.add(remarkListItemObject);
		}
		if(remarkDatas.size()>0){
			remarksAdapter = new RemarksAdapter(mContext,remarkDatas,consignee);
			history_service_detail_remarks_lv.setAdapter(remarksAdapter);
            // After the list is filled, the scroll view is sent back to its top so the page opens
            // at the order header.
            history_service_sv.smoothScrollTo(0, 0);
		}else{
			history_service_detail_remarks_out_ll.setVisibility(View.GONE);
		}
	}

}
