/*
 * Order detail awaiting shipment; it adds nothing to the delivery detail fields.
 */
package ccpg.android.yyzg.biz.vo;

/**
 * 描述：待发货商品订单详情，与配货单详情同构
 *
 */
public class GoodsShipDetailObject extends GoodsDeliveryDetailObject {

	private static final long serialVersionUID = 6220373630236679771L;

}
