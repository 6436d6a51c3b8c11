/*
 * Robolectric tests for the cashier's receipt record list against the test backend's "receipts"
 * data: how a row shows a record, deleting one through the confirm dialog, paging by pull
 * gestures, and an offline pull whose error view opens Wi-Fi settings. Tests either use the three
 * seeded records or first add twenty older ones, making a page of 20 and one of 3.
 */
package ccpg.android.yyzg.ui.home.ening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import ccpg.android.yyzg.BackendTest;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.RecordListItemObject;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EningRecordActivityTest extends BackendTest {

    /**
     * Signs in and waits until the adapter holds exactly the given count and the list has laid out
     * children, so getChildAt(0) can be used right after.
     */
    private EningRecordActivity open(int rows) throws Exception {
        signIn();
        EningRecordActivity screen = Robolectric.buildActivity(EningRecordActivity.class, new Intent()).setup().get();
        final ListView list = screen.findViewById(R.id.pull_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return screen;
    }

    @Test
    public void listsThisCashiersRecordsNewestFirst() throws Exception {
        // Row 0 is the newest of the three seeded records; the fee is shown with a ¥ sign.
        EningRecordActivity screen = open(3);
        View row = ((ListView) screen.findViewById(R.id.pull_refresh_listview)).getChildAt(0);

        assertEquals("SK20240303100003", text(row, R.id.record_item_id));
        assertEquals("2024-03-03 12:00", text(row, R.id.record_item_date));
        assertEquals("未付款", text(row, R.id.record_item_status));
        assertEquals("¥30.0", text(row, R.id.record_item_totalfee));
        assertEquals("上门费", text(row, R.id.record_item_note));
    }

    @Test
    public void deletedRecordIsGoneFromBackendAndList() throws Exception {
        EningRecordActivity screen = open(3);
        final ListView list = screen.findViewById(R.id.pull_refresh_listview);

        // Delete asks first; the dialog's "确定" button is found in the decor view.
        list.getChildAt(0).findViewById(R.id.record_item_del_btn).performClick();
        findText(screen.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> list.getChildCount() == 2);

        // Record R3 is gone from the backend, so it was the first row's record.
        assertNull(backend.data.getJSONArray("receipts").stream()
                .filter(r -> "R3".equals(((JSONObject) r).getString("Id"))).findFirst().orElse(null));
        assertEquals("SK20240302100002", text(list.getChildAt(0), R.id.record_item_id));
    }

    /**
     * Adds receipts P10 to P29 for u1001 with codes SK20240210 to SK20240229, all dated February
     * and so older than the seeded ones; the 29th is a valid date only because 2024 is a leap
     * year.
     */
    private void addPage() {
        for (int i = 10; i < 30; i++) {
            JSONObject r = new JSONObject();
            r.fluentPut("Id", "P" + i).fluentPut("ReceiptCode", "SK202402" + i).fluentPut("userId", "u1001")
                    .fluentPut("orgId", "O100").fluentPut("TotalFee", 100).fluentPut("PayType", "微信扫码支付")
                    .fluentPut("Note", "").fluentPut("CreatedOn", "2024-02-" + i + " 09:00:00");
            backend.data.getJSONArray("receipts").add(r);
        }
    }

    @Test
    public void pullUpLoadsTheNextPagePullDownTheFirstAgain() throws Exception {
        addPage();
        EningRecordActivity screen = open(20);
        final ListView list = screen.findViewById(R.id.pull_refresh_listview);
        View layout = screen.findViewById(R.id.ening_record_refresh_layout);

        // Row 19 must be the last visible one before the upward drag counts as a pull for the next
        // page.
        list.setSelection(19);
        waitFor(() -> list.getLastVisiblePosition() == 19);
        pull(layout, 400, 100);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // Position 22 holds the oldest added record, SK20240210.
        assertEquals("SK20240210", ((RecordListItemObject) list.getAdapter().getItem(22)).getReceiptCode());

        // a delete after page 2 lists the backend's records from page 1 again
        String deleted = text(list.getChildAt(0), R.id.record_item_id);
        list.getChildAt(0).findViewById(R.id.record_item_del_btn).performClick();
        findText(screen.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> list.getAdapter().getCount() == 20);
        for (int i = 0; i < 20; i++)
            assertNotEquals(deleted, ((RecordListItemObject) list.getAdapter().getItem(i)).getReceiptCode());

        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // A downward drag from the top refreshes; 22 records remain, so page 1 is again 20 rows.
        pull(layout, 100, 400);
        waitFor(() -> list.getAdapter().getCount() == 20);
    }

    @Test
    public void offlineLoadMoreAsksTheSamePageAgainAndTheErrorViewOpensWifiSettings() throws Exception {
        addPage();
        EningRecordActivity screen = open(20);
        final ListView list = screen.findViewById(R.id.pull_refresh_listview);
        View layout = screen.findViewById(R.id.ening_record_refresh_layout);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();

        list.setSelection(19);
        waitFor(() -> list.getLastVisiblePosition() == 19);
        // Offline before the pull; the error frame shows at once and the list's translation is
        // back to 0, so the pull did not leave it shifted.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(layout, 400, 100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_frame).getVisibility());
        assertEquals(0f, list.getTranslationY(), 0f);

        // a settings app without the Wi-Fi picker opens its Wi-Fi settings
        ComponentName wifi = new ComponentName("com.android.settings", "com.android.settings.WifiSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIFI_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wifi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wifi, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.error_frame).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online the same pull brings page 2, showing the failed pull did not move the page
        // on.
        pull(layout, 400, 100);
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertEquals("SK20240210", ((RecordListItemObject) list.getAdapter().getItem(22)).getReceiptCode());
    }
}
