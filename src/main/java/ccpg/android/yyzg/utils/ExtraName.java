/*
 * Defines the key names used for Intent and broadcast extras, plus the integer codes for single
 * and group chat.
 */
package ccpg.android.yyzg.utils;

/**
 * Intent及Broadcast的extra名称定义
 */


public class ExtraName {
	
	public static final String EN_PHONE = "phone";
	
	public static final String EN_POI = "poi";
	
	public static final String EN_LOCATION = "location";
	
	public static final String EN_RELOGIN = "relogin";

	/**
	 * 出行方式
	 */
	public static final String EN_TRIP_MODE = "tripMode";

	/**
	 * 群聊
	 */
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * 单聊
	 */
	public static final int CHATTYPE_SINGLE = 1;
}
