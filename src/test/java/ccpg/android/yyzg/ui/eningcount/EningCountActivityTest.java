/*
 * Tests the collection screen. A typed amount and note are sent for a pay link, the link is shown
 * as a QR code, and a timer polls until the receipt is paid, after which the success screen opens.
 * The tests check what reaches the backend replacement, the decoded QR text and the poll before
 * and after payment. They also check that repeated presses and a deleted code leave no Timer
 * thread behind, and that empty or zero amounts send nothing.
 */
package ccpg.android.yyzg.ui.eningcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.sweepcode.CollectionSuccessActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EningCountActivityTest extends BackendTest {

    /**
     * Kept so that a test can destroy the screen once it is done.
     */
    private ActivityController<EningCountActivity> controller;

    /**
     * Signs in first, so the session values are stored before the screen is built.
     */
    private EningCountActivity open() throws Exception {
        signIn();
        controller = Robolectric.buildActivity(EningCountActivity.class, new Intent()).setup();
        return controller.get();
    }

    /**
     * The receipt the backend replacement added last; with no receipts the index is -1 and the
     * lookup throws.
     */
    private JSONObject lastReceipt() {
        JSONArray receipts = backend.data.getJSONArray("receipts");
        return receipts.getJSONObject(receipts.size() - 1);
    }

    /** Types key by key, as the keyboard does, so the screen's filter sees each one. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so this counts running timers; a
     * return to an earlier count means the extra timers were cancelled.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Types 12.345 (kept to 12.34) and asks for the pay link; returns once the QR code shows. */
    private EningCountActivity makeCode() throws Exception {
        final EningCountActivity screen = open();
        EditText money = screen.findViewById(R.id.ening_count_money);
        type(money, "12.345");
        assertEquals("12.34", money.getText().toString());
        ((EditText) screen.findViewById(R.id.ening_count_note)).setText("洗车");
        screen.findViewById(R.id.ening_count_make_code).performClick();
        final ImageView img = screen.findViewById(R.id.ening_count_img);
        waitFor(() -> img.getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void amountMakesPayLinkShownAsQrCode() throws Exception {
        EningCountActivity screen = makeCode();

        JSONObject receipt = lastReceipt();
        // The fee is stored in hundredths: 12.34 becomes 1234.
        assertEquals(1234, receipt.getIntValue("TotalFee"));
        assertEquals("洗车", receipt.getString("Note"));
        ImageView img = screen.findViewById(R.id.ening_count_img);
        Bitmap qr = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decodes the shown bitmap with ZXing, so the check covers what a scanner would read
        // rather than the string the screen was handed.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://pay.example/qr?order=" + receipt.getString("ReceiptCode") + "&amount=12.34", link);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ening_count_delete_code).getVisibility());
        // Once a code shows, the delete button takes the place of the make button.
        assertEquals(View.GONE, screen.findViewById(R.id.ening_count_make_code).getVisibility());
        controller.destroy();
    }

    @Test
    public void pollShowsPaidOnceMarked() throws Exception {
        final EningCountActivity screen = makeCode();
        // The first poll goes out after 3 s (a Timer in real time): unpaid changes nothing.
        long end = System.currentTimeMillis() + 4000;
        // waitFor idles the main looper the whole time, so a poll reply arriving meanwhile is
        // handled before the checks.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ening_count_img).getVisibility());

        // Once the backend marks the receipt paid, a following poll opens the success screen.
        backend.markPaid(lastReceipt().getString("ReceiptCode"));
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(CollectionSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // The amount field is emptied once payment is seen.
        assertEquals("", ((EditText) screen.findViewById(R.id.ening_count_money)).getText().toString());
        CollectionSuccessActivity success = Robolectric.buildActivity(CollectionSuccessActivity.class, next[0]).setup().get();
        assertEquals("¥12.34", ((TextView) success.findViewById(R.id.pay_money)).getText().toString());
        assertEquals("微信扫码支付", ((TextView) success.findViewById(R.id.pay_way)).getText().toString());
        // a second paid reply, handled after the first stopped the polling, opens nothing more
        screen.handleMessage(Message.obtain(null, 166, "{\"resultCode\":\"1\",\"resultValue\":{\"isPay\":true,\"totalFee\":1234}}"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a new amount whose pay link fails is not shown paid through the last receipt
        backend.data.put("receipts", new JSONArray(backend.data.getJSONArray("receipts")) {
            @Override
            public boolean add(Object o) {
                throw new IllegalStateException("receipts are read-only");
            }
        });
        type((EditText) screen.findViewById(R.id.ening_count_money), "8");
        screen.findViewById(R.id.ening_count_make_code).performClick();
        // The failed request ends in the timeout toast.
        waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
        long end2 = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end2);
        // After more than a poll interval, no success screen has opened, even though the previous
        // receipt is paid.
        assertNull(shadowOf(screen).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void secondPressOrNoReplyLeavesNoPollTheDeleteCannotStop() throws Exception {
        final EningCountActivity screen = open();
        // Counted before any press, as the baseline the delete must bring timers back to.
        long timers = timerThreads();
        type((EditText) screen.findViewById(R.id.ening_count_money), "5");
        View make = screen.findViewById(R.id.ening_count_make_code);
        make.performClick();
        // The second press comes while the first request is still out.
        make.performClick(); // again, before the pay link came
        final ImageView img = screen.findViewById(R.id.ening_count_img);
        waitFor(() -> img.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.ening_count_delete_code).performClick();
        // Waits until every timer thread started by the presses is gone again.
        waitFor(() -> timerThreads() == timers);

        // With the backend down, the next request gets no answer and must end in the timeout
        // toast.
        backend.stop();
        make.performClick();
        waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();
    }

    @Test
    public void emptyOrZeroAmountSendsNothing() throws Exception {
        EningCountActivity screen = open();
        int before = backend.data.getJSONArray("receipts").size();
        View make = screen.findViewById(R.id.ening_count_make_code);

        // With the field empty, the press only shows a toast.
        make.performClick();
        assertEquals("请填写应收金额", ShadowToast.getTextOfLatestToast());

        type((EditText) screen.findViewById(R.id.ening_count_money), "0.00");
        make.performClick();
        // A zero amount is refused with its own toast before anything is sent.
        assertEquals("应收金额为0.00元，不能使用扫码收款", ShadowToast.getTextOfLatestToast());

        // A short wait gives any stray request time to reach the backend before the receipt count
        // is compared.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, backend.data.getJSONArray("receipts").size());
        assertEquals(View.GONE, screen.findViewById(R.id.ening_count_img).getVisibility());
    }
}
