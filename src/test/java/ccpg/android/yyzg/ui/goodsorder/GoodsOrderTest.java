package ccpg.android.yyzg.ui.goodsorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.ui.home.history.HistoryGoodsDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class GoodsOrderTest extends BackendTest {

    private List<String> rows(ListView list) {
        List<String> nums = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            nums.add(((GoodsListItemObject) list.getAdapter().getItem(i)).getOrderId());
        }
        return nums;
    }

    static Intent item(String id, String status) {
        GoodsListItemObject o = new GoodsListItemObject();
        o.setOrderId(id);
        o.setOrderStatus(status);
        return new Intent().putExtra("goods_item", o);
    }

    private static int resId(ImageView iv) {
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the screen is drawn
    @Config(qualifiers = "h1200dp")
    public void listFiltersSortsShowsPicturesAndOpensByStatus() throws Exception {
        signIn();
        GoodsOrderActivity a = Robolectric.buildActivity(GoodsOrderActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // mine or not taken yet, newest first: g1005 is lisi's
        assertEquals(List.of("g1008", "g1007", "g1006", "g1004", "g1003", "g1002", "g1001"), rows(list));

        a.findViewById(R.id.goods_order_pending_order).performClick();
        ListView pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_util_lv);
        pop.performItemClick(null, 1, 1); // 待确认
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("g1003", "g1002", "g1001"), rows(list));
        assertEquals("待确认", ((TextView) a.findViewById(R.id.goods_order_pending_order)).getText().toString());

        a.findViewById(R.id.goods_order_single_time).performClick();
        waitFor(() -> rows(list).get(0).equals("g1001"));

        // one, two and three pictures; g1003's salt has no picture anywhere: the default icon
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View multi = list.getChildAt(2);
        assertEquals("SP20240503003", ((TextView) multi.findViewById(R.id.goods_order_multi_id)).getText().toString());
        assertEquals("¥104.50", ((TextView) multi.findViewById(R.id.goods_multi_price_tv)).getText().toString());
        waitFor(() -> resId((ImageView) multi.findViewById(R.id.goods_multi_iv3)) == R.mipmap.ening_store_icon
                && ((ImageView) multi.findViewById(R.id.goods_multi_iv1)).getDrawable() instanceof BitmapDrawable);
        assertNotEquals(R.mipmap.ening_store_icon, resId((ImageView) multi.findViewById(R.id.goods_multi_iv1)));
        assertEquals("有机大米 5kg", ((TextView) list.getChildAt(0).findViewById(R.id.goods_info_tv)).getText().toString());
        assertNotNull(list.getChildAt(1).findViewById(R.id.goods_two_iv2));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1002", ((GoodsListItemObject) next.getSerializableExtra("goods_item")).getOrderId());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void pullDownReloadsThePageAndPullUpAddsTheNext() throws Exception {
        signIn();
        ActivityController<GoodsOrderActivity> c = Robolectric.buildActivity(GoodsOrderActivity.class).setup();
        GoodsOrderActivity a = c.get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == 7);
        JSONArray orders = backend.data.getJSONObject("goods").getJSONArray("orders");
        for (int i = 10; i < 26; i++) { // 23 orders of mine: a page of 20 and one of 3
            JSONObject o = (JSONObject) goodsOrder("g1001").clone();
            o.put("orderId", "g30" + i);
            o.put("orderTime", "2024-04-01 10:" + i + ":00");
            orders.add(o);
        }
        View layout = a.findViewById(R.id.goods_pull_refresh_layout);
        pull(layout, 500, 900);
        waitFor(() -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(layout, 500, 100);
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals("g3010", rows(list).get(22));

        // back from an order's detail: page 1 again
        c.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("g1008", rows(list).get(0));
    }

    @Test
    public void historyListsClosedOutOrdersAndAllOrders() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("isHistory", true);
        GoodsOrderActivity a = Robolectric.buildActivity(GoodsOrderActivity.class, intent).setup().get();
        final ListView list = a.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("g1011", "g1010", "g1009"), rows(list));

        a.findViewById(R.id.goods_order_all_order).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("g1012", rows(list).get(0));

        list.performItemClick(null, 2, 2);
        assertEquals(HistoryGoodsDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsOrdersByKeyword() throws Exception {
        signIn();
        SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent().putExtra("sortBy", "1")).setup().get();
        ((EditText) a.findViewById(R.id.search_edt)).setText("没有这个");
        a.findViewById(R.id.main_head_search).performClick();
        waitFor(() -> a.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.search_edt)).setText("牛奶");
        a.findViewById(R.id.main_head_search).performClick();
        final ListView list = a.findViewById(R.id.search_pull_refresh_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("g1002"), rows(list));
        assertEquals(View.GONE, a.findViewById(R.id.no_data_ll).getVisibility());

        list.performItemClick(null, 0, 0);
        assertEquals(ConfirmGoodsDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptAfterTheAlertShipsNext() throws Exception {
        signIn();
        final ConfirmGoodsDetailActivity a = Robolectric.buildActivity(ConfirmGoodsDetailActivity.class,
                item("g1003", "待确认")).setup().get();
        final TextView num = a.findViewById(R.id.confirm_goods_detail_id);
        waitFor(() -> num.getText().length() > 0);
        assertEquals("SP20240503003", num.getText().toString());
        assertEquals("东山路3号", ((TextView) a.findViewById(R.id.confirm_goods_detail_address_tv2)).getText().toString());
        ListView items = a.findViewById(R.id.confirm_goods_detail_lv);
        assertEquals(3, items.getAdapter().getCount());
        View oil = items.getAdapter().getView(0, null, items);
        assertEquals("花生油 5L", ((TextView) oil.findViewById(R.id.goods_detail_item_name)).getText().toString());
        assertEquals("产地:", ((TextView) oil.findViewById(R.id.goods_detail_item_spe3)).getText().toString());
        assertEquals("山东", ((TextView) oil.findViewById(R.id.goods_detail_item_spe3_val)).getText().toString());

        // the phone: a call to the customer
        a.findViewById(R.id.confirm_goods_detail_tel).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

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
        shadowOf(a.getMainLooper()).idle();
        assertEquals("待确认", goodsOrder("g1002").getString("orderStatus"));
        assertEquals(null, goodsOrder("g1002").get("operations"));

        ((EditText) a.findViewById(R.id.confirm_goods_detail_remark_edt)).setText("缺货");
        a.findViewById(R.id.confirm_goods_detail_refuse).performClick();
        waitFor(() -> a.isFinishing());
        assertEquals("关闭订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关闭", goodsOrder("g1002").getString("orderStatus"));
        assertEquals("缺货", goodsOrder("g1002").getString("closeReason"));
        assertTrue(a.isFinishing());
    }
}
