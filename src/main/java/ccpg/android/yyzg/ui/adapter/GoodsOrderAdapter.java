/*
 * Feeds a ListView of orders and picks one of three row layouts by how many product pictures an
 * order has: none or one, exactly two, or three and more. getItemViewType picks the layout, and
 * getViewTypeCount declares the three layouts so that a recycled row only returns to a position of
 * the same type. getView inflates a layout and its holder on first use, or reuses the holder
 * tagged on a recycled row. It then fills in the order number, pictures, price, time, address and
 * a status icon. Pictures load through the xUtils image binder with one CustomBitmapCallBack per
 * ImageView, and the goodsItem field is overwritten on every getView call.
 */
package ccpg.android.yyzg.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.GoodsListItemObject;
import ccpg.android.yyzg.utils.CustomBitmapCallBack;
import ccpg.android.yyzg.utils.MethodUtil;

import java.util.ArrayList;

import org.xutils.x;

public class GoodsOrderAdapter extends BaseAdapter {
    /**
     * Kept by reference as passed to the constructor, so getCount and getView read the caller's
     * live list; a caller that changes it must call notifyDataSetChanged before the ListView shows
     * the change.
     */
    private ArrayList<GoodsListItemObject> lists;//数据源
    private Context context;

    // 要显示的商品
    private GoodsListItemObject goodsItem;

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0, 1 and 2). The ListView keeps one
        // recycle pool per type, and that is what makes the casts of convertView.getTag() in
        // getView match the holder class.
        return 3;//条目类型个数
    }

    /**
     * Maps picture count to a layout: a null list, 0 or 1 picture gives 0, exactly 2 gives 1, and
     * 3 or more gives 2. For example, a list of 5 pictures gives type 2, and getView shows only
     * the first three.
     */
    @Override
    public int getItemViewType(int position) {
        //按图片数量区分：单图 0，两图 1，多图 2
        return this.lists.get(position).getPicList() == null ? 0 :
                ((this.lists.get(position).getPicList().size() <= 1) ? 0 :
                        (this.lists.get(position).getPicList().size() == 2 ? 1 : 2));
    }

    /**
     * Keeps the context for LayoutInflater in getView and the list as the data source; nothing is
     * read or copied here.
     */
    public GoodsOrderAdapter(Context context, ArrayList<GoodsListItemObject> lists) {
        this.lists = lists;
        this.context = context;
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
        return position;
    }

    /**
     * Works in three steps: compute the type, get the matching holder (new inflation when
     * convertView is null, otherwise the tag stored at inflation), then bind data. Only the holder
     * variable for the current type is non-null, and each bind case uses only that one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);//获取当前条目类型

        SingleViewHolder singleViewHolder = null;
        TwoViewHolder twoViewHolder = null;
        MultiViewHolder multiViewHolder = null;

        // A non-null convertView comes from the pool of the same type, so its tag was set by the
        // matching inflation case below.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            switch (type) {//根据类型加载不同的布局，得到对应的ViewHolder并设置Tag
                case 0:
                    // Inflated with a null parent, so nothing is attached here; the ListView
                    // attaches the returned view itself.
                    convertView = mInflater.inflate(R.layout.goods_list_item, null);
                    singleViewHolder = new SingleViewHolder();
                    //单图
                    singleViewHolder.goodsNo_tv = (TextView) convertView.findViewById(R.id.goods_order_id);//订单号

                    //小图管理---简单处理
                    singleViewHolder.goods_iv = (ImageView) convertView.findViewById(R.id.goods_order_iv);//商品小图

                    singleViewHolder.goodsInfo_tv = (TextView) convertView.findViewById(R.id.goods_info_tv);//商品名称

                    singleViewHolder.price_tv = (TextView) convertView.findViewById(R.id.goods_price_tv);//价格
                    singleViewHolder.time_tv = (TextView) convertView.findViewById(R.id.goods_single_time_tv);//时间
                    singleViewHolder.address_tv = (TextView) convertView.findViewById(R.id.goods_address_tv);//收货地址

                    singleViewHolder.state_iv = (ImageView) convertView.findViewById(R.id.goods_state_iv);//状态标签
                    // Tagging the holder lets later calls with this recycled view skip the
                    // findViewById lookups.
                    convertView.setTag(singleViewHolder);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.goods_list_two_img_item, null);
                    twoViewHolder = new TwoViewHolder();
                    twoViewHolder.goodsNo_tv = (TextView) convertView.findViewById(R.id.goods_order_two_id);//订单号
                    //小图管理---简单处理
                    twoViewHolder.goods1_iv = (ImageView) convertView.findViewById(R.id.goods_two_iv1);//商品小图--1
                    twoViewHolder.goods2_iv = (ImageView) convertView.findViewById(R.id.goods_two_iv2);//商品小图--2
                    twoViewHolder.price_tv = (TextView) convertView.findViewById(R.id.goods_two_price_tv);//总价格
                    twoViewHolder.time_tv = (TextView) convertView.findViewById(R.id.goods_two_single_time);//时间
                    twoViewHolder.address_tv = (TextView) convertView.findViewById(R.id.goods_two_address_tv);//收货地址

                    twoViewHolder.state_iv = (ImageView) convertView.findViewById(R.id.goods_two_state_iv);//状态标签
                    convertView.setTag(twoViewHolder);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.goods_list_multi_img_item, null);
                    multiViewHolder = new MultiViewHolder();
                    multiViewHolder.goodsNo_tv = (TextView) convertView.findViewById(R.id.goods_order_multi_id);//订单号
                    //小图管理---简单处理
                    multiViewHolder.goods1_iv = (ImageView) convertView.findViewById(R.id.goods_multi_iv1);//商品小图--1
                    multiViewHolder.goods2_iv = (ImageView) convertView.findViewById(R.id.goods_multi_iv2);//商品小图--2
                    multiViewHolder.goods3_iv = (ImageView) convertView.findViewById(R.id.goods_multi_iv3);//商品小图--3
                    multiViewHolder.price_tv = (TextView) convertView.findViewById(R.id.goods_multi_price_tv);//总价格
                    multiViewHolder.time_tv = (TextView) convertView.findViewById(R.id.goods_multi_single_time);//时间
                    multiViewHolder.address_tv = (TextView) convertView.findViewById(R.id.goods_multi_address_tv);//收货地址

                    multiViewHolder.state_iv = (ImageView) convertView.findViewById(R.id.goods_multi_state_iv);//状态标签
                    convertView.setTag(multiViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    singleViewHolder = (SingleViewHolder) convertView.getTag();
                    break;
                case 1:
                    twoViewHolder = (TwoViewHolder) convertView.getTag();
                    break;
                case 2:
                    multiViewHolder = (MultiViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                goodsItem = lists.get(position);
                singleViewHolder.goodsNo_tv.setText(goodsItem.getOrderNum());//订单号
                // A null or empty picture list also gives type 0; such a row shows the default
                // icon and no product name.
                if (goodsItem.getPicList() != null && goodsItem.getPicList().size() > 0) {
                    //加载商品小图
                    x.image().bind(singleViewHolder.goods_iv, goodsItem.getPicList().get(0).getImgUrl(), new CustomBitmapCallBack(singleViewHolder.goods_iv));//商品小图
                    singleViewHolder.goodsInfo_tv.setText(goodsItem.getPicList().get(0).getTitle());//商品名称
                } else {
                    // Resetting both the picture and the name matters on recycled rows, which
                    // would otherwise keep the previous order's picture and product name.
                    singleViewHolder.goods_iv.setImageResource(R.mipmap.ening_store_icon);
                    singleViewHolder.goodsInfo_tv.setText("");
                }
                singleViewHolder.price_tv.setText("\u00A5" + goodsItem.getOrderFee());//价格
                singleViewHolder.time_tv.setText(MethodUtil.getShortDateTime(goodsItem.getOrderTime()));

                // The five address parts are joined with no separator. Any part for which
                // MethodUtil.judgeEmpty returns true becomes an empty string, so province P, an
                // empty city and district D give "PD" followed by the community and address.
                String provinceName = goodsItem.getProvinceName();
                String cityName = goodsItem.getCityName();
                String districtName = goodsItem.getDistrictName();
                String communityName = goodsItem.getCommunityName();
                String address = goodsItem.getAddress();
                //收获地址
                singleViewHolder.address_tv.setText(
                        (MethodUtil.judgeEmpty(provinceName) == true ? "" : provinceName)
                                + (MethodUtil.judgeEmpty(cityName) == true ? "" : cityName)
                                + (MethodUtil.judgeEmpty(districtName) == true ? "" : districtName)
                                + (MethodUtil.judgeEmpty(communityName) == true ? "" : communityName)
                                + (MethodUtil.judgeEmpty(address) == true ? "" : address));
                //状态图标设置
                if (goodsItem.getOrderStatus().equalsIgnoreCase("待发货")) {
                    // Each test in this chain calls getOrderStatus().equalsIgnoreCase, so every
                    // row needs a non-null status; each of the six known statuses maps to one
                    // icon.
                    singleViewHolder.state_iv.setImageResource(R.mipmap.pending_ship_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("待收货")) {
                    singleViewHolder.state_iv.setImageResource(R.mipmap.pending_delivery_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("待确认")) {
                    singleViewHolder.state_iv.setImageResource(R.mipmap.pending_confirm_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已完成")) {
                    singleViewHolder.state_iv.setImageResource(R.mipmap.finished_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已关闭")) {
                    singleViewHolder.state_iv.setImageResource(R.mipmap.closed_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已取消")) {
                    singleViewHolder.state_iv.setImageResource(R.mipmap.cancelled_icon);
                } else {
                    // Clearing the icon for any status not matched above keeps a recycled row from
                    // showing the previous order's status icon; the other two cases do the same.
                    singleViewHolder.state_iv.setImageDrawable(null);//未知状态无图标
                }
                break;
            case 1:
                // Type 1 means getItemViewType found exactly two pictures, so indexes 0 and 1
                // below are in range; this layout has no product-name view.
                goodsItem = lists.get(position);
                //该订单下商品图片为两张，分别显示
                twoViewHolder.goodsNo_tv.setText(goodsItem.getOrderNum());//订单号
                //加载商品小图(两张图片)
                x.image().bind(twoViewHolder.goods1_iv, goodsItem.getPicList().get(0).getImgUrl(), new CustomBitmapCallBack(twoViewHolder.goods1_iv));
                x.image().bind(twoViewHolder.goods2_iv, goodsItem.getPicList().get(1).getImgUrl(), new CustomBitmapCallBack(twoViewHolder.goods2_iv));
                twoViewHolder.price_tv.setText("\u00A5" + goodsItem.getOrderFee());

                twoViewHolder.time_tv.setText(MethodUtil.getShortDateTime(goodsItem.getOrderTime()));

                String provinceName1 = goodsItem.getProvinceName();
                String cityName1 = goodsItem.getCityName();
                String districtName1 = goodsItem.getDistrictName();
                String communityName1 = goodsItem.getCommunityName();
                String address1 = goodsItem.getAddress();
                // The same separator-free join as the single-picture row, with the same empty-part
                // handling.
                twoViewHolder.address_tv.setText(
                        (MethodUtil.judgeEmpty(provinceName1) == true ? "" : provinceName1)
                                + (MethodUtil.judgeEmpty(cityName1) == true ? "" : cityName1)
                                + (MethodUtil.judgeEmpty(districtName1) == true ? "" : districtName1)
                                + (MethodUtil.judgeEmpty(communityName1) == true ? "" : communityName1)
                                + (MethodUtil.judgeEmpty(address1) == true ? "" : address1));

                if (goodsItem.getOrderStatus().equalsIgnoreCase("待发货")) {
                    twoViewHolder.state_iv.setImageResource(R.mipmap.pending_ship_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("待收货")) {
                    twoViewHolder.state_iv.setImageResource(R.mipmap.pending_delivery_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("待确认")) {
                    twoViewHolder.state_iv.setImageResource(R.mipmap.pending_confirm_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已完成")) {
                    twoViewHolder.state_iv.setImageResource(R.mipmap.finished_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已关闭")) {
                    twoViewHolder.state_iv.setImageResource(R.mipmap.closed_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已取消")) {
                    twoViewHolder.state_iv.setImageResource(R.mipmap.cancelled_icon);
                } else {
                    twoViewHolder.state_iv.setImageDrawable(null);//未知状态无图标
                }
                break;
            case 2:
                // Type 2 guarantees at least three pictures. Only indexes 0 to 2 are shown and the
                // rest of the list is ignored, so five pictures still fill just three slots.
                goodsItem = lists.get(position);
                //该订单下商品图片超过两张，显示前三张
                multiViewHolder.goodsNo_tv.setText(goodsItem.getOrderNum());//订单号

                // The time is set before the pictures here, unlike the other two cases; each call
                // writes a different view, so the order has no effect on the result.
                multiViewHolder.time_tv.setText(MethodUtil.getShortDateTime(goodsItem.getOrderTime()));

                //加载商品小图(三张图片)
                x.image().bind(multiViewHolder.goods1_iv, goodsItem.getPicList().get(0).getImgUrl(), new CustomBitmapCallBack(multiViewHolder.goods1_iv));
                x.image().bind(multiViewHolder.goods2_iv, goodsItem.getPicList().get(1).getImgUrl(), new CustomBitmapCallBack(multiViewHolder.goods2_iv));
                x.image().bind(multiViewHolder.goods3_iv, goodsItem.getPicList().get(2).getImgUrl(), new CustomBitmapCallBack(multiViewHolder.goods3_iv));
                multiViewHolder.price_tv.setText("\u00A5" + goodsItem.getOrderFee());

                String provinceName2 = goodsItem.getProvinceName();
                String cityName2 = goodsItem.getCityName();
                String districtName2 = goodsItem.getDistrictName();
                String communityName2 = goodsItem.getCommunityName();
                String address2 = goodsItem.getAddress();
                multiViewHolder.address_tv.setText(
                        (MethodUtil.judgeEmpty(provinceName2) == true ? "" : provinceName2)
                                + (MethodUtil.judgeEmpty(cityName2) == true ? "" : cityName2)
                                + (MethodUtil.judgeEmpty(districtName2) == true ? "" : districtName2)
                                + (MethodUtil.judgeEmpty(communityName2) == true ? "" : communityName2)
                                + (MethodUtil.judgeEmpty(address2) == true ? "" : address2));

                //状态图标设置
                if (goodsItem.getOrderStatus().equalsIgnoreCase("待发货")) {
                    multiViewHolder.state_iv.setImageResource(R.mipmap.pending_ship_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("待收货")) {
                    multiViewHolder.state_iv.setImageResource(R.mipmap.pending_delivery_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("待确认")) {
                    multiViewHolder.state_iv.setImageResource(R.mipmap.pending_confirm_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已完成")) {
                    multiViewHolder.state_iv.setImageResource(R.mipmap.finished_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已关闭")) {
                    multiViewHolder.state_iv.setImageResource(R.mipmap.closed_icon);
                } else if (goodsItem.getOrderStatus().equalsIgnoreCase("已取消")) {
                    multiViewHolder.state_iv.setImageResource(R.mipmap.cancelled_icon);
                } else {
                    multiViewHolder.state_iv.setImageDrawable(null);//未知状态无图标
                }
                break;
        }
        // Returns the inflated or recycled row. No case runs for a type outside 0 to 2, but
        // getItemViewType only yields those three.
        return convertView;
    }

    /**
     * Holder for type 0, the only layout with a product-name view (goodsInfo_tv); it has a single
     * picture view.
     */
    class SingleViewHolder {
        TextView goodsNo_tv;
        ImageView goods_iv;
        TextView goodsInfo_tv;
        TextView price_tv;
        TextView time_tv;
        TextView address_tv;
        ImageView state_iv;
    }

    /**
     * Holder for type 1, with one ImageView per picture and no name view.
     */
    class TwoViewHolder {
        TextView goodsNo_tv;
        ImageView goods1_iv;
        ImageView goods2_iv;
        TextView price_tv;
        TextView time_tv;
        TextView address_tv;//收货地址
        ImageView state_iv;
    }

    /**
     * Holder for type 2, with three picture slots; the field names match TwoViewHolder, so the
     * bind code reads the same for both.
     */
    class MultiViewHolder {
        TextView goodsNo_tv;
        ImageView goods1_iv;
        ImageView goods2_iv;
        ImageView goods3_iv;
        TextView price_tv;
        TextView time_tv;
        TextView address_tv;//收货地址
        ImageView state_iv;
    }
}
