/*
 * Checks that a reply posted to the core model from a worker thread reaches a live screen on the
 * main thread, one record per notify, while a screen already destroyed gets nothing.
 */
package ccpg.android.yyzg.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.ui.common.BaseExActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreModelTest {

    public static class ReplyActivity extends BaseExActivity {
        final List<String> replies = new ArrayList<String>();

        @Override
        public void handleMessage(Message msg) {
            // Stored in the record so the test can tell the reply ran on the main looper and not
            // on the posting thread.
            boolean onMain = Looper.myLooper() == Looper.getMainLooper();
            replies.add(msg.what + ":" + msg.arg1 + ":" + msg.obj + ":" + onMain);
        }
    }

    @Test
    public void replyReachesLiveScreensOnTheMainThreadAndNotFinishedOnes() throws Exception {
        ReplyActivity live = Robolectric.buildActivity(ReplyActivity.class).setup().get();
        ActivityController<ReplyActivity> finished = Robolectric.buildActivity(ReplyActivity.class).setup();
        // Taken through its whole lifecycle to destroy before any reply is sent.
        finished.pause().stop().destroy();

        final Message msg = App.getInstance().obtainMessage();
        msg.what = 102;
        msg.arg1 = 200;
        msg.obj = "{\"resultCode\":\"1\"}";
        Thread biz = new Thread(new Runnable() {
            @Override
            public void run() {
                CoreModel.getInstance().notifyOutboxHandlers(msg);
                // A biz reuses its message for the next reply; the first one is already copied.
                msg.arg1 = 300;
                CoreModel.getInstance().notifyOutboxHandlers(msg);
            }
        });
        biz.start();
        // Joining first means both notifies are done before the main looper runs anything.
        biz.join();
        // The worker only queued the replies; idling the main looper delivers them here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, live.replies.size());
        assertEquals("102:200:{\"resultCode\":\"1\"}:true", live.replies.get(0));
        // The records keep the order of the notifies, each with the same obj text but its own
        // arg1.
        assertEquals("102:300:{\"resultCode\":\"1\"}:true", live.replies.get(1));
        assertTrue(finished.get().replies.isEmpty());
    }
}
