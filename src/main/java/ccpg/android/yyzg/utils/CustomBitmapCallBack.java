/*
 * Image-load callback for xUtils that shows a fallback store icon in the given ImageView when
 * loading fails; the cancel, finish and success callbacks do nothing.
 */
package ccpg.android.yyzg.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ccpg.android.yyzg.R;

import org.xutils.common.Callback;

public class CustomBitmapCallBack implements Callback.CommonCallback<Drawable> {
    private final ImageView imageView;
    public CustomBitmapCallBack(ImageView imageView) {
        this.imageView = imageView;
    }
    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Runs for any load error and replaces whatever the view was showing.
        imageView.setImageResource(R.mipmap.ening_store_icon);
    }
    @Override
    public void onFinished() {
    }
    @Override
    public void onSuccess(Drawable result) {
    }
}
