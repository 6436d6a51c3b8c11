/*
 * Base business class whose static handleMessage ignores every message.
 */
package ccpg.core.mvc;

import android.os.Message;

public class BaseBiz {
	
	
	/**
	 * 消息处理入口,默认不做任何处理.
	 * @param msg
	 */
	public static void handleMessage(Message msg) {
	}
	
}
