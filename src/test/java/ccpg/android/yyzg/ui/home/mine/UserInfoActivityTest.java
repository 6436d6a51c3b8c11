/*
 * Robolectric tests, with native graphics so bitmaps are real, for the profile screen: showing the
 * profile, editing and saving it, changing the portrait through the album or the camera and the
 * crop app, and a failed load. The profile is opened as the program does, from the drawer of the
 * main screen, whose load stores the user's fields in the "yyzg" preferences under keys beginning
 * with the user id; the tests read those keys to check what the screens stored. Saves go through
 * the header's button and are judged by the toast and the backend's first user.
 */
package ccpg.android.yyzg.ui.home.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.main.NavListViewActivity;
import ccpg.android.yyzg.utils.PreferencesUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest extends BackendTest {

    /** Opens the profile as the program does: from the drawer header of the main screen. */
    private UserInfoActivity openFromDrawer() throws Exception {
        // Waits for the main screen to store the user's name before clicking menu position 0, then
        // builds the profile screen from the very intent that click started and waits for the org
        // name to show.
        NavListViewActivity main = Robolectric.buildActivity(NavListViewActivity.class).setup().get();
        waitFor(() -> !pref("u1001name").isEmpty());
        ListView menu = main.findViewById(R.id.id_lv_left_menu);
        menu.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.user_info_org_name)).length() > 0);
        return a;
    }

    private static String pref(String key) {
        // Reads from the "yyzg" preference file; keys are the user id followed by the field.
        return PreferencesUtils.getFieldStringValue("yyzg", key);
    }

    private static void clickText(Activity a, String label) {
        View v = findText(a, label);
        // Fails with the label when no view shows it.
        assertTrue("no button " + label, v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet leaves
    }

    private static void save(Activity a) throws Exception {
        // The toast is reset first so the wait below sees only this save's toast.
        ShadowToast.reset();
        // The save button is the main_head_search view inside the profile's header.
        a.findViewById(R.id.user_info_main_head).findViewById(R.id.main_head_search).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void showsTheProfile() throws Exception {
        signIn();
        UserInfoActivity a = openFromDrawer();

        assertEquals("zhangsan", text(a, R.id.user_info_account));
        assertEquals("张三", text(a, R.id.user_info_user_name));
        assertEquals("示例社区服务站", text(a, R.id.user_info_org_name));
        assertEquals("男", text(a, R.id.user_info_gender));
        assertEquals("13800000001", text(a, R.id.user_info_tel));
        // The portrait address is kept in preferences.
        assertEquals("http://files.example/portrait/u1001.png", pref("u1001portraitUrl"));
    }

    @Test
    public void anEditIsKept() throws Exception {
        signIn();
        UserInfoActivity a = openFromDrawer();
        // Picking "女" is stored in the backend as gender "0".
        a.findViewById(R.id.user_info_gender).performClick();
        clickText(a, "女");
        ((TextView) a.findViewById(R.id.user_info_user_name)).setText("张小三");
        ((TextView) a.findViewById(R.id.user_info_tel)).setText("13811112222");
        save(a);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The test takes the backend's first user as the signed-in one.
        JSONObject u = backend.data.getJSONArray("users").getJSONObject(0);
        assertEquals("张小三", u.getString("name"));
        assertEquals("0", u.getString("gender"));
        assertEquals("13811112222", u.getString("tel"));

        // Reopening shows the saved values, and the tel preference is updated too.
        UserInfoActivity again = openFromDrawer();
        assertEquals("女", text(again, R.id.user_info_gender));
        assertEquals("张小三", text(again, R.id.user_info_user_name));
        assertEquals("13811112222", pref("u1001tel"));
    }

    @Test
    public void aPortraitIsUploadedAndShown() throws Exception {
        signIn();
        UserInfoActivity a = openFromDrawer();

        // the album: a picked picture goes to the host's crop app
        a.findViewById(R.id.user_info_img).performClick();
        clickText(a, "从相册中选择");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The album's result, a content uri, is passed on to the crop app.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        // the camera (the host's storage is mounted): the taken picture's file goes to the crop
        // app, which hands back the bitmap
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.user_info_img).performClick();
        clickText(a, "拍照");
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is given a file uri to write to, so its result carries no data.
        Uri taken = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(a).getNextStartedActivity();
        assertEquals(taken, crop.getData());
        // The crop app hands back a 34 by 34 red bitmap as the "data" extra, and the portrait
        // shows that same object.
        Bitmap cropped = Bitmap.createBitmap(34, 34, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView portrait = a.findViewById(R.id.user_info_img);
        assertSame(cropped, ((BitmapDrawable) portrait.getDrawable()).getBitmap());
        save(a);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String url = backend.data.getJSONArray("users").getJSONObject(0).getString("portraitUrl");
        // The uploaded portrait gets a new address beginning with the user's id and an underscore.
        assertTrue(url, url.startsWith("http://files.example/portrait/u1001_"));
        byte[] stored;
        try (InputStream in = new URL(url).openStream()) {
            stored = in.readAllBytes();
        }
        // The stored file starts with the JPEG start-of-image marker, so the bitmap was uploaded
        // as JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{stored[0], stored[1]});
        // The taken picture's directory is empty after the upload.
        assertEquals(0, new File(taken.getPath()).getParentFile().listFiles().length);

        // saving again sends the profile, the portrait file being gone
        ((TextView) a.findViewById(R.id.user_info_user_name)).setText("张小三");
        save(a);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张小三", backend.data.getJSONArray("users").getJSONObject(0).getString("name"));
        // The second save keeps the same portrait address.
        assertEquals(url, backend.data.getJSONArray("users").getJSONObject(0).getString("portraitUrl"));

        openFromDrawer();
        // Reopening from the drawer stores the new address in preferences.
        assertEquals(url, pref("u1001portraitUrl"));
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        signIn();
        // With the backend stopped, the profile load fails and shows its toast.
        backend.stop();
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
    }
}
