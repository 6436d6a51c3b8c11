/*
 * Shows a paged, pull-to-refresh list of service orders for the stored user. An intent extra
 * switches it between current orders and order history. A status filter popup, a sort toggle and
 * an all-orders toggle each set shared fields, set pageNo and call requestData. requestData sends
 * a REQ_SERVER_ORDER_LIST message to ServiceBiz built from userId, isAll, pageNo, orderStatus,
 * pageSize and sortBy. The reply reaches handleMessage, which parses the JSON, replaces or extends
 * serviceLists, and switches between the list, empty and error views. onResume reloads page one
 * each time, and tapping an order opens a detail screen chosen by its status text.
 */
package ccpg.android.yyzg.ui.serviceorder;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpServerListItem;
import ccpg.android.yyzg.ui.adapter.ServiceOrderAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.home.history.FinishedServiceHistoryActivity;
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
import java.util.HashMap;
import java.util.Map;

public class ServiceOrderActivity extends BaseExActivity {
    // 实例化上下文对象
    private Context mContext;

    // 全部订单
    private PopupWindow pending_order_pop = null;
    /**
     * Filter choices for the status popup, built in onCreate. Each map holds "id", the orderStatus
     * value sent in the request, and "text", the label shown in the popup and on the filter
     * button.
     */
    private ArrayList<Map<String, String>> pending_order_pop_lists = null;

    /**
     * Backing list of the order adapter. Each initData call replaces it with a new list, and
     * handleMessage clears or appends to it.
     */
    private ArrayList<ServiceListItemObject> serviceLists;


    //    服务订单Adapter
    private ServiceOrderAdapter serviceOrderAdapter;
    /**
     * Rebuilt on every tap of the filter button over the same pending_order_pop_lists, so popup
     * positions always match this adapter's items.
     */
    private SimpleAdapter pending_order_pop_adapter;
    private TextView service_order_pending_order;
    private TextView service_order_single_time;
    private LinearLayout service_order_all_order;
    /**
     * Paired with sortBy through changeSingleTime: false keeps sortBy "1", true sets it to "0".
     */
    private boolean chronologicalOrder = false;
    private boolean isHistory;
    private String sortBy = "1";
    /**
     * Boolean form of isAll: true sends "1" and false sends "0".
     */
    private boolean isAllOrder = false;
    private String isAll = "0";

    /**
     * Starts as "All", or "History" when opened for history; afterwards only the status popup
     * changes it.
     */
    private String orderStatus = "All";
    private String userId;
    /**
     * Both go to the server as strings. pageNo counts from 1 and is converted for each request, so
     * page 3 is sent as "3".
     */
    private String pageSize = "20";
    private int pageNo = 1;

    // 服务item点击事件
    private ServiceListItemObject serviceObj;

    private ImageView main_head_back;
    private ImageView main_head_search;


    private CanPullListView mPullListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CheckBox service_order_all_order_cb;
    /**
     * Set by the filter, sort and all-orders handlers so the next successful reply replaces the
     * list instead of appending to it.
     */
    private boolean clearResultList = false;

