/*
 * Draws rows of the filtered order list held by OrderUnderLogic, reusing row views through a
 * ViewHolder tag. Each row looks up its bill id in the logic's OrderData and shows the title,
 * serial number, an urgent flag and a status label with its icon. A bottom image appears on the
 * last row only. For in-progress orders the status is worked out from the application's system
 * time using DateLogic.
 */
package com.lanvelin.order.under;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.OrderItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderUnderAdapter extends BaseAdapter {

	private OrderUnderActivity mActivity;
	private OrderUnderLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	
	public OrderUnderAdapter(OrderUnderActivity mActivity , OrderUnderLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}
	
	@Override
	public int getCount() {
		// Counts the logic's current filtered list, so the row count follows the selected tab and
		// the latest rebuild.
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
		// A new row view is inflated once and its child views are cached in the tag; recycled
		// views reuse them, so each field set below must be set for every row or it keeps an
		// earlier row's value.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_order_item, null);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_flag_image = (ImageView) convertView.findViewById(R.id.item_flag_image);
			mViewHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
			mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_status_image = (ImageView) convertView.findViewById(R.id.item_status_image);
			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		onShowData(mViewHolder , position);
		
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder , int position){
		int bill_id = mLogic.getOrderList().get(position);
		OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);
		
		mViewHolder.item_name_text.setText(item.getTitle());
		mViewHolder.item_number_text.setText(item.getSerial_no());

		if (item.getIs_urgent() == 1) {
			mViewHolder.item_flag_image.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.item_flag_image.setVisibility(View.GONE);
		}
		
		onShowExpire(mViewHolder , item);
		// Only the final row shows the bottom image; with 5 rows that is position 4.
		if (position == getCount() - 1) {
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
	}
	
	
	protected void onShowExpire(ViewHolder mViewHolder , OrderItem item){
		// Status 0 is split by time. A positive day count from DateLogic between the start time
		// and now shows the starts-later label. Otherwise, an end time of 1 or less, or a current
		// time before the end time, shows in progress. An end time that has passed shows delayed,
		// with the elapsed text from getTimeEnde.
		if (item.getStatus() == 0) {
			long diff = mDateLogic.getDiffDayNum(item.getStime(), mApp.getSystermTime());
			if (diff > 0) {
				mViewHolder.item_status_text.setText(diff+"后开始");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_not_start_icon);
			}else {
				if (item.getEtime() <= 1) {
					mViewHolder.item_status_text.setText("进行中");
					mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
				}else {
					if (mApp.getSystermTime() < item.getEtime()) {
						mViewHolder.item_status_text.setText("进行中");
						mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
					}else {
						String time = mDateLogic.getTimeEnde(mApp.getSystermTime(), item.getEtime());
						mViewHolder.item_status_text.setText("延误" + time );
						mViewHolder.item_status_image.setImageResource(R.drawable.list_delay_icon);
					}
				}
			}
		}else if (item.getStatus() == 1) {
			mViewHolder.item_status_text.setText("已结单");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		}else if (item.getStatus() == 2) {
			mViewHolder.item_status_text.setText("已作废");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_cancel_icon);
		}else if (item.getStatus() == 3) {
			mViewHolder.item_status_text.setText("待受理");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_pending_icon);
		}else if (item.getStatus() == 4) {
			mViewHolder.item_status_text.setText("已完成");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		}
	}
	
	/**
	 * Caches the child views of one inflated row, so getView skips repeated lookups.
	 */
	class ViewHolder{
		
		TextView item_name_text;
		ImageView item_flag_image;
		
		TextView item_number_text;
		
		TextView item_status_text;
		ImageView item_status_image;
		
		ImageView bottom_image;
	}
}
