/*
 * Initializes xUtils and obtains the CoreModel singleton when the process starts, and keeps a
 * static handle to the Application. It also tracks open activities: addActivity and removeActivity
 * maintain the list, and clearActivity finishes all of them.
 */
package ccpg.android.yyzg;

import android.app.Activity;
import android.app.Application;
import android.os.Message;

import ccpg.android.yyzg.model.CoreModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口:启动xUtils和模型,并记录打开的界面
 */
public class App extends Application {
    private static App mInstance;

    /** 打开的界面,退出登录时全部关闭 */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        x.Ext.init(this);
        CoreModel.getInstance();
    }

    public static App getInstance() {
        return mInstance;
    }

    /**
     * 业务类填写后交给模型的消息
     */
    public Message obtainMessage() {
        return Message.obtain();
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有打开的界面
     */
    public void clearActivity() {
        // Loops over a copy so that a removeActivity call made while an activity finishes cannot
        // change the list mid-loop. The list is then cleared in case any entries were not removed.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
