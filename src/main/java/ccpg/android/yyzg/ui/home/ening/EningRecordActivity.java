package ccpg.android.yyzg.ui.home.ening;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.android.yyzg.biz.vo.RecordListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpEningRecord;
import ccpg.android.yyzg.biz.vo.httprequest.HttpEningRecordItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.ui.adapter.RecordListAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.pullrefresh.CanPullListView;
import ccpg.android.yyzg.view.pullrefresh.PullToRefreshLayout;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 收营记录
 * **/
public class EningRecordActivity extends BaseExActivity{
	
	private Context mContext;
	
	private LinearLayout main_head;
	private ImageView main_head_back;
	private TextView tv;
	private ImageView main_head_search;
	
	private CanPullListView recordPullListView;
	private PullToRefreshLayout recordPullToRefreshLayout;
	private ArrayList<RecordListItemObject> recordList;
	private RecordListAdapter recordListAdapter;//订单列表适配器
	
	private String result;
	private String delResult;
	/**
	 * Page to request next, starting at 1. Refresh resets it to 1 and load-more increments it; a
	 * failed load-more steps it back. The response handler replaces the list for page 1 and appends
	 * for any other page.
	 */
	private int pageNo = 1;
	private String pageSize = "20";
	
	private LinearLayout no_data_ll;
	private FrameLayout error_frame;
	
