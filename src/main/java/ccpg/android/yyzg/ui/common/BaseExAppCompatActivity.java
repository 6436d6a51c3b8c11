/*
 * Same lifecycle wiring as the plain-Activity base, but on AppCompatActivity. From onCreate to
 * onDestroy the screen is in App's activity list, and its main-looper handler is a CoreModel
 * outbox handler whose messages reach handleMessage. Removal happens before super.onDestroy,
 * mirroring registration after super.onCreate.
 */
package ccpg.android.yyzg.ui.common;

import android.support.v7.app.AppCompatActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.model.CoreModel;

/**
 * 带工具栏的界面基类:存活期间接收模型的回复(handleMessage,主线程)
 */
public class BaseExAppCompatActivity extends AppCompatActivity {

    private final Handler outboxHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseExAppCompatActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        CoreModel.getInstance().addOutboxHandler(outboxHandler);
    }

    @Override
    protected void onDestroy() {
        CoreModel.getInstance().removeOutboxHandler(outboxHandler);
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Empty by default; override it to react to the model's messages.
     */
    public void handleMessage(Message msg) {
    }
}
