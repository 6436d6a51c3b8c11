/*
 * Download progress as two byte counts. The fraction done is current / total; for example, 512 of
 * 2048 is 25%. Check for a total of 0 before dividing.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：下载进度
 *
 */
public class ProgressObject extends BaseObject {

	private static final long serialVersionUID = 2207259781948904799L;

	//已下载字节数
	private long current;
	//总字节数
	private long total;

	public long getCurrent() {
		return current;
	}
	public void setCurrent(long current) {
		this.current = current;
	}
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}
}
