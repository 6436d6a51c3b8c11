/*
 * A list adapter that shows the goods lines of one order, each with an image, name, up to three
 * specification rows, unit price and quantity. getView inflates goods_detail_item only for new
 * rows and caches its child views in a ViewHolder stored as the view's tag. It then fills them
 * from the item at that position. xUtils loads the image asynchronously, and CustomBitmapCallBack
 * puts in a bundled icon if the load fails. The order status given to the constructor is fixed for
 * the adapter's lifetime and picks the background colour of every quantity label.
 */
package ccpg.android.yyzg.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.GoodsItemListObject;
import ccpg.android.yyzg.biz.vo.GoodsItemSpecifsObject;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

public class GoodsDetailItemAdapter extends BaseAdapter {

    /**
     * The backing list is held by reference, not copied. getCount and getItem read it directly, so
     * a null list throws there.
     */
    private ArrayList<GoodsItemListObject> lists;
    /**
     * Scratch fields that each getView call overwrites. They hold only the most recently bound
     * item and its specification list, not any per-row state.
     */
    private GoodsItemListObject goodsItem;
    private ArrayList<GoodsItemSpecifsObject> goodsItemSpecifsObjects;
    private Context context;
    /**
     * Compared case-insensitively in getView for every row; a null status throws there.
     */
    private String goodsStatus;

