/*
 * Builds one list row per bill id in the logic's current order list, looking each order up in the
 * shared OrderReportData. The row count is read live from that list, so the activity must call
 * notifyDataSetChanged after the logic changes it. Rows show title, serial, a status label with an
 * icon and, on the last row only, a bottom image. For not-yet-finished orders the label compares
 * the order's start and end times with the application's system time.
 */
package com.lanvelin.order.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.report.OrderReportItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderUserAdapter extends BaseAdapter {

	private OrderUserActivity mActivity;
	private OrderUserLogic mLogic;
	private DateLogic mDateLogic;
	private TeamApplication mApp;
	
	public OrderUserAdapter(OrderUserActivity mActivity, OrderUserLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
		// A single DateLogic is built per adapter and reused for every row's date arithmetic.
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		return mLogic.getOrderList().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are never looked up through getItem or getItemId; clicks are resolved by position
		// in the logic instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		// A recycled row reuses the ViewHolder stored in its tag, so findViewById only runs when a
		// row is first inflated.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			
			convertView = View.inflate(mActivity, R.layout.list_order_item, null);
			
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);

			mViewHolder.item_flag_image = (ImageView) convertView.findViewById(R.id.item_flag_image);

			mViewHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);

			mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_status_image = (ImageView) convertView.findViewById(R.id.item_status_image);

			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			
			// The flag image is hidden once at inflation, and onShowData never shows it, so
			// recycled rows keep it hidden.
			mViewHolder.item_flag_image.setVisibility(View.GONE);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		onShowData(mViewHolder, position);
		
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder, int position){
		// The position indexes the logic's bill-id list, and the bill id is the key into the
		// report data's order map.
		int bill_id = mLogic.getOrderList().get(position);
		OrderReportItem item = mLogic.getOrderData().getOrderMap(bill_id);
		
		mViewHolder.item_name_text.setText(item.getTitle());
		
		mViewHolder.item_number_text.setText(item.getSerial());
		
		onShowExpire(mViewHolder, item);
		
		// Both branches set visibility because recycled rows may come from the last position.
		if(position == getCount() - 1){
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Status 0 splits three ways. If getDiffDayNum returns 3, the label reads "3后开始" with the
	 * not-started icon. Otherwise, with no usable end time or before the end time, it shows in
	 * progress. Past the end time it shows a delay with the text from getTimeEnde. Statuses 1 to 4
	 * map to fixed labels, with 1 and 4 sharing the complete icon.
	 */
	protected void onShowExpire(ViewHolder mViewHolder, OrderReportItem item){
		if(item.getStatus() == 0){
			long days = mDateLogic.getDiffDayNum(item.getStime(), mApp.getSystermTime());
			if(days > 0){
				mViewHolder.item_status_text.setText(days + "后开始");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_not_start_icon);
			}else{
				// An end time of 0 or 1 is treated as having no deadline, so the order always
				// shows in progress.
				if(item.getEtime() <= 1){
					mViewHolder.item_status_text.setText("进行中");
					mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
				}else{
					if(mApp.getSystermTime() < item.getEtime()){
						mViewHolder.item_status_text.setText("进行中");
						mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
					}else {
						String time = mDateLogic.getTimeEnde(mApp.getSystermTime(), item.getEtime());
						mViewHolder.item_status_text.setText("延误" + time);
						mViewHolder.item_status_image.setImageResource(R.drawable.list_delay_icon);
					}
				}
			}
		}else if(item.getStatus() == 1){
			mViewHolder.item_status_text.setText("已结单");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		}else if(item.getStatus() == 2){
			mViewHolder.item_status_text.setText("已作废");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_cancel_icon);
		}else if(item.getStatus() == 3){
			mViewHolder.item_status_text.setText("待受理");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_pending_icon);
		}else if(item.getStatus() == 4){
			mViewHolder.item_status_text.setText("已完成");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		}else{
			// Unknown statuses clear both views so a recycled row never keeps another order's
			// label.
			mViewHolder.item_status_text.setText("");
			mViewHolder.item_status_image.setImageDrawable(null);
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag between recycles.
	 */
	class ViewHolder{
		LinearLayout order_title_layout;
		FrameLayout search_layout;
		
		ImageView item_flag_image, bottom_image, item_status_image, new_newly;
		TextView item_name_text, item_number_text, item_status_text;
	}
	
}
