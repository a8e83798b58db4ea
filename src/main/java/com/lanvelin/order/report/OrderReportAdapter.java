/*
 * Feeds a ListView whose first row is a summary header with a pie chart and whose other rows each
 * show one order from OrderReportLogic's order list. Each order row looks up its bill id in the
 * logic's OrderReportData and shows a title, serial, urgency flag and a status label with an icon.
 * The header's chart, legend and count views get string tags, so onNotifyInfoSetChanged and
 * InfoListener can find them later through the ListView instead of holding references. A click on
 * a chart slice first asks the logic to rebuild the order list for that slice, then relabels the
 * header legend.
 */
package com.lanvelin.order.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.view.chart.Chart;
import com.quadalix.view.chart.ChartInfo;
import com.quadalix.view.chart.PieChartView;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderReportAdapter extends BaseAdapter{
	
	/**
	 * View type ids are 0 for the header row and 1 for order rows; type_count must equal the
	 * number of distinct ids getItemViewType returns, so recycling keeps the two layouts apart.
	 */
	private final int type_count;
	private final int type_one;
	private final int type_two;
	
	private OrderReportActivity mActivity;
	
	private TeamApplication mApp;
	private OrderReportLogic mLogic;
	private DateLogic mDateLogic;
	
	private ListView data_list;
	
	/**
	 * One listener instance handles both the pie chart's slice clicks and the header's trend text
	 * clicks.
	 */
	private InfoListener listener;
	
	public OrderReportAdapter(OrderReportActivity mActivity, OrderReportLogic mLogic, ListView data_list){
		
		this.type_count = 2;
		this.type_one = 0;
		this.type_two = 1;
		
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.listener = new InfoListener();
		this.mDateLogic = new DateLogic(mApp);
	}
	
	/**
	 * Redraws the pie chart from the logic's MadeItem buckets. The header views are searched for
	 * by tag among the ListView's current children, so if the header row is not among them the
	 * method returns without changing anything. The line and data areas are shown only when
	 * onSetItemsSizes reports true.
	 */
	protected void onNotifyInfoSetChanged() {
		
		PieChartView mPieChartView = (PieChartView) data_list.findViewWithTag("chart");
		RelativeLayout line_layout = (RelativeLayout) data_list.findViewWithTag("line");
		FrameLayout data_layout = (FrameLayout) data_list.findViewWithTag("data");
		if (mPieChartView == null || line_layout == null || data_layout == null) {
			return;
		}
		
		ArrayList<ChartInfo> mChartList = Chart.getInstance(mApp).getChartInfo(mLogic.getMadeItem());
		boolean isShow = mPieChartView.onSetItemsSizes(mChartList);
		if (isShow) {
			line_layout.setVisibility(View.VISIBLE);
			data_layout.setVisibility(View.VISIBLE);
		}else{
			line_layout.setVisibility(View.GONE);
			data_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		// Adds one row for the header; with 3 orders the list has 4 rows, and positions 1 to 3 map
		// to order indexes 0 to 2 in getView.
		return mLogic.getOrderList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object or stable id; binding reads straight from the logic's lists.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		int ViewType = getItemViewType(position);
		ViewHolder holder;
		// New rows inflate the layout for their type and cache the child views in a ViewHolder
		// stored as the row's tag; recycled rows of the same type reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (ViewType) {
			// The literal 0 and 1 cases must match type_one and type_two. Changing those fields
			// without changing these cases would inflate the wrong layout.
			case 0:
				convertView = View.inflate(mActivity, R.layout.list_order_report_info_item, null);
				holder.mPieChartView = (PieChartView)
						convertView.findViewById(R.id.parbar_view);
				holder.line_layout = (RelativeLayout)
						convertView.findViewById(R.id.line_layout);
				holder.data_layout = (FrameLayout) 
						convertView.findViewById(R.id.data_layout);
				holder.trend_text = (TextView) 
						convertView.findViewById(R.id.trend_text);
				holder.item_status_text = (TextView)
						convertView.findViewById(R.id.item_status_text);
				holder.item_status_image = (ImageView)
						convertView.findViewById(R.id.item_status_image);
				holder.item_size_text = (TextView)
						convertView.findViewById(R.id.item_size_text);

				// The radius is half the chart_height dimension, so a 200px height gives a radius
				// of 100 and the pie fits the header.
				holder.mPieChartView.setAnimEnabled(true);
				int chart_height = mActivity.getResources().getDimensionPixelOffset(R.dimen.chart_height);
				holder.mPieChartView.setRaduis(chart_height / 2);
				
				holder.mPieChartView.setOnPieClickListener(listener);
				holder.trend_text.setOnClickListener(listener);
				
				// Only the header row sets these string tags, so a findViewWithTag lookup on the
				// ListView lands on the header's views.
				holder.item_status_text.setTag("status_text");
				holder.item_status_image.setTag("status_image");
				holder.item_size_text.setTag("size_text");
				
				holder.mPieChartView.setTag("chart");
				holder.line_layout.setTag("line");
				holder.data_layout.setTag("data");
				
				break;
			case 1:
			default:
				convertView = View.inflate(mActivity, R.layout.list_order_item, null);
				holder.item_name_text = (TextView) 
						convertView.findViewById(R.id.item_name_text);
				holder.item_flag_image = (ImageView) 
						convertView.findViewById(R.id.item_flag_image);
				holder.item_number_text = (TextView) 
						convertView.findViewById(R.id.item_number_text);
				holder.item_status_text = (TextView)
						convertView.findViewById(R.id.item_status_text);
				holder.item_status_image = (ImageView) 
						convertView.findViewById(R.id.item_status_image);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The header is not rebound here; its content comes from onNotifyInfoSetChanged and the
		// listener. Order rows are rebound on every call, with the position shifted by one to skip
		// the header.
		switch (ViewType) {
		case 0:
			break;
		case 1:
		default:
			onShowReport(holder, position - 1);
			break;
		}
		
		return convertView;
	}
	
	/**
	 * index points into the logic's order list. getOrderMap creates an empty item for an unknown
	 * id, so item is never null. The flag image shows only when the urgent value is exactly 1.
	 */
	private void onShowReport(ViewHolder holder, int index){
		
		int bill_id = mLogic.getOrderList().get(index);
		OrderReportItem item = mLogic.getOrderReportData().getOrderMap(bill_id);
		holder.item_name_text.setText(item.getTitle());
		holder.item_number_text.setText(item.getSerial());

		if (item.getUrgent() == 1) {
			holder.item_flag_image.setVisibility(View.VISIBLE);
		}else {
			holder.item_flag_image.setVisibility(View.GONE);
		}
		onShowExpire(holder, item);
	}
	
	/**
	 * Times are compared with the application's system time, and values of 0 or 1 count as unset.
	 * For status 0 with now 1000: stime 1600 gives a "starts in" label from getTimeEnde(1600,
	 * 1000); an unset etime gives an in-progress label with no countdown; etime 1500 gives the
	 * remaining time from getTimeEnde(1500, 1000); etime 800 gives a delay label from
	 * getTimeEnde(1000, 800).
	 */
	protected void onShowExpire(ViewHolder mViewHolder, OrderReportItem item){
		
		if(item.getStatus() == 0){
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
		}else if(item.getStatus() == 1){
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
	
	class InfoListener implements View.OnClickListener, 
		PieChartView.OnPieClickListener{

		/**
		 * Rebuilds the logic's order list first, then relabels the legend with an icon and the
		 * bucket's size. The chart_type codes must match OrderReportLogic.onClickChartItem: 0
		 * surplus, 1 complete, 2 pending, 3 delay, 4 cancel, 5 no-start. If the header is not
		 * among the list's children, the list still changes but the legend stays as it was.
		 */
		@Override
		public void onClickItem(int chart_type) {
			mLogic.onClickChartItem(chart_type);
			TextView status_text = (TextView) data_list.findViewWithTag("status_text");
			ImageView status_image = (ImageView) data_list.findViewWithTag("status_image");
			TextView size_text = (TextView) data_list.findViewWithTag("size_text");
			if (status_text == null || status_image == null || size_text == null) {
				return;
			}
			
			switch (chart_type) {
			case 1:
				status_text.setText("已完成");
				status_image.setImageResource(R.drawable.order_complete_icon);	
				size_text.setText(mLogic.getMadeItem().getCompleteListSize() + "个工单");
				break;
			case 2:
				status_text.setText("待受理");
				status_image.setImageResource(R.drawable.order_pending_icon);	
				size_text.setText(mLogic.getMadeItem().getPendingListSize() + "个工单");
				break;
			case 3:
				status_text.setText("延误进行");
				status_image.setImageResource(R.drawable.order_delay_icon);	
				size_text.setText(mLogic.getMadeItem().getDelayListSize() + "个工单");
				break;
			case 4:
				status_text.setText("已作废");
				status_image.setImageResource(R.drawable.order_cancel_icon);	
				size_text.setText(mLogic.getMadeItem().getCancelListSize() + "个工单");
				break;
			case 5:
				status_text.setText("未开始");
				status_image.setImageResource(R.drawable.order_not_start_icon);	
				size_text.setText(mLogic.getMadeItem().getNoStartListSize() + "个工单");
				break;
			case 0:
				status_text.setText("进行中");
				status_image.setImageResource(R.drawable.order_surplus_icon);	
				size_text.setText(mLogic.getMadeItem().getSurplusListSize() + "个工单");
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onClick(View v) {
			
			// Only trend_text registers this listener, so one case is live; it opens the trend
			// screen through the logic.
			switch (v.getId()) {
			case R.id.trend_text:
				mLogic.onGotOrderTrend();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Holds the child views of both layouts. The header fills the chart, layout, trend, status and
	 * size fields; order rows fill name, flag, number and status. Fields a layout does not use
	 * stay null.
	 */
	private class ViewHolder{
		
		TextView trend_text;
		
		TextView item_name_text;
		ImageView item_flag_image;
		TextView item_number_text;
		TextView item_status_text;
		ImageView item_status_image;
		
		TextView item_size_text;
		
		FrameLayout data_layout;
		RelativeLayout line_layout;
		
		PieChartView mPieChartView;
	}
}
