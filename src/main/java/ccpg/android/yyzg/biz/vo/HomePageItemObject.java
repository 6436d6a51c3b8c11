/*
 * Home list item type with no fields beyond what BaseObject provides.
 */
package ccpg.android.yyzg.biz.vo;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：首页列表项
 *
 */
public class HomePageItemObject extends BaseObject {

	private static final long serialVersionUID = 2109951776492342013L;
}
