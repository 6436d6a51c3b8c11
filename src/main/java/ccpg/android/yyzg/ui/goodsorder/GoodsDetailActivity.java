/*
 * Shows the goods detail layout and nothing more; this screen loads no data and sets no listeners.
 */
package ccpg.android.yyzg.ui.goodsorder;

import android.os.Bundle;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.common.BaseExActivity;

public class GoodsDetailActivity extends BaseExActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_activity);
	}
}
