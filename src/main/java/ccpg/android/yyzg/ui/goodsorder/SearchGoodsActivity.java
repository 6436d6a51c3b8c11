/*
 * Searches goods orders by keyword and shows them in a pull-to-refresh list with paging. Tapping
 * the search head, pulling down or pulling up each sets pageNo and then calls requestData.
 * requestData packs the keyword, page, sort field and the user's stored credentials into a request
 * message for GoodsBiz. The reply arrives in handleMessage, which parses the JSON, replaces the
 * rows on page 1 or appends them on later pages, and rebuilds the adapter. Failures and a missing
 * network go through pullFailed, and tapping a row opens a detail screen chosen by the order's
 * status.
 */
package ccpg.android.yyzg.ui.goodsorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsSearchListItem;
import ccpg.android.yyzg.ui.adapter.GoodsOrderAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.home.history.HistoryGoodsDetailActivity;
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

public class SearchGoodsActivity extends BaseExActivity {

	/**
	 * Page to request next: search and pull-down reset it to 1, pull-up raises it, and pullFailed
	 * lowers it again when that raised page cannot be loaded.
	 */
	private int pageNo = 1;
	/**
	 * Rows per page, kept as a string because the request object takes string fields.
	 */
	private String pageSize = "20";
	private CanPullListView search_pull_refresh_listview;
	private PullToRefreshLayout mPullToRefreshLayout;
	private TextView main_head_search;
	private TextView search_tips;
	private ImageView search_back;
	private EditText search_edt;
	private FrameLayout error_frame;

