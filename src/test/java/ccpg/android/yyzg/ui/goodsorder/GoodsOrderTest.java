/*
 * Robolectric tests for the goods order list, its keyword search and the order confirm screen, run
 * against the test backend's JSON data. Each test signs in, builds an activity, waits for the
 * asynchronous load to fill the list, then drives clicks and pull gestures and checks rows,
 * started intents, toasts and the backend's stored orders. Between steps the tests change that
 * data to seed more orders, end the session by renaming the user, or break the server's sort by
 * removing an order's time, then put it back. Paging is checked by counts: page 1 holds 20 rows
 * and a pull up adds the next page.
 */
package ccpg.android.yyzg.ui.goodsorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.ShopBackend;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.ui.adapter.GoodsOrderAdapter;
import ccpg.android.yyzg.ui.home.history.HistoryGoodsDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class GoodsOrderTest extends BackendTest {

    /**
     * Reads order ids from the adapter rather than from child views, so rows scrolled off screen
     * still count, in adapter order.
     */
    private List<String> rows(ListView list) {
        List<String> nums = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            nums.add(((GoodsListItemObject) list.getAdapter().getItem(i)).getOrderId());
        }
        return nums;
    }

    /**
     * Wraps an order with only an id and a status in an intent under "goods_item", the same key
     * the list's click intents carry, so a detail screen can be opened directly.
     */
    static Intent item(String id, String status) {
        GoodsListItemObject o = new GoodsListItemObject();
        o.setOrderId(id);
        o.setOrderStatus(status);
        return new Intent().putExtra("goods_item", o);
    }

    /**
     * Gives 0 for an empty ImageView; otherwise the resource id Robolectric recorded for the
     * drawable, which the tests compare with the default store icon.
     */
    private static int resId(ImageView iv) {
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /** n orders of mine copied from g1001 (rice), older than the seeded ones: g3010, g3011, ... */
    private void moreOrders(int n) {
        // Each copy clones g1001, so it keeps its owner and goods and only the id and time change:
        // n = 16 gives g3010 to g3025 at 10:10:00 to 10:25:00. The minute is the loop index, so
        // the times stay valid only while n is at most 50.
        JSONArray orders = backend.data.getJSONObject("goods").getJSONArray("orders");
        for (int i = 10; i < 10 + n; i++) {
            JSONObject o = (JSONObject) goodsOrder("g1001").clone();
            o.put("orderId", "g30" + i);
            o.put("orderTime", "2024-04-01 10:" + i + ":00");
            orders.add(o);
        }
    }

    /** The staff member in the replacement's state, whose session ends while their id is changed. */
    private JSONObject user(String id) {
        // Looks the user up by the current userId, so after a rename to "gone" the lookup must use
        // "gone" to restore it.
        return ShopBackend.find(backend.data.getJSONArray("users"), u -> u.getString("userId").equals(id));
    }

    /**
     * Scrolls to the last row and idles the looper one second so the list settles at its bottom,
     * then drags upward from y 500 to 100, the gesture that asks for the next page.
     */
    private static void pullUp(ListView list, View layout) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(layout, 500, 100);
    }

    /**
     * Checks the default list, the status filter popup, the time sort toggle, the one, two and
     * three picture rows, and which detail screen a click opens.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the screen is drawn
    @Config(qualifiers = "h1200dp")
    public void listFiltersSortsShowsPicturesAndOpensByStatus() throws Exception {
        signIn();
        GoodsOrderActivity a = Robolectric.buildActivity(GoodsOrderActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        // The first load is asynchronous; rows are only read once the adapter has any.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // mine or not taken yet, newest first: g1005 is lisi's
        assertEquals(List.of("g1008", "g1007", "g1006", "g1004", "g1003", "g1002", "g1001"), rows(list));

        // The pending-order button opens a popup whose list is found on the latest popup window;
        // position 1 is the status chosen below.
        a.findViewById(R.id.goods_order_pending_order).performClick();
        ListView pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_util_lv);
        pop.performItemClick(null, 1, 1); // 待确认
        // Waits for exactly the three pending orders, so the check below runs on the filtered list
        // and not the old one.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("g1003", "g1002", "g1001"), rows(list));
        assertEquals("待确认", ((TextView) a.findViewById(R.id.goods_order_pending_order)).getText().toString());

        // The time toggle flips to oldest first, so g1001 moving to the top shows the reload has
        // arrived.
        a.findViewById(R.id.goods_order_single_time).performClick();
        waitFor(() -> rows(list).get(0).equals("g1001"));

        // one, two and three pictures; g1003's salt has no picture anywhere: the default icon
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With oldest first, child 2 is g1003, the three-picture row; its total and number are
        // shown as formatted text.
        final View multi = list.getChildAt(2);
        assertEquals("SP20240503003", ((TextView) multi.findViewById(R.id.goods_order_multi_id)).getText().toString());
        assertEquals("¥104.50", ((TextView) multi.findViewById(R.id.goods_multi_price_tv)).getText().toString());
        // Pictures load asynchronously, so both the fallback icon in the third slot and a decoded
        // bitmap in the first are awaited together.
        waitFor(() -> resId((ImageView) multi.findViewById(R.id.goods_multi_iv3)) == R.mipmap.ening_store_icon
                && ((ImageView) multi.findViewById(R.id.goods_multi_iv1)).getDrawable() instanceof BitmapDrawable);
        assertNotEquals(R.mipmap.ening_store_icon, resId((ImageView) multi.findViewById(R.id.goods_multi_iv1)));
        // Child 0 is g1001, the single-picture row, which shows the goods name.
        assertEquals("有机大米 5kg", ((TextView) list.getChildAt(0).findViewById(R.id.goods_info_tv)).getText().toString());
        assertNotNull(list.getChildAt(1).findViewById(R.id.goods_two_iv2));

        // Child 1 is the pending g1002, which opens the confirm screen with that order as its
        // extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1002", ((GoodsListItemObject) next.getSerializableExtra("goods_item")).getOrderId());

        // a status with no screen of its own opens nothing
        shadowOf(a.getApplication()).checkActivities(true);
        ((GoodsListItemObject) list.getAdapter().getItem(0)).setOrderStatus("待配送");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void ordersWithoutPicturesShowTheirOwnRow() throws Exception {
        // Checks that a row whose order has an empty or missing picture list still shows its own
        // order number and a blank goods name.
        signIn();
        GoodsOrderActivity a = Robolectric.buildActivity(GoodsOrderActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // Empties g1001's goods in the backend before the sort reload, so the reloaded g1001 comes
        // back without pictures.
        goodsOrder("g1001").put("items", new JSONArray());
        a.findViewById(R.id.goods_order_single_time).performClick(); // oldest first: g1001
        waitFor(() -> rows(list).get(0).equals("g1001"));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("SP20240501001", text(list.getChildAt(0), R.id.goods_order_id));
        assertEquals("", text(list.getChildAt(0), R.id.goods_info_tv));

        // a row handed back for an order whose picture list is missing
        GoodsListItemObject none = new GoodsListItemObject();
        none.setOrderNum("SP20240509999");
        none.setOrderTime("2024-05-09 10:00:00");
        none.setOrderStatus("待确认");
        GoodsOrderAdapter adapter = new GoodsOrderAdapter(a, new ArrayList<GoodsListItemObject>(
                List.of((GoodsListItemObject) list.getAdapter().getItem(0), none)));
        // Row 0's view is handed back as the convertView for row 1, so the row must show the new
        // order's number, not the recycled one's.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("SP20240509999", text(row, R.id.goods_order_id));
        assertEquals("", text(row, R.id.goods_info_tv));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void pullDownReloadsThePageAndPullUpAddsTheNext() throws Exception {
        // Checks pull down to reload page 1, pull up to add page 2, and that resuming, sorting or
        // toggling all orders starts again from page 1.
        signIn();
        ActivityController<GoodsOrderActivity> c = Robolectric.buildActivity(GoodsOrderActivity.class).setup();
        GoodsOrderActivity a = c.get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == 7);
        moreOrders(16); // 23 orders of mine: a page of 20 and one of 3
        View layout = a.findViewById(R.id.goods_pull_refresh_layout);
        // Dragging downward from y 500 to 900 reloads page 1, which now holds 20 of the 23 orders.
        pull(layout, 500, 900);
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Row 19 is the last of page 1; the upward drag then loads page 2's three rows, the oldest
        // being g3010.
        list.setSelection(19);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(layout, 500, 100);
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals("g3010", rows(list).get(22));

        // back from an order's detail: page 1 again
        c.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("g1008", rows(list).get(0));

        // the sort and all-orders toggles after a second page: page 1 of the new list
        pullUp(list, layout);
        waitFor(() -> list.getAdapter().getCount() == 23);
        a.findViewById(R.id.goods_order_single_time).performClick();
        waitFor(() -> rows(list).get(0).equals("g3010"));
        // After the sort toggle only page 1 is shown, oldest first.
        assertEquals(20, list.getAdapter().getCount());
        pullUp(list, layout);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // Toggling all orders also goes back to page 1 and keeps the oldest-first sort, so g3010
        // stays on top.
        a.findViewById(R.id.goods_order_all_order).performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("g3010", rows(list).get(0));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void failedLoadsCloseThePullSoTheNextOneWorks() throws Exception {
        // The signed-in user's id is kept so that the rename below can be undone.
        String me = signIn().getString("userId");
        GoodsOrderActivity a = Robolectric.buildActivity(GoodsOrderActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        View layout = a.findViewById(R.id.goods_pull_refresh_layout);
        waitFor(() -> list.getAdapter().getCount() == 7);
        moreOrders(16);

        // the session has ended: no success, and the header closes
        user(me).put("userId", "gone");
        pull(layout, 500, 900);
        // The refreshing text disappears once the failed reload closes the header; the next pull
        // down then has to load normally.
        waitFor(() -> findText(a, "正在刷新...") == null);
        user("gone").put("userId", me);
        pull(layout, 500, 900);
        waitFor(() -> list.getAdapter().getCount() == 20);

        // offline, then a server error, on the next page: after a retry pulling up loads it
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pullUp(list, layout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_network_retry_ll).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry reloads page 1; the pull up that follows then gets 23 rows, so the failed
        // attempt did not move the page on.
        a.findViewById(R.id.error_network_retry_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);
        pullUp(list, layout);
        waitFor(() -> list.getAdapter().getCount() == 23);

        String time = (String) goodsOrder("g1001").remove("orderTime"); // the server fails to sort
        pullUp(list, layout);
        // A failed sort on the server also shows the retry view, awaited here because the request
        // does go out.
        waitFor(() -> a.findViewById(R.id.error_network_retry_ll).getVisibility() == View.VISIBLE);
        goodsOrder("g1001").put("orderTime", time);
        // After the time is back, retry and one pull up again give 20 then 23 rows.
        a.findViewById(R.id.error_network_retry_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);
        pullUp(list, layout);
        waitFor(() -> list.getAdapter().getCount() == 23);
    }

    @Test
    public void historyListsClosedOutOrdersAndAllOrders() throws Exception {
        signIn();
        // The isHistory extra switches the same activity to history mode.
        Intent intent = new Intent().putExtra("isHistory", true);
        GoodsOrderActivity a = Robolectric.buildActivity(GoodsOrderActivity.class, intent).setup().get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Three closed-out orders, newest first.
        assertEquals(List.of("g1011", "g1010", "g1009"), rows(list));

        a.findViewById(R.id.goods_order_all_order).performClick();
        // All orders adds g1012, which sorts first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("g1012", rows(list).get(0));

        list.performItemClick(null, 2, 2);
        assertEquals(HistoryGoodsDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsOrdersByKeyword() throws Exception {
        signIn();
        // The search screen is opened with sortBy "1".
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent().putExtra("sortBy", "1")).setup().get();
        ((EditText) a.findViewById(R.id.search_edt)).setText("没有这个");
        a.findViewById(R.id.main_head_search).performClick();
        // No match shows the no-data view.
        waitFor(() -> a.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.search_edt)).setText("牛奶");
        a.findViewById(R.id.main_head_search).performClick();
        final ListView list = a.findViewById(R.id.search_pull_refresh_listview);
        // The list gets its adapter only once results arrive.
        waitFor(() -> list.getAdapter() != null);
        // Only g1002 matches the keyword.
        assertEquals(List.of("g1002"), rows(list));
        assertEquals(View.GONE, a.findViewById(R.id.no_data_ll).getVisibility());

        list.performItemClick(null, 0, 0);
        assertEquals(ConfirmGoodsDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a status with no screen of its own opens nothing
        shadowOf(a.getApplication()).checkActivities(true);
        ((GoodsListItemObject) list.getAdapter().getItem(0)).setOrderStatus("待配送");
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void failedSearchPullsCloseAndKeepThePage() throws Exception {
        // Checks that failed pulls on search results close, show an error, and leave the next page
        // to ask for unchanged.
        String me = signIn().getString("userId");
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent().putExtra("sortBy", "1")).setup().get();
        ((EditText) a.findViewById(R.id.search_edt)).setText("大米");
        a.findViewById(R.id.main_head_search).performClick();
        final ListView list = a.findViewById(R.id.search_pull_refresh_listview);
        View layout = a.findViewById(R.id.search_service_pull_refresh_layout);
        waitFor(() -> list.getAdapter() != null);
        moreOrders(46); // with g1001, 47 orders of rice: pages of 20, 20 and 7
        // Searching again picks up the added orders: page 1 of 20.
        a.findViewById(R.id.main_head_search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);

        // offline: the footer closes, and back online the next pull asks for page 2
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pullUp(list, layout);
        // Offline, the error frame shows at once.
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_frame).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        pullUp(list, layout);
        // Back online the next pull up brings page 2, so the failed attempt kept the page count.
        waitFor(() -> list.getAdapter().getCount() == 40);

        // a server error (an order without a time), then an ended session: page 3 still comes next
        String time = (String) goodsOrder("g1001").remove("orderTime");
        pullUp(list, layout);
        // The server failure shows the toast "超时".
        waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
        goodsOrder("g1001").put("orderTime", time);
        user(me).put("userId", "gone");
        pullUp(list, layout);
        // An ended session shows its own toast.
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        user("gone").put("userId", me);
        pullUp(list, layout);
        // After two failures page 3 still loads: 47 rows in all.
        waitFor(() -> list.getAdapter().getCount() == 47);
    }

    @Test
    public void acceptAfterTheAlertShipsNext() throws Exception {
        signIn();
        final ConfirmGoodsDetailActivity a = Robolectric.buildActivity(ConfirmGoodsDetailActivity.class,
                item("g1003", "待确认")).setup().get();
        final TextView num = a.findViewById(R.id.confirm_goods_detail_id);
        // The detail loads asynchronously; the number's text being set means it has arrived.
        waitFor(() -> num.getText().length() > 0);
        assertEquals("SP20240503003", num.getText().toString());
        assertEquals("东山路3号", ((TextView) a.findViewById(R.id.confirm_goods_detail_address_tv2)).getText().toString());
        ListView items = a.findViewById(R.id.confirm_goods_detail_lv);
        assertEquals(3, items.getAdapter().getCount());
        // The first line is the oil; its third spec shows a label and a value.
        View oil = items.getAdapter().getView(0, null, items);
        assertEquals("花生油 5L", ((TextView) oil.findViewById(R.id.goods_detail_item_name)).getText().toString());
        assertEquals("产地:", ((TextView) oil.findViewById(R.id.goods_detail_item_spe3)).getText().toString());
        assertEquals("山东", ((TextView) oil.findViewById(R.id.goods_detail_item_spe3_val)).getText().toString());

        // the phone: a call to the customer, once the call permission asked for is granted
        a.findViewById(R.id.confirm_goods_detail_tel).performClick();
        // Without the permission the first click asks for CALL_PHONE, which Robolectric records as
        // a started permission request intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once granted, the same click starts a call to the customer's number.
        a.findViewById(R.id.confirm_goods_detail_tel).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        // Accept only shows an alert; its confirm button sends the change, and the screen finishes
        // and opens shipping with the same order.
        a.findViewById(R.id.confirm_goods_detail_accept).performClick();
        findText(a, "确认").performClick();
        waitFor(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShipGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1003", ((GoodsListItemObject) next.getSerializableExtra("goods_item")).getOrderId());
        assertEquals("待发货", goodsOrder("g1003").getString("orderStatus"));
    }

    @Test
    public void closeNeedsAReasonInTheNote() throws Exception {
        signIn();
        final ConfirmGoodsDetailActivity a = Robolectric.buildActivity(ConfirmGoodsDetailActivity.class,
                item("g1002", "待确认")).setup().get();
        final TextView num = a.findViewById(R.id.confirm_goods_detail_id);
        waitFor(() -> num.getText().length() > 0);

        a.findViewById(R.id.confirm_goods_detail_refuse).performClick();
        assertEquals("请在订单备注填写关闭理由", ShadowToast.getTextOfLatestToast());
        // The looper is idled so any request sent would have run before the backend is checked.
        shadowOf(a.getMainLooper()).idle();
        assertEquals("待确认", goodsOrder("g1002").getString("orderStatus"));
        // No operations entry means no close request reached the backend.
        assertEquals(null, goodsOrder("g1002").get("operations"));

        ((EditText) a.findViewById(R.id.confirm_goods_detail_remark_edt)).setText("缺货");
        a.findViewById(R.id.confirm_goods_detail_refuse).performClick();
        // With a note the close goes through and the screen finishes.
        waitFor(() -> a.isFinishing());
        assertEquals("关闭订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关闭", goodsOrder("g1002").getString("orderStatus"));
        assertEquals("缺货", goodsOrder("g1002").getString("closeReason"));
        assertTrue(a.isFinishing());
    }
}
