/*
 * Walks goods orders through the shipping, delivery and collection screens against the backend
 * replacement, checking both what the screens show and the order state the backend holds
 * afterwards. Each test signs in, then builds one screen from the intent that GoodsOrderTest.item
 * gives for an order id and status. It drives the screen's buttons and dialogs, and follows the
 * started intent to the next screen where that matters. The order ids differ in the backend's data
 * by payment and delivery, which decides which buttons and ways each screen offers.
 */
package ccpg.android.yyzg.ui.goodsorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.ui.home.history.HistoryGoodsDetailActivity;
import ccpg.android.yyzg.ui.sweepcode.CollectionSuccessActivity;
import ccpg.android.yyzg.ui.sweepcode.SweepCodeCollectionActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsDeliveryTest extends BackendTest {

    /**
     * Any text in the view is taken as the sign that the order's details have arrived and been
     * shown.
     */
    private static void loaded(final Activity a, final int id) throws Exception {
        waitFor(() -> ((TextView) a.findViewById(id)).getText().length() > 0);
    }

    /**
     * Takes the next started intent and asserts its target screen. Each call consumes one intent,
     * and a call that finds none fails on a null intent.
     */
    private static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void shipOffersTheWaysThePaymentAllowsAndExpressShips() throws Exception {
        signIn();
        // For this order the shipping choice lacks express, so only own delivery can be picked.
        ShipGoodsDetailActivity cod = Robolectric.buildActivity(ShipGoodsDetailActivity.class, GoodsOrderTest.item("g1004", "待发货")).setup().get();
        loaded(cod, R.id.ship_goods_detail_id);
        cod.findViewById(R.id.ship_goods_detail_ship).performClick();
        // findText skips views that are not shown, so null means express is not on offer.
        assertNull(findText(cod, "快递发货"));
        findText(cod, "自营配送").performClick();
        started(cod, SelfDistributionActivity.class);

        ShipGoodsDetailActivity ship = Robolectric.buildActivity(ShipGoodsDetailActivity.class, GoodsOrderTest.item("g1005", "待发货")).setup().get();
        loaded(ship, R.id.ship_goods_detail_id);
        assertEquals("SP20240505005", text(ship, R.id.ship_goods_detail_id));
        assertEquals("在线支付", text(ship, R.id.ship_goods_detail_pay_method));
        ship.findViewById(R.id.ship_goods_detail_ship).performClick();
        // An online-paid order offers both ways.
        assertNotNull(findText(ship, "自营配送"));
        findText(ship, "快递发货").performClick();
        // The started intent is reused to build the express screen.
        Intent intent = started(ship, ExpressDeliveryActivity.class);

        final ExpressDeliveryActivity a = Robolectric.buildActivity(ExpressDeliveryActivity.class, intent).setup().get();
        a.findViewById(R.id.express_delivery_name_tv).performClick();
        // The company list arrives from the backend, so the test waits until it shows.
        waitFor(() -> findText(a, "顺丰速运") != null);
        findText(a, "中通快递").performClick();
        assertEquals("中通快递", text(a, R.id.express_delivery_name_tv));
        ((EditText) a.findViewById(R.id.express_delivery_tel)).setText("ZT1000");
        a.findViewById(R.id.express_delivery_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 5 shows as month 06 in the field.
        date.updateDate(2024, 5, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the dialog's button posted to the main looper run before the fields are
        // read.
        shadowOf(a.getMainLooper()).idle();
        a.findViewById(R.id.express_delivery_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("2024-06-03", text(a, R.id.express_delivery_date));
        assertEquals("09:05", text(a, R.id.express_delivery_time));

        a.findViewById(R.id.express_delivery_sure_btn).performClick();
        // The sure button opens a confirm alert; the alert's confirm button sends the delivery.
        findText(a, "确认").performClick();
        waitFor(() -> a.isFinishing());
        // When the shipment is accepted, the screen finishes and opens the delivery detail for the
        // same order, passed under "goods_item".
        assertEquals("g1005", ((GoodsListItemObject) started(a, DeliveryGoodsDetailActivity.class)
                .getSerializableExtra("goods_item")).getOrderId());
        JSONObject o = goodsOrder("g1005");
        assertEquals("待收货", o.getString("orderStatus"));
        JSONObject d = o.getJSONObject("delivery");
        assertEquals("Express", d.getString("deliveryType"));
        assertEquals("中通快递", d.getString("logisticsName"));
        assertEquals("ZT1000", d.getString("logisticsNo"));
        // The picked date and time are joined with zero seconds.
        assertEquals("2024-06-03 09:05:00", d.getString("deliveryTime"));
    }

    @Test
    public void shipOffersNothingForAnOrderThatDidNotLoad() throws Exception {
        signIn();
        // an order the server no longer has: the answer is not a success
        ShipGoodsDetailActivity gone = Robolectric.buildActivity(ShipGoodsDetailActivity.class, GoodsOrderTest.item("g9999", "待发货")).setup().get();
        // Waits for the latest dialog to close, which marks that the failed detail load has ended.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        gone.findViewById(R.id.ship_goods_detail_ship).performClick();
        // Neither way is offered when the order did not load.
        assertNull(findText(gone, "自营配送"));
    }

    @Test
    public void expressWithAMissingFieldSendsNothing() throws Exception {
        signIn();
        ExpressDeliveryActivity a = Robolectric.buildActivity(ExpressDeliveryActivity.class, GoodsOrderTest.item("g1005", "待发货")).setup().get();
        // a number but no company chosen
        ((EditText) a.findViewById(R.id.express_delivery_tel)).setText("ZT1000");
        a.findViewById(R.id.express_delivery_sure_btn).performClick();
        // A missing company is caught before the confirm alert, so nothing is sent.
        assertEquals("请完善配送信息", ShadowToast.getTextOfLatestToast());
        assertNull(findText(a, "确认"));

        // 其他 lets the company be typed; the number is still missing
        a.findViewById(R.id.express_delivery_name_tv).performClick();
        waitFor(() -> findText(a, "其他") != null);
        // Picking 其他 reveals a text field for typing the company name.
        findText(a, "其他").performClick();
        EditText name = a.findViewById(R.id.express_delivery_name_edt);
        assertEquals(View.VISIBLE, name.getVisibility());
        // The typed name fills in the company, so the empty number alone now blocks sending.
        name.setText("德邦物流");
        ((EditText) a.findViewById(R.id.express_delivery_tel)).setText("");
        // Clears the first toast so the next assertion can only pass on a new one.
        ShadowToast.reset();
        a.findViewById(R.id.express_delivery_sure_btn).performClick();
        assertEquals("请完善配送信息", ShadowToast.getTextOfLatestToast());
        assertNull(findText(a, "确认"));
        // Lets anything the presses posted to the main looper run before the backend state is
        // checked.
        shadowOf(a.getMainLooper()).idle();
        assertEquals("待发货", goodsOrder("g1005").getString("orderStatus"));
        // The order stays awaiting shipment, with no delivery recorded.
        assertNull(goodsOrder("g1005").get("delivery"));
    }

    @Test
    public void selfDeliveryNeedsPersonAndPhoneThenShips() throws Exception {
        signIn();
        final SelfDistributionActivity a = Robolectric.buildActivity(SelfDistributionActivity.class, GoodsOrderTest.item("g1004", "待发货")).setup().get();
        a.findViewById(R.id.self_distribution_sure_btn).performClick();
        // Both the person and the phone are needed before the confirm alert appears.
        assertEquals("请完善配送信息", ShadowToast.getTextOfLatestToast());
        assertNull(findText(a, "确认"));

        ((EditText) a.findViewById(R.id.self_distribution_name)).setText("小王");
        ((EditText) a.findViewById(R.id.self_distribution_tel)).setText("13900000009");
        a.findViewById(R.id.self_distribution_sure_btn).performClick();
        findText(a, "确认").performClick();
        waitFor(() -> a.isFinishing());
        started(a, DeliveryGoodsDetailActivity.class);
        JSONObject o = goodsOrder("g1004");
        assertEquals("待收货", o.getString("orderStatus"));
        // Own delivery is recorded as type Delivery, with the entered person and phone.
        assertEquals("Delivery", o.getJSONObject("delivery").getString("deliveryType"));
        assertEquals("小王", o.getJSONObject("delivery").getString("deliveryPersonName"));
        assertEquals("13900000009", o.getJSONObject("delivery").getString("deliveryPersonTel"));
    }

    @Test
    public void cashAfterTheAlertCollectsAndShowsSuccess() throws Exception {
        signIn();
        // This order, shipped by own delivery, offers cash collection but not the finish button.
        final DeliveryGoodsDetailActivity a = Robolectric.buildActivity(DeliveryGoodsDetailActivity.class, GoodsOrderTest.item("g1006", "待收货")).setup().get();
        loaded(a, R.id.delivery_goods_detail_id);
        assertEquals("自营配送", text(a, R.id.delivery_goods_delivery_method));
        assertEquals("小周", text(a, R.id.delivery_goods_delivery_name));
        assertEquals("13900000001", text(a, R.id.delivery_goods_delivery_tel));
        assertEquals(View.GONE, a.findViewById(R.id.delivery_goods_detail_finish_btn).getVisibility());

        a.findViewById(R.id.delivery_goods_detail_cash_btn).performClick();
        // Confirming the alert records the cash payment; the screen then finishes and opens the
        // success screen.
        findText(a, "确认").performClick();
        waitFor(() -> a.isFinishing());
        assertEquals("现金收款成功", ShadowToast.getTextOfLatestToast());
        CollectionSuccessActivity done = Robolectric.buildActivity(CollectionSuccessActivity.class,
                started(a, CollectionSuccessActivity.class)).setup().get();
        assertEquals("现金支付", text(done, R.id.pay_way));
        // The backend holds the cash payment and marks the order completed.
        assertEquals("CashPay", goodsOrder("g1006").getJSONObject("payment").getString("payType"));
        assertEquals("已完成", goodsOrder("g1006").getString("orderStatus"));
    }

    @Test
    public void qrStaysUnpaidUntilTheOrderIsMarkedPaid() throws Exception {
        signIn();
        DeliveryGoodsDetailActivity a = Robolectric.buildActivity(DeliveryGoodsDetailActivity.class, GoodsOrderTest.item("g1007", "待收货")).setup().get();
        loaded(a, R.id.delivery_goods_detail_id);
        // The scan button fetches a pay link first, so the test waits for the started intent; peek
        // leaves it for started to take.
        a.findViewById(R.id.delivery_goods_detail_scan_btn).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = started(a, SweepCodeCollectionActivity.class);
        String amount = goodsOrder("g1007").getString("orderFee");
        // The link carries the order fee at two decimals, as new BigDecimal("88.5").setScale(2)
        // gives 88.50.
        assertTrue(intent.getStringExtra("qrString").contains("amount=" + new java.math.BigDecimal(amount).setScale(2)));

        ActivityController<SweepCodeCollectionActivity> c = Robolectric.buildActivity(SweepCodeCollectionActivity.class, intent).setup();
        final SweepCodeCollectionActivity qr = c.get();
        try {
            assertEquals("¥" + intent.getStringExtra("spareMoney"), text(qr, R.id.sweep_code_collection_money));
            assertNotNull(((ImageView) qr.findViewById(R.id.wx_code_img)).getDrawable());
            // Idles the QR screen's looper in short steps for four and a half seconds, so a
            // real-time poll has time to run.
            long until = System.currentTimeMillis() + 4500; // the first poll answers unpaid
            while (System.currentTimeMillis() < until) {
                shadowOf(qr.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNull(shadowOf(qr).peekNextStartedActivity());
            assertEquals("待收货", goodsOrder("g1007").getString("orderStatus"));

            backend.markPaid("g1007");
            // After the order is marked paid, a later poll finishes the QR screen and opens the
            // success screen.
            waitFor(() -> qr.isFinishing());
            CollectionSuccessActivity done = Robolectric.buildActivity(CollectionSuccessActivity.class,
                    started(qr, CollectionSuccessActivity.class)).setup().get();
            assertEquals("微信扫码支付", text(done, R.id.pay_way));
            assertEquals("已完成", goodsOrder("g1007").getString("orderStatus"));
        } finally {
            // Destroyed even when an assertion fails, so the screen does not outlive the test.
            c.destroy();
        }
    }

    @Test
    public void finishCompletesAnOnlinePaidOrder() throws Exception {
        signIn();
        final DeliveryGoodsDetailActivity a = Robolectric.buildActivity(DeliveryGoodsDetailActivity.class, GoodsOrderTest.item("g1008", "待收货")).setup().get();
        loaded(a, R.id.delivery_goods_detail_id);
        assertEquals("快递发货", text(a, R.id.delivery_goods_delivery_method));
        assertEquals("SF1234567890", text(a, R.id.delivery_goods_delivery_tel));
        // An order paid online has no cash button; only finishing is offered.
        assertEquals(View.GONE, a.findViewById(R.id.delivery_goods_detail_cash_btn).getVisibility());

        a.findViewById(R.id.delivery_goods_detail_finish_btn).performClick();
        findText(a, "确认").performClick();
        waitFor(() -> a.isFinishing());
        // Confirming completes the order, as the toast and the backend's order status both show.
        assertEquals("完成订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", goodsOrder("g1008").getString("orderStatus"));
    }

    @Test
    public void historyDetailShowsTheOrderAndItsDelivery() throws Exception {
        signIn();
        HistoryGoodsDetailActivity a = Robolectric.buildActivity(HistoryGoodsDetailActivity.class, GoodsOrderTest.item("g1009", "已完成")).setup().get();
        loaded(a, R.id.history_goods_detail_id);
        assertEquals("SP20240509009", text(a, R.id.history_goods_detail_id));
        assertEquals("快递发货", text(a, R.id.history_goods_delivery_method));
        assertEquals("中通快递", text(a, R.id.history_goods_delivery_name));
        assertEquals("ZT9876543210", text(a, R.id.history_goods_delivery_tel));
        // The state icon is checked by the resource it was created from.
        assertEquals(R.mipmap.finished_icon,
                shadowOf(((ImageView) a.findViewById(R.id.history_goods_detail_state_iv)).getDrawable()).getCreatedFromResId());
        // Only that some fee is shown is checked, not its value.
        assertFalse(text(a, R.id.history_goods_detail_orderfee).isEmpty());
    }
}
