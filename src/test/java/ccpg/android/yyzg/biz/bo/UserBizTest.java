/*
 * Drives the login request through UserBiz against the backend replacement and reads the reply
 * that an open screen receives on the main looper. The right password yields a session; a wrong
 * one yields a refusal.
 */
package ccpg.android.yyzg.biz.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Message;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.biz.vo.httprequest.HttpLoginObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.utils.MD5;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserBizTest extends BackendTest {

    /**
     * Builds the request the way the app does, with the password MD5-hashed and wrapped in an
     * HttpObject under the "user_login" key. It hands the request straight to UserBiz, then idles
     * the main looper until the screen holds a reply.
     */
    private JSONObject login(String password) throws Exception {
        // Opened before the request so that it is already there to receive the reply.
        final ReplyActivity screen = Robolectric.buildActivity(ReplyActivity.class).setup().get();
        HttpLoginObject login = new HttpLoginObject();
        login.setCallSource("3");
        login.setUserName("zhangsan");
        login.setPassword(MD5.encoderForString(password));
        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(login);
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_login", httpObject);
        msg.setData(bundle);
        msg.what = 101;

        UserBiz.handleMessage(msg);
        waitFor(() -> !screen.replies.isEmpty());

        // Only the first reply is checked, and its text is parsed as JSON for the callers.
        Message reply = screen.replies.get(0);
        assertEquals(102, reply.what);
        assertEquals(200, reply.arg1);
        return JSON.parseObject((String) reply.obj);
    }

    @Test
    public void loginAnswersTheSession() throws Exception {
        JSONObject reply = login("123456");

        assertEquals("1", reply.getString("resultCode"));
        JSONObject session = reply.getJSONObject("resultValue");
        assertEquals("u1001", session.getString("userId"));
        assertEquals("O100", session.getString("orgId"));
        assertFalse(session.getString("sessionKey").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        JSONObject reply = login("654321");

        assertEquals("-1", reply.getString("resultCode"));
        // A refusal carries no session value at all, not even an empty one.
        assertNull(reply.get("resultValue"));
    }
}
