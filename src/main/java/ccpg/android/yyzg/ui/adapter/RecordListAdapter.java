/*
 * Lists receipt records and lets the user delete unpaid ones. getView inflates a fresh row on
 * every call, fills in code, note, date, status and total, and shows a delete button only for the
 * status 未付款. Tapping the button stores the record id in orderId and opens an AlertView, and its
 * confirm choice calls removeReceiptRecord. That method packs the id, together with the userId and
 * sessionKey read once in the constructor, into an HttpObject and passes it to
 * UserBiz.handleMessage as a Message. keyBackDown lets the hosting screen close that dialog on the
 * back key.
 */
package ccpg.android.yyzg.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.YSMSG;
import ccpg.android.yyzg.biz.bo.UserBiz;
import ccpg.android.yyzg.biz.vo.RecordListItemObject;
import ccpg.android.yyzg.biz.vo.httprequest.HttpGoodsDetailItem;
import ccpg.android.yyzg.biz.vo.httprequest.HttpObject;
import ccpg.android.yyzg.utils.Arith;
import ccpg.android.yyzg.utils.ConstantUtil;
import ccpg.android.yyzg.utils.MethodUtil;
import ccpg.android.yyzg.utils.PreferencesUtils;
import ccpg.android.yyzg.view.alertview.AlertView;
import ccpg.android.yyzg.view.alertview.OnAlertItemClickListener;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {

    private ArrayList<RecordListItemObject> lists;//数据源
    private Context context;
    /**
     * Overwritten on each getView call; it only describes the row currently being bound.
     */
    private RecordListItemObject recordItem;
    private String userId;
    private String sessionKey;

    /**
     * The most recently created confirm dialog; keyBackDown checks and dismisses it.
     */
    private AlertView mAlertView;
    // 要删除的记录Id
    private String orderId;

    public RecordListAdapter(Context context, ArrayList<RecordListItemObject> lists) {
        this.lists = lists;
        this.context = context;
        // 从配置文件获取userId、sessionKey
        userId = PreferencesUtils.getFieldStringValue("yyzg", "userId");
        // Both values are read once here, so delete requests from this adapter keep using them
        // even if the stored values change later.
        sessionKey = PreferencesUtils.getFieldStringValue("yyzg", "sessionKey");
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 不复用convertView，每次都重新加载布局
        if (true) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.record_list_item, null);

            viewHolder.record_item_id = (TextView) convertView
                    .findViewById(R.id.record_item_id);
            viewHolder.record_item_note = (TextView) convertView
                    .findViewById(R.id.record_item_note);
            viewHolder.record_item_date = (TextView) convertView
                    .findViewById(R.id.record_item_date);
            viewHolder.record_item_status = (TextView) convertView
                    .findViewById(R.id.record_item_status);
            viewHolder.record_item_totalfee = (TextView) convertView
                    .findViewById(R.id.record_item_totalfee);
            viewHolder.record_item_del_btn = (Button) convertView
                    .findViewById(R.id.record_item_del_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        recordItem = lists.get(position);
        viewHolder.record_item_id.setText(recordItem.getReceiptCode());//订单号
        viewHolder.record_item_note.setText(recordItem.getNote());//备注
        viewHolder.record_item_date.setText(MethodUtil.getShortDateTime(recordItem.getCreatedOn()));//开票时间
        viewHolder.record_item_status.setText(recordItem.getReceiptStatus());//开票状态
        String status = recordItem.getReceiptStatus();
        // The null check sends a missing status to the gray branch with no delete button; only
        // 未付款, in any letter case, shows the button.
        if (status != null && status.equalsIgnoreCase("未付款")) {
            viewHolder.record_item_status.setTextColor(context.getResources().getColor(R.color.popwin_color));
            viewHolder.record_item_del_btn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.record_item_status.setTextColor(context.getResources().getColor(R.color.light_gray_color));
            viewHolder.record_item_del_btn.setVisibility(View.GONE);
        }
        double totalFee = MethodUtil.formatDouble(Arith.div(recordItem.getTotalFee(), 100.00, 100));
        viewHolder.record_item_totalfee.setText("\u00A5" + totalFee);//总金额

        viewHolder.record_item_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time, using the row position captured by this listener,
                // and kept in the field so the dialog callback can reach it.
                orderId = lists.get(position).getId();
                mAlertView = new AlertView("确定删除?", null, "取消", null, new String[]{"确定"}, context, AlertView.Style.Alert, new OnAlertItemClickListener() {
                    @Override
                    public void onAlertItemClick(Object o, int position) {
                        // Only index 0 starts removal. This parameter shadows the row position, so
                        // the record is identified through the orderId field instead.
                        if (position == 0) {
                            Log.e("record", "orderId:" + orderId);
                            removeReceiptRecord(orderId);
                        }
                    }
                }).setCancelable(true);
                mAlertView.show();
            }
        });
        return convertView;
    }

    /**
     * Returns true when it dismissed a showing dialog, so the caller can consume the back key;
     * otherwise it returns false and leaves the key to the caller.
     */
    public boolean keyBackDown(int keyCode, KeyEvent event) {
        boolean tag = false;
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            tag = true;
        }
        return tag;
    }

    /**
     * 删除发票记录
     *
     * @param orderId 需要删除的发票记录id
     */
    private void removeReceiptRecord(String orderId) {
        HttpGoodsDetailItem httpGoodsDetailItem = new HttpGoodsDetailItem();
        httpGoodsDetailItem.setOrderId(orderId);
        httpGoodsDetailItem.setUserId(userId);
        httpGoodsDetailItem.setSessionKey(sessionKey);
        httpGoodsDetailItem.setCallSource(ConstantUtil.callSource);
        HttpObject httpObject = new HttpObject();
        httpObject.setAppParam(httpGoodsDetailItem);

        // Message.obtain takes a pooled Message, which is passed straight to UserBiz.handleMessage
        // on the calling thread rather than posted to a Handler.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remove_receipt_record", httpObject);
        msg.setData(bundle);
        // The what value and the bundle key "remove_receipt_record" identify this request to
        // UserBiz.handleMessage, so change them together with it.
        msg.what = YSMSG.REQ_REMOVE_RECEIPT_RECORDS;

        UserBiz.handleMessage(msg);
    }

    /*
  * 定义一个容器承载数据
  */
    class ViewHolder {

        /**
         * Views found once per inflated row; since getView inflates on every call, each holder
         * serves exactly one row.
         */
        TextView record_item_id;
        TextView record_item_note;
        TextView record_item_date;
        TextView record_item_status;
        TextView record_item_totalfee;
        Button record_item_del_btn;
    }

}
