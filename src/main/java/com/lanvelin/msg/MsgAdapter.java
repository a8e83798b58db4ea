package com.lanvelin.msg;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewsItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

/**
 * Row 0 is a fixed header holding the notice and newly counters. Every later row is one recent
 * conversation, so the count is the message count plus one, and the header still shows when there
 * are no messages.
 */
public class MsgAdapter extends BaseAdapter{
	
	private MsgFragment mFragment;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private DateInfo mDateInfo;
	private MsgLogic mLogic;
	
	/**
	 * ListView requires getItemViewType to return values in [0, type_count). Recycled views are
	 * only handed back to positions of the same type, which makes the holder cast below hold.
	 */
	private final int type_count = 2;
	private final int type_one = 0;
	private final int type_two = 1;
	
	public MsgAdapter(MsgFragment fragment,MsgLogic logic){
		this.mFragment = fragment;
		this.mLogic = logic;
		this.mApp = (TeamApplication) fragment.getActivity().getApplication();
		this.mDateLogic = new DateLogic(mApp);
		// Server time is in seconds, and ×1000 turns it into milliseconds. onShowTime takes
		// "today" again for each row.
		this.mDateInfo = mDateLogic.getDateInfo(mApp.getSystermTime()*1000L);
	}
	
	@Override
	public int getCount() {
		return mLogic.getMsgList().size()+1;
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
		switch(position){
		case 0:
			return type_one;
		}
		return type_two;
	}
	
	@Override
	public int getViewTypeCount() {
		return type_count;
	}
	
