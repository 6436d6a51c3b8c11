/*
 * Searches the user's service orders by keyword and lists them page by page. onCreate takes
 * userId, isAll and sortBy from the intent and fixes orderStatus; tapping the search label stores
 * the keyword, resets to page 1 and calls requestData, which posts a paged request to ServiceBiz.
 * handleMessage parses the reply, replaces the list on page 1 or appends to it on later pages, and
 * switches between the list and the no-data view. Pull-down reloads page 1 and pull-up asks for
 * the next page, with pullFailed undoing the page step when a request fails; tapping a row opens
 * the detail screen matching its status.
 */
package ccpg.android.yyzg.ui.serviceorder;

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
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpSearchServerItem;
import ccpg.android.yyzg.ui.adapter.ServiceOrderAdapter;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.ui.home.history.FinishedServiceHistoryActivity;
import ccpg.android.yyzg.utils.EningDialogHelper;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.view.pullrefresh.CanPullListView;
import ccpg.android.yyzg.view.pullrefresh.PullToRefreshLayout;
import ccpg.core.utils.ActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SearchServiceActivity extends BaseExActivity {
    private PullToRefreshLayout mPullToRefreshLayout;
    private CanPullListView search_pull_refresh_listview;
    private TextView main_head_search, search_tips;
    private ServiceOrderAdapter serviceOrderAdapter;
    /**
     * The adapter is built over this very list object, so the list is cleared and refilled in
     * place and never replaced.
     */
    private ArrayList<ServiceListItemObject> serviceLists;
    /**
     * keyWord stays null until the first search tap; pull-to-refresh and load-more reuse the last
     * keyword searched.
     */
    private String userId, isAll, orderStatus, sortBy, keyWord;
    private Context mContext;
    private EditText search_edt;
    private ServiceListItemObject serviceObj;
    private ImageView search_back;
    /**
     * pageNo counts from 1 and is sent as text alongside the fixed page size of "20".
     */
    private int pageNo = 1;
    private String pageSize = "20";
    private String result;
    private FrameLayout error_frame;
    private LinearLayout no_data_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        isAll = intent.getStringExtra("isAll");
        // orderStatus is fixed to "Search" for every request sent from this screen.
        orderStatus = "Search";
        sortBy = intent.getStringExtra("sortBy");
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
                App.getInstance().removeActivity(SearchServiceActivity.this);
            }
        });
        search_tips = (TextView) findViewById(R.id.search_tips);
        search_pull_refresh_listview = (CanPullListView) findViewById(R.id.search_pull_refresh_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.search_service_pull_refresh_layout);
        serviceLists = new ArrayList<>();
        search_pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target screen is chosen from the order's status string. A status that none
                // of these branches matches leaves the intent with no target class, and the tap
                // does nothing.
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
                if (intent.getComponent() != null)
                    startActivity(intent);
            }
        });
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts at page 1; the list is cleared only when the reply succeeds,
                // so a failed refresh keeps the old rows.
                pageNo = 1;
                result = null;
                requestData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up steps the page before sending and pullFailed steps it back on failure.
                // Example: page 2 shown, pull-up asks for 3, a timeout returns pageNo to 2.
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
                localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiPickerActivity"));
                ActivityUtils.startWifiPicker(mContext, localIntent);
            }
        });
        no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
    }

    private void setClick() {
        main_head_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search drops the old rows at once, before any reply, and always starts at
                // page 1; an empty box sends an empty keyword.
                keyWord = search_edt.getText().toString();
                pageNo = 1;
                serviceLists.clear();
                requestData();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case YSMSG.RESP_SEARCH_SERVICE_LIST:
                EningDialogHelper.dismissDialog(mContext);
                // arg1 300 = timeout
                if (msg.arg1 == 300) {
                    Toast.makeText(mContext, "超时", Toast.LENGTH_LONG).show();
                    pullFailed();
                } else {
                    // Any arg1 other than 300 is treated as a reply, and obj is parsed as a JSON
                    // object with resultCode, resultMsg and a resultValue array.
                    result = (String) msg.obj;
                    JSONObject indentAllJsonObject = (JSONObject) JSON.parse(result);
                    if (indentAllJsonObject.getString("resultCode").equalsIgnoreCase("1")) {
                        // pageNo tells which pull to finish: page 1 ends the refresh and replaces
                        // the rows, any later page ends the load-more and appends.
                        if (pageNo == 1) {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            serviceLists.clear();
                        } else {
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        JSONArray indentAllJsonArray = (JSONArray) indentAllJsonObject.get("resultValue");
                        for (int i = 0; i < indentAllJsonArray.size(); i++) {
                            ServiceListItemObject serviceItem = JSON.parseObject(indentAllJsonArray.get(i).toString(), ServiceListItemObject.class);
                            // Rows without an order id are skipped, so a page may add fewer than
                            // 20 rows.
                            if (!MethodUtil.judgeEmpty(serviceItem.getOrderId())) {
                                serviceLists.add(serviceItem);
                            }
                        }

                        // Judged on the whole accumulated list, not this page: an empty later page
                        // still shows the rows already loaded.
                        if (serviceLists != null && serviceLists.size() > 0) {
                            // The adapter is built over the accumulated list on the first reply
                            // with results; later replies only refresh it, keeping the scroll.
                            if (serviceOrderAdapter == null) {
                                serviceOrderAdapter = new ServiceOrderAdapter(mContext, serviceLists);
                                search_pull_refresh_listview.setAdapter(serviceOrderAdapter);
                            } else {
                                serviceOrderAdapter.notifyDataSetChanged();
                            }
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            search_tips.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.GONE);
                        } else {
                            // Reached only when nothing at all has been loaded, so the list is
                            // hidden and the no-data view shown.
                            mPullToRefreshLayout.setVisibility(View.GONE);
                            search_tips.setVisibility(View.GONE);
                            no_data_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Failure shows the server message, or "搜索失败" when it is empty, then
                        // undoes the page step through pullFailed.
                        if (!MethodUtil.judgeEmpty(indentAllJsonObject.getString("resultMsg"))) {
                            Toast.makeText(mContext, indentAllJsonObject.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
                        }
                        pullFailed();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void requestData() {
        // Offline: show the Wi-Fi error frame and end the pull as failed without sending anything.
        if (!MethodUtil.networkConnected(mContext)) {
            error_frame.setVisibility(View.VISIBLE);
            pullFailed();
        } else {
            error_frame.setVisibility(View.GONE);
            // The loading dialog is dismissed in handleMessage when the search reply arrives.
            EningDialogHelper.createLoadingDialog(mContext, "加载中", true, R.anim.ening_loading).show();
            HttpSearchServerItem httpSearchServerItem = new HttpSearchServerItem();
            httpSearchServerItem.setUserId(userId);
            httpSearchServerItem.setIsAll(isAll);
            httpSearchServerItem.setPageNo(pageNo + "");
            httpSearchServerItem.setOrderStatus(orderStatus);
            httpSearchServerItem.setPageSize(pageSize);
            httpSearchServerItem.setSortBy(sortBy);
            httpSearchServerItem.setKeyWord(keyWord);

            HttpObject httpObject = new HttpObject();
            httpObject.setAppParam(httpSearchServerItem);
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_service_list", httpObject);
            msg.setData(bundle);
            // search request; the answer comes back as 122
            msg.what = YSMSG.REQ_SEARCH_SERVICE_LIST;
            ServiceBiz.handleMessage(msg);
        }
    }

    /**
     * Ends a refresh or load-more that failed or could not be sent, and undoes the page step of
     * onLoadMore, so the next pull-up asks for the same page again.
     */
    private void pullFailed() {
        // Both finish calls are made because this method cannot tell whether a refresh or a
        // load-more was in progress.
        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        // pageNo never drops below 1, so a failed first-page request leaves it at 1.
        if (pageNo > 1) {
            pageNo--;
        }
    }
}
