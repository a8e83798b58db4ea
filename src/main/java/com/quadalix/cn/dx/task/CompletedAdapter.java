/*
 * Binds the rows of the completed-task list. The row count and each row's task id come from
 * CompletedLogic's id list. Each id is looked up in the activity's DxTaskData for the task's
 * title, time, unread state, receiver and receiver name. The receiver id is then resolved through
 * the application's staff data to a photo URL, which Glide loads. Rows are reused through a
 * ViewHolder kept in the view tag, so every per-row setting is written on each bind, not only when
 * the row is inflated.
 */
package com.quadalix.cn.dx.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateLogic;

public class CompletedAdapter extends BaseAdapter{

	private DxTaskActivity mActivity;
	private LayoutInflater inflater;
	private CompletedLogic mLogic;
	private DateLogic mDateLogic;
	private TeamApplication mApp;

	public CompletedAdapter(CompletedFragment mFragment, CompletedLogic mLogic) {
		this.mActivity = (DxTaskActivity) mFragment.getActivity();
		this.mLogic = mLogic;
		
		inflater = LayoutInflater.from(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		return mLogic.getTaskList().size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View v, ViewGroup vg) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			
			// Inflated with a null parent, so the root layout params from the item XML are not
			// applied to the row.
			v = inflater.inflate(R.layout.list_task_item, null);

			holder.item_pic_image = (ImageView) v.findViewById(R.id.item_pic_image);
			holder.newly_flag = (ImageView) v.findViewById(R.id.newly_flag);
			holder.item_time_text = (TextView) v.findViewById(R.id.item_time_text);
			holder.item_state_text = (TextView) v.findViewById(R.id.item_state_text);
			holder.item_name_text = (TextView) v.findViewById(R.id.item_name_text);
			holder.item_executor_text = (TextView) v.findViewById(R.id.item_executor_text);
			holder.item_margin_line = (ImageView) v.findViewById(R.id.item_margin_line );
			holder.item_bottom_line = (ImageView) v.findViewById(R.id.item_bottom_line);
			
			// The holder is stored in the tag so that recycled rows skip the findViewById lookups.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// Only the last row shows the full-width bottom line; the others show the margin line.
		// With 3 tasks, index 2 gets the bottom line and indexes 0 and 1 get the margin line. Both
		// branches set both views because a recycled row keeps the previous row's visibility.
		if (index == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		int task_id = mLogic.getTaskList().get(index);
		DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id);
		if (item.getUnread() == 0) {
			holder.newly_flag.setVisibility(View.GONE);
		} else {
			holder.newly_flag.setVisibility(View.VISIBLE);
		}
		holder.item_name_text.setText(item.getTitle());
		// DateLogic builds the time text from the task's update time, measured against the
		// application's system time.
		holder.item_time_text.setText(mDateLogic.onDateTime(item.getUtime(), mApp.getSystermTime()));
		onShowState(holder.item_state_text, item);
		StaffItem mItem = mApp.getDepartData().getStaffMap(item.getReceiver());
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		holder.item_executor_text.setText(item.getRname());
		return v;
	}
	
	/**
	 * Every row in this list gets the same completed label and icon; the task item itself is not
	 * consulted.
	 */
	private void onShowState(TextView item_state_text, DxTaskItem item){
		item_state_text.setText(R.string.completed_text);
		item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_surplus_logo, 0, 0, 0);
	}
	
	private void displayImage(ImageView iv, String url) {
		// The same default head image is used while loading, for a null URL and on a load error.
		// The source image is cached on disk and drawn with rounded corners.
		Glide.with(mActivity).load(url).
		placeholder(R.drawable.user_head_default).
		fallback(R.drawable.user_head_default).
		error(R.drawable.user_head_default).
		crossFade().
		bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).
		diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
	}
	private class ViewHolder {
		ImageView item_pic_image;
		TextView item_time_text;
		TextView item_state_text;
		TextView item_name_text;
		TextView item_executor_text;
		ImageView newly_flag;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
