/*
 * Draws each notice row from NewsPublicNoticeLogic by position. getCount uses the logic's list
 * size, and getView maps a position to a message id and then to its NoticeData. Rows are reused
 * through a ViewHolder kept in the view tag, so each row-dependent field is set on every call.
 */
package com.quadalix.cn.pubnotice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

@SuppressWarnings({ "deprecation", "unused" })
class NewsPublicNoticeAdapter extends BaseAdapter{

	private NewsPublicNotice notice;
	private NewsPublicNoticeLogic mLogic;
	private DateLogic dateLogic;

	public NewsPublicNoticeAdapter(NewsPublicNotice notice,NewsPublicNoticeLogic mLogic) {
		this.notice = notice;
        this.mLogic = mLogic;
        dateLogic = new DateLogic(notice);
	}
	
	@Override
	public int getCount() {
		// The count is read live from the logic, so calling notifyDataSetChanged after the logic's
		// list changes is enough to redraw.
		return mLogic.getMsgListSize();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(notice, R.layout.list_item_news_pubnotice, null);
			
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_day = (TextView) convertView.findViewById(R.id.item_day);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_read= (TextView) convertView.findViewById(R.id.item_read);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line); 
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line); 
			
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the full bottom line; every other row shows the inset margin
		// line. With 5 rows, position 4 gets the bottom line.
		if(position == this.getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int msgId = mLogic.getMsgId(position);
		NoticeData mData =  mLogic.getNoticeData(msgId);
		long time = mData.getCreateTime();
		// The stored time is multiplied by 1000 before it goes to DateLogic, so a value of 1,000
		// becomes 1,000,000.
		DateInfo mInfo = dateLogic.getDateInfo(time * 1000);
		holder.item_date.setText(mInfo.getYear() + "-" + mInfo.getMonth());
		holder.item_day.setText(mInfo.getDays());
		holder.item_title.setText(mData.getTitle());
		holder.item_name.setText(mData.getCreatorUserName());
		// A read flag of 1 shows an empty grey label, and any other value shows the red unread
		// text. Both branches set text and colour because a recycled view may come from a row in
		// the other state.
		if(mData.getReadFlag() == 1){
			holder.item_read.setTextColor(notice.getResources().getColor(R.color.text_a0a0a0));
			holder.item_read.setText("");
		}else{
			holder.item_read.setTextColor(notice.getResources().getColor(R.color.text_ef505f));
			holder.item_read.setText(R.string.unread_text);
		}
		
		return convertView;
	}
	
    class ViewHolder{
		
    	TextView item_date;
    	TextView item_day;
    	TextView item_title;
    	TextView item_name;
    	TextView item_read;
    	ImageView item_bottom_line;
    	ImageView item_margin_line;
	}
}
