/*
 * Binds a list of RemarkListItemObject entries to served_remarks_list_item rows, one row per list
 * element, with the position used as the item id. Each row shows a name, a date formatted by
 * MethodUtil.getYMDTime, the operation text and a detail line. When an entry's operation equals
 * "待响应" (ignoring case), the row shows the consignee given to the three-argument constructor and
 * the fixed detail "客户下单" in place of the entry's user name and note.
 */
package ccpg.android.yyzg.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ccpg.android.yyzg.R;
import ccpg.android.yyzg.biz.vo.RemarkListItemObject;
import ccpg.android.yyzg.utils.MethodUtil;

import java.util.ArrayList;

public class RemarksAdapter extends BaseAdapter{
	private ArrayList<RemarkListItemObject> lists;
	/**
	 * Holds the entry bound by the latest getView call; every call overwrites it, and nothing
	 * outside getView reads it.
	 */
	private RemarkListItemObject remarkItem;
	private Context context;
    private String consignee;

	/**
	 * With this constructor consignee stays null, so "待响应" rows are given a null name.
	 */
	public  RemarksAdapter(Context context,ArrayList<RemarkListItemObject> lists){
		// The caller's list is kept as given, not copied, so the rows follow whatever that list
		// holds.
		this.lists=lists;
		this.context=context;
	}

	public  RemarksAdapter(Context context,ArrayList<RemarkListItemObject> lists, String consignee){
		this.lists=lists;
		this.context=context;
        this.consignee=consignee;
	}
	@Override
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

		ViewHolder viewHolder=null;
		// a fresh row is always inflated; recycled views are not reused
		if(true){
			viewHolder=new ViewHolder();
			view= LayoutInflater.from(context).inflate(R.layout.served_remarks_list_item,null);
			viewHolder. served_remarks_name=(TextView)view.findViewById(R.id.served_remarks_name);
			viewHolder. served_remarks_date=(TextView)view.findViewById(R.id.served_remarks_date);
			viewHolder. served_remarks_state=(TextView)view.findViewById(R.id.served_remarks_state);
			viewHolder. served_remarks_detail=(TextView)view.findViewById(R.id.served_remarks_detail);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		remarkItem=lists.get(i);
        // The null check sends entries without an operation to the user-name branch; the same test
        // below picks the detail text.
        if(remarkItem.getOperation()!=null&&remarkItem.getOperation().equalsIgnoreCase("待响应")){
            viewHolder. served_remarks_name.setText(consignee);
        }else{
            viewHolder. served_remarks_name.setText(remarkItem.getUserName());
        }
		viewHolder. served_remarks_date.setText(MethodUtil.getYMDTime(remarkItem.getTime()));
		viewHolder. served_remarks_state.setText(remarkItem.getOperation());

        if(remarkItem.getOperation()!=null&&remarkItem.getOperation().equalsIgnoreCase("待响应")){
            viewHolder.served_remarks_detail.setText("客户下单");
         }else{
            viewHolder.served_remarks_detail.setText(remarkItem.getNote());
        }
		return view;
	}




	 class ViewHolder{
		 TextView served_remarks_name;
		 TextView served_remarks_date;
		 TextView served_remarks_state;
		 TextView served_remarks_detail;
	 }

 }
