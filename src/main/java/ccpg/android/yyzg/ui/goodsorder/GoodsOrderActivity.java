/*
 * Shows a paged, pull-to-refresh list of goods orders in one of two modes, pending or history,
 * chosen by the isHistory extra. The status popup, sort toggle, all-orders toggle and pull
 * gestures each set pageNo and the filter fields, then call requestData or requestHistoryData,
 * which pack those fields into a message for GoodsBiz. Replies reach handleMessage, which parses
 * the JSON, clears or extends goodsLists, and switches between the list, empty and network-error
 * views. The request builders and the reply handler share pageNo, clearResultList and the filters.
 * pullFailed steps pageNo back when a page cannot be loaded, and tapping a row opens a detail
 * screen chosen by its status text.
 */
package ccpg.android.yyzg.ui.goodsorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsListItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsObject;
import ccpg.android.yyzg.ui.adapter.GoodsOrderAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.home.history.HistoryGoodsDetailActivity;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.pullrefresh.CanPullListView;
import ccpg.android.yyzg.view.pullrefresh.PullToRefreshLayout;
import ccpg.android.yyzg.view.pullrefresh.PullToRefreshLayout.OnRefreshListener;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsOrderActivity extends BaseExActivity {
    private TextView tv;
    private ImageView main_head_back, main_head_search;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CanPullListView mPullListView;

    private TextView goods_order_pending_order, goods_order_single_time;
    private LinearLayout no_data_ll, goods_order_all_order;
    private LinearLayout main_head, error_network_retry_ll;
    private PopupWindow pending_order_pop = null;
    private ArrayList<Map<String, String>> pending_order_pop_lists = null;
    private ListView pending_order_lv;
    private SimpleAdapter pending_order_pop_adapter;
    /**
     * isHistory picks the mode for the whole screen. chronologicalOrder and isAllOrder hold the
     * two toggle states. clearResultList makes the next successful reply replace the rows instead
     * of appending, even when pageNo is above 1.
     */
    private boolean chronologicalOrder = false, isAllOrder = false, clearResultList = false, isHistory = false;
    private CheckBox goods_order_all_order_cb;
    /**
     * These string fields are sent as-is on every request. isAll is "0" or "1", sortBy is "1" at
     * start to match chronologicalOrder being false, and orderStatus starts empty, which is the
     * same id as the first popup entry.
     */
    private String userId, sessionKey, result, isAll = "0", orgId, sortBy = "1", orderStatus = "";
    /**
     * The 1-based page that the next request asks for. The refresh, filter and sort handlers reset
     * it to 1, onLoadMore raises it, and pullFailed or an empty reply page lowers it again.
     */
    private int pageNo = 1;
    private String pageSize = "20";
    private Context mContext;
    private FrameLayout error_frame;
    private Button error_network_retry_btn;

    /**
     * Backing list of the current adapter. It is replaced by initData on each resume, cleared on
     * page-1 or clearResultList replies, and appended to otherwise.
     */
    private ArrayList<GoodsListItemObject> goodsLists;
    private GoodsOrderAdapter goodsOrderAdapter;
    private GoodsListItemObject goodsObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_order_activity);
        mContext = this;
        // The list of status filter entries depends on the mode. Each entry's "id" becomes
        // orderStatus in the request and its "text" is shown in the popup and on the filter label.
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        pending_order_pop_lists = new ArrayList<Map<String, String>>();
        if (isHistory) {
            HashMap<String, String> allItem = new HashMap<String, String>();
            allItem.put("id", "");
            allItem.put("text", "全部");
            HashMap<String, String> finishedItem = new HashMap<String, String>();
            finishedItem.put("id", "OrderFinished");
            finishedItem.put("text", "已完成");
            HashMap<String, String> closedItem = new HashMap<String, String>();
            closedItem.put("id", "ClosedState");
            closedItem.put("text", "已关闭");
            HashMap<String, String> canceledItem = new HashMap<String, String>();
            canceledItem.put("id", "Canceled");
            canceledItem.put("text", "已取消");
            pending_order_pop_lists.add(allItem);
            pending_order_pop_lists.add(finishedItem);
            pending_order_pop_lists.add(closedItem);
            pending_order_pop_lists.add(canceledItem);
        } else {
            HashMap<String, String> allItem = new HashMap<String, String>();
            allItem.put("id", "");
            allItem.put("text", "全部待办");
            HashMap<String, String> beforeConfirmItem = new HashMap<String, String>();
            beforeConfirmItem.put("id", "BeforeConfirm");
            beforeConfirmItem.put("text", "待确认");
            HashMap<String, String> beforeDeliveryItem = new HashMap<String, String>();
            beforeDeliveryItem.put("id", "BeforeDelivery");
            beforeDeliveryItem.put("text", "待发货");
            HashMap<String, String> beforeReceiptItem = new HashMap<String, String>();
            beforeReceiptItem.put("id", "BeforeReceipt");
            beforeReceiptItem.put("text", "待配送");
            pending_order_pop_lists.add(allItem);
            pending_order_pop_lists.add(beforeConfirmItem);
            pending_order_pop_lists.add(beforeDeliveryItem);
            pending_order_pop_lists.add(beforeReceiptItem);

        }
        // These are read once per creation and sent with every list request, so a change to the
        // stored values only takes effect after the screen is recreated.
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");
        orgId = PreferencesUtils.getFieldStringValue("yyzg", "orgId");
        findIds();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void findIds() {
        main_head = (LinearLayout) findViewById(R.id.goods_list_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        mPullListView = (CanPullListView) findViewById(R.id.pull_refresh_listview);
        goods_order_pending_order = (TextView) findViewById(R.id.goods_order_pending_order);
        goods_order_single_time = (TextView) findViewById(R.id.goods_order_single_time);
        goods_order_all_order = (LinearLayout) findViewById(R.id.goods_order_all_order);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.goods_pull_refresh_layout);
        goods_order_all_order_cb = (CheckBox) findViewById(R.id.goods_order_all_order_cb);
        // The check box only mirrors isAllOrder. Taps go to the surrounding goods_order_all_order
        // layout, whose handler toggles the state and then calls setChecked.
        goods_order_all_order_cb.setClickable(false);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);

        error_frame = (FrameLayout) this.findViewById(R.id.error_frame);
        // Opens the system Wi-Fi picker so the user can reconnect
        error_frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent
                        .setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });
        error_network_retry_ll = (LinearLayout) findViewById(R.id.error_network_retry_ll);
        // The retry layout is stretched to the screen height minus 100 pixels so it fills most of
        // the screen while the list is hidden.
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext) - 100);
        error_network_retry_btn = (Button) findViewById(R.id.error_network_retry_btn);
        error_network_retry_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full resume path, including a fresh adapter, with the filters
                // left as they were.
                initData();
            }
        });
    }

    /**
     * Runs on every onResume, so returning from a detail or search screen reloads the list.
     * Setting the listeners again here replaces the earlier ones rather than adding to them.
     */
    private void initData() {
        main_head_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsOrderActivity.this.finish();
                App.getInstance().removeActivity(GoodsOrderActivity.this);
            }
        });
        // The title text depends only on the mode, which never changes after onCreate.
        if (isHistory) {
            tv.setText("商品历史订单");
        } else {
            tv.setText("商品订单");
        }
        main_head_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchGoodsActivity.class);
                intent.putExtra("sortBy", sortBy);
                startActivity(intent);
            }
        });
        // sortBy, isAll and orderStatus are not reset here. The list starts again from page 1 with
        // the current filters.
        pageNo = 1;
        if (isHistory) {
            requestHistoryData();
        } else {
            requestData();
        }
        // A new list and adapter are created after the request is dispatched. handleMessage fills
        // whichever list goodsLists refers to when the reply is handled.
        goodsLists = new ArrayList<GoodsListItemObject>();
        goodsOrderAdapter = new GoodsOrderAdapter(mContext, goodsLists);
        mPullListView.setAdapter(goodsOrderAdapter);
        mPullListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsObj = (GoodsListItemObject) goodsOrderAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("goods_item", goodsObj);
                // The detail screen is chosen by matching the row's status text, ignoring case,
                // against fixed labels. The three closed-style labels all open the history detail
                // screen, and any other label leaves the tap without effect.
                if (goodsObj.getOrderStatus().equalsIgnoreCase("待发货")) {
                    intent.setClass(mContext, ShipGoodsDetailActivity.class);
                } else if (goodsObj.getOrderStatus().equalsIgnoreCase("待收货")) {
                    intent.setClass(mContext, DeliveryGoodsDetailActivity.class);
                } else if (goodsObj.getOrderStatus().equalsIgnoreCase("待确认")) {
                    intent.setClass(mContext, ConfirmGoodsDetailActivity.class);
                } else if (goodsObj.getOrderStatus().equalsIgnoreCase("已完成")) {
                    intent.setClass(mContext, HistoryGoodsDetailActivity.class);
                } else if (goodsObj.getOrderStatus().equalsIgnoreCase("已关闭")) {
                    intent.setClass(mContext, HistoryGoodsDetailActivity.class);
                } else if (goodsObj.getOrderStatus().equalsIgnoreCase("已取消")) {
                    intent.setClass(mContext, HistoryGoodsDetailActivity.class);
                } else {
                    return;//其他状态没有详情界面
                }
                startActivity(intent);
            }
        });

    }

    private void init() {
        if (isHistory) {
            goods_order_pending_order.setText("全部");
        } else {
            goods_order_pending_order.setText("待办订单");
        }

        goods_order_pending_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter is built on every tap, always from the same
                // pending_order_pop_lists. So although the popup's ListView keeps the first
                // adapter, the item handler reads positions from the newest one and gets the same
                // entries.
                pending_order_pop_adapter = new SimpleAdapter(GoodsOrderActivity.this, pending_order_pop_lists, R.layout.simple_adapter_item,
                        new String[]{"text"}, new int[]{R.id.simple_adapter_item_tv});
                pendingOrderPop(v);
            }
        });
        goods_order_single_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the sort. Starting from sortBy "1", the first tap sets
                // chronologicalOrder true and changeSingleTime then sets sortBy to "0".
                chronologicalOrder = !chronologicalOrder;
                changeSingleTime();
                // The new sort order must replace the shown rows, not be appended to them, and
                // starts at page 1.
                clearResultList = true;
                pageNo = 1;
                if (isHistory) {
                    requestHistoryData();
                } else {
                    requestData();
                }
            }
        });
        goods_order_all_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAllOrder = !isAllOrder;
                // Tapping flips between all orders ("1") and the default ("0"). The first tap
                // sends isAll "1" for page 1.
                isAll = isAllOrder ? "1" : "0";
                clearResultList = true;
                pageNo = 1;
                if (isHistory) {
                    requestHistoryData();
                } else {
                    requestData();
                }
                goods_order_all_order_cb.setChecked(isAllOrder);
            }
        });
        mPullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always reloads page 1. The handler sees pageNo 1 and replaces the
                // rows, so clearResultList need not be set here.
                pageNo = 1;
                result = null;
                if (isHistory) {
                    requestHistoryData();
                } else {
                    requestData();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up asks for the next page. If that page fails or comes back empty,
                // pullFailed or the empty-page check in handleMessage steps pageNo back, so going
                // from 2 to 3 and getting nothing leaves pageNo at 2.
                pageNo++;
                result = null;
                if (isHistory) {
                    requestHistoryData();
                } else {
                    requestData();
                }
            }
        });

    }

    /**
     * The popup is built only on the first tap and reused afterwards. Both paths show it below the
     * tapped view with a 2-pixel offset and dim the window to 0.7 alpha. The dismiss listener
     * restores full alpha and the arrow state.
     */
    private void pendingOrderPop(View v) {
        if (pending_order_pop == null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // The popup spans the full display width.
            @SuppressWarnings("deprecation")
            int width = wm.getDefaultDisplay().getWidth();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_util_listview, null);
            pending_order_lv = (ListView) layout.findViewById(R.id.pop_util_lv);
            pending_order_lv.setAdapter(pending_order_pop_adapter);
            pending_order_pop = new PopupWindow(v);
            pending_order_pop.setWidth(width);
            pending_order_pop.setHeight(LayoutParams.WRAP_CONTENT);
            pending_order_pop.setOutsideTouchable(true);
            pending_order_pop.setFocusable(true);
            // A background drawable is set together with outside-touchable and focusable, so a
            // touch outside the popup dismisses it and fires the dismiss listener.
            pending_order_pop.setBackgroundDrawable(new BitmapDrawable());
            pending_order_pop.setContentView(layout);
            pending_order_pop.showAsDropDown(v, 0, 2);
            backgroundAlpha(0.7f);
            pending_order_lv.setOnItemClickListener(new OnItemClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> map = (HashMap<String, String>) pending_order_pop_adapter.getItem(position);
                    goods_order_pending_order.setText(map.get("text"));
                    // Picking an entry sets the status filter and always reloads from page 1 with
                    // replaced rows. The "全部" entries set orderStatus back to its initial empty
                    // value.
                    orderStatus = map.get("id");
                    pending_order_pop.dismiss();
                    clearResultList = true;
                    pageNo = 1;
                    if (isHistory) {
                        requestHistoryData();
                    } else {
                        requestData();
                    }
                }
            });
            pending_order_pop.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeState();
                    backgroundAlpha(1f);
                }
            });
        } else {
            pending_order_pop.showAsDropDown(v, 0, 2);
            backgroundAlpha(0.7f);
        }
        // This runs after the popup is shown, so isShowing is true and the label gets the
        // highlighted arrow and color.
        changeState();
    }

    /**
     * Sets the label's right arrow and text color from whether the popup is currently showing.
     * Bounds are set by hand because setCompoundDrawables draws nothing for a drawable without
     * bounds.
     */
    private void changeState() {
        Drawable arr_down_click = getResources().getDrawable(R.mipmap.arr_down_click);
        Drawable arr_down = getResources().getDrawable(R.mipmap.arr_down);
        arr_down_click.setBounds(0, 0, arr_down_click.getMinimumWidth(),
                arr_down_click.getMinimumHeight());
        arr_down.setBounds(0, 0, arr_down.getMinimumWidth(),
                arr_down.getMinimumHeight());
        if (pending_order_pop != null && pending_order_pop.isShowing()) {
            goods_order_pending_order.setCompoundDrawables(null, null, arr_down_click, null);
            goods_order_pending_order.setTextColor(getResources().getColor(R.color.popwin_color));
        } else {
            goods_order_pending_order.setCompoundDrawables(null, null, arr_down, null);
            goods_order_pending_order.setTextColor(getResources().getColor(R.color.menu_text_color));
        }
    }

    /**
     * Updates the sort icon and derives sortBy from chronologicalOrder: true gives "0", false
     * gives "1". It must run before the request is built so the new sortBy is sent.
     */
    private void changeSingleTime() {
        Drawable sequence_click_icon = getResources().getDrawable(R.mipmap.sequence_click_icon);
        Drawable sequence_icon = getResources().getDrawable(R.mipmap.sequence_icon);
        sequence_click_icon.setBounds(0, 0, sequence_click_icon.getMinimumWidth(),
                sequence_click_icon.getMinimumHeight());
        sequence_icon.setBounds(0, 0, sequence_icon.getMinimumWidth(),
                sequence_icon.getMinimumHeight());
        if (chronologicalOrder) {
            goods_order_single_time.setCompoundDrawables(null, null, sequence_icon, null);
            sortBy = "0";
        } else {
            goods_order_single_time.setCompoundDrawables(null, null, sequence_click_icon, null);
            sortBy = "1";
        }
    }

    /**
     * With no network, it shows the error views and undoes any page step. Otherwise it shows a
     * loading dialog and packs the user, paging, filter and sort fields into a message for
     * GoodsBiz. handleMessage processes RESP_GOODS_ORDER_LIST replies.
     */
    private void requestData() {
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            no_data_ll.setVisibility(View.GONE);
            mPullToRefreshLayout.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
            // As for the history list, a page raised by a pull-up is stepped back, and the pull
            // is closed.
            pullFailed();
        } else {
            error_frame.setVisibility(View.GONE);
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            error_network_retry_ll.setVisibility(View.GONE);
            // The dialog is dismissed in handleMessage on timeout, on an HTTP error, or after the
            // JSON is parsed.
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            HttpGoodsListItem httpGoodsListItem = new HttpGoodsListItem();
            httpGoodsListItem.setUserId(userId);
            httpGoodsListItem.setIsAll(isAll);
            // pageNo is sent as decimal text, for example "3" after two pull-ups from page 1.
            httpGoodsListItem.setPageNo("" + pageNo);
            httpGoodsListItem.setOrderStatus(orderStatus);
            httpGoodsListItem.setPageSize(pageSize);
            httpGoodsListItem.setSortBy(sortBy);
            httpGoodsListItem.setCallSource(ConstantUtil.callSource);
            httpGoodsListItem.setSessionKey(sessionKey);
            httpGoodsListItem.setUserOrgId(orgId);
            HttpGoodsObject httpGoodsObject = new HttpGoodsObject();
            httpGoodsObject.setProductOrderParam(httpGoodsListItem);
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods_order_list", httpGoodsObject);
            msg.setData(bundle);
            msg.what = YSMSG.REQ_GOODS_ORDER_LIST;
            GoodsBiz.handleMessage(msg);
        }
    }

    /**
     * Same as requestData, except that the parameters go under the "goods_order_history_list" key
     * with REQ_GOODS_ORDER_HISTORY_LIST, and replies are handled under
     * RESP_GOODS_ORDER_HISTORY_LIST.
     */
    private void requestHistoryData() {
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            no_data_ll.setVisibility(View.GONE);
            mPullToRefreshLayout.setVisibility(View.GONE);
            error_network_retry_ll.setVisibility(View.VISIBLE);
            pullFailed();
        } else {
            error_frame.setVisibility(View.GONE);
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            error_network_retry_ll.setVisibility(View.GONE);
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            HttpGoodsListItem httpGoodsListItem = new HttpGoodsListItem();
            httpGoodsListItem.setUserId(userId);
            httpGoodsListItem.setIsAll(isAll);
            httpGoodsListItem.setPageNo("" + pageNo);
            httpGoodsListItem.setOrderStatus(orderStatus);
            httpGoodsListItem.setPageSize(pageSize);
            httpGoodsListItem.setSortBy(sortBy);
            httpGoodsListItem.setCallSource(ConstantUtil.callSource);
            httpGoodsListItem.setSessionKey(sessionKey);
            httpGoodsListItem.setUserOrgId(orgId);
            HttpGoodsObject httpGoodsObject = new HttpGoodsObject();
            httpGoodsObject.setProductOrderParam(httpGoodsListItem);
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods_order_history_list", httpGoodsObject);
            msg.setData(bundle);
            msg.what = YSMSG.REQ_GOODS_ORDER_HISTORY_LIST;
            GoodsBiz.handleMessage(msg);
        }
    }

    /**
     * msg.arg1 carries the outcome: 300 shows the timeout toast and error views, 200 means a body
     * is in msg.obj, and any other value shows the error views. Every failure path calls
     * pullFailed so the pull indicator closes and a raised page is stepped back.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // goods order list response
            case YSMSG.RESP_GOODS_ORDER_LIST:
                // timeout
                if (msg.arg1 == 300) {
                    EningDialogHelper.dismissDialog(mContext);
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                    pullFailed();
                    break;
                }
                // success
                if (msg.arg1 == 200) {
                    error_frame.setVisibility(View.GONE);
                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);
                    result = (String) msg.obj;
                    Log.e("GoodsOrder", "RESP_GOODS_ORDER_LIST:" + result);
                    // A reply body that is not a JSON object fails this cast, and a missing
                    // resultCode makes the equalsIgnoreCase call below throw.
                    JSONObject responseObject = (JSONObject) JSON.parse(result);
                    EningDialogHelper.dismissDialog(mContext);
                    String resultCode = responseObject.getString("resultCode");
                    // Only resultCode "1" updates the list. Other codes just end the pull and
                    // leave the shown rows as they are.
                    if (resultCode.equalsIgnoreCase("1")) {
                        // Page 1 or a pending clear ends a refresh and drops the old rows, then
                        // resets the clear flag so later pull-ups append again.
                        if (pageNo == 1 || clearResultList) {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            goodsLists.clear();
                            clearResultList = false;
                        } else {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        JSONArray goodsOrder = (JSONArray) responseObject.get("resultValue");
                        // An empty page beyond the first steps pageNo back, so the next pull-up
                        // asks for that page again.
                        if (goodsOrder.size() == 0 && pageNo > 1) {
                            pageNo--;
                        }
                        // Each element is converted to a GoodsListItemObject, and entries whose
                        // order id judgeEmpty flags are skipped. A page can therefore add fewer
                        // than pageSize rows.
                        for (int i = 0; i < goodsOrder.size(); i++) {
                            GoodsListItemObject goodsItem = JSON.parseObject(goodsOrder.get(i).toString(), GoodsListItemObject.class);
                            if (!MethodUtil.judgeEmpty(goodsItem.getOrderId())) {
                                goodsLists.add(goodsItem);
                            }
                        }
                        // The no-data view is shown only when no rows remain after the update, for
                        // example on a replacing reply with an empty array. An empty extra page
                        // keeps the existing rows.
                        if (goodsLists != null && goodsLists.size() > 0) {
                            goodsOrderAdapter.notifyDataSetChanged();
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            no_data_ll.setVisibility(View.GONE);
                        } else {
                            mPullToRefreshLayout.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pullFailed();
                    }
                } else {
                    EningDialogHelper.dismissDialog(mContext);
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                    pullFailed();
                }
                break;
            // goods order history list response
            case YSMSG.RESP_GOODS_ORDER_HISTORY_LIST:
                // The history branch closes the loading dialog once for every outcome, including a
                // non-"1" resultCode.
                EningDialogHelper.dismissDialog(mContext);
                // timeout
                if (msg.arg1 == 300) {
                    pullFailed();
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                    break;
                }
                // success
                if (msg.arg1 == 200) {
                    result = (String) msg.obj;
                    Log.e("GoodsOrder", "RESP_GOODS_ORDER_LIST:" + result);
                    JSONObject responseHistoryObject = (JSONObject) JSON.parse(result);
                    String resultCode = responseHistoryObject.getString("resultCode");
                    if (resultCode.equalsIgnoreCase("1")) {
                        if (pageNo == 1 || clearResultList) {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            goodsLists.clear();
                            clearResultList = false;
                        } else {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        JSONArray goodsOrder = (JSONArray) responseHistoryObject.get("resultValue");
                        Log.e("GoodsOrder", "goodsorder:" + goodsOrder.size());
                        if (goodsOrder.size() == 0 && pageNo > 1) {
                            pageNo--;
                        }
                        Log.e("GoodsOrder", "pageNo:" + pageNo);
                        for (int i = 0; i < goodsOrder.size(); i++) {
                            GoodsListItemObject goodsItem = JSON.parseObject(goodsOrder.get(i).toString(), GoodsListItemObject.class);
                            if (!MethodUtil.judgeEmpty(goodsItem.getOrderId())) {
                                goodsLists.add(goodsItem);
                            }
                        }
                        if (goodsLists != null && goodsLists.size() > 0) {
                            goodsOrderAdapter.notifyDataSetChanged();
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            no_data_ll.setVisibility(View.GONE);
                        } else {
                            mPullToRefreshLayout.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pullFailed();
                    }
                } else {
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                    pullFailed();
                }
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window by setting its alpha (1.0 opaque). It is called with 0.7 when the
        // popup opens and 1.0 when it closes.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    /**
     * Ends a refresh or load-more that failed or could not be sent, and undoes the page step of
     * onLoadMore, so the next pull-up asks for the same page again.
     */
    private void pullFailed() {
        // Both finishers are called because the failing request may have come from either a
        // refresh or a load-more.
        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        // pageNo never goes below 1, so a failed page-1 load stays at page 1.
        if (pageNo > 1) {
            pageNo--;
        }
    }
}
