/*
 * One entry of a courier company list; it carries only the company name.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：快递公司
 *
 */
public class GoodsLogisticsObject extends BaseObject {

	private static final long serialVersionUID = 6990707648131396650L;

	//快递公司名称
	private String logisticsName;

	public String getLogisticsName() {
		return logisticsName;
	}
	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
	}
}
