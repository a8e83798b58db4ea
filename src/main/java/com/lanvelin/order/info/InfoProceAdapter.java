/*
 * Draws an order's process timeline as list rows followed by one fixed bottom row. When the
 * order's customer id is positive, one extra leading row shows the external-report entry before
 * the process nodes. Process nodes are looked up by sort key through OrderInfoLogic's current
 * OrderItem. Each node's status icon and time text depend on whether it, and the node before it,
 * is checked, and on the order's status.
 */
package com.lanvelin.order.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;

import org.talbenor.logic.DateLogic;

public class InfoProceAdapter extends BaseAdapter {

	private OrderInfoActivity mActivity;
	private OrderInfoLogic mLogic;
	private DateLogic mDateLogic;

	/**
	 * Two view types: process rows and the single trailing bottom row; type_count must stay equal
	 * to the number of distinct types.
	 */
	private static final int proce_type = 0;
	private static final int bottom_type = proce_type + 1;
	private static final int type_count = bottom_type + 1;
	
	public InfoProceAdapter(OrderInfoActivity activity, OrderInfoLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		mDateLogic = new DateLogic(activity);
	}

	@Override
	public int getCount() {
		int size = 0;
		// Rows are the process nodes plus the bottom row, plus a leading external-report row when
		// cus_id is positive; e.g. 3 nodes with cus_id 5 give 5 rows: external, three nodes,
		// bottom.
		if(mLogic.getOrderItem().getCus_id() > 0){
			size = mLogic.getOrderItem().getProceListSize() + 2;
		}else{
			size = mLogic.getOrderItem().getProceListSize() + 1;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last row uses the bottom layout; every other row, including the external-report
		// row, is a process row.
		return position == getCount() - 1 ? bottom_type : proce_type;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int ViewType = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (ViewType) {
			// The bottom layout needs no view lookups, so its holder stays empty but is still
			// tagged for reuse.
			case proce_type:
				convertView = View.inflate(mActivity, R.layout.list_order_node_item, null);
				holder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
				holder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
				holder.bottom_line_image = (ImageView) convertView.findViewById(R.id.bottom_line_image);

				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				break;
			case bottom_type:
				convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (ViewType) {
		case proce_type:
			// With the leading external row present, list position 0 maps to node index -1, which
			// onShowProce treats as the external row.
			if(mLogic.getOrderItem().getCus_id() > 0){
				onShowProce(holder, position - 1);
			}else{
				onShowProce(holder, position);
			}
			
			// The first row hides its upper connector so the timeline starts cleanly.
			if(position == 0){
				holder.top_line_image.setVisibility(View.INVISIBLE);
			}else{
				holder.top_line_image.setVisibility(View.VISIBLE);
			}
			
			// getCount() - 2 is the last process row, since the final row is the bottom layout, so
			// its lower connector is hidden.
			if(position == getCount() - 2){
				holder.bottom_line_image.setVisibility(View.INVISIBLE);
			}else{
				holder.bottom_line_image.setVisibility(View.VISIBLE);
			}
			break;
		case bottom_type:
			break;
		}

		return convertView;
	}
	
	private void onShowProce(ViewHolder holder, int position){
		
		if (position >= 0) {
			// The node list holds sort keys, which are then resolved to ProceItem objects through
			// the process map.
			int sort = mLogic.getOrderItem().getProceListItem(position);
			ProceItem item = mLogic.getOrderItem().getProceMap(sort);
			// When an external-report row exists, the first node's title is replaced by a fixed
			// acceptance label.
			if(position == 0 && mLogic.getOrderItem().getCus_id() > 0){
				holder.title_text.setText("确认受理");
			}else{
				holder.title_text.setText(item.getTitle());
			}
			onShowName(holder, item);
			onShowStatus(holder, item, position);
		} else {
			// negative position: the external-report row shown before the process nodes
			holder.title_text.setText("外部报单");
			holder.name_text.setText("");
			holder.name_text.setHint("");
			// The order's ctime is treated as seconds and multiplied by 1000 to give the
			// millisecond value passed to getDate.
			holder.time_text.setText(mDateLogic.getDate(mLogic.getOrderItem().getCtime()*1000l, "MM/dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.proce_complete_icon);
		}
	}

	private void onShowName(ViewHolder holder, ProceItem item) {
		// Joins responsible users' names with commas; an empty user list leaves the text empty so
		// the hint can show.
		StringBuffer mBuffer = new StringBuffer();
		for (int i = 0; i < item.getUserListSize(); i++) {
			if (i > 0) {
				mBuffer.append(",");
			}
			int uid = item.getUserListItem(i);
			ProceUserItem mItem = item.getUserMap(uid);
			mBuffer.append(mItem.getUname());
		}
		holder.name_text.setText(mBuffer.toString());
		// The no-assignee hint is shown only for node_type 2 and cleared otherwise, because
		// recycled rows would keep an old hint.
		if(item.getNode_type() == 2){
			holder.name_text.setHint("未添加负责人");
		}else{
			holder.name_text.setHint("");
		}
	}
	
	private void onShowStatus(ViewHolder holder, ProceItem item, int position) {
		// A checked node shows its update time; an unchecked node is marked current when the
		// preceding node is checked, and waiting otherwise.
		if (item.isChecked()) {
			holder.time_text.setText(mDateLogic.getDate(item.getUtime()*1000l, "MM/dd HH:mm"));
			holder.status_image.setImageResource(R.drawable.proce_complete_icon);
		} else if (position > 0) {
			int sort = mLogic.getOrderItem().getProceListItem(position - 1);
			ProceItem mItem = mLogic.getOrderItem().getProceMap(sort);

			if (mItem.isChecked()) {
				// For order status 2, the current and pending labels are blanked and the waiting
				// icon is used instead of the handling icon.
				if (mLogic.getOrderItem().getStatus() != 2) {
					holder.time_text.setText("当前处理");
					holder.status_image.setImageResource(R.drawable.proce_handle_icon);
				} else {
					holder.time_text.setText("");
					holder.status_image.setImageResource(R.drawable.proce_wait_icon);
				}
			} else {
				if (mLogic.getOrderItem().getStatus() != 2) {
					holder.time_text.setText("待处理");
				} else {
					holder.time_text.setText("");
				}
				holder.status_image.setImageResource(R.drawable.proce_wait_icon);
			}
		} else {
			if (mLogic.getOrderItem().getStatus() != 2) {
				holder.time_text.setText("当前处理");
			} else {
				holder.time_text.setText("");
			}
			holder.status_image.setImageResource(R.drawable.proce_handle_icon);
		}
	}
	
	private class ViewHolder{
		ImageView top_line_image;
		ImageView status_image;
		ImageView bottom_line_image;
		TextView time_text;
		TextView title_text;
		TextView name_text;
	}
}
