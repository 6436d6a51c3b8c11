/*
 * Parameters for a WeChat payment QR code: a goods description, a remark and the total fee.
 */
package ccpg.android.yyzg.biz.vo.httprequest;

import ccpg.core.mvc.BaseObject;

/**
 * 描述：微信收款二维码参数
 *
 */
public class HttpWechatQRCodeItem extends BaseObject {

	private static final long serialVersionUID = 7646942363919820996L;

	//商品描述
	private String body;
	//备注
	private String remark;
	//金额，单位分
	private String totalFee;

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTotalFee() {
		return totalFee;
	}
	/**
	 * The amount is in fen, as the field note says, so 12.34 yuan is sent as "1234". It is a
	 * String, and no conversion happens here.
	 */
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