	/**
	 * Rows backing the list: a new search or a successful first page empties it, and later pages
	 * append to it, so the adapter sees all pages loaded so far.
	 */
	private ArrayList<GoodsListItemObject> goodsLists;
	private String result;
	private Context mContext;
	private String orderStatus; // 订单状态
	private String sortBy; // 排序字段
	private String userId;
	private String userOrgId;
	private String sessionKey;
	private String keyWord;
	private LinearLayout no_data_ll;
	private String isAll;
	private GoodsListItemObject goodsObj;
	private GoodsOrderAdapter goodsOrderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		// Credentials are read from the "yyzg" preferences once here and reused for every request
		// from this screen.
		this.userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
		this.userOrgId = PreferencesUtils.getFieldStringValue("yyzg", "orgId");
		this.sessionKey = PreferencesUtils.getFieldStringValue("yyzg",
				"sessionKey");
		// sortBy comes from the launching intent and is passed unchanged into each search request.
		sortBy = getIntent().getStringExtra("sortBy");
		// init must run before setClick, since setClick attaches a listener to main_head_search,
		// which init looks up.
		init();
		setClick();
	}

	private void init() {
		main_head_search = (TextView) findViewById(R.id.main_head_search);
		search_back = (ImageView) findViewById(R.id.search_back);
		search_edt = (EditText) findViewById(R.id.search_edt);
		search_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				App.getInstance().removeActivity(SearchGoodsActivity.this);
			}
		});
		search_tips = (TextView) findViewById(R.id.search_tips);
		search_pull_refresh_listview = (CanPullListView) findViewById(R.id.search_pull_refresh_listview);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.search_service_pull_refresh_layout);
		goodsLists = new ArrayList<GoodsListItemObject>();
		search_pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read from the adapter built over goodsLists after a successful reply,
				// and the chosen object travels under "goods_item" to the detail screen.
				goodsObj = (GoodsListItemObject) goodsOrderAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("goods_item", goodsObj);
				// The status text picks the detail screen: 待发货 opens shipping, 待收货 delivery, 待确认
				// confirmation, and 已完成, 已关闭 or 已取消 history; any other status leaves the tap
				// without effect.
				if (goodsObj.getOrderStatus().equalsIgnoreCase(
						"待发货")) {
					intent.setClass(mContext,
							ShipGoodsDetailActivity.class);
				} else if (goodsObj.getOrderStatus().equalsIgnoreCase(
						"待收货")) {
					intent.setClass(mContext,
							DeliveryGoodsDetailActivity.class);
				} else if (goodsObj.getOrderStatus().equalsIgnoreCase(
						"待确认")) {
					intent.setClass(mContext,
							ConfirmGoodsDetailActivity.class);
				} else if (goodsObj.getOrderStatus().equalsIgnoreCase(
						"已完成")
						|| goodsObj.getOrderStatus().equalsIgnoreCase(
								"已关闭")
						|| goodsObj.getOrderStatus().equalsIgnoreCase(
								"已取消")) {
					intent.setClass(mContext,
							HistoryGoodsDetailActivity.class);
				} else {
					return;// 其他状态没有详情界面
				}
				startActivity(intent);
			}

		});
		mPullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// Pull-down starts over from page 1; the old rows are cleared only once
						// that page succeeds, so a failed refresh keeps them on screen.
						pageNo = 1;
						result = null;
						requestData();
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						// The page is raised before the request so handleMessage can tell a
						// load-more from a refresh; if the load fails, pullFailed steps it back,
						// e.g. page 3 returns to 2.
						pageNo++;
						result = null;
						requestData();
					}
				});
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		error_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent();
				// Tapping the network error frame opens the system Wi-Fi picker through its
				// explicit settings component.
				localIntent.setComponent(new ComponentName(
						"com.android.settings",
						"com.android.settings.wifi.WifiPickerActivity"));
				ActivityUtils.startWifiPicker(mContext, localIntent);
			}
		});
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
	}

	private void setClick() {
		main_head_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// keyWord stays null until this is tapped, so a pull before any search sends no
				// keyword.
				keyWord = search_edt.getText().toString();
				// a new search always starts from the first page
				pageNo = 1;
				// Old rows are dropped at once, before the reply arrives, rather than on the
				// first-page success as a pull-down does.
				goodsLists.clear();
				requestData();
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case YSMSG.RESP_SEARCH_GOODS_ORDER_LIST:
			EningDialogHelper.dismissDialog(mContext);
			// When arg1 is 300, the timeout toast is shown and the rows stay unchanged; the pull
			// closes and a raised page is stepped back.
			if (msg.arg1 == 300) {
				Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
				pullFailed();
			} else {
				result = (String) msg.obj;
				// resultCode "1" means rows are in the resultValue array; any other code shows
				// resultMsg, or a fallback toast when that message is empty.
				JSONObject responseObject = (JSONObject) JSON.parse(result);
				if (responseObject.getString("resultCode")
						.equalsIgnoreCase("1")) {
					// pageNo still holds the page that was asked for, so 1 marks a refresh or new
					// search and ends the pull-down, while a higher page ends the pull-up and
					// keeps existing rows.
					if (pageNo == 1) {
						mPullToRefreshLayout
								.refreshFinish(PullToRefreshLayout.SUCCEED);
						goodsLists.clear();
					} else {
						mPullToRefreshLayout
								.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					JSONArray goodsOrder = (JSONArray) responseObject
							.get("resultValue");
					for (int i = 0; i < goodsOrder.size(); i++) {
						GoodsListItemObject goodsItem = JSON.parseObject(goodsOrder.get(i).toString(),
								GoodsListItemObject.class);
						// Entries with an empty orderId are skipped, so a page of 20 entries may
						// add fewer rows.
						if (!MethodUtil.judgeEmpty(goodsItem.getOrderId())) {
							goodsLists.add(goodsItem);
						}
					}
					// A new adapter is built over the whole list on each success, redrawing all
					// loaded pages; if no rows exist at all, the list is hidden and the no-data
					// view shown.
					if (goodsLists != null && goodsLists.size() > 0) {
						goodsOrderAdapter = new GoodsOrderAdapter(
								mContext, goodsLists);
						search_pull_refresh_listview.setAdapter(goodsOrderAdapter);
						mPullToRefreshLayout.setVisibility(View.VISIBLE);
						search_tips.setVisibility(View.GONE);
						no_data_ll.setVisibility(View.GONE);
					} else {
						mPullToRefreshLayout.setVisibility(View.GONE);
						search_tips.setVisibility(View.GONE);
						no_data_ll.setVisibility(View.VISIBLE);
					}
				} else {
					if(!MethodUtil.judgeEmpty(responseObject.getString("resultMsg"))){
						Toast.makeText(mContext, responseObject.getString("resultMsg"),
								Toast.LENGTH_SHORT).show(); 
					} else{
						Toast.makeText(mContext, "搜索失败",
								Toast.LENGTH_SHORT).show();
					}
					// As in the timeout branch, a failure code leaves the rows unchanged and rolls
					// back a raised page.
					pullFailed();
				}
			}
			break;
		default:
			break;
		}
	}

	private void requestData() {
		// With no network, the error frame is shown, the pull closes and a raised page is stepped
		// back. No loading dialog appears and no request is sent.
		if (!MethodUtil.networkConnected(mContext)) {
			error_frame.setVisibility(View.VISIBLE);
			pullFailed();
		} else {
			error_frame.setVisibility(View.GONE);
			EningDialogHelper.createLoadingDialog(mContext, "加载中",
					true, R.anim.ening_loading).show();
		// All request fields are strings, and isAll is sent as the constant "1".
		HttpGoodsSearchListItem httpGoodsSearchListItem = new HttpGoodsSearchListItem();
		httpGoodsSearchListItem.setCallSource(ConstantUtil.callSource);
		httpGoodsSearchListItem.setKeyWord(keyWord);
		httpGoodsSearchListItem.setPageNo(pageNo + "");
		httpGoodsSearchListItem.setPageSize(pageSize);
		httpGoodsSearchListItem.setSessionKey(sessionKey);
		httpGoodsSearchListItem.setSortBy(sortBy);
		httpGoodsSearchListItem.setUserId(userId);
		httpGoodsSearchListItem.setUserOrgId(userOrgId);
		httpGoodsSearchListItem.setIsAll("1");
		HttpGoodsObject httpGoodsObject = new HttpGoodsObject();
		httpGoodsObject.setProductOrderParam(httpGoodsSearchListItem);
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("search_goods_list", httpGoodsObject);
		msg.setData(bundle);
		// The request goes to GoodsBiz as message 163 under the bundle key "search_goods_list".
		// Results come back through handleMessage case RESP_SEARCH_GOODS_ORDER_LIST.
		msg.what = YSMSG.REQ_SEARCH_GOODS_ORDER_LIST;
		GoodsBiz.handleMessage(msg);
		}
	}

	/**
	 * Ends a refresh or load-more that failed or could not be sent, and undoes the page step of
	 * onLoadMore, so the next pull-up asks for the same page again.
	 */
	private void pullFailed() {
		// Both finish calls are made because the caller does not say whether a refresh or a
		// load-more was running; a failed first page keeps pageNo at 1.
		mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
		if (pageNo > 1) {
			pageNo--;
		}
	}
}