	class MsgTopListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.notice_layout:
				mLogic.onGotNotice();
				break;
			case R.id.newly_layout:
				mLogic.onGotWarn();
				break;
			}
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int ViewType = getItemViewType(position);
		if(convertView==null){
			holder = new ViewHolder();
			switch(ViewType){
			case type_one:
				convertView = View.inflate(mFragment.getActivity(), R.layout.list_msg_top_item, null);
				holder.notice_layout = (FrameLayout) convertView.findViewById(R.id.notice_layout);
				holder.notice_size_text = (TextView) convertView.findViewById(R.id.notice_size_text);
				holder.newly_layout = (FrameLayout) convertView.findViewById(R.id.newly_layout);
				holder.newly_size_text = (TextView) convertView.findViewById(R.id.newly_size_text);
				break;
			default:
				convertView = View.inflate(mFragment.getActivity(), R.layout.list_recent_news_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_pic_layout = (LinearLayout) convertView.findViewById(R.id.item_pic_layout);
				holder.item_pic_1_image = (ImageView) convertView.findViewById(R.id.item_pic_1_image);
				holder.item_pic_2_image = (ImageView) convertView.findViewById(R.id.item_pic_2_image);
				holder.item_pic_3_image = (ImageView) convertView.findViewById(R.id.item_pic_3_image);
				holder.item_pic_4_image = (ImageView) convertView.findViewById(R.id.item_pic_4_image);
				holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				holder.item_draft_text = (TextView) convertView.findViewById(R.id.item_draft_text);
				holder.size_text = (TextView) convertView.findViewById(R.id.size_text);
				holder.file_send_image = (ImageView) convertView.findViewById(R.id.file_send_image);
				holder.line_bottom_image = (ImageView) convertView.findViewById(R.id.line_bottom_image);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch(ViewType){
		case type_one:
			onShowTop(holder);
			break;
		default:
			// Converts a list row to a message index: row 1 is message 0.
			onShowMsgTips(holder,position-1);
			break;
		}
		return convertView;
	}
	
	/**
	 * Badge rule: 0 is hidden, 1–9 uses the narrow background, 10–99 the wide one, and above 99
	 * shows "..." on the wide one.
	 */
	private void onShowTop(ViewHolder holder){
		
		final MsgTopListener listener = new MsgTopListener();
		holder.notice_layout.setOnClickListener(listener);
		holder.newly_layout.setOnClickListener(listener);
		
		if(mLogic.getNoticeSize()==0){
			holder.notice_size_text.setVisibility(View.GONE);
		}else{
			holder.notice_size_text.setVisibility(View.VISIBLE);
			holder.notice_size_text.setText(""+mLogic.getNoticeSize());
			if(mLogic.getNoticeSize()<=9){
				holder.notice_size_text.setBackgroundResource(R.drawable.num_one_bg);
			}else{
				holder.notice_size_text.setBackgroundResource(R.drawable.num_twe_bg);
				if(mLogic.getNoticeSize()>99){
					holder.notice_size_text.setText("...");
				}
			}
		}
		
		int size = mApp.getUserInfo().getOrder_count();
		if(size==0){
			holder.newly_size_text.setVisibility(View.GONE);
		}else{
			holder.newly_size_text.setVisibility(View.VISIBLE);
			holder.newly_size_text.setText(""+size);
			if(size<=9){
				holder.newly_size_text.setBackgroundResource(R.drawable.num_one_bg);
			}else{
				holder.newly_size_text.setBackgroundResource(R.drawable.num_twe_bg);
				if(size>99){
					holder.newly_size_text.setText("...");
				}
			}
		}
	}
	
	private void onShowMsgTips(ViewHolder holder,int position) {
		
		// position is already shifted past the top item
		if(position==mLogic.getMsgList().size()-1){
			holder.line_bottom_image.setVisibility(View.VISIBLE);
		}else{
			holder.line_bottom_image.setVisibility(View.GONE);
		}
		// getRecentNewsMap creates an empty item for an unknown row id, so mItem is never null.
		long row_id = mLogic.getMsgList().get(position);
		MsgItem mItem = mLogic.getMsgData().getRecentNewsMap(row_id);
		NewsItem item = mItem.getItem();
		
		onShowTime(holder.time_text,item.getTime());
		String Content;
		// Group id 0 is a one-to-one chat. Staff ids 10000 and 10001 show the bundled admin logo
		// instead of a loaded avatar.
		if(item.getGroupId()==0){
			StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getStaffId());
			if(item.getStaffId()==10000){
				holder.item_pic_image.setTag("logo");
				holder.item_pic_image.setImageResource(R.drawable.admin_logo);
				holder.name_text.setText(R.string.administrator_text);
			}else if(item.getStaffId()==10001){
				holder.item_pic_image.setTag("nblogo");
				holder.item_pic_image.setImageResource(R.drawable.admin_logo);
				holder.name_text.setText(R.string.nb_plus_msg_tips);
			}else{
				holder.item_pic_image.setVisibility(View.VISIBLE);
				holder.item_pic_layout.setVisibility(View.INVISIBLE);
				displayImage(holder.item_pic_image,mStaffItem.getUserUrl());
				holder.name_text.setText(mStaffItem.getUserName());
			}
			Content = item.getContent();
		}else{
			GroupItem mGroupItem = mApp.getGroupData().getGroupMap(item.getGroupId());
			// In a group, the text is "sender:content". It is empty when the sender id is 0 or the
			// content is empty.
			if(item.getSendId()!=0){
				StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getSendId());
				if(TextUtils.isEmpty(item.getContent())){
					Content = "";
				}else{
					Content = mStaffItem.getUserName()+":"+item.getContent();
				}
			}else{
				Content = "";
			}
			// Falls back to the conversation title when the group has no name.
			if(TextUtils.isEmpty(mGroupItem.getGroupName())){
				holder.name_text.setText(mItem.getTitle());
			}else{
				holder.name_text.setText(mGroupItem.getGroupName());
			}
			displayImage(holder,mGroupItem);
		}
		
		onShowMsgSize(holder,mItem.getUnreadCount());
		// Hidden on every bind so a recycled row does not keep an old icon. Only a type 5 file
		// sent by the current user shows one: isSend 0 shows sending, 2 shows failed, and any
		// other value shows none.
		holder.file_send_image.setVisibility(View.GONE);
		
		// Non-empty content on the MsgItem is a draft. It replaces the last message and shows the
		// draft marker.
		if(TextUtils.isEmpty(mItem.getContent())){
			holder.item_draft_text.setVisibility(View.GONE);
			
			// Type 1 and unknown types show the text with faces replaced. Types 2–6 show fixed
			// labels, and type 5 adds the file title.
			switch(item.getType()){
			case 1:
				holder.item_content_text.setText(FaceInfo.getInstance(mApp).replaceString(mApp, Content));
				break;
			case 2:
				holder.item_content_text.setText("[图片]");
				break;
			case 3:
				holder.item_content_text.setText("[语音]");
				break;
			case 4:
				holder.item_content_text.setText("[位置]");
				break;
			case 5:
				holder.item_content_text.setText("[文件]"+mItem.getItem().getTitle());
				if(mItem.getItem().getSendId()==mApp.getUserInfo().getUserId()){
					if(mItem.getItem().getIsSend()==0){
						holder.file_send_image.setVisibility(View.VISIBLE);
						holder.file_send_image.setImageResource(R.drawable.file_sending);
					}else if(mItem.getItem().getIsSend()==2){
						holder.file_send_image.setVisibility(View.VISIBLE);
						holder.file_send_image.setImageResource(R.drawable.file_failed);
					}
				}
				break;
			case 6:
				holder.item_content_text.setText("[分享]");
				break;
			default:
				holder.item_content_text.setText(FaceInfo.getInstance(mApp).replaceString(mApp, Content));
				break;
			}
		}else{
			holder.item_draft_text.setVisibility(View.VISIBLE);
			holder.item_content_text.setText(FaceInfo.getInstance(mApp).replaceString(mApp, mItem.getContent()));
		}
	}

	/**
	 * INVISIBLE keeps the badge's space, unlike GONE. A negative count falls into the num<10
	 * branch and is shown as is. 100 or more shows "···".
	 */
	protected void onShowMsgSize(ViewHolder holder,int num) {
		if(num==0){
			holder.size_text.setVisibility(View.INVISIBLE);
		}else if(num<10){
			holder.size_text.setVisibility(View.VISIBLE);
			holder.size_text.setBackground(mApp.getResources().getDrawable(R.drawable.num_one_bg));
			holder.size_text.setText(num+"");
		}else if(num<100){
			holder.size_text.setVisibility(View.VISIBLE);
			holder.size_text.setBackground(mApp.getResources().getDrawable(R.drawable.num_twe_bg));
			holder.size_text.setText(num+"");
		}else{
			holder.size_text.setVisibility(View.VISIBLE);
			holder.size_text.setBackground(mApp.getResources().getDrawable(R.drawable.num_twe_bg));
			holder.size_text.setText("···");
		}
	}
	
	/**
	 * Times are in seconds. Under 86400 (1 day) it shows the time, or "昨天" if the day differs from
	 * today. Under 172800 it shows "昨天" when the day is one before today, else "前天". Under 604800
	 * (7 days) it shows "前天" or the weekday, and beyond that month and day. Example: 30 hours ago,
	 * dated the day before today, gives "昨天 H:M".
	 */
	private void onShowTime(TextView item_time_text,int time){
		
		int sys_time = mApp.getCurrSystermTime();
		mDateInfo = mDateLogic.getDateInfo(sys_time*1000L);
		DateInfo info = mDateLogic.getDateInfo(time*1000L);
		
		int Time = sys_time-time;
		if(Time<86400){
			if(mDateInfo.getDay()==info.getDay()){
				item_time_text.setText(info.getHours()+":"+info.getMinutes());
			}else{
				item_time_text.setText("昨天 "+info.getHours()+":"+info.getMinutes());
			}
		}else if(Time<172800){
			if(mDateInfo.getDay()==info.getDay()+1){
				item_time_text.setText("昨天 "+info.getHours()+":"+info.getMinutes());
			}else{
				item_time_text.setText("前天 "+info.getHours()+":"+info.getMinutes());
			}
		}else if(Time<604800){
			if(mDateInfo.getDay()==info.getDay()+2){
				item_time_text.setText("前天 "+info.getHours()+":"+info.getMinutes());
			}else{
				item_time_text.setText(info.getWeek()+" "+info.getHours()+":"+info.getMinutes());
			}
		}else{
			item_time_text.setText(info.getMonth()+"月"+info.getDays()+"日 "+info.getHours()+":"+info.getMinutes());
		}
	}
	
	/**
	 * Two urls fill cells 1 and 4. Three urls fill cells 1, 3 and 4, with cell 2 GONE. Four or
	 * more fill all four cells and ignore the rest. Zero or one url shows the default group logo.
	 */
	private void displayImage(ViewHolder holder, GroupItem mGroupItem) {
		final String[] GroupUrls = mGroupItem.getGroupUrls(mApp.getDepartData());
		holder.item_pic_image.setVisibility(View.INVISIBLE);
		holder.item_pic_layout.setVisibility(View.VISIBLE);
		if(GroupUrls.length==2){
			holder.item_pic_1_image.setVisibility(View.VISIBLE);
			holder.item_pic_2_image.setVisibility(View.INVISIBLE);
			holder.item_pic_3_image.setVisibility(View.INVISIBLE);
			holder.item_pic_4_image.setVisibility(View.VISIBLE);
			
			displayImage(holder.item_pic_1_image,GroupUrls[0]);
			displayImage(holder.item_pic_4_image,GroupUrls[1]);
		}else if(GroupUrls.length==3){
			holder.item_pic_1_image.setVisibility(View.VISIBLE);
			holder.item_pic_2_image.setVisibility(View.GONE);
			holder.item_pic_3_image.setVisibility(View.VISIBLE);
			holder.item_pic_4_image.setVisibility(View.VISIBLE);
			
			displayImage(holder.item_pic_1_image,GroupUrls[0]);
			displayImage(holder.item_pic_3_image,GroupUrls[1]);
			displayImage(holder.item_pic_4_image,GroupUrls[2]);
		}else if(GroupUrls.length>=4){
			holder.item_pic_1_image.setVisibility(View.VISIBLE);
			holder.item_pic_2_image.setVisibility(View.VISIBLE);
			holder.item_pic_3_image.setVisibility(View.VISIBLE);
			holder.item_pic_4_image.setVisibility(View.VISIBLE);
			
			displayImage(holder.item_pic_1_image,GroupUrls[0]);
			displayImage(holder.item_pic_2_image,GroupUrls[1]);
			displayImage(holder.item_pic_3_image,GroupUrls[2]);
			displayImage(holder.item_pic_4_image,GroupUrls[3]);
		}else{
			holder.item_pic_image.setVisibility(View.VISIBLE);
			holder.item_pic_layout.setVisibility(View.INVISIBLE);
			holder.item_pic_image.setImageResource(R.drawable.team_group_logo);
		}
	}

	/**
	 * One default drawable covers loading, a null url (fallback) and failure. The request is tied to
	 * the fragment's activity: Glide 3 needs a child fragment manager, which support-v4 r7 fragments lack.
	 */
	private void displayImage(ImageView item_pic_image,String url){
		Glide.with(mFragment.getActivity()).load(url)
		.placeholder(R.drawable.user_head_default)
		.fallback(R.drawable.user_head_default)
		.error(R.drawable.user_head_default)
		.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
		.into(item_pic_image);
	}
	
	/**
	 * Shared by both layouts; only the fields of the holder's own view type are assigned.
	 */
	class ViewHolder{
		ImageView item_bottom_margin_line;
		TextView item_draft_text;
		FrameLayout notice_layout;
		TextView notice_size_text;
		FrameLayout newly_layout;
		TextView newly_size_text;
		ImageView item_pic_image;
		LinearLayout item_pic_layout;
		ImageView item_pic_1_image;
		ImageView item_pic_2_image;
		ImageView item_pic_3_image;
		ImageView item_pic_4_image;
		TextView time_text;
		TextView name_text;
		TextView item_content_text;
		TextView size_text;
		ImageView file_send_image;
		ImageView line_bottom_image;
	}

}
