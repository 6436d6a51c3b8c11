/*
 * A lazily created singleton model that registers itself with the BaseController when first built.
 * It passes every Message to the user, service and goods business handlers, in that order. release
 * clears the static reference, so the next getInstance builds and registers a fresh instance.
 * Creation is not synchronized.
 */
package ccpg.android.yyzg.model;

import android.os.Message;

import ccpg.android.yyzg.biz.bo.GoodsBiz;
import ccpg.android.yyzg.biz.bo.ServiceBiz;
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.core.mvc.BaseController;
import ccpg.core.mvc.BaseModel;

public class CoreModel extends BaseModel {
    private static final String TAG = CoreModel.class.getSimpleName();

    private static CoreModel mCoreModel = null;

    @Override
    public boolean handleMessage(Message msg) {
        UserBiz.handleMessage(msg);

        ServiceBiz.handleMessage(msg);

        GoodsBiz.handleMessage(msg);

        // Reports the message as handled whether or not any of the three handlers acted on it.
        return true;
    }

    public void release() {
        mCoreModel = null;
    }

    public static CoreModel getInstance() {
        if (mCoreModel == null) {
            mCoreModel = new CoreModel();
            BaseController.getInstance().setModel(mCoreModel);
        }
        return mCoreModel;
    }

    private void init() {
    }

    private CoreModel() {
        init();
    }
}
