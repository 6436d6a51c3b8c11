/*
 * Checks the main screen after signing in: the order counts and profile it loads from the backend,
 * pull-to-refresh, the tiles and drawer entries that open other screens, logout, and the offline
 * state. Each test builds the activity through open() and waits for the asynchronous replies
 * before asserting. Expected counts are computed from the backend's own data with the filters the
 * screen is expected to apply, so extra fixture orders do not change what is compared. The drawer
 * checks drive its animation with settle(), which advances the main looper's clock and draws each
 * frame.
 */
package ccpg.android.yyzg.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.eningcount.EningCountActivity;
import ccpg.android.yyzg.ui.goodsorder.GoodsOrderActivity;
import ccpg.android.yyzg.ui.home.history.HistoryOrderActivity;
import ccpg.android.yyzg.ui.home.mine.UserInfoActivity;
import ccpg.android.yyzg.ui.login.LoginActivity;
import ccpg.android.yyzg.ui.serviceorder.ServiceOrderActivity;
import ccpg.android.yyzg.utils.PreferencesUtils;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class NavListViewActivityTest extends BackendTest {

    private NavListViewActivity open() throws Exception {
        // Signing in first gives the activity a stored session to load with.
        signIn();
        return Robolectric.buildActivity(NavListViewActivity.class, new Intent()).setup().get();
    }

    /** Lets the drawer's slide run: the clock moves on and the screen is drawn, frame by frame. */
    private static void settle(NavListViewActivity a) {
        // The canvas matches the decor view's size; drawing into it at each step lets animations
        // that advance on draw reach their end.
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms give 800 ms of simulated time for the slide to finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static String started(android.app.Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started after the previous check.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the screen is drawn
    public void countsAndProfileReachTheScreenAndRefresh() throws Exception {
        NavListViewActivity a = open();
        TextView service = a.findViewById(R.id.service_order_number);
        TextView goods = a.findViewById(R.id.goods_order_number);
        TextView name = a.findViewById(R.id.menu_head_name);
        waitFor(() -> goods.getVisibility() == View.VISIBLE && service.getVisibility() == View.VISIBLE
                && name.getText().length() > 0);

        // Open service orders are those of user u1001 in either of the two open statuses; pending
        // goods orders are those of org O100 in any of three statuses.
        int services = 0;
        for (Object x : backend.data.getJSONArray("serviceOrders")) {
            JSONObject o = (JSONObject) x;
            if (o.getString("userId").equals("u1001") && o.getString("status").matches("EstablishedState|WaitDistributionState")) services++;
        }
        int pending = 0;
        for (Object x : backend.data.getJSONObject("goods").getJSONArray("orders")) {
            JSONObject o = (JSONObject) x;
            if (o.getString("orgId").equals("O100") && o.getString("orderStatus").matches("待确认|待发货|待收货")) pending++;
        }
        assertEquals(String.valueOf(services), service.getText().toString());
        assertEquals(String.valueOf(pending), goods.getText().toString());
        assertEquals("张三", name.getText().toString());
        assertEquals("示例社区服务站", ((TextView) a.findViewById(R.id.menu_head_text)).getText().toString());
        // the portrait is the picture the replacement draws for the user's portraitUrl, in RGB_565
        ImageView img = a.findViewById(R.id.menu_head_img);
        // The mask 0xFFF8FCF8 keeps only the bits an RGB_565 pixel preserves, and every bit the
        // expected color can set lies inside it, so the comparison survives the conversion.
        int color = 0xFF404040 | ("/portrait/u1001.png".hashCode() & 0xB8BCB8);
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable
                && (((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1) & 0xFFF8FCF8) == color);

        // no open service orders left: pull to refresh asks again and hides that badge
        for (Object x : backend.data.getJSONArray("serviceOrders")) ((JSONObject) x).put("status", "FinishedState");
        ViewGroup layout = a.findViewById(R.id.pull_refresh_layout);
        // The content child is held before the pull so its offset can show the drag moving it down
        // and, once the reply lands, back to rest.
        View content = layout.getChildAt(0);
        pull(a.findViewById(R.id.pull_refresh_layout), 10, 800);
        // Read without waiting: the content is still offset while the refresh request is in
        // flight.
        assertTrue(content.getTranslationY() > 0);
        waitFor(() -> service.getVisibility() == View.GONE && content.getTranslationY() == 0);
        // Goods data was not touched, so the goods badge keeps its count after the refresh.
        assertEquals(String.valueOf(pending), goods.getText().toString());

        // the drawer's header opens the profile
        ListView menu = a.findViewById(R.id.id_lv_left_menu);
        // Position 0 of the left menu is its header.
        menu.performItemClick(null, 0, 0);
        assertEquals(UserInfoActivity.class.getName(), started(a));
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() throws Exception {
        NavListViewActivity a = open();
        a.findViewById(R.id.service_order).performClick();
        assertEquals(ServiceOrderActivity.class.getName(), started(a));
        a.findViewById(R.id.goods_order).performClick();
        assertEquals(GoodsOrderActivity.class.getName(), started(a));
        a.findViewById(R.id.counter).performClick();
        assertEquals(EningCountActivity.class.getName(), started(a));

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's image button is its navigation button, and clicking it opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        settle(a);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, Back must close it rather than finish the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(a);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(a.isFinishing());

        ListView menu = a.findViewById(R.id.id_lv_left_menu);
        // Position 2 opens the history screen, which is then built from the very intent it was
        // started with.
        menu.performItemClick(null, 2, 2);
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryOrderActivity.class.getName(), history.getComponent().getClassName());
        HistoryOrderActivity h = Robolectric.buildActivity(HistoryOrderActivity.class, history).setup().get();
        h.findViewById(R.id.history_service_order).performClick();
        Intent list = shadowOf(h).getNextStartedActivity();
        assertEquals(ServiceOrderActivity.class.getName(), list.getComponent().getClassName());
        // The history screen's service tile reuses the order list in history mode through the
        // isHistory extra.
        assertTrue(list.getBooleanExtra("isHistory", false));
    }

    @Test
    public void logoutBlanksTheSessionAndLandsOnLogin() throws Exception {
        NavListViewActivity a = open();
        // A second screen is opened first so the test can check that logout finishes it as well as
        // the main screen.
        HistoryOrderActivity h = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        ListView menu = a.findViewById(R.id.id_lv_left_menu);
        // Position 12 of the menu logs out.
        menu.performItemClick(null, 12, 12);

        assertEquals(LoginActivity.class.getName(), started(a));
        // Each session key is blanked to an empty string.
        for (String key : new String[]{"orgId", "userId", "orgName", "sessionKey"})
            assertEquals("", PreferencesUtils.getFieldStringValue("yyzg", key));
        assertTrue(a.isFinishing());
        assertTrue(h.isFinishing());
    }

    @Test
    public void offlineShowsTheErrorFrameAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the screen loads.
        shadowOf(cm).setActiveNetworkInfo(null);
        NavListViewActivity a = open();
        pull(a.findViewById(R.id.pull_refresh_layout), 10, 800);
        // The sleep gives background work time to run, and idle then delivers what it posted to
        // the main thread, so any reply would have reached the screen by now.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, a.findViewById(R.id.error_frame).getVisibility());
        // The pull is released with the content back at rest even though no request ran.
        assertEquals(0f, ((ViewGroup) a.findViewById(R.id.pull_refresh_layout)).getChildAt(0).getTranslationY(), 0f);
        assertNull(backend.data.get("goods"));
        assertEquals(View.GONE, a.findViewById(R.id.goods_order_number).getVisibility());
    }
}
