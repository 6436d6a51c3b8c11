/*
 * Drives the login screen end to end against the test backend that BackendTest supplies: each test
 * starts the screen through the package's launcher intent, acts on its views and then waits for
 * the asynchronous replies. The tests cover a successful sign-in whose credentials are remembered,
 * input that is refused, and the update prompt shown when the backend reports a newer app version,
 * both when its download completes and when it fails.
 */
package ccpg.android.yyzg.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.main.NavListViewActivity;
import ccpg.android.yyzg.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BackendTest {

    /** Starts the app as its host does: the manifest's launcher activity. */
    private LoginActivity launch() {
        // The intent is resolved from the manifest, so this also checks that the login screen is
        // the entry point; setup() then takes the activity through creation to a resumed, visible
        // state.
        Intent launcher = App.getInstance().getPackageManager()
                .getLaunchIntentForPackage(App.getInstance().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /**
     * The remember box is always ticked, which is what lets the first test expect the fields to be
     * filled in on the next launch.
     */
    private void logIn(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_remind)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginStoresTheSessionOpensTheMainScreenAndIsRemembered() throws Exception {
        final LoginActivity login = launch();
        logIn(login, "zhangsan", "123456");
        // The screen finishes only after the backend's reply has been handled, so waiting on
        // isFinishing orders the session checks below after the values are stored.
        waitFor(() -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NavListViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1001", PreferencesUtils.getFieldStringValue("yyzg", "userId"));
        assertEquals("O100", PreferencesUtils.getFieldStringValue("yyzg", "orgId"));
        assertTrue(PreferencesUtils.getFieldStringValue("yyzg", "sessionKey").length() > 0);

        // A fresh launch must read the remembered name and password back into the fields.
        LoginActivity again = launch();
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() throws Exception {
        LoginActivity login = launch();
        logIn(login, "", "123456");
        // These two toasts are read without waiting, because blank fields are refused before any
        // request is sent.
        assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
        logIn(login, "zhangsan", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());

        logIn(login, "zhangsan", "000000");
        // Only the wrong password needs the backend, so its toast arrives asynchronously and no
        // screen is opened.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newerVersionOffersTheUpdateAndTheForeignApkIsNotInstalled() throws Exception {
        // The download path needs mounted external storage, and a backend version of 2.0 makes the
        // app show the update prompt with its confirm button.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.setAppVersion("2.0");
        final LoginActivity login = launch();
        waitFor(() -> findText(login, "确认") != null);

        findText(login, "确认").performClick();
        // The download progress is shown in the latest dialog, so its decor view is searched for
        // the completed percentage.
        final View download = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> findText(download, "100%") != null);
        // After a full download no activity is started, so the downloaded package is not handed on
        // to be installed.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFailedUpdateDownloadIsReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.setAppVersion("2.0");
        final LoginActivity login = launch();
        waitFor(() -> findText(login, "确认") != null);

        // Stopping the backend after the prompt has appeared makes the download itself fail, which
        // is reported with the timeout toast.
        backend.stop();
        findText(login, "确认").performClick();
        waitFor(() -> "超时".equals(ShadowToast.getTextOfLatestToast()));
    }
}
