/*
 * Callback run when an alert view is dismissed, receiving that view.
 */
package ccpg.android.yyzg.view.alertview;

public interface OnDismissListener {
	void onDismiss(Object alertView);
}
