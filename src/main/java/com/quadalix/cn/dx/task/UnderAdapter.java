/*
 * List adapter that draws one row per task id in UnderLogic's task list, looking each item up in
 * the activity's task data. A row shows the title, a time text built from the update time, an
 * unread flag, the receiver's avatar and the executor name. The state text is either a fixed open
 * label or a count of days, hours or minutes left before, or past, the task's end time. Rows are
 * recycled through a ViewHolder kept in each view's tag.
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

public class UnderAdapter extends BaseAdapter {

    private UnderLogic mLogic ;

    private DxTaskActivity mActivity ;

    private LayoutInflater inflater ;

    private DateLogic mDateLogic ;

    private TeamApplication mApp ;

    /**
     * The cast requires the fragment to be attached to a DxTaskActivity.
     */
    public UnderAdapter(UnderFragment mFragment , UnderLogic mLogic) {
        mActivity = (DxTaskActivity) mFragment.getActivity() ;
        this.mLogic = mLogic ;
        inflater = LayoutInflater.from(mActivity) ;
        mApp = (TeamApplication) mActivity.getApplication() ;
        mDateLogic = new DateLogic(mApp) ;
    }

    @Override
    public int getCount() {
        // The count follows the logic's live list, so the list must be rebuilt before
        // notifyDataSetChanged is called.
        return mLogic.getTaskList().size();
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

        ViewHolder holder = null ;

        // A recycled row already holds its ViewHolder in the tag, so the view lookups run only
        // once per inflated row.
        if (convertView == null){
            holder = new ViewHolder() ;
            convertView = inflater.inflate(R.layout.list_task_item, null);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.newly_flag = (ImageView) convertView.findViewById(R.id.newly_flag);
            holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
            holder.item_state_text = (TextView) convertView.findViewById(R.id.item_state_text);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_executor_text = (TextView) convertView.findViewById(R.id.item_executor_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag() ;
        }


        // The last row shows item_bottom_line and hides item_margin_line; every other row does the
        // reverse.
        if (position == getCount() - 1) {
            holder.item_margin_line.setVisibility(View.GONE);
            holder.item_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_margin_line.setVisibility(View.VISIBLE);
            holder.item_bottom_line.setVisibility(View.GONE);
        }


        int task_id = mLogic.getTaskList().get(position) ;

        DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id) ;

        // Zero unread hides the flag; any other value shows it.
        if (item.getUnread() == 0){
            holder.newly_flag.setVisibility(View.GONE);
        }
        else {
            holder.newly_flag.setVisibility(View.VISIBLE);
        }

        holder.item_name_text.setText(item.getTitle());
        // The update time is formatted relative to the application's current system time.
        holder.item_time_text.setText(mDateLogic.onDateTime(item.getUtime() , mApp.getSystermTime()));

        onShowState(holder.item_state_text,item);

        // The avatar belongs to the task's receiver, looked up in the application's staff data.
        StaffItem mItem = mApp.getDepartData().getStaffMap(item.getReceiver()) ;

        displayImage(holder.item_pic_image, mItem.getUserUrl());

        holder.item_executor_text.setText(item.getRname());


        return convertView;
    }

    private void onShowState(TextView item_state_text, DxTaskItem item) {
        // A task whose creator differs from its receiver and whose status is 0 shows the open
        // label; every other task shows the time countdown.
        if (item.getCreator() != item.getReceiver() && item.getStatus() == 0) {
            item_state_text.setText(R.string.is_open_text);
            item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unfinished,0,0,0);
        }else {

            long sys_time = mApp.getSystermTime() ;
            // The gap is made unsigned here, and comparing sys_time with etime later picks delay
            // or remaining text; a gap of 90061 seconds gives day 1, hour 1, min 1, and only days
            // are shown.
            long time =  Math.abs(sys_time - item.getEtime()) ;
            long day = time / 60 / 60 / 24 ;
            long hour = time / 60 / 60 - day * 24 ;
            long min = time / 60 - day * 24 * 60 - hour * 60;

            if (day > 0){

                // Past the end time the text counts delay; at or before it, time remaining.
                if (sys_time > item.getEtime()){
                    item_state_text.setText(mApp.getString(R.string.delay_day_text , day));
                    item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo,0,0,0);
                }else {
                    item_state_text.setText(mApp.getString(R.string.surplus_day_text , day));
                    item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_surplus_logo,0,0,0);
                }
            }else if (hour > 0){

                if (sys_time > item.getEtime()){
                    item_state_text.setText(mApp.getString(R.string.delay_hour_text , hour));
                    item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo,0,0,0);
                }else {
                    item_state_text.setText(mApp.getString(R.string.surplus_hour_text , hour));
                    item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_surplus_logo,0,0,0);
                }
            }else {

                // Less than a full minute shows as 1; a gap of 30 seconds gives min 0, raised to
                // 1.
                if (min <= 0){
                    min = 1 ;
                }

                if (sys_time > item.getEtime()){
                    item_state_text.setText(mApp.getString(R.string.delay_minute_text , min));
                    item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo,0,0,0);
                }else {
                    item_state_text.setText(mApp.getString(R.string.surplus_minute_text , min));
                    item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_surplus_logo,0,0,0);
                }
            }

        }
    }

    private void displayImage(ImageView item_pic_image, String url) {
        // The default head image is used while loading, for a null url and on failure, and the
        // original download is cached on disk.
        Glide.with(mActivity).load(url)
                .placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default).error(R.drawable.user_head_default).crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mApp , 4 , 0))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_pic_image);
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView item_pic_image;
        ImageView newly_flag;
        TextView item_time_text;
        TextView item_state_text;
        TextView item_name_text;
        TextView item_executor_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }
}
