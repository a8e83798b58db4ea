/*
 * Draws one row for each bill id in NeedLogic's filtered list and looks up that id's
 * OrderReportItem in the shared OrderReportData. getView reuses rows through ViewHolder and fills
 * in the title, the serial and the urgent flag. onShowExpire then picks the status text and icon.
 * Time checks compare against the application's getSystermTime value, and remaining or overdue
 * durations are formatted by DateLogic.getTimeEnde.
 */
package com.lanvelin.order.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class NeedAdapter extends BaseAdapter {

	private NeedActivity mActivity;
	private NeedLogic mLogic;
	
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	public NeedAdapter(NeedActivity activity , NeedLogic logic) {
		mActivity = activity;
		mLogic = logic;
		
		mApp = (TeamApplication)mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// The count follows the logic's list, so the activity has to call notifyDataSetChanged
		// after that list changes.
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
		
		// Child views are inflated and looked up only when no recycled row is passed in; otherwise
		// the holder saved in the row's tag is reused.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			
			convertView = View.inflate(mActivity, R.layout.list_order_item, null);
			
			mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_flag_image = (ImageView)convertView.findViewById(R.id.item_flag_image);
			mViewHolder.item_number_text = (TextView)convertView.findViewById(R.id.item_number_text);
			mViewHolder.item_status_text = (TextView)convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_status_image = (ImageView)convertView.findViewById(R.id.item_status_image);
			mViewHolder.bottom_image = (ImageView)convertView.findViewById(R.id.bottom_image);
			
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		int bill_id = mLogic.getOrderList().get(position);
		OrderReportItem item = mLogic.getOrderData().getOrderMap(bill_id);
		
		mViewHolder.item_name_text.setText(item.getTitle());
		mViewHolder.item_number_text.setText(item.getSerial());
		
		// Each visibility is set in both branches so that a reused row does not keep the flag or
		// bottom image from its earlier position.
		if (item.getUrgent() == 1) {
			mViewHolder.item_flag_image.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.item_flag_image.setVisibility(View.GONE);
		}
		
		onShowExpire(mViewHolder,item);
		
		// Only the last row shows bottom_image; with 5 rows, for example, only position 4 shows
		// it.
		if (position == getCount() - 1) {
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView item_name_text;
		ImageView item_flag_image;
		TextView item_number_text;
		TextView item_status_text;
		ImageView item_status_image;
		ImageView bottom_image;
	}
	
	/**
	 * Status 0 is split by time. If the start time is set (above 1) and still ahead, the row shows
	 * the time until start. Otherwise an unset end time (1 or less) shows the in-progress text, a
	 * future end time shows the remaining time, and a past one shows overdue time, with the
	 * getTimeEnde arguments swapped. Example: stime 0, etime 500, now 600 falls through to overdue
	 * with getTimeEnde(600, 500). Statuses 1 to 4 have fixed labels; any other status leaves the
	 * reused row's old text and icon.
	 */
	protected void onShowExpire(ViewHolder mViewHolder , OrderReportItem item) {
		
		if (item.getStatus() == 0) {
			if (item.getStime() > 1 && mApp.getSystermTime() < item.getStime()) {
				String time = mDateLogic.getTimeEnde(item.getStime(), mApp.getSystermTime());
				mViewHolder.item_status_text.setText(time + "后开始");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_not_start_icon);
			}else if (item.getEtime() <= 1) {
				mViewHolder.item_status_text.setText("进行中");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
			}else if (mApp.getSystermTime() < item.getEtime()) {
				String time = mDateLogic.getTimeEnde(item.getEtime(), mApp.getSystermTime());
				mViewHolder.item_status_text.setText("剩余" + time);
				mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
			}else {
				String time = mDateLogic.getTimeEnde(mApp.getSystermTime(), item.getEtime());
				mViewHolder.item_status_text.setText("延误" + time);
				mViewHolder.item_status_image.setImageResource(R.drawable.list_delay_icon);
			}
		}else if (item.getStatus() == 1) {
			mViewHolder.item_status_text.setText("已关闭");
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
}
