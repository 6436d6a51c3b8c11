/*
 * Callback for an alert item click, given the alert and the item's position.
 */
package ccpg.android.yyzg.view.alertview;

public interface OnAlertItemClickListener {
	void onAlertItemClick(Object alertview, int position);
}
