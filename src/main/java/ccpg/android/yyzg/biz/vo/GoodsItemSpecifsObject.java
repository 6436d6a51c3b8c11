/*
 * Holds one specification pair of a goods order item, a specification name with its value, both
 * plain strings stored and returned as set, with null allowed since nothing checks them.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：商品订单规格子数据对象
 * 
 */
public class GoodsItemSpecifsObject extends BaseObject {

	private static final long serialVersionUID = 6594757790329170454L;

	/**
	 * 规格字段的名称。例如：颜色，尺寸
	 */
	private String specifName;
	/**
	 * 规格字段的值。例如：大红色，30英寸
	 */
	private String attributeValue;
	public String getSpecifName() {
		return specifName;
	}
	public void setSpecifName(String specifName) {
		this.specifName = specifName;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	
	
}
