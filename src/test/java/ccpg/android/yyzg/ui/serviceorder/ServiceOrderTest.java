/*
 * Exercises the service-order flow against the test backend: the order list with its sort, status
 * filter, scope toggle and paging, keyword search, the detail screens for responding, serving and
 * history, and the cash and scan-code collection that completes an order. Helpers build the intent
 * a list row passes to a detail screen, drag a list to load its next page, clone fixture orders so
 * paging has enough rows, and read the list's order ids in display order. Tests act on views, wait
 * for the asynchronous reply, then check both the screen and the backend's stored order, so each
 * change the app sends is verified where it lands. Failure paths, such as a removed user, no
 * network, a stopped backend or a deleted order, are checked for the toast or retry panel they
 * show and for keeping the paging position.
 */
package ccpg.android.yyzg.ui.serviceorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.ui.home.history.FinishedServiceHistoryActivity;
import ccpg.android.yyzg.ui.sweepcode.CollectionSuccessActivity;
import ccpg.android.yyzg.ui.sweepcode.SweepCodeCollectionActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ServiceOrderTest extends BackendTest {

    /** The extra a list row hands to the detail screens. */
    private Intent itemIntent(String id, String status) {
        // The order number is read from the backend, so this must be called while the order still
        // exists there; the status is the display label the caller passes, not the backend's
        // status code.
        ServiceListItemObject item = new ServiceListItemObject();
        item.setOrderId(id);
        item.setOrderNum(serviceOrder(id).getString("orderNum"));
        item.setOrderStatus(status);
        return new Intent().putExtra("service_item", item);
    }

    /** Clicks an AlertView button. */
    private static void clickText(Activity a, String text) {
        // findText locates the button by its label in the activity's view tree.
        findText(a, text).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Drops or brings back the network connection. */
    private static void online(NetworkInfo network) {
        // A null NetworkInfo makes the app see no connection; passing a saved one back restores
        // it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(network);
    }

    /** Pulls up at the list's end, for the next page. */
    private static void pullUp(Activity a, ListView lv, int layout) {
        // Selecting the last row scrolls the list to its end, and idling lets that layout settle
        // before the upward drag from 600 to 0 asks for the next page.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(a.findViewById(layout), 600, 0);
    }

    /** Adds open orders of zhangsan, P0 (the oldest of all) to P(n-1), cloned from an order. */
    private void addOrders(String from, int n) {
        // Each clone keeps its source's owner, status and other fields; only id, number and time
        // change, with the minute rising by one for each i, so n must stay below 60 for the times
        // to stay valid.
        JSONArray orders = backend.data.getJSONArray("serviceOrders");
        for (int i = 0; i < n; i++) {
            JSONObject o = (JSONObject) serviceOrder(from).clone();
            o.put("orderId", "P" + i);
            o.put("orderNum", "FWP" + i);
            o.put("orderTime", String.format("2024-01-01 10:%02d:00", i));
            orders.add(o);
        }
    }

    private static String[] rows(ListView lv) {
        String[] s = new String[lv.getAdapter().getCount()];
        // Ids are read through the adapter, so they give the loaded rows in display order, not
        // just the views on screen.
        for (int i = 0; i < s.length; i++) s[i] = ((ServiceListItemObject) lv.getAdapter().getItem(i)).getOrderId();
        return s;
    }

    @Test
    public void listFiltersSortsPagesAndOpensTheOrder() throws Exception {
        signIn();
        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<ServiceOrderActivity> c = Robolectric.buildActivity(ServiceOrderActivity.class,
                new Intent().putExtra("isHistory", false)).setup();
        ServiceOrderActivity a = c.get();
        ListView lv = a.findViewById(R.id.pull_refresh_listview);
        // The user's three open orders arrive newest first by default.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("[S3, S2, S1]", java.util.Arrays.toString(rows(lv)));

        // The time toggle flips the list to oldest first.
        a.findViewById(R.id.service_order_single_time).performClick();
        waitFor(() -> rows(lv)[0].equals("S1"));
        assertEquals("[S1, S2, S3]", java.util.Arrays.toString(rows(lv)));

        a.findViewById(R.id.service_order_pending_order).performClick();
        // The status filter opens a popup, whose list is taken from the latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = pop.getContentView().findViewById(R.id.pop_util_lv);
        choices.performItemClick(null, 1, 1); // 待响应
        assertEquals("待响应", text(a, R.id.service_order_pending_order));
        // Only two of the three orders have that status.
        waitFor(() -> lv.getAdapter().getCount() == 2);

        a.findViewById(R.id.service_order_all_order).performClick(); // isAll: the whole org
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // With the whole org in scope, another user's order S7 joins the list and the oldest-first
        // sort is kept.
        assertEquals("[S1, S2, S7]", java.util.Arrays.toString(rows(lv)));

        // An order in the responding state opens the respond screen, with the row's item passed as
        // the extra.
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RespondServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S1", ((ServiceListItemObject) next.getSerializableExtra("service_item")).getOrderId());

        // 25 more open orders: the first page has 20, pulling up at the end loads the rest
        JSONArray orders = backend.data.getJSONArray("serviceOrders");
        // These clones keep S1's order number; with the five open orders already in the org they
        // make 30.
        for (int i = 0; i < 25; i++) {
            JSONObject o = (JSONObject) serviceOrder("S1").clone();
            o.put("orderId", "P" + i);
            o.put("orderTime", String.format("2024-04-01 10:%02d:00", i));
            orders.add(o);
        }
        a.findViewById(R.id.service_order_pending_order).performClick();
        choices.performItemClick(null, 0, 0); // 全部: 30 open orders in the org
        // The first page holds 20 of the 30.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        // Selecting row 19 scrolls to the end; the upward drag then loads page 2 with the
        // remaining 10.
        lv.setSelection(19);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(a.findViewById(R.id.service_pull_refresh_layout), 600, 0);
        waitFor(() -> lv.getAdapter().getCount() == 30);
        // back from an order's detail: page 1 again, with the filters kept
        String first = rows(lv)[0];
        // Pausing and resuming reloads page 1: the count drops back to 20 and the same order
        // leads, so sort, filter and scope survive the reload.
        c.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals(first, rows(lv)[0]);
        // Paging still works after the reload and brings the list back to 30.
        lv.setSelection(19);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(a.findViewById(R.id.service_pull_refresh_layout), 600, 0);
        waitFor(() -> lv.getAdapter().getCount() == 30);
        lv.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // From the top, a downward drag refreshes and resets the list to the first page of 20.
        pull(a.findViewById(R.id.service_pull_refresh_layout), 600, 1200);
        waitFor(() -> lv.getAdapter().getCount() == 20);
    }

    @Test
    public void historyListsClosedOrdersAndEmptyShowsNoData() throws Exception {
        signIn();
        ServiceOrderActivity a = Robolectric.buildActivity(ServiceOrderActivity.class,
                new Intent().putExtra("isHistory", true)).setup().get();
        ListView lv = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("服务历史订单", text(a, R.id.main_head_tv));
        assertEquals("[S4, S5, S6]", java.util.Arrays.toString(rows(lv)));
        lv.performItemClick(null, 0, 0);
        assertEquals(FinishedServiceHistoryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With S6 removed the chosen filter matches nothing, so the no-data view replaces the list
        // layout.
        backend.data.getJSONArray("serviceOrders").remove(serviceOrder("S6"));
        a.findViewById(R.id.service_order_pending_order).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_util_lv);
        choices.performItemClick(null, 3, 3); // 已取消
        waitFor(() -> a.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.service_pull_refresh_layout).getVisibility());
    }

    @Test
    public void listTimeoutShowsTheRetryPanel() throws Exception {
        signIn();
        // The backend is stopped before the screen exists, so the first load times out, leaving
        // only the toast and the retry panel.
        backend.stop();
        ServiceOrderActivity a = Robolectric.buildActivity(ServiceOrderActivity.class).setup().get();
        waitFor(() -> "超时".equals(toast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_network_retry_ll).getVisibility());
    }

    @Test
    public void searchFindsByKeyword() throws Exception {
        signIn();
        ServiceOrderActivity list = Robolectric.buildActivity(ServiceOrderActivity.class).setup().get();
        list.findViewById(R.id.main_head_search).performClick();
        // The search screen is built from the intent the list started, so it takes the list's
        // parameters with it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        SearchServiceActivity a = Robolectric.buildActivity(SearchServiceActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.search_pull_refresh_listview);

        ((EditText) a.findViewById(R.id.search_edt)).setText("空调");
        a.findViewById(R.id.main_head_search).performClick();
        waitFor(() -> lv.getAdapter() != null);
        // Only S3 matches the keyword, and its status opens the served detail screen.
        assertEquals("[S3]", java.util.Arrays.toString(rows(lv)));
        lv.performItemClick(null, 0, 0);
        assertEquals(ServedServiceDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ((EditText) a.findViewById(R.id.search_edt)).setText("没有这个");
        a.findViewById(R.id.main_head_search).performClick();
        // No match shows the no-data view; the next search with results must hide it and show the
        // list again.
        waitFor(() -> a.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        // results again: the no-data view goes
        ((EditText) a.findViewById(R.id.search_edt)).setText("空调");
        a.findViewById(R.id.main_head_search).performClick();
        waitFor(() -> a.findViewById(R.id.search_service_pull_refresh_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.no_data_ll).getVisibility());

        ((EditText) a.findViewById(R.id.search_edt)).setText("");
        a.findViewById(R.id.main_head_search).performClick();
        // An empty keyword is refused with a prompt instead of a request.
        waitFor(() -> "请输入搜索关键字".equals(toast()));
    }

    @Test
    public void acceptMakesTheOrderPendingService() throws Exception {
        signIn();
        RespondServiceDetailActivity a = Robolectric.buildActivity(RespondServiceDetailActivity.class,
                itemIntent("S1", "待响应")).setup().get();
        // Waiting on the order number ensures the detail reply has filled the fields before they
        // are read.
        waitFor(() -> text(a, R.id.respond_detail_id).equals("FW20240301001"));
        assertEquals("赵女士", text(a, R.id.respond_detail_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.respond_service_bottom_ll).getVisibility());

        // no call permission granted at run time: it is asked for, no call is started
        a.findViewById(R.id.respond_detail_tel).performClick();
        // Without the permission, Robolectric records the permission request as a started activity
        // with this action, and no call intent is sent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.respond_detail_tel).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // Once the permission is granted, the same click starts a direct call to the customer's
        // number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000011", call.getDataString());

        // Accept shows a confirm dialog; confirming sends the request, and on success the app
        // toasts and moves on to the served detail.
        a.findViewById(R.id.respond_detail_accept_btn).performClick();
        clickText(a, "确认");
        // peekNextStartedActivity leaves the intent queued, so it can still be taken after the
        // toast is checked.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("接单成功", toast());
        assertEquals(ServedServiceDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WaitDistributionState", serviceOrder("S1").getString("status"));
    }

    @Test
    public void rejectNeedsAReasonAndClosesTheOrder() throws Exception {
        signIn();
        ServedServiceDetailActivity a = Robolectric.buildActivity(ServedServiceDetailActivity.class,
                itemIntent("S3", "待服务")).setup().get();
        waitFor(() -> text(a, R.id.served_detail_id).equals("FW20240303003"));
        ListView remarks = a.findViewById(R.id.served_detail_remarks_lv);
        // The remarks list is filled from the detail reply; S3 carries two.
        assertEquals(2, remarks.getAdapter().getCount());
        a.findViewById(R.id.served_detail_tel).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.served_detail_tel).performClick();
        assertEquals("tel:13700000013", shadowOf(a).getNextStartedActivity().getDataString());

        // Confirming with an empty reason is refused at once: the toast is read without waiting
        // and the backend status is unchanged.
        a.findViewById(R.id.served_detail_refuse_btn).performClick();
        clickText(a, "确认");
        assertEquals("请填写拒绝理由", toast());
        assertEquals("WaitDistributionState", serviceOrder("S3").getString("status"));

        ((EditText) a.getWindow().getDecorView().findViewById(R.id.alert_edt)).setText("客户不在家");
        // With the reason typed into the field found in the activity window's view tree,
        // confirming sends the refusal, and the screen finishes on success.
        clickText(a, "确认");
        waitFor(a::isFinishing);
        assertEquals("拒绝服务成功", toast());
        assertEquals("ClosedStateService", serviceOrder("S3").getString("status"));
    }

    /** From the served detail's 完成服务 to the filled-in FinishServiceActivity. */
    private FinishServiceActivity finishForm() throws Exception {
        // The form is reached as a user reaches it: open S3's served detail, wait for it to load,
        // press finish, then build the next screen from the intent that click started.
        signIn();
        ServedServiceDetailActivity d = Robolectric.buildActivity(ServedServiceDetailActivity.class,
                itemIntent("S3", "待服务")).setup().get();
        waitFor(() -> text(d, R.id.served_detail_id).equals("FW20240303003"));
        d.findViewById(R.id.served_detail_finish_btn).performClick();
        FinishServiceActivity a = Robolectric.buildActivity(FinishServiceActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.finish_service_name)).setText("张三");
        ((EditText) a.findViewById(R.id.finish_service_phone)).setText("13800000001");
        ((EditText) a.findViewById(R.id.finish_service_service_cost)).setText("50");
        ((EditText) a.findViewById(R.id.finish_service_material_cost)).setText("10");
        // Payable is service cost plus material cost: 50 + 10 = 60, shown as ¥60.0.
        assertEquals("¥60.0", text(a, R.id.finish_service_payable));
        // the order's invoice and work order are shown; what is typed there is sent
        assertEquals("INV-003", text(a, R.id.finish_service_invoice));
        assertEquals("PG-003", text(a, R.id.finish_service_work_order));
        ((EditText) a.findViewById(R.id.finish_service_invoice)).setText("FP-7788");
        ((EditText) a.findViewById(R.id.finish_service_work_order)).setText("PG-0099");
        // Invoice and work order now hold values unlike the fixture's, so the backend checks show
        // the typed values were the ones sent.
        return a;
    }

    @Test
    public void cashCollectionCompletesTheOrder() throws Exception {
        FinishServiceActivity a = finishForm();
        // Cash collection asks for confirmation before sending the request.
        a.findViewById(R.id.finish_service_cash_collection).performClick();
        clickText(a, "确认");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("现金收款成功", toast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectionSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FinishedState", serviceOrder("S3").getString("status"));
        // The fee is stored with two decimals although the screen shows one.
        assertEquals("60.00", serviceOrder("S3").getString("orderFee"));
        assertEquals("FP-7788", serviceOrder("S3").getString("invoice"));
        assertEquals("PG-0099", serviceOrder("S3").getString("dispatchingNum"));

        // The success screen, built from the started intent, shows the payment way and the amount.
        CollectionSuccessActivity done = Robolectric.buildActivity(CollectionSuccessActivity.class, next).setup().get();
        assertEquals("现金支付", text(done, R.id.pay_way));
        assertEquals("¥60.0", text(done, R.id.pay_money));
    }

    @Test
    public void codeCollectionWaitsUntilPaid() throws Exception {
        FinishServiceActivity f = finishForm();
        f.findViewById(R.id.finish_service_scan_collection).performClick();
        // The code screen is started only after a reply, hence the wait.
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        SweepCodeCollectionActivity a = Robolectric.buildActivity(SweepCodeCollectionActivity.class,
                shadowOf(f).getNextStartedActivity()).setup().get();
        assertEquals("¥60.0", text(a, R.id.sweep_code_collection_money));

        // Waiting 4.5 s lets at least one poll run while the order is still unpaid; that poll must
        // open nothing and change nothing.
        long polled = System.currentTimeMillis() + 4500; // the first poll runs after 3 s
        waitFor(() -> System.currentTimeMillis() > polled);
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals("WaitDistributionState", serviceOrder("S3").getString("status"));
        // an error page or an array as status reply keeps it polling
        a.handleMessage(Message.obtain(null, 120, "<html>502 Bad Gateway</html>"));
        a.handleMessage(Message.obtain(null, 120, "[]"));

        // Once the backend marks S3 paid, a following poll opens the success screen with the
        // payment type and finishes this one.
        backend.markPaid("S3");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectionSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("微信扫码支付", next.getStringExtra("payType"));
        assertTrue(a.isFinishing());
        // a second paid reply, handled after the first stopped the timer, opens nothing more
        a.handleMessage(Message.obtain(null, 120, "{\"resultCode\":\"1\",\"resultValue\":{\"payType\":\"微信扫码支付\"}}"));
        assertNull(shadowOf(a).peekNextStartedActivity());
        // The paid order keeps the invoice and work order the form sent.
        assertEquals("FinishedState", serviceOrder("S3").getString("status"));
        assertEquals("FP-7788", serviceOrder("S3").getString("invoice"));
        assertEquals("PG-0099", serviceOrder("S3").getString("dispatchingNum"));
    }

    @Test
    public void listPagesFromTheFirstAfterTogglesAndFailures() throws Exception {
        signIn();
        addOrders("S1", 45); // 48 open orders of zhangsan, 50 in the org
        ServiceOrderActivity a = Robolectric.buildActivity(ServiceOrderActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.pull_refresh_listview);
        // Pages hold 20, so the first pull-up brings the list to 40.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pullUp(a, lv, R.id.service_pull_refresh_layout);
        waitFor(() -> lv.getAdapter().getCount() == 40);
        // after two pages, the sort and the scope toggles start again from page 1
        a.findViewById(R.id.service_order_single_time).performClick(); // oldest first
        // The toggle resets to page 1, now led by P0, the oldest.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals("P0", rows(lv)[0]);
        pullUp(a, lv, R.id.service_pull_refresh_layout);
        waitFor(() -> lv.getAdapter().getCount() == 40);
        // The scope toggle likewise restarts at page 1, now over the org's 50 orders.
        a.findViewById(R.id.service_order_all_order).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals("P0", rows(lv)[0]);

        // a failure code ends the pull, and the next pull-up asks for the same page
        pullUp(a, lv, R.id.service_pull_refresh_layout);
        waitFor(() -> lv.getAdapter().getCount() == 40);
        // With the user removed, the request for page 3 gets a failure code; the pull ends with
        // the list at rest and the count stays at 40.
        JSONObject me = backend.user("u1001");
        backend.data.getJSONArray("users").remove(me);
        pullUp(a, lv, R.id.service_pull_refresh_layout);
        waitFor(() -> lv.getTranslationY() == 0);
        // With the user back, the next pull-up asks for page 3 again and brings the last 10: 40 +
        // 10 = 50.
        backend.data.getJSONArray("users").add(me);
        pullUp(a, lv, R.id.service_pull_refresh_layout);
        waitFor(() -> lv.getAdapter().getCount() == 50);

        // offline, the pull ends too; retry shows page 1 again, not a page twice
        NetworkInfo network = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The current network is saved before going offline so it can be restored afterwards.
        online(null);
        pullUp(a, lv, R.id.service_pull_refresh_layout);
        // Offline, the retry panel shows at once and the list is back at rest without a request
        // being made.
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_network_retry_ll).getVisibility());
        assertEquals(0f, lv.getTranslationY(), 0f);
        online(network);
        // Retry loads page 1 again, 20 rows led by P0, rather than adding a page.
        a.findViewById(R.id.error_network_retry_btn).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals("P0", rows(lv)[0]);

        // a timed-out refresh ends the pull
        backend.stop();
        // From the top with the backend stopped, a downward refresh times out and must still
        // release the list.
        lv.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(a.findViewById(R.id.service_pull_refresh_layout), 600, 1200);
        waitFor(() -> "超时".equals(toast()));
        assertEquals(0f, lv.getTranslationY(), 0f);
    }

    @Test
    public void searchPullsEndOnFailureAndKeepThePage() throws Exception {
        signIn();
        addOrders("S3", 25); // 26 orders with 空调
        // The search screen gets the user, scope and sort as extras instead of from the list.
        SearchServiceActivity a = Robolectric.buildActivity(SearchServiceActivity.class, new Intent()
                .putExtra("userId", "u1001").putExtra("isAll", "0").putExtra("sortBy", "1")).setup().get();
        ListView lv = a.findViewById(R.id.search_pull_refresh_listview);
        ((EditText) a.findViewById(R.id.search_edt)).setText("空调");
        a.findViewById(R.id.main_head_search).performClick();
        // The first page holds 20 of the 26 matches.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20);

        JSONObject me = backend.user("u1001");
        // With the user removed, the failing pull-up shows the server's message and releases the
        // list.
        backend.data.getJSONArray("users").remove(me);
        pullUp(a, lv, R.id.search_service_pull_refresh_layout);
        waitFor(() -> "用户不存在".equals(toast()));
        assertEquals(0f, lv.getTranslationY(), 0f);
        backend.data.getJSONArray("users").add(me);

        NetworkInfo network = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline, the search shows its error frame and the pull ends at rest.
        online(null);
        pullUp(a, lv, R.id.search_service_pull_refresh_layout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_frame).getVisibility());
        assertEquals(0f, lv.getTranslationY(), 0f);
        online(network);

        pullUp(a, lv, R.id.search_service_pull_refresh_layout); // page 2, none skipped
        // 20 + 6 = 26: had a failed pull moved the page on, page 3 would have been asked for and
        // the last six rows never loaded.
        waitFor(() -> lv.getAdapter().getCount() == 26);

        backend.stop();
        // A timed-out pull-up also releases the list.
        pullUp(a, lv, R.id.search_service_pull_refresh_layout);
        waitFor(() -> "超时".equals(toast()));
        assertEquals(0f, lv.getTranslationY(), 0f);
    }

    @Test
    public void unknownStatusOpensNothing() throws Exception {
        signIn();
        // S2 is given a status the app has no detail screen for.
        serviceOrder("S2").put("status", "SuspendedState");
        // checkActivities(true) makes starting an activity that does not resolve throw, so the
        // click must start nothing at all.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SearchServiceActivity a = Robolectric.buildActivity(SearchServiceActivity.class, new Intent()
                .putExtra("userId", "u1001").putExtra("isAll", "0").putExtra("sortBy", "1")).setup().get();
        ListView lv = a.findViewById(R.id.search_pull_refresh_listview);
        ((EditText) a.findViewById(R.id.search_edt)).setText("FW20240302002");
        // Searching by S2's order number yields that single row.
        a.findViewById(R.id.main_head_search).performClick();
        waitFor(() -> lv.getAdapter() != null);
        lv.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void detailOfAMissingOrderShowsTheMessage() throws Exception {
        signIn();
        // The intents are built before the orders are removed, since itemIntent reads the order
        // number from the backend.
        Intent served = itemIntent("S3", "待服务");
        Intent respond = itemIntent("S1", "待响应");
        backend.data.getJSONArray("serviceOrders").remove(serviceOrder("S3"));
        backend.data.getJSONArray("serviceOrders").remove(serviceOrder("S1"));

        ServedServiceDetailActivity d = Robolectric.buildActivity(ServedServiceDetailActivity.class, served).setup().get();
        // Loading a deleted order shows the server's message together with the retry row.
        waitFor(() -> "订单不存在".equals(toast()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.error_network_retry_ll).getVisibility());
        // The finish button does nothing while no order is loaded.
        d.findViewById(R.id.served_detail_finish_btn).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());

        // Clearing toasts makes the next wait see the respond screen's own message, not the one
        // left by the served screen.
        ShadowToast.reset();
        RespondServiceDetailActivity r = Robolectric.buildActivity(RespondServiceDetailActivity.class, respond).setup().get();
        waitFor(() -> "订单不存在".equals(toast()));
        assertEquals(View.VISIBLE, r.findViewById(R.id.error_network_retry_ll).getVisibility());
    }

    @Test
    public void historyDetailShowsTheFinishedOrder() throws Exception {
        signIn();
        FinishedServiceHistoryActivity a = Robolectric.buildActivity(FinishedServiceHistoryActivity.class,
                itemIntent("S4", "已完成")).setup().get();
        waitFor(() -> text(a, R.id.history_service_detail_id).equals("FW20240220004"));
        assertEquals("张三", text(a, R.id.history_service_detail_deal_person));
        assertEquals("现金支付", text(a, R.id.history_service_detail_deal_collection_mode));
        // The history detail shows the fee with two decimals.
        assertEquals("¥80.00", text(a, R.id.history_service_detail_deal_collection_money));
        ListView remarks = a.findViewById(R.id.history_service_detail_remarks_lv);
        assertEquals(3, remarks.getAdapter().getCount());
        // getView builds a row straight from the adapter, so its fields can be read without laying
        // out the list.
        View placed = remarks.getAdapter().getView(0, null, remarks); // the customer placed the order
        assertEquals("周先生", text(placed, R.id.served_remarks_name));
        assertEquals("客户下单", text(placed, R.id.served_remarks_detail));
        assertEquals("已清洗两台", text(remarks.getAdapter().getView(2, null, remarks), R.id.served_remarks_detail));

        a.findViewById(R.id.history_service_detail_tel).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.history_service_detail_tel).performClick();
        assertEquals("tel:13700000014", shadowOf(a).getNextStartedActivity().getDataString());

        // an order the server no longer has: its message with the retry row
        Intent gone = itemIntent("S4", "已完成");
        // The intent was built before removal for the same reason as in the deleted-order test.
        backend.data.getJSONArray("serviceOrders").remove(serviceOrder("S4"));
        FinishedServiceHistoryActivity g = Robolectric.buildActivity(FinishedServiceHistoryActivity.class, gone).setup().get();
        waitFor(() -> "订单不存在".equals(toast()));
        assertEquals(View.VISIBLE, g.findViewById(R.id.error_network_retry_ll).getVisibility());
    }
}
