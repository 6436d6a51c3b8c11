/*
 * Contract for posting messages and notifying outbox handlers, each offered as field values, a
 * bare what code, or a built Message.
 */
package ccpg.core.mvc;

import android.os.Message;

public interface MessageOperator {
	
	public void sendMessage(int what, int arg1, int arg2, Object obj);
	
	public void sendEmptyMessage(int what);
	
	public void sendMessage(Message msg);
	
	public void notifyOutboxHandlers(int what, int arg1, int arg2, Object obj);
	
	public void notifyOutboxHandlers(int what);
	
	public void notifyOutboxHandlers(Message msg);
	
}