	private String userId;
	private String sessionKey;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ening_record);
		mContext = this;
		
		
		// Session values come from the "yyzg" preferences. They are read before initData because
		// its first request sends them.
		userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
		sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");
		orgId = PreferencesUtils.getFieldStringValue("yyzg", "orgId");

		init();
		
		initData();
	}

	private void init() {
		
		main_head =(LinearLayout) findViewById(R.id.history_main_head);
		tv = (TextView) main_head.findViewById(R.id.main_head_tv);
		main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
		
		main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
		main_head_search.setVisibility(View.INVISIBLE);
		
		main_head_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View w){
				finish();
				App.getInstance().removeActivity(EningRecordActivity.this);
			}
		});
		
		
		tv.setText("收银记录");
		
		recordPullListView = (CanPullListView)findViewById(R.id.pull_refresh_listview);
		recordPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ening_record_refresh_layout);
        recordPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            	pageNo = 1;
            	result = null;
            	requestRecordList();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            	pageNo++;
            	result = null;
            	requestRecordList();
            }
        });
        
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        error_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Wi-Fi picker by explicit component name in the com.android.settings
				// package, so the user can reconnect; where that package lacks it, the Wi-Fi settings.
				Intent localIntent = new Intent();
				localIntent.setComponent(new ComponentName("com.android.settings",
						"com.android.settings.wifi.WifiPickerActivity"));
				ActivityUtils.startWifiPicker(mContext, localIntent);
			}
		});
		
	}

	/**
	 * The request goes out before recordList and the adapter exist. The reply handler clears and
	 * fills recordList, so this relies on the reply arriving after this method has returned.
	 */
	private void initData() {
		requestRecordList();
		
		recordList = new ArrayList<RecordListItemObject>();
		recordListAdapter = new RecordListAdapter(mContext, recordList);
		recordPullListView.setAdapter(recordListAdapter);
		
	}
	
	private void requestRecordList() {
		if (!MethodUtil.networkConnected(mContext)) {
			error_frame.setVisibility(View.VISIBLE);
			pullFailed();
		} else {
			error_frame.setVisibility(View.GONE);
		
			// The list and delete reply handlers dismiss this dialog. No dialog is shown while offline.
			EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show(); 
			
			
			HttpEningRecord httpEningRecord = new HttpEningRecord();
			// The page index goes out as text, e.g. pageNo 2 becomes "2".
			httpEningRecord.setPageIndex(pageNo+"");
			httpEningRecord.setPageSize(pageSize);
			httpEningRecord.setOrganizationId(orgId); 
			              
			HttpEningRecordItem httpEningRecordItem = new HttpEningRecordItem();
			httpEningRecordItem.setCallSource(ConstantUtil.callSource); 
			httpEningRecordItem.setUserId(userId);
			httpEningRecordItem.setSessionKey(sessionKey);
			httpEningRecordItem.setSearch(httpEningRecord);
			
			HttpObject httpObject = new HttpObject();
			httpObject .setAppParam(httpEningRecordItem);
			
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putSerializable("ening_record_list", httpObject);
			msg.setData(bundle);
			// request code for the receipt record list
			msg.what = YSMSG.REQ_GET_RECEIPT_RECORDS;
			UserBiz.handleMessage(msg);
			
			
		}
	}

	/**
	 * A request that got no list ends the refresh or load-more (FAIL, where a successful reply
	 * passes SUCCEED), and a failed load-more asks for the same page again next time.
	 */
	private void pullFailed() {
		recordPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
		recordPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
		if(pageNo>1){
			pageNo--;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// receipt record list response
		case YSMSG.RESP_GET_RECEIPT_RECORDS:
			EningDialogHelper.dismissDialog(mContext);
			
			// arg1 300 marks a timeout. The list and its visibility are left as they were.
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
				pullFailed();
			} else {
				result = (String) msg.obj;
				Log.e("yanhui", "RESP_GET_RECEIPT_RECORDS:"+result);
				JSONObject obj = (JSONObject) JSON.parse(result);
				// Only a resultCode of "1", compared case-insensitively, updates the list. Any
				// other code leaves the list untouched and shows the server's resultMsg.
				if (obj.getString("resultCode").equalsIgnoreCase("1")) {
					// Page 1 replaces the list, so the list is cleared before new items arrive.
					// Later pages append.
					if(pageNo==1){
						recordPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED); 
						recordList.clear();
					}else{
						recordPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					                                 
					JSONArray arr = (JSONArray) obj.get("resultValue");
					// A missing resultValue adds nothing. On page 1 the list was already cleared,
					// so the empty view is shown.
					if(arr != null){
						if(arr.size() > 0){
							for (int i = 0; i < arr.size(); i++) {
								RecordListItemObject recordListItemObject = JSON.parseObject(arr.get(i).toString(), RecordListItemObject.class);
								Log.e("yanhui", "totalfee:"+recordListItemObject.getTotalFee());
								// Entries without an id are dropped, so a page can add fewer items
								// than the reply held.
								if(!MethodUtil.judgeEmpty(recordListItemObject.getId())){
									
									recordList.add(recordListItemObject);
								}
								
							} 
						}
						
					}
					
					// A non-empty list shows the pull layout. An empty one hides it in favour of
					// no_data_ll.
					if(recordList!=null&&recordList.size()>0){
						recordListAdapter.notifyDataSetChanged();
						recordPullToRefreshLayout.setVisibility(View.VISIBLE);
						no_data_ll.setVisibility(View.GONE);
					}else{
						recordPullToRefreshLayout.setVisibility(View.GONE);
						no_data_ll.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(mContext, obj.getString("resultMsg"), Toast.LENGTH_LONG).show();
					pullFailed();
				}
			}
			break;
		// receipt record delete response
		case YSMSG.RESP_REMOVE_RECEIPT_RECORDS:
			EningDialogHelper.dismissDialog(mContext);
			
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
			} else {
				delResult = (String) msg.obj;
				Log.e("yanhui", "RESP_GET_RECEIPT_RECORDS:"+delResult);
				JSONObject obj = (JSONObject) JSON.parse(delResult);
				if (obj.getString("resultCode").equalsIgnoreCase("1")) {
					// Reloads from page 1, which replaces the list.
					pageNo = 1;
					requestRecordList();
				}else{
					Toast.makeText(mContext, obj.getString("resultMsg"), Toast.LENGTH_LONG).show();
				}
			}
			break;
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		// A first back press goes to the adapter first. If keyBackDown returns true, the press is
		// consumed and the activity stays open. The log line also calls keyBackDown, so it runs
		// twice per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Log.e("yanhui", "recordListAdapter:"+recordListAdapter.keyBackDown(keyCode, event));
			if(recordListAdapter.keyBackDown(keyCode,event)){
				result = true;
			}else{
				result =  super.onKeyDown(keyCode, event);
			}
			
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
		
	}
	
}
