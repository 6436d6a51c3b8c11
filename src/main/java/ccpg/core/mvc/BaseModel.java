package ccpg.core.mvc;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * sendMessage hands a message to handleMessage; notifyOutboxHandlers delivers a copy of it to
 * every registered outbox handler, on that handler's thread.
 */
public abstract class BaseModel implements MessageOperator {

	private final List<Handler> outboxHandlers = new CopyOnWriteArrayList<Handler>();

	public abstract boolean handleMessage(Message msg);

	public void addOutboxHandler(Handler handler) {
		outboxHandlers.add(handler);
	}

	public void removeOutboxHandler(Handler handler) {
		outboxHandlers.remove(handler);
	}

	@Override
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		sendMessage(Message.obtain(null, what, arg1, arg2, obj));
	}

	@Override
	public void sendEmptyMessage(int what) {
		sendMessage(Message.obtain(null, what));
	}

	@Override
	public void sendMessage(Message msg) {
		handleMessage(msg);
	}

	@Override
	public void notifyOutboxHandlers(int what, int arg1, int arg2, Object obj) {
		notifyOutboxHandlers(Message.obtain(null, what, arg1, arg2, obj));
	}

	@Override
	public void notifyOutboxHandlers(int what) {
		notifyOutboxHandlers(Message.obtain(null, what));
	}

	@Override
	public void notifyOutboxHandlers(Message msg) {
		// A biz reuses one message for several replies, so each handler gets its own copy.
		for (Handler handler : outboxHandlers) {
			handler.sendMessage(Message.obtain(msg));
		}
	}
}
