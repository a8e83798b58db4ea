/*
 * Supplies the rows of the trend list. Row 0 is a summary with the trend chart, the order total,
 * the mean per x-axis label and the completion rate. Each later row shows one user's order count,
 * completed count and rate. Every figure is read from the logic's TrendData at bind time, so the
 * logic only has to update that data and notify. Tapping a user row hands that user's item to the
 * logic, and tapping the chart's legend layouts toggles a series and redraws.
 */
package com.lanvelin.order.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.view.chart.TrendChartItem;
import com.quadalix.view.chart.TrendView;
import com.lanvelin.R;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;

public class OrderTrendAdapter extends BaseAdapter{
	
	private OrderTrendActivity mActivity;
	private OrderTrendLogic mLogic;
	private TeamApplication mApp;
	
	private TrendListener listener;
	
	/**
	 * Two view types keep the recycled summary view and the user-row views from being mixed.
	 */
	private final int type_count = 2;
	private final int type_one = 0;
	private final int type_two = 1;
	
	/**
	 * Keeps at most one decimal and drops a trailing zero, so 50.0 prints as "50" and 66.7 as
	 * "66.7".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");

	public OrderTrendAdapter(OrderTrendActivity mActivity, OrderTrendLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		listener = new TrendListener();
	}

	@Override
	public int getCount() {

		// The extra row is the summary at position 0, so the chart still shows when there are no
		// users.
		return  mLogic.getTrendData().getUserListSize() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from the logic's data, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getItemViewType(int position) {
		
		return position == 0 ? type_one : type_two;
	}
	
	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		int ViewType = getItemViewType(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			
			switch (ViewType) {
			case type_one:
				convertView = View.inflate(mActivity, R.layout.list_order_trend_item, null);
				holder.trend_view = (TrendView) convertView.findViewById(R.id.trend_view);
				holder.order_all_text = (TextView) convertView.findViewById(R.id.order_all_text);
				holder.order_mean_text = (TextView) convertView.findViewById(R.id.order_mean_text);
				holder.order_rate_text = (TextView) convertView.findViewById(R.id.order_rate_text);
				holder.order_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);
				holder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
				holder.complete_layout = (LinearLayout) convertView.findViewById(R.id.complete_layout);
				holder.complete_image = (ImageView) convertView.findViewById(R.id.complete_image);
				holder.order_layout.setOnClickListener(listener);
				holder.complete_layout.setOnClickListener(listener);
				break;
				
			default:
				
				convertView = View.inflate(mActivity, R.layout.list_order_trend_day_item, null);
				holder.data_layout = (LinearLayout) convertView.findViewById(R.id.data_layout);
				holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
				holder.order_text = (TextView) convertView.findViewById(R.id.order_text);	
				holder.complete_text = (TextView) convertView.findViewById(R.id.complete_text);	
				holder.rate_text = (TextView) convertView.findViewById(R.id.rate_text);	
				break;
				
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TrendData mData = mLogic.getTrendData();
		switch (ViewType) {
		case type_one:
			holder.trend_view.onSetTrend(mData.getxText(), mData.getAllItem(), mData.getCompleteItem());
			holder.order_all_text.setText(String.valueOf(mData.getOrder_all()));
			// Mean per x label, rounded up to one decimal: 25 orders over 7 labels gives
			// ceil(250/7)=36, shown as 3.6.
			int  mean = (int) Math.ceil(mData.getOrder_all() * 10.0f / mData.getxText().length);
			holder.order_mean_text.setText(mFormat.format(mean / 10.0f));
			// With zero orders the rate shows "0%" and no division is done.
			if(mData.getOrder_all() > 0){
				// The rate is worked out in tenths of a percent and rounded up: 2 of 3 complete
				// gives ceil(666.67)=667, shown as 66.7%.
				int rate = (int) Math.ceil(mData.getComplete() * 1000.0f / mData.getOrder_all());
				holder.order_rate_text.setText(mFormat.format(rate / 10.0f) + "%");
			}else{
				holder.order_rate_text.setText("0%");
			}
			// INVISIBLE rather than GONE keeps the marker's space in the legend layout while the
			// series is hidden.
			if (mData.getAllItem().isHide()) {
				holder.order_image.setVisibility(View.INVISIBLE);
			}else{
				holder.order_image.setVisibility(View.VISIBLE);
			}
			if (mData.getCompleteItem().isHide()) {
				holder.complete_image.setVisibility(View.INVISIBLE);
			}else{
				holder.complete_image.setVisibility(View.VISIBLE);
			}
			break;

		default:
			// The position is shifted by one because row 0 is the summary; the resulting uid keys
			// both the trend user map and the department staff map.
			final int uid = mData.getUserListItem(position - 1);
			final TUserItem mItem = mData.getUserMap(uid);
			final StaffItem item = mApp.getDepartData().getStaffMap(uid);
			holder.date_text.setText(item.getUserName());
			holder.order_text.setText(String.valueOf(mItem.getOrder_all()));
			holder.complete_text.setText(String.valueOf(mItem.getComplete()));
			if(mItem.getOrder_all() > 0){
				int rate = (int) Math.ceil(mItem.getComplete() * 1000.0f / mItem.getOrder_all());
				holder.rate_text.setText(mFormat.format(rate / 10.0f) + "%");
			}else{
				holder.rate_text.setText("0%");
			}
			
			// The listener is set on every bind because a recycled row must report the item it now
			// shows, not the one it was first built for.
			holder.data_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLogic.onGotTrend(mItem);
				}
			});
			break;
		}

		return convertView;
	}
	
	private class ViewHolder{
		
		TrendView trend_view;
		
		LinearLayout data_layout,order_layout;
		
		TextView date_text ,order_all_text,order_mean_text,order_rate_text,order_text,complete_text,rate_text;
		
		ImageView order_image;
		
		LinearLayout complete_layout;
		
		ImageView complete_image;
		
	}

	class TrendListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_layout:
				TrendChartItem all = mLogic.getTrendData().getAllItem();
				// Flips the series' hidden flag and, when the series is shown again, sets its
				// animation flag; notifyDataSetChanged then rebinds row 0, which hands both items
				// back to the chart.
				all.setHide(!all.isHide());
				if(!all.isHide()){
					all.setAnimation(true);
				}
				notifyDataSetChanged();
				break;
			case R.id.complete_layout:
				TrendChartItem complete = mLogic.getTrendData().getCompleteItem();
				complete.setHide(!complete.isHide());
				if(!complete.isHide()){
					complete.setAnimation(true);
				}
				notifyDataSetChanged();
				break;
			}
		}
	}
}