    public GoodsDetailItemAdapter(Context context, ArrayList<GoodsItemListObject> lists, String goodsStatus) {
        this.lists = lists;
        this.context = context;
        this.goodsStatus = goodsStatus;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row, so the layout is inflated and each child is looked
        // up once. A recycled row takes its holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.goods_detail_item_ol = (LinearLayout) convertView.findViewById(R.id.goods_detail_item_ol);
            viewHolder.goods_detail_item_iv = (ImageView) convertView.findViewById(R.id.goods_detail_item_iv);
            viewHolder.goods_detail_item_name = (TextView) convertView.findViewById(R.id.goods_detail_item_name);
            viewHolder.goods_detail_item_ll1 = (LinearLayout) convertView.findViewById(R.id.goods_detail_item_ll1);
            viewHolder.goods_detail_item_spe1 = (TextView) convertView.findViewById(R.id.goods_detail_item_spe1);
            viewHolder.goods_detail_item_spe1_val = (TextView) convertView.findViewById(R.id.goods_detail_item_spe1_val);
            viewHolder.goods_detail_item_ll2 = (LinearLayout) convertView.findViewById(R.id.goods_detail_item_ll2);
            viewHolder.goods_detail_item_spe2 = (TextView) convertView.findViewById(R.id.goods_detail_item_spe2);
            viewHolder.goods_detail_item_spe2_val = (TextView) convertView.findViewById(R.id.goods_detail_item_spe2_val);
            viewHolder.goods_detail_item_ll3 = (LinearLayout) convertView.findViewById(R.id.goods_detail_item_ll3);
            viewHolder.goods_detail_item_spe3 = (TextView) convertView.findViewById(R.id.goods_detail_item_spe3);
            viewHolder.goods_detail_item_spe3_val = (TextView) convertView.findViewById(R.id.goods_detail_item_spe3_val);
            viewHolder.goods_detail_item_price = (TextView) convertView.findViewById(R.id.goods_detail_item_price);
            viewHolder.goods_detail_item_qty = (TextView) convertView.findViewById(R.id.goods_detail_item_qty);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        goodsItem = lists.get(position);
        Log.e("zhangsan", "url:" + goodsItem.getImgUrl());

        // The full image URL is a fixed site prefix followed by the item's relative image path.
        // The holder goes to the callback so that a failed load can set the fallback icon on this
        // row's ImageView.
        x.image().bind(viewHolder.goods_detail_item_iv,"http://mall.shop.example" + goodsItem.getImgUrl(), new CustomBitmapCallBack(viewHolder));

        viewHolder.goods_detail_item_name.setText(goodsItem.getProductName());
        goodsItemSpecifsObjects = goodsItem.getSpecifs();

        // Shows one specification row per entry, up to three. No entries hides all three rows, one
        // entry shows row 1, two show rows 1 and 2, and three or more show rows 1 to 3. Every
        // branch sets the visibility of all three rows, because a recycled view keeps whatever the
        // previous row left.
        if (goodsItemSpecifsObjects == null || goodsItemSpecifsObjects.size() == 0) {
            viewHolder.goods_detail_item_ll1.setVisibility(View.GONE);
            viewHolder.goods_detail_item_ll2.setVisibility(View.GONE);
            viewHolder.goods_detail_item_ll3.setVisibility(View.GONE);
        } else if (goodsItemSpecifsObjects != null && goodsItemSpecifsObjects.size() == 1) {
            viewHolder.goods_detail_item_ll1.setVisibility(View.VISIBLE);
            // A colon is appended to the name, so an entry named "Colour" with value "Red" shows
            // "Colour:" beside "Red".
            viewHolder.goods_detail_item_spe1.setText(goodsItemSpecifsObjects.get(0).getSpecifName() + ":");
            viewHolder.goods_detail_item_spe1_val.setText(goodsItemSpecifsObjects.get(0).getAttributeValue());
            viewHolder.goods_detail_item_ll2.setVisibility(View.GONE);
            viewHolder.goods_detail_item_ll3.setVisibility(View.GONE);
        } else if (goodsItemSpecifsObjects != null && goodsItemSpecifsObjects.size() == 2) {
            viewHolder.goods_detail_item_ll1.setVisibility(View.VISIBLE);
            viewHolder.goods_detail_item_spe1.setText(goodsItemSpecifsObjects.get(0).getSpecifName() + ":");
            viewHolder.goods_detail_item_spe1_val.setText(goodsItemSpecifsObjects.get(0).getAttributeValue());
            viewHolder.goods_detail_item_ll2.setVisibility(View.VISIBLE);
            viewHolder.goods_detail_item_spe2.setText(goodsItemSpecifsObjects.get(1).getSpecifName() + ":");
            viewHolder.goods_detail_item_spe2_val.setText(goodsItemSpecifsObjects.get(1).getAttributeValue());
            viewHolder.goods_detail_item_ll3.setVisibility(View.GONE);
        } else if (goodsItemSpecifsObjects != null && goodsItemSpecifsObjects.size() > 2) {
            viewHolder.goods_detail_item_ll1.setVisibility(View.VISIBLE);
            viewHolder.goods_detail_item_spe1.setText(goodsItemSpecifsObjects.get(0).getSpecifName() + ":");
            viewHolder.goods_detail_item_spe1_val.setText(goodsItemSpecifsObjects.get(0).getAttributeValue());
            viewHolder.goods_detail_item_ll2.setVisibility(View.VISIBLE);
            viewHolder.goods_detail_item_spe2.setText(goodsItemSpecifsObjects.get(1).getSpecifName() + ":");
            viewHolder.goods_detail_item_spe2_val.setText(goodsItemSpecifsObjects.get(1).getAttributeValue());
            viewHolder.goods_detail_item_ll3.setVisibility(View.VISIBLE);
            viewHolder.goods_detail_item_spe3.setText(goodsItemSpecifsObjects.get(2).getSpecifName() + ":");
            viewHolder.goods_detail_item_spe3_val.setText(goodsItemSpecifsObjects.get(2).getAttributeValue());
        }

        // Values are joined to literal prefixes, so a price of 12.5 and a qty of 3 show as "¥12.5"
        // and "*3".
        viewHolder.goods_detail_item_price.setText("¥" + goodsItem.getUnitPrice());
        viewHolder.goods_detail_item_qty.setText("*" + goodsItem.getQty());

        // Six status texts map onto three colours. Awaiting confirmation and completed are green,
        // awaiting shipment and closed are yellow, and awaiting receipt and cancelled are blue.
        // Any other status leaves the background untouched, so a recycled row keeps its previous
        // colour.
        if (goodsStatus.equalsIgnoreCase("待确认")) {
            viewHolder.goods_detail_item_qty.setBackgroundColor(context.getResources().getColor(R.color.confirm_green));
        } else if (goodsStatus.equalsIgnoreCase("待发货")) {
            viewHolder.goods_detail_item_qty.setBackgroundColor(context.getResources().getColor(R.color.ship_yellow));
        } else if (goodsStatus.equalsIgnoreCase("待收货")) {
            viewHolder.goods_detail_item_qty.setBackgroundColor(context.getResources().getColor(R.color.delivery_blue));
        } else if (goodsStatus.equalsIgnoreCase("已完成")) {
            viewHolder.goods_detail_item_qty.setBackgroundColor(context.getResources().getColor(R.color.confirm_green));
        } else if (goodsStatus.equalsIgnoreCase("已取消")) {
            viewHolder.goods_detail_item_qty.setBackgroundColor(context.getResources().getColor(R.color.delivery_blue));
        } else if (goodsStatus.equalsIgnoreCase("已关闭")) {
            viewHolder.goods_detail_item_qty.setBackgroundColor(context.getResources().getColor(R.color.ship_yellow));
        }

        return convertView;
    }

    /**
     * The image callback for one row. Only onError acts, replacing the image with a bundled icon.
     * Success, cancellation and finish leave the ImageView as the loader set it.
     */
    public class CustomBitmapCallBack implements Callback.CommonCallback<Drawable> {

        private final ViewHolder viewHolder;

        public CustomBitmapCallBack(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onSuccess(Drawable result) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            viewHolder.goods_detail_item_iv.setImageResource(R.mipmap.ening_store_icon);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Holds one row's child views so that findViewById runs only when the row is first inflated.
     * getView stores it in, and reads it from, the row view's tag.
     */
    class ViewHolder {
        LinearLayout goods_detail_item_ol;
        ImageView goods_detail_item_iv;
        TextView goods_detail_item_name;
        LinearLayout goods_detail_item_ll1;
        TextView goods_detail_item_spe1;
        TextView goods_detail_item_spe1_val;
        LinearLayout goods_detail_item_ll2;
        TextView goods_detail_item_spe2;
        TextView goods_detail_item_spe2_val;
        LinearLayout goods_detail_item_ll3;
        TextView goods_detail_item_spe3;
        TextView goods_detail_item_spe3_val;
        TextView goods_detail_item_price;
        TextView goods_detail_item_qty;
    }
}
