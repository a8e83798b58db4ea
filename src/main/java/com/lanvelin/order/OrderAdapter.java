/*
 * Renders order rows from the list of bill ids held by OrderLogic, looking up each OrderItem in
 * OrderData. Each row shows the title, the serial number, an urgent flag, a status label and icon
 * worked out from the status and times, and a bottom image that appears only on the last row. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.lanvelin.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderAdapter extends BaseAdapter {

	private OrderActivity mActivity;
	private OrderLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;

	public OrderAdapter(OrderActivity mActivity, OrderLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// The count comes straight from the logic's id list, so a notifyDataSetChanged after the
		// list changes is enough to resync.
		return mLogic.getOrderList().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflates and looks up the children only for a new row; recycled rows reuse the cached
		// holder.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_order_item, null);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_flag_image = (ImageView) convertView.findViewById(R.id.item_flag_image);
			mViewHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
			mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_status_image = (ImageView) convertView.findViewById(R.id.item_status_image);
			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(mViewHolder);
			
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		onShowData(mViewHolder,position);
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder,int position) {
		// The list stores bill ids; getOrderMap creates an empty item for an unknown id, so mItem
		// is never null.
		int bill_id = mLogic.getOrderList().get(position);
		OrderItem mItem = mLogic.getOrderData().getOrderMap(bill_id);
		
		mViewHolder.item_name_text.setText(mItem.getTitle());
		mViewHolder.item_number_text.setText(mItem.getSerial_no());
		
		if(mItem.getIs_urgent() == 1){
			mViewHolder.item_flag_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.item_flag_image.setVisibility(View.GONE);
		}
		
		onShowExpire(mViewHolder, mItem);
		
		// Both branches set visibility, because a recycled row keeps its previous state.
		if(position == getCount() - 1){
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Status 0 is resolved against the current time. If the start day is still ahead, the row
	 * shows "starts in N" and the not-started icon. Otherwise, an etime of 1 or less means no
	 * deadline and shows "in progress", as does a current time before etime; past etime, it shows
	 * "delayed" plus the time since the deadline. Statuses 1 to 4 map to fixed labels, and any
	 * other value clears both text and icon, so a recycled row does not show a stale status.
	 */
	protected void onShowExpire(ViewHolder mViewHolder, OrderItem item) {
		if (item.getStatus() == 0) {
			long num = mDateLogic.getDiffDayNum(item.getStime(), mApp.getSystermTime());
			if (num > 0) {
				mViewHolder.item_status_text.setText(num + "后开始");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_not_start_icon);
			} else {
				if (item.getEtime() <= 1) {
					mViewHolder.item_status_text.setText("进行中");
					mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
				} else if (mApp.getSystermTime() < item.getEtime()) {
					mViewHolder.item_status_text.setText("进行中");
					mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
				} else {
					String delay = mDateLogic.getTimeEnde(mApp.getSystermTime(), item.getEtime());
					mViewHolder.item_status_text.setText("延误" + delay);
					mViewHolder.item_status_image.setImageResource(R.drawable.list_delay_icon);
				}
			}
		} else if (item.getStatus() == 1) {
			mViewHolder.item_status_text.setText("已结单");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		} else if (item.getStatus() == 2) {
			mViewHolder.item_status_text.setText("已作废");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_cancel_icon);
		} else if (item.getStatus() == 3) {
			mViewHolder.item_status_text.setText("待受理");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_pending_icon);
		} else if (item.getStatus() == 4) {
			mViewHolder.item_status_text.setText("已完成");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		} else {
			mViewHolder.item_status_text.setText("");
			mViewHolder.item_status_image.setImageDrawable(null);
		}
	}

	class ViewHolder {
		LinearLayout order_title_layout;
		TextView item_name_text;
		ImageView item_flag_image;
		TextView item_number_text;
		TextView item_status_text;
		ImageView item_status_image;
		ImageView new_newly;
		ImageView bottom_image;
		FrameLayout search_layout;
	}
}
