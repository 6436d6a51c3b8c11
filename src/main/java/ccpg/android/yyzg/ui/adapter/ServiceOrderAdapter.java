/*
 * Binds ServiceListItemObject orders to service_list_item rows showing the order number, title,
 * order time, a joined address, a booking-fee line and a status icon. The item image is loaded
 * through xUtils' x.image().bind with a CustomBitmapCallBack that holds the row's ViewHolder, so a
 * failed load can put a fallback icon into that same row. Each getView call inflates a new row, so
 * every view starts from the layout's defaults and differs only where getView sets it.
 */
package ccpg.android.yyzg.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.ServiceListItemObject;
import ccpg.android.yyzg.utils.MethodUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

public class ServiceOrderAdapter extends BaseAdapter {
	private ArrayList<ServiceListItemObject> lists;
	/**
	 * Order bound by the latest getView call, replaced on every call.
	 */
	private ServiceListItemObject serviceItem;
	private Context context;
	private String imgUrl;

	public ServiceOrderAdapter(Context context, ArrayList<ServiceListItemObject> lists) {
		this.lists = lists;
		this.context = context;
	}


	public int getCount() {
		return lists.size();
	}


	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}


	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		// a fresh row is always inflated; recycled views are not reused
		if (true) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.service_list_item, null);
			viewHolder.serviceNo_tv = (TextView) view.findViewById(R.id.service_order_id);
			viewHolder.service_iv = (ImageView) view.findViewById(R.id.service_iv);
			viewHolder.serviceInfo_tv = (TextView) view.findViewById(R.id.service_info_tv);
			viewHolder.freeBook_tv = (TextView) view.findViewById(R.id.service_free_book_tv);
			viewHolder.bookPrice_tv = (TextView) view.findViewById(R.id.service_book_price_tv);
			viewHolder.time_tv = (TextView) view.findViewById(R.id.service_single_time_tv);
			viewHolder.address_tv = (TextView) view.findViewById(R.id.service_address);
			viewHolder.state_iv = (ImageView) view.findViewById(R.id.service_state_iv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		serviceItem = lists.get(i);

		viewHolder.serviceNo_tv.setText(serviceItem.getOrderNum());
		x.image().bind(viewHolder.service_iv, serviceItem.getImgUrl(), new CustomBitmapCallBack(viewHolder));
		viewHolder.serviceInfo_tv.setText(serviceItem.getTitle());

		// A price of "0" or "0.00" parses to 0 and shows a free booking with the price hidden. Any
		// other value shows "¥" and the price text as given, so "25.5" becomes "¥25.5". A null or
		// non-numeric price makes parseDouble throw.
		if(Double.parseDouble(serviceItem.getPrice())==0) {
			viewHolder.freeBook_tv.setText("免费预约");
			viewHolder.bookPrice_tv.setVisibility(View.GONE);
		}else{
			viewHolder.freeBook_tv.setText("预约金");
			// The row is newly inflated, so the price view still has the visibility the layout
			// gives it and needs no reset here.
			viewHolder.bookPrice_tv.setText("¥"+serviceItem.getPrice());
		}
		viewHolder.time_tv.setText(MethodUtil.getShortDateTime( serviceItem.getOrderTime()));
		String provincename=serviceItem.getProvinceName();
		String cityName=serviceItem.getCityName();
		String districtName=serviceItem.getDistrictName();
		String address=serviceItem.getAddress();
		String communityName=serviceItem.getCommunityName();
		// The parts are joined in the order province, city, district, community, address with no
		// separator, and any part that judgeEmpty flags is left out; e.g. "P", "C", null, "Com",
		// "12 Rd" gives "PCCom12 Rd".
		viewHolder.address_tv.setText((MethodUtil.judgeEmpty(provincename)?"":provincename)
				+(MethodUtil.judgeEmpty(cityName)?"":cityName)+(MethodUtil.judgeEmpty(districtName)?"":districtName)
		+(MethodUtil.judgeEmpty(communityName)?"":communityName)+(MethodUtil.judgeEmpty(address)?"":address));

		// Five statuses map to icons; any other status leaves the icon the layout gives.
		if (serviceItem.getOrderStatus().equalsIgnoreCase("待响应"))
			viewHolder.state_iv.setImageResource(R.mipmap.pending_response_icon);
		else if (serviceItem.getOrderStatus().equalsIgnoreCase("待服务"))
			viewHolder.state_iv.setImageResource(R.mipmap.pending_service_icon);
		else if (serviceItem.getOrderStatus().equalsIgnoreCase("已完成"))
			viewHolder.state_iv.setImageResource(R.mipmap.finished_icon);
		else if (serviceItem.getOrderStatus().equalsIgnoreCase("已取消"))
			viewHolder.state_iv.setImageResource(R.mipmap.cancelled_icon);
		else if (serviceItem.getOrderStatus().equalsIgnoreCase("已关闭"))
			viewHolder.state_iv.setImageResource(R.mipmap.closed_icon);

		return view;
	}


	class ViewHolder {
		TextView serviceNo_tv;
		ImageView service_iv;
		TextView serviceInfo_tv;
		TextView freeBook_tv;
		TextView bookPrice_tv;
		TextView time_tv;
		TextView address_tv;
		ImageView state_iv;
	}

	/**
	 * Keeps the ViewHolder of the row whose image load it watches, so the fallback lands in that
	 * row's image view; of its callbacks, only onError changes anything.
	 */
	public class CustomBitmapCallBack implements Callback.CommonCallback<Drawable> {
		private final ViewHolder holder;
		public CustomBitmapCallBack(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onSuccess(Drawable result) {

		}


		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// fall back to the default store image
			holder.service_iv.setImageResource(R.mipmap.ening_store_icon);
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}
	}
}
