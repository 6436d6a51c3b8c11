package ccpg.android.yyzg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ShopBackend;

import ccpg.android.yyzg.model.CoreModel;
import ccpg.android.yyzg.ui.common.BaseExActivity;
import ccpg.android.yyzg.utils.MD5;
import ccpg.android.yyzg.utils.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.app.DefaultParamsBuilder;

/**
 * Test support: starts the backend replacement from stubs/ for each test and points the app's HTTP
 * at it through the JVM's proxy setting; replies arrive on the main looper, which waitFor idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected ShopBackend backend;

    /** A screen that keeps the model's replies it receives. */
    public static class ReplyActivity extends BaseExActivity {
        public final List<Message> replies = new ArrayList<Message>();

        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    }

    @Before
    public void startBackend() {
        backend = ShopBackend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.tunnelPort()));
    }

    /**
     * Robolectric's native graphics set up their JNI class references on first use, and two threads
     * that first use them at once can abort the JVM; one use here, on the test's thread, comes first.
     */
    @Before
    public void setUpNativeGraphics() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Screens of this test that were never destroyed stay registered with the old model.
        CoreModel.getInstance().release();
    }

    /**
     * Idles the main looper until the condition holds, for twenty seconds at most (a cold JVM can be
     * slow to load and decode pictures).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no reply in time");
            }
            Thread.sleep(20);
        }
    }

    /** A goods order in the replacement's state. */
    protected JSONObject goodsOrder(String id) {
        return ShopBackend.find(backend.data.getJSONObject("goods").getJSONArray("orders"),
                o -> o.getString("orderId").equals(id));
    }

    /** A service order in the replacement's state. */
    protected JSONObject serviceOrder(String id) {
        return ShopBackend.find(backend.data.getJSONArray("serviceOrders"), o -> o.getString("orderId").equals(id));
    }

    /** The shown view with this text in the screen, such as an AlertView button; null if none. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A finger drawn over a pull-to-refresh layout from one height to another. */
    public static void pull(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[][] steps = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (float[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) step[0], 100, step[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Logs zhangsan in on the replacement and stores the session as LoginActivity does. */
    protected JSONObject signIn() throws Exception {
        JSONObject param = new JSONObject();
        param.put("userName", "zhangsan");
        param.put("password", MD5.encoderForString("123456"));
        JSONObject body = new JSONObject();
        body.put("appParam", param);
        HttpsURLConnection c = (HttpsURLConnection) new URL(
                "https://api.shopservice.example/ShopEmployeeUser/UserLogin").openConnection();
        c.setSSLSocketFactory(DefaultParamsBuilder.getTrustAllSSLSocketFactory()); // as xUtils does
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject session;
        try (InputStream in = c.getInputStream()) {
            session = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("resultValue");
        }
        for (String key : new String[]{"orgId", "userId", "orgName", "sessionKey"}) {
            PreferencesUtils.setFieldStringValue("yyzg", key, session.getString(key));
        }
        return session;
    }
}