    /**
     * Raw JSON text of the last successful reply; a pull resets it to null.
     */
    private String result;
    private Button error_network_retry_btn;
    private LinearLayout error_network_retry_ll;
    private FrameLayout error_frame;
    private LinearLayout no_data_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_order_activity);
        mContext = this;
        pending_order_pop_lists = new ArrayList<Map<String, String>>();
        // isHistory decides the filter set. History mode offers all, finished, closed and
        // cancelled, with "History" as the id for all. Otherwise the popup offers all, to respond
        // and to serve, with "All".
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        if (isHistory) {
            orderStatus = "History";
            HashMap<String, String> allOption = new HashMap<>();
            allOption.put("id", "History");
            allOption.put("text", "全部");
            HashMap<String, String> finishedOption = new HashMap<>();
            finishedOption.put("id", "FinishedState");
            finishedOption.put("text", "已完成");
            HashMap<String, String> closedOption = new HashMap<>();
            closedOption.put("id", "ClosedStateService");
            closedOption.put("text", "已关闭");

            HashMap<String, String> cancelledOption = new HashMap<>();
            cancelledOption.put("id", "CancelService");
            cancelledOption.put("text", "已取消");

            pending_order_pop_lists.add(allOption);
            pending_order_pop_lists.add(finishedOption);
            pending_order_pop_lists.add(closedOption);
            pending_order_pop_lists.add(cancelledOption);
        } else {
            HashMap<String, String> allOption = new HashMap<>();
            allOption.put("id", "All");
            allOption.put("text", "全部");
            HashMap<String, String> toRespondOption = new HashMap<>();
            toRespondOption.put("id", "EstablishedState");
            toRespondOption.put("text", "待响应");
            HashMap<String, String> toServeOption = new HashMap<>();
            toServeOption.put("id", "WaitDistributionState");
            toServeOption.put("text", "待服务");

            pending_order_pop_lists.add(allOption);
            pending_order_pop_lists.add(toRespondOption);
            pending_order_pop_lists.add(toServeOption);
        }
        // Read from the "yyzg" preferences; sent with every list request and passed on to the
        // search screen.
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");

        // finIds must run before init and before onResume's initData, because both use the views
        // it looks up.
        finIds();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once. Returning from a detail or search screen rebuilds
        // the adapter and list and reloads page 1 with the current filters.
        initData();
    }

    private void requestData() {
        // Offline: show the error frame with its retry area and hide the list and empty view.
        // pullFailed then ends any running pull and undoes a load-more page step.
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
            // Dismissed in handleMessage when the RESP_SERVER_ORDER_LIST reply is handled.
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            // Every request parameter is read from the activity's current fields, so callers must
            // set pageNo and the filters before calling this.
            HttpServerListItem httpServerListItem = new HttpServerListItem();
            httpServerListItem.setUserId(userId);
            httpServerListItem.setIsAll(isAll);
            httpServerListItem.setPageNo(pageNo + "");
            httpServerListItem.setOrderStatus(orderStatus);
            httpServerListItem.setPageSize(pageSize);
            httpServerListItem.setSortBy(sortBy);
            HttpObject httpObject = new HttpObject();
            httpObject.setAppParam(httpServerListItem);
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("server_order_list", httpObject);
            msg.setData(bundle);
            msg.what = YSMSG.REQ_SERVER_ORDER_LIST;
            // The reply is handled by handleMessage below under RESP_SERVER_ORDER_LIST.
            ServiceBiz.handleMessage(msg);
        }
    }

    private LinearLayout main_head;
    private TextView tv;


    private void finIds() {
        // The title, back and search views are looked up inside the header layout, not across the
        // whole activity.
        main_head = (LinearLayout) findViewById(R.id.service_list_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        mPullListView = (CanPullListView) findViewById(R.id.pull_refresh_listview);
        service_order_pending_order = (TextView) findViewById(R.id.service_order_pending_order);
        service_order_single_time = (TextView) findViewById(R.id.service_order_single_time);
        service_order_all_order = (LinearLayout) findViewById(R.id.service_order_all_order);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.service_pull_refresh_layout);
        service_order_all_order_cb = (CheckBox) findViewById(R.id.service_order_all_order_cb);
        // The checkbox only displays the all-orders state. Clicks go to service_order_all_order,
        // whose handler sets it.
        service_order_all_order_cb.setClickable(false);
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        // Tapping the error area opens the Wi-Fi picker screen of the system Settings app.
        error_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });
        error_network_retry_ll = (LinearLayout) findViewById(R.id.error_network_retry_ll);
        // The retry area is at least the screen height minus 100 pixels tall, so it fills most of
        // the screen.
        error_network_retry_ll.setMinimumHeight(MethodUtil.getScreenHeight(mContext) - 100);
        error_network_retry_btn = (Button) findViewById(R.id.error_network_retry_btn);
        error_network_retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list was hidden by the failure, so it is loaded again from page 1.
                pageNo = 1;
                requestData();
            }
        });
    }

    private void initData() {
        // These listeners are set again on every resume. Each set call replaces the previous
        // listener, so they do not pile up.
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceOrderActivity.this.finish();
                // Besides finishing, the activity is removed from the App instance's activity
                // registry.
                App.getInstance().removeActivity(ServiceOrderActivity.this);
            }
        });
        if (isHistory) {
            tv.setText("服务历史订单");
        } else {
            tv.setText("服务订单");
        }
        main_head_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the current user, scope, status and sort so it can query
                // with the same conditions.
                Intent intent = new Intent();
                intent.setClass(mContext, SearchServiceActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("isAll", isAll);
                intent.putExtra("orderStatus", orderStatus);
                intent.putExtra("sortBy", sortBy);
                startActivity(intent);
            }
        });
        // Each resume drops any earlier paging and asks for page 1 with the current filters.
        pageNo = 1;
        requestData();
        serviceLists = new ArrayList<>();
        /*服务订单Adapter*/
        serviceOrderAdapter = new ServiceOrderAdapter(mContext, serviceLists);
        mPullListView.setAdapter(serviceOrderAdapter);
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen is chosen by the item's status text, compared ignoring case.
                // 待响应 opens the respond screen, 待服务 the served screen, and 已完成, 已取消 or 已关闭 the
                // finished history screen.
                serviceObj = (ServiceListItemObject) serviceOrderAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("service_item", serviceObj);
                if (serviceObj.getOrderStatus().equalsIgnoreCase("待响应")) {
                    intent.setClass(mContext, RespondServiceDetailActivity.class);
                } else if (serviceObj.getOrderStatus().equalsIgnoreCase("待服务")) {
                    intent.setClass(mContext, ServedServiceDetailActivity.class);
                } else if (serviceObj.getOrderStatus().equalsIgnoreCase("已完成") || serviceObj.getOrderStatus().equalsIgnoreCase("已取消") || serviceObj.getOrderStatus().equalsIgnoreCase("已关闭")) {
                    intent.setClass(mContext, FinishedServiceHistoryActivity.class);
                }
                // Any other status has no screen: the tap does nothing.
                if (intent.getComponent() != null)
                    startActivity(intent);
            }
        });
    }

    private void init() {
        // In history mode the filter button starts labelled as "all"; otherwise it shows the
        // pending-orders label.
        if (isHistory) {
            service_order_pending_order.setText("全部");
        } else {
            service_order_pending_order.setText("待办订单");
        }
        service_order_pending_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending_order_pop_adapter = new SimpleAdapter(
                        ServiceOrderActivity.this,
                        pending_order_pop_lists,
                        R.layout.simple_adapter_item,
                        new String[]{
                                "text"
                        },
                        new int[]{
                                R.id.simple_adapter_item_tv
                        }
                );
                pendingOrderPop(v);

            }
        });
        service_order_single_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: chronologicalOrder becomes true and changeSingleTime sets sortBy to
                // "0". Second tap: back to false and "1".
                chronologicalOrder = !chronologicalOrder;
                changeSingleTime();
                pageNo = 1;
                clearResultList = true;
                requestData();
            }
        });
        service_order_all_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAllOrder = !isAllOrder;
                // Example: starting from "0", one tap sends isAll "1" and reloads page 1.
                isAll = isAllOrder ? "1" : "0";
                pageNo = 1;
                clearResultList = true;
                requestData();
                // The checkbox is updated only after the request is sent; it affects nothing but
                // the display.
                service_order_all_order_cb.setChecked(isAllOrder);
            }
        });
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull down reloads from page 1, and handleMessage then replaces the list.
                pageNo = 1;
                result = null;
                requestData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull up asks for the next page. If that request fails or returns no rows,
                // pullFailed or handleMessage steps pageNo back.
                pageNo++;
                result = null;
                requestData();
            }
        });
    }

    private void pendingOrderPop(View v) {
        // The popup is built once and reused; later taps only show it again and dim the window.
        if (pending_order_pop == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The popup spans the full display width, and its height wraps the option list.
            int width = wm.getDefaultDisplay().getWidth();
            LinearLayout layout = (LinearLayout) LayoutInflater.from(ServiceOrderActivity.this).inflate(R.layout.pop_util_listview, null);
            pending_order_lv = (ListView) layout.findViewById(R.id.pop_util_lv);
            pending_order_lv.setAdapter(pending_order_pop_adapter);
            pending_order_pop = new PopupWindow(v);

            pending_order_pop.setWidth(width);
            pending_order_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pending_order_pop.setOutsideTouchable(true);
            pending_order_pop.setFocusable(true);
            pending_order_pop.setBackgroundDrawable(new BitmapDrawable());
            pending_order_pop.setContentView(layout);
            // Shown just under the filter button, 2 pixels below it.
            pending_order_pop.showAsDropDown(v, 0, 2);
            //设置背景透明度
            backgroundAlpha(0.7f);

            pending_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the current field adapter. It wraps the same option list, so the
                    // position maps to the tapped option.
                    HashMap<String, String> map = (HashMap<String, String>) pending_order_pop_adapter.getItem(position);
                    service_order_pending_order.setText(map.get("text"));
                    // The option's id becomes the request status. Example: picking "已完成" in
                    // history mode sends "FinishedState".
                    orderStatus = map.get("id");
                    pending_order_pop.dismiss();
                    pageNo = 1;
                    clearResultList = true;
                    requestData();
                }
            });
            // Runs whether the popup closes by selection or by an outside touch. It restores the
            // normal arrow and colour and the full window alpha.
            pending_order_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeState();
                    backgroundAlpha(1f);
                }
            });
        } else {
            pending_order_pop.showAsDropDown(v, 0, 2);
            //设置背景透明度
            backgroundAlpha(0.7f);
        }
        // Called after the popup is shown, so isShowing is true and the button gets the
        // highlighted arrow and popup colour.
        changeState();
    }

    private void changeState() {
        Drawable arr_down_click = getResources().getDrawable(R.mipmap.arr_down_click);
        Drawable arr_down = getResources().getDrawable(R.mipmap.arr_down);
        // / 这一步必须要做,否则不会显示.
        arr_down_click.setBounds(0, 0, arr_down_click.getMinimumWidth(), arr_down_click.getMinimumHeight());
        arr_down.setBounds(0, 0, arr_down.getMinimumWidth(), arr_down.getMinimumHeight());
        // The highlighted look applies only while the popup exists and is on screen; otherwise the
        // button shows the plain arrow and menu colour.
        if ((pending_order_pop != null) && (pending_order_pop.isShowing())) {
            // 画在右边
            service_order_pending_order.setCompoundDrawables(null, null, arr_down_click, null);
            service_order_pending_order.setTextColor(getResources().getColor(R.color.popwin_color));
        } else {
            service_order_pending_order.setCompoundDrawables(null, null, arr_down, null);
            service_order_pending_order.setTextColor(getResources().getColor(R.color.menu_text_color));
        }
    }

    private void changeSingleTime() {
        Drawable sequence_click_icon = getResources().getDrawable(R.mipmap.sequence_click_icon);
        Drawable sequence_icon = getResources().getDrawable(R.mipmap.sequence_icon);
        // / 这一步必须要做,否则不会显示.
        sequence_click_icon.setBounds(0, 0, sequence_click_icon.getMinimumWidth(), sequence_click_icon.getMinimumHeight());
        sequence_icon.setBounds(0, 0, sequence_icon.getMinimumWidth(), sequence_icon.getMinimumHeight());
        // The icon shown and the sortBy value always change together, so the icon matches the
        // order sent in the next request.
        if (chronologicalOrder) {
            // 画在右边
            service_order_single_time.setCompoundDrawables(null, null, sequence_icon, null);
            sortBy = "0";
        } else {
            service_order_single_time.setCompoundDrawables(null, null, sequence_click_icon, null);
            sortBy = "1";
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 carries the outcome. 300 shows a timeout toast and the error view, 200 is
            // parsed below, and any other value shows the error view.
            case YSMSG.RESP_SERVER_ORDER_LIST:
                EningDialogHelper.dismissDialog(mContext);
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                    pullFailed();
                } else if (msg.arg1 == 200) {
                    error_frame.setVisibility(View.GONE);
                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    error_network_retry_ll.setVisibility(View.GONE);
                    result = (String) msg.obj;
                    Log.e("devuser", "response:" + result);

                    // Expects a JSON object with a string resultCode and a resultValue array of
                    // orders.
                    JSONObject responseObject = (JSONObject) JSON.parse(result);
                    if (responseObject.getString("resultCode").equalsIgnoreCase("1")) {
                        // Page 1 or a filter change replaces the list and ends a refresh; other
                        // pages append and end a load-more. Example: a load-more at pageNo 2 adds
                        // its rows after the first 20.
                        if (pageNo == 1 || clearResultList) {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            serviceLists.clear();
                            clearResultList = false;
                        } else {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }

                        JSONArray serviceOrder = (JSONArray) responseObject.get("resultValue");
                        // An empty page undoes the load-more step. Example: pageNo 3 returns no
                        // rows and drops back to 2, so the next pull-up asks for page 3 again.
                        if (serviceOrder.size() == 0) {
                            if (pageNo > 1) {
                                pageNo--;
                            }
                        }
                        for (int i = 0; i < serviceOrder.size(); i++) {
                            ServiceListItemObject serviceItem = JSON.parseObject(serviceOrder.get(i).toString(), ServiceListItemObject.class);
                            Log.e("devuser", "object:" + serviceItem.getImgUrl());

                            // Orders whose orderId MethodUtil.judgeEmpty reports as empty are
                            // skipped and never reach the adapter.
                            if (!MethodUtil.judgeEmpty(serviceItem.getOrderId()))
                                serviceLists.add(serviceItem);
                        }
                        // If nothing is left after filtering, the list is hidden and the no-data
                        // view is shown.
                        if (serviceLists != null && serviceLists.size() > 0) {
                            serviceOrderAdapter.notifyDataSetChanged();
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            no_data_ll.setVisibility(View.GONE);
                        } else {
                            mPullToRefreshLayout.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // resultCode other than "1" leaves the list and the views as they are,
                        // ends the pull and undoes the page step.
                        pullFailed();
                    }
                } else {
                    error_frame.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    error_network_retry_ll.setVisibility(View.VISIBLE);
                    pullFailed();
                }
                break;
            default:
                break;
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window-wide alpha from 0.0 to 1.0. The popup code uses 0.7 to dim the activity behind it
        // and 1 to restore it.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private ListView pending_order_lv;

    /**
     * Ends a refresh or load-more that failed or could not be sent, and undoes the page step of
     * onLoadMore, so the next pull-up asks for the same page again.
     */
    private void pullFailed() {
        // Both finish calls are made, so whichever pull is in progress gets ended as failed.
        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Page 1 is never stepped below 1. Example: a failed load-more at pageNo 4 resets it to 3.
        if (pageNo > 1) {
            pageNo--;
        }
    }
}
