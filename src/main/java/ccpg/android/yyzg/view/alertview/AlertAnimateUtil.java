/*
 * Picks the slide in/out animation for bottom gravity or the fade animation for center gravity.
 */
package ccpg.android.yyzg.view.alertview;

import android.view.Gravity;

import ccpg.android.yyzg.R;

public class AlertAnimateUtil {
	private static final int INVALID = -1;
	static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
		case Gravity.CENTER:
			return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
		}
		// Any other gravity value returns -1, which is not a valid resource id.
		return INVALID;
	}
}
