/*
 * Renders the statistics list from the logic's StatisticsData in three row kinds: position 0 shows
 * the date range and overall counts, position 1 is a static header, and every later position shows
 * one user's counts. Rows are recycled through a ViewHolder stored as the view tag, and every
 * value is read fresh from the logic on each getView, so a notifyDataSetChanged is enough to show
 * new numbers.
 */
package com.quadalix.cn.dx.task.statistics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class StatisticsAdapter extends BaseAdapter{
	
	private StatisticsActivity mActivity;
	private StatisticsLogic mLogic;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	/**
	 * The three kinds must stay numbered 0 to type_count - 1, because the list uses them as
	 * indexes into its recycled-view pools.
	 */
	private final int type_count = 3;
	private final int info_type = 0;
	private final int title_type = 1;
	private final int item_type = 2;
	
	public StatisticsAdapter(StatisticsActivity mActivity, StatisticsLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// Two fixed rows come before the users, so 3 users give 5 rows, and an empty user list
		// still shows the summary and the header.
		return mLogic.getStatisticsData().getUserListSize() + 2;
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
		// Only the position picks the kind: 0 and 1 are the fixed rows and anything from 2 up is a
		// user row.
		int Type = position;
		switch (position) {
		case 0:
			Type = info_type;
			break;
		case 1:
			Type = title_type;
			break;
		default:
			Type = item_type;
			break;
		}
		return Type;
	}
	
	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int ViewType = getItemViewType(position);
		ViewHolder holder;
		// A new holder fills only the fields its row kind uses; a recycled view always comes from
		// the same kind because getItemViewType separates the pools, so the fields read below are
		// set.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (ViewType) {
			case info_type:
				convertView = View.inflate(mActivity, R.layout.list_statistics_info, null);
				holder.start_time_text = (TextView) convertView.findViewById(R.id.start_time_text);
				holder.end_time_text = (TextView) convertView.findViewById(R.id.end_time_text);
				holder.normal_text = (TextView) convertView.findViewById(R.id.normal_text);
				holder.delay_text = (TextView) convertView.findViewById(R.id.delay_text);
				holder.not_start_text = (TextView) convertView.findViewById(R.id.not_start_text);
				holder.completed_text = (TextView) convertView.findViewById(R.id.completed_text);
				break;
			case title_type:
				convertView = View.inflate(mActivity, R.layout.list_statistics_title, null);
				break;
			default:
				convertView = View.inflate(mActivity, R.layout.list_statistics_item, null);
				holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_normal_text = (TextView) convertView.findViewById(R.id.item_normal_text);
				holder.item_delay_text = (TextView) convertView.findViewById(R.id.item_delay_text);
				holder.item_not_start_text = (TextView) convertView.findViewById(R.id.item_not_start_text);
				holder.item_completed_text = (TextView) convertView.findViewById(R.id.item_completed_text);
				holder.item_total_text = (TextView) convertView.findViewById(R.id.item_total_text);
				break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (ViewType) {
		case info_type:
			onShowInfo(holder);
			break;
		case title_type:
			break;
		default:
			// User rows start at position 2, so position 2 maps to index 0 of the user list.
			onShowItem(holder, position - 2);
			break;
		}
		return convertView;
	}
	
	private void onShowInfo(ViewHolder holder){
		// Stored times are in seconds and are multiplied by 1000 for the millisecond value the
		// date formatter takes.
		holder.start_time_text.setText(mDateLogic.getDate(mLogic.getStatisticsData().getStart_time() * 1000, "yyyy-MM-dd"));
		holder.end_time_text.setText(mDateLogic.getDate(mLogic.getStatisticsData().getEnd_time() * 1000, "yyyy-MM-dd"));
		// Counts are turned into strings because an int passed to setText would be read as a
		// string resource id.
		holder.normal_text.setText(new StringBuilder().append(mLogic.getStatisticsData().getNormal()).toString());
		holder.delay_text.setText(new StringBuilder().append(mLogic.getStatisticsData().getDelay()).toString());
		holder.not_start_text.setText(new StringBuilder().append(mLogic.getStatisticsData().getNot_start()).toString());
		holder.completed_text.setText(new StringBuilder().append(mLogic.getStatisticsData().getCompleted()).toString());
	}
	
	private void onShowItem(ViewHolder holder, int index){
		// Rows alternate two near-white shades by list index, so the first user row gets the
		// darker one.
		if (index % 2 == 0) {
			holder.item_layout.setBackgroundColor(0xfff5f5f5);
		} else {
			holder.item_layout.setBackgroundColor(0xfffefefe);
		}
		// The user id is looked up twice: in the statistics data for the counts, which creates a
		// zeroed entry if none exists, and in the department data for the display name.
		int user_id = mLogic.getStatisticsData().getUserListItem(index);
		StatisticsItem item = mLogic.getStatisticsData().getUserMap(user_id);
		StaffItem mItem = mApp.getDepartData().getStaffMap(user_id);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_normal_text.setText(new StringBuilder().append(item.getNormal()).toString());
		holder.item_delay_text.setText(new StringBuilder().append(item.getDelay()).toString());
		holder.item_not_start_text.setText(new StringBuilder().append(item.getNot_start()).toString());
		holder.item_completed_text.setText(new StringBuilder().append(item.getCompleted()).toString());
		holder.item_total_text.setText(new StringBuilder().append(item.getTotal()).toString());
	}
	
	private class ViewHolder{
		TextView start_time_text, end_time_text, normal_text, delay_text, not_start_text, completed_text;
		LinearLayout item_layout;
		TextView item_name_text, item_normal_text, item_delay_text, item_not_start_text, item_completed_text, item_total_text;
	}
}
