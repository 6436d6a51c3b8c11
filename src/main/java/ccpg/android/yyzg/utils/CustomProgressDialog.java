/*
 * A Dialog that shows the custom_progress_dialog layout and hides its text row when the message is
 * blank. It runs the given animation on the image only while the dialog is started, starting it in
 * onStart and clearing it in onStop.
 */
package ccpg.android.yyzg.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ccpg.android.yyzg.R;

/**
 * 加载对话框: 转动的图片和提示文字
 */
public class CustomProgressDialog extends Dialog {

    /** 加载图片 */
    private ImageView loadingImg;
    /** 图片的动画 */
    private Animation loadingAnim;

    /**
     * @param msg  提示文字, 为空时不显示
     * @param anim 加载图片的动画资源(R.anim.*)
     */
    public CustomProgressDialog(Context context, String msg, int anim) {
        super(context);
        // The layout must be set before the findViewById calls below; otherwise they find nothing.
        setContentView(R.layout.custom_progress_dialog);
        loadingImg = (ImageView) findViewById(R.id.custom_progress_img);
        loadingAnim = AnimationUtils.loadAnimation(context, anim);
        TextView msgTv = (TextView) findViewById(R.id.custom_progress_msg);
        // A whitespace-only message also counts as empty here.
        if (MethodUtil.judgeEmpty(msg)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(msg);
        }
        // Touching outside never closes the dialog. Back-key cancelling stays at the Dialog
        // default unless the four-argument constructor sets it.
        setCanceledOnTouchOutside(false);
    }

    public CustomProgressDialog(Context context, String msg, boolean cancelable, int anim) {
        this(context, msg, anim);
        setCancelable(cancelable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadingImg.startAnimation(loadingAnim);
    }

    @Override
    protected void onStop() {
        // Clearing on stop means the next show starts the animation afresh from onStart.
        loadingImg.clearAnimation();
        super.onStop();
    }
}
